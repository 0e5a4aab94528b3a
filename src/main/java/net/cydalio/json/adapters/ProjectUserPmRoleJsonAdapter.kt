/*
 * Converts ProjectUserPmRole to and from JSON through a buildEnumJsonAdapter delegate. Only the
 * UNKNOWN fallback is given, so the builder's default formatter and overrides apply.
 */
package net.cydalio.json.adapters

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import net.cydalio.models.lib.ProjectUserPmRole

internal class ProjectUserPmRoleJsonAdapter : JsonAdapter<ProjectUserPmRole>() {
    private val delegate = buildEnumJsonAdapter(
        fallback = ProjectUserPmRole.UNKNOWN
    )

    override fun fromJson(reader: JsonReader) = delegate.fromJson(reader)
    override fun toJson(writer: JsonWriter, value: ProjectUserPmRole?) = delegate.toJson(writer, value)
}
