/*
 * Identifies what occupies a board cell: nothing, the player, or the AI.
 */
package com.torlavik.lazyeyes.ui.games.train7

enum class CellType { EMPTY, PLAYER, AI }
