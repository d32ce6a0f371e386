/*
 * Lists the selectable square grid sizes, each pairing a display label with its side length.
 */
package com.torlavik.lazyeyes.ui.games.train6

enum class Train6Difficulty(val label: String, val gridSize: Int) {
    SIZE_3X3("3x3", 3),
    SIZE_4X4("4x4", 4),
    SIZE_5X5("5x5", 5),
    SIZE_6X6("6x6", 6),
    SIZE_7X7("7x7", 7),
    SIZE_8X8("8x8", 8)
}
