package events

import app.cydalio.view.ProjectSyncState
import app.events.Event

/**
 * Posted on the event bus once a batch of project sync-permission changes is stored.
 */
class SyncInfoChangedEvent(val syncInfoChanges: List<ProjectSyncState>) : Event
