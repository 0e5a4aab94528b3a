package diagnostics

import okhttp3.OkHttpClient

class HttpClientConfigurer {
    /**
     * The builder is returned untouched, so clients configured through here keep OkHttp's
     * defaults.
     */
    fun configure(builder: OkHttpClient.Builder) {
        // No-op: the builder is left unchanged
    }
}
