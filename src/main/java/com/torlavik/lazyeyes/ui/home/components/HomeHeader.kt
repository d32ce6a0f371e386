/*
 * Draws the home screen's gradient header: the app title and subtitle, then a translucent panel
 * with the streak, a progress bar and a completed-out-of-goal line. Every number comes in through
 * parameters, and the progress fraction is passed separately from the counts rather than worked
 * out from them, so the caller must keep progress in step with todayCount and dailyGoal. The
 * header reads no state of its own.
 */
package com.torlavik.lazyeyes.ui.home.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.torlavik.lazyeyes.R
import com.torlavik.lazyeyes.ui.theme.PrimaryDark
import com.torlavik.lazyeyes.ui.theme.primaryColor

/**
 * Gradient header with the app title, the streak and today's progress towards the daily goal.
 * The extra bottom padding leaves room for the content block that overlaps it by 20dp.
 */
@Composable
fun HomeHeader(
    consecutiveDays: Int,
    todayCount: Int,
    dailyGoal: Int,
    progress: Float,
    modifier: Modifier = Modifier,
) {
    // The background comes before statusBarsPadding, so the gradient runs under the status bar
    // while the content starts below it.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(Brush.linearGradient(listOf(primaryColor, PrimaryDark)))
            .statusBarsPadding()
            .padding(start = 20.dp, end = 20.dp, top = 16.dp, bottom = 40.dp)
    ) {
        Text(stringResource(R.string.lazy_eye_training), color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        Text(
            stringResource(R.string.improve_vision_games),
            color = Color.White.copy(alpha = 0.85f),
            fontSize = 14.sp,
            modifier = Modifier.padding(top = 4.dp),
        )
        // This inner panel clips before drawing its 18% white fill, so the tint follows the
        // rounded corners, and its own 14dp padding insets the rows.
        Column(
            modifier = Modifier
                .padding(top = 16.dp)
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .background(Color.White.copy(alpha = 0.18f))
                .padding(14.dp)
        ) {
            // SpaceBetween puts the progress label at the start and the streak at the end of the
            // panel.
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                Text(stringResource(R.string.today_training_progress), color = Color.White, fontSize = 14.sp)
                Text(
                    stringResource(R.string.consecutive_days, consecutiveDays),
                    color = Color.White,
                    fontSize = 14.sp,
                )
            }
            // The indicator reads progress through a lambda and shows the value exactly as given;
            // no division by dailyGoal happens here.
            LinearProgressIndicator(
                progress = { progress },
                modifier = Modifier
                    .padding(vertical = 10.dp)
                    .fillMaxWidth()
                    .height(6.dp)
                    .clip(RoundedCornerShape(3.dp)),
                color = Color.White,
                trackColor = Color.White.copy(alpha = 0.3f),
            )
            // Both counts are handed to the string resource as they are, so a zero goal is shown
            // without any special handling.
            Text(
                stringResource(R.string.completed_count, todayCount, dailyGoal),
                color = Color.White.copy(alpha = 0.9f),
                fontSize = 13.sp,
            )
        }
    }
}
