/*
 * Refreshes the input values of one input against two id sets and applies the result through the
 * UI change agent in a single call. Ids in existingValueIds that still have an active value get
 * fresh update times. Ids in inputIds that have neither an active value nor a place in
 * existingValueIds get a new FLOORPLAN value. Both kinds of change share one timestamp and one
 * batch number.
 */
package forms

import events.ProjectResourceOp
import events.SyncChange
import java.util.LinkedList
import java.util.UUID
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.db.daos.FormSectionRecordInputValueDao
import net.cydalio.models.FormSectionRecordInputValue
import org.joda.time.DateTime

internal class FloorplanValueRefresh(
    private val uiChangeAgent: UiChangeAgent,
    private val existingValueIds: Set<UUID>,
    private val inputIds: Set<UUID>,
    private val inputValueDao: FormSectionRecordInputValueDao,
    private val inputId: UUID,
    private val userId: Long,
    private val formId: UUID,
    private val sourceValueId: UUID
) : () -> Unit {

    override fun invoke() {

        val ownerChanges = LinkedList<SyncChange>()

        val sourceId = FormRecordInputs.ValueSource.RecordValueSource(sourceValueId).recordValueId

        val valueChanges = LinkedList<SyncChange>()

        val timestamp = DateTime.now()

        // Touch the timestamps of the active values that already exist for these value ids
        for (valueId in existingValueIds) {
            val value = inputValueDao.findActiveValueByValueIdForInput(
                    valueId,
                    inputId
            )

            // The refreshed copy keeps every other field and goes out through the same
            // CreateWithFile op used for new values; a null lookup hits continue, so an existing
            // id with no active value produces no change in either loop.
            valueChanges += value?.let {
                value.copy(
                        updatedAt = timestamp,
                        deviceUpdatedAt = timestamp
                )
            }?.let {
                ProjectResourceOp.CreateWithFile(
                        resource = it,
                        resourceClass = FormSectionRecordInputValue::class,
                        apiUserId = userId,
                        apiBatchNumber = timestamp.millis
                )
            } ?: continue
        }

        // For any remaining valueIds that have no active value
        // for this input, create floorplan values.
        for (valueId in inputIds) {
            val value = inputValueDao.findActiveValueByValueIdForInput(
                    valueId,
                    inputId
            )
            // Example: existingValueIds {A}, inputIds {A, B, C}, with active values for A and C:
            // the first loop refreshes A, this check skips A and C, and only B gets a new value.
            if (value != null || valueId in existingValueIds) {
                continue
            }

            valueChanges += ProjectResourceOp.CreateWithFile(
                    resource = FormRecordInputs.newInputValue(
                            valueId = valueId,
                            valueType = FormSectionRecordInputValue.ValueType.FLOORPLAN,
                            formSectionRecordInputId = inputId,
                            formSectionRecordValueId = sourceId,
                            projectId = formId,
                            creatorUserId = userId,
                            lastEditorUserId = userId,
                            deviceCreatedAt = timestamp,
                            deviceUpdatedAt = timestamp
                    ),
                    resourceClass = FormSectionRecordInputValue::class,
                    apiUserId = userId,
                    apiBatchNumber = timestamp.millis
            )

        }

        ownerChanges += valueChanges

        uiChangeAgent.applyUiChanges(ownerChanges)

    }

}
