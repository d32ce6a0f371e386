/*
 * Supplies the icons for the train5 screen as composable lambdas held in vals, so each lambda is
 * built once, when the object is first used, and then shared by every caller. Each icon is drawn
 * at a fixed size and tint, so changing a look here changes it everywhere it is shown.
 */
package com.torlavik.lazyeyes.ui.games.train5

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Lightbulb
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.QuestionMark
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.Timer
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.torlavik.lazyeyes.R

// The icons of the train5 screen, each held as one shared lambda.
internal object ComposableSingletons {
    /**
     * This is the only icon with a content description, taken from R.string.game_back, so
     * accessibility services can announce it. The others pass null and are treated as decorative.
     */
    val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector   = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = stringResource(R.string.game_back),
            modifier      = Modifier.size(22.dp),
            tint          = BrownColor
        )
    }
    val pauseIcon: @Composable () -> Unit = {
        Icon(
            imageVector   = Icons.Filled.Pause,
            contentDescription = null,
            modifier      = Modifier.size(22.dp),
            tint          = BrownColor
        )
    }
    /**
     * The timer and star icons are 18 dp, smaller than the 22 dp used by the other icons.
     */
    val timerIcon: @Composable () -> Unit = {
        Icon(
            imageVector   = Icons.Filled.Timer,
            contentDescription = null,
            modifier      = Modifier.size(18.dp),
            tint          = BrownColor
        )
    }
    val starIcon: @Composable () -> Unit = {
        Icon(
            imageVector   = Icons.Filled.Star,
            contentDescription = null,
            modifier      = Modifier.size(18.dp),
            tint          = BrownColor,
        )
    }
    /**
     * The question, refresh and lightbulb icons are tinted Color.White rather than BrownColor.
     */
    val questionIcon: @Composable () -> Unit = {
        Icon(
            imageVector   = Icons.Filled.QuestionMark,
            contentDescription = null,
            modifier      = Modifier.size(22.dp),
            tint          = Color.White
        )
    }
    val refreshIcon: @Composable () -> Unit = {
        Icon(
            imageVector   = Icons.Filled.Refresh,
            contentDescription = null,
            modifier      = Modifier.size(22.dp),
            tint          = Color.White
        )
    }
    val lightbulbIcon: @Composable () -> Unit = {
        Icon(
            imageVector   = Icons.Filled.Lightbulb,
            contentDescription = null,
            modifier      = Modifier.size(22.dp),
            tint          = Color.White
        )
    }
}
