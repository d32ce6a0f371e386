/*
 * Renders one subscription plan as a tappable card that acts as a radio option in a list of plans.
 * The caller owns the selection: the card only reads selected to choose its fill, border and radio
 * state, and it reports taps through onClick.
 */
package com.torlavik.lazyeyes.ui.subscription

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.torlavik.lazyeyes.R
import com.torlavik.lazyeyes.ui.theme.DarkGold
import com.torlavik.lazyeyes.ui.theme.Gold
import com.torlavik.lazyeyes.ui.theme.LightGoldBg
import com.torlavik.lazyeyes.ui.theme.TextSecondary

/** One selectable plan: title, price, struck-through original price and a badge when recommended. */
@Composable
fun PricingCard(plan: PlanUi, selected: Boolean, onClick: () -> Unit) {
    // selectable with Role.RadioButton makes the whole card the touch and accessibility target,
    // announced as a radio option. A selected card gets a light gold fill and a 2dp gold border,
    // and an unselected card gets a white fill and a 1dp light grey border.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 6.dp)
            .selectable(selected = selected, onClick = onClick, role = Role.RadioButton),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = if (selected) LightGoldBg else Color.White),
        border = BorderStroke(if (selected) 2.dp else 1.dp, if (selected) Gold else Color(0xFFE5E7EB)),
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // onClick = null makes the radio button display-only, so taps fall through to the
            // card's selectable and are not handled twice.
            RadioButton(
                selected = selected,
                onClick = null,
                colors = RadioButtonDefaults.colors(selectedColor = Gold),
            )
            // weight(1f) gives the title column all the width left after the radio and the price
            // column, which keeps the prices at the card's right edge.
            Column(modifier = Modifier.weight(1f).padding(start = 8.dp)) {
                Text(plan.title, color = Color(0xFF1A1A2E), fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                if (plan.isRecommended) {
                    // The background is applied between the two paddings, so the 4dp top gap stays
                    // outside the gold badge and the 6dp by 2dp padding sits inside it.
                    Box(
                        modifier = Modifier
                            .padding(top = 4.dp)
                            .background(Gold, RoundedCornerShape(6.dp))
                            .padding(horizontal = 6.dp, vertical = 2.dp),
                    ) {
                        Text(stringResource(R.string.sub_badge_popular), color = Color.White, fontSize = 11.sp)
                    }
                }
            }
            Column(horizontalAlignment = Alignment.End) {
                Text(plan.priceText, color = DarkGold, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                // A null originalPriceText leaves only the current price in the column, while an
                // empty string still adds an empty line.
                plan.originalPriceText?.let {
                    Text(
                        it,
                        color = TextSecondary,
                        fontSize = 12.sp,
                        textDecoration = TextDecoration.LineThrough,
                    )
                }
            }
        }
    }
}
