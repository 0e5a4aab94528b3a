/*
 * Pairs a project's UUID with a flag telling whether it can sync.
 */
package app.cydalio.view

import java.util.UUID

class ProjectSyncState(@Suppress("unused") val projectId:UUID, val canSync:Boolean){}
