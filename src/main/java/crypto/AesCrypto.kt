/*
 * Generates AES keys and IVs, and encrypts any Encryptable with AES in CBC mode with PKCS5
 * padding, returning an EncryptResult instead of throwing.
 */
package crypto

import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object AesCrypto {

    class AesKeyData(val secretKey: ByteArray, val initializationVector: ByteArray)

    fun generateKey(): ByteArray {
        val keyGen = KeyGenerator.getInstance("AES")
        /**
         * Asks for a 256-bit key, so the encoded bytes returned are 32 long.
         */
        keyGen.init(256)
        val secretKey = keyGen.generateKey()

        return secretKey.encoded
    }

    fun generateIv(): ByteArray {
        // 16 bytes is the AES block size, which is the IV length that CBC requires.
        val bytes = ByteArray(16)
        val random = SecureRandom()
        random.nextBytes(bytes)
        return bytes
    }

    fun <TYPE> encrypt(encryptableContent: Encryptable<TYPE>, keyData: AesKeyData): EncryptResult {
        try {
            val secretKey = SecretKeySpec(keyData.secretKey, "AES")
            val iv = IvParameterSpec(keyData.initializationVector)

            val cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING")
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv)

            return EncryptResult.Success(encryptableContent.transform(cipher))
        }
        catch (ex: Exception) {
            return EncryptResult.Failure(ex?.message)
        }
    }
}
