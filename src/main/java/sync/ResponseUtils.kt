package sync

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormatter
import org.json.JSONObject
import retrofit2.Response

/**
 * Null when neither the Authorization nor the user token header was on the request.
 */
fun Response<*>.getAuthorizationToken(): String? = this.readAuthorizationHeader()

// The error body can be read only once, so the caller passes in the text it has read.
fun Response<*>.getRetryAfter(isoDateTimeFormatter: DateTimeFormatter, errorBody: String?): DateTime =
    this.parseRetryAfter(isoDateTimeFormatter, errorBody)

// Falls back to the user token header when the request carried no Authorization header.
private fun Response<*>.readAuthorizationHeader(): String? {
    return this.raw().request.headers.get("Authorization") ?:
            this.raw().request.headers.get("Cydalio-User-Token")
}

// Reads the retry time from the error body's `request_retry_after` field, falling back to the
// `X-RateLimit-Reset` header, and parses it with the given ISO date time formatter.
private fun Response<*>.parseRetryAfter(isoDateTimeFormatter: DateTimeFormatter, errorBody: String?): DateTime {
    // Any failure reading the body, including a missing field, falls back to the header instead of
    // propagating.
    val retryAfter: String? = kotlin.runCatching {
        (if (errorBody != null) JSONObject(errorBody) else JSONObject()).getString("request_retry_after")
    }.getOrElse { this.headers().get("X-RateLimit-Reset") }
    // Throws when neither source gave a value, so a 429 without a retry time surfaces as a plain
    // Exception.
    return isoDateTimeFormatter.parseDateTime(
        retryAfter ?: throw Exception("Rate limiting date time string is null!")
    )
}
