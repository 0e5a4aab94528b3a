/*
 * Routes an error by its type either to one of three handlers or back out as a rethrow. JVM Errors
 * and server, network, rate-limit and precondition exceptions are rethrown. ClientException,
 * DataConversionException and any other Exception each go to their own handler, and that handler's
 * result becomes the return value. A throwable that is not an Exception and not an Error reaches
 * the final branch and is rethrown.
 */
package sync

import net.cydalio.app.exceptions.DataConversionException
import net.cydalio.app.networking.exceptions.ClientException
import net.cydalio.app.networking.exceptions.NetworkException
import net.cydalio.app.networking.exceptions.PreconditionFailedException
import net.cydalio.app.networking.exceptions.ServerException
import net.cydalio.app.networking.exceptions.ServerUnavailableException
import net.cydalio.app.networking.exceptions.TooManyRequestsException
import net.cydalio.app.networking.exceptions.UnauthorizedUserException

class ErrorDispatcher<out T>
(
    private val clientExceptionHandler: ExceptionHandler<ClientException, T>,
    private val dataConversionExceptionHandler: ExceptionHandler<DataConversionException, T>,
    private val unknownExceptionHandler: ExceptionHandler<Exception, T>
) : ErrorHandler<T> {

    /**
     * A handler may throw the declared exceptions instead of returning a value.
     */
    fun interface ExceptionHandler<in TIN : Exception, out TOUT> {
        @Throws(DataConversionException::class, ClientException::class)
        fun handle(exception: TIN): TOUT
    }

    /**
     * Branch order matters here. The rethrow test comes first, so if a rethrown type also
     * subclasses ClientException it never reaches the client handler. UnauthorizedUserException is
     * excluded from the rethrow and falls through to the later checks.
     */
    override fun onError(throwable: Throwable): T =
        when {
            // Fatal errors are rethrown unless they are an UnauthorizedUserException
            (throwable is Error ||
                throwable is NetworkException ||
                throwable is PreconditionFailedException ||
                throwable is ServerException ||
                throwable is ServerUnavailableException ||
                throwable is TooManyRequestsException) &&
                throwable !is UnauthorizedUserException -> throw throwable
            // Non-Fatal ApiException's
            throwable is ClientException -> clientExceptionHandler.handle(throwable)

            // Non-ApiException errors
            throwable is DataConversionException -> dataConversionExceptionHandler.handle(throwable)
            throwable is Exception -> unknownExceptionHandler.handle(throwable)

            else -> throw throwable
        }
}
