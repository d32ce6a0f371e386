/*
 * Drives a subscription purchase screen through one immutable state flow. Plans load on
 * construction, the user picks a plan and ticks the agreement, and subscribe then runs a gated
 * chain: login check, order creation, Alipay payment, backend confirmation and a membership
 * refresh. Restore takes a shorter login-gated path. The isProcessing flag keeps a purchase or
 * restore from starting while one is in flight. The toastMessage, needLogin and isPurchased flags
 * stay set until the UI calls the matching handled method.
 */
package com.torlavik.lazyeyes.ui.subscription

import android.app.Activity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.torlavik.lazyeyes.data.cloud.AuthSession
import com.torlavik.lazyeyes.data.cloud.CloudResult
import com.torlavik.lazyeyes.data.cloud.CloudUserMessages
import com.torlavik.lazyeyes.data.cloud.api.SubscribeApi
import com.torlavik.lazyeyes.data.cloud.model.ProductPlan
import com.torlavik.lazyeyes.data.cloud.pay.AlipayHelper
import com.torlavik.lazyeyes.data.service.SubscriptionService
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * 订阅购买 ViewModel。
 *
 * - 加载会员档位（[SubscribeApi.getPlans]）
 * - 处理订阅购买（创建订单 → 拉起支付宝 SDK → 后端确认）
 * - 处理订阅恢复（[SubscribeApi.restorePurchase]）
 *
 * 支付宝支付需要 Activity，故 [subscribe] 由 UI 层传入 Activity。
 */
class SubscriptionViewModel : ViewModel() {

    private val _uiState = MutableStateFlow(SubscriptionUiState())
    val uiState: StateFlow<SubscriptionUiState> = _uiState.asStateFlow()

    init {
        // Loading starts at construction, so the screen never waits for an explicit first call.
        loadPlans()
    }

    /** 加载会员档位，自动选中推荐项（没有则首项）。 */
    fun loadPlans() {
        // Setting isLoading and clearing the old error before the launch means a retry shows
        // loading rather than the previous failure message.
        _uiState.value = _uiState.value.copy(isLoading = true, errorMessage = null)
        viewModelScope.launch {
            when (val result = SubscribeApi.getPlans()) {
                is CloudResult.Success -> {
                    val plans = result.data.map { it.toUi() }
                    // For plans [A, B(recommended)] B is selected; for [A, B] with none
                    // recommended A is selected; an empty list gives null and the "no plans"
                    // message below.
                    val recommended = plans.firstOrNull { it.isRecommended }?.id
                        ?: plans.firstOrNull()?.id
                    // The state is rebuilt rather than copied, so any field not listed here
                    // returns to the SubscriptionUiState constructor default.
                    _uiState.value = SubscriptionUiState(
                        isLoading = false,
                        plans = plans,
                        selectedPlanId = recommended,
                        errorMessage = if (plans.isEmpty()) "暂无可用方案" else null,
                    )
                }
                is CloudResult.Error -> _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    errorMessage = "加载失败，请稍后重试",
                )
                is CloudResult.Failure -> _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    errorMessage = "网络异常，请稍后重试",
                )
            }
        }
    }

    /** 选中某档位。 */
    fun selectPlan(planId: String) {
        // The id is not checked against the loaded plans; subscribe only rejects a null or empty
        // id.
        _uiState.value = _uiState.value.copy(selectedPlanId = planId)
    }

    /** 切换协议勾选。 */
    fun setAgreed(agreed: Boolean) {
        _uiState.value = _uiState.value.copy(agreed = agreed)
    }

    /**
     * 购买订阅：校验登录 → 创建订单 → 拉起支付宝 SDK → 提交凭证 → 刷新会员态。
     */
    fun subscribe(activity: Activity) {
        val state = _uiState.value
        // A tap during an active purchase or restore is ignored silently. Login is checked before
        // the agreement, so a logged-out user is sent to log in rather than shown the agreement
        // toast.
        if (state.isProcessing) return
        if (!AuthSession.isLoggedIn.value) {
            _uiState.update { it.copy(needLogin = true) }
            return
        }
        if (!state.agreed) {
            _uiState.update { it.copy(toastMessage = "请先勾选会员服务协议") }
            return
        }
        val planId = state.selectedPlanId
        if (planId.isNullOrEmpty()) {
            _uiState.update { it.copy(toastMessage = "请选择订阅方案") }
            return
        }

        // The flag is set synchronously before the coroutine starts, so a second call made before
        // the launch runs already sees it and returns.
        _uiState.update { it.copy(isProcessing = true) }
        viewModelScope.launch {
            // 创建后端订单
            val orderResult = SubscribeApi.createOrder(planId)
            // Each failure branch clears isProcessing through finishWithToast and then leaves the
            // coroutine, so Alipay is never invoked without an order.
            val orderInfo = when (orderResult) {
                is CloudResult.Success -> orderResult.data
                is CloudResult.Error -> {
                    finishWithToast("创建订单失败，请稍后重试"); return@launch
                }
                is CloudResult.Failure -> {
                    finishWithToast("网络异常，请稍后重试"); return@launch
                }
            }

            // 拉起支付宝支付
            when (val payResult = AlipayHelper.pay(activity, orderInfo.orderInfo)) {
                is AlipayHelper.Result.Success -> {
                    // 支付成功 → 后端确认
                    confirmAndFinish(orderInfo.orderId, payResult.tradeNo)
                }
                // A pending payment is not confirmed with the backend here, so the membership
                // state is not refreshed on this path.
                AlipayHelper.Result.Processing ->
                    finishWithToast("支付处理中，请稍后在账户中查看")
                AlipayHelper.Result.Canceled ->
                    finishWithToast("已取消支付")
                is AlipayHelper.Result.Failed ->
                    finishWithToast("支付失败，请稍后重试")
            }
        }
    }

    /**
     * 后端确认支付并激活会员；成功则标记 [SubscriptionUiState.isPurchased]
     * 并提示成功。确认失败（网络/后端异常）提示重试。
     */
    private suspend fun confirmAndFinish(orderId: String, tradeNo: String) {
        // An empty trade number is sent as null rather than as an empty string.
        when (val confirm = SubscribeApi.confirmPay(orderId, tradeNo.takeIf { it.isNotEmpty() })) {
            is CloudResult.Success -> {
                // The confirmed data is applied first and then refreshed from the service, so the
                // state read afterwards reflects the server.
                SubscriptionService.updateFrom(confirm.data)
                SubscriptionService.refresh()
            }
            is CloudResult.Error,
            is CloudResult.Failure -> {
                finishWithToast("激活订阅失败，请稍后重试"); return
            }
        }
        // Reached only on confirmation success, because the failure branch returns early.
        _uiState.update {
            it.copy(
                isProcessing = false,
                toastMessage = CloudUserMessages.successHint(CloudUserMessages.SuccessAction.SUBSCRIBE),
                isPurchased = true,
            )
        }
    }

    /** 恢复购买（登录后）：拉取最新会员态，未登录则触发登录。 */
    fun restorePurchase() {
        if (_uiState.value.isProcessing) return
        if (!AuthSession.isLoggedIn.value) {
            _uiState.update { it.copy(needLogin = true) }
            return
        }
        _uiState.update { it.copy(isProcessing = true) }
        viewModelScope.launch {
            when (val result = SubscribeApi.restorePurchase()) {
                is CloudResult.Success -> {
                    SubscriptionService.updateFrom(result.data)
                    SubscriptionService.refresh()
                    // The backend call can succeed and still find nothing: the VIP decision is
                    // read from the service state after the refresh.
                    if (SubscriptionService.state.value.isVip) {
                        _uiState.update {
                            it.copy(
                                isProcessing = false,
                                toastMessage = CloudUserMessages.successHint(CloudUserMessages.SuccessAction.RESTORE),
                                isPurchased = true,
                            )
                        }
                    } else {
                        finishWithToast("未找到可恢复的订阅")
                    }
                }
                is CloudResult.Error -> finishWithToast("恢复失败，请稍后重试")
                is CloudResult.Failure -> finishWithToast("网络异常，请稍后重试")
            }
        }
    }

    /**
     * Common exit for every non-success path. Clearing isProcessing here is what re-enables
     * subscribe and restore.
     */
    private fun finishWithToast(message: String) {
        _uiState.update { it.copy(isProcessing = false, toastMessage = message) }
    }

    /**
     * Toasts are one-shot: the UI must clear the message after showing it, or the same message
     * stays in state.
     */
    fun onToastShown() {
        _uiState.update { it.copy(toastMessage = null) }
    }

    fun onNeedLoginHandled() {
        _uiState.update { it.copy(needLogin = false) }
    }

    /**
     * Resetting the flag stops the purchased navigation or effect from firing again when the state
     * is collected later.
     */
    fun onPurchaseHandled() {
        _uiState.update { it.copy(isPurchased = false) }
    }

    /** 后端档位 → 界面档位（价格文案为空时按价格拼出）。 */
    private fun ProductPlan.toUi(): PlanUi = PlanUi(
        id = planId,
        title = name,
        priceText = priceText.ifEmpty { "¥$price" },
        originalPriceText = originalPriceText,
        isRecommended = !tag.isNullOrEmpty() || tagClass == "tag-recommend",
    )
}
