/*
 * Encrypts a file in place. The cipher stream writes into a temporary file, that file then
 * overwrites the original, and the temporary file is deleted whether or not the copy succeeds.
 */
package crypto

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import javax.crypto.Cipher
import javax.crypto.CipherInputStream

class FileEncryptable(private val delegate: File) : Encryptable<File> {

    override fun transform(cipher: Cipher): File {
        encryptFile(delegate, cipher)
        return delegate
    }

    private fun encryptFile(target: File, cipher: Cipher) {
        val temp = File.createTempFile("${target.name}.cipher", null)

        try {
            // Streams through CipherInputStream, so the file is never read into memory all at
            // once.
            FileInputStream(target).use { inputStream ->
                FileOutputStream(temp).use { outputStream ->
                    CipherInputStream(inputStream, cipher).use { cis ->
                        cis.copyTo(outputStream)
                    }
                }
            }
            temp.copyTo(target, overwrite = true)
        }
        finally {
            temp.delete()
        }
    }
}
