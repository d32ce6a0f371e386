package com.torlavik.lazyeyes.ui.common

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
