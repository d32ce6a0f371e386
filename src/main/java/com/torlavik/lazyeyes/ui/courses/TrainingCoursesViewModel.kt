/*
 * Builds the training list's screen state by merging the subscription flow with the
 * used-game-count flow into one TrainingCoursesUiState, collected for the ViewModel's lifetime,
 * and hands game-start requests straight to GameAccessService.
 */
package com.torlavik.lazyeyes.ui.courses

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.torlavik.lazyeyes.data.service.GameAccessService
import com.torlavik.lazyeyes.data.service.GameCountService
import com.torlavik.lazyeyes.data.service.GameStartResult
import com.torlavik.lazyeyes.data.service.SubscriptionService
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

/**
 * 训练游戏列表页 ViewModel。
 *
 * 会员态/次数由 SubscriptionService / GameCountService 单例提供，本页聚合两者。
 */
class TrainingCoursesViewModel : ViewModel() {
    /**
     * Holds the defaults, not subscribed and zero free games, until the combined flow first emits.
     */
    private val _uiState = MutableStateFlow(TrainingCoursesUiState())
    val uiState: StateFlow<TrainingCoursesUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            // Emits only after both sources have produced a value, then again on each change of
            // either; the used count's value is ignored and only triggers a fresh read of the
            // remaining games.
            combine(
                SubscriptionService.state,
                GameCountService.usedCount,
            ) { subscription, _ ->
                TrainingCoursesUiState(
                    isSubscribed = subscription.isVip,
                    remainingFreeGames = GameCountService.getRemainingGames(),
                )
            }.collect { _uiState.value = it }
        }
    }

    /** 点击开始时调用，返回开始游戏的请求结果。 */
    fun onGameStart(courseId: String): GameStartResult = GameAccessService.requestGameStart(courseId)
}
