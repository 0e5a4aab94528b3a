/*
 * Helpers for the network layer: retry scheduling with growing delays, URL building for requests,
 * reading Retrofit responses, and mapping Priority to the numeric priority used by the delayed
 * queue.
 */
package app.network

import android.net.Uri
import app.sync2.Body
import app.widgets.GeometryMath
import java.net.MalformedURLException
import java.net.URL
import kotlin.math.min
import net.cydalio.app.networking.Priority
import net.cydalio.logger.Lumber
import okhttp3.Request
import retrofit2.Response

fun <T : Backoffable> Body<T>.tryBackoff(
    backoffable: T,
    priority: Priority,
    maxNumberOfTimesBackoffable: Int,
    dropAtLimit: Boolean
): Boolean {
    val numberOfTimesBackedOff = backoffable.numberOfTimesBackedOff

    // The request is requeued while under the limit, or always when dropAtLimit is false. The
    // count is capped at the maximum, so with max 5 a count of 5 stays 5 and the delay stops
    // growing.
    if (numberOfTimesBackedOff < maxNumberOfTimesBackoffable || !dropAtLimit) {
        val newNumberOfTimesBackoffable = min(numberOfTimesBackedOff + 1, maxNumberOfTimesBackoffable)

        backoffable.numberOfTimesBackedOff = newNumberOfTimesBackoffable

        val delay = GeometryMath.getRetryDelayMillis(newNumberOfTimesBackoffable)

        addDelayed(backoffable, priority.toNetworkCallListPriority(), delay)
    } else {
        Lumber.logger.logWarning("Dropping out: $backoffable as it got backed off max times")
        return false
    }

    return true
}

fun buildRequest(urlString: String): Request {
    return Request.Builder()
        .url(buildEncodedUrl(urlString))
        .build()
}

private fun buildEncodedUrl(urlString: String): URL {
    try {
        // Only the last segment is encoded, keeping the escapes it already has; e.g. "a/b c" and
        // "a/b%20c" both become "a/b%20c".
        val folderPathEndChar = urlString.lastIndexOf('/')
        val path = urlString.substring(0, folderPathEndChar + 1)
        val encodedId = Uri.encode(urlString.substring(folderPathEndChar + 1), "%")
        return URL(path + encodedId)
    } catch (e: MalformedURLException) {
        throw RuntimeException(e.message)
    }
}

/**
 * Reads the error body only for unsuccessful responses. An OkHttp body can be read only once, so a
 * later read will not return this text again.
 */
fun Response<*>.errorBodyString(): String? =
    if (!isSuccessful) errorBody()?.string() else null

fun Response<*>.getRequestUrl(): String =
    raw().request.url.toString()

/**
 * Maps the five priorities onto -2 to 2, in the same order from minimum to maximum.
 */
fun Priority.toNetworkCallListPriority() = when(this) {
    Priority.MINIMUM_PRIORITY -> -2
    Priority.LOW_PRIORITY -> -1
    Priority.DEFAULT_PRIORITY -> 0
    Priority.HIGH_PRIORITY -> 1
    Priority.MAXIMUM_PRIORITY -> 2
}
