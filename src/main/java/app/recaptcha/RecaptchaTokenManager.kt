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

class RecaptchaTokenManager(
  private val application: Application,
  private val appConfigManager: AppConfigManager,
  private val clock: TimeSource = SystemClock2(),
  private val clientProvider: ClientProvider,
  private val configProvider: ApiKeyProvider
) {
  private val lastToken = AtomicReference<TokenInfo?>(null)
  /**
   * Cached tokens older than two minutes (120000 ms) are refetched.
   */
  private val tokenMaxAgeMillis = 120000L
  /**
   * Non-null only after a successful initialize; marks the client as ready.
   */
  private var tokenExecutor: TokenExecutor? = null
  private var tokenFetcher: RecaptchaTokenManager2? = null

  suspend fun getToken(
    action: RecaptchaAction,
    scope: CoroutineScope,
    timeout: Long = 10000L
  ): String? {
    // The config flag is checked on every call, so disabling it stops tokens even after
    // initialization.
    if (!appConfigManager.isRecaptchaEnabled()) {
      null.also { return it }
    }
    if (!initialize()) {
      null.also { return it }
    }
    val cachedToken = lastToken.get()
    // A cached token is returned only while still fresh; a failed fetch below leaves the old cache
    // untouched.
    if (cachedToken != null && !isExpired(cachedToken)) {
      return cachedToken.token
    }

    // Null here if the fetch failed; nothing is cached then.
    val newToken = tokenFetcher?.getToken(action, scope, timeout)

    newToken?.let { storeToken(it) }

    return newToken
  }

  /**
   * Returns false on a missing key or client error so that a later call can retry.
   */
  suspend fun initialize(): Boolean {
    if (!appConfigManager.isRecaptchaEnabled()) {
      false.also { return it }
    }
    // Two concurrent first calls can both pass this check and create two clients.
    if (tokenExecutor != null) {
      true.also { return it }
    }

    return try {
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
   * Example: generated at 1000, checked at 121001, age 120001 exceeds 120000, so expired.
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
   * Atomic update so a newer token stored meanwhile is not cleared.
   */
  fun markTokenUsed(usedToken: String) {
    lastToken.getAndUpdate { clearUsedToken(usedToken, it) }
  }

  fun shutdown() {
    tokenFetcher?.cancelRefresh()
  }
}
