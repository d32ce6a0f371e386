/*
 * Builds the help screen's content from string resources. Each title and body is read with
 * stringResource, then remember assembles them into one HelpContentData holding three time
 * recommendations, three guidance sections and five eye-care tips. Every string is a remember key,
 * so the object is rebuilt only when a resolved string changes, such as after a locale switch.
 * Otherwise the same instance is returned across recompositions.
 */
package com.torlavik.lazyeyes.data.help

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.torlavik.lazyeyes.R

@Composable
fun rememberHelpContent(): HelpContentData {
    // Strings are resolved here, outside remember, because stringResource is composable and cannot
    // be called inside remember's non-composable calculation.
    val dailyTrainingDurationTitle = stringResource(R.string.daily_training_duration)
    val dailyTrainingDurationContent = stringResource(R.string.daily_training_duration_content)
    val bestTrainingTimeTitle = stringResource(R.string.best_training_time)
    val bestTrainingTimeContent = stringResource(R.string.best_training_time_content)
    val trainingFrequencyTitle = stringResource(R.string.training_frequency)
    val trainingFrequencyContent = stringResource(R.string.training_frequency_content)

    val preparationTitle = stringResource(R.string.preparation)
    val preparationContent = stringResource(R.string.preparation_content)
    val precautionsTitle = stringResource(R.string.precautions)
    val precautionsContent = stringResource(R.string.precautions_content)
    val effectEvaluationTitle = stringResource(R.string.effect_evaluation)
    val effectEvaluationContent = stringResource(R.string.effect_evaluation_content)

    val eyeCareTip1 = stringResource(R.string.eye_care_tip_1)
    val eyeCareTip2 = stringResource(R.string.eye_care_tip_2)
    val eyeCareTip3 = stringResource(R.string.eye_care_tip_3)
    val eyeCareTip4 = stringResource(R.string.eye_care_tip_4)
    val eyeCareTip5 = stringResource(R.string.eye_care_tip_5)

    // The keys list all seventeen strings; dropping one would let a stale value survive a change
    // to that resource.
    return remember(
        dailyTrainingDurationTitle, dailyTrainingDurationContent,
        bestTrainingTimeTitle, bestTrainingTimeContent,
        trainingFrequencyTitle, trainingFrequencyContent,
        preparationTitle, preparationContent,
        precautionsTitle, precautionsContent,
        effectEvaluationTitle, effectEvaluationContent,
        eyeCareTip1, eyeCareTip2, eyeCareTip3, eyeCareTip4, eyeCareTip5
    ) {
        HelpContentData(
            trainingTimeRecommendations = listOf(
                TrainingTimeRecommendation(dailyTrainingDurationTitle, dailyTrainingDurationContent),
                TrainingTimeRecommendation(bestTrainingTimeTitle, bestTrainingTimeContent),
                TrainingTimeRecommendation(trainingFrequencyTitle, trainingFrequencyContent)
            ),
            trainingGuidance = listOf(
                TrainingGuidance(preparationTitle, preparationContent, isInitiallyExpanded = true),
                TrainingGuidance(precautionsTitle, precautionsContent),
                TrainingGuidance(effectEvaluationTitle, effectEvaluationContent)
            ),
            eyeCareTips = listOf(
                EyeCareTip(eyeCareTip1),
                EyeCareTip(eyeCareTip2),
                EyeCareTip(eyeCareTip3),
                EyeCareTip(eyeCareTip4),
                EyeCareTip(eyeCareTip5)
            )
        )
    }
}
