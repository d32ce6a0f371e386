package com.torlavik.lazyeyes.ui.common

import android.graphics.BitmapFactory
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext

/**
 * Helper to resolve asset paths under `images`.
 */
object ImageResources {

    const val ASSETS_ROOT = "images"

    object Assets {
        /**
         * Paths are relative to the assets root and joined with "/", for example
         * "images/backgrounds".
         */
        const val BACKGROUNDS = "$ASSETS_ROOT/backgrounds"
        const val ILLUSTRATIONS = "$ASSETS_ROOT/illustrations"
        const val ICONS = "$ASSETS_ROOT/icons"
    }

    /**
     * Builds a full asset path given its category and file name, relative to the assets root.
     *
     * Example: `ImageResources.path(Assets.ILLUSTRATIONS, "brand-mark.png")`
     */
    fun path(category: String, fileName: String): String = "${category}/${fileName}"
}

/**
 * Simple helper to decode a bitmap from assets.
 */
@Composable
fun rememberAssetPainter(assetPath: String): Painter {
    val context = LocalContext.current
    // Keyed on assetPath, so the bitmap is decoded once per path and decoded again only when the
    // path changes.
    return remember(assetPath) {
        context.assets.open(assetPath).use {
            // decodeStream returns null for undecodable data, which this turns into a crash. A
            // missing asset makes open throw before decoding.
            val bitmap = BitmapFactory.decodeStream(it)!!
            BitmapPainter(bitmap.asImageBitmap())
        }
    }
}
