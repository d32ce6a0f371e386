/*
 * Holds the subscription screen's state as one immutable value whose defaults start loading with
 * no plans, selection, error or purchase.
 */
package com.torlavik.lazyeyes.ui.subscription

data class SubscriptionUiState(
    val isLoading: Boolean = true,
    val plans: List<PlanUi> = emptyList(),
    val selectedPlanId: String? = null,
    val errorMessage: String? = null,
    val agreed: Boolean = false,
    val isProcessing: Boolean = false,
    val toastMessage: String? = null,
    val needLogin: Boolean = false,
    val isPurchased: Boolean = false,
)
