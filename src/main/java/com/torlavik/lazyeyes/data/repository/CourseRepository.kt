/*
 * Serves a fixed, in-memory catalogue of eight Course entries through three read methods. Each
 * method starts from visibleCourses, which drops any entry whose id is in hiddenGameIds, so a
 * hidden game stays defined here but never reaches callers. getCourses returns every visible
 * entry, getRecommendedCourse returns the first visible one flagged as recommended, and
 * getGameCourses returns the visible ones of type GAME. Nothing changes either list after it is
 * built, so every call gives the same result.
 */
package com.torlavik.lazyeyes.data.repository

import com.torlavik.lazyeyes.R
import com.torlavik.lazyeyes.data.model.Course
import com.torlavik.lazyeyes.data.model.CourseType
import com.torlavik.lazyeyes.ui.common.ImageResources

object CourseRepository {

    // 不在列表中展示的游戏
    private val hiddenGameIds = setOf(
        "fruit_ninja"
    )

    /**
     * List order matters because getRecommendedCourse takes the first match and the filters keep
     * this order. These ids are what GameAccessService matches against. An id that is also in
     * hiddenGameIds, such as fruit_ninja, stays in this list but is filtered out of every public
     * result. Most games have three difficulty labels, while schulte_grid has six. object_tracking
     * is the only COURSE entry and sets no background or labels.
     */
    private val sampleCourses = listOf(
        Course(
            id = "object_tracking",
            name = R.string.course_object_tracking,
            description = R.string.course_object_tracking_desc,
            duration = "15min",
            level = 2,
            type = CourseType.COURSE,
            isRecommended = true,
            needsCameraPermission = true,
            color = 0xFFFF9500
        ),
        Course(
            id = "fruit_counting",
            name = R.string.course_fruit_counting,
            description = R.string.course_fruit_counting_desc,
            duration = "15min",
            level = 2,
            type = CourseType.GAME,
            color = 0xFFFF6B6B,
            backgroundImage = ImageResources.path(ImageResources.Assets.BACKGROUNDS, "train1.png"),
            difficultyLabels = listOf("简单", "中等", "困难")
        ),
        Course(
            id = "shape_matching",
            name = R.string.course_shape_matching,
            description = R.string.course_shape_matching_desc,
            duration = "12min",
            level = 1,
            type = CourseType.GAME,
            color = 0xFF007AFF,
            backgroundImage = ImageResources.path(ImageResources.Assets.BACKGROUNDS, "train2.jpg"),
            difficultyLabels = listOf("简单", "中等", "困难")
        ),
        Course(
            id = "fruit_ninja",
            name = R.string.fruit_ninja_title,
            description = R.string.fruit_ninja_desc,
            duration = "10min",
            level = 3,
            type = CourseType.GAME,
            color = 0xFFFF9500,
            backgroundImage = ImageResources.path(ImageResources.Assets.BACKGROUNDS, "train3.jpg"),
            difficultyLabels = listOf("简单", "中等", "困难")
        ),
        Course(
            id = "memory_cards",
            name = R.string.course_memory_cards,
            description = R.string.course_memory_cards_desc,
            duration = "15min",
            level = 2,
            type = CourseType.GAME,
            color = 0xFFAF52DE,
            backgroundImage = ImageResources.path(ImageResources.Assets.BACKGROUNDS, "train4.jpg"),
            difficultyLabels = listOf("简单", "中等", "困难")
        ),
        Course(
            id = "number_puzzle",
            name = R.string.course_number_puzzle,
            description = R.string.course_number_puzzle_desc,
            duration = "12min",
            level = 2,
            type = CourseType.GAME,
            color = 0xFF34C759,
            backgroundImage = ImageResources.path(ImageResources.Assets.BACKGROUNDS, "train5.jpg"),
            difficultyLabels = listOf("3×3", "4×4", "5×5")
        ),
        Course(
            id = "schulte_grid",
            name = R.string.course_schulte_grid,
            description = R.string.course_schulte_grid_desc,
            duration = "10min",
            level = 2,
            type = CourseType.GAME,
            color = 0xFF5856D6,
            backgroundImage = ImageResources.path(ImageResources.Assets.BACKGROUNDS, "train6.jpg"),
            difficultyLabels = listOf("3×3", "4×4", "5×5", "6×6", "7×7", "8×8")
        ),
        Course(
            id = "tic_tac_toe",
            name = R.string.course_tic_tac_toe,
            description = R.string.course_tic_tac_toe_desc,
            duration = "10min",
            level = 2,
            type = CourseType.GAME,
            color = 0xFFFF2D55,
            backgroundImage = ImageResources.path(ImageResources.Assets.BACKGROUNDS, "train7.png"),
            difficultyLabels = listOf("简单", "中等", "困难")
        )
    )

    /** 对外暴露列表时过滤掉隐藏的游戏 */
    private fun visibleCourses(): List<Course> =
        sampleCourses.filter { it.id !in hiddenGameIds }

    /**
     * Each call builds a new filtered list: seven entries here, because one of the eight is
     * hidden.
     */
    fun getCourses(): List<Course> = visibleCourses()

    /**
     * Only object_tracking sets isRecommended, so it is the result. If no visible entry carried
     * the flag, for example if it were moved to a hidden entry, this would return null.
     */
    fun getRecommendedCourse(): Course? {
        return visibleCourses().find { it.isRecommended }
    }

    /**
     * Gives six entries: the eight, minus the COURSE entry object_tracking, minus the hidden
     * fruit_ninja.
     */
    fun getGameCourses(): List<Course> {
        return visibleCourses().filter { it.type == CourseType.GAME }
    }
}
