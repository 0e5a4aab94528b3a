package app.network

import okhttp3.Headers

/**
 * A remote list response together with its headers.
 */
data class RemoteListResponseWithHeaders<out T>(
    val models: List<T>,
    val headers: Headers
)
