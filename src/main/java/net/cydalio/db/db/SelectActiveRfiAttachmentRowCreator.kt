/*
 * Wraps the Rfi_attachments constructor as a twenty-argument function, so decoded column values
 * become row objects directly. Its type parameters follow the same order and nullability as the
 * mapper lambda that the cursor mapper takes.
 */
package net.cydalio.db.db

import net.cydalio.db.local.Rfi_attachments
import net.cydalio.models.RfiAttachment
import org.joda.time.DateTime
import java.util.UUID

/** Builds an [Rfi_attachments] row from decoded column values. */
private object SelectActiveRfiAttachmentRowCreator : Function20<UUID, UUID, String?, RfiAttachment.Kind,
    String?, String?, String?, String?, Int?, Long, Long, DateTime, DateTime, DateTime?, DateTime?, DateTime?,
    UUID, UUID?, RfiAttachment.AttachedTo, UUID?, Rfi_attachments> {
    /**
     * Passes all twenty arguments on in the order received, with no conversion or checks. Several
     * neighbours share a type, such as the String? filename and URL fields or the DateTime stamps.
     * A reorder here would still compile but would store values in the wrong fields.
     */
    override fun invoke(
        id_: UUID,
        rfi_id: UUID,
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
    ): Rfi_attachments = Rfi_attachments(id_, rfi_id, content_type, kind, original_filename, small_url, medium_url,
        large_url, width, size_bytes, revision, device_created_at, device_updated_at, deleted_at, created_at,
        updated_at, project_id, fw_object_id, attached_to, attachment_id)
}
