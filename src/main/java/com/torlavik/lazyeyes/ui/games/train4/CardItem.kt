package com.torlavik.lazyeyes.ui.games.train4

import java.util.UUID

// ---------------------------------------------------------------------------
// Data models
// ---------------------------------------------------------------------------

data class CardItem(
    val id: String = UUID.randomUUID().toString(),
    val type: CardType,
    val row: Int,
    val col: Int,
    val state: CardState = CardState.FACE_DOWN
)
