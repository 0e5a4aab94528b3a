/*
 * Converts ProjectUserRole to and from JSON through a buildEnumJsonAdapter delegate. Only the
 * UNKNOWN fallback is passed, so the builder's default naming is used with no overrides.
 */
package net.cydalio.json.adapters

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import net.cydalio.models.lib.ProjectUserRole

internal class ProjectUserRoleJsonAdapter: JsonAdapter<ProjectUserRole>() {
    private val delegate = buildEnumJsonAdapter(
        fallback = ProjectUserRole.UNKNOWN
    )

    override fun fromJson(reader: JsonReader) = delegate.fromJson(reader)
    override fun toJson(writer: JsonWriter, value: ProjectUserRole?) = delegate.toJson(writer, value)
}
