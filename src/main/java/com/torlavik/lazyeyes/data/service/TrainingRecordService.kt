package com.torlavik.lazyeyes.data.service

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import java.time.LocalDate

object TrainingRecordService {
    private val _consecutiveDays = MutableStateFlow(0)
    val consecutiveDays: StateFlow<Int> = _consecutiveDays.asStateFlow()

    private val _todayCount = MutableStateFlow(0)
    val todayCount: StateFlow<Int> = _todayCount.asStateFlow()
    private var countDay: LocalDate = LocalDate.now()
    
    /**
     * Progress is todayCount / 5, capped at 1: 3 sessions give 0.6, and 7 give 1.0.
     */
    private const val DAILY_GOAL = 5

    fun getTodayTrainingProgress(): Float {
        return (_todayCount.value.toFloat() / DAILY_GOAL).coerceIn(0f, 1f)
    }

    fun getDailyTrainingGoal(): Int = DAILY_GOAL

    fun recordTrainingCompletion() {
        // The count starts over on the first completion of a new day; nothing persists it, so it
        // also restarts with the process.
        val today = LocalDate.now()
        if (countDay != today) { countDay = today; _todayCount.value = 0 }
        _todayCount.value += 1
    }
}
