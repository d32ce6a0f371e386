/*
 * Provides the settings screen's dialogs: a reminder time picker, app information, contact details
 * with a copy-email action, and an update prompt. Each dialog is driven entirely by its caller, so
 * it stays open while composed and closes only when the caller stops composing it after onDismiss
 * or another callback. Only the picker keeps state, and its selected time lives in remembered
 * picker state until confirm.
 */
package com.torlavik.lazyeyes.ui.settings.components

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TimePicker
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.torlavik.lazyeyes.R
import com.torlavik.lazyeyes.data.cloud.model.UpdateInfo
import com.torlavik.lazyeyes.ui.theme.TextSecondary

/** Confirm passes the picked time to onConfirm and then closes the dialog through onDismiss. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ReminderTimePickerDialog(
    initialHour: Int,
    initialMinute: Int,
    onDismiss: () -> Unit,
    onConfirm: (hour: Int, minute: Int) -> Unit,
) {
    // The initial hour and minute are read only when the state is first remembered, so changing
    // them while the dialog is open does not move the picker. is24Hour gives an hour range of 0 to
    // 23, so for 7:30 pm onConfirm receives hour 19 and minute 30.
    val state = rememberTimePickerState(initialHour = initialHour, initialMinute = initialMinute, is24Hour = true)
    // Tapping outside, pressing back or pressing cancel dismisses without calling onConfirm, so
    // the picked time is dropped.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.settings_reminder_time)) },
        text = { TimePicker(state = state) },
        confirmButton = {
            TextButton(onClick = {
                onConfirm(state.hour, state.minute)
                onDismiss()
            }) {
                Text(stringResource(R.string.settings_reminder_time_confirm))
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(R.string.settings_cancel)) }
        },
    )
}

@Composable
fun AboutAppDialog(appVersion: String, onDismiss: () -> Unit) {
    val email = stringResource(R.string.settings_contact_email)
    // The body scrolls so the disclaimer and contact lines stay reachable on short screens. The
    // only button, labelled with the cancel string, just dismisses.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.settings_about)) },
        text = {
            Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
                Text(stringResource(R.string.app_name), fontSize = 18.sp, fontWeight = FontWeight.Bold)
                // The version format string receives appVersion as its argument, as UpdateDialog
                // does with the latest version.
                Text(stringResource(R.string.settings_about_version_format, appVersion), color = TextSecondary)
                Spacer(modifier = Modifier.height(8.dp))
                Text(stringResource(R.string.settings_about_app_desc))
                Spacer(modifier = Modifier.height(8.dp))
                Text(stringResource(R.string.settings_about_medical_disclaimer), color = TextSecondary, fontSize = 13.sp)
                Spacer(modifier = Modifier.height(8.dp))
                Text(stringResource(R.string.settings_about_contact_format, email), fontSize = 13.sp)
                // The label and value strings are joined directly with no separator, so any
                // spacing must be part of the label resource. The line below is built the same
                // way.
                Text(
                    stringResource(R.string.settings_company_name_label) + stringResource(R.string.settings_company_name),
                    fontSize = 13.sp,
                )
                Text(
                    stringResource(R.string.settings_icp_label) + stringResource(R.string.settings_icp_number),
                    fontSize = 13.sp,
                )
                Spacer(modifier = Modifier.height(8.dp))
                Text(stringResource(R.string.settings_copyright), color = TextSecondary, fontSize = 12.sp)
            }
        },
        confirmButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(R.string.settings_cancel)) }
        },
    )
}

@Composable
fun ContactUsDialog(onDismiss: () -> Unit) {
    // The context is captured here because the clipboard and toast calls run later inside a click
    // handler, outside composition.
    val context = LocalContext.current
    val email = stringResource(R.string.settings_contact_email)
    // Copy email puts the address on the primary clipboard as plain text labelled "email",
    // replacing the previous clip, and shows a toast. It does not dismiss the dialog, so only
    // cancel, back or tapping outside closes it.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.settings_contact)) },
        text = {
            Column {
                Text(stringResource(R.string.settings_contact_modal_desc))
                Spacer(modifier = Modifier.height(12.dp))
                Text(stringResource(R.string.settings_contact_label), color = TextSecondary, fontSize = 13.sp)
                Text(
                    stringResource(R.string.settings_contact_email_label) + email,
                    fontWeight = FontWeight.Medium,
                )
            }
        },
        confirmButton = {
            TextButton(onClick = {
                val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboard.setPrimaryClip(ClipData.newPlainText("email", email))
                Toast.makeText(context, context.getString(R.string.settings_email_copied), Toast.LENGTH_SHORT).show()
            }) {
                Text(stringResource(R.string.settings_copy_email))
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(R.string.settings_cancel)) }
        },
    )
}

@Composable
fun UpdateDialog(info: UpdateInfo, onDismiss: () -> Unit, onDownload: () -> Unit) {
    // The version line and the description are both optional. The 8dp spacer is emitted only with
    // the description, so a missing version leaves a small gap at the top. onDownload does not
    // dismiss, so the caller decides whether the dialog stays open once a download starts.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.settings_update_title)) },
        text = {
            Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
                info.latestVersion?.let {
                    Text(stringResource(R.string.settings_about_version_format, it), fontWeight = FontWeight.Medium)
                }
                info.updateDesc?.let {
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(it)
                }
            }
        },
        confirmButton = {
            TextButton(onClick = onDownload) { Text(stringResource(R.string.settings_update_now)) }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(R.string.settings_update_later)) }
        },
    )
}
