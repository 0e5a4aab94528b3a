/*
 * Provides three shared, lazily created exception handlers for ErrorDispatcher: one logs and
 * returns null, one returns null silently, and one rethrows. Each generic accessor casts the same
 * single instance to the caller's result type. That cast holds because these handlers never return
 * a non-null value.
 */
package sync

import net.cydalio.app.networking.exceptions.ApiException
import net.cydalio.logger.Lumber

private val loggingHandler: LoggingExceptionHandler by lazy { LoggingExceptionHandler() }
private val nullReturningHandler: NullReturningExceptionHandler by lazy { NullReturningExceptionHandler() }
private val rethrowingHandler: RethrowingExceptionHandler by lazy { RethrowingExceptionHandler() }

fun <T> loggingExceptionHandler(): ErrorDispatcher.ExceptionHandler<Exception, T?> =
    loggingHandler as ErrorDispatcher.ExceptionHandler<Exception, T?>

fun <T> nullReturningExceptionHandler(): ErrorDispatcher.ExceptionHandler<Exception, T?> =
    nullReturningHandler as ErrorDispatcher.ExceptionHandler<Exception, T?>

fun <T> rethrowingExceptionHandler(): ErrorDispatcher.ExceptionHandler<Exception, T> =
    rethrowingHandler as ErrorDispatcher.ExceptionHandler<Exception, T>

private class LoggingExceptionHandler : ErrorDispatcher.ExceptionHandler<Exception, Nothing?> {
    override fun handle(exception: Exception): Nothing? {
        // An ApiException is logged at error level with its detail string, and any other exception
        // only at debug level.
        when (exception) {
            is ApiException ->
                Lumber.e(exception, exception.toDetailString())
            else ->
                Lumber.d(exception)
        }

        return null
    }
}

private class NullReturningExceptionHandler : ErrorDispatcher.ExceptionHandler<Exception, Nothing?> {
    override fun handle(exception: Exception): Nothing? {
        return null
    }
}

private class RethrowingExceptionHandler : ErrorDispatcher.ExceptionHandler<Exception, Nothing?> {
    override fun handle(exception: Exception): Nothing? {
        // Declared to return Nothing? but always throws, so rethrowingExceptionHandler can offer a
        // non-null T without ever producing a value.
        throw exception
    }
}
