/*
 * Contract for reading BimMetadata from an optional file path, and the result may be null.
 */
package app.metadata

import net.cydalio.models.BimMetadata

interface MetadataParser {
    fun parse(metadataFilePath: String?): BimMetadata?
}
