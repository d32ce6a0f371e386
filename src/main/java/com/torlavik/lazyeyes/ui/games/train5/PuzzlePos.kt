/*
 * A grid cell given as a row and column, compared by value.
 */
package com.torlavik.lazyeyes.ui.games.train5

data class PuzzlePos(val row: Int, val col: Int)
