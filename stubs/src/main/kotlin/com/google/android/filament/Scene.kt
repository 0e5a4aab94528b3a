// Stand-ins for Filament's Scene, Skybox, IndirectLight, Renderer, RenderableManager, Material and
// MaterialInstance (com.google.android.filament), the 3D viewer library that no registry reached here serves;
// written from the app's calls only. They keep what they are given and render nothing.
package com.google.android.filament

class Scene {
    var skybox: Skybox? = null
    var indirectLight: IndirectLight? = null
    val entities = mutableSetOf<Int>()

    fun addEntity(entity: Int) { entities += entity }
    fun removeEntity(entity: Int) { entities -= entity }
}

class Skybox private constructor(val color: FloatArray) {
    class Builder {
        private var color = floatArrayOf(0f, 0f, 0f, 1f)
        fun color(color: FloatArray) = apply { this.color = color }
        fun build(engine: Engine) = Skybox(color)
    }
}

class IndirectLight {
    var intensity: Float = 30000f
}

class Renderer {
    class ClearOptions { var clear = false }
    class FrameRateOptions { var interval = 1 }

    var clearOptions = ClearOptions()
    var frameRateOptions = FrameRateOptions()
}

/** Keeps per-entity layer masks and per-primitive materials; an entity's instance is the entity itself. */
class RenderableManager {
    private val layers = mutableMapOf<Int, Int>()
    private val materials = mutableMapOf<Int, MutableMap<Int, MaterialInstance>>()

    fun getInstance(entity: Int): Int = entity

    fun setLayerMask(instance: Int, select: Int, values: Int) {
        layers[instance] = ((layers[instance] ?: 0xff) and select.inv()) or (values and select)
    }

    fun getLayerMask(instance: Int): Int = layers[instance] ?: 0xff

    fun getPrimitiveCount(instance: Int): Int = materials[instance]?.size ?: 0

    fun getMaterialInstanceAt(instance: Int, primitiveIndex: Int): MaterialInstance =
        materials[instance]?.get(primitiveIndex) ?: throw IndexOutOfBoundsException("primitive $primitiveIndex")

    fun setMaterialInstanceAt(instance: Int, primitiveIndex: Int, materialInstance: MaterialInstance) {
        materials.getOrPut(instance) { mutableMapOf() }[primitiveIndex] = materialInstance
    }
}

class Material private constructor(val payload: java.nio.ByteBuffer) {
    enum class CompilerPriorityQueue { HIGH, LOW }
    enum class UserVariantFilterBit { DIRECTIONAL_LIGHTING, DYNAMIC_LIGHTING, SHADOW_RECEIVER, SKINNING, FOG, VSM, SSR, ALL }

    val defaultInstance = MaterialInstance(this)

    /** There is no shader compiler; the callback runs on [handler] right away. */
    fun compile(priority: CompilerPriorityQueue, variants: UserVariantFilterBit, handler: Any?, callback: () -> Unit) {
        (handler as? android.os.Handler)?.post(callback) ?: callback()
    }

    class Builder {
        private var payload: java.nio.ByteBuffer = java.nio.ByteBuffer.allocate(0)
        fun payload(buffer: java.nio.ByteBuffer, size: Int) = apply { payload = buffer.duplicate().limit(size) as java.nio.ByteBuffer }
        fun build(engine: Engine) = Material(payload)
    }
}

class MaterialInstance(val material: Material)
