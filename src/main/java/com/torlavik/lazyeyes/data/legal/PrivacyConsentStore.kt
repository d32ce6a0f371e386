package com.torlavik.lazyeyes.data.legal

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Remembers whether the user agreed to the privacy policy, persisted in SharedPreferences.
 */
object PrivacyConsentStore {
    private const val PREF_NAME = "privacy_consent"
    private const val KEY_ACCEPTED = "accepted"

    private var prefs: SharedPreferences? = null

    private val _hasAccepted = MutableStateFlow(false)
    val hasAccepted: StateFlow<Boolean> = _hasAccepted.asStateFlow()

    fun init(context: Context) {
        val p = context.applicationContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        prefs = p
        _hasAccepted.value = p.getBoolean(KEY_ACCEPTED, false)
    }

    fun accept() {
        _hasAccepted.value = true
        prefs?.edit()?.putBoolean(KEY_ACCEPTED, true)?.apply()
    }
}
