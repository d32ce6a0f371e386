/*
 * The three states a card can be in; new cards default to face down.
 */
package com.torlavik.lazyeyes.ui.games.train4

enum class CardState { FACE_DOWN, FACE_UP, MATCHED }
