/*
 * Asks the update-center cloud endpoint about updates by sending the action with the current
 * version and platform. It passes no authRequired and maps the returned data through
 * UpdateInfo.from.
 */
package com.torlavik.lazyeyes.data.cloud.api

import com.torlavik.lazyeyes.data.cloud.CloudApiClient
import com.torlavik.lazyeyes.data.cloud.CloudResult
import com.torlavik.lazyeyes.data.cloud.model.UpdateInfo

/**
 * Update-center cloud function API.
 */
object UpdateApi {

    suspend fun checkUpdate(currentVersion: String, platform: String = "android"): CloudResult<UpdateInfo> {
        val body = mapOf(
            "action" to "checkUpdate",
            "current_version" to currentVersion,
            "platform" to platform
        )
        return CloudApiClient.call("/update-center", body).map { data ->
            UpdateInfo.from(data)
        }
    }
}
