/*
 * Runs Retrofit calls through ApiCallHandler and keeps single shared mapper and error-handler
 * instances that are cast to whatever type the caller asks for.
 */
package sync

import org.joda.time.format.DateTimeFormatter
import retrofit2.Call
import retrofit2.Response

/**
 * One NonNullMapper serves every T; the unchecked cast holds because generic types are erased at
 * runtime.
 */
internal fun <T> apiCallOnSuccessForNonNullValue(): ResponseMapper<T?, T> =
        nonNullOnSuccessInstance as ResponseMapper<T?, T>

internal fun <T, R> executeCall(
    isoDateTimeFormatter: DateTimeFormatter,
    onSuccess: ResponseMapper<in T?, out R>,
    onError: ErrorHandler<out R>,
    isRefreshCall: Boolean = false,
    call: () -> Call<T>
) = ApiCallHandler<T, R>(isoDateTimeFormatter, object : Executable<T> {
    // The factory is invoked on each execute because a Retrofit Call can be executed only once.
    override fun execute(): Response<T> = call().execute()
}, onSuccess, onError, isRefreshCall).execute()

private val nonNullOnSuccessInstance by lazy { NonNullMapper<Void>() }
private val unitReturningOnSuccessInstance by lazy { ValueCallback<Void>() }

internal fun <T> rethrowingOnError(): ErrorHandler<T> =
        rethrowingOnErrorValue as ErrorHandler<T>

private val rethrowingOnErrorValue = ErrorDispatcher<Void>(
        rethrowingExceptionHandler(),
        rethrowingExceptionHandler(),
        rethrowingExceptionHandler())

internal fun <T> unitReturningApiCall(): ResponseMapper<T, Unit> =
        unitReturningOnSuccessInstance as ResponseMapper<T, Unit>
