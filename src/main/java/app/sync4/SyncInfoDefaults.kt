/*
 * Keeps one SyncInfo.default() instance, which getEmptySyncInfo returns on every call.
 */
package app.sync4

import app.cydalio.view.SyncInfo

private val EMPTY_SYNC_INFO = SyncInfo.default()

fun getEmptySyncInfo() = EMPTY_SYNC_INFO
