/*
 * Follows the same flow as ApiCallHandler, except that the success mapper receives the whole
 * Retrofit response rather than only its body, and there is no refresh-call mode. A failed status
 * becomes a typed exception passed to the error handler, whose return value is the result.
 * Exceptions thrown during the call, the mapping or the classification also go to the error
 * handler.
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
import net.cydalio.app.networking.exceptions.UnauthorizedUserException
import org.joda.time.format.DateTimeFormatter
import retrofit2.Response

class SimpleApiCallHandler<in IR, out FR>
(
    private val isoDateTimeFormatter: DateTimeFormatter,
    private val apiCall: Executable<IR>,
    private val onSuccess: ResponseMapper<Response<IR>, FR>,
    private val onError: ErrorHandler<FR>,
) {

    fun execute(): FR {
        return try {
            val response = apiCall.execute()
            // The mapper gets the full response, so it can read headers and status, as
            // PagedResponseMapper does.
            if (response.isSuccessful) onSuccess.onSuccess(response)
            else {
                val code: Int = response.code()
                val errorBody: String? = response.errorBodyString()
                val requestUrl: String = response.getRequestUrl()
                onError.onError(
                    when (code) {
                        // 503 must come before the 500..599 range, since the first matching branch
                        // wins.
                        503 -> ServerUnavailableException(
                            request = requestUrl,
                            httpStatus = code,
                            errorString = errorBody
                        )
                        in 500..599 -> ServerException(requestUrl, code, errorBody)
                        // Every 401 becomes UnauthorizedUserException carrying the request's
                        // Authorization or user token header, a type ErrorDispatcher excludes from
                        // its rethrow.
                        401 -> UnauthorizedUserException(
                            requestUrl,
                            code,
                            errorBody,
                            authToken = response.getAuthorizationToken()
                        )
                        // 408 and 412 get no special type here; each is a ClientException, just
                        // like the else branch.
                        408 -> ClientException(requestUrl, code, errorBody)
                        412 -> ClientException(requestUrl, code, errorBody)
                        // If the retry time cannot be read or parsed, the resulting exception is
                        // caught below and passed to onError in place of TooManyRequestsException.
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
            // An IOException is wrapped as NetworkException, which ErrorDispatcher rethrows, and
            // any other exception passes through unchanged.
            when (e) {
                is IOException -> onError.onError(NetworkException(e))
                else -> onError.onError(e)
            }
        }
    }
}
