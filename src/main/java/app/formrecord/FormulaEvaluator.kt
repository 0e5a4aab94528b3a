/*
 * Evaluates a formula for a computed form input. Each bracketed input id is replaced with a number
 * taken from the record's stored values, and the resulting string is handed to PostfixEvaluator.
 * The constructor indexes those values by the template input they belong to. evaluate reads that
 * index during substitution, then maps the evaluator's result to a titled value or titled error
 * message. Error texts and the unit label come from the FormulaCallback.
 */
package app.formrecord

import com.google.common.collect.ArrayListMultimap
import app.fields.FieldMessage
import java.util.UUID
import net.cydalio.app.ui.mvpPresenters.lib.PostfixEvaluator
import net.cydalio.app.ui.mvpPresenters.lib.ResultFormatter
import net.cydalio.models.FormDataType
import net.cydalio.models.FormDataTypeValue
import net.cydalio.models.FormSectionRecordInput
import net.cydalio.models.lib.RecordInputValue

class FormulaEvaluator(
    inputs: List<FormSectionRecordInput>,
    dataTypeValues: List<RecordInputValue.DataType>,
    private val recordValueId: UUID?,
    private val idToDataTypeMap: Map<UUID, FormDataType>,
    private val callback: FormulaCallback
) {
    interface FormulaCallback {
        fun getInvalidFormulaMessage(): String
        fun getDivideByZeroMessage(): String
        fun getTypeLabel(formDataType: FormDataType): String?
    }

    /**
     * Keyed by formTemplateSectionRecordInputId. One key can hold several values when the same
     * template input occurs in more than one record value.
     */
    private val valuesByTemplateInputId: ArrayListMultimap<UUID, RecordInputValue.DataType>

    init {
        val m = ArrayListMultimap.create<UUID, RecordInputValue.DataType>()
        // Maps each record input id to its template input id. If two inputs share an id, the later
        // one overwrites the earlier.
        val recordInputIdToFormSectionRecordInputId: MutableMap<UUID, UUID?> = LinkedHashMap()

        inputs.forEach { formSectionRecordInput ->
            recordInputIdToFormSectionRecordInputId[formSectionRecordInput.id] =
                formSectionRecordInput.formTemplateSectionRecordInputId
        }

        // Group the values by the template input they belong to
        dataTypeValues.forEach { inputValue ->
            val templateId = recordInputIdToFormSectionRecordInputId[inputValue.recordInputId]
            // Values whose recordInputId matches no input, or whose input has no template id, are
            // left out and later read as 0.
            if (templateId != null) {
                m.put(templateId, inputValue)
            }
        }

        valuesByTemplateInputId = m
    }

    // Note: This is a process of removing '[' and ']' delimiters and putting in the correct value
    private fun substituteBracketValues(expression: String): String {
        // The lazy pattern makes "[a] [b]" two matches. The brackets are stripped and the content
        // parsed as a UUID, and UUID.fromString throws IllegalArgumentException for non-UUID
        // content, which evaluate turns into the invalid-formula message.
        return BRACKET_PATTERN.replace(expression) { matchResult ->
            val fwid = UUID.fromString(matchResult.value.substring(1, matchResult.value.length - 1))
            val values = valuesByTemplateInputId[fwid]

            // With no values the id becomes 0. With one value its number is used whatever its
            // recordValueId. With several, only the value whose recordValueId equals this
            // evaluator's is used. No match or a non-numeric value also gives 0.
            val value: Number = when (values.size) {
                0 -> 0
                1 -> values.firstOrNull()?.let { extractNumber(it.formDataTypeValue) } ?: 0
                else -> values
                    .firstOrNull { it.recordValueId == recordValueId }
                    ?.let { extractNumber(it.formDataTypeValue) }
                    ?: 0
            }
            // The text depends on the Number's runtime type: an extracted 12 becomes "12.0", while
            // the Int fallback becomes "0".
            value.toString()
        }
    }

    /**
     * Only LONG and DECIMAL values yield a number. Every other kind, and a data type id absent
     * from the map, gives null, which substitution treats as 0.
     */
    private fun extractNumber(dataTypeValue: FormDataTypeValue): Double? {
        val dataType = idToDataTypeMap[dataTypeValue.formDataTypeId]
        return if (dataType != null) {
            when (dataType.kind) {
                FormDataType.Kind.LONG -> dataTypeValue.longValue?.toDouble()
                FormDataType.Kind.DECIMAL -> dataTypeValue.decimalValue?.toDouble()
                FormDataType.Kind.SMALL_TEXT,
                FormDataType.Kind.BIG_TEXT,
                FormDataType.Kind.CHECKBOX,
                FormDataType.Kind.DATE,
                FormDataType.Kind.DATETIME,
                FormDataType.Kind.UNKNOWN -> null
            }
        } else {
            null
        }
    }

    fun evaluate(expression: String, input: FormSectionRecordInput): FieldMessage.ValueMessage {
        val formDataType = idToDataTypeMap[input.formDataTypeId]
        val computedExpression = try {
            substituteBracketValues(expression)
        } catch (e: IllegalArgumentException) {
            // The title falls back to an empty string when the input's data type is not in the
            // map.
            return FieldMessage.ValueMessage.TitledErrorMessage(
                formDataType?.name ?: "",
                callback.getInvalidFormulaMessage()
            )
        }
        val result = PostfixEvaluator.evaluate(computedExpression)

        return when (result) {
            is PostfixEvaluator.Result.Success -> {
                FieldMessage.ValueMessage.TitledValueMessage(
                    formDataType?.name ?: "",
                    ResultFormatter.format(formDataType, result),
                    formDataType?.let { callback.getTypeLabel(it) ?: "" } ?: ""
                )
            }
            is PostfixEvaluator.Result.Failure -> {
                // Division by zero gets its own message. Every other failure reason shares the
                // invalid-formula message.
                val message = when (result.reason) {
                    PostfixEvaluator.Result.Failure.Reason.DIVIDE_BY_ZERO -> callback.getDivideByZeroMessage()
                    PostfixEvaluator.Result.Failure.Reason.NON_NUMERIC_OPERAND,
                    PostfixEvaluator.Result.Failure.Reason.INVALID_POSTFIX_EXPRESSION,
                    PostfixEvaluator.Result.Failure.Reason.UNSUPPORTED_OPERATOR,
                    PostfixEvaluator.Result.Failure.Reason.UNKNOWN -> callback.getInvalidFormulaMessage()
                }
                FieldMessage.ValueMessage.TitledErrorMessage(
                    formDataType?.name ?: "",
                    message
                )
            }
        }
    }

    companion object {
        private val BRACKET_PATTERN = Regex("\\[(.*?)\\]")
    }
}
