/*
 * Outlines a rectangle with square bottom corners and top corners softened by quadratic curves,
 * mirroring the bottom-rounded shape.
 */
package com.torlavik.lazyeyes.ui.common

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

/** Custom shape with rounded top corners. */
class TopRoundedShape(private val radius: Float) : Shape {
    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline {
        return Outline.Generic(Path().apply {
            // Starts radius below the top-left corner so the first curve can begin there; e.g.
            // radius 16 starts at (0, 16).
            moveTo(0f, radius)
            quadraticTo(0f, 0f, radius, 0f)
            lineTo(size.width - radius, 0f)
            quadraticTo(size.width, 0f, size.width, radius)
            lineTo(size.width, size.height)
            lineTo(0f, size.height)
            close()
        })
    }
}
