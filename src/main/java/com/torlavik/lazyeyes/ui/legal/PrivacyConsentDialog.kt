package com.torlavik.lazyeyes.ui.legal

import android.app.Activity
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import com.torlavik.lazyeyes.R

/**
 * Privacy consent dialog shown until the user agrees. It cannot be dismissed by tapping outside or
 * by back; only the two buttons close it.
 */
@Composable
fun PrivacyConsentDialog(
    onAgree: () -> Unit,
    onDisagree: () -> Unit,
) {
    // Each label is read once and used twice: in the formatted message and as an argument to
    // ClickableLegalText. This keeps the shown text and the labels passed in the same.
    val termsLabel = stringResource(R.string.auth_terms)
    val privacyLabel = stringResource(R.string.auth_privacy)
    // onDismissRequest is empty and both dismiss properties are off. The caller has to stop
    // showing the dialog from onAgree or onDisagree, or it stays on screen.
    AlertDialog(
        onDismissRequest = {},
        properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false),
        title = { Text(stringResource(R.string.privacy_consent_title), fontWeight = FontWeight.Bold) },
        text = {
            ClickableLegalText(
                message = stringResource(R.string.privacy_consent_message, termsLabel, privacyLabel),
                termsLabel = termsLabel,
                privacyLabel = privacyLabel,
                baseColor = Color(0xFF333333),
                fontSize = 14.sp,
                lineHeight = 22.sp,
            )
        },
        confirmButton = { TextButton(onClick = onAgree, content = ComposableSingletons.agreeButtonLabel) },
        dismissButton = { TextButton(onClick = onDisagree, content = ComposableSingletons.declineButtonLabel) },
    )
}

/** Closes the app when the user declines the privacy policy. */
fun finishAppOnDecline(activity: Activity?) {
    // finishAffinity finishes this activity and those below it in the same task. A null activity
    // does nothing.
    activity?.finishAffinity()
}
