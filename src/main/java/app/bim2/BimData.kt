/*
 * Pairs a mesh count with metadata that may be null.
 */
package app.bim2

import net.cydalio.models.BimMetadata

data class BimData(val meshCount: Int, val metadata: BimMetadata?)
