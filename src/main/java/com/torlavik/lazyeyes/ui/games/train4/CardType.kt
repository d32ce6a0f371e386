/*
 * Card faces, each with the emoji shown for it. buildCards takes faces in declaration order, so
 * earlier faces appear at every difficulty, and ten entries exactly cover HARD's ten pairs.
 */
package com.torlavik.lazyeyes.ui.games.train4

/**
 * Train 4 – 记忆消消乐
 *
 * A card-flip memory-matching game.
 */

// ---------------------------------------------------------------------------
// Card content
// ---------------------------------------------------------------------------

enum class CardType(val emoji: String) {
    APPLE("🍎"),
    BANANA("🍌"),
    ORANGE("🍊"),
    GRAPE("🍇"),
    STRAWBERRY("🍓"),
    WATERMELON("🍉"),
    PINEAPPLE("🍍"),
    PEACH("🍑"),
    CHERRY("🍒"),
    LEMON("🍋")
}
