/*
 * Defines three white Material icons at fixed sizes of 20, 18 and 26 dp, so every caller gets the
 * same look.
 */
package com.torlavik.lazyeyes.ui.games.train6

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.QuestionMark
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.torlavik.lazyeyes.R

@Composable
internal fun BackIcon() {
    // Only this icon carries a localized content description, so screen readers announce it as the
    // back action.
    Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = stringResource(R.string.game_back),
        modifier = Modifier.size(20.dp),
        tint = Color.White
    )
}

@Composable
internal fun HelpIcon() {
    // A null description marks the icon as decorative, and accessibility services skip it, so any
    // button that wraps it must supply its own label.
    Icon(
        imageVector = Icons.Filled.QuestionMark,
        contentDescription = null,
        modifier = Modifier.size(18.dp),
        tint = Color.White
    )
}

@Composable
internal fun StopIcon() {
    Icon(
        imageVector = Icons.Filled.Stop,
        contentDescription = null,
        modifier = Modifier.size(26.dp),
        tint = Color.White
    )
}
