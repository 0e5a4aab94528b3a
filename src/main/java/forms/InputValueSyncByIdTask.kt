/*
 * Builds, in one UI change batch, the create operations that bring an input's per-user values in
 * line with a requested set of users, attaching new values to the record value named by
 * recordValueSourceId. invoke first re-emits each existing user's active value for inputId with
 * fresh timestamps. It then adds a new value for each requested user who has no active value and
 * is not in existingUserIds. All collected changes are appended together at the end.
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

internal class InputValueSyncByIdTask(
    private val uiChangeAgent: UiChangeAgent,
    private val existingUserIds: Set<Number>,
    private val requestedUserIds: Set<Number>,
    private val inputValueDao: FormSectionRecordInputValueDao,
    private val inputId: UUID,
    private val userId: UUID,
    private val apiUserId: Long,
    private val recordValueSourceId: UUID
) : () -> Unit {
    override fun invoke() {
        uiChangeAgent.applyUiChanges {
            val value = FormRecordInputs.ValueSource.RecordValueSource(recordValueSourceId)
            // Grab the record value id
            val valueRecordId = value.recordValueId

            val userValueUpdates = LinkedList<SyncChange>()
            val now = DateTime.now()
            // A null lookup ends only this iteration through return@forEach, so users with no
            // active value are left out here.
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

            // Example: with existing {1, 2} and requested {2, 3}, and only user 3 lacking an
            // active value, users 1 and 2 are re-emitted where found and user 3 gets one new
            // value.
            requestedUserIds.forEach { userIdNumber ->
                val userId = userIdNumber.toLong()
                // If we don't already have a value for this user and if the value wasn't already just removed,
                // create a new value for the user
                if (inputValueDao.findActiveValueByUserIdForInput(
                        userId,
                        inputId
                    ) == null && !existingUserIds.contains(userId)
                ) {
                    // The this@ qualifier picks the class's UUID userId for projectId, because the
                    // loop's Long userId shadows it.
                    userValueUpdates.add(
                        ProjectResourceOp.CreateWithFile(
                            FormRecordInputs.newInputValue(
                                formSectionRecordInputId = inputId,
                                userId = userId,
                                formSectionRecordValueId = valueRecordId,
                                projectId = this@InputValueSyncByIdTask.userId,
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
