/*
 * Content that can be run through an initialised Cipher to give a result of TYPE.
 */
package crypto

import javax.crypto.Cipher

interface Encryptable<TYPE> {
    fun transform(cipher: Cipher): TYPE
}
