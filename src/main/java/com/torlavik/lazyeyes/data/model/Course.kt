package com.torlavik.lazyeyes.data.model

import androidx.annotation.StringRes

/**
 * One course or game. name and description are string resource ids; color is an ARGB value and
 * backgroundImage an asset path.
 */
data class Course(
    val id: String,
    @StringRes val name: Int,
    @StringRes val description: Int,
    val duration: String,
    val level: Int,
    val type: CourseType,
    val isRecommended: Boolean = false,
    val isPopular: Boolean = false,
    val needsCameraPermission: Boolean = false,
    val color: Long,
    val backgroundImage: String? = null,
    val difficultyLabels: List<String> = emptyList(),
)
