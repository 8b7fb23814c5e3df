package app.network

import okhttp3.OkHttpClient

/**
 * Hands out builders for the app's OkHttp client; a builder made after [applyClient] shares the
 * applied client's connection pool and dispatcher.
 */
object HttpClientFactory {
    @Volatile
    var client: OkHttpClient? = null
        private set

    fun newBuilder(): OkHttpClient.Builder = client?.newBuilder() ?: OkHttpClient.Builder()

    fun applyClient(client: OkHttpClient) {
        this.client = client
    }
}
