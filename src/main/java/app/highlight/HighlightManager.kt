/*
 * Highlights one renderable entity at a time by putting a shared highlight material instance on
 * each of its primitives and keeping the replaced instances so they can be put back. The highlight
 * material is built from a packaged .filamat file at construction. highlight always calls
 * clearHighlight first, so at most one entity holds the highlight and only its originals are
 * stored.
 */
package app.highlight

import app.viewer.FilamentViewer
import android.content.Context
import android.os.Handler
import android.os.Looper
import app.bim2.loadAsset
import com.google.android.filament.Material
import com.google.android.filament.MaterialInstance

class HighlightManager(
    private val context: Context,
    private val modelViewer: FilamentViewer,
) {
    var selectedEntity: Int? = null
        private set
    /**
     * Set during init; the material's default instance is shared by every highlighted primitive.
     */
    private lateinit var highlightMaterial: MaterialInstance
    /**
     * Indexed by primitive index of selectedEntity, and restored by that index.
     */
    private var previousMaterials: List<MaterialInstance>? = null

    init {
        createHighlightMaterial()
    }

    private fun createHighlightMaterial() {
        val engine = modelViewer.engine
        val buffer = loadAsset(context, "material/highlight.filamat")
        val mat = Material.Builder()
            .payload(buffer, buffer.remaining())
            .build(engine)

        // Compilation is queued at high priority for all variants, with its callback posted to the
        // main looper; the default instance is taken right away without waiting.
        mat.compile(
            Material.CompilerPriorityQueue.HIGH,
            Material.UserVariantFilterBit.ALL,
            Handler(Looper.getMainLooper())
        ) {
            onMaterialCompiled()
        }

        highlightMaterial = mat.defaultInstance
        // Flushes the engine so the material build is submitted.
        engine.flush()
    }

    private fun onMaterialCompiled() {
    }

    fun highlight(renderableEntity: Int): Boolean {
        val asset = modelViewer.asset ?: return false
        // On failure the current highlight stays as it is.
        if (renderableEntity !in asset.renderableEntities) return false

        // Restoring first matters when the same entity is highlighted again; otherwise the
        // highlight material would be recorded as its original.
        clearHighlight()
        selectedEntity = renderableEntity
        val rm = modelViewer.engine.renderableManager
        val ri = rm.getInstance(renderableEntity)
        val primitiveCount = rm.getPrimitiveCount(ri)

        // For example, 3 primitives give a list of 3 originals while slots 0 to 2 get the
        // highlight.
        val origMaterials = ArrayList<MaterialInstance>(primitiveCount)
        for (primIndex in 0 until primitiveCount) {
            val orig = rm.getMaterialInstanceAt(ri, primIndex)
            origMaterials.add(orig)

            rm.setMaterialInstanceAt(ri, primIndex, highlightMaterial)
        }

        previousMaterials = origMaterials
        return true
    }

    fun clearHighlight(): Boolean {
        val entity = selectedEntity
        val prev = previousMaterials
        // Returns true whenever an entity was selected, even with no stored materials, and false
        // only when nothing is selected.
        if (entity != null) {
            if (prev != null) {
                val rm = modelViewer.engine.renderableManager
                val ri = rm.getInstance(entity)
                prev.forEachIndexed { idx, orig ->
                    rm.setMaterialInstanceAt(ri, idx, orig)
                }
            }
            selectedEntity = null
            previousMaterials = null

            return true
        }

        return false
    }

    companion object {
        const val MAX_MATERIAL_SLOTS = 8
    }
}
