/*
 * Callbacks a loader calls as a bim load starts, fails or delivers results.
 */
package app.bim

import net.cydalio.models.lib.BimWithVersionAndFolder

interface BimListListener {

  fun onBimsLoadStarted()

  fun onBimsLoadFailed(throwable: Throwable)

  fun onBimsLoaded(data: List<BimWithVersionAndFolder>)
}
