package net.cydalio.app.networking.exceptions

/**
 * An exception to represent a 401, which came from the client.
 */
class UnauthorizedUserException(
    override val request: String,
    override val httpStatus: Int,
    override val errorString: String?,
    val authToken: String?
) : ApiException(request, httpStatus, errorString)
