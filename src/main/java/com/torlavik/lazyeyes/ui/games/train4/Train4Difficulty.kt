/*
 * Each level sets the grid size and a time limit in seconds. Rows times cols must stay even and at
 * most twice the CardType count, or buildCards runs out of types.
 */
package com.torlavik.lazyeyes.ui.games.train4

// ---------------------------------------------------------------------------
// Difficulty
// ---------------------------------------------------------------------------

enum class Train4Difficulty(val rows: Int, val cols: Int, val timeLimitSec: Int) {
    EASY(2, 3, 60),    // 6 cards → 3 pairs
    MEDIUM(3, 4, 90),  // 12 cards → 6 pairs
    HARD(4, 5, 120)    // 20 cards → 10 pairs
}
