/*
 * One titled help section, which starts collapsed unless isInitiallyExpanded is set.
 */
package com.torlavik.lazyeyes.data.help

data class TrainingGuidance(
    val title: String,
    val content: String,
    val isInitiallyExpanded: Boolean = false
)
