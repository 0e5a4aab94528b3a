/*
 * Rebuilds the floor plan input values of one form input under a new record value and applies them
 * as one batch. The task first creates record value changes through createChanges. For every
 * updated id, it re-saves the active value it finds with a fresh timestamp. For every new id that
 * has no active value and is not in updatedIds, it creates a new FLOORPLAN input value under the
 * new record value. Record value changes precede input value changes in the list handed to
 * UiChangeAgent.
 */
package forms

import java.util.LinkedList
import java.util.UUID

import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.db.daos.FormDataTypeDao
import net.cydalio.db.daos.FormSectionRecordInputDao
import net.cydalio.db.daos.FormSectionRecordInputValueDao
import net.cydalio.db.daos.FormSectionRecordValueDao
import net.cydalio.models.FormSectionRecordInputValue

import events.ProjectResourceOp
import events.SyncChange

import forms.FormRecordInputs.ValueSource
import forms.FormRecordInputs.newInputValue
import forms.FormRecordValues.createChanges

import org.joda.time.DateTime

/**
 * Syncs floor plan changes to the form as one batch of changes: existing values of the updated ids
 * are saved again with the current time, and new ids get new floor plan input values.
 */
class FormValueSyncTask(
        private val uiChangeAgent: UiChangeAgent,
        private val updatedIds: Set<UUID>,
        private val newIds: Set<UUID>,
        private val recordInputValueDao: FormSectionRecordInputValueDao,
        private val inputId: UUID,
        private val version: Long,
        private val sectionId: UUID,
        private val recordId: UUID,
        private val formId: UUID,
        private val batchVersion: Long,
        private val recordInputDao: FormSectionRecordInputDao,
        private val recordValueDao: FormSectionRecordValueDao,
        private val dataTypeDao: FormDataTypeDao,
): () -> Unit {

    override fun invoke() {
        val fullChangeList = LinkedList<SyncChange>()

        // Unlike the other tasks, no record value id is passed here, and batchVersion rather than
        // version is used as the user value.
        val recordValueSource = ValueSource.DataWithValueSource(
                createChanges(
                        recordId,
                        projectId = formId,
                        userId = batchVersion,
                        recordInputDao = recordInputDao,
                        recordValueDao = recordValueDao,
                        formDataTypeDao = dataTypeDao,
                ),
        )

        // Record value changes lead the batch so the floor plan values added below can refer to
        // that record value.
        fullChangeList.addAll(recordValueSource.dataWithValue.newDataFromUiList)

        // Only brand-new values link to this record value id; re-saved values keep the record
        // value they already had.
        val recordValueDataId = recordValueSource.dataWithValue.newRecordValue.id

        val inputValueChanges = LinkedList<SyncChange>()

        // One timestamp for the batch: it restamps re-saved values, sets the times of new ones,
        // and its millis become the apiBatchNumber.
        val timestamp = DateTime.now()
        updatedIds.forEach {
            // An updated id with no active value for this input is skipped, and nothing is created
            // for it in this loop.
            recordInputValueDao.findActiveValueByValueIdForInput(it, inputId)?.let {
                // copy keeps every other field of the found value, including its id and record
                // value, and changes only createdAt and updatedAt.
                val inputValue = it.copy(createdAt = timestamp, updatedAt = timestamp)
                inputValueChanges.add(
                        ProjectResourceOp.CreateWithFile(
                                resource = inputValue,
                                resourceClass = FormSectionRecordInputValue::class,
                                apiUserId = version,
                                apiBatchNumber = timestamp.millis,
                        )
                )
            }
        }
        newIds.forEach {
            // For example, id A in both sets with an active value is re-saved once above and
            // skipped here, while id B only in newIds with no active value gets a new FLOORPLAN
            // value.
            if (recordInputValueDao.findActiveValueByValueIdForInput(it, inputId) == null && !updatedIds.contains(it)) {
                inputValueChanges.add(
                        ProjectResourceOp.CreateWithFile(
                                resource = newInputValue(
                                        valueId = it,
                                        valueType = FormSectionRecordInputValue.ValueType.FLOORPLAN,
                                        formSectionRecordInputId = inputId,
                                        formSectionRecordValueId = recordValueDataId,
                                        projectId = sectionId,
                                        creatorUserId = version,
                                        lastEditorUserId = version,
                                        deviceCreatedAt = timestamp,
                                        deviceUpdatedAt = timestamp,
                                ),
                                resourceClass = FormSectionRecordInputValue::class,
                                apiUserId = version,
                                apiBatchNumber = timestamp.millis
                        )
                )
            }
        }
        fullChangeList.addAll(inputValueChanges)

        // All changes, record value first, are applied together in one call.
        uiChangeAgent.applyUiChanges(fullChangeList)
    }
}
