/*
 * Sync change events for creating, deleting and replacing attachment markup. Unlike the sibling
 * events, they take no constructor arguments and pass zero for both the user ID and the batch
 * number.
 */
package events

import net.cydalio.models.AttachmentMarkup

sealed class AttachmentMarkupSync : SyncChange(0, 0) {
    class AttachmentMarkupCreate : AttachmentMarkupSync() {
        var markup: AttachmentMarkup? = null
            private set
    }

    class AttachmentMarkupDelete : AttachmentMarkupSync() {
        var markup: AttachmentMarkup? = null
            private set
    }

    class AttachmentMarkupReplace : AttachmentMarkupSync() {
        var oldMarkup: AttachmentMarkup? = null
            private set
        var newMarkup: AttachmentMarkup? = null
            private set
    }
}
