package com.torlavik.lazyeyes.data.cloud

import android.content.Context
import android.content.SharedPreferences

import com.torlavik.lazyeyes.data.service.SubscriptionService

import org.json.JSONObject

/**
 * Authentication token persistent storage.
 * Uses a dedicated SharedPreferences file ("cloud_auth").
 */
object TokenStore {

    private const val PREF_NAME = "cloud_auth"
    private const val KEY_TOKEN = "token"
    private const val KEY_EMAIL = "email"
    private const val KEY_USER_INFO = "user_info"

    /**
     * Written once under the lock and read without it; volatile makes the assignment visible to
     * other threads.
     */
    @Volatile
    private var prefs: SharedPreferences? = null

    /** Must be called before the store is used; later calls are ignored. */
    fun init(context: Context) {
        if (prefs == null) {
            synchronized(this) {
                if (prefs == null) {
                    // The application context is held so a passed Activity is not retained by this
                    // singleton.
                    prefs = context.applicationContext
                        .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                }
            }
        }
    }

    /** Synchronously read the token. Returns null if not logged in or not initialized. */
    fun getToken(): String? = prefs?.getString(KEY_TOKEN, null)

    /** Read the saved email, or null. */
    fun getEmail(): String? = prefs?.getString(KEY_EMAIL, null)

    /**
     * Read the nickname from the cached user info JSON.
     * Returns null if user info not cached or nickname not set.
     */
    fun getNickname(): String? {
        // optString yields an empty string for a missing key, so empty is treated as unset.
        return getUserInfo()?.optString("nickname")?.takeIf { it.isNotEmpty() }
    }

    /**
     * Read the cached user info as a JSONObject.
     * Returns null if nothing is cached or the stored JSON can't be parsed.
     */
    fun getUserInfo(): JSONObject? {
        val raw = prefs?.getString(KEY_USER_INFO, null) ?: return null
        // Corrupt JSON in storage returns null instead of throwing to the caller.
        return runCatching { JSONObject(raw) }.getOrNull()
    }

    /** Whether a non-empty token is stored. */
    fun isLoggedIn(): Boolean = !getToken().isNullOrEmpty()

    /** Save auth data; email and user info are only written when given. */
    fun save(token: String, email: String? = null, userInfo: JSONObject? = null) {
        // If init was never called the write is skipped silently, but the session is still
        // refreshed.
        prefs?.edit()?.apply {
            putString(KEY_TOKEN, token)
            if (email != null) putString(KEY_EMAIL, email)
            if (userInfo != null) putString(KEY_USER_INFO, userInfo.toString())
            apply()
        }
        AuthSession.refresh()
    }

    /** Clear token only if the given email matches the stored one. */
    fun clearIfEmailMatches(email: String) {
        // Compared trimmed and lowercased on both sides; with no stored email nothing is cleared.
        val stored = getEmail()?.trim()?.lowercase()
        if (stored == email.trim().lowercase()) {
            clear()
        }
    }

    /** Clear all stored auth data (logout). */
    fun clear() {
        // Clears token, email and user info together, since the file holds only auth data.
        prefs?.edit()?.clear()?.apply()
        AuthSession.refresh()
        // Clear cached subscription as well
        SubscriptionService.clear()
    }
}
