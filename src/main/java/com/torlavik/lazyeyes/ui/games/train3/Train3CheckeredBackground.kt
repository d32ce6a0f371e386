/*
 * Draws a full-size red and yellow checkerboard that scrolls continuously. One coroutine changes
 * the shared direction every 5 seconds. A second coroutine adds direction times speed to xPhase
 * and yPhase on each frame. The Canvas reads those phases, wraps them into a two-cell range and
 * tiles the squares from there.
 */
package com.torlavik.lazyeyes.ui.games.train3

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay

@Composable
fun Train3CheckeredBackground(
    modifier: Modifier = Modifier,
    gridSize: Dp = 40.dp,
    speed: Float = 9f
) {
    val density = LocalDensity.current
    val gridPx = with(density) { gridSize.toPx() }

    var xPhase by remember { mutableFloatStateOf(0f) }
    var yPhase by remember { mutableFloatStateOf(0f) }

    // Current direction of movement
    var direction by remember { mutableStateOf(Offset(1f, 0f)) }

    // Change direction every 5 seconds, cycling through all eight directions
    LaunchedEffect(Unit) {
        val directions = listOf(
            Offset(0f, -1f),        // Up
            Offset(0f, 1f),         // Down
            Offset(-1f, 0f),        // Left
            Offset(1f, 0f),         // Right
            Offset(-1f, -1f),       // Diagonal up-left
            Offset(1f, -1f),        // Diagonal up-right
            Offset(-1f, 1f),        // Diagonal down-left
            Offset(1f, 1f)          // Diagonal down-right
        )

        var index = 0
        while (true) {
            // The first change comes only after this delay, so the initial rightward direction
            // holds for the first 5 seconds, and index 0 then gives Up.
            delay(5000) // 5 seconds
            direction = directions[index % directions.size]
            index++
        }
    }

    // Continuous motion
    LaunchedEffect(Unit) {
        while (true) {
            // This suspends until the next frame, so speed is in pixels per frame. At 60 fps and
            // speed 9 that is 540 px/s, and diagonals move √2 faster.
            withFrameNanos { }
            xPhase += direction.x * speed
            yPhase += direction.y * speed
        }
    }

    Canvas(modifier = modifier.fillMaxSize()) {
        // base
        drawRect(Color.Black, size = size)

        // The pattern starts three cells before the edge and is shifted by up to two more, so
        // seven extra cells keep the far edges covered.
        val cols = (size.width / gridPx).toInt() + 7
        val rows = (size.height / gridPx).toInt() + 7

        // wrap phase within two cells so the pattern repeats seamlessly
        val xOff = xPhase.mod(gridPx * 2)
        // Kotlin's mod with a positive divisor is never negative, so upward or leftward motion
        // still wraps correctly. For example, gridPx 100 and xPhase -30 give xOff 170 and startX
        // -130.
        val yOff = yPhase.mod(gridPx * 2)

        val startX = -gridPx * 3 + xOff
        val startY = -gridPx * 3 + yOff

        for (row in 0 until rows) {
            for (col in 0 until cols) {
                // Colour depends on row+col parity, so shifting by two cells leaves the pattern
                // unchanged.
                val isDarkRed = (row + col) % 2 == 0
                val color = if (isDarkRed) Color(0xFFFF3B30) else Color(0xFFFFCC00)
                drawRect(
                    color = color,
                    topLeft = Offset(startX + col * gridPx, startY + row * gridPx),
                    size = Size(gridPx, gridPx)
                )
            }
        }
    }
}
