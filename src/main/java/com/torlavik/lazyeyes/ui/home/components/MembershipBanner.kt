/*
 * Draws two stateless home-screen pieces: a rounded, gold-gradient banner row that reports taps
 * through its onClick callback, and a single hint line showing a remaining-games count. Neither
 * keeps state, so callers decide what happens on tap and when the count changes.
 */
package com.torlavik.lazyeyes.ui.home.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.torlavik.lazyeyes.R
import com.torlavik.lazyeyes.ui.theme.DarkGold
import com.torlavik.lazyeyes.ui.theme.Gold
import com.torlavik.lazyeyes.ui.theme.LightGoldBg
import com.torlavik.lazyeyes.ui.theme.LightGoldBg2
import com.torlavik.lazyeyes.ui.theme.TextSecondary

// ── 会员引导横幅 ──

@Composable
fun MembershipBanner(onClick: () -> Unit, modifier: Modifier = Modifier) {
    // Modifier order matters: clip comes before background so the gradient gets rounded corners,
    // and clickable comes before padding so the padded area is also tappable.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(Brush.horizontalGradient(listOf(LightGoldBg, LightGoldBg2)))
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically

    ) {
        // A null contentDescription marks the icon as decorative, so screen readers skip it.
        Icon(
            Icons.Default.AutoAwesome,
            contentDescription = null,
            tint = Gold
        )
        // weight(1f) gives the text column all leftover width, which pushes the chevron to the far
        // right edge.
        Column(modifier = Modifier
            .padding(start = 12.dp)
            .weight(1f)
        ) {
            Text(
                stringResource(R.string.membership_title),
                color = DarkGold,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
            Text(
                stringResource(R.string.membership_subtitle),
                color = DarkGold.copy(alpha = 0.8f),
                fontSize = 14.sp,
            )
        }
        // The chevron uses the subtitle's 0.8 alpha rather than the title's full colour.
        Text(
            "›",
            color = DarkGold.copy(alpha = 0.8f),
            fontSize = 18.sp,
        )
    }
}

@Composable
fun FreeGamesHint(remainingGames: Int, modifier: Modifier = Modifier) {
    // For zero or negative counts nothing is emitted, so the caller's modifier and the 10dp
    // vertical padding take no space either.
    if (remainingGames > 0) {
        // remainingGames fills the string resource's format argument; for example, 3 is inserted
        // into free_games_remaining.
        Text(
            text = stringResource(R.string.free_games_remaining, remainingGames),
            modifier = modifier
                .fillMaxWidth()
                .padding(horizontal = 0.dp, vertical = 10.dp),
            color = TextSecondary,
            fontSize = 14.sp,
        )
    }
}
