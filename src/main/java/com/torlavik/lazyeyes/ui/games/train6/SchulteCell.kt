package com.torlavik.lazyeyes.ui.games.train6

import java.util.UUID

/**
 * @param id стабильный ключ (не зависит от позиции)
 * @param number 1..N
 * @param row/col текущая позиция
 */
data class SchulteCell(
    val id: String = UUID.randomUUID().toString(),
    val number: Int,
    val row: Int,
    val col: Int,
    val isFound: Boolean = false
)
