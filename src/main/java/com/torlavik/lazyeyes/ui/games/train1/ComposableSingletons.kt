/*
 * Two reusable composable lambdas, each drawing a 20 dp filled icon with a null content
 * description: a touch-app icon tinted GameBlue and a check-circle icon tinted GameGreen.
 */
package com.torlavik.lazyeyes.ui.games.train1

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.TouchApp
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.torlavik.lazyeyes.ui.games.common.GameBlue
import com.torlavik.lazyeyes.ui.games.common.GameGreen

object ComposableSingletons {
    /**
     * This is an object-level val, so every caller reuses one lambda instance rather than building
     * a new one on each recomposition.
     */
    internal val touchAppIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.TouchApp,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = GameBlue
        )
    }

    internal val checkCircleIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.CheckCircle,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = GameGreen
        )
    }
}
