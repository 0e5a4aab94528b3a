package net.cydalio.app.networking.exceptions

/** A generic API exception that stores various request and error metadata */
abstract class ApiException(
    open val request: String,
    open val httpStatus: Int,
    open val errorString: String?
) : Exception(errorString) {
    /**
     * Builds a three-line summary of request, status and error; a null errorString prints as
     * "null".
     */
    fun toDetailString(): String {
        return """
        Request: $request
        Status: $httpStatus
        Error: $errorString
    """.trimIndent()
    }
}
