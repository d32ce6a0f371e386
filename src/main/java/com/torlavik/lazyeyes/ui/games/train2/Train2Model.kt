/*
 * Maps each game difficulty to a Train2 time limit and points per correct answer. Harder levels
 * get less time and more points.
 */
package com.torlavik.lazyeyes.ui.games.train2

import com.torlavik.lazyeyes.ui.games.common.GameDifficulty

/** Tuning constants for Train2. */
const val TRAIN2_GRID_COUNT = 9
const val TRAIN2_PENALTY = 5

fun GameDifficulty.train2TimeLimit(): Int = when (this) {
    GameDifficulty.EASY -> 60
    GameDifficulty.MEDIUM -> 45
    GameDifficulty.HARD -> 30
}

fun GameDifficulty.train2PointsPerCorrect(): Int = when (this) {
    GameDifficulty.EASY -> 10
    GameDifficulty.MEDIUM -> 15
    GameDifficulty.HARD -> 20
}
