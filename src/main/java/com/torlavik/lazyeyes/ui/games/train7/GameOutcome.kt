/*
 * Possible states of a round: still running, player win, AI win, or draw.
 */
package com.torlavik.lazyeyes.ui.games.train7

enum class GameOutcome { NONE, PLAYER_WIN, AI_WIN, DRAW }
