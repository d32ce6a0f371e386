/*
 * Each level sets the grid side and the time limit in seconds, for example HARD with 25 cells and
 * 600 seconds.
 */
package com.torlavik.lazyeyes.ui.games.train5

enum class Train5Difficulty(val label: String, val gridSize: Int, val timeLimitSec: Int) {
    EASY(  "3x3", 3, 180),
    MEDIUM("4x4", 4, 300),
    HARD(  "5x5", 5, 600),
}
