/*
 * Builds the home screen's state from the training-record, subscription, game-count and course
 * services and publishes it as a read-only StateFlow. The state is filled once when the ViewModel
 * is built, then rebuilt whenever any of four service flows emits. Both paths go through
 * buildUiState. Game starts are passed straight to GameAccessService.
 */
package com.torlavik.lazyeyes.ui.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.torlavik.lazyeyes.data.repository.CourseRepository
import com.torlavik.lazyeyes.data.service.GameAccessService
import com.torlavik.lazyeyes.data.service.GameCountService
import com.torlavik.lazyeyes.data.service.GameStartResult
import com.torlavik.lazyeyes.data.service.SubscriptionService
import com.torlavik.lazyeyes.data.service.TrainingRecordService
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

class HomeViewModel : ViewModel() {

    /**
     * Seeded from the services' current values, so observers see real data before the collector
     * below has run.
     */
    private val _uiState: MutableStateFlow<HomeUiState> = MutableStateFlow(buildUiState())
    val uiState: StateFlow<HomeUiState> = _uiState.asStateFlow()

    init {
        // Runs in viewModelScope, so collection stops when the ViewModel is cleared. combine emits
        // only after each of the four flows has produced a value.
        viewModelScope.launch {
            // usedCount only triggers a rebuild; remaining games are read inside buildUiState
            combine(
                TrainingRecordService.consecutiveDays,
                TrainingRecordService.todayCount,
                SubscriptionService.state,
                GameCountService.usedCount,
            ) { days, count, subState, _ ->
                buildUiState(
                    consecutiveDays = days,
                    todayCount = count,
                    isSubscribed = subState.isVip,
                )
            }.collect {
                _uiState.value = it
            }
        }
    }

    fun onGameStart(courseId: String): GameStartResult {
        return GameAccessService.requestGameStart(courseId)
    }

    /**
     * The defaults read current flow values, so the no-argument call at construction matches what
     * the combined path would build.
     */
    private fun buildUiState(
        consecutiveDays: Int = TrainingRecordService.consecutiveDays.value,
        todayCount: Int = TrainingRecordService.todayCount.value,
        isSubscribed: Boolean = SubscriptionService.state.value.isVip,
    ): HomeUiState {
        // Progress is clamped to 0..1: 3 of a goal of 5 gives 0.6, while 7 of 5 gives 1.
        val goal = TrainingRecordService.getDailyTrainingGoal()
        return HomeUiState(
            consecutiveDays = consecutiveDays,
            todayCount = todayCount,
            dailyGoal = goal,
            progress = (todayCount.toFloat() / goal).coerceIn(0f, 1f),
            recommendedCourse = CourseRepository.getRecommendedCourse(),
            gameCourses = CourseRepository.getGameCourses(),
            isSubscribed = isSubscribed,
            remainingFreeGames = GameCountService.getRemainingGames(),
        )
    }
}
