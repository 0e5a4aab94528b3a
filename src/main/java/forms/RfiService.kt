/*
 * Creates and edits RFI records by recording RfiOp operations through a UiChangeAgent, with each
 * action wrapped in an rx Single so that no work happens until subscription. Every public update
 * method passes its arguments to a nested Single.OnSubscribe class. On subscribe, that class
 * returns early if the subscriber has already left, asks its companion getOps for the operations,
 * applies them with curator.applyUiChanges and emits whether anything was applied. getOps returns
 * null when the target value equals the current one, and it only reads the clock and the given
 * record, so it can build operations without applying them. Creation builds a new draft Rfi,
 * applies an RfiOp.Create and emits the new record.
 */
package forms

import app.rx.SubscriptionUtils
import app.util.TextHelper
import events.RfiOp
import java.util.LinkedList
import java.util.UUID
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.app.exceptions.InvalidFieldException
import net.cydalio.models.Rfi
import net.cydalio.models.lib.FatRfi
import org.joda.time.DateTime
import org.joda.time.LocalDate
import rx.Single
import rx.SingleSubscriber

object RfiService {
    /**
     * Called only by NameUpdater.getOps. The bounds 1 and 255 go straight to
     * TextHelper.isLengthInRange, which decides whether they are inclusive.
     */
    private fun isWithinNameLimits(name: String): Boolean {
        return TextHelper.isLengthInRange(name, 1, 255)
    }

    /**
     * Fills every field of a new record: a random UUID, the creator also set as last editor and
     * assignee, status DRAFT, impact NO_IMPACT and a null deletedAt. pmGroupId is stored as
     * toPmGroupId.
     */
    private fun buildRfi(
            projectId: UUID,
            pmGroupId: UUID,
            creatorUserId: Long,
            deviceCreatedAt: DateTime,
            deviceUpdatedAt: DateTime,
            name: String
    ): Rfi {
        return Rfi(
                id = UUID.randomUUID(),
                projectId = projectId,
                lastEditorUserId = creatorUserId,
                assigneeId = creatorUserId,
                creatorUserId = creatorUserId,
                deviceCreatedAt = deviceCreatedAt,
                deviceUpdatedAt = deviceUpdatedAt,
                impact = Rfi.Impact.NO_IMPACT,
                status = Rfi.Status.DRAFT,
                toPmGroupId = pmGroupId,
                name = name,
                deletedAt = null
        )
    }

    /**
     * The subscriber is typed SingleSubscriber<in Rfi>, so a subscriber declared for a supertype
     * of Rfi can also receive the new record.
     */
    private fun subscribeCreateRfi(
            projectId: UUID,
            pmGroupId: UUID,
            userId: Long,
            name: String,
            curator: UiChangeAgent,
            subscriber: SingleSubscriber<in Rfi>
    ) {
        // If the subscriber has already unsubscribed, no Rfi is built and no Create is applied.
        if (!SubscriptionUtils.isSubscribed(subscriber)) return
        // One instant serves as the created time, the updated time and the operation timestamp, so
        // all three agree to the millisecond.
        val creationTime = DateTime.now()
        val rfi = buildRfi(
            projectId = projectId,
            pmGroupId = pmGroupId,
            creatorUserId = userId,
            deviceCreatedAt = creationTime,
            deviceUpdatedAt = creationTime,
            name = name
        )
        // The Create is applied before the subscriber is told, so code reacting to the emitted Rfi
        // runs after the curator has received the change.
        curator.applyUiChange(
            RfiOp.Create(
                rfi,
                userId,
                creationTime.millis
            )
        )
        subscriber.onSuccess(rfi)
    }

    private fun createRfiSingle(
            projectId: UUID,
            pmGroupId: UUID,
            userId: Long,
            name: String,
            curator: UiChangeAgent
    ): Single<Rfi> {
        // Single.create runs this lambda on every subscribe. Holding the returned Single creates
        // nothing, and subscribing twice builds two records with different UUIDs.
        return Single.create {
            subscriber ->

            subscribeCreateRfi(
                    projectId = projectId,
                    pmGroupId = pmGroupId,
                    userId = userId,
                    name = name,
                    curator = curator,
                    subscriber = subscriber
            )
        }
    }

    // Each update emits true when a change was recorded and false when the value was already set.
    fun updateAssignee(
            toAssigneeId: Long,
            toDueDate: String,
            message: String?,
            rfi: Rfi,
            userId: Long,
            curator: UiChangeAgent
    ): Single<Boolean> {
        // Building the Single does nothing by itself. Each subscription runs AssigneeUpdater.call
        // again with a fresh clock reading against the same captured rfi, so a second subscription
        // records the change again. The other update methods below behave the same way.
        return Single.create(AssigneeUpdater(rfi, message, userId, curator, toAssigneeId, toDueDate))
    }

    fun updateDueDate(
            toDate: LocalDate,
            fatRfi: FatRfi,
            userId: Long,
            curator: UiChangeAgent
    ): Single<Boolean> {
        // Takes a FatRfi rather than an Rfi because DueDateUpdater reads the current due date
        // through dueDateDateTime.
        return Single.create(DueDateUpdater(fatRfi, userId, curator, toDate))
    }

    fun updateImpactNotes(
            toImpactNotes: String,
            rfi: Rfi,
            userId: Long,
            curator: UiChangeAgent
    ): Single<Boolean> {
        // Passes the new notes to ImpactNotesUpdater, which emits false when they equal the
        // current impactNotes.
        return Single.create(ImpactNotesUpdater(rfi, userId, curator, toImpactNotes))
    }

    fun updateImpact(
            toImpact: Rfi.Impact,
            rfi: Rfi,
            userId: Long,
            curator: UiChangeAgent
    ): Single<Boolean> {
        // Passes the chosen Rfi.Impact to ImpactUpdater; choosing the current impact emits false.
        return Single.create(ImpactUpdater(rfi, userId, curator, toImpact))
    }

    fun updateName(
            toName: String,
            rfi: Rfi,
            userId: Long,
            curator: UiChangeAgent
    ): Single<Boolean> {
        // NameUpdater throws InvalidFieldException inside call when a changed name fails
        // isWithinNameLimits. An unchanged name is never checked.
        return Single.create(NameUpdater(rfi, userId, curator, toName))
    }

    fun updateQuestion(
            toQuestion: String,
            rfi: Rfi,
            userId: Long,
            curator: UiChangeAgent
    ): Single<Boolean> {
        // Passes the new question to QuestionUpdater; the classes below show how the operation is
        // built.
        return Single.create(QuestionUpdater(rfi, userId, curator, toQuestion))
    }

    fun updateSuggestion(
            toSuggestion: String,
            rfi: Rfi,
            userId: Long,
            curator: UiChangeAgent
    ): Single<Boolean> {
        return Single.create(SuggestionUpdater(rfi, userId, curator, toSuggestion))
    }

    fun createRfi(
            projectId: UUID,
            pmGroupId: UUID,
            userId: Long,
            name: String,
            curator: UiChangeAgent
    ): Single<Rfi> {
        return createRfiSingle(
                projectId = projectId,
                pmGroupId = pmGroupId,
                userId = userId,
                name = name,
                curator = curator
        )
    }

    /**
     * Replaces the question. The pattern of call plus companion getOps is repeated by every
     * updater below; they differ in the field that is compared and copied.
     */
    class QuestionUpdater(
            private val rfi: Rfi,
            private val createdByUserId: Long,
            private val curator: UiChangeAgent,
            private val toValue: String
    ) : Single.OnSubscribe<Boolean> {
        override fun call(subscriber: SingleSubscriber<in Boolean>) {
            // Skips computing and applying operations for a subscriber that has already
            // unsubscribed, and emits nothing to it.
            if (!SubscriptionUtils.isSubscribed(subscriber)) return
            val operations = getOps(
                curRfi = rfi,
                createdByUserId = createdByUserId,
                toValue = toValue
            )
            val success: Boolean
            // null means the question already equals toValue, so nothing is applied and false is
            // emitted.
            if (operations == null) {
                success = false
            } else {
                // Applied before success is set, so true is emitted only after the curator has
                // accepted the operations without throwing.
                curator.applyUiChanges(operations)
                success = true
            }
            // Emits once per subscription that passed the subscribed check, unless getOps or
            // applyUiChanges throws first.
            subscriber.onSuccess(success)
        }

        companion object {
            /**
             * Kotlin == on String compares content, so a question identical in text returns null
             * even when it is a different String instance.
             */
            fun getOps(
                    curRfi: Rfi,
                    createdByUserId: Long,
                    toValue: String
            ): LinkedList<RfiOp>? {
                if (curRfi.question == toValue) {
                    return null
                }
                // When a list is returned, it holds exactly one Update.
                val list = LinkedList<RfiOp>()
                // One timestamp goes into both deviceUpdatedAt and the operation's millis.
                val deviceTime = DateTime.now()
                var updatedRfi = curRfi.copy(deviceUpdatedAt = deviceTime)
                updatedRfi =
                        updatedRfi.copy(question = toValue)
                // The Update carries the untouched curRfi as the before state and the copy as the
                // after state. For example, a change of question from A to B gives before.question
                // A and after.question B, with every other field equal except deviceUpdatedAt.
                list.add(RfiOp.Update(
                    curRfi,
                    updatedRfi,
                    createdByUserId,
                    deviceTime.millis
                ))
                return list
            }
        }
    }

    /**
     * Same flow as QuestionUpdater, applied to the suggestion field.
     */
    class SuggestionUpdater(
            private val rfi: Rfi,
            private val createdByUserId: Long,
            private val curator: UiChangeAgent,
            private val toValue: String
    ) : Single.OnSubscribe<Boolean> {
        override fun call(subscriber: SingleSubscriber<in Boolean>) {
            if (!SubscriptionUtils.isSubscribed(subscriber)) return
            val operations = getOps(
                curRfi = rfi,
                createdByUserId = createdByUserId,
                toValue = toValue
            )
            val success: Boolean
            if (operations == null) {
                success = false
            } else {
                curator.applyUiChanges(operations)
                success = true
            }
            subscriber.onSuccess(success)
        }

        companion object {
            fun getOps(
                    curRfi: Rfi,
                    createdByUserId: Long,
                    toValue: String
            ): LinkedList<RfiOp>? {
                if (curRfi.suggestion == toValue) {
                    return null
                }
                val list = LinkedList<RfiOp>()
                val deviceTime = DateTime.now()
                var updatedRfi = curRfi.copy(deviceUpdatedAt = deviceTime)
                updatedRfi = updatedRfi.copy(suggestion = toValue)
                list.add(RfiOp.Update(
                    curRfi,
                    updatedRfi,
                    createdByUserId,
                    deviceTime.millis
                ))
                return list
            }
        }
    }

    /**
     * Compares through the FatRfi's dueDateDateTime but builds the operation from the wrapped rfi.
     */
    class DueDateUpdater(
            private val fatRfi: FatRfi,
            private val createdByUserId: Long,
            private val curator: UiChangeAgent,
            private val toValue: LocalDate
    ) : Single.OnSubscribe<Boolean> {

        override fun call(subscriber: SingleSubscriber<in Boolean>) {
            if (!SubscriptionUtils.isSubscribed(subscriber)) return
            val operations: MutableList<RfiOp>? = getOps(
                curFatRfi = fatRfi,
                createdByUserId = createdByUserId,
                toValue = toValue
            )
            val success: Boolean
            if (operations == null) {
                success = false
            } else {
                curator.applyUiChanges(operations)
                success = true
            }
            subscriber.onSuccess(success)
        }

        companion object {
            fun getOps(
                    curFatRfi: FatRfi,
                    createdByUserId: Long,
                    toValue: LocalDate
            ): LinkedList<RfiOp>? {
                // toLocalDate drops any time of day before the comparison. When there is no
                // current due date, curValue is null and cannot equal the non-null toValue, so an
                // operation is always built in that case.
                val curValue = curFatRfi.dueDateDateTime()?.toLocalDate()
                // compare is only an equality flag: 0 when the dates match and 1 otherwise.
                val compare = if (toValue == curValue) 0 else 1
                if (compare == 0) {
                    return null
                }
                val list = LinkedList<RfiOp>()
                val deviceTimeNow = DateTime.now()
                val currentRfi = curFatRfi.rfi
                // The due date is stored as text using the pattern yyyy-MM-dd, while the
                // comparison above works on LocalDate values.
                val updatedRfi = curFatRfi.rfi.copy(
                    deviceUpdatedAt = deviceTimeNow,
                    dueDate = toValue.toString("yyyy-MM-dd")
                )
                list.add(
                    RfiOp.Update(
                        currentRfi,
                        updatedRfi,
                        createdByUserId,
                        deviceTimeNow.millis
                    )
                )
                return list
            }
        }
    }

    /**
     * Same flow for the impact enum; choosing the impact already set returns null and emits false.
     */
    class ImpactUpdater(
            private val rfi: Rfi,
            private val createdByUserId: Long,
            private val curator: UiChangeAgent,
            private val toValue: Rfi.Impact
    ) : Single.OnSubscribe<Boolean> {
        override fun call(subscriber: SingleSubscriber<in Boolean>) {
            if (!SubscriptionUtils.isSubscribed(subscriber)) return
            val ops = getOps(
                curRfi = rfi,
                createdByUserId = createdByUserId,
                toValue = toValue
            )
            val success: Boolean
            if (ops == null) {
                success = false
            } else {
                curator.applyUiChanges(ops)
                success = true
            }
            subscriber.onSuccess(success)
        }

        companion object {
            fun getOps(
                curRfi: Rfi,
                createdByUserId: Long,
                toValue: Rfi.Impact
            ): LinkedList<RfiOp>? {
                if (curRfi.impact == toValue) {
                    return null
                }
                var updatedRfi: Rfi
                val list = LinkedList<RfiOp>()
                val updatedAt = DateTime.now()
                val rfi = curRfi
                updatedRfi = curRfi.copy(deviceUpdatedAt = updatedAt)
                updatedRfi = updatedRfi.copy(impact = toValue)
                list.add(RfiOp.Update(
                    rfi,
                    updatedRfi,
                    createdByUserId,
                    updatedAt.millis
                ))
                return list
            }
        }
    }

    /**
     * Same flow as QuestionUpdater, applied to the impactNotes field.
     */
    class ImpactNotesUpdater(
            private val rfi: Rfi,
            private val createdByUserId: Long,
            private val curator: UiChangeAgent,
            private val toValue: String
    ) : Single.OnSubscribe<Boolean> {
        override fun call(subscriber: SingleSubscriber<in Boolean>) {
            if (!SubscriptionUtils.isSubscribed(subscriber)) return
            val ops = getOps(
                curRfi = rfi,
                createdByUserId = createdByUserId,
                toValue = toValue
            )
            val success: Boolean
            if (ops == null) {
                success = false
            } else {
                curator.applyUiChanges(ops)
                success = true
            }
            subscriber.onSuccess(success)
        }

        companion object {
            fun getOps(
                    curRfi: Rfi,
                    createdByUserId: Long,
                    toValue: String
            ): LinkedList<RfiOp>? {
                val impactNotes = curRfi.impactNotes
                val unchanged = impactNotes == toValue
                if (unchanged)  return null
                var updatedRfi: Rfi
                val list = LinkedList<RfiOp>()
                val now = DateTime.now()
                val previousRfi = curRfi
                updatedRfi = curRfi.copy(deviceUpdatedAt = now)
                updatedRfi = updatedRfi.copy(impactNotes = toValue)
                val operation = RfiOp.Update(
                    previousRfi,
                    updatedRfi,
                    createdByUserId,
                    now.millis
                )
                list.add(operation)
                return list
            }
        }
    }

    /**
     * Same flow for the name, with a length check applied only when the name actually changes.
     */
    class NameUpdater(
            private val rfi: Rfi,
            private val createdByUserId: Long,
            private val curator: UiChangeAgent,
            private val toValue: String
    ) : Single.OnSubscribe<Boolean> {
        override fun call(subscriber: SingleSubscriber<in Boolean>) {
            if (!SubscriptionUtils.isSubscribed(subscriber)) return
            val ops = getOps(
                curRfi = rfi,
                createdByUserId = createdByUserId,
                toValue = toValue
            )
            val success: Boolean
            if (ops == null) {
                success = false
            } else {
                curator.applyUiChanges(ops)
                success = true
            }
            subscriber.onSuccess(success)
        }

        companion object {
            fun getOps(
                    curRfi: Rfi,
                    createdByUserId: Long,
                    toValue: String
            ): LinkedList<RfiOp>? {
                val name = curRfi.name
                val unchanged = name == toValue
                if (unchanged)  return null
                // The check comes after the unchanged test. An unchanged name is accepted even if
                // it would fail the limits, and a changed name that fails them throws before any
                // operation is built or applied.
                if (!RfiService.isWithinNameLimits(toValue)) { throw InvalidFieldException() }
                var updatedRfi: Rfi
                val list = LinkedList<RfiOp>()
                val updatedAt = DateTime.now()
                val rfi = curRfi
                updatedRfi = curRfi.copy(deviceUpdatedAt = updatedAt)
                updatedRfi = updatedRfi.copy(name = toValue)
                list.add(
                    RfiOp.Update(
                        rfi,
                        updatedRfi,
                        createdByUserId,
                        updatedAt.millis
                    )
                )
                return list
            }
        }
    }

    /**
     * Moves the RFI to another assignee, sets a due date string in the same change, and carries an
     * optional message.
     */
    class AssigneeUpdater(
            private val rfi: Rfi,
            private val message: String?,
            private val createdByUserId: Long,
            private val curator: UiChangeAgent,
            private val toValue: Long,
            private val toDueDate: String
    ) : Single.OnSubscribe<Boolean> {
        override fun call(subscriber: SingleSubscriber<in Boolean>) {
            if (!SubscriptionUtils.isSubscribed(subscriber)) return
            val ops = getOps(
                curRfi = rfi,
                message = message,
                createdByUserId = createdByUserId,
                toValue = toValue,
                toDueDate = toDueDate
            )
            val success: Boolean
            if (ops == null) {
                success = false
            } else {
                curator.applyUiChanges(ops)
                success = true
            }
            subscriber.onSuccess(success)
        }

        companion object {
            fun getOps(
                curRfi: Rfi,
                message: String?,
                createdByUserId: Long,
                toValue: Long,
                toDueDate: String
            ): LinkedList<RfiOp>? {
                // Only the assignee is compared: when toValue equals the current assignee, null is
                // returned even if toDueDate differs from the stored due date.
                val modifiedAssignee = if (curRfi.assigneeId == toValue) 0 else 1
                if (modifiedAssignee == 0) {
                    return null
                }
                val list = LinkedList<RfiOp>()
                val updatedAt = DateTime.now()
                // toDueDate is copied exactly as given, with no parsing or formatting, unlike
                // DueDateUpdater, which formats a LocalDate.
                val rfi = curRfi.copy(
                    deviceUpdatedAt = updatedAt,
                    dueDate = toDueDate,
                    assigneeId = toValue)
                // The recorded operation is an RfiOp.Error built from the updated Rfi, the
                // message, the user and the timestamp; a null message is passed as an empty
                // string. No previous Rfi is passed, unlike the Update operations.
                list.add(RfiOp.Error(
                    rfi,
                    message ?: "",
                    createdByUserId,
                    updatedAt.millis
                ))
                return list
            }
        }
    }
}
