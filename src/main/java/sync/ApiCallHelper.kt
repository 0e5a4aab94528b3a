/*
 * Builds error handlers for remote-model API calls and runs those calls through ApiCallHandler,
 * holding the ISO date-time formatter every handler needs. createErrorHandler wraps two
 * ApiErrorHandler instances in an ErrorDispatcher, and each handler turns an exception into a
 * failed RemoteModelResult instead of letting it escape. execute creates a new ApiCallHandler for
 * the call, mapper and error handler and runs it at once.
 */
package sync

import app.network.SyncResult
import net.cydalio.logger.Lumber
import net.cydalio.models.remoteModels.RemoteModel
import org.joda.time.format.DateTimeFormatter

class ApiCallHelper(private val isoDateTimeFormatter: DateTimeFormatter) {

    fun <T : Any, RM : RemoteModel<*>> createErrorHandler(remoteModel: RM): ErrorHandler<SyncResult.RemoteModelResult<T, RM>> {
        val silentHandler = ApiErrorHandler<T, RM>(remoteModel, false)
        val loggingHandler = ApiErrorHandler<T, RM>(remoteModel, true)
        // The first argument is the non-logging handler; the second and third share the logging
        // one.
        return ErrorDispatcher<SyncResult.RemoteModelResult<T, RM>>(
                silentHandler,
                loggingHandler,
                loggingHandler)
    }

    fun <T : Any, R> execute(
            apiCall: Executable<T>,
            modelResultMapper: ResponseMapper<T?, R>,
            errorDispatcher: ErrorHandler<R>) =
            ApiCallHandler(isoDateTimeFormatter, apiCall, modelResultMapper, errorDispatcher).execute()
    
    fun getFormatter() = isoDateTimeFormatter

    @get:JvmName("formatterProperty") val formatter: DateTimeFormatter get() = isoDateTimeFormatter
    
    class ApiErrorHandler<T : Any, RM : RemoteModel<*>>(
            private val remoteModel: RM,
            private val logException: Boolean
    )
        : ErrorDispatcher.ExceptionHandler<Exception, SyncResult.RemoteModelResult<T, RM>> {

        override fun handle(exception: Exception): SyncResult.RemoteModelResult<T, RM> {
            if (logException) Lumber.d(exception)
            // The result has no value but keeps the remote model, so callers can still tell which
            // model failed.
            return SyncResult.RemoteModelResult(null, remoteModel, false)
        }

    }
}
