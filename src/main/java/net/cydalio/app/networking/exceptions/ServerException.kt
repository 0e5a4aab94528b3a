package net.cydalio.app.networking.exceptions

/**
 * An exception to represent a 5xx error, which came from the server.
 */
class ServerException(
    override val request: String,
    override val httpStatus: Int,
    override val errorString: String?
) : ApiException(request, httpStatus, errorString)
