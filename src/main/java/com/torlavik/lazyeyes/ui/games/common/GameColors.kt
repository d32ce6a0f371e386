package com.torlavik.lazyeyes.ui.games.common

import androidx.compose.ui.graphics.Color

// Игровые цвета
val GameBlue = Color(0xFF3B82F6)          // основной синий
/**
 * Colors are ARGB hex; the leading FF keeps each one fully opaque.
 */
val GamePurple = Color(0xFF8B5CF6)        // фиолетовый
val GameOrange = Color(0xFFFF9500)        // оранжевый
val GameGreen = Color(0xFF34C759)         // зелёный
val GameTextGray = Color(0xFF8E8E93)      // вторичный текст
val GameStartBgTop = Color(0xFFFAE7CC)    // стартовый фон — светлый персиковый
val GameStartBgBottom = Color(0xFFF1F1FF) // стартовый фон — нежный фиолетовый
