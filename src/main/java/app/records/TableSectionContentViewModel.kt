/*
 * Bundles a record's column inputs, its rows of values with per-column messages keyed by UUID, and
 * an optional new-row item, with equality over all four parts.
 */
package app.records

import app.fields.BaseMessage
import app.fields.TitleBasedDataTypeInputViewModel
import java.util.UUID
import net.cydalio.models.FormSectionRecord

class TableSectionContentViewModel(
    private val record: FormSectionRecord,
    val dataTypeInputs: List<TitleBasedDataTypeInputViewModel>,
    val dataTypeInputValues: List<Pair<RecordValueViewModel, Map<UUID, BaseMessage>>>,
    val newValueViewModel: RecordValueItem.SectionItem?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TableSectionContentViewModel) return false

        // The private record takes part in equality and hashing even though callers cannot read
        // it.
        if (record != other.record) return false
        if (dataTypeInputs != other.dataTypeInputs) return false
        if (dataTypeInputValues != other.dataTypeInputValues) return false
        // SectionItem defines no equals, so this check passes only for the same instance or when
        // both are null.
        if (newValueViewModel != other.newValueViewModel) return false

        return true
    }

    override fun hashCode(): Int {
        var result = record.hashCode()
        result = 31 * result + dataTypeInputs.hashCode()
        result = 31 * result + dataTypeInputValues.hashCode()
        // A null new-row item contributes 0, keeping hashCode consistent with equals.
        result = 31 * result + (newValueViewModel?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "TableSectionContentViewModel(record=$record, dataTypeInputs=$dataTypeInputs, dataTypeInputValues=$dataTypeInputValues, newValueViewModel=$newValueViewModel)"
    }
}
