/*
 * Each setter writes one key through apply(), so the new value can be read back from this store at
 * once while the disk write finishes in the background. Getters turn a missing key into an empty
 * string, which callers can test with isEmpty().
 */
package tv.prideto.player.storage

import android.content.Context

/**
 * The screen's credentials, paired display URL and last manifest version, kept in
 * SharedPreferences so a restart resumes. Absent values read as "".
 */
class CredentialStore(context: Context) {
    private val prefs = context.getSharedPreferences("prideto_credentials", Context.MODE_PRIVATE)

    fun saveCredentials(screenId: String, authToken: String) {
        prefs.edit().putString(KEY_SCREEN_ID, screenId).putString(KEY_AUTH_TOKEN, authToken).apply()
    }

    fun getScreenId(): String = prefs.getString(KEY_SCREEN_ID, "") ?: ""
    fun getAuthToken(): String = prefs.getString(KEY_AUTH_TOKEN, "") ?: ""
    fun getDisplayUrl(): String = prefs.getString(KEY_DISPLAY_URL, "") ?: ""
    fun setDisplayUrl(url: String) {
        prefs.edit().putString(KEY_DISPLAY_URL, url).apply()
    }
    fun getLastManifestVersion(): String = prefs.getString(KEY_MANIFEST_VERSION, "") ?: ""
    fun setLastManifestVersion(version: String) {
        prefs.edit().putString(KEY_MANIFEST_VERSION, version).apply()
    }

    /**
     * Removes every key in the file, not only the credentials, so the display URL and last
     * manifest version also read as empty afterwards.
     */
    fun clearAll() {
        prefs.edit().clear().apply()
    }

    private companion object {
        const val KEY_SCREEN_ID = "screen_id"
        const val KEY_AUTH_TOKEN = "auth_token"
        const val KEY_DISPLAY_URL = "display_url"
        const val KEY_MANIFEST_VERSION = "last_manifest_version"
    }
}
