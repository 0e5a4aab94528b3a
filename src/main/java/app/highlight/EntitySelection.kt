/*
 * Controls which renderable entities of the viewer's current asset are drawn by switching layer
 * bit 0 on each one, and records the names of hidden entities in a set. Requests arrive through
 * dispatch as Action2 values and are routed to show, hide, isolate or show-all. Isolate and
 * show-all are built only from hideEntity and showEntity, so the name set stays in step with the
 * layers. The asset and renderable manager are read from the viewer on each access, so a newly
 * loaded asset is picked up.
 */
package app.highlight

import app.viewer.FilamentViewer
import com.google.android.filament.RenderableManager
import com.google.android.filament.gltfio.FilamentAsset

class EntitySelection(
        private val modelViewer: FilamentViewer
) {
    private val asset: FilamentAsset? get() = modelViewer.asset

    private val renderableEntities: IntArray?
        get() {
            val asset = this.asset ?: return null
            // An empty array becomes null, so isolate and show-all treat it like a missing asset
            // and change nothing.
            return asset.renderableEntities?.takeUnless { it.isEmpty() }
        }

    private val renderableManager: RenderableManager get() = modelViewer.engine.renderableManager

    /**
     * Holds names of hidden entities; entities sharing a name collapse to one entry, and showing
     * any of them removes it. getNames hands out this same set, so callers see later changes.
     */
    private val entityNames = mutableSetOf<String>()

    fun getNameCount(): Int {
        return entityNames.size
    }

    fun getNames(): Set<String> {
        return entityNames
    }

    fun dispatch(action: Action2) {
        when (action) {
            is Action2.ShowEntity -> showEntity(action.entity)
            is Action2.IsolateEntity -> isolateEntity(action.entity)
            is Action2.HideEntity -> hideEntity(action.entity)
            Action2.ShowAll -> showAll()
        }
    }

    fun hideEntity(entity: Int) {
        // The layer changes even when the asset is gone or the entity has no name; only the name
        // bookkeeping is skipped then.
        setLayer(renderableManager, entity, layer = 0)

        val name = asset?.getName(entity) ?: return
        entityNames += name
    }

    fun showEntity(entity: Int) {
        setLayer(renderableManager, entity, layer = 0b001)

        val name = asset?.getName(entity) ?: return
        entityNames -= name
    }

    /**
     * Every other entity goes through hideEntity and the selected one through showEntity, which
     * also updates the name set.
     */
    private fun isolateEntity(selectedEntity: Int) {
        // With no asset or no renderables this returns before the selected entity is shown.
        val entities = renderableEntities ?: return
        entities.filterNot { it == selectedEntity }.forEach {
            hideEntity(it)
        }
        showEntity(selectedEntity)
    }

    /**
     * Show all entities in the model if they're currently hidden.
     */
    private fun showAll() {
        // forEach yields Unit, so the elvis return fires only when the array is null, and the set
        // is then left untouched.
        renderableEntities?.forEach {
            showEntity(it)
        } ?: return

        // Clears any names still recorded for entities outside the current array.
        entityNames.clear()
    }

    // Changes only layer bit 0, which decides whether the entity is drawn.
    private fun setLayer(renderableManager: RenderableManager, entity: Int, layer: Int) {
        // With mask 1, layer 0 hides the entity and 0b001 shows it.
        renderableManager.setLayerMask(renderableManager.getInstance(entity), 1, layer)
    }

    sealed interface Action2 {
        class ShowEntity(val entity: Int) : Action2
        class HideEntity(val entity: Int) : Action2
        class IsolateEntity(val entity: Int) : Action2
        data object ShowAll : Action2
    }
}
