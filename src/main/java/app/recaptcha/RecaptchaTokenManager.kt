/*
 * Supplies reCAPTCHA tokens when the app config enables them. RecaptchaTokenManager lazily builds
 * a client from the key and client providers and serves a cached token while it is at most two
 * minutes old. Otherwise it asks RecaptchaTokenManager2, which makes concurrent callers share one
 * pending request and, after its first success, requests a token every 90 seconds until
 * cancelRefresh. markTokenUsed drops a spent token from the cache.
 */
package app.recaptcha

import android.app.Application

import com.google.android.recaptcha.RecaptchaAction
import com.google.android.recaptcha.RecaptchaErrorCode
import com.google.android.recaptcha.RecaptchaException

import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.CoroutineScope

import app.config.AppConfigManager

import net.cydalio.app.lib.SystemClock2
import net.cydalio.app.lib.TimeSource
import net.cydalio.logger.Lumber
import app.coroutines.awaitOrLog
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class RecaptchaTokenManager(
  private val application: Application,
  private val appConfigManager: AppConfigManager,
  private val clock: TimeSource = SystemClock2(),
  private val clientProvider: ClientProvider,
  private val configProvider: ApiKeyProvider
) {
  private val lastToken = AtomicReference<TokenInfo?>(null)
  private val tokenMaxAgeMillis = 120000L
  /**
   * Set once initialize succeeds; while it is non-null, initialize returns true without fetching
   * another client.
   */
  private var tokenExecutor: TokenExecutor? = null
  private var tokenFetcher: RecaptchaTokenManager2? = null

  suspend fun getToken(
    action: RecaptchaAction,
    scope: CoroutineScope,
    timeout: Long = 10000L
  ): String? {
    // A disabled config returns null before any client is created or any cached token is read.
    if (!appConfigManager.isRecaptchaEnabled()) {
      null.also { return it }
    }
    if (!initialize()) {
      null.also { return it }
    }
    val cachedToken = lastToken.get()
    if (cachedToken != null && !isExpired(cachedToken)) {
      return cachedToken.token
    }

    val newToken = tokenFetcher?.getToken(action, scope, timeout)

    // Only successful results are cached, stamped with the current clock time; a null result
    // leaves the old entry in place.
    newToken?.let { storeToken(it) }

    return newToken
  }

  suspend fun initialize(): Boolean {
    if (!appConfigManager.isRecaptchaEnabled()) {
      false.also { return it }
    }
    if (tokenExecutor != null) {
      true.also { return it }
    }

    return try {
      // A missing key is raised as RecaptchaException so the catch below logs it and returns
      // false; other exception types from createClient reach the caller.
      val apiKey = configProvider.getApiKey() ?: throw RecaptchaException(
          RecaptchaErrorCode.INVALID_SITEKEY,
          "Recaptcha API key is missing"
      )
      val client = clientProvider.createClient(application, apiKey)
      tokenExecutor = client
      tokenFetcher = RecaptchaTokenManager2(client)
      Lumber.logger.info("Recaptcha client initialized successfully")
      true
    } catch (e: RecaptchaException) {
      logError(e)
      false
    }
  }

  private fun logError(e: RecaptchaException) {
    Lumber.logger.error("Recaptcha error - ${e.message}")
  }

  /**
   * Example: a token stored at 1000 ms is still served at 121000 ms (age exactly 120000) and
   * expires at 121001.
   */
  private fun isExpired(tokenInfo: TokenInfo): Boolean = clock.currentMillis() - tokenInfo.generationTime > tokenMaxAgeMillis

  // Drops the cached token only if it is the one that was just used
  private fun clearUsedToken(
    usedToken: String,
    current: TokenInfo?
  ): TokenInfo? = current?.takeUnless { it.token == usedToken }

  private fun storeToken(token: String) {
    lastToken.set(TokenInfo(token, clock.currentMillis()))
  }

  /**
   * Clears the cache only if it still holds usedToken, so a newer token stored in between
   * survives; getAndUpdate keeps that check atomic.
   */
  fun markTokenUsed(usedToken: String) {
    lastToken.getAndUpdate { clearUsedToken(usedToken, it) }
  }

  fun shutdown() {
    tokenFetcher?.cancelRefresh()
  }
}

class RecaptchaTokenManager2(
    private val client: TokenExecutor?,
) {

    // The delay between token refreshes
    private val timeoutMillis: Long = 90 * 1000L

    /**
     * Holds the in-flight request so callers arriving while it runs await the same Deferred
     * instead of starting another.
     */
    private val pendingToken = AtomicReference<Deferred<String?>?>(null)
    private var refreshJob: Job? = null

    private suspend fun requestToken(
        action: RecaptchaAction,
        scope: CoroutineScope,
        timeout: Long,
    ): String? {
        if (client == null) {
            Lumber.warn("Recaptcha client is not initialized")
            return null
        }
        // Only IllegalStateException is caught here; a failed Result is logged when it carries a
        // RecaptchaException and becomes null.
        return try {
            val tokenResult = client.execute(
                action = action,
                timeout = timeout,
            )
            // Every success calls scheduleRefresh, but the loop is started only the first time.
            tokenResult.onSuccess { _ ->
                scheduleRefresh(action, scope)
                Lumber.info("Recaptcha successfully generated token")
            }
            tokenResult.onFailure { exception ->
                if (exception is RecaptchaException) {
                    logError(exception)
                }
            }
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
            deferred != null && deferred.isActive -> {
                deferred
            }
            else -> {
                // The request runs in the caller's scope, so cancelling that scope cancels it for
                // every waiter.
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
        if (refreshJob == null) {
            // The loop runs in the scope of the first successful request, waiting 90 seconds
            // between requests with the 5000 ms default timeout, until cancelRefresh or that scope
            // is cancelled.
            refreshJob = scope.launch {
                while (isActive) {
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
        if (existingDeferred != null && !existingDeferred.isActive) {
            pendingToken.compareAndSet(existingDeferred, null)
        }
        // Either keeps the active Deferred or installs a new one, so every caller in this window
        // awaits the same request.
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
        // Resetting to null lets a later successful request start a new loop.
        refreshJob = null
    }
}
