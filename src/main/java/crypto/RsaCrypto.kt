/*
 * Encrypts an Encryptable with an RSA public key supplied as PEM text, returning an EncryptResult
 * instead of throwing.
 */
package crypto

import java.io.StringReader
import java.security.KeyFactory
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import org.bouncycastle.util.io.pem.PemReader

object RsaCrypto {

    data class RsaInputKey(val key: String)

    /**
     * PemReader removes the PEM header, footer and base64, leaving the DER bytes. Text with no PEM
     * block gives a null object, so reading content throws.
     */
    private fun parsePem(key: String): ByteArray {
        val reader = StringReader(key)
        val pemReader = PemReader(reader)

        return pemReader.readPemObject().content
    }

    fun <TYPE> encrypt(encryptableContent: Encryptable<TYPE>, keyData: RsaInputKey): EncryptResult {
        try {
            val encodedKey = parsePem(keyData.key)

            // The DER bytes are read as an X.509 public key, so only public keys in that form
            // parse.
            val spec = X509EncodedKeySpec(encodedKey)
            val cipherKey = KeyFactory.getInstance("RSA").generatePublic(spec)
            val cipher = Cipher.getInstance("RSA")

            cipher.init(Cipher.ENCRYPT_MODE, cipherKey)
            return EncryptResult.Success(encryptableContent.transform(cipher))
        }
        catch (ex: Exception) {
            return EncryptResult.Failure(ex?.message)
        }
    }
}
