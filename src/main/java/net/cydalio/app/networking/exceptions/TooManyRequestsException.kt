/*
 * Represents a client failure whose error text is always "Too Many Requests" and which also
 * carries a nextTryAfter time.
 */
package net.cydalio.app.networking.exceptions

import org.joda.time.DateTime

class TooManyRequestsException(
    override val request: String,
    override val httpStatus: Int,
    val nextTryAfter: DateTime
) : ClientException(
    request = request,
    httpStatus = httpStatus,
    errorString = "Too Many Requests"
)
