/*
 * Wraps the device's JSON-over-HTTP calls to the signage server: registering a screen, checking
 * its status, polling for pairing, fetching its manifest, and sending heartbeats and logs. Each
 * public method builds a URL from API_BASE and passes it to request, which runs the call
 * synchronously on the shared OkHttp client. The response then goes to parse, which turns the body
 * into a JSONObject and maps error statuses to ApiError. The method then copies fields into a
 * small result class. Calls block the calling thread up to the timeouts, and every call except
 * registration carries the auth token as the t query parameter.
 */
package tv.prideto.player.api

import android.content.Context
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException
import java.util.concurrent.TimeUnit

class ApiClient(private val context: Context) {

    companion object {
        // The server setting, read on each use: Java system property prideto.server.
        val API_BASE: String get() = System.getProperty("prideto.server", "https://app.signage-player.example")
    }

    /**
     * There is one client per ApiClient instance, with connect, read and write each capped at 15
     * seconds. A stalled server therefore ends in an IOException and then in NETWORK_ERROR.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .writeTimeout(15, TimeUnit.SECONDS)
        .build()

    private val JSON = "application/json; charset=utf-8".toMediaType()

    data class ScreenStatusResult(
        val ok: Boolean,
        val exists: Boolean,
        val screenId: String?,
        val status: String?,
        val paired: Boolean?
    )

    data class RegisterResult(
        val screenId: String,
        val authToken: String,
        val pairingCode: String,
        val status: String
    )

    data class PairingResult(
        val paired: Boolean,
        val pairingCode: String?,
        val screenId: String?,
        val displayUrl: String?,
        val displayMode: String?
    )

    data class ManifestResult(
        val ok: Boolean,
        val manifest: JSONObject?
    )

    data class HeartbeatResult(
        val ok: Boolean,
        val commands: List<String>
    )

    /**
     * Safely extract a nullable string from JSONObject; missing keys and JSON null give null.
     */
    private fun JSONObject.optNullableString(key: String): String? {
        return if (has(key) && !isNull(key)) getString(key) else null
    }

    private fun request(method: String, url: String, body: JSONObject? = null): JSONObject {
        val requestBuilder = Request.Builder()
            .url(url)
            .header("Content-Type", "application/json")
            .header("Cache-Control", "no-store")

        if (method == "GET") {
            requestBuilder.get()
        } else if (method == "POST") {
            // A POST with no body sends an empty JSON object rather than no content.
            val requestBody = (body?.toString() ?: "{}").toRequestBody(JSON)
            requestBuilder.post(requestBody)
        }
        val request = requestBuilder.build()

        try {
            val response = client.newCall(request).execute()
            // use closes the response once parse has read the body, both on success and when parse
            // throws ApiError.
            return response.use { parse(it) }
        } catch (e: IOException) {
            // Connection, timeout and read failures become an ApiError with status 0 and code
            // NETWORK_ERROR, keeping the exception message when there is one.
            throw ApiError(e.message ?: "Network error", 0, "NETWORK_ERROR")
        }
    }

    private fun parse(response: Response): JSONObject {
        // The body is parsed before the status is checked. A non-JSON error page, such as an HTML
        // 502, therefore raises PARSE_ERROR with that status rather than SERVER_ERROR. A missing
        // body is treated as an empty object.
        val text = response.body?.string() ?: "{}"
        val data = try {
            JSONObject(text)
        } catch (e: Exception) {
            throw ApiError("Invalid JSON response", response.code, "PARSE_ERROR")
        }

        // Only 401, 403, 404 and 5xx throw. Any other status, including 400 or 429, returns its
        // parsed body as if it succeeded, so callers see it only through their ok fields. Messages
        // come from the error object's message when present, and only 401 also takes the server's
        // code.
        when (response.code) {
            401 -> {
                val err = data.optJSONObject("error")
                throw ApiError(
                    err?.optString("message", "Unauthorized") ?: "Unauthorized",
                    401,
                    err?.optString("code", "UNAUTHORIZED_SCREEN") ?: "UNAUTHORIZED_SCREEN"
                )
            }
            403 -> {
                val err = data.optJSONObject("error")
                throw ApiError(
                    err?.optString("message", "Forbidden") ?: "Forbidden",
                    403,
                    "FORBIDDEN"
                )
            }
            404 -> {
                val err = data.optJSONObject("error")
                throw ApiError(
                    err?.optString("message", "Not Found") ?: "Not Found",
                    404,
                    "NOT_FOUND"
                )
            }
            in 500..599 -> {
                val err = data.optJSONObject("error")
                throw ApiError(
                    err?.optString("message", "Server Error") ?: "Server Error",
                    response.code,
                    "SERVER_ERROR"
                )
            }
        }

        return data
    }

    fun checkScreenStatus(authToken: String): ScreenStatusResult {
        val url = "$API_BASE/api/device/screen-status?t=$authToken"
        val data = request("GET", url)
        // Missing booleans read as false through optBoolean. paired stays null when absent, so
        // callers can tell unknown from false.
        return ScreenStatusResult(
            ok = data.optBoolean("ok"),
            exists = data.optBoolean("exists"),
            screenId = data.optNullableString("screenId"),
            status = data.optNullableString("status"),
            paired = if (data.has("paired") && !data.isNull("paired")) data.getBoolean("paired") else null
        )
    }

    fun fetchManifest(screenId: String, authToken: String): ManifestResult {
        val url = "$API_BASE/display/$screenId/manifest?t=$authToken"
        val data = request("GET", url)
        return ManifestResult(
            ok = data.optBoolean("ok"),
            manifest = data.optJSONObject("manifest")
        )
    }

    fun pollPairing(authToken: String): PairingResult {
        val url = "$API_BASE/api/device/poll-pairing?t=$authToken"
        val data = request("GET", url)
        // A false or absent ok fails with status 0, unlike HTTP failures, which keep their status.
        if (!data.optBoolean("ok")) {
            throw ApiError("Poll pairing failed", 0, "POLL_FAILED")
        }
        return PairingResult(
            paired = data.optBoolean("paired"),
            pairingCode = data.optNullableString("pairingCode"),
            screenId = data.optNullableString("screenId"),
            displayUrl = data.optNullableString("displayUrl"),
            displayMode = data.optNullableString("displayMode")
        )
    }

    fun registerScreen(): RegisterResult {
        val deviceInfo = DeviceInfo.build(context)
        val url = "$API_BASE/api/device/register"
        val body = JSONObject().apply {
            put("name", "Signage Player")
            put("orientation", "landscape")
            put("deviceInfo", deviceInfo)
        }
        val data = request("POST", url, body)
        if (!data.optBoolean("ok") || !data.has("screen")) {
            throw ApiError("Registration failed", 0, "REGISTRATION_FAILED")
        }
        // getString throws JSONException if id, auth_token or pairing_code is missing from the
        // screen object. Only status has a fallback, unpaired.
        val screen = data.getJSONObject("screen")
        return RegisterResult(
            screenId = screen.getString("id"),
            authToken = screen.getString("auth_token"),
            pairingCode = screen.getString("pairing_code"),
            status = screen.optString("status", "unpaired")
        )
    }

    fun sendHeartbeat(screenId: String, authToken: String, heartbeatData: JSONObject): HeartbeatResult {
        // This writes into the caller's own object, so the passed heartbeatData is changed and any
        // existing deviceInfo key is replaced.
        heartbeatData.put("deviceInfo", DeviceInfo.build(context))

        val url = "$API_BASE/api/device/$screenId/heartbeat?t=$authToken"
        val data = request("POST", url, heartbeatData)

        // A missing commands array gives an empty list. The heartbeat's ok flag is reported
        // separately, so an empty list alone does not mean failure.
        val commands = mutableListOf<String>()
        val commandsArray = data.optJSONArray("commands")
        if (commandsArray != null) {
            for (i in 0 until commandsArray.length()) {
                commands.add(commandsArray.getString(i))
            }
        }
        return HeartbeatResult(data.optBoolean("ok"), commands)
    }
    
    /**
     * Sends a log entry to the remote server.
     * Unlike other API methods, failures are silently swallowed.
     */
    fun sendLog(screenId: String, authToken: String, level: String, message: String, logContext: JSONObject = JSONObject()) {
        try {
            val url = "$API_BASE/api/device/$screenId/logs?t=$authToken"
            val body = JSONObject().apply {
                put("level", level)
                put("message", message)
                put("context", logContext)
            }
            request("POST", url, body)
        } catch (e: Exception) {
            // Logging failures are ignored
        }
    }
}
