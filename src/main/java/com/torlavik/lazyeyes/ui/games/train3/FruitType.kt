/*
 * Lists seven fruit types, each pairing its emoji with a separate slicedSymbol string.
 */
package com.torlavik.lazyeyes.ui.games.train3

enum class FruitType(val emoji: String, val slicedSymbol: String) {
    APPLE("🍎", "❌"),
    BANANA("🍌", "💥"),
    ORANGE("🍊", "💥"),
    WATERMELON("🍉", "💦"),
    PINEAPPLE("🍍", "💥"),
    STRAWBERRY("🍓", "💫"),
    GRAPES("🍇", "✨")
}
