/*
 * Runs one API call and turns its outcome into a single result of type FR. A successful response's
 * body goes to the success mapper. A failed status, or an exception thrown inside the call,
 * becomes a typed exception that goes to the error handler, and the handler's return value becomes
 * the result. The status code picks the exception type, and isRefreshCall changes how 401 and 408
 * are classified. An exception thrown by the success mapper or while classifying is caught and
 * sent to the error handler too.
 */
package sync

import app.network.errorBodyString
import app.network.getRequestUrl
import java.io.IOException
import net.cydalio.app.networking.exceptions.ClientException
import net.cydalio.app.networking.exceptions.NetworkException
import net.cydalio.app.networking.exceptions.ServerException
import net.cydalio.app.networking.exceptions.ServerUnavailableException
import net.cydalio.app.networking.exceptions.TooManyRequestsException
import net.cydalio.app.networking.exceptions.TookTooLongException
import net.cydalio.app.networking.exceptions.UnauthorizedUserException
import org.joda.time.format.DateTimeFormatter

class ApiCallHandler<in IR, out FR>
(
    private val isoDateTimeFormatter: DateTimeFormatter,
    private val apiCall: Executable<IR>,
    private val onSuccess: ResponseMapper<IR?, FR>,
    private val onError: ErrorHandler<FR>,
    private val isRefreshCall: Boolean = false
) {

    fun execute(): FR {
        return try {
            val response = apiCall.execute()
            // Only a successful response's body reaches the mapper, and that body may be null, so
            // the mapper must accept a nullable input.
            if (response.isSuccessful) onSuccess.onSuccess(response.body())
            else {
                val code: Int = response.code()
                val errorBody: String? = response.errorBodyString()
                val requestUrl: String = response.getRequestUrl()
                // Each branch builds the exception rather than throwing it, so whatever onError
                // returns is what execute returns.
                onError.onError(
                    when (code) {
                        // 503 is matched before the 500..599 range because the first matching
                        // branch wins. For example, 503 gives ServerUnavailableException and 502
                        // gives ServerException.
                        503 -> ServerUnavailableException(
                            request = requestUrl,
                            httpStatus = code,
                            errorString = errorBody
                        )
                        in 500..599 -> ServerException(requestUrl, code, errorBody)
                        // For a refresh call a 401 is an ordinary ClientException. Otherwise it
                        // carries the token read from the request's Authorization header, or its
                        // user token header when Authorization is absent.
                        401 -> if (isRefreshCall) ClientException(requestUrl, code, errorBody)
                        else UnauthorizedUserException(
                            requestUrl,
                            code,
                            errorBody,
                            authToken = response.getAuthorizationToken()
                        )
                        // A 408 becomes TookTooLongException only for refresh calls, and that
                        // exception is built without the request URL.
                        408 -> if (isRefreshCall) TookTooLongException(code, errorBody) else ClientException(
                            requestUrl,
                            code,
                            errorBody
                        )
                        412 -> ClientException(requestUrl, code, errorBody)
                        // The retry time is parsed from the error body that was already read. If
                        // it is missing or unparsable, that exception falls to the catch block and
                        // reaches onError instead.
                        429 -> TooManyRequestsException(
                            requestUrl,
                            code,
                            response.getRetryAfter(isoDateTimeFormatter, errorBody)
                        )
                        else -> ClientException(requestUrl, code, errorBody)
                    }
                )
            }
        } catch (e: Exception) {
            // Only an IOException is wrapped as NetworkException, and every other exception
            // reaches onError unchanged.
            when (e) {
                is IOException -> onError.onError(NetworkException(e))
                else -> onError.onError(e)
            }
        }
    }
}
