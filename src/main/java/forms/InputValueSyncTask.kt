/*
 * Creates a fresh record value for recordId and then syncs an input's per-user values against it,
 * all in one UI change batch. FormRecordValues.createChanges builds the record value's changes,
 * and DataWithValueSource splits them into those changes and the created value whose id the user
 * values reference. Existing users' active values are re-emitted with current timestamps, and
 * requested users lacking one get a new value. The record value changes are queued before any of
 * them.
 */
package forms

import events.ProjectResourceOp
import events.SyncChange
import java.util.LinkedList
import java.util.UUID
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.db.daos.FormDataTypeDao
import net.cydalio.db.daos.FormSectionRecordInputDao
import net.cydalio.db.daos.FormSectionRecordInputValueDao
import net.cydalio.db.daos.FormSectionRecordValueDao
import net.cydalio.models.FormSectionRecordInputValue
import org.joda.time.DateTime

internal class InputValueSyncTask(
    private val uiChangeAgent: UiChangeAgent,
    private val existingUserIds: Set<Number>,
    private val requestedUserIds: Set<Number>,
    private val inputValueDao: FormSectionRecordInputValueDao,
    private val inputId: UUID,
    private val userId: UUID,
    private val apiUserId: Long,
    private val formId: UUID,
    private val recordId: UUID,
    private val valueSequence: Long,
    private val inputDao: FormSectionRecordInputDao,
    private val valueDao: FormSectionRecordValueDao,
    private val dataTypeDao: FormDataTypeDao
) : () -> Unit {
    override fun invoke() {
        uiChangeAgent.applyUiChanges {
            // A new random UUID is generated on every invoke, so repeated runs never pass the same
            // id to createChanges.
            val (changesFromValues, valueWithRecordForValue) =
                FormRecordInputs.ValueSource.DataWithValueSource(
                    FormRecordValues.createChanges(
                        formId,
                        UUID.randomUUID(),
                        null,
                        recordId,
                        valueSequence,
                        inputDao,
                        valueDao,
                        dataTypeDao
                    )
                ).dataWithValue

            // Added first so the record value changes come before the input values that point at
            // valueRecordId.
            addAll(changesFromValues)

            val valueRecordId = valueWithRecordForValue.id

            val userValueUpdates = LinkedList<SyncChange>()
            val now = DateTime.now()
            // A null lookup ends only this iteration through return@forEach, so users with no
            // active value for inputId are left out here.
            existingUserIds.forEach {
                val userId = it.toLong()
                userValueUpdates.add(
                    ProjectResourceOp.CreateWithFile(
                        inputValueDao.findActiveValueByUserIdForInput(userId, inputId)?.copy(
                            createdAt = now,
                            updatedAt = now
                        ) ?: return@forEach,
                        FormSectionRecordInputValue::class,
                        userId,
                        now.millis
                    )
                )
            }

            // Example: with existing {5} and requested {5, 7}, user 5's active value, if any, is
            // re-emitted, and user 7 gets a new value only when no active value exists for
            // inputId.
            requestedUserIds.forEach { userIdNumber ->
                val userId = userIdNumber.toLong()
                // If we don't already have a value for this user and if the value wasn't already just removed,
                // create a new value for the user
                if (inputValueDao.findActiveValueByUserIdForInput(
                        userId,
                        inputId
                    ) == null && !existingUserIds.contains(userId)
                ) {
                    // The new value is attributed to apiUserId, while the class's UUID userId,
                    // reached through this@ because the loop variable shadows it, is passed as
                    // projectId.
                    userValueUpdates.add(
                        ProjectResourceOp.CreateWithFile(
                            FormRecordInputs.newInputValue(
                                formSectionRecordInputId = inputId,
                                userId = userId,
                                formSectionRecordValueId = valueRecordId,
                                projectId = this@InputValueSyncTask.userId,
                                deviceCreatedAt = now,
                                deviceUpdatedAt = now,
                                creatorUserId = apiUserId,
                                lastEditorUserId = apiUserId
                            ), FormSectionRecordInputValue::class, apiUserId, now.millis
                        )
                    )
                }
            }

            addAll(userValueUpdates)
        }
    }
}
