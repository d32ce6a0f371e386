/*
 * The stages of one puzzle round, which the view model sets.
 */
package com.torlavik.lazyeyes.ui.games.train5

enum class Train5Phase {
    READY,
    PLAYING,
    PAUSED,
    COMPLETED,
    FAILED,
}
