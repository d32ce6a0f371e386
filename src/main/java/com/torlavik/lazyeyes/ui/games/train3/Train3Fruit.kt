/*
 * One fruit's state: position, rotation and speeds are mutable, while id, type, size and side stay
 * fixed.
 */
package com.torlavik.lazyeyes.ui.games.train3

data class Train3Fruit(
    val id: Long,
    val type: FruitType,
    var x: Float,
    var y: Float,
    val size: Float,
    var rotation: Float,
    var horizontalSpeed: Float,
    var verticalSpeed: Float,
    val fromLeft: Boolean,
    var isSliced: Boolean = false,   // true sau khi bị cắt
    var slicedAtMillis: Long = 0L
)
