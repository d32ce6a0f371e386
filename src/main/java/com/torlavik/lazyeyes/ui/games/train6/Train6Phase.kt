package com.torlavik.lazyeyes.ui.games.train6

/**
 * Order runs READY, PLAYING, possibly PAUSED, then COMPLETED.
 */
enum class Train6Phase {
    READY,
    PLAYING,
    PAUSED,     // пауза
    COMPLETED   // все найдены
}
