/*
 * Event carrying the sorted store of active FatProject entries, without a project id.
 */
package app.uptodate

import app.events.Event
import net.cydalio.collections.SortedStore
import net.cydalio.models.lib.FatProject

class SortedActiveFatProjectsPackage(val sortedActiveFatProjects: SortedStore<FatProject>) :
    Event
