/*
 * Renders the app's bottom navigation bar with one item per MainTab value. The bar keeps no
 * selection of its own: it only highlights the tab passed in and reports taps upward through
 * onSelectedChange.
 */
package com.torlavik.lazyeyes.ui.navigation

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Help
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.torlavik.lazyeyes.R
import com.torlavik.lazyeyes.ui.theme.TextSecondary
import com.torlavik.lazyeyes.ui.theme.primaryColor
import com.torlavik.lazyeyes.ui.theme.tagBackground

@Composable
fun LazyEyeBottomBar(
    selected: MainTab,
    onSelectedChange: (MainTab) -> Unit,
) {
    NavigationBar(containerColor = Color.White) {
        // Items follow MainTab declaration order, so reordering the enum reorders the bar.
        MainTab.entries.forEach { tab ->
            val (icon, label) = when (tab) {
                // The when is exhaustive over MainTab, so a new tab fails to compile until it gets
                // an icon and label here.
                MainTab.Home -> Icons.Filled.Home to R.string.nav_home
                MainTab.Help -> Icons.AutoMirrored.Filled.Help to R.string.nav_help
                MainTab.Settings -> Icons.Filled.Settings to R.string.nav_settings
            }
            // Tapping the tab that is already selected still calls onSelectedChange with it. The
            // icon has no content description because the label text names the item.
            NavigationBarItem(
                selected = tab == selected,
                onClick = { onSelectedChange(tab) },
                icon = { Icon(icon, contentDescription = null) },
                label = { Text(stringResource(label)) },
                colors = NavigationBarItemDefaults.colors(
                    selectedIconColor = primaryColor,
                    selectedTextColor = primaryColor,
                    indicatorColor = tagBackground,
                    unselectedIconColor = TextSecondary,
                    unselectedTextColor = TextSecondary,
                ),
            )
        }
    }
}
