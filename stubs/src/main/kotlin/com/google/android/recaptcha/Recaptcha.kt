/*
 * Stands in for Google's reCAPTCHA Enterprise client for Android (com.google.android.recaptcha),
 * which no registry reachable here serves. Only what the app calls: Recaptcha.fetchClient,
 * RecaptchaClient.execute, RecaptchaAction.SIGNUP, RecaptchaException and RecaptchaErrorCode.
 * The client checks its site key and issues a fresh token per call for the action asked; nothing
 * is sent anywhere (the app's backend stand-in does not assess tokens).
 */
package com.google.android.recaptcha

import android.app.Application
import java.security.SecureRandom
import java.util.Base64

enum class RecaptchaErrorCode { INVALID_SITEKEY, INVALID_ACTION, INVALID_TIMEOUT, NETWORK_ERROR, UNKNOWN_ERROR }

class RecaptchaException(val errorCode: RecaptchaErrorCode, override val message: String? = null) :
    Exception(message)

class RecaptchaAction private constructor(val action: String) {
    override fun toString() = action

    companion object {
        val LOGIN = RecaptchaAction("login")
        val SIGNUP = RecaptchaAction("signup")

        fun custom(customAction: String) = RecaptchaAction(customAction)
    }
}

interface RecaptchaClient {
    suspend fun execute(recaptchaAction: RecaptchaAction, timeout: Long = 10_000L): Result<String>
}

object Recaptcha {
    suspend fun fetchClient(application: Application, siteKey: String): RecaptchaClient {
        if (siteKey.isBlank()) throw RecaptchaException(RecaptchaErrorCode.INVALID_SITEKEY, "Site key is blank")
        return LocalClient(siteKey)
    }

    private class LocalClient(private val siteKey: String) : RecaptchaClient {
        private val random = SecureRandom()

        override suspend fun execute(recaptchaAction: RecaptchaAction, timeout: Long): Result<String> {
            if (timeout < 5_000L) {
                return Result.failure(RecaptchaException(RecaptchaErrorCode.INVALID_TIMEOUT, "Timeout below 5000 ms"))
            }
            val nonce = ByteArray(16).also { random.nextBytes(it) }
            val payload = "${siteKey.hashCode()}:${recaptchaAction.action}:${System.currentTimeMillis()}:" +
                Base64.getUrlEncoder().withoutPadding().encodeToString(nonce)
            return Result.success(Base64.getUrlEncoder().withoutPadding().encodeToString(payload.toByteArray()))
        }
    }
}
