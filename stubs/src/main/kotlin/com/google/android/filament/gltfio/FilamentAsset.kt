// Stand-in for Filament's gltfio (com.google.android.filament.gltfio), the 3D viewer library that no registry
// reached here serves; written from the app's calls only. It renders nothing: a loaded binary glTF (GLB) gives
// one entity per node, named as the node, and the nodes that carry a mesh are its renderable entities.
package com.google.android.filament.gltfio

import com.google.android.filament.Engine
import com.squareup.moshi.Moshi
import java.nio.ByteBuffer
import java.nio.ByteOrder

class FilamentAsset internal constructor(val buffer: ByteBuffer, private val names: Map<Int, String?>, private val renderable: IntArray) {

    // Filament's Java getter is read both as a property and as a call.
    @get:JvmName("renderableEntitiesArray")
    val renderableEntities: IntArray get() = renderable.copyOf()

    fun getRenderableEntities(): IntArray = renderableEntities

    fun getName(entity: Int): String? = names[entity]

    fun getEntitiesByName(name: String): IntArray = names.filterValues { it == name }.keys.toIntArray()
}

class AssetLoader(val engine: Engine) {
    /** Reads the GLB's JSON chunk; null when the bytes are no binary glTF, as gltfio answers. */
    fun createAsset(buffer: ByteBuffer): FilamentAsset? {
        val glb = buffer.duplicate().order(ByteOrder.LITTLE_ENDIAN)
        if (glb.remaining() < 20 || glb.getInt(0) != 0x46546C67 || glb.getInt(16) != 0x4E4F534A) return null
        val json = ByteArray(glb.getInt(12)).also { glb.position(20); glb.get(it) }.toString(Charsets.UTF_8)
        val nodes = (Moshi.Builder().build().adapter(Map::class.java).fromJson(json)?.get("nodes") as? List<*>).orEmpty()
        // Entity ids start at 1: 0 is Filament's null entity.
        val names = nodes.withIndex().associate { (i, node) -> i + 1 to (node as? Map<*, *>)?.get("name") as? String }
        val renderable = nodes.withIndex().filter { (_, node) -> (node as? Map<*, *>)?.get("mesh") != null }.map { it.index + 1 }
        return FilamentAsset(buffer, names, renderable.toIntArray())
    }
}
