package com.torlavik.lazyeyes.ui.games.train7

/**
 * Higher depth and lower error rate give a stronger AI.
 */
enum class Train7Difficulty(
    val aiDepth: Int,        // max Minimax search depth
    val aiErrorRate: Double  // 0.0–1.0: probability AI picks a random move instead
) {
    EASY(aiDepth = 1, aiErrorRate = 0.3),
    MEDIUM(aiDepth = 3, aiErrorRate = 0.1),
    HARD(aiDepth = 6, aiErrorRate = 0.0)
}
