/*
 * Encrypts an in-memory byte array in one doFinal call and returns the resulting bytes.
 */
package crypto

import javax.crypto.Cipher

class BytesEncryptable(private val delegate: ByteArray): Encryptable<ByteArray> {

    override fun transform(cipher: Cipher): ByteArray = cipher.doFinal(delegate)
}
