/*
 * Counts free game plays against a lifetime limit of three. It exposes the count as a StateFlow
 * for observers and stores it in SharedPreferences. init must run before the stored count is
 * loaded or written. Until then the count starts at zero, and tryConsume still grants plays but
 * saves nothing.
 */
package com.torlavik.lazyeyes.data.service

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object GameCountService {
    private const val PREF_NAME = "game_access"
    private const val KEY_USED_COUNT = "used_count"

    const val FREE_LIFETIME_LIMIT = 3

    @Volatile private var prefs: SharedPreferences? = null

    private val _usedCount = MutableStateFlow(0)
    val usedCount: StateFlow<Int> = _usedCount.asStateFlow()

    fun init(context: Context) {
        // This is double-checked locking: later calls return early, and the stored count is read
        // only once per process.
        if (prefs != null) return
        synchronized(this) {
            if (prefs == null) {
                prefs = context.applicationContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                _usedCount.value = prefs?.getInt(KEY_USED_COUNT, 0) ?: 0
            }
        }
    }

    /** 剩余免费游戏次数 */
    fun getRemainingGames(): Int = (FREE_LIFETIME_LIMIT - _usedCount.value).coerceAtLeast(0)

    fun hasFreeGamesRemaining(): Boolean = getRemainingGames() > 0

    /**
     * 尝试消耗一次游戏使用机会。
     * @return true 表示成功消耗（剩余机会减 1），false 表示额度已用完
     */
    fun tryConsume(): Boolean {
        // Example: a count of 2 becomes 3 and the call returns true; at 3 it returns false and
        // nothing changes.
        if (_usedCount.value >= FREE_LIFETIME_LIMIT) return false
        val newCount = _usedCount.value + 1
        _usedCount.value = newCount
        prefs?.edit()?.putInt(KEY_USED_COUNT, newCount)?.apply()
        return true
    }
}
