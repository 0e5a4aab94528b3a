/*
 * Builds Mixpanel event properties as objects that can be called with a JSONObject. Each nested
 * class stores an id, and sometimes more values, and writes them into the JSONObject passed to it.
 * The payload writers only fill in keys and leave sending to the caller. The tracker classes fill
 * in the id and then send the same object at once through the outer tracker's shared MixpanelAPI
 * instance. So any other properties must already be in the object before a tracker is invoked.
 */
package net.cydalio.app.lib

import java.util.UUID

import com.mixpanel.android.mpmetrics.MixpanelAPI

import org.json.JSONObject

/**
 * The nested classes are static, not inner, so each sender takes the tracker as a constructor
 * argument. Through it they reach the internal mixpanel field, and that one instance is shared by
 * every sender built from this tracker.
 */
open class MixpanelAnalyticsTracker(internal val mixpanel: MixpanelAPI) {

    /**
     * Only writes "task_id" and sends nothing. The caller owns the JSONObject and decides when,
     * and under which event name, it is tracked.
     */
    class TaskIdPayloadWriter(private val taskId: UUID) : (JSONObject) -> Unit {
        fun fillTaskId(json: JSONObject) {
            // JSONObject.put replaces any value already stored under "task_id", so calling this
            // twice leaves only the last id.
            json.put("task_id", taskId)
        }

        /**
         * Implementing the function type lets an instance be passed wherever a (JSONObject) ->
         * Unit is expected, and invoke just forwards to the named method.
         */
        override fun invoke(json: JSONObject) = fillTaskId(json)
    }
    /**
     * Changes the caller's JSONObject in place, so after the call that object still holds
     * "task_id". Tracking it again would repeat the id under the new event.
     */
    class TaskTrackedStatusTracker(private val taskId: UUID, private val tracker: MixpanelAnalyticsTracker) : (JSONObject) -> Unit {
        fun sendTaskTrackedStatus(json: JSONObject) {
            json.put("task_id", taskId)
            // The id is put before track, so the sent event carries it. Any property added after
            // this line does not reach this event.
            tracker.mixpanel.track("Tasks_Change Status_Tracked", json)
        }

        override fun invoke(json: JSONObject) = sendTaskTrackedStatus(json)
    }
    /**
     * Same steps as the tracked-status sender: write "task_id", then send at once, here under the
     * open-status event name.
     */
    class TaskOpenStatusTracker(private val taskId: UUID, private val tracker: MixpanelAnalyticsTracker) : (JSONObject) -> Unit {
        fun sendTaskOpenStatus(json: JSONObject) {
            json.put("task_id", taskId)
            tracker.mixpanel.track("Tasks_Change Status_Open", json)
        }

        override fun invoke(json: JSONObject) = sendTaskOpenStatus(json)
    }
    class TaskVerifiedStatusTracker(private val taskId: UUID, private val tracker: MixpanelAnalyticsTracker) : (JSONObject) -> Unit {
        fun sendTaskVerifiedStatus(json: JSONObject) {
            json.put("task_id", taskId)
            tracker.mixpanel.track("Tasks_Change Status_Verified", json)
        }

        override fun invoke(json: JSONObject) = sendTaskVerifiedStatus(json)
    }
    /**
     * The id goes under "taskId" rather than the "task_id" key the task events here use. Queries
     * on this event must use that spelling.
     */
    class PlanDuplicateTaskTracker(private val taskId: UUID, private val tracker: MixpanelAnalyticsTracker) : (JSONObject) -> Unit {
        fun sendDuplicateTask(json: JSONObject) {
            json.put("taskId", taskId)
            tracker.mixpanel.track("Plans_Duplicate Task", json)
        }

        override fun invoke(json: JSONObject) = sendDuplicateTask(json)
    }
    /**
     * Each date and manpower sender here follows one pattern: write "task_id" into the caller's
     * object, then track it under its own event name in the same call.
     */
    class TaskDatesAddedTracker(private val taskId: UUID, private val tracker: MixpanelAnalyticsTracker) : (JSONObject) -> Unit {
        fun sendTaskDatesAdded(json: JSONObject) {
            json.put("task_id", taskId)
            tracker.mixpanel.track("Tasks_Dates added", json)
        }

        override fun invoke(json: JSONObject) = sendTaskDatesAdded(json)
    }
    class TaskDatesRemovedTracker(private val taskId: UUID, private val tracker: MixpanelAnalyticsTracker) : (JSONObject) -> Unit {
        fun sendTaskDatesRemoved(json: JSONObject) {
            json.put("task_id", taskId)
            tracker.mixpanel.track("Tasks_Dates removed", json)
        }

        override fun invoke(json: JSONObject) = sendTaskDatesRemoved(json)
    }
    class TaskEndDateChangedTracker(private val taskId: UUID, private val tracker: MixpanelAnalyticsTracker) : (JSONObject) -> Unit {
        fun sendTaskEndDateChanged(json: JSONObject) {
            json.put("task_id", taskId)
            tracker.mixpanel.track("Tasks_End date changed", json)
        }

        override fun invoke(json: JSONObject) = sendTaskEndDateChanged(json)
    }
    class TaskManpowerAddedTracker(private val taskId: UUID, private val tracker: MixpanelAnalyticsTracker) : (JSONObject) -> Unit {
        fun sendTaskManpowerAdded(json: JSONObject) {
            json.put("task_id", taskId)
            tracker.mixpanel.track("Tasks_Manpower added", json)
        }

        override fun invoke(json: JSONObject) = sendTaskManpowerAdded(json)
    }
    class TaskManpowerChangedTracker(private val taskId: UUID, private val tracker: MixpanelAnalyticsTracker) : (JSONObject) -> Unit {
        fun sendTaskManpowerChanged(json: JSONObject) {
            json.put("task_id", taskId)
            tracker.mixpanel.track("Tasks_Manpower changed", json)
        }

        override fun invoke(json: JSONObject) = sendTaskManpowerChanged(json)
    }
    class TaskManpowerRemovedTracker(private val taskId: UUID, private val tracker: MixpanelAnalyticsTracker) : (JSONObject) -> Unit {
        fun sendTaskManpowerRemoved(json: JSONObject) {
            json.put("task_id", taskId)
            tracker.mixpanel.track("Tasks_Manpower removed", json)
        }

        override fun invoke(json: JSONObject) = sendTaskManpowerRemoved(json)
    }
    /**
     * Writes both "task_id" and "attribute_name" and sends nothing. The B and C variants below
     * produce the same two keys, so they differ only in type and method name.
     */
    class TaskAttributePayloadWriter(private val taskId: UUID, private val attributeName: String) : (JSONObject) -> Unit {
        fun fillTaskAttribute(json: JSONObject) {
            json.put("task_id", taskId)
            json.put("attribute_name", attributeName)
        }

        override fun invoke(json: JSONObject) = fillTaskAttribute(json)
    }
    class TaskAttributePayloadWriterB(private val taskId: UUID, private val attributeName: String) : (JSONObject) -> Unit {
        fun fillTaskAttributeB(json: JSONObject) {
            json.put("task_id", taskId)
            json.put("attribute_name", attributeName)
        }

        override fun invoke(json: JSONObject) = fillTaskAttributeB(json)
    }
    class TaskAttributePayloadWriterC(private val taskId: UUID, private val attributeName: String) : (JSONObject) -> Unit {
        fun fillTaskAttributeC(json: JSONObject) {
            json.put("task_id", taskId)
            json.put("attribute_name", attributeName)
        }

        override fun invoke(json: JSONObject) = fillTaskAttributeC(json)
    }
    /**
     * Writes only "rfi_id" for a caller that tracks the object itself. The B and C variants write
     * the same key in the same way.
     */
    class RfiIdPayloadWriter(private val rfiId: UUID) : (JSONObject) -> Unit {
        fun fillRfiId(json: JSONObject) {
            json.put("rfi_id", rfiId)
        }

        override fun invoke(json: JSONObject) = fillRfiId(json)
    }
    class RfiIdPayloadWriterB(private val rfiId: UUID) : (JSONObject) -> Unit {
        fun fillRfiIdB(json: JSONObject) {
            json.put("rfi_id", rfiId)
        }

        override fun invoke(json: JSONObject) = fillRfiIdB(json)
    }
    class RfiIdPayloadWriterC(private val rfiId: UUID) : (JSONObject) -> Unit {
        fun fillRfiIdC(json: JSONObject) {
            json.put("rfi_id", rfiId)
        }

        override fun invoke(json: JSONObject) = fillRfiIdC(json)
    }
    /**
     * Writes "rfi_id" and then sends the object at once under the file-added RFI event.
     */
    class RfiFileAddedTracker(private val rfiId: UUID, private val tracker: MixpanelAnalyticsTracker) : (JSONObject) -> Unit {
        fun sendRfiFileAdded(json: JSONObject) {
            json.put("rfi_id", rfiId)
            tracker.mixpanel.track("RFI_Android_File_added", json)
        }

        override fun invoke(json: JSONObject) = sendRfiFileAdded(json)
    }
    /**
     * Same two steps as the file-added sender, under the photo-added RFI event name.
     */
    class RfiPhotoAddedTracker(private val rfiId: UUID, private val tracker: MixpanelAnalyticsTracker) : (JSONObject) -> Unit {
        fun sendRfiPhotoAdded(json: JSONObject) {
            json.put("rfi_id", rfiId)
            tracker.mixpanel.track("RFI_Android_Photo_added", json)
        }

        override fun invoke(json: JSONObject) = sendRfiPhotoAdded(json)
    }
    /**
     * Uses the "attachment_id" key and an event name without the area prefix that the task, plan
     * and RFI events carry.
     */
    class AttachmentCreatedTracker(private val attachmentId: UUID, private val tracker: MixpanelAnalyticsTracker) : (JSONObject) -> Unit {
        fun sendAttachmentCreated(json: JSONObject) {
            json.put("attachment_id", attachmentId)
            tracker.mixpanel.track("Attachment Created", json)
        }

        override fun invoke(json: JSONObject) = sendAttachmentCreated(json)
    }
    /**
     * Writes "rfi_id" and then tracks the crop-plan RFI event.
     */
    class RfiCropPlanAddedTracker(private val rfiId: UUID, private val tracker: MixpanelAnalyticsTracker) : (JSONObject) -> Unit {
        fun sendRfiCropPlanAdded(json: JSONObject) {
            json.put("rfi_id", rfiId)
            tracker.mixpanel.track("RFI_Android_Crop_plan_added", json)
        }

        override fun invoke(json: JSONObject) = sendRfiCropPlanAdded(json)
    }
    /**
     * Fills model properties and sends nothing. Only modelId is required, and every other value is
     * nullable.
     */
    class ModelPayloadWriter(private val modelId: UUID, private val gpu: String?, private val fileSize: Long?, private val nodeCount: Int?, private val meshCount: Int?, private val isFullVersion: Boolean?) : (JSONObject) -> Unit {
        fun fillModelPayload(json: JSONObject) {
            json.put("model_id", modelId)
            // With org.json, putting a null value removes the key. So when gpu is null, the
            // payload has no "gpu" entry, and any "gpu" already in the object is dropped.
            json.put("gpu", gpu)
            // Optional properties are only written when known
            if (fileSize != null) {
                json.put("file_size", fileSize)
            }
            if (nodeCount != null) {
                json.put("node_count", nodeCount)
            }
            if (meshCount != null) {
                json.put("mesh_count", meshCount)
            }
            // The check is for null only, so false is still written. For example, isFullVersion =
            // false adds "is_full_version": false, while null leaves the key out.
            if (isFullVersion != null) {
                json.put("is_full_version", isFullVersion)
            }
        }

        override fun invoke(json: JSONObject) = fillModelPayload(json)
    }
}

/** The tracker's Mixpanel instance, as the event classes of this package reach it. */
internal fun getMixpanel(tracker: MixpanelAnalyticsTracker): MixpanelAPI = tracker.mixpanel
