/*
 * Event carrying a batch of per-project sync states in one list.
 */
package app.events.messages

import app.events.Event
import app.cydalio.view.ProjectSyncState

class ProjectSyncBatch(val projectSyncInfoList: List<ProjectSyncState>): Event
