package tv.prideto.player.logging

import android.util.Log
import org.json.JSONObject
import tv.prideto.player.api.ApiClient
import tv.prideto.player.storage.CredentialStore
import java.util.concurrent.Executors

/**
 * Writes each line to logcat and, once the store holds a screen id and token, sends it to the
 * server on a background thread. Sending never throws (ApiClient.sendLog swallows failures).
 */
class RemoteLogger(private val store: CredentialStore, private val apiClient: ApiClient) {
    private val executor = Executors.newSingleThreadExecutor()

    fun info(message: String, context: Map<String, String> = emptyMap()) = log("info", message, context)
    fun warn(message: String, context: Map<String, String> = emptyMap()) = log("warn", message, context)
    fun error(message: String, context: Map<String, String> = emptyMap()) = log("error", message, context)

    private fun log(level: String, message: String, context: Map<String, String>) {
        val line = if (context.isEmpty()) message else "$message $context"
        when (level) {
            "info" -> Log.i(TAG, line)
            "warn" -> Log.w(TAG, line)
            else -> Log.e(TAG, line)
        }
        // Read now, so a line logged just before a reset still goes out under the old screen.
        val screenId = store.getScreenId()
        val authToken = store.getAuthToken()
        if (screenId.isEmpty() || authToken.isEmpty()) return
        executor.execute { apiClient.sendLog(screenId, authToken, level, message, JSONObject(context)) }
    }

    private companion object {
        const val TAG = "PridetoPlayer"
    }
}
