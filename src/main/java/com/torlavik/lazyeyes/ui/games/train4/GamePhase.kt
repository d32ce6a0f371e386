package com.torlavik.lazyeyes.ui.games.train4

// ---------------------------------------------------------------------------
// Game phase
// ---------------------------------------------------------------------------

enum class GamePhase { INSTRUCTIONS, PLAYING, PAUSED, COMPLETED, FAILED }
