package net.cydalio.app.ui.lib

import app.events.Event
import net.cydalio.models.lib.FatProject

/** Project events on the app's event bus. */
object ProjectEvents {
    /** The active projects in their sorted order. */
    class SortedActiveProjectsPackage(val projects: List<FatProject>) : Event
}
