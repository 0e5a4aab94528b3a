/*
 * Converts several model types into FileInfoImpl, the one file description the UI uses:
 * attachments, bubbles, fillable PDF resources, spec sections, submittal attachments and
 * PhotoInfo. Each builder picks a FileInfo.Type from the source's kind, or fixes it at UNKNOWN or
 * PHOTO. It tags the result with the FileInfo.Source it came from and copies across the IDs, URLs,
 * creator and location the source carries. The builders share no state and can be called in any
 * order.
 */
package net.cydalio.app.ui.models

import androidx.core.os.bundleOf
import net.cydalio.models.Attachment
import net.cydalio.models.Bubble
import net.cydalio.models.FillablePdfResource
import net.cydalio.models.LatLng
import net.cydalio.models.SpecSection
import net.cydalio.models.SubmittalAttachment
import net.cydalio.models.location
import net.cydalio.models.lib.PhotoInfo
import org.joda.time.DateTime
import java.util.UUID

fun FileInfoImpl.Companion.fromAttachment(attachment: Attachment, timestamp: DateTime? = null): FileInfoImpl {
    val type = when (attachment.kind) {
        Attachment.Kind.PHOTO -> FileInfo.Type.PHOTO
        Attachment.Kind.PHOTO_SPHERE -> FileInfo.Type.PHOTO_SPHERE
        Attachment.Kind.VIDEO -> FileInfo.Type.VIDEO
        else -> FileInfo.Type.UNKNOWN
    }
    // The attachment's own id fills both modelId and linkedAttachmentId.
    return FileInfoImpl(
        attachment.id,
        attachment.name,
        attachment.thumbUrl,
        attachment.fullFileUrl,
        type,
        FileInfo.Source.ATTACHMENT,
        timestamp,
        attachment.id,
        attachment.flattenedFileUrl,
        attachment.creatorUserId,
        attachment.location
    )
}

fun FileInfoImpl.Companion.fromBubble(bubble: Bubble, timestamp: DateTime? = null): FileInfoImpl {
    val type = when (bubble.kind) {
        // Annotated photos and annotated drawings are shown as plain photos.
        Bubble.Kind.PHOTO,
        Bubble.Kind.PHOTO_WITH_ANNOTATIONS,
        Bubble.Kind.DRAWING_WITH_ANNOTATIONS -> FileInfo.Type.PHOTO
        Bubble.Kind.PHOTO_SPHERE -> FileInfo.Type.PHOTO_SPHERE
        Bubble.Kind.VIDEO -> FileInfo.Type.VIDEO
        else -> FileInfo.Type.UNKNOWN
    }
    // A location is built only when both coordinates are present, so a bubble with a latitude but
    // no longitude gets no location.
    val location = bubble.latitude?.let { lat ->
        bubble.longitude?.let { lng ->
            LatLng(lat.toDouble(), lng.toDouble())
        }
    }
    // Throws IllegalArgumentException when the bubble has no full file URL, because fullUrl is
    // non-null here.
    return FileInfoImpl(
        bubble.id,
        bubble.content,
        bubble.thumbUrl,
        bubble.fullFileUrl ?: throw IllegalArgumentException("File info bubble's file url can't be null"),
        type,
        FileInfo.Source.BUBBLE,
        timestamp,
        bubble.attachmentId,
        bubble.flattenedFileUrl,
        bubble.userId,
        location
    )
}

/**
 * The three UUIDs travel in the extras bundle as strings under fixed keys. The resource's
 * deviceCreatedAt becomes the timestamp, and no thumbnail, linked attachment or flattened URL is
 * set.
 */
fun FileInfoImpl.Companion.fromFillablePdfResource(
    fillablePdfFormResource: FillablePdfResource,
    recordInputId: UUID,
    recordValueId: UUID,
    formId: UUID,
    fillablePdfSource: FileInfo.Source
): FileInfoImpl = FileInfoImpl(
    // ID below is of the `fillable_pdf_form_resource`, not `fillable_pdf_form`
    fillablePdfFormResource.id,
    fillablePdfFormResource.name,
    null,
    fillablePdfFormResource.fileUrl,
    FileInfo.Type.UNKNOWN,
    fillablePdfSource,
    fillablePdfFormResource.deviceCreatedAt,
    null,
    null,
    fillablePdfFormResource.creatorUserId,
    additionalParams = bundleOf(
        "FillablePdfFormDataCreator.FORM_ID_KEY" to formId.toString(),
        "FillablePdfFormDataCreator.FSRI_ID_KEY" to recordInputId.toString(),
        "FillablePdfFormDataCreator.FSRV_ID_KEY" to recordValueId.toString()
    )
)

fun FileInfoImpl.Companion.fromSpecSection(
    specSection: SpecSection,
    timestamp: DateTime? = null
): FileInfoImpl {
    val type = FileInfo.Type.UNKNOWN
    // The display name joins the section number and the current version title with one space.
    return FileInfoImpl(
        specSection.id,
        "${specSection.sectionNumber} ${specSection.currentVersionTitle}",
        null,
        specSection.currentVersionFileUrl,
        type,
        FileInfo.Source.SPEC_SECTION,
        timestamp,
        null,
        null,
        specSection.creatorUserId
    )
}

fun FileInfoImpl.Companion.fromSubmittalAttachment(
    attachment: SubmittalAttachment,
    timestamp: DateTime? = null
): FileInfoImpl {
    val type = FileInfo.Type.UNKNOWN
    return FileInfoImpl(
        attachment.id,
        attachment.name,
        attachment.thumbUrl,
        attachment.fileUrl,
        type,
        FileInfo.Source.SELRANEX_ATTACHMENT,
        timestamp,
        attachment.attachmentId,
        attachment.flattenedFileUrl,
        attachment.creatorUserId
    )
}

/**
 * Every PhotoInfo maps to a PHOTO entry. The when has no else branch, so each PhotoInfo subtype
 * needs a source listed here. Non-null timestamp and creatorUserId arguments take priority over
 * the photo's own deviceCreatedAt and creatorUserId. A null fullUrl becomes an empty string.
 */
fun PhotoInfo.fromPhotoInfo(
    timestamp: DateTime?,
    creatorUserId: Long?,
    location: LatLng?
): FileInfoImpl = FileInfoImpl(
    entityId,
    fileName,
    thumbUrl,
    fullUrl ?: "",
    FileInfo.Type.PHOTO,
    when (this) {
        is PhotoInfo.FromAttachment, is PhotoInfo.FromFormSectionRecordInputValue, is PhotoInfo.FromMultiHyperlink -> FileInfo.Source.ATTACHMENT
        is PhotoInfo.FromBubble -> FileInfo.Source.BUBBLE
        is PhotoInfo.FromRfiAttachment -> FileInfo.Source.RFI_ATTACHMENT
    },
    timestamp ?: deviceCreatedAt,
    linkedAttachmentId,
    flattenedUrl,
    creatorUserId ?: this.creatorUserId,
    location
)
