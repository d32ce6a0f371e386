/*
 * Maps each difficulty to a time limit and an inclusive fruit-count range; harder levels get less
 * time and more fruit.
 */
package com.torlavik.lazyeyes.ui.games.train1

import com.torlavik.lazyeyes.ui.games.common.GameDifficulty

internal fun GameDifficulty.train1TimeLimit(): Int = when (this) {
    GameDifficulty.EASY   -> 60
    GameDifficulty.MEDIUM -> 45
    GameDifficulty.HARD   -> 30
}

internal fun GameDifficulty.train1FruitRange(): IntRange = when (this) {
    GameDifficulty.EASY   -> 3..6
    GameDifficulty.MEDIUM -> 5..9
    GameDifficulty.HARD   -> 8..15
}
