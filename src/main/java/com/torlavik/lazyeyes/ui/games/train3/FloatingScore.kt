/*
 * Pairs a score value with an id and x and y coordinates.
 */
package com.torlavik.lazyeyes.ui.games.train3

data class FloatingScore(
    val id: Long,
    val score: Int,
    val x: Float,
    val y: Float
)
