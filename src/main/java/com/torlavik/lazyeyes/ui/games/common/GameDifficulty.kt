package com.torlavik.lazyeyes.ui.games.common

import com.torlavik.lazyeyes.R

// Сложность — общая для всех игр
enum class GameDifficulty(val labelRes: Int) {
    /**
     * labelRes is a string resource id; visible text comes from it.
     */
    EASY(R.string.difficulty_easy),
    MEDIUM(R.string.difficulty_medium),
    HARD(R.string.difficulty_hard)
}
