/*
 * Holds the text content for the privacy consent decline and agree buttons as composable lambdas
 * with a RowScope receiver, so they can be passed as a button's content slot. Decline uses the
 * secondary text color, and agree uses the primary color in semibold.
 */
package com.torlavik.lazyeyes.ui.legal

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.torlavik.lazyeyes.R
import com.torlavik.lazyeyes.ui.theme.PrimaryDark
import com.torlavik.lazyeyes.ui.theme.TextSecondary

object ComposableSingletons {
  internal val declineButtonLabel: @Composable RowScope.() -> Unit = {
      Text(
        text = stringResource(R.string.privacy_consent_decline),
        color = TextSecondary,
        fontSize = 16.sp,
      )
    }

  internal val agreeButtonLabel: @Composable RowScope.() -> Unit = {
      Text(
        text = stringResource(R.string.privacy_consent_agree),
        color = PrimaryDark,
        fontSize = 16.sp,
        fontWeight = FontWeight.SemiBold,
      )
    }
}
