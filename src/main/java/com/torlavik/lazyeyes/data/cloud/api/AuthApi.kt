package com.torlavik.lazyeyes.data.cloud.api

import com.torlavik.lazyeyes.data.cloud.CloudApiClient
import com.torlavik.lazyeyes.data.cloud.CloudResult
import com.torlavik.lazyeyes.data.cloud.model.AuthResult
import com.torlavik.lazyeyes.data.cloud.model.UserInfo
import org.json.JSONObject

/**
 * Auth-center cloud function API.
 */
object AuthApi {

    private const val PATH = "/auth-center"

    /** purpose: "register" | "reset" | "delete"; "delete" is sent with the token. */
    suspend fun sendEmailCode(email: String, purpose: String): CloudResult<Unit> {
        val body = mapOf(
            "action" to "sendEmailCode",
            "email" to email,
            "purpose" to purpose
        )
        return CloudApiClient.call(PATH, body, authRequired = purpose == "delete").map { }
    }

    suspend fun register(email: String, password: String, code: String): CloudResult<AuthResult> {
        val body = mapOf(
            "action" to "register",
            "email" to email,
            "password" to password,
            "code" to code
        )
        return CloudApiClient.call(PATH, body).map { data -> authResult(data) }
    }

    suspend fun login(email: String, password: String): CloudResult<AuthResult> {
        val body = mapOf(
            "action" to "login",
            "email" to email,
            "password" to password
        )
        return CloudApiClient.call(PATH, body).map { data -> authResult(data) }
    }

    suspend fun resetPassword(email: String, code: String, newPassword: String): CloudResult<Unit> {
        val body = mapOf(
            "action" to "resetPassword",
            "email" to email,
            "code" to code,
            "new_password" to newPassword
        )
        return CloudApiClient.call(PATH, body).map { }
    }

    suspend fun deleteAccount(code: String): CloudResult<Unit> {
        val body = mapOf(
            "action" to "deleteAccount",
            "code" to code
        )
        return CloudApiClient.call(PATH, body, authRequired = true).map { }
    }

    private fun authResult(data: JSONObject): AuthResult = AuthResult(
        token = data.optString("token"),
        userInfo = data.optJSONObject("user_info")?.let { UserInfo(it) }
    )
}
