/*
 * Works out how many pairs a difficulty needs and deals a shuffled grid of face-down cards for it.
 */
package com.torlavik.lazyeyes.ui.games.train4

// ---------------------------------------------------------------------------
// Helpers
// ---------------------------------------------------------------------------

val Train4Difficulty.totalPairs: Int
    get() = (rows * cols) / 2

fun buildCards(difficulty: Train4Difficulty): List<CardItem> {
    // Each face is doubled, then shuffled. For example, EASY takes 3 faces and gives 6 types for
    // its 2×3 grid.
    val types = CardType.entries.take(difficulty.totalPairs).flatMap { listOf(it, it) }.shuffled()
    val cards = mutableListOf<CardItem>()
    var idx = 0
    // Fills the grid row by row, so idx runs from 0 to rows*cols−1, matching the size of types.
    repeat(difficulty.rows) { r ->
        repeat(difficulty.cols) { c ->
            cards.add(CardItem(type = types[idx++], row = r, col = c))
        }
    }
    return cards
}
