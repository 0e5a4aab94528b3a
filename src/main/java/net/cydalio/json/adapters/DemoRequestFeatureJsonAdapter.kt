/*
 * Reads and writes DemoRequestFeature as a string through EnumJsonAdapter, matching names without
 * regard to case.
 */
package net.cydalio.json.adapters

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import net.cydalio.models.lib.DemoRequestFeature

class DemoRequestFeatureJsonAdapter : JsonAdapter<DemoRequestFeature>() {
    /**
     * Any unrecognised string reads as SUPPORT instead of throwing, so unknown values do not fail
     * parsing. Writing null still throws JsonDataException.
     */
    private val delegate = EnumJsonAdapter(
        enumClass = DemoRequestFeature::class.java,
        enumFormatter = ENUM_LOWER_CASE_FORMATTER,
        fromJsonFallback = { DemoRequestFeature.SUPPORT }
    )

    override fun fromJson(reader: JsonReader): DemoRequestFeature? {
        return delegate.fromJson(reader)
    }

    override fun toJson(writer: JsonWriter, value: DemoRequestFeature?) {
        delegate.toJson(writer, value)
    }
}
