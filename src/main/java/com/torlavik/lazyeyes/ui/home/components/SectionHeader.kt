/*
 * Draws a section title row: a primary-coloured icon, a bold title, and a trailing "see more" text
 * link shown only when the caller asks for it.
 */
package com.torlavik.lazyeyes.ui.home.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.torlavik.lazyeyes.R
import com.torlavik.lazyeyes.ui.theme.TextSecondary
import com.torlavik.lazyeyes.ui.theme.primaryColor

/** Section title with a leading icon and an optional "see more" link at the trailing edge. */
@Composable
fun SectionHeader(
    icon: ImageVector,
    title: String,
    showSeeMore: Boolean = false,
    onSeeMore: () -> Unit = {},
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon is decorative and has no content description, because the title beside it
        // carries the meaning.
        Icon(icon, contentDescription = null, tint = primaryColor, modifier = Modifier.size(20.dp))
        Text(
            title,
            modifier = Modifier.padding(start = 8.dp),
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
        )
        // The weighted spacer takes up all the leftover width, which pins the optional link to the
        // trailing edge.
        Spacer(Modifier.weight(1f))
        // The link is only composed when showSeeMore is true, so the default no-op onSeeMore is
        // never reachable unless the caller turns the link on.
        if (showSeeMore) {
            Text(
                stringResource(R.string.see_more),
                modifier = Modifier
                    .clickable(onClick = onSeeMore)
                    .padding(horizontal = 4.dp, vertical = 2.dp),
                color = TextSecondary,
                fontSize = 14.sp,
            )
        }
    }
}
