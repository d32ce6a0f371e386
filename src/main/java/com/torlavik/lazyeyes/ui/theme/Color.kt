/*
 * Declares the theme package's Compose Color constants, each a fully opaque ARGB literal (alpha
 * byte FF), with a separate group for membership styling.
 */
package com.torlavik.lazyeyes.ui.theme

import androidx.compose.ui.graphics.Color

val primaryColor = Color(0xFF4A90E2)
val PrimaryDark = Color(0xFF2F6DB5)
val primaryBackground = Color(0xFFF4F7FB)
val accentColor = Color(0xFFFF8A3D)
val TextSecondary = Color(0xFF6B7280)
val tagBackground = Color(0xFFE8F1FC)

// Membership colours
val Gold = Color(0xFFF5B82E)
val DarkGold = Color(0xFF8A5A00)
val LightGoldBg = Color(0xFFFFF8E6)
val LightGoldBg2 = Color(0xFFFFEBC2)
