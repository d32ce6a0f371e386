package com.torlavik.lazyeyes.data.model

enum class CourseType {
    COURSE,
    GAME,
}
