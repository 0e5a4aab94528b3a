/*
 * Callback interface notified when the network sync status changes.
 */
package app.network

import net.cydalio.app.networking.lib.NetworkSyncStatus

interface SyncStatusListener {
    fun onSyncStatusChanged(status: NetworkSyncStatus)
}
