/*
 * Holds the three ordered lists of help items that rememberHelpContent fills.
 */
package com.torlavik.lazyeyes.data.help

data class HelpContentData(
    val trainingTimeRecommendations: List<TrainingTimeRecommendation>,
    val trainingGuidance: List<TrainingGuidance>,
    val eyeCareTips: List<EyeCareTip>
)
