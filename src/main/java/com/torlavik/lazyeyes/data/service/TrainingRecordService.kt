package com.torlavik.lazyeyes.data.service

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object TrainingRecordService {
    private val _consecutiveDays = MutableStateFlow(0)
    val consecutiveDays: StateFlow<Int> = _consecutiveDays.asStateFlow()

    private val _todayCount = MutableStateFlow(0)
    val todayCount: StateFlow<Int> = _todayCount.asStateFlow()
    
    /**
     * Progress is todayCount / 5, capped at 1: 3 sessions give 0.6, and 7 give 1.0.
     */
    private const val DAILY_GOAL = 5

    fun getTodayTrainingProgress(): Float {
        return (_todayCount.value.toFloat() / DAILY_GOAL).coerceIn(0f, 1f)
    }

    fun getDailyTrainingGoal(): Int = DAILY_GOAL

    fun recordTrainingCompletion() {
        // Nothing here resets the count each day or persists it, so it only grows until the
        // process restarts.
        _todayCount.value += 1
    }
}
