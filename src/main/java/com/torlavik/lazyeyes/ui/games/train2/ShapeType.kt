/*
 * Lists the six shapes that the Train2 renderer can draw.
 */
package com.torlavik.lazyeyes.ui.games.train2

enum class ShapeType {
    CIRCLE, SQUARE, TRIANGLE, STAR, HEART, DIAMOND
}
