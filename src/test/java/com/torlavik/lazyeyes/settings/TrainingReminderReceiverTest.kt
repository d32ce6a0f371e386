package com.torlavik.lazyeyes.settings

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.torlavik.lazyeyes.MainActivity
import com.torlavik.lazyeyes.R
import com.torlavik.lazyeyes.data.reminder.TrainingReminderScheduler
import com.torlavik.lazyeyes.data.reminder.TrainingReminderStore
import com.torlavik.lazyeyes.receiver.TrainingReminderReceiver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** The alarm's broadcast posts the reminder and schedules the next; disabled or other actions do nothing. */
@RunWith(AndroidJUnit4::class)
class TrainingReminderReceiverTest {
    @Test
    fun alarmPostsNotificationAndReschedules() {
        val ctx = ApplicationProvider.getApplicationContext<Context>()
        val alarms = shadowOf(ctx.getSystemService(AlarmManager::class.java))
        val manager = ctx.getSystemService(NotificationManager::class.java)!!
        val notes = shadowOf(manager)
        TrainingReminderStore.init(ctx)
        TrainingReminderStore.setEnabled(true)
        TrainingReminderScheduler.schedule(ctx)

        alarms.fireAlarm(alarms.peekNextScheduledAlarm())
        shadowOf(Looper.getMainLooper()).idle()
        val n = notes.allNotifications.single()
        assertEquals(ctx.getString(R.string.settings_reminder_notification_title), n.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(MainActivity::class.java.name, shadowOf(n.contentIntent).savedIntent.component!!.className)
        assertEquals(1, alarms.scheduledAlarms.size)

        manager.cancelAll()
        TrainingReminderScheduler.cancel(ctx)
        TrainingReminderReceiver().onReceive(ctx, Intent("other"))
        TrainingReminderStore.setEnabled(false)
        TrainingReminderReceiver().onReceive(ctx, Intent(TrainingReminderReceiver.ACTION_REMINDER))
        assertTrue(notes.allNotifications.isEmpty() && alarms.scheduledAlarms.isEmpty())
    }
}
