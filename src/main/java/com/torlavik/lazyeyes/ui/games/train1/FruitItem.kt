/*
 * Immutable value: id, emoji, fractional coordinates, rotation and highlight flag.
 */
package com.torlavik.lazyeyes.ui.games.train1

data class FruitItem(
    val id: Int,
    val emoji: String,
    val xFraction: Float,
    val yFraction: Float,
    val rotation: Float,
    val highlighted: Boolean = false
)
