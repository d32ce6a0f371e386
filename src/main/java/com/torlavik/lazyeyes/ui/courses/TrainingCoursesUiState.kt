package com.torlavik.lazyeyes.ui.courses

/** 训练游戏列表页界面状态。 */
data class TrainingCoursesUiState(
    val isSubscribed: Boolean = false,
    val remainingFreeGames: Int = 0,
)
