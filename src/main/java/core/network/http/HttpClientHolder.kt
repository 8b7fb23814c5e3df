package core.network.http

import android.content.Context
import okhttp3.OkHttpClient

/**
 * The OkHttp client of the in-house request layer (RequestExecutor).
 */
object HttpClientHolder {
    @Volatile
    private var client: OkHttpClient? = null

    @JvmStatic
    fun init(client: OkHttpClient, context: Context) {
        this.client = client
    }

    @JvmStatic
    fun getClient(): OkHttpClient? = client
}
