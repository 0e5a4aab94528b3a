/*
 * Represents an API failure that also acts as a StatusSource, reporting its backoff exponent limit
 * (default 9) as statusCode and its dropAtLimit flag (default false) as isReady.
 */
package net.cydalio.app.networking.exceptions

import app.status.StatusSource

class ServerUnavailableException(
    private val maxExponentForBackoff: Int = 9,
    private val dropAtLimit: Boolean = false,
    override val request: String,
    override val httpStatus: Int,
    override val errorString: String?
) : ApiException(request, httpStatus, errorString), StatusSource {
    override val statusCode: Int
        get() = maxExponentForBackoff

    override val isReady: Boolean
        get() = dropAtLimit
}
