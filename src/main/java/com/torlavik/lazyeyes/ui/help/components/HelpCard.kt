/*
 * Builds a reusable help section card: a white, slightly raised card holds a header row made of a
 * gradient icon badge and a bold title, then a 14dp gap, then whatever the caller passes in. The
 * caller supplies the body as a ColumnScope lambda, so its items stack vertically inside the
 * card's padded column.
 */
package com.torlavik.lazyeyes.ui.help.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** White card with a gradient icon badge and a title, followed by [content]. */
@Composable
fun HelpCard(
    title: String,
    icon: ImageVector,
    iconGradient: List<Color>,
    content: @Composable ColumnScope.() -> Unit,
) {
    // The card fills the available width, so its height comes from the title row plus the caller's
    // content.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The clip comes before the background, so the gradient fills a rounded 36dp
                // square rather than a sharp-cornered one.
                Box(
                    modifier = Modifier
                        .size(36.dp)
                        .clip(RoundedCornerShape(10.dp))
                        .background(Brush.linearGradient(iconGradient)),
                    contentAlignment = Alignment.Center,
                ) {
                    // The icon has no content description because the title text next to it
                    // already names the section.
                    Icon(icon, contentDescription = null, tint = Color.White, modifier = Modifier.size(20.dp))
                }
                Text(
                    title,
                    modifier = Modifier.padding(start = 12.dp),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
            Spacer(Modifier.height(14.dp))
            // The caller's content runs inside this padded Column, so it inherits the 16dp inset
            // and can use ColumnScope modifiers.
            content()
        }
    }
}
