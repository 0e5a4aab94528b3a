/*
 * Callback contract for receiving a floorplan's filtered entity tags.
 */
package app.plans2

import net.cydalio.models.EntityTag

interface EntityTagListener {
    fun onTagsLoaded(entityTags: List<EntityTag>)
}
