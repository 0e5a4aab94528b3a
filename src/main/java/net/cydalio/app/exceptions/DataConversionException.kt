package net.cydalio.app.exceptions

/**
 * A value from the server or from stored data could not be turned into the model it stands for.
 */
class DataConversionException : Exception {
    constructor(message: String) : super(message)
    constructor(message: String, cause: Throwable) : super(message, cause)
    constructor(cause: Throwable) : super(cause)
}
