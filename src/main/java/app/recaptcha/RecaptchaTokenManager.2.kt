package app.recaptcha

import app.coroutines.awaitOrLog
import com.google.android.recaptcha.RecaptchaAction
import com.google.android.recaptcha.RecaptchaException
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import net.cydalio.logger.Lumber

/**
 * Hands out one shared reCAPTCHA token request at a time and, after the first success, keeps
 * refreshing in the background until cancelled.
 */
class RecaptchaTokenManager2(
    private val client: TokenExecutor?,
) {

    // The delay between token refreshes
    private val timeoutMillis: Long = 90 * 1000L

    /**
     * Holds the in-flight or last finished token request; concurrent callers share it while it is
     * still active.
     */
    private val pendingToken = AtomicReference<Deferred<String?>?>(null)
    private var refreshJob: Job? = null

    private suspend fun requestToken(
        action: RecaptchaAction,
        scope: CoroutineScope,
        timeout: Long,
    ): String? {
        // A null client yields null tokens and never starts the refresh loop.
        if (client == null) {
            Lumber.warn("Recaptcha client is not initialized")
            return null
        }
        return try {
            val tokenResult = client.execute(
                action = action,
                timeout = timeout,
            )
            // Only success starts the refresh loop, so a client that always fails is never polled
            // again in the background.
            tokenResult.onSuccess { _ ->
                scheduleRefresh(action, scope)
                Lumber.info("Recaptcha successfully generated token")
            }
            tokenResult.onFailure { exception ->
                if (exception is RecaptchaException) {
                    logError(exception)
                }
            }
            // Failures other than RecaptchaException are dropped without logging.
            if (tokenResult.isFailure) null else tokenResult.getOrNull()
        } catch (e: IllegalStateException) {
            Lumber.error(e)
            null
        }
    }

    /**
     * Returns a deferred token that is pending generation.
     */
    private fun createDeferred(
        scope: CoroutineScope,
        action: RecaptchaAction,
        timeout: Long,
        deferred: Deferred<String?>?
    ): Deferred<String?> {
        return when {
            // An active request is reused so parallel callers do not trigger duplicate executions.
            deferred != null && deferred.isActive -> {
                deferred
            }
            else -> {
                scope.async {
                    requestToken(
                        action = action,
                        scope = scope,
                        timeout = timeout,
                    )
                }
            }
        }
    }

    private fun logError(exception: RecaptchaException) {
        Lumber.warn("Recaptcha error - ${exception.message}")
    }

    private fun scheduleRefresh(
        action: RecaptchaAction,
        scope: CoroutineScope,
        timeout: Long = 5000L
    ) {
        // At most one loop runs; the first successful call's action and scope are kept for all
        // later refreshes.
        if (refreshJob == null) {
            refreshJob = scope.launch {
                while (isActive) {
                    // With 90 * 1000 ms, a refresh fires about every 90 seconds after the previous
                    // attempt finishes.
                    delay(timeoutMillis)
                    requestToken(action, scope, timeout)
                }
            }
        }
    }

    suspend fun getToken(
        action: RecaptchaAction,
        scope: CoroutineScope,
        timeout: Long,
    ): String? {
        val existingDeferred = pendingToken.get()
        // A completed request is cleared so the next call always fetches a fresh token instead of
        // returning a stale one.
        if (existingDeferred != null && !existingDeferred.isActive) {
            pendingToken.compareAndSet(existingDeferred, null)
        }
        val newDeferred = pendingToken.updateAndGet { deferred ->
            createDeferred(
                scope,
                action,
                timeout,
                deferred
            )
        }
        return newDeferred?.awaitOrLog()
    }

    fun cancelRefresh() {
        refreshJob?.cancel()
        // Clearing the job lets the next successful token start a new loop.
        refreshJob = null
    }
}
