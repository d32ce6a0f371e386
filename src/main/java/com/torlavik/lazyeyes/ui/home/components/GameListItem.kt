/*
 * Renders one tappable card row for a course: a tinted square thumbnail, the course name and
 * description read from string resources, a duration tag, and a trailing chevron. GameListItem
 * builds the row and hands the thumbnail to GameThumbnail, and a tap anywhere on the card calls
 * onClick.
 */
package com.torlavik.lazyeyes.ui.home.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.torlavik.lazyeyes.data.model.Course
import com.torlavik.lazyeyes.ui.common.rememberAssetPainter
import com.torlavik.lazyeyes.ui.theme.TextSecondary

@Composable
fun GameListItem(
    course: Course,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier comes first in the chain, so any padding it adds sits outside the
    // clickable, full-width area.
    Card(
        modifier = modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 10.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            GameThumbnail(course = course)
            Spacer(Modifier.width(12.dp))
            // Weight 1f gives this column all the width left after the 50dp thumbnail, the 12dp
            // spacer and the chevron, so long text wraps or is cut off instead of pushing the
            // chevron out of the row.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = stringResource(course.name),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                )
                // Two lines at an 18sp line height cap the description at about 36sp tall, which
                // keeps card heights close to one another in a list.
                Text(
                    text = stringResource(course.description),
                    modifier = Modifier.padding(top = 4.dp),
                    color = TextSecondary,
                    fontSize = 14.sp,
                    lineHeight = 18.sp,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
                DurationTag(
                    duration = course.duration,
                    modifier = Modifier.padding(top = 5.dp),
                )
            }
            // The chevron is plain text with no click handler of its own, so taps on it reach the
            // card's onClick.
            Text(
                text = "›",
                modifier = Modifier.padding(start = 8.dp),
                color = TextSecondary,
                fontSize = 20.sp,
            )
        }
    }
}

@Composable
private fun GameThumbnail(course: Course) {
    // The clip comes before the background so the 15% alpha tint of the course color follows the
    // rounded corners.
    Box(
        modifier = Modifier
            .size(50.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(
                Color(course.color).copy(alpha = 0.15f)
            ),
        contentAlignment = Alignment.Center,
    ) {
        // Copying the property into a local val lets the null check smart-cast it. With no image,
        // the box shows only the tinted square.
        val thumbnailAsset = course.backgroundImage
        if (thumbnailAsset != null) {
            Image(
                painter = rememberAssetPainter(thumbnailAsset),
                contentDescription = stringResource(course.name),
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
        }
    }
}
