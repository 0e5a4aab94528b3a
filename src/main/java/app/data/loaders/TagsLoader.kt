/*
 * Forwards entity tag maps posted on the event bus to a weakly held listener, keeping only
 * packages for its own project; no query or controller is involved.
 */
package app.data.loaders

import app.callbacks.ListableListener
import app.uptodate.TagsPackage
import app.events.EventBus
import app.listitems.EventBusSubscriberBase
import com.squareup.otto.Subscribe
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.models.EntityTag

class TagsLoader(
    private val projectId: UUID,
    eventBus: EventBus, private val listenerRef: WeakReference<ListableListener<Map<UUID, EntityTag>, UUID, EntityTag>>
) : EventBusSubscriberBase(eventBus) {
    /**
     * Otto calls this for each TagsPackage posted while this object is registered on the bus.
     */
    @Subscribe
    fun onEvent(event: TagsPackage) {
        if (event.projectId == projectId) {
            listenerRef.get()?.onModelsLoaded(event.entityTagsMap)
        }
    }
}
