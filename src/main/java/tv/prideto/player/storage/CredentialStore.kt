package tv.prideto.player.storage

import android.content.Context

class CredentialStore(context: Context) {
    fun saveCredentials(screenId: String, authToken: String) {}
    fun getScreenId(): String = ""
    fun getAuthToken(): String = ""
    fun getDisplayUrl(): String = ""
    fun setDisplayUrl(url: String) {}
    fun getLastManifestVersion(): String = ""
    fun setLastManifestVersion(version: String) {}
    fun clearAll() {}
}
