/*
 * Renders the settings screen and ties it to shared login, subscription and reminder state. The
 * screen collects flows from AuthSession, SubscriptionService and TrainingReminderStore, derives a
 * VIP flag, and uses it to build the account card text and to gate the daily-reminder controls.
 * Turning the reminder on passes through a VIP check and, on Android 13 and later, a
 * notification-permission request before enableReminder creates the channel, saves the flag and
 * schedules. An update check runs silently once when the screen is composed and again with toasts
 * when tapped. Its result sets the row highlight and feeds the download dialog.
 */
package com.torlavik.lazyeyes.ui.settings

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccessTime
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.SystemUpdate
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.torlavik.lazyeyes.R
import com.torlavik.lazyeyes.data.cloud.AuthSession
import com.torlavik.lazyeyes.data.cloud.CloudResult
import com.torlavik.lazyeyes.data.cloud.api.UpdateApi
import com.torlavik.lazyeyes.data.cloud.model.UpdateInfo
import com.torlavik.lazyeyes.data.reminder.TrainingReminderNotifier
import com.torlavik.lazyeyes.data.reminder.TrainingReminderScheduler
import com.torlavik.lazyeyes.data.reminder.TrainingReminderStore
import com.torlavik.lazyeyes.data.service.SubscriptionService
import com.torlavik.lazyeyes.ui.common.TopRoundedShape
import com.torlavik.lazyeyes.ui.legal.LegalDocument
import com.torlavik.lazyeyes.ui.legal.LegalDocumentOpener
import com.torlavik.lazyeyes.ui.settings.components.ReminderTimePickerDialog
import com.torlavik.lazyeyes.ui.settings.components.AboutAppDialog
import com.torlavik.lazyeyes.ui.settings.components.ContactUsDialog
import com.torlavik.lazyeyes.ui.settings.components.UpdateDialog
import com.torlavik.lazyeyes.ui.settings.components.SettingsHeader
import com.torlavik.lazyeyes.ui.settings.components.SettingsActionItem
import com.torlavik.lazyeyes.ui.settings.components.SettingsGroupCard
import com.torlavik.lazyeyes.ui.settings.components.SettingsNavigationItem
import com.torlavik.lazyeyes.ui.settings.components.SettingsToggleItem
import com.torlavik.lazyeyes.ui.settings.components.SettingsValueItem
import com.torlavik.lazyeyes.ui.settings.components.UserAccountCard
import com.torlavik.lazyeyes.ui.theme.primaryBackground
import com.torlavik.lazyeyes.ui.theme.TextSecondary
import kotlinx.coroutines.launch

/**
 * Navigation is left to the caller through these callbacks, which do nothing by default. The
 * account card and the reminder toggle choose between the login and upgrade callbacks depending on
 * the login state.
 */
@Composable
fun SettingsScreen(
    modifier: Modifier = Modifier,
    onLoginClick: () -> Unit = {},
    onUpgradeClick: () -> Unit = {},
    onAccountClick: () -> Unit = {},
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Every check below compares with == true, so only a true value counts as logged in.
    val isLoggedIn by AuthSession.isLoggedIn.collectAsState()
    val email by AuthSession.email.collectAsState()
    val nickname by AuthSession.nickname.collectAsState()
    val subscriptionState by SubscriptionService.state.collectAsState()
    // VIP needs both a login and a VIP subscription, so subscription state left over after logout
    // never unlocks VIP features.
    val isVip = (isLoggedIn == true) && subscriptionState.isVip
    // Recomputed only when the context changes. A null versionName becomes an empty string, and
    // that string is both sent to the update API and shown in the update row.
    val appVersion = remember(context) { context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty() }

    var showAbout by remember { mutableStateOf(false) }
    var showContact by remember { mutableStateOf(false) }
    var showUpdateDialog by remember { mutableStateOf(false) }
    // Holds the most recent response that reported an update. The dialog below is only shown while
    // this is non-null.
    var updateInfo by remember { mutableStateOf<UpdateInfo?>(null) }
    var isCheckingUpdate by remember { mutableStateOf(false) }
    // Drives the highlight on the check-update row and is set by both the silent check and the
    // manual check.
    var hasUpdate by remember { mutableStateOf(false) }

    val reminderEnabled by TrainingReminderStore.enabled.collectAsState()
    val reminderTime by TrainingReminderStore.time.collectAsState()
    // The permission result comes back here rather than to the toggle. After a grant, the reminder
    // is enabled only if the user is still VIP. After a denial, a toast is shown and the reminder
    // stays off.
    val notificationPermissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission(),
    ) { granted ->
        if (granted) {
            if (isVip) enableReminder(context)
        } else {
            Toast.makeText(
                context,
                context.getString(R.string.settings_reminder_permission_denied),
                Toast.LENGTH_SHORT,
            ).show()
        }
    }
    // Opened from the reminder-time row, which only passes a click handler while the reminder is
    // active.
    var showTimePicker by remember { mutableStateOf(false) }

    // Confirming saves the new time. The reminder is rescheduled only when it is enabled, so the
    // new time takes effect at once, and no alarm is created while it is off.
    if (showTimePicker) {
        ReminderTimePickerDialog(
            initialHour = reminderTime.hour,
            initialMinute = reminderTime.minute,
            onDismiss = { showTimePicker = false },
            onConfirm = { hour, minute ->
                TrainingReminderStore.setTime(hour, minute)
                if (reminderEnabled) TrainingReminderScheduler.schedule(context)
            },
        )
    }

    // Re-runs on every change of the login value. A true value refreshes subscription data and any
    // other value clears it, and the cleared state then flows back into isVip.
    LaunchedEffect(isLoggedIn) {
        if (isLoggedIn == true) {
            SubscriptionService.refresh()
        } else {
            SubscriptionService.clear()
        }
    }
    // Keeps the rule that only VIP users have an active reminder. Losing VIP through logout or an
    // expired plan turns off the stored flag and cancels the scheduled reminder.
    LaunchedEffect(isVip, reminderEnabled) {
        if (!isVip && reminderEnabled) {
            TrainingReminderStore.setEnabled(false)
            TrainingReminderScheduler.cancel(context)
        }
    }

    // Runs once per composition of this screen with no user feedback. Only a successful response
    // updates hasUpdate and updateInfo, errors are ignored, and the dialog is never opened from
    // here.
    LaunchedEffect(Unit) {
        when (val result = UpdateApi.checkUpdate(appVersion)) {
            is CloudResult.Success -> {
                hasUpdate = result.data.hasUpdate
                if (hasUpdate) {
                    updateInfo = result.data
                }
            }
            else -> Unit
        }
    }

    if (showAbout) {
        AboutAppDialog(appVersion = appVersion, onDismiss = { showAbout = false })
    }
    if (showContact) {
        ContactUsDialog(onDismiss = { showContact = false })
    }
    // Both a stored update response and the visibility flag are needed before the dialog appears.
    updateInfo?.let { info ->
        if (showUpdateDialog) {
            UpdateDialog(
                info = info,
                onDismiss = { showUpdateDialog = false },
                onDownload = {
                    if (info.updateUrl.isNullOrBlank()) {
                        // With a missing or blank URL the dialog stays open and only a toast
                        // explains why.
                        Toast.makeText(context, context.getString(R.string.settings_no_download_url), Toast.LENGTH_SHORT).show()
                    } else {
                        // The download link goes to whatever app handles ACTION_VIEW for the URL,
                        // and the dialog closes after that.
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(info.updateUrl))
                        context.startActivity(intent)
                        showUpdateDialog = false
                    }
                },
            )
        }
    }

    // Manual update check; showLatestToast also reports "up to date" and error results.
    fun checkForUpdate(showLatestToast: Boolean) {
        // Returns early while a check is already running, so repeated taps do not start
        // overlapping requests.
        if (isCheckingUpdate) return
        scope.launch {
            isCheckingUpdate = true
            when (val result = UpdateApi.checkUpdate(appVersion)) {
                is CloudResult.Success -> {
                    // A false result also resets the highlight, but updateInfo keeps any earlier
                    // response because it is only replaced when an update exists.
                    hasUpdate = result.data.hasUpdate
                    if (result.data.hasUpdate) {
                        updateInfo = result.data
                        showUpdateDialog = true
                    } else if (showLatestToast) {
                        Toast.makeText(context, context.getString(R.string.settings_already_latest), Toast.LENGTH_SHORT).show()
                    }
                }
                is CloudResult.Error -> if (showLatestToast) {
                    Toast.makeText(
                        context,
                        if (result.code == 404) {
                            context.getString(R.string.settings_check_update_not_configured)
                        } else {
                            context.getString(R.string.settings_check_update_failed)
                        },
                        Toast.LENGTH_SHORT,
                    ).show()
                }
                is CloudResult.Failure -> if (showLatestToast) {
                    Toast.makeText(context, context.getString(R.string.settings_check_update_failed), Toast.LENGTH_SHORT).show()
                }
            }
            // Cleared after every branch of the when, so the next tap can start a new check.
            isCheckingUpdate = false
        }
    }

    // The header prefers the nickname, then the email, then the free-user label. For example, a
    // logged-in user with a blank nickname and the email a@b sees a@b, and a logged-out user sees
    // the free-user label even if an email is still stored.
    val headerText = when {
        isLoggedIn == true && !nickname.isNullOrBlank() -> nickname.orEmpty()
        isLoggedIn == true && !email.isNullOrBlank() -> email.orEmpty()
        else -> stringResource(R.string.settings_free_user)
    }
    val planLabel = planLabel(subscriptionState.planId)
    val subtitle = when {
        // Lifetime plans use a description that shows only the plan label, with no remaining-day
        // count.
        isVip && isLifetimePlan(subscriptionState.planId) -> stringResource(R.string.settings_vip_lifetime_desc, planLabel)
        // A missing remainingDays value is shown as 0 days.
        isVip -> stringResource(R.string.settings_vip_desc_format, planLabel, subscriptionState.remainingDays ?: 0)
        else -> stringResource(R.string.settings_upgrade_desc)
    }
    // VIP users see their plan label as the action, logged-in non-VIP users see an upgrade prompt,
    // and everyone else sees a login prompt.
    val actionText = when {
        isVip -> planLabel
        isLoggedIn == true -> stringResource(R.string.settings_upgrade_vip)
        else -> stringResource(R.string.settings_login_btn)
    }

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(primaryBackground),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // weight(1f) gives this column the height left over in the outer column and makes only
        // that part scroll.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            SettingsHeader()

            // The negative offset pulls this block 16dp up over the bottom of the header, and the
            // background is painted in the TopRoundedShape so its top edge lies over the header.
            Column(
                modifier = Modifier
                    .offset(y = (-16).dp)
                    .background(primaryBackground, TopRoundedShape(20f))
                    .padding(horizontal = 16.dp)
                    .padding(top = 16.dp, bottom = 24.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Tapping the card opens the account page for logged-in users, while the action
                // button leads to upgrade. Both go to login when the user is logged out.
                UserAccountCard(
                    isVip = isVip,
                    headerText = headerText,
                    subtitle = subtitle,
                    actionText = actionText,
                    onUse = { if (isLoggedIn == true) onAccountClick() else onLoginClick() },
                    onActionClick = { if (isLoggedIn == true) onUpgradeClick() else onLoginClick() },
                )

                Spacer(modifier = Modifier.height(16.dp))

                SettingsGroupCard {
                    SettingsToggleItem(
                        icon = Icons.Default.Notifications,
                        title = stringResource(R.string.settings_daily_reminder),
                        subtitle = stringResource(R.string.settings_daily_reminder_desc),
                        vipBadge = true,
                        checked = isVip && reminderEnabled,
                        onToggle = { enabled ->
                            if (enabled) {
                                // Non-VIP users get a toast and are sent to upgrade or login. The
                                // labelled return leaves the toggle handler without changing any
                                // reminder state.
                                if (!isVip) {
                                    Toast.makeText(
                                        context,
                                        context.getString(R.string.settings_reminder_vip_required),
                                        Toast.LENGTH_SHORT,
                                    ).show()
                                    if (isLoggedIn == true) onUpgradeClick() else onLoginClick()
                                    return@SettingsToggleItem
                                }
                                // Android 13+ needs the runtime notification permission before scheduling.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                                    ContextCompat.checkSelfPermission(
                                        context,
                                        Manifest.permission.POST_NOTIFICATIONS,
                                    ) != PackageManager.PERMISSION_GRANTED
                                ) {
                                    // Enabling continues in the launcher callback once the user
                                    // answers the permission dialog.
                                    notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                                } else {
                                    // Reached on Android versions below 13 or when the permission
                                    // is already granted.
                                    enableReminder(context)
                                }
                            } else {
                                // Turning the switch off clears the stored flag and cancels the
                                // schedule, in the same way as the VIP-loss effect.
                                TrainingReminderStore.setEnabled(false)
                                TrainingReminderScheduler.cancel(context)
                            }
                        },
                    )
                    SettingsNavigationItem(
                        icon = Icons.Default.AccessTime,
                        title = stringResource(R.string.settings_reminder_time),
                        subtitle = stringResource(R.string.settings_reminder_time_desc),
                        vipBadge = true,
                        value = reminderTime.format(),
                        isLast = false,
                        onClick = if (isVip && reminderEnabled) {
                            { showTimePicker = true }
                        } else {
                            null
                        },
                    )
                }

                Spacer(modifier = Modifier.height(16.dp))

                SettingsGroupCard {
                    SettingsActionItem(
                        icon = Icons.Default.Share,
                        title = stringResource(R.string.settings_share),
                        subtitle = stringResource(R.string.settings_share_desc),
                        actionLabel = stringResource(R.string.settings_share_action),
                        isLast = false,
                        onClick = { AppShareHelper.shareApp(context) },
                    )
                }

                Spacer(modifier = Modifier.height(16.dp))

                SettingsGroupCard {
                    SettingsNavigationItem(
                        icon = Icons.Default.Info,
                        title = stringResource(R.string.settings_about),
                        subtitle = stringResource(R.string.settings_about_desc),
                        onClick = { showAbout = true },
                    )
                    SettingsNavigationItem(
                        icon = Icons.Default.Lock,
                        title = stringResource(R.string.settings_user_agreement),
                        subtitle = stringResource(R.string.settings_user_agreement_desc),
                        onClick = { LegalDocumentOpener.open(context, LegalDocument.Terms) },
                    )
                    SettingsNavigationItem(
                        icon = Icons.Default.Lock,
                        title = stringResource(R.string.settings_privacy),
                        subtitle = stringResource(R.string.settings_privacy_desc),
                        onClick = { LegalDocumentOpener.open(context, LegalDocument.Privacy) },
                    )
                    SettingsNavigationItem(
                        icon = Icons.Default.Email,
                        title = stringResource(R.string.settings_contact),
                        subtitle = stringResource(R.string.settings_contact_desc),
                        onClick = { showContact = true },
                    )
                    // Shows the installed version and is highlighted when either update check last
                    // reported an update.
                    SettingsValueItem(
                        icon = Icons.Default.SystemUpdate,
                        title = stringResource(R.string.settings_check_update),
                        subtitle = stringResource(R.string.settings_check_update_desc),
                        value = appVersion,
                        highlight = hasUpdate,
                        isLast = false,
                        onClick = { checkForUpdate(showLatestToast = true) },
                    )
                }

                Spacer(modifier = Modifier.height(16.dp))

                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 8.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        stringResource(R.string.settings_icp_footer),
                        color = TextSecondary,
                        fontSize = 11.sp,
                        textAlign = TextAlign.Center,
                    )
                }
            }
        }
    }
}

/**
 * Called from the toggle when no permission request is needed and from the permission callback
 * after a grant. The channel is created first, then the enabled flag is saved, and then the
 * reminder is scheduled.
 */
private fun enableReminder(context: Context) {
    TrainingReminderNotifier.ensureChannel(context)
    TrainingReminderStore.setEnabled(true)
    TrainingReminderScheduler.schedule(context)
}
