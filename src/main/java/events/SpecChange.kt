/*
 * Sync change for a spec section update, carrying old and new sections plus an optional file to
 * upload.
 */
package events

import net.cydalio.models.FileToBeUploaded
import net.cydalio.models.SpecSection

sealed class SpecChange(apiUserId: Long, apiBatchNumber: Long): SyncChange(apiUserId, apiBatchNumber) {
  class SpecUpdate(val oldSpec: SpecSection, val newSpec: SpecSection, val fullFileToBeUploaded: FileToBeUploaded?, apiUserId: Long, apiBatchNumber: Long): SpecChange(apiUserId, apiBatchNumber)
}
