package com.torlavik.lazyeyes.data.cloud

import android.content.Context
import com.torlavik.lazyeyes.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Backend client: POSTs a body map as JSON to [baseUrl] + path and reads a JSON object back.
 */
object CloudApiClient {

    /** Read from R.string.cloud_base_url by [init]; tests may point it elsewhere. */
    @Volatile
    var baseUrl: String = ""

    fun init(context: Context) {
        baseUrl = context.getString(R.string.cloud_base_url).trimEnd('/')
    }

    suspend fun call(path: String, body: Map<String, Any?>, authRequired: Boolean = false): CloudResult<JSONObject> {
        val token = if (authRequired) {
            TokenStore.getToken()?.takeIf { it.isNotEmpty() } ?: return CloudResult.Error(401, "未登录")
        } else null
        return withContext(Dispatchers.IO) {
            var conn: HttpURLConnection? = null
            try {
                conn = (URL(baseUrl + path).openConnection() as HttpURLConnection).apply {
                    requestMethod = "POST"
                    connectTimeout = 10_000
                    readTimeout = 15_000
                    doOutput = true
                    setRequestProperty("Content-Type", "application/json; charset=utf-8")
                    setRequestProperty("Accept", "application/json")
                    if (token != null) setRequestProperty("Authorization", "Bearer $token")
                }
                conn.outputStream.use { it.write(JSONObject(body).toString().toByteArray(Charsets.UTF_8)) }
                val status = conn.responseCode
                val text = (if (status in 200..299) conn.inputStream else conn.errorStream)
                    ?.use { it.readBytes().toString(Charsets.UTF_8) }.orEmpty()
                if (status in 200..299) {
                    CloudResult.Success(JSONObject(text))
                } else {
                    val message = runCatching { JSONObject(text).optString("message") }.getOrNull()
                    CloudResult.Error(status, message?.takeIf { it.isNotEmpty() } ?: "请求失败（$status）")
                }
            } catch (e: IOException) {
                CloudResult.Failure(e)
            } catch (e: JSONException) {
                CloudResult.Failure(e)
            } finally {
                conn?.disconnect()
            }
        }
    }
}
