/*
 * Builds a scrollable help page. It shows a header followed by three cards filled from the content
 * that rememberHelpContent returns: training-time recommendations, expandable training guidance,
 * and eye-care tips. The outer column fills the screen with the primary background. The inner
 * column takes the leftover height and scrolls. The card column is lifted so it overlaps the
 * bottom of the header.
 */
package com.torlavik.lazyeyes.ui.help

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.MenuBook
import androidx.compose.material.icons.filled.AccessTime
import androidx.compose.material.icons.filled.Face
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.torlavik.lazyeyes.R
import com.torlavik.lazyeyes.data.help.rememberHelpContent
import com.torlavik.lazyeyes.ui.common.TopRoundedShape
import com.torlavik.lazyeyes.ui.help.components.ExpandableHelpItem
import com.torlavik.lazyeyes.ui.help.components.HelpCard
import com.torlavik.lazyeyes.ui.help.components.HelpHeader
import com.torlavik.lazyeyes.ui.help.components.HelpRecommendationItem
import com.torlavik.lazyeyes.ui.help.components.HelpTipItem
import com.torlavik.lazyeyes.ui.theme.primaryBackground

/**
 * Icon gradients for the three cards, as ARGB colours. The leading B3 byte is the alpha channel,
 * so every stop is partly transparent.
 */
private val ClockGradient = listOf(Color(0xB333B5E5), Color(0xB34DD0E1))
private val BookGradient = listOf(Color(0xB3AB47BC), Color(0xB3EC407A))
private val EyeCareGradient = listOf(Color(0xB366BB6A), Color(0xB326A69A))

@Composable
fun HelpScreen(
    modifier: Modifier = Modifier
) {
    // The three lists in data drive the three cards below, and the order of their elements sets
    // the display order.
    val data = rememberHelpContent()

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(primaryBackground)
    ) {
        // weight(1f) gives the scrolling column a finite height, namely whatever the outer column
        // has left. verticalScroll needs that bounded height to measure against.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
        ) {
            HelpHeader()
            // The offset draws this column 20dp higher so it overlaps the header, but it does not
            // change the column's measured size. background comes before padding, so the
            // rounded-top shape covers the padded area too, and those rounded corners appear over
            // the header.
            Column(
                modifier = Modifier
                    .offset(y = (-20).dp)
                    .background(
                        primaryBackground,
                        TopRoundedShape(20f)
                    )
                    .padding(horizontal = 16.dp)
                    .padding(top = 20.dp, bottom = 24.dp),
            ) {
                HelpCard(
                    title = stringResource(R.string.recommended_training_time),
                    icon = Icons.Default.AccessTime,
                    iconGradient = ClockGradient,
                ) {
                    // A spacer goes only before items after the first, so n recommendations get
                    // n-1 gaps. For example, three items get two 16dp spacers.
                    data.trainingTimeRecommendations.forEachIndexed { index, rec ->
                        if (index > 0) Spacer(modifier = Modifier.height(16.dp))
                        HelpRecommendationItem(
                            title = rec.title,
                            content = rec.content,
                        )
                    }
                }

                Spacer(modifier = Modifier.height(16.dp))

                HelpCard(
                    title = stringResource(R.string.training_guidance),
                    icon = Icons.AutoMirrored.Filled.MenuBook,
                    iconGradient = BookGradient,
                ) {
                    // As with the recommendations, a divider is drawn only between items, so a
                    // single guidance item shows no divider.
                    data.trainingGuidance.forEachIndexed { index, item ->
                        if (index > 0) {
                            HorizontalDivider(
                                modifier = Modifier.padding(vertical = 8.dp),
                                color = Color(0xFFE5E5EA)
                            )
                        }
                        // Each item's starting expanded state comes from the data, not from this
                        // screen.
                        ExpandableHelpItem(
                            title = item.title,
                            content = item.content,
                            initiallyExpanded = item.isInitiallyExpanded,
                        )
                    }
                }

                Spacer(modifier = Modifier.height(16.dp))

                HelpCard(
                    title = stringResource(R.string.eye_care_tips),
                    icon = Icons.Default.Face,
                    iconGradient = EyeCareGradient,
                ) {
                    // Tips are emitted back to back, with no spacers or dividers between them.
                    data.eyeCareTips.forEach { tip ->
                        HelpTipItem(
                            text = tip.text,
                        )
                    }
                }
            }
        }
    }
}
