/*
 * Request body describing an encrypted file by its URL, its encrypted symmetric key and IV, and
 * the symmetric algorithm name, all sent as strings.
 */
package net.cydalio.app.networking.jsonModels

import com.squareup.moshi.Json

data class EncryptedFileUpdateRequest(
        @Json(name = "url")
        val url: String,
        @Json(name = "encrypted_symmetric_key")
        val encryptedSymmetricKey: String,
        @Json(name = "encrypted_symmetric_iv")
        val encryptedSymmetricIv: String,
        @Json(name = "symmetric_encryption_algm")
        val symmetricEncryptionAlgorithm: String
)
