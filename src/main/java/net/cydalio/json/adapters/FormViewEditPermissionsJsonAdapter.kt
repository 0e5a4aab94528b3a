/*
 * Converts ViewEditPermissions to and from JSON by handing both directions to a delegate from
 * buildEnumJsonAdapter. It is set up with the lower-case formatter, the UNKNOWN fallback, and
 * fixed names for two constants.
 */
package net.cydalio.json.adapters

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import net.cydalio.models.lib.ViewEditPermissions

class FormViewEditPermissionsJsonAdapter : JsonAdapter<ViewEditPermissions>() {
    /**
     * Only ASSIGNEE and ALL_USERS get explicit names ("assignee", "all_users"); any other constant
     * is named by ENUM_LOWER_CASE_FORMATTER.
     */
    private val delegate = buildEnumJsonAdapter(
        enumFormatter = ENUM_LOWER_CASE_FORMATTER,
        fallback = ViewEditPermissions.UNKNOWN,
        overrides = mapOf(
            ViewEditPermissions.ASSIGNEE to "assignee",
            ViewEditPermissions.ALL_USERS to "all_users"
        )
    )

    override fun fromJson(reader: JsonReader) = delegate.fromJson(reader)
    override fun toJson(writer: JsonWriter, value: ViewEditPermissions?) = delegate.toJson(writer, value)
}
