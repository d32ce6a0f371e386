/*
 * Draws each ShapeType as a filled vector shape that fills the current draw area. drawShape uses a
 * built-in primitive or a Path, and private helpers build the star and heart outlines. ShapeIcon
 * wraps it in a Canvas, so the modifier's size sets the shape's bounds.
 */
package com.torlavik.lazyeyes.ui.games.train2

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

/** Shared vector renderer that draws the shape filling the current draw area. */
fun DrawScope.drawShape(shape: ShapeType, color: Color) {
    val w = size.width
    val h = size.height
    when (shape) {
        ShapeType.CIRCLE -> drawCircle(color = color)
        ShapeType.SQUARE -> drawRect(color = color)
        ShapeType.TRIANGLE -> drawPath(
            Path().apply {
                moveTo(w / 2f, 0f); lineTo(w, h); lineTo(0f, h); close()
            },
            color,
        )
        ShapeType.DIAMOND -> drawPath(
            Path().apply {
                moveTo(w / 2f, 0f); lineTo(w, h / 2f); lineTo(w / 2f, h); lineTo(0f, h / 2f); close()
            },
            color,
        )
        ShapeType.STAR -> drawPath(starPath(w, h), color)
        ShapeType.HEART -> drawPath(heartPath(w, h), color)
    }
}

private fun starPath(w: Float, h: Float, points: Int = 5, innerRatio: Float = 0.5f): Path {
    val cx = w / 2f
    val cy = h / 2f
    // The radius comes from the shorter side, so the star stays regular and centred in a
    // non-square area.
    val outer = min(w, h) / 2f
    val inner = outer * innerRatio
    // With 5 points the step is 36 degrees, so 10 vertices alternate between outer and inner
    // radius around the full circle.
    val step = PI / points
    return Path().apply {
        for (i in 0 until points * 2) {
            val r = if (i % 2 == 0) outer else inner
            // Start at the top point (-90 degrees) and alternate outer/inner radii.
            val angle = -PI / 2 + i * step
            val x = cx + cos(angle).toFloat() * r
            val y = cy + r * sin(angle).toFloat()
            if (i == 0) moveTo(x, y) else lineTo(x, y)
        }
        close()
    }
}

/**
 * Starts at the bottom tip (w/2, h) and curves up the left side to (0, h/4). It goes over the left
 * lobe to the centre notch at (w/2, h/4), then mirrors that on the right.
 */
private fun heartPath(w: Float, h: Float): Path = Path().apply {
    moveTo(w / 2f, h)
    cubicTo(w / 2f - w / 4f, h * 3f / 4f, 0f, h / 2f, 0f, h / 4f)
    cubicTo(0f, 0f, w / 4f, 0f, w / 2f, h / 4f)
    cubicTo(w * 3f / 4f, 0f, w, 0f, w, h / 4f)
    cubicTo(w, h / 2f, w / 2f + w / 4f, h * 3f / 4f, w / 2f, h)
    close()
}

@Composable
fun ShapeIcon(shape: ShapeType, color: Color, modifier: Modifier = Modifier) {
    Canvas(modifier) { drawShape(shape, color) }
}
