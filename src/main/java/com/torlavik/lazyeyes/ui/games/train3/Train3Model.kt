/*
 * Maps each difficulty to Game 3 tuning: harder levels get shorter time limits, more frequent
 * spawns and faster speeds; every cut scores a fixed amount.
 */
package com.torlavik.lazyeyes.ui.games.train3

import com.torlavik.lazyeyes.ui.games.common.GameDifficulty

const val TRAIN3_POINTS_PER_CUT = 5

fun GameDifficulty.train3TimeLimit(): Int = when (this) {
    GameDifficulty.EASY -> 180
    GameDifficulty.MEDIUM -> 150
    GameDifficulty.HARD -> 120
}

fun GameDifficulty.train3SpawnIntervalMillis(): Long = when (this) {
    GameDifficulty.EASY -> 2000L
    GameDifficulty.MEDIUM -> 1500L
    GameDifficulty.HARD -> 1000L
}

/**
 * Ranges overlap: 3.0 is possible at every difficulty.
 */
fun GameDifficulty.train3SpeedRange(): ClosedFloatingPointRange<Float> = when (this) {
    GameDifficulty.EASY -> 2.0f..3.0f
    GameDifficulty.MEDIUM -> 2.5f..3.5f
    GameDifficulty.HARD -> 3.0f..4.0f
}
