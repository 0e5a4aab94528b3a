/*
 * Server reply giving a file's id, read into a UUID, together with a public key and the asymmetric
 * algorithm name.
 */
package net.cydalio.app.networking.jsonModels

import com.squareup.moshi.Json

import java.util.UUID

data class EncryptedFilesResponse(
        @param:Json(name = "id") val fileId: UUID,
        @param:Json(name = "public_key") val publicKey: String,
        @param:Json(name = "asymmetric_encryption_algm") val asymmetricEncryptionAlgm: String
)
