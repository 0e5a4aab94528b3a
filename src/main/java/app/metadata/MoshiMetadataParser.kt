/*
 * Reads BimMetadata from a JSON file with Moshi, using Kotlin reflection adapters and lenient
 * parsing. A null path returns null. A file whose content parses to JSON null throws at the !!
 * instead of returning null.
 */
package app.metadata

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.io.File
import java.io.FileInputStream
import net.cydalio.models.BimMetadata
import okio.buffer
import okio.source

class MoshiMetadataParser : MetadataParser {
    override fun parse(metadataFilePath: String?): BimMetadata? {
        return metadataFilePath
            ?.let { File(it) }
            ?.let { file ->
                val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
                // use closes the stream whether parsing succeeds or throws.
                FileInputStream(file).use {
                    moshi.adapter(BimMetadata::class.java)
                        .lenient()
                        .fromJson(it.source().buffer())
                }!!
            }
    }
}
