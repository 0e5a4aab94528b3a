/*
 * Builds the JSON and HTTP setup for calls to an OSC camera. createMoshi returns a Moshi instance
 * that tries the custom OSC model adapters before the reflective Kotlin adapters. configureClient
 * derives an OkHttp client from a given one, adding JSON headers and full body logging.
 */
package app.network.osc

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import app.network.osc.adapters.ApiLevelJsonAdapter
import app.network.osc.adapters.FileInfoJsonAdapter
import app.network.osc.adapters.FileTypeJsonAdapter
import app.network.osc.adapters.OptionNameJsonAdapter
import app.network.osc.adapters.ResultStateJsonAdapter
import java.lang.reflect.Type
import net.cydalio.osc.network.models.ApiLevel
import net.cydalio.osc.network.models.FileInfo
import net.cydalio.osc.network.models.FileType
import net.cydalio.osc.network.models.OptionName
import net.cydalio.osc.network.models.Result
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

object ApiClientConfig {
    // Custom adapters for the OSC model types; other types fall through to the next factory.
    private fun adapterFactory(): JsonAdapter.Factory {
        // Matching is by exact Type equality and ignores annotations, so a parameterized type such
        // as Result<Session> is not matched here even though Result.State is.
        return JsonAdapter.Factory { type, _, _ ->
            when (type) {
                Result.State::class.java -> ResultStateJsonAdapter()
                ApiLevel::class.java -> ApiLevelJsonAdapter()
                FileType::class.java -> FileTypeJsonAdapter()
                OptionName::class.java -> OptionNameJsonAdapter()
                FileInfo::class.java -> FileInfoJsonAdapter()
                else -> null
            }
        }
    }

    fun configureClient(okHttpClient: OkHttpClient): OkHttpClient {
        // newBuilder leaves the passed client unchanged and returns a new client that shares its
        // connection pool and dispatcher.
        return okHttpClient.newBuilder()
            .addInterceptor(HeaderInterceptor())
            .addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))
            .build()
    }

    fun createMoshi(): Moshi {
        // add places this factory ahead of Moshi's built-in adapters, while addLast puts the
        // reflective Kotlin factory after them, so the custom adapters win for the listed types.
        return Moshi.Builder()
            .add(adapterFactory())
            .addLast(KotlinJsonAdapterFactory())
            .build()
    }

    private class HeaderInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
            // addHeader appends, so any header of the same name already on the request is kept
            // alongside these.
            val request = chain.request()
                .newBuilder()
                .addHeader("Content-Type", "application/json;charset=utf-8")
                .addHeader("Accept", "application/json")
                .build()
            return chain.proceed(request)
        }
    }
}
