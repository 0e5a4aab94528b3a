/*
 * Orders attachment input values for display. Photo, photo-sphere and video kinds come before
 * every other kind, two FILE values sort by name, and any other pair sorts by device creation
 * time. Any tie that is left is broken by the input value id.
 */
package app.listitems

import app.util.SortComparators
import net.cydalio.models.Attachment
import net.cydalio.models.lib.RecordInputValue

object AttachmentInputComparator {

    /**
     * The when has no else branch, so a new Kind value will not compile until it is mapped here.
     */
    private fun isMediaKind(kind: Attachment.Kind): Boolean {
        return when (kind) {
            Attachment.Kind.PHOTO -> true
            Attachment.Kind.PHOTO_SPHERE -> true
            Attachment.Kind.UNKNOWN -> false
            Attachment.Kind.FILE -> false
            Attachment.Kind.VIDEO -> true
            Attachment.Kind.SIGN -> false
        }
    }

    fun compareAttachments(o1: RecordInputValue.Attachment, o2: RecordInputValue.Attachment): Int {
        o1.let {
            o2.let {
                // At most one flag is true, and only when the two kinds fall on opposite sides of
                // the media split: PHOTO vs FILE gives -1, and FILE vs VIDEO gives 1.
                val isOnly1MediaKind = isMediaKind(o1.attachment.kind) && !isMediaKind(o2.attachment.kind)
                val isOnly2MediaKind = !isMediaKind(o1.attachment.kind) && isMediaKind(o2.attachment.kind)

                when {
                    isOnly1MediaKind -> -1

                    isOnly2MediaKind -> 1

                    // Reached only when both kinds are media or both are non-media; only a FILE
                    // pair uses names, so SIGN pairs or a FILE/SIGN mix go to creation time.
                    o1.attachment.kind == Attachment.Kind.FILE && o2.attachment.kind == Attachment.Kind.FILE ->
                        SortComparators.compareStrings(o1.attachment.name, o2.attachment.name)

                    else ->
                        SortComparators.compareNullsFirst(
                                comparable1 = o1.recordInputValueDeviceCreatedAt,
                                comparable2 = o2.recordInputValueDeviceCreatedAt
                        )
                }
            }
        }.takeIf { it != 0 }
                ?.let { return it }


        // A zero from the kind, name or time comparison falls through to here, and the id decides
        // the order.
        return SortComparators.compareNullsFirst(
                comparable1 = o1.recordInputValueId,
                comparable2 = o2.recordInputValueId
        )
    }
}
