/*
 * Draws the settings screen's top bar: a full-width, 100dp box clipped to a rounded-bottom shape,
 * filled with a gradient between two theme colors, holding a bold white title.
 */
package com.torlavik.lazyeyes.ui.settings.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.torlavik.lazyeyes.R
import com.torlavik.lazyeyes.ui.common.BottomRoundedShape
import com.torlavik.lazyeyes.ui.theme.primaryColor
import com.torlavik.lazyeyes.ui.theme.PrimaryDark

@Composable
fun SettingsHeader(modifier: Modifier = Modifier) {
    // Clipping before painting the background keeps the gradient inside the rounded shape; with
    // the order swapped it would fill the whole rectangle.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(100.dp)
            .clip(BottomRoundedShape(30f))
            .background(
                Brush.linearGradient(
                    listOf(
                        primaryColor,
                        PrimaryDark
                    )
                )
            ),
        contentAlignment = Alignment.TopStart
    ) {
        // Only the title gets the status bar inset, so the gradient runs behind the status bar
        // while the text sits below it, inside the same fixed 100dp.
        Text(
            text = stringResource(R.string.settings_title),
            color = Color.White,
            fontSize = 22.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier
                .statusBarsPadding()
                .padding(horizontal = 20.dp, vertical = 16.dp)
        )
    }
}
