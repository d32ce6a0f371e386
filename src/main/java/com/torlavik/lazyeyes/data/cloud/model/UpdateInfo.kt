/*
 * Carries an app update check result parsed from a JSONObject by from.
 */
package com.torlavik.lazyeyes.data.cloud.model

import org.json.JSONObject

/**
 * 版本更新信息
 */
data class UpdateInfo(
    val hasUpdate: Boolean,
    val latestVersion: String?,
    val updateDesc: String?,
    val updateUrl: String?,
    val forceUpdate: Boolean
) {
    companion object {
        fun from(json: JSONObject): UpdateInfo {
            // Both flags default to false when missing, so a reply without has_update reads as no
            // update; an empty version, description or URL becomes null.
            return UpdateInfo(
                hasUpdate = json.optBoolean("has_update", false),
                latestVersion = json.optString("latest_version").takeIf { it.isNotEmpty() },
                updateDesc = json.optString("update_desc").takeIf { it.isNotEmpty() },
                updateUrl = json.optString("update_url").takeIf { it.isNotEmpty() },
                forceUpdate = json.optBoolean("force_update", false)
            )
        }
    }
}
