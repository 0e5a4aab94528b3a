/*
 * Maps Signature objects to and from a keyed record through per-property FieldMapping fields, each
 * built once when the mapper is constructed. Text and identifier properties get explicit
 * snake_case key names. Project, user and timestamp mappings come from shared helper calls. The
 * create method reads every mapping from a Value and builds the Signature from them.
 */
package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.FieldMapping
import com.landerel.moshi.pristineModels.Mapper
import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field
import net.cydalio.models.Signature
import org.joda.time.DateTime
import java.util.UUID

class SignatureMapper : Mapper<Signature>() {

    private val id: FieldMapping<Signature, UUID> = field(
        Signature::id,
        "id"
    )
    private val signingAs: FieldMapping<Signature, String> = field(
        Signature::signingAs,
        "signing_as"
    )
    private val signerDesignation: FieldMapping<Signature, String> = field(
        Signature::signerDesignation,
        "signer_designation"
    )
    private val signatureString: FieldMapping<Signature, String> = field(
        Signature::signatureString,
        "signature_string"
    )
    private val fileUrl: FieldMapping<Signature, String> = field(
        Signature::fileUrl,
        "file_url"
    )
    /**
     * The project, creator, last editor and five timestamp mappings use helper calls, so their key
     * names are not written in this class.
     */
    private val projectId: FieldMapping<Signature, UUID> = projectIdField()
    private val creatorUserId: FieldMapping<Signature, Long> = creatorUserIdField()
    private val lastEditorUserId: FieldMapping<Signature, Long> = lastEditorUserIdField()
    private val createdAt: FieldMapping<Signature, DateTime> = createdAtField()
    private val updatedAt: FieldMapping<Signature, DateTime> = updatedAtField()
    private val deviceCreatedAt: FieldMapping<Signature, DateTime> = deviceCreatedAtField()
    private val deviceUpdatedAt: FieldMapping<Signature, DateTime> = deviceUpdatedAtField()
    private val deletedAt: FieldMapping<Signature, DateTime> = deletedAtField()

    /**
     * Each constructor argument reads exactly one mapping. Unlike the upload mapper, the device
     * timestamps come from their own mappings rather than reusing createdAt and updatedAt, so they
     * can differ from the server values.
     */
    override fun create(value: Value<Signature>): Signature = Signature(
        id = value.of(id),
        signingAs = value.of(signingAs),
        signerDesignation = value.of(signerDesignation),
        signatureString = value.of(signatureString),
        fileUrl = value.of(fileUrl),
        projectId = value.of(projectId),
        creatorUserId = value.of(creatorUserId),
        lastEditorUserId = value.of(lastEditorUserId),
        createdAt = value.of(createdAt),
        updatedAt = value.of(updatedAt),
        deviceCreatedAt = value.of(deviceCreatedAt),
        deviceUpdatedAt = value.of(deviceUpdatedAt),
        deletedAt = value.of(deletedAt)
    )
}
