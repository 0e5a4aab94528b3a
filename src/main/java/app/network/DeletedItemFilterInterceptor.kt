/*
 * OkHttp interceptor that removes the is_first_sync_complete query parameter from every request.
 * It adds a Cydalio-Filter: active header when the supplied check allows ignoring deleted items
 * and that parameter read as false.
 */
package app.network

import okhttp3.Interceptor
import okhttp3.Response

class DeletedItemFilterInterceptor(
    private val canUserIgnoreDeletedItems: () -> Boolean
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val canFilterDeletions = canUserIgnoreDeletedItems()
        val originalRequest = chain.request()
        val originalUrl = originalRequest.url

        val firstSyncValue = originalUrl.queryParameter("is_first_sync_complete")
        val cleanedUrl = originalUrl.newBuilder()
            .removeAllQueryParameters("is_first_sync_complete")
            .build()

        val requestBuilder = originalRequest.newBuilder()
            .url(cleanedUrl)

        // Only a missing parameter skips the header. toBoolean is true only for "true" in any
        // case, so a value such as "no" also adds the header.
        if (canFilterDeletions && firstSyncValue?.toBoolean() == false) {
            requestBuilder.addHeader("Cydalio-Filter", "active")
        }

        return chain.proceed(requestBuilder.build())
    }
}
