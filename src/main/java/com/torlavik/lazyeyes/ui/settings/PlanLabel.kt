package com.torlavik.lazyeyes.ui.settings

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.torlavik.lazyeyes.R

/** Plan ids such as "weekly", "monthly", "quarterly", "yearly", "lifetime"; anything else reads as the default label. */
@Composable
fun planLabel(planId: String?): String {
    val id = planId?.lowercase().orEmpty()
    return stringResource(
        when {
            // Lifetime wins first. After that, substrings are checked in order, so
            // "weekly_or_yearly" reads as weekly. A null id reads as the default label.
            isLifetimePlan(planId) -> R.string.plan_lifetime
            "week" in id -> R.string.plan_weekly
            "month" in id -> R.string.plan_monthly
            "quarter" in id -> R.string.plan_quarterly
            "year" in id -> R.string.plan_yearly
            else -> R.string.plan_default
        },
    )
}

/**
 * Case-insensitive match. A null id gives false.
 */
fun isLifetimePlan(planId: String?): Boolean = planId?.lowercase()?.contains("lifetime") == true
