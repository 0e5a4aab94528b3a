/*
 * Outcome of an encryption: the transformed content, or a failure reason that may be null.
 */
package crypto

sealed class EncryptResult {
    data class Success<out TYPE>(val encryptedContent: TYPE) : EncryptResult()
    data class Failure(val reason: String?) : EncryptResult()
}
