// Stand-in for Filament's Engine (com.google.android.filament.Engine), the 3D viewer library that no registry
// reached here serves; written from the app's calls only: an engine built with a backend and memory sizes,
// holding the renderable manager; it drives no GPU.
package com.google.android.filament

class Engine private constructor(val backend: Backend, val config: Config) {

    val renderableManager = RenderableManager()

    /** Nothing is queued for a GPU, so there is nothing to send. */
    fun flush() {}

    enum class Backend { DEFAULT, OPENGL, VULKAN, METAL, NOOP }

    /** Memory sizes in MB the engine reserves for its command buffers and arenas. */
    class Config {
        var commandBufferSizeMB: Int = 3
        var perRenderPassArenaSizeMB: Int = 3
        var minCommandBufferSizeMB: Int = 1
        var perFrameCommandsSizeMB: Int = 2
        var driverHandleArenaSizeMB: Int = 0
    }

    class Builder {
        private var backend = Backend.DEFAULT
        private var config = Config()

        fun backend(backend: Backend) = apply { this.backend = backend }

        fun config(config: Config) = apply { this.config = config }

        fun build() = Engine(backend, config)
    }
}
