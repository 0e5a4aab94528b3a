/*
 * Turns the attachment values of one form record input into list adapter rows: a field-name
 * header, one grouped row for photo, photo-sphere and video values, one row per other attachment,
 * and a row for adding another value. addAttachments groups the values and appends rows to the
 * caller's mutable list in that order. addFieldName and addNewEntry each append one row. The
 * ItemInfo for each row kind and the addNewFormValueEntries flag are fixed at construction.
 */
package app.forms4

import java.util.UUID

import app.fields.AttachmentFieldName
import app.records.AttachmentItem
import app.records.AttachmentItemList
import app.records.RecordValueItem
import app.listitems.RecordInputGrouper

import adapter.AdapterItem
import adapter.ItemInfo
import app.filter.list.AdapterItemImpl

import net.cydalio.collections.SortedStore
import net.cydalio.models.Attachment
import net.cydalio.models.FormSectionRecordInput
import net.cydalio.models.lib.RecordInputValue

/**
 * Each ItemInfo is attached to rows of one kind; addNewFormValueEntries both gates the add-value
 * row and is passed to every AttachmentItem built here.
 */
class AttachmentItemBuilder(
    private val attachmentFieldNameItemInfo : ItemInfo<AttachmentFieldName>,
    private val fileValueItemInfo: ItemInfo<AttachmentItem>,
    private val mediaValueItemInfo: ItemInfo<AttachmentItemList>,
    private val attachmentPhotoItemInfo: ItemInfo<AttachmentItem>,
    private val attachmentPhotoSphereItemInfo: ItemInfo<AttachmentItem>,
    private val attachmentVideoItemInfo: ItemInfo<AttachmentItem>,
    private val newFormValueViewModel: ItemInfo<RecordValueItem>,
    private val addNewFormValueEntries: Boolean,
) {

    /**
     * Appends the add-value row only while the input has room and new entries are allowed. The row
     * is marked required while the count is below minValues: with minValues 1 and maxValues 3,
     * zero values gives a required row, two values a plain row, and three values no row.
     */
    private fun addNewFormValue(
        recordInput: FormSectionRecordInput,
        allValuesForInput: List<RecordInputValue.Attachment>,
        recordValueId: UUID?,
        requiresAttention: Boolean,
        adapterItems: MutableList<AdapterItem<*>>,
    ) {

        if (allValuesForInput.size < recordInput.maxValues && addNewFormValueEntries) {
            adapterItems.add(
                AdapterItemImpl(
                    _id = recordInput.id,
                    item = RecordValueItem.InputItem(
                        recordValueId,
                        recordInput,
                        isMarkedAsRequired = allValuesForInput.size < recordInput.minValues,
                        isRequiresAttention = requiresAttention,
                    ),
                    itemInfo = newFormValueViewModel,
                )
            )
        }
    }

    /**
     * Each non-media attachment becomes its own row, keyed by its recordInputValueId, in the order
     * given.
     */
    private fun addFileAttachments(
        fileAttachments: List<RecordInputValue.Attachment>,
        adapterItems: MutableList<AdapterItem<*>>,
    ) {

        for (fileAttachment in fileAttachments) {
            adapterItems.add(
                AdapterItemImpl(
                    _id = fileAttachment.recordInputValueId,
                    item = AttachmentItem(fileAttachment, addNewFormValueEntries),
                    itemInfo = fileValueItemInfo,
                )
            )
        }
    }

    private fun addMediaAttachments(
        mediaAttachments : List<RecordInputValue.Attachment>,
        adapterItems: MutableList<AdapterItem<*>>,
    ) {
        // Media values share one row holding a nested list of per-value items, so nothing is added
        // when there are none.
        if (mediaAttachments.isNotEmpty()) {

            adapterItems.add(
                AdapterItemImpl(
                    _id = MEDIA_KEY,
                    item = AttachmentItemList(
                        mediaAttachments.mapNotNull { mediaAttachment ->
                            val itemInfo = when (mediaAttachment.attachment.kind) {
                                Attachment.Kind.PHOTO -> attachmentPhotoItemInfo
                                Attachment.Kind.PHOTO_SPHERE -> attachmentPhotoSphereItemInfo
                                Attachment.Kind.VIDEO -> attachmentVideoItemInfo
                                else -> null
                            }
                            // Kinds with no matching ItemInfo yield null and are dropped by
                            // mapNotNull; values coming from addAttachments are already limited to
                            // the three media kinds.
                            itemInfo?.let {
                                AdapterItemImpl(
                                    _id = mediaAttachment.recordInputValueId,
                                    item = AttachmentItem(mediaAttachment, addNewFormValueEntries),
                                    itemInfo = it,
                                )
                            }

                        }),
                    itemInfo = mediaValueItemInfo,
                )
            )
        }
    }

    fun addFieldName(
        recordInput: FormSectionRecordInput,
        fieldName: String,
        adapterItems: MutableList<AdapterItem<*>>,
    ) {
        // Header row showing the field name, keyed by the record input's id.
        adapterItems.add(
            AdapterItemImpl(
                _id = recordInput.id,
                item = AttachmentFieldName(fieldName),
                itemInfo = attachmentFieldNameItemInfo,
            )
        )
    }

    fun addNewEntry(
        recordValueId: UUID?,
        recordInput: FormSectionRecordInput,
        requiresAttention: Boolean,
        adapterItems: MutableList<AdapterItem<*>>,
    ) {
        // The empty list makes the count zero, so the row appears whenever maxValues is above zero
        // and entries are allowed, and is marked required when minValues is above zero.
        addNewFormValue(recordInput, listOf(), recordValueId, requiresAttention, adapterItems)
    }

    fun addAttachments(
        currentAttachment: RecordInputValue.Attachment,
        currentAttachmentIndex: Int,
        allInputValues: SortedStore<out RecordInputValue>,
        recordInput: FormSectionRecordInput,
        requiresAttention : Boolean,
        adapterItems: MutableList<AdapterItem<*>>,
    ): Int {
        val attachmentsForInput =
            RecordInputGrouper.groupAttachments(
                currentInputValue = currentAttachment,
                currentInputValueIndex = currentAttachmentIndex,
                allInputValues = allInputValues,
            )

        // partition keeps the grouped order on each side; PHOTO, PHOTO_SPHERE and VIDEO go to the
        // media row, and every other kind gets a file row.
        val (mediaAttachments, fileAttachments) = attachmentsForInput.partition { attachment ->
            when (attachment.attachment.kind) {
                Attachment.Kind.PHOTO, Attachment.Kind.PHOTO_SPHERE, Attachment.Kind.VIDEO ->
                    true
                else -> false
            }
        }

        addMediaAttachments(mediaAttachments, adapterItems)

        addFileAttachments(fileAttachments, adapterItems)

        // The full grouped list, media and files together, is what counts toward minValues and
        // maxValues.
        addNewFormValue(recordInput, attachmentsForInput, currentAttachment.recordValueId, requiresAttention, adapterItems)

        // Number of grouped values beyond the current one; with three grouped values this returns
        // 2.
        return attachmentsForInput.size - 1
    }

    companion object {
        /**
         * Fixed adapter id shared by every media row this class builds.
         */
        private val MEDIA_KEY = AttachmentItemBuilder::class.qualifiedName + ".media_values_ai_id"
    }
}
