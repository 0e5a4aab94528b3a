/*
 * Tracks which parts of one form the current user changed and stores them as a single update event
 * per form. Callers set flags through the setters in any order, then call save. save reads the
 * event already stored under the form id, merges the flags into it with mergeEvent, and writes the
 * result back as JSON. Boolean flags only accumulate, the due-date status is replaced unless the
 * new one is NONE, and nothing is written when the merge changes nothing.
 */
package app.solsara

import android.content.Context
import android.content.SharedPreferences
import com.squareup.moshi.Moshi
import java.util.UUID
import net.cydalio.app.lib.AppContext
import net.cydalio.models.lib.DueDateEditStatus
import net.cydalio.models.lib.FormType
import net.cydalio.models.lib.FormUpdateEventField

// Collects the user's update flags for one form and merges them into the update event
// stored in shared preferences under the form's id.
class FormUpdateTracker(
    private val appContext: AppContext,
    private val currentUserId: Long,
    private val moshi: Moshi,
    private val projectId: UUID,
    private val formId: UUID,
    private val formType: FormType,
    private var descriptionUpdated: Boolean = false,
    private var statusUpdated: Boolean = false,
    private var dateUpdated: Boolean = false,
    private var dueDateChanged: DueDateEditStatus = defaultDueDateEditStatus,
    private var assigneeUpdated: Boolean = false,
    private var sectionEditedByAssignee: Boolean = false,
    private var sectionEditedByOther: Boolean = false
) {

    // Merges the collected flags into the given event.
    // Returns null if there is no event or nothing differs from it.
    private fun mergeEvent(old: FormUpdateEventField?): FormUpdateEventField? {
        // The merged event is always stamped with this tracker's user, project, form and type,
        // whatever the stored event held for those fields.
        if (old != null) {
            if (old.descriptionUpdated == descriptionUpdated && old.statusUpdated == statusUpdated &&
                old.dateUpdated == dateUpdated && old.assigneeUpdated == assigneeUpdated &&
                old.sectionEditedByAssignee == sectionEditedByAssignee
                && old.sectionEditedByOther == sectionEditedByOther && old.dueDateChanged == dueDateChanged
            ) {
                // Null here tells save to skip the write, because every flag already matches the
                // stored event.
                return null
            }
            // Each boolean is OR-ed, so a flag set earlier survives a later save where it is
            // false. For example, a stored statusUpdated of true plus current statusUpdated false
            // and descriptionUpdated true gives both true.
            val mergedDescriptionUpdated = old.descriptionUpdated || descriptionUpdated
            val mergedStatusUpdated = old.statusUpdated || statusUpdated
            val mergedDateUpdated = old.dateUpdated || dateUpdated
            val mergedAssigneeUpdated = old.assigneeUpdated || assigneeUpdated
            val mergedSectionEditedByAssignee = old.sectionEditedByAssignee || sectionEditedByAssignee
            val mergedSectionEditedByOther = old.sectionEditedByOther || sectionEditedByOther
            var mergedDueDateChanged = dueDateChanged
            // NONE means the due date was not touched this time, so the stored status is kept; any
            // other current value overrides the stored one.
            if (mergedDueDateChanged == DueDateEditStatus.NONE) {
                mergedDueDateChanged = old.dueDateChanged
            }
            return FormUpdateEventField(
                currentUserId, projectId, formId, formType, mergedDescriptionUpdated,
                mergedStatusUpdated, mergedDateUpdated, mergedDueDateChanged, mergedAssigneeUpdated,
                mergedSectionEditedByAssignee, mergedSectionEditedByOther
            )
        } else {
            return null
        }
    }

    companion object {
        /**
         * Used both as the constructor default and as the due-date status of the blank event that
         * save builds when nothing is stored.
         */
        private val defaultDueDateEditStatus = DueDateEditStatus.NONE

        /**
         * One preferences file holds the events of all forms, each under its own form id string.
         */
        fun getPreferences(appContext: AppContext): SharedPreferences =
            appContext.context.getSharedPreferences("net.cydalio.app.form_update_event", Context.MODE_PRIVATE)
    }

    fun setAssigneeUpdated(value: Boolean) {
        assigneeUpdated = value
    }

    fun setDateUpdated(value: Boolean) {
        dateUpdated = value
    }

    fun setDescriptionUpdated(value: Boolean) {
        descriptionUpdated = value
    }

    fun setDueDateChanged(value: DueDateEditStatus) {
        dueDateChanged = value
    }

    fun setSectionEditedByAssignee(value: Boolean) {
        sectionEditedByAssignee = value
    }

    fun setSectionEditedByOther(value: Boolean) {
        sectionEditedByOther = value
    }

    fun setStatusUpdated(value: Boolean) {
        statusUpdated = value
    }

    /**
     * The setters only change fields in memory; nothing reaches preferences until this runs.
     */
    fun save() {
        val preferences = FormUpdateTracker.getPreferences(appContext)
        // A missing key returns the empty-string default, which routes to the blank-event branch.
        val cachedEventString: String? = preferences.getString(formId.toString(), "")
        val tracker: FormUpdateEventField? = if (cachedEventString != null && cachedEventString != "") {
            mergeEvent(FormUpdateParser.parseUpdateEvent(moshi, cachedEventString, appContext))
        } else {
            // Merging into an all-false blank event yields exactly the current flags. It yields
            // null when they are all false and the due date is NONE, so an untouched form stores
            // nothing.
            mergeEvent(
                FormUpdateEventField(
                    currentUserId, projectId, formId, formType, false, false, false,
                    defaultDueDateEditStatus, false, false, false
                )
            )
        }
        if (tracker != null) {
            val serialized = moshi.adapter(FormUpdateEventField::class.java).toJson(tracker)
            // apply updates the in-memory preferences at once and writes to disk in the
            // background.
            preferences.edit().putString(formId.toString(), serialized).apply()
        }
    }
}
