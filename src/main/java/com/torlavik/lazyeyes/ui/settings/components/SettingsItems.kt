/*
 * Builds the settings screen's visual pieces: an account card at the top, a white rounded group
 * card, and list rows that all share one private row layout. The public item composables differ
 * only in what they place at the row's end (a switch, a chevron with an optional value, an action
 * pill, or a value with an optional badge) and in how they wire clicks. Each row draws its own
 * divider below itself unless isLast is set, so callers placing rows in a SettingsGroupCard must
 * mark the final row to avoid a trailing line.
 */
package com.torlavik.lazyeyes.ui.settings.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.WorkspacePremium
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.torlavik.lazyeyes.R
import com.torlavik.lazyeyes.ui.theme.DarkGold
import com.torlavik.lazyeyes.ui.theme.Gold
import com.torlavik.lazyeyes.ui.theme.LightGoldBg
import com.torlavik.lazyeyes.ui.theme.LightGoldBg2
import com.torlavik.lazyeyes.ui.theme.PrimaryDark
import com.torlavik.lazyeyes.ui.theme.TextSecondary
import com.torlavik.lazyeyes.ui.theme.accentColor
import com.torlavik.lazyeyes.ui.theme.primaryBackground
import com.torlavik.lazyeyes.ui.theme.primaryColor
import com.torlavik.lazyeyes.ui.theme.tagBackground

// ── 账户卡片 ──

@Composable
fun UserAccountCard(
    isVip: Boolean,
    headerText: String,
    subtitle: String,
    actionText: String,
    onUse: () -> Unit,
    onActionClick: () -> Unit,
) {
    // VIP accounts get a light gold gradient with dark gold text. Other accounts get a gradient
    // from the primary color to dark primary, with white text.
    val background = if (isVip) {
        Brush.horizontalGradient(listOf(LightGoldBg, LightGoldBg2))
    } else {
        Brush.horizontalGradient(listOf(primaryColor, PrimaryDark))
    }
    val textColor = if (isVip) DarkGold else Color.White
    // The whole card is clickable and calls onUse, while the button inside calls onActionClick. A
    // tap on the button goes to the button, not to the card.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(background)
            .clickable(onClick = onUse)
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            if (isVip) Icons.Default.WorkspacePremium else Icons.Default.Person,
            contentDescription = null,
            tint = if (isVip) Gold else Color.White,
            modifier = Modifier.size(40.dp),
        )
        // weight(1f) lets the text column take the space left after the icon and the button, which
        // pushes the button to the right edge.
        Column(
            modifier = Modifier
                .padding(horizontal = 12.dp)
                .weight(1f),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(headerText, color = textColor, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                if (isVip) {
                    Spacer(modifier = Modifier.width(6.dp))
                    Text(
                        stringResource(R.string.settings_vip_member),
                        color = Color.White,
                        fontSize = 11.sp,
                        modifier = Modifier
                            .clip(RoundedCornerShape(8.dp))
                            .background(Gold)
                            .padding(horizontal = 6.dp, vertical = 2.dp),
                    )
                }
            }
            Text(subtitle, color = textColor.copy(alpha = 0.85f), fontSize = 13.sp)
        }
        Button(
            onClick = onActionClick,
            colors = ButtonDefaults.buttonColors(
                containerColor = if (isVip) Gold else Color.White,
                contentColor = if (isVip) Color.White else primaryColor,
            ),
        ) {
            Text(actionText, fontSize = 13.sp)
        }
    }
}

// ── 设置分组与条目 ──

@Composable
fun SettingsGroupCard(content: @Composable ColumnScope.() -> Unit) {
    // Clipping before the white background rounds to 12dp corners both the fill and any ripple
    // from the rows inside.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(Color.White),
        content = content,
    )
}

/**
 * Lays out one settings row: a leading icon, a weighted title column with an optional VIP badge
 * and subtitle, then the caller's trailing content, followed by an inset divider unless isLast is
 * set.
 */
@Composable
private fun SettingsItemRow(
    icon: ImageVector,
    title: String,
    subtitle: String?,
    vipBadge: Boolean,
    isLast: Boolean,
    onClick: (() -> Unit)?,
    trailing: @Composable () -> Unit,
) {
    // The clickable modifier is added only when onClick is set, and it comes before padding, so
    // the touch target and ripple cover the padded row. A null onClick leaves the row inert.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon keeps Material's default 24dp size, and the divider inset below depends on that
        // size.
        Icon(icon, contentDescription = null, tint = primaryColor)
        Column(
            modifier = Modifier
                .padding(horizontal = 12.dp)
                .weight(1f),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(title, fontSize = 16.sp, fontWeight = FontWeight.Medium)
                if (vipBadge) {
                    Spacer(modifier = Modifier.width(6.dp))
                    Text(
                        stringResource(R.string.settings_vip_badge),
                        color = DarkGold,
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier
                            .clip(RoundedCornerShape(6.dp))
                            .background(LightGoldBg2)
                            .padding(horizontal = 5.dp, vertical = 1.dp),
                    )
                }
            }
            // Null, empty and whitespace-only subtitles are all skipped, so no blank line is
            // reserved.
            if (!subtitle.isNullOrBlank()) {
                Text(subtitle, color = TextSecondary, fontSize = 12.sp)
            }
        }
        trailing()
    }
    // The divider is emitted after the Row rather than inside it, so it sits below the row in the
    // parent layout. Its 52dp start inset equals 16dp of row padding plus the 24dp icon plus 12dp
    // of column padding, which lines it up with the title text.
    if (!isLast) {
        HorizontalDivider(modifier = Modifier.padding(start = 52.dp), color = primaryBackground)
    }
}

@Composable
fun SettingsToggleItem(
    icon: ImageVector,
    title: String,
    subtitle: String? = null,
    vipBadge: Boolean = false,
    checked: Boolean,
    onToggle: (Boolean) -> Unit,
) {
    // Tapping anywhere on the row flips the value through onToggle(!checked), and the Switch
    // reports its new value to the same callback. isLast is fixed to false, so a toggle row always
    // draws a divider.
    SettingsItemRow(icon, title, subtitle, vipBadge, isLast = false, onClick = { onToggle(!checked) }) {
        Switch(checked = checked, onCheckedChange = onToggle)
    }
}

/** A null onClick shows the item as disabled. */
@Composable
fun SettingsNavigationItem(
    icon: ImageVector,
    title: String,
    subtitle: String? = null,
    vipBadge: Boolean = false,
    value: String? = null,
    isLast: Boolean = false,
    onClick: (() -> Unit)?,
) {
    SettingsItemRow(icon, title, subtitle, vipBadge, isLast, onClick) {
        // When onClick is null, only the trailing value and chevron are dimmed to half opacity.
        // The icon and title keep full opacity, and the row ignores taps.
        Row(
            modifier = Modifier.alpha(if (onClick != null) 1f else 0.5f),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A null value shows just the chevron. A non-null value, even an empty one, is drawn
            // together with its 4dp gap.
            if (value != null) {
                Text(value, color = TextSecondary, fontSize = 14.sp)
                Spacer(modifier = Modifier.width(4.dp))
            }
            Text("›", color = TextSecondary, fontSize = 18.sp)
        }
    }
}

@Composable
fun SettingsActionItem(
    icon: ImageVector,
    title: String,
    subtitle: String? = null,
    actionLabel: String,
    isLast: Boolean = false,
    onClick: () -> Unit,
) {
    SettingsItemRow(icon, title, subtitle, vipBadge = false, isLast = isLast, onClick = onClick) {
        // The action label is drawn as a pill, but the tap is handled by the whole row's onClick.
        Text(
            actionLabel,
            color = primaryColor,
            fontSize = 13.sp,
            modifier = Modifier
                .clip(RoundedCornerShape(12.dp))
                .background(tagBackground)
                .padding(horizontal = 10.dp, vertical = 4.dp),
        )
    }
}

/** highlight marks the value with the "new version" badge. */
@Composable
fun SettingsValueItem(
    icon: ImageVector,
    title: String,
    subtitle: String? = null,
    value: String,
    highlight: Boolean = false,
    isLast: Boolean = false,
    onClick: () -> Unit,
) {
    SettingsItemRow(icon, title, subtitle, vipBadge = false, isLast = isLast, onClick = onClick) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The badge is placed before the value text, with 6dp between them.
            if (highlight) {
                Text(
                    stringResource(R.string.settings_new_version_badge),
                    color = Color.White,
                    fontSize = 10.sp,
                    modifier = Modifier
                        .clip(RoundedCornerShape(8.dp))
                        .background(accentColor)
                        .padding(horizontal = 6.dp, vertical = 2.dp),
                )
                Spacer(modifier = Modifier.width(6.dp))
            }
            Text(value, color = TextSecondary, fontSize = 14.sp)
        }
    }
}
