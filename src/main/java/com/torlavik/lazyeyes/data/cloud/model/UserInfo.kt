/*
 * Wraps a raw JSON user object; email is null when absent or empty.
 */
package com.torlavik.lazyeyes.data.cloud.model

import org.json.JSONObject

data class UserInfo(
    val raw: JSONObject,
) {
    val email: String? get() = raw.optString("email").takeIf { it.isNotEmpty() }
}
