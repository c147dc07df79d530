package tv.prideto.player.logging

import tv.prideto.player.api.ApiClient
import tv.prideto.player.storage.CredentialStore

class RemoteLogger(private val store: CredentialStore, private val apiClient: ApiClient) {
    fun info(message: String, context: Map<String, String> = emptyMap()) {}
    fun warn(message: String, context: Map<String, String> = emptyMap()) {}
    fun error(message: String, context: Map<String, String> = emptyMap()) {}
}
