/*
 * Wraps a list of adapter items, each holding one AttachmentItem.
 */
package app.records

import adapter.AdapterItem

class AttachmentItemList(val attachmentAdapterItems: List<AdapterItem<AttachmentItem>>)
