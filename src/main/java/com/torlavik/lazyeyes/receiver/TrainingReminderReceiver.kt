/*
 * Handles the reminder broadcast: it ignores any other action, sets up the reminder store, and
 * when reminders are enabled posts a notification and then schedules the next reminder, so each
 * delivered alarm arranges the following one.
 */
package com.torlavik.lazyeyes.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.torlavik.lazyeyes.data.reminder.TrainingReminderNotifier
import com.torlavik.lazyeyes.data.reminder.TrainingReminderScheduler
import com.torlavik.lazyeyes.data.reminder.TrainingReminderStore

class TrainingReminderReceiver : BroadcastReceiver() {

    companion object {
        const val ACTION_REMINDER = "com.torlavik.lazyeyes.action.TRAINING_REMINDER"
    }

    override fun onReceive(context: Context, intent: Intent?) {
        if (intent?.action != ACTION_REMINDER) {
            return
        }
        TrainingReminderStore.init(context.applicationContext)
        // Returning here when disabled also skips rescheduling, so the chain of reminders stops.
        if (!TrainingReminderStore.isEnabled()) {
            return
        }

        TrainingReminderNotifier.showReminder(context.applicationContext)
        TrainingReminderScheduler.schedule(context.applicationContext)
    }
}
