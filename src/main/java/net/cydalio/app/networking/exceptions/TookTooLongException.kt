package net.cydalio.app.networking.exceptions

/**
 * An exception to be thrown when an exponential backoff routine takes too long and we need to give
 * up.
 */
class TookTooLongException(private val httpStatus: Int, private val errorString: String?) : Exception(errorString)
