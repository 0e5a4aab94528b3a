/*
 * Builds the JSON body for a plan export, which takes one of two shapes: options describing what
 * to export from one sheet with no job id, or only the job id jid with options left null. forSheet
 * and forMarkups differ only in how markups are chosen. forSheet sets markups to true and sends no
 * colour list, while forMarkups leaves markups null and sends the colour list. Options nests
 * TaskOptions under the tasks key.
 */
package net.cydalio.app.networking.jsonModels

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.UUID

@JsonClass(generateAdapter = true)
data class FullPlanExportRequest(

    @Json(name = "jid")
    val jid: String? = null,

    @Json(name = "options")
    val options: Options? = null

){
    companion object Factory{

        /**
         * Creates an export request for a specific plan / sheet
         */
        fun forSheet(
            includeFloorplans: Boolean,
            includeAttachments: Boolean,
            includeForms: Boolean,
            includePhotos: Boolean,
            sheetId: UUID,
            filteredTasks: List<UUID>,
            otherTasks: List<UUID>
        ) : FullPlanExportRequest {

            // Both task lists pass through unchanged, and an empty list still serialises as an
            // empty array inside tasks.
            val taskOptions = Options.TaskOptions(
                filteredTasks = filteredTasks,
                otherTasks = otherTasks
            )

            // All markups are requested, so the colour list stays null.
            val options = Options(
                includeAllMarkups = true,
                includeMarkupsWithColors = null,
                includeFloorplans = includeFloorplans,
                includeAttachments = includeAttachments,
                includeForms = includeForms,
                includePhotos = includePhotos,
                sheetId = sheetId,
                taskOptions = taskOptions
            )

            return FullPlanExportRequest(
                options = options
            )

        }

        /**
         * Creates an export request for a specific plan / sheet
         */
        fun forMarkups(
            includeMarkupsWithColors: List<String>,
            includeFloorplans: Boolean,
            includeAttachments: Boolean,
            includeForms: Boolean,
            includePhotos: Boolean,
            sheetId: UUID,
            filteredTasks: List<UUID>,
            otherTasks: List<UUID>
        ) : FullPlanExportRequest {

            val taskOptions = Options.TaskOptions(
                filteredTasks = filteredTasks,
                otherTasks = otherTasks
            )

            // The colour list takes the place of the all-markups flag, which stays null rather
            // than false, so neither factory sets both markup fields.
            val options = Options(
                includeAllMarkups = null,
                includeMarkupsWithColors = includeMarkupsWithColors,
                includeFloorplans = includeFloorplans,
                includeAttachments = includeAttachments,
                includeForms = includeForms,
                includePhotos = includePhotos,
                sheetId = sheetId,
                taskOptions = taskOptions
            )
            return FullPlanExportRequest(
                options = options
            )

        }

        /**
         * Carries only the job id, with options left at its null default.
         */
        fun forJobId(jobId: String) : FullPlanExportRequest
        {
            return FullPlanExportRequest(
                jid = jobId
            )
        }

    }
    /**
     * Only the two markup fields are nullable, so each factory can leave one unset; every other
     * field is required and has no default.
     */
    @JsonClass(generateAdapter = true)
    data class Options(

        @Json(name = "markups")
        val includeAllMarkups: Boolean?,

        @Json(name = "markup_colors")
        val includeMarkupsWithColors: List<String>?,

        @Json(name = "floorplans")
        val includeFloorplans: Boolean,

        @Json(name = "attachments")
        val includeAttachments: Boolean,

        @Json(name = "forms")
        val includeForms: Boolean,

        @Json(name = "photos")
        val includePhotos: Boolean,

        @Json(name="sheet_id")
        val sheetId: UUID,

        @Json(name = "tasks")
        val taskOptions: TaskOptions
    ){
        /**
         * Serialised under the tasks key with camelCase keys, unlike the snake_case keys used
         * elsewhere in the body.
         */
        @JsonClass(generateAdapter = true)
        data class TaskOptions(
            @Json(name = "filteredTasks")
            val filteredTasks: List<UUID>,

            @Json(name = "otherTasks")
            val otherTasks: List<UUID>
        )

    }

}
