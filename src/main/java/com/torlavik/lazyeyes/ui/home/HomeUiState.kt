/*
 * Holds one snapshot of what the home screen shows: training streak and daily progress, course
 * lists, subscription status and remaining free games.
 */
package com.torlavik.lazyeyes.ui.home

import com.torlavik.lazyeyes.data.model.Course
import com.torlavik.lazyeyes.data.service.TrainingRecordService

/**
 * The dailyGoal default calls TrainingRecordService again each time an instance is built without
 * that argument.
 */
data class HomeUiState(
    val consecutiveDays: Int = 0,
    val todayCount: Int = 0,
    val dailyGoal: Int = TrainingRecordService.getDailyTrainingGoal(),
    val progress: Float = 0f,
    val recommendedCourse: Course? = null,
    val gameCourses: List<Course> = emptyList(),
    val isSubscribed: Boolean = false,
    val remainingFreeGames: Int = 0,
)
