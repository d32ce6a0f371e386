/*
 * Renders a difficulty level as a fixed row of three small stars, with the first level stars
 * tinted active and the remaining stars tinted inactive.
 */
package com.torlavik.lazyeyes.ui.home.components

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * This fixes the star count, so a level above 3 still shows only three stars.
 */
private const val MAX_LEVEL = 3

/** Three stars; the first [level] are drawn in [activeColor], the rest in [inactiveColor]. */
@Composable
fun DifficultyStars(
    level: Int,
    activeColor: Color,
    inactiveColor: Color,
) {
    Row {
        // For example, level 2 tints indexes 0 and 1 active and index 2 inactive, while a level of
        // 0 or below leaves all three stars inactive.
        repeat(MAX_LEVEL) { index ->
            Icon(
                Icons.Filled.Star,
                contentDescription = null,
                tint = if (index < level) activeColor else inactiveColor,
                modifier = Modifier.size(16.dp),
            )
        }
    }
}
