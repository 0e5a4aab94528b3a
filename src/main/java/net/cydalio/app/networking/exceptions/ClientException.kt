package net.cydalio.app.networking.exceptions

/**
 * An exception to represent a 4xx error, which came from the client.
 */
open class ClientException(
    override val request: String,
    override val httpStatus: Int,
    override val errorString: String?
) : ApiException(request, httpStatus, errorString)
