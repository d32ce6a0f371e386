/*
 * Outlines a rectangle with square top corners and bottom corners softened by quadratic curves.
 */
package com.torlavik.lazyeyes.ui.common

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

/** Custom shape with rounded bottom corners. */
class BottomRoundedShape(private val radius: Float) : Shape {
    /**
     * radius is in pixels; density is never applied.
     */
    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline {
        return Outline.Generic(Path().apply {
            moveTo(0f, 0f)
            lineTo(size.width, 0f)
            lineTo(size.width, size.height - radius)
            // Using the corner itself as control point gives a curve close to, but not exactly, a
            // circular arc.
            quadraticTo(size.width, size.height, size.width - radius, size.height)
            lineTo(radius, size.height)
            quadraticTo(0f, size.height, 0f, size.height - radius)
            close()
        })
    }
}
