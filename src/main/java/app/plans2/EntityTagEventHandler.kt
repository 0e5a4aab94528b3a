/*
 * Otto subscriber that turns tag broadcasts for one project into the non-deleted tags linked to a
 * single floorplan. It forwards them to a listener held weakly, so it never keeps that listener
 * alive.
 */
package app.plans2

import app.events.EventBus
import app.uptodate.TagsPackage
import app.listitems.EventBusSubscriberBase
import com.squareup.otto.Subscribe
import java.lang.ref.WeakReference
import java.util.UUID
import app.rx.isActive

class EntityTagEventHandler(
    private val projectId: UUID,
    private val floorplanId: UUID,
    eventBus: EventBus,
    private val listenerWr: WeakReference<EntityTagListener>
) : EventBusSubscriberBase(eventBus) {

    @Subscribe
    fun onEvent(tagsPackage: TagsPackage) {
        // Packages for other projects are ignored, so the listener is never called with them.
        if (tagsPackage.projectId == projectId) {
            // If the listener has been garbage-collected, the event is dropped silently.
            listenerWr.get()?.run {
                // Keep only the tags attached to this floorplan
                onTagsLoaded(
                        tagsPackage.planTaggings.map { tagging ->
                            tagsPackage.entityTagsMap[tagging.entityTagId]
                                    .takeIf { tagging.entityId == floorplanId && it?.isDeleted == false }
                        }.filterNotNull()
                )
            }
        }
    }
}
