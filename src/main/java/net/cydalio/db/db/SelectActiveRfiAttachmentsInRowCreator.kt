/*
 * Exposes the Rfi_attachments constructor as a Function20, so decoded columns can be turned into
 * row objects. The argument types and their order mirror the lambda expected by the cursor mapper
 * for this query.
 */
package net.cydalio.db.db

import net.cydalio.db.local.Rfi_attachments
import net.cydalio.models.RfiAttachment
import org.joda.time.DateTime
import java.util.UUID

/** Builds an [Rfi_attachments] row from decoded column values. */
private object SelectActiveRfiAttachmentsInRowCreator : Function20<UUID, UUID, String?, RfiAttachment.Kind,
    String?, String?, String?, String?, Int?, Long, Long, DateTime, DateTime, DateTime?, DateTime?, DateTime?,
    UUID, UUID?, RfiAttachment.AttachedTo, UUID?, Rfi_attachments> {
    /**
     * Forwards each argument, rfi_id_ included, positionally to Rfi_attachments without changing
     * it. Neighbouring parameters of equal type, such as the URL strings or the timestamps, would
     * still compile if swapped. The compiler would not catch such a swap, and the row would then
     * hold values in the wrong fields.
     */
    override fun invoke(
        id: UUID,
        rfi_id_: UUID,
        content_type: String?,
        kind: RfiAttachment.Kind,
        original_filename: String?,
        small_url: String?,
        medium_url: String?,
        large_url: String?,
        width: Int?,
        size_bytes: Long,
        revision: Long,
        device_created_at: DateTime,
        device_updated_at: DateTime,
        deleted_at: DateTime?,
        created_at: DateTime?,
        updated_at: DateTime?,
        project_id: UUID,
        fw_object_id: UUID?,
        attached_to: RfiAttachment.AttachedTo,
        attachment_id: UUID?
    ): Rfi_attachments = Rfi_attachments(id, rfi_id_, content_type, kind, original_filename, small_url, medium_url,
        large_url, width, size_bytes, revision, device_created_at, device_updated_at, deleted_at, created_at,
        updated_at, project_id, fw_object_id, attached_to, attachment_id)
}
