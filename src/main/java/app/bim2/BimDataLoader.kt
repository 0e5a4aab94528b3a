package app.bim2

import app.coroutines.awaitOrLog
import app.metadata.MetadataParser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import net.cydalio.logger.Lumber

/**
 * Load the full BimData.
 *
 * @param meshCountProvider used to get the mesh count for a file
 * @param metadataParser used to parse the metadata
 * @param metadataPath path to the metadata to be parsed
 * @param coroutineScope used to perform the data loading
 */
suspend fun loadBimData(
  meshCountProvider: MeshCountProvider,
  metadataParser: MetadataParser,
  metadataPath: String?,
  coroutineScope: CoroutineScope,
): BimData {

    // both tasks are started before awaiting so the data loads in parallel
    val meshTask = coroutineScope.async { meshCountProvider.getMeshCount() }
    // A metadata failure is logged by awaitOrLog and yields null, while a mesh count failure
    // propagates from await.
    val metadataTask = coroutineScope.async { metadataParser.parse(metadataPath) }

    val meshCount = meshTask.await()
    // Awaits the metadata only after the mesh count, though both were already running.
    return BimData(meshCount, metadataTask.let { it.awaitOrLog() }).also {
      Lumber.logger.debug("BimData created Meshes ${it.meshCount} Objects ${it.metadata?.metaObjects?.size}")
    }

}
