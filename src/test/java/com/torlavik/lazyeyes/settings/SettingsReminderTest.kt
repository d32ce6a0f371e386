/*
 * Takes a logged-in VIP through the reminder. The first toggle asks for the notification
 * permission; a denial shows a toast and schedules nothing. Once granted, the toggle enables the
 * reminder with one alarm at 20:00. Picking 7 in the time dialog moves the alarm to 07:00.
 * Toggling off, and logging out, each disable it and clear the alarm. Alarms are read from
 * Robolectric's AlarmManager shadow.
 */
package com.torlavik.lazyeyes.settings

import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.AlarmManager
import android.content.pm.PackageManager.PERMISSION_DENIED
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performScrollTo
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.torlavik.lazyeyes.MainActivity
import com.torlavik.lazyeyes.R
import com.torlavik.lazyeyes.data.cloud.TokenStore
import com.torlavik.lazyeyes.data.legal.PrivacyConsentStore
import com.torlavik.lazyeyes.data.reminder.TrainingReminderStore
import com.torlavik.lazyeyes.data.service.SubscriptionService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

/** A member turns the daily reminder on (after the notification permission), moves its time, turns it off; logging out turns it off too. */
@RunWith(AndroidJUnit4::class)
class SettingsReminderTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private fun s(id: Int) = rule.activity.getString(id)
    private fun tap(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()

    @Test
    fun memberSchedulesMovesAndCancelsTheReminder() {
        PrivacyConsentStore.accept()
        TokenStore.save("token")
        SubscriptionService.updateVip(true, "monthly", 30)
        rule.onNodeWithText(s(R.string.nav_settings)).performClick()
        val alarms = shadowOf(rule.activity.getSystemService(AlarmManager::class.java))
        // Requires exactly one alarm, at hour:00 local time, due within the next 24 hours (1 ms to
        // 86,400,000 ms ahead).
        fun assertAlarmAt(hour: Int) {
            val at = Calendar.getInstance().apply { timeInMillis = alarms.scheduledAlarms.single().triggerAtTime }
            assertEquals(listOf(hour, 0), listOf(at[Calendar.HOUR_OF_DAY], at[Calendar.MINUTE]))
            assertTrue(at.timeInMillis - System.currentTimeMillis() in 1..86_400_000L)
        }
        val toggle = s(R.string.settings_daily_reminder)

        // The first tap only asks for POST_NOTIFICATIONS, which the test then denies by calling
        // the activity's result callback on the UI thread.
        tap(toggle)
        val asked = shadowOf(rule.activity).lastRequestedPermission
        assertEquals(listOf(POST_NOTIFICATIONS), asked.requestedPermissions.toList())
        rule.runOnUiThread {
            rule.activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PERMISSION_DENIED))
        }
        rule.waitForIdle()
        assertEquals(s(R.string.settings_reminder_permission_denied), ShadowToast.getTextOfLatestToast())
        assertFalse(TrainingReminderStore.isEnabled())
        assertTrue(alarms.scheduledAlarms.isEmpty())

        // With the permission granted, the toggle enables the reminder at the default 20:00.
        shadowOf(rule.activity.application).grantPermissions(POST_NOTIFICATIONS)
        tap(toggle)
        assertTrue(TrainingReminderStore.isEnabled())
        assertAlarmAt(20)

        tap("20:00")
        // Selects the time dialog's item described as "7 hours", then confirms.
        rule.onNodeWithContentDescription("7 hours").performClick()
        rule.onNodeWithText(s(R.string.settings_reminder_time_confirm)).performClick()
        assertEquals("07:00", TrainingReminderStore.time.value.format())
        assertAlarmAt(7)

        tap(toggle)
        assertFalse(TrainingReminderStore.isEnabled())
        assertTrue(alarms.scheduledAlarms.isEmpty())

        // Turned on again, and then logging out (clearing the token) must also disable it and
        // cancel the alarm.
        tap(toggle)
        TokenStore.clear()
        rule.waitForIdle()
        assertFalse(TrainingReminderStore.isEnabled())
        assertTrue(alarms.scheduledAlarms.isEmpty())
    }
}
