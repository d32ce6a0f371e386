/*
 * Draws the plan at a list index as a pricing card, and clicking it reports that plan's id to
 * onSelectPlan.
 */
package com.torlavik.lazyeyes.ui.subscription

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

// Renders one plan row of the plans list as a pricing card
internal class PlanItemContent(
    private val items: List<PlanUi>,
    private val uiState: SubscriptionUiState,
    private val onSelectPlan: (String) -> Unit
) {
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope,
        index: Int
    ) {
        // Throws if index falls outside items.
        val plan = items[index]
        // A null selectedPlanId matches no id, so no card shows as selected.
        PricingCard(
            plan = plan,
            selected = uiState.selectedPlanId == plan.id,
            onClick = { onSelectPlan(plan.id) }
        )
    }
}
