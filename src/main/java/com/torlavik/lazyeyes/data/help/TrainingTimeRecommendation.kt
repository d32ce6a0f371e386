package com.torlavik.lazyeyes.data.help

data class TrainingTimeRecommendation(
    val title: String,
    val content: String
)
