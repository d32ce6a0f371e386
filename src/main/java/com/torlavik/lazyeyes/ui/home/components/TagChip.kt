/*
 * Draws small rounded text chips: TagChip takes its colors from the caller, and DurationTag fixes
 * them to the theme's tag background and dark primary text while passing the caller's modifier
 * through.
 */
package com.torlavik.lazyeyes.ui.home.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.torlavik.lazyeyes.ui.theme.PrimaryDark
import com.torlavik.lazyeyes.ui.theme.tagBackground

@Composable
fun TagChip(
    text: String,
    containerColor: Color,
    contentColor: Color,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier comes first, then clip, background and padding, so the fill follows
    // the 10dp rounded shape and the padding sits inside the colored area.
    Text(
        text = text,
        modifier = modifier
            .clip(RoundedCornerShape(10.dp))
            .background(containerColor)
            .padding(horizontal = 8.dp, vertical = 2.dp),
        color = contentColor,
        fontSize = 12.sp,
        fontWeight = FontWeight.Medium,
    )
}

/** Small chip with a game's duration, e.g. "15min". */
@Composable
fun DurationTag(duration: String, modifier: Modifier = Modifier) {
    TagChip(
        text = duration,
        containerColor = tagBackground,
        contentColor = PrimaryDark,
        modifier = modifier,
    )
}
