/*
 * Abstracts where the reCAPTCHA API key comes from; null means no key is available.
 */
package app.recaptcha

interface ApiKeyProvider {
  fun getApiKey(): String?
}
