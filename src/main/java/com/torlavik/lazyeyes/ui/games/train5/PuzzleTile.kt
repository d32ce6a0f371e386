/*
 * Pairs a tile number with its grid cell; isEmpty is worked out from number on each read.
 */
package com.torlavik.lazyeyes.ui.games.train5

data class PuzzleTile(
    val number: Int,     // 0 = espai buit
    val pos: PuzzlePos,
) {
    val isEmpty get() = number == 0
}
