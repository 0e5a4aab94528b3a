/*
 * Represents an API failure fixed at an empty request, status 0 and null error text, plus a
 * requestUuid that outside code can only read.
 */
package net.cydalio.app.networking.exceptions

import java.util.UUID

class PreconditionFailedException protected constructor() :
    ApiException(
        request = "",
        httpStatus = 0,
        errorString = null,
    ) {
    override val request: String = ""
    override val httpStatus = 0
    override val errorString: String? = null

    var requestUuid: UUID? = null
        private set
}
