/*
 * Draws the help center's header band, with a white title and a softer subtitle on a gradient from
 * the primary colour to its dark shade.
 */
package com.torlavik.lazyeyes.ui.help.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.torlavik.lazyeyes.R
import com.torlavik.lazyeyes.ui.theme.PrimaryDark
import com.torlavik.lazyeyes.ui.theme.primaryColor

/** Gradient header; the bottom padding leaves room for the content that overlaps it by 20dp. */
@Composable
fun HelpHeader(modifier: Modifier = Modifier) {
    // The background comes before statusBarsPadding, so the gradient also paints behind the status
    // bar while the text is pushed below it.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(Brush.linearGradient(listOf(primaryColor, PrimaryDark)))
            .statusBarsPadding()
            .padding(start = 20.dp, end = 20.dp, top = 16.dp, bottom = 40.dp)
    ) {
        // The subtitle below this title uses 85% white and a smaller size, so it reads as
        // secondary text.
        Text(stringResource(R.string.help_center), color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        Text(
            stringResource(R.string.help_center_subtitle),
            color = Color.White.copy(alpha = 0.85f),
            fontSize = 14.sp,
            modifier = Modifier.padding(top = 4.dp),
        )
    }
}
