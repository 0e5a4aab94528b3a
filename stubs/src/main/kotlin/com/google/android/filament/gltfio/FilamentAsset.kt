// Stand-in for Filament's gltfio (com.google.android.filament.gltfio), the 3D viewer library that no registry
// reached here serves; written from the app's calls only. There is no glTF parser: a loaded asset holds the
// bytes and has no entities.
package com.google.android.filament.gltfio

import com.google.android.filament.Engine
import java.nio.ByteBuffer

class FilamentAsset internal constructor(val buffer: ByteBuffer) {
    private val names = mutableMapOf<Int, String>()

    // Filament's Java getter is read both as a property and as a call.
    @get:JvmName("renderableEntitiesArray")
    val renderableEntities: IntArray get() = names.keys.toIntArray()

    fun getRenderableEntities(): IntArray = renderableEntities

    fun getName(entity: Int): String? = names[entity]

    fun getEntitiesByName(name: String): IntArray = names.filterValues { it == name }.keys.toIntArray()
}

class AssetLoader(val engine: Engine) {
    fun createAsset(buffer: ByteBuffer): FilamentAsset? = FilamentAsset(buffer)
}
