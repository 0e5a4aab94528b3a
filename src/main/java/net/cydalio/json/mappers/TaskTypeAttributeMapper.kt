/*
 * Converts JSON objects into TaskTypeAttribute models. It declares one field mapping per model
 * property, and create assembles the model from the parsed values. Most mappings pair a property
 * with a snake_case JSON key. The kind field also uses a private adapter that translates between
 * integer codes and Kind constants. The project, user and timestamp fields come from shared helper
 * calls. The companion's code table is not private, so code outside JSON reading can use it to get
 * a kind's integer code.
 */
package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.FieldMapping
import com.landerel.moshi.pristineModels.Mapper
import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.util.UUID
import net.cydalio.logger.Lumber
import net.cydalio.models.TaskTypeAttribute
import net.cydalio.models.TaskTypeAttribute.Kind.*
import org.joda.time.DateTime

/**
 * Maps JSON to [TaskTypeAttribute]
 */
internal class TaskTypeAttributeMapper : Mapper<TaskTypeAttribute>() {

    companion object {
        /**
         * Reads and writes Kind as a bare JSON integer rather than the constant's name. The two
         * directions must stay in step, so any code added to fromJson needs the matching branch in
         * taskTypeAttributeKindToInt.
         */
        private class KindJsonAdapter : JsonAdapter<TaskTypeAttribute.Kind>() {
            override fun fromJson(reader: JsonReader): TaskTypeAttribute.Kind {
                // Any integer outside the listed codes, such as 12 or -1, becomes UNKNOWN instead
                // of failing, so unrecognized kinds still parse. A token that is not an integer is
                // left to nextInt, which throws.
                return when (reader.nextInt()) {
                    1 -> STATUS
                    2 -> CATEGORY
                    3 -> ASSIGNEE
                    4 -> PLAN
                    5 -> LOCATION
                    6 -> START_DATE
                    7 -> END_DATE
                    8 -> MANPOWER
                    9 -> COST
                    10 -> TAGS
                    11 -> WATCHERS
                    21 -> TEXT
                    22 -> NUMBER
                    23 -> LIST_SINGLE_SELECT
                    else -> UNKNOWN
                }
            }

            /**
             * Writes the code before logging, so UNKNOWN and null still produce output. Both
             * become Integer.MIN_VALUE, which fromJson reads back as UNKNOWN.
             */
            override fun toJson(writer: JsonWriter, value: TaskTypeAttribute.Kind?) {
                writer.value(taskTypeAttributeKindToInt(value))
                if (value == null || value == UNKNOWN) {
                    Lumber.logger.i("Serializing task type attribute of kind unknown!!")
                }
            }
        }

        /**
         * This is the inverse of fromJson for every known constant: TEXT gives 21, and 21 reads
         * back as TEXT. The when is exhaustive over the constants plus null, so adding a Kind
         * constant stops compilation until it gets a code here.
         */
        fun taskTypeAttributeKindToInt(kind: TaskTypeAttribute.Kind?): Int = when (kind) {
            STATUS             -> 1
            CATEGORY           -> 2
            ASSIGNEE           -> 3
            PLAN               -> 4
            LOCATION           -> 5
            START_DATE         -> 6
            END_DATE           -> 7
            MANPOWER           -> 8
            COST               -> 9
            TAGS               -> 10
            WATCHERS           -> 11
            TEXT               -> 21
            NUMBER             -> 22
            LIST_SINGLE_SELECT -> 23
            // UNKNOWN and null share a sentinel far below every listed code, so it cannot collide
            // with a valid kind.
            UNKNOWN            -> Integer.MIN_VALUE
            null               -> Integer.MIN_VALUE
        }
    }

    /**
     * Each mapping links a model property to its JSON key, and create reads it back through
     * value.of.
     */
    private val id: FieldMapping<TaskTypeAttribute, UUID> = field(TaskTypeAttribute::id, "id")
    private val taskTypeId: FieldMapping<TaskTypeAttribute, UUID> = field(TaskTypeAttribute::taskTypeId, "task_type_id")
    private val name: FieldMapping<TaskTypeAttribute, String?> = field(TaskTypeAttribute::name, "name")
    /**
     * Only kind passes a custom adapter, so its JSON value is the integer code handled by
     * KindJsonAdapter.
     */
    private val kind: FieldMapping<TaskTypeAttribute, TaskTypeAttribute.Kind> = field(TaskTypeAttribute::kind, "kind", KindJsonAdapter())
    private val ordinal: FieldMapping<TaskTypeAttribute, Int> = field(TaskTypeAttribute::ordinal, "ordinal")
    private val precision: FieldMapping<TaskTypeAttribute, Int?> = field(TaskTypeAttribute::precision, "precision")
    private val referenceId: FieldMapping<TaskTypeAttribute, UUID?> = field(TaskTypeAttribute::referenceId, "reference_id")
    private val defaultValue: FieldMapping<TaskTypeAttribute, String?> = field(TaskTypeAttribute::defaultValue, "default_value")
    private val minimum: FieldMapping<TaskTypeAttribute, Int?> = field(TaskTypeAttribute::minimum, "minimum")
    private val maximum: FieldMapping<TaskTypeAttribute, Int?> = field(TaskTypeAttribute::maximum, "maximum")
    private val isRequired: FieldMapping<TaskTypeAttribute, Boolean?> = field(TaskTypeAttribute::isRequired, "is_required")
    private val visible: FieldMapping<TaskTypeAttribute, Boolean> = field(TaskTypeAttribute::visible, "visible")
    /**
     * These mappings come from helper calls rather than an explicit key, so their JSON keys are
     * not spelled out in this class.
     */
    private val projectId: FieldMapping<TaskTypeAttribute, UUID> = projectIdField()
    private val creatorUserId: FieldMapping<TaskTypeAttribute, Long> = creatorUserIdField()
    private val lastEditorUserId: FieldMapping<TaskTypeAttribute, Long> = lastEditorUserIdField()
    private val createdAt: FieldMapping<TaskTypeAttribute, DateTime> = createdAtField()
    private val updatedAt: FieldMapping<TaskTypeAttribute, DateTime> = updatedAtField()
    private val deviceCreatedAt: FieldMapping<TaskTypeAttribute, DateTime> = deviceCreatedAtField()
    private val deviceUpdatedAt: FieldMapping<TaskTypeAttribute, DateTime> = deviceUpdatedAtField()
    private val deletedAt: FieldMapping<TaskTypeAttribute, DateTime> = deletedAtField()

    /**
     * Builds the model from the values already parsed for each mapping. Mappings typed nullable,
     * such as precision or referenceId, may yield null; the rest are typed non-null.
     */
    override fun create(value: Value<TaskTypeAttribute>): TaskTypeAttribute {
        return TaskTypeAttribute(
            id = value.of(id),
            taskTypeId = value.of(taskTypeId),
            name = value.of(name),
            kind = value.of(kind),
            ordinal = value.of(ordinal),
            precision = value.of(precision),
            referenceId = value.of(referenceId),
            defaultValue = value.of(defaultValue),
            minimum = value.of(minimum),
            maximum = value.of(maximum),
            isRequired = value.of(isRequired),
            visible = value.of(visible),
            projectId = value.of(projectId),
            creatorUserId = value.of(creatorUserId),
            lastEditorUserId = value.of(lastEditorUserId),
            createdAt = value.of(createdAt),
            updatedAt = value.of(updatedAt),
            deviceCreatedAt = value.of(deviceCreatedAt),
            deviceUpdatedAt = value.of(deviceUpdatedAt),
            deletedAt = value.of(deletedAt)
        )
    }
}
