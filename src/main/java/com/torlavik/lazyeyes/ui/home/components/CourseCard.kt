/*
 * Renders a home-screen card for one Course: a banner image on top, then the course name with an
 * optional recommended tag, the description, and a row with difficulty stars, duration and a
 * gradient start button. CourseCard composes the two private helpers below, passing the Course
 * down to CourseImagePlaceholder and the onStartClick callback down to GradientStartButton, which
 * invokes it on tap. No state is kept here; every value is read from the Course on each
 * recomposition.
 */
package com.torlavik.lazyeyes.ui.home.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.torlavik.lazyeyes.R
import com.torlavik.lazyeyes.data.model.Course
import com.torlavik.lazyeyes.ui.common.ImageResources
import com.torlavik.lazyeyes.ui.common.rememberAssetPainter
import com.torlavik.lazyeyes.ui.theme.accentColor
import com.torlavik.lazyeyes.ui.theme.Gold
import com.torlavik.lazyeyes.ui.theme.primaryColor
import com.torlavik.lazyeyes.ui.theme.PrimaryDark
import com.torlavik.lazyeyes.ui.theme.tagBackground
import com.torlavik.lazyeyes.ui.theme.TextSecondary

@Composable
fun CourseCard(
    course: Course,
    onStartClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier comes first and fillMaxWidth is appended, so the card spans the
    // available width whatever the caller passed.
    Card(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 4.dp),
    ) {
        Column {
            // The banner has a fixed 160dp height; its top corners are clipped to the same 16dp
            // radius as the card shape.
            CourseImagePlaceholder(
                course = course,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(160.dp),
            )

            Column(modifier = Modifier.padding(16.dp)) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top,
                ) {
                    // course.name is a string resource id resolved here. weight(1f) gives the name
                    // all width left after the tag, so a long name wraps instead of pushing the
                    // chip out of the row.
                    Text(
                        text = stringResource(course.name),
                        modifier = Modifier.weight(1f),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    // The chip appears only for recommended courses; otherwise the name takes the
                    // full row width. Alignment.Top keeps it level with the first line of a
                    // wrapped name.
                    if (course.isRecommended) {
                        TagChip(
                            text = stringResource(R.string.tag_recommended),
                            containerColor = tagBackground,
                            contentColor = PrimaryDark,
                        )
                    }
                }

                Spacer(Modifier.height(6.dp))

                Text(
                    text = stringResource(course.description),
                    color = TextSecondary,
                    fontSize = 14.sp,
                    lineHeight = 20.sp,
                )

                Spacer(Modifier.height(12.dp))

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Inactive stars reuse the secondary text color at 40% alpha, so they read as
                    // dimmed next to the gold active ones.
                    DifficultyStars(
                        level = course.level,
                        activeColor = Gold,
                        inactiveColor = TextSecondary.copy(alpha = 0.4f),
                    )
                    Text(
                        text = course.duration,
                        modifier = Modifier.padding(start = 12.dp),
                        color = TextSecondary,
                        fontSize = 13.sp,
                    )
                    // This weighted spacer absorbs the leftover width, pushing the start button to
                    // the end edge after the stars and duration.
                    Spacer(modifier = Modifier.weight(1f))
                    GradientStartButton(
                        onClick = onStartClick,
                    )
                }
            }
        }
    }
}

@Composable
private fun CourseImagePlaceholder(
    course: Course,
    modifier: Modifier = Modifier,
) {
    // The asset path is fixed, so every course shows the same banner; the Course only supplies the
    // content description and the popular flag.
    val painter = rememberAssetPainter(
        assetPath = ImageResources.path(ImageResources.Assets.BACKGROUNDS, "homg_banner.png"),
    )
    // Only the top corners are clipped, matching the card's 16dp top radius while the bottom edge
    // meets the text column squarely.
    Box(
        modifier = modifier.clip(
            RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
        ),
    ) {
        // Crop scales the image to fill the whole 160dp box and trims whatever overflows, keeping
        // the aspect ratio.
        Image(
            painter = painter,
            contentDescription = stringResource(course.name),
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
        )

        // Popular courses get a chip overlaid on the image; padding comes after align, so it
        // insets the chip 12dp from the top-start corner.
        if (course.isPopular) {
            TagChip(
                text = stringResource(R.string.tag_popular),
                containerColor = tagBackground,
                contentColor = primaryColor,
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(12.dp),
            )
        }
    }
}

@Composable
private fun GradientStartButton(
    onClick: () -> Unit,
) {
    // Modifier order matters: clip precedes background so the gradient takes the pill shape,
    // clickable follows clip so the ripple stays inside it, and padding comes last so it lies
    // inside the tappable area.
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(20.dp))
            .background(Brush.horizontalGradient(listOf(primaryColor, accentColor)))
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 5.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A lineHeight equal to the 13sp font size keeps the text box close to the 13dp icon, so
        // the two center evenly in the row.
        Text(
            text = stringResource(R.string.start_training),
            color = Color.White,
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium,
            style = TextStyle(lineHeight = 13.sp),
        )
        // The icon is decorative, so it has no content description; the text beside it names the
        // action.
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowForward,
            contentDescription = null,
            modifier = Modifier
                .padding(start = 4.dp)
                .size(13.dp),
            tint = Color.White,
        )
    }
}
