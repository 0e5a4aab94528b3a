/*
 * Computes expression fields of a form record and adds each result, or an error, as an adapter
 * item. Construction indexes the given data type values by the template input id of their input.
 * addExpressionItem then replaces bracketed input ids in an expression with those values as
 * numbers and evaluates the text with PostfixEvaluator. A success is formatted with the data
 * type's name and with the unit label from the LabelProvider. A failure is added to the caller's
 * list and also shown as an error item with an asterisk prefix.
 */
package app.forms4

import adapter.AdapterItem
import adapter.ItemInfo
import com.google.common.collect.ArrayListMultimap
import app.fields.FieldMessage
import java.util.UUID
import app.filter.list.AdapterItemImpl
import net.cydalio.app.ui.mvpPresenters.lib.PostfixEvaluator
import net.cydalio.app.ui.mvpPresenters.lib.ResultFormatter
import net.cydalio.models.FormDataType
import net.cydalio.models.FormDataTypeValue
import net.cydalio.models.FormSectionRecordInput
import net.cydalio.models.lib.RecordInputValue
import app.util.TextHelper

class FormRecordPresenter(
    inputs: List<FormSectionRecordInput>,
    dataTypeValues: List<RecordInputValue.DataType>,
    private val recordValueId: UUID?,
    private val idToDataTypeMap: Map<UUID, FormDataType>,
    private val itemInfo: ItemInfo<FieldMessage>,
    private val callback: LabelProvider
) {

    companion object {
        // Matches references written as [uuid]
        private val bracketPattern = Regex("""\[(.*?)\]""")
    }

    /**
     * Data type values keyed by the template section record input id of the input they belong to.
     * One key can hold several values, so a multimap is used.
     */
    private val dataTypesByInputId = run {
        val result = ArrayListMultimap.create<UUID, RecordInputValue.DataType>()

        // This maps the record input id to the template input id; if an input id appears twice,
        // associateBy keeps the last one.
        val templateIdsByInputId = inputs.associateBy({ it.id }, { it.formTemplateSectionRecordInputId })

        dataTypeValues.forEach {
            // Values whose record input id matches none of the given inputs are dropped.
            val id = templateIdsByInputId[it.recordInputId]
            if (id != null) {
                result.put(id, it)
            }
        }

        result
    }

    // Replaces each [uuid] reference with the numeric value of the referenced input, or 0 if there is none
    private fun replaceReferences(expression: String): String {
        // The substring strips the brackets, and UUID.fromString throws if the content is not a
        // UUID. For example, in "[a] * 2", where a has one LONG value 3, the reference becomes
        // "3.0", giving "3.0 * 2". A non-numeric kind or an absent value becomes "0".
        return bracketPattern.replace(expression, transform = { matchResult ->
            val id = UUID.fromString(matchResult.value.substring(startIndex = 1, endIndex = matchResult.value.lastIndex))
            val refDataTypes = dataTypesByInputId[id]
            val value = when (refDataTypes?.size ?: 0) {
                // With no stored value the reference becomes 0. With several values, only the one
                // whose recordValueId equals this presenter's is used, and if none matches the
                // result is also 0.
                0 -> null
                // A single value is taken whatever its record value id
                1 -> refDataTypes!!.firstOrNull()
                else -> refDataTypes!!.firstOrNull { it.recordValueId == recordValueId }
            }?.formDataTypeValue?.toDouble()
            (value ?: 0).toString()
        }
        )
    }

    /**
     * Only LONG and DECIMAL kinds convert to a number. Any other kind, or a data type id missing
     * from the map, yields null.
     */
    private fun FormDataTypeValue.toDouble(): Double? {
        val dataType = idToDataTypeMap[formDataTypeId]?.kind
        return when (dataType) {
            FormDataType.Kind.LONG -> longValue?.toDouble()
            FormDataType.Kind.DECIMAL -> decimalValue?.toDouble()
            FormDataType.Kind.SMALL_TEXT, FormDataType.Kind.BIG_TEXT, FormDataType.Kind.CHECKBOX, FormDataType.Kind.DATE, FormDataType.Kind.DATETIME, FormDataType.Kind.UNKNOWN, null -> null
        }
    }

    fun addExpressionItem(
        expression: String,
        input: FormSectionRecordInput,
        adapterItems: MutableList<AdapterItem<*>>,
        expressionCompFailures: MutableList<PostfixEvaluator.Result.Failure>
    ) {

        // A missing data type still produces an item, with an empty name and an empty unit.
        val dataType = idToDataTypeMap[input.formDataTypeId]
        // now try to do the end-to-end calculation
        val result = PostfixEvaluator.evaluate(replaceReferences(expression))
        if (result is PostfixEvaluator.Result.Success) {
            val name = dataType?.name ?: ""
            // A null unit label becomes an empty string.
            val unitName = dataType?.let(callback::getUnitLabel) ?: ""
            val value = ResultFormatter.format(dataType, result)
            adapterItems.add(
                AdapterItemImpl(
                    input.id,
                    FieldMessage.ValueMessage.TitledValueMessage(name, value, unitName),
                    itemInfo
                )
            )
        } else if (result is PostfixEvaluator.Result.Failure) {
            // The failure is recorded in the caller's list in addition to the error item added
            // below.
            expressionCompFailures.add(result)
            adapterItems.add(
                AdapterItemImpl(
                    input.id,
                    FieldMessage.ValueMessage.TitledErrorMessage(
                        dataType?.name ?: "",
                        with(TextHelper) { callback.errorMessage.prefixWithAsterisk() }
                    ),
                    itemInfo,
                )
            )
        }
    }

    /**
     * Supplies text the presenter does not build itself: a unit label for each data type and the
     * error text shown for failed expressions.
     */
    interface LabelProvider {
        fun getUnitLabel(formDataType: FormDataType): String?
        val errorMessage: String
    }
}
