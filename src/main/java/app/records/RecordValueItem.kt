/*
 * Models the kinds of entries a record row can show as a sealed hierarchy, so a when over
 * RecordValueItem can cover input, section and signature cases exhaustively; every variant carries
 * the required and attention flags.
 */
package app.records

import java.util.UUID
import net.cydalio.models.FormSectionRecord
import net.cydalio.models.FormSectionRecordInput

sealed class RecordValueItem {

    abstract val isMarkedAsRequired: Boolean
    abstract val isRequiresAttention: Boolean

    class InputItem(
        val recordValueId: UUID?,
        val recordInput: FormSectionRecordInput,
        override val isMarkedAsRequired: Boolean,
        override val isRequiresAttention: Boolean
    ) : RecordValueItem()

    /**
     * Holds the whole record instead of a value id; the variants are plain classes, so equality is
     * by reference.
     */
    class SectionItem(
        val record: FormSectionRecord,
        val sectionName: String,
        override val isMarkedAsRequired: Boolean,
        override val isRequiresAttention: Boolean,
        val isShouldHighlightInvalidEntitiesInNewRecordValue: Boolean
    ) : RecordValueItem()

    class SignatureItem(
        val recordValueId: UUID?,
        val recordInput: FormSectionRecordInput,
        val defaultSignerName: String?,
        val defaultSignerDesignation: String?,
        override val isMarkedAsRequired: Boolean,
        override val isRequiresAttention: Boolean
    ) : RecordValueItem()
}
