// Stand-ins for Filament's utils (com.google.android.filament.utils), the 3D viewer library that no registry
// reached here serves; written from the app's calls only. There is no native library to load and no camera maths
// beyond keeping the values given.
package com.google.android.filament.utils

import com.google.android.filament.Engine
import com.google.android.filament.IndirectLight
import java.nio.ByteBuffer

data class Float3(val x: Float = 0f, val y: Float = 0f, val z: Float = 0f)

object Utils {
    fun init() {}
}

object KTX1Loader {
    fun createIndirectLight(engine: Engine, buffer: ByteBuffer) = IndirectLight()
}

class Manipulator private constructor(val mode: Mode, val width: Int, val height: Int, val start: Float3) {
    enum class Mode { ORBIT, MAP, FREE_FLIGHT }

    class Builder {
        private var width = 0
        private var height = 0
        private var start = Float3()
        fun viewport(width: Int, height: Int) = apply { this.width = width; this.height = height }
        fun flightPanSpeed(x: Float, y: Float) = this
        fun flightStartPosition(x: Float, y: Float, z: Float) = apply { start = Float3(x, y, z) }
        fun build(mode: Mode) = Manipulator(mode, width, height, start)
    }
}
