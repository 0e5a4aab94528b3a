package forms

import events.ProjectResourceOp
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.db.daos.FormSectionRecordInputValueDao
import net.cydalio.models.FormSectionRecordInputValue
import org.joda.time.DateTime
import java.util.UUID

/**
 * Replaces the value id of a data type input value.  Does nothing if the value cannot be found,
 * if it is not a data type value, or if it already references the new value id.
 */
internal class ReplaceValueIfChanged(
    private val valueDao: FormSectionRecordInputValueDao,
    private val recordValueId: UUID,
    private val newValueId: UUID,
    private val uiChangeAgent: UiChangeAgent,
    private val userId: Long
) : () -> Boolean {
    /**
     * Returns true only when an update op was applied. A missing value, a non data type value, or
     * an unchanged value id all return false, so callers can treat a repeat call as a no-op.
     */
    override fun invoke(): Boolean {
        val now = DateTime.now()
        val value = valueDao.findById(recordValueId)

        val changed = value?.let { v ->
            if (v.valueType == FormSectionRecordInputValue.ValueType.DATA_TYPE &&
                v.valueId != newValueId
            ) {
                // Taken from the same instant as updatedAt, so the op timestamp and the copied
                // model always agree.
                val updatedAtMs = now.millis

                // The old value is passed with the copy so the op records both states of the row.
                uiChangeAgent.applyUiChange(
                    ProjectResourceOp.Update(
                        oldResource = v,
                        newResource = v.copy(valueId = newValueId, updatedAt = now),
                        resourceClass = FormSectionRecordInputValue::class,
                        apiUserId = userId,
                        apiBatchNumber = updatedAtMs
                    )
                )
                true
            } else false
        } ?: false

        return changed
    }
}
