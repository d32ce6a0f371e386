/*
 * Provides three text item styles for help cards: a static title with a body, a title row that
 * opens and closes its body, and a bulleted tip. Only the expandable item holds state, a saveable
 * flag that is local to each instance, so its open state survives configuration changes.
 */
package com.torlavik.lazyeyes.ui.help.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.torlavik.lazyeyes.ui.theme.TextSecondary
import com.torlavik.lazyeyes.ui.theme.primaryColor

/**
 * Both the title and the body are always visible, unlike ExpandableHelpItem, and the body uses the
 * same secondary colour and line height.
 */
@Composable
fun HelpRecommendationItem(title: String, content: String) {
    Column {
        Text(title, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
        Text(
            content,
            modifier = Modifier.padding(top = 4.dp),
            color = TextSecondary,
            fontSize = 14.sp,
            lineHeight = 20.sp,
        )
    }
}

/** Title row that opens and closes its content on each tap. */
@Composable
fun ExpandableHelpItem(title: String, content: String, initiallyExpanded: Boolean = false) {
    // rememberSaveable reads initiallyExpanded only when it first creates the state, so changing
    // that argument later does not close or open an item that is already shown.
    var expanded by rememberSaveable { mutableStateOf(initiallyExpanded) }
    Column {
        // clickable is placed before padding, so the tappable area includes the vertical padding
        // and the whole width of the row.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { expanded = !expanded }
                .padding(vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Giving the title weight 1f pushes the arrow to the trailing edge and lets long
            // titles wrap instead of squeezing out the icon.
            Text(title, modifier = Modifier.weight(1f), fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
            Icon(
                if (expanded) Icons.Filled.KeyboardArrowUp else Icons.Filled.KeyboardArrowDown,
                contentDescription = null,
                tint = TextSecondary,
            )
        }
        // The body is left out of the composition entirely while the item is closed, so it takes
        // up no space.
        if (expanded) {
            Text(
                content,
                modifier = Modifier.padding(top = 6.dp),
                color = TextSecondary,
                fontSize = 14.sp,
                lineHeight = 20.sp,
            )
        }
    }
}

/**
 * The bullet has its own Text in the primary colour, so long tip text wraps within its own column
 * and stays indented past the bullet.
 */
@Composable
fun HelpTipItem(text: String) {
    Row(modifier = Modifier.padding(vertical = 4.dp)) {
        Text("•", color = primaryColor, fontSize = 14.sp, modifier = Modifier.padding(end = 8.dp))
        Text(text, color = TextSecondary, fontSize = 14.sp, lineHeight = 20.sp)
    }
}
