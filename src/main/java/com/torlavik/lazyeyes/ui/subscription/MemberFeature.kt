/*
 * Pairs an icon with string resource ids for one feature's title and description.
 */
package com.torlavik.lazyeyes.ui.subscription

import androidx.annotation.StringRes
import androidx.compose.ui.graphics.vector.ImageVector

data class MemberFeature(
    val icon: ImageVector,
    @StringRes val titleRes: Int,
    @StringRes val descRes: Int
)
