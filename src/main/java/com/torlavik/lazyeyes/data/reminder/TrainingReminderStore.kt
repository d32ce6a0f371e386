package com.torlavik.lazyeyes.data.reminder

import android.content.Context
import android.content.SharedPreferences
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** 每日训练提醒时间（24 小时制）。 */
data class ReminderTime(val hour: Int, val minute: Int) {
    fun format(): String = String.format(Locale.US, "%02d:%02d", hour, minute)
}

/**
 * Daily reminder switch and time, persisted in SharedPreferences. Until init runs, values live only
 * in memory (off, 20:00).
 */
object TrainingReminderStore {
    private const val PREF_NAME = "training_reminder"
    private const val KEY_ENABLED = "enabled"
    private const val KEY_HOUR = "hour"
    private const val KEY_MINUTE = "minute"
    private const val DEFAULT_HOUR = 20
    private const val DEFAULT_MINUTE = 0

    @Volatile private var prefs: SharedPreferences? = null

    private val _enabled = MutableStateFlow(false)
    val enabled: StateFlow<Boolean> = _enabled.asStateFlow()

    private val _time = MutableStateFlow(ReminderTime(DEFAULT_HOUR, DEFAULT_MINUTE))
    val time: StateFlow<ReminderTime> = _time.asStateFlow()

    fun init(context: Context) {
        if (prefs != null) return
        synchronized(this) {
            if (prefs == null) {
                val p = context.applicationContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                _enabled.value = p.getBoolean(KEY_ENABLED, false)
                _time.value = ReminderTime(
                    p.getInt(KEY_HOUR, DEFAULT_HOUR),
                    p.getInt(KEY_MINUTE, DEFAULT_MINUTE),
                )
                prefs = p
            }
        }
    }

    fun isEnabled(): Boolean = _enabled.value

    fun setEnabled(enabled: Boolean) {
        _enabled.value = enabled
        prefs?.edit()?.putBoolean(KEY_ENABLED, enabled)?.apply()
    }

    fun setTime(hour: Int, minute: Int) {
        _time.value = ReminderTime(hour, minute)
        prefs?.edit()?.putInt(KEY_HOUR, hour)?.putInt(KEY_MINUTE, minute)?.apply()
    }
}
