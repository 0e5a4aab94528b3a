/*
 * Helpers for paged list requests and their headers. Two builders run a deferred list request
 * through SimpleApiCallHandler with a PagedResponseMapper, using one logging handler for every
 * error slot. Extension functions read the has-more flag, the model count and the last sync time
 * from the response headers.
 */
package sync

import app.sync3.BatchFetchResponse
import net.cydalio.logger.Lumber
import app.network.RemoteListResponseWithHeaders as RemoteListResponse
import okhttp3.Headers
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormatter
import retrofit2.Call
import text.toLowerCaseInvariant as normalize
import java.util.Locale

/**
 * A missing header counts as false, and the comparison ignores case by lowercasing with
 * Locale.ROOT.
 */
private fun Headers.parseHasMore() =
    this["X-Has-More"]?.lowercase(Locale.ROOT) == "true"

fun RemoteListResponse<*>.toPageInfo() = BatchFetchResponse(headers.parseHasMore(), models.size)

fun <T : Any> createSyncPager(
    isoDateTimeFormatter: DateTimeFormatter,
    call: Executable<List<T>>.() -> Call<List<T>>
): RemoteListResponse<T>? {
    // The same logging handler fills all three ErrorDispatcher slots, so every error kind is
    // handled alike.
    val handler = loggingExceptionHandler<RemoteListResponse<T>>()
    return SimpleApiCallHandler(
        isoDateTimeFormatter,
        DeferredCall { call(this) },
        PagedResponseMapper(),
        ErrorDispatcher(handler, handler, handler)
    ).execute()
}

fun <T : Any> executeImpromptuBatchFetchCall(
    isoDateTimeFormatter: DateTimeFormatter,
    call: Executable<List<T>>.() -> Call<List<T>>
): RemoteListResponse<T>? {
    val exceptionHandler = loggingExceptionHandler<RemoteListResponse<T>>()
    val errorDispatcher = ErrorDispatcher(exceptionHandler, exceptionHandler, exceptionHandler)
    return SimpleApiCallHandler(
        isoDateTimeFormatter,
        DeferredCall { call(this) },
        PagedResponseMapper(),
        errorDispatcher
    ).execute()
}

fun RemoteListResponse<*>.parseLastSyncedAt(isoDateTimeFormatter: DateTimeFormatter): DateTime {
    return try {
        isoDateTimeFormatter.parseDateTime(headers["X-Last-Synced-At"])
    } catch (e: Exception) {
        Lumber.d(e)
        DateTime(0L)
    }
}

/**
 * Example: no X-Has-More header and 25 models give (false, 25).
 */
fun RemoteListResponse<*>.parseHasMoreAndCount(): Pair<Boolean, Int> {
    return (headers["X-Has-More"]?.normalize() == "true") to models.size
}
