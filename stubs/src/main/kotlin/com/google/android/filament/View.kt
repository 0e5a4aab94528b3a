// Stand-in for Filament's View (com.google.android.filament.View), the 3D viewer library that no registry
// reached here serves; written from the app's calls only: render options that are kept but drive nothing,
// and a pick that finds no renderable (entity 0).
package com.google.android.filament

class View {
    enum class QualityLevel { LOW, MEDIUM, HIGH, ULTRA }

    class RenderQuality { var hdrColorBuffer = QualityLevel.HIGH }
    class DynamicResolutionOptions { var enabled = false; var quality = QualityLevel.LOW }
    class MultiSampleAntiAliasingOptions { var enabled = false }
    class PickingQueryResult(val renderable: Int)
    fun interface OnPickCallback { fun onPick(result: PickingQueryResult) }

    var renderQuality = RenderQuality()
    var dynamicResolutionOptions = DynamicResolutionOptions()
    var multiSampleAntiAliasingOptions = MultiSampleAntiAliasingOptions()
    var isPostProcessingEnabled = true; private set
    var isShadowingEnabled = true; private set
    var isScreenSpaceRefractionEnabled = true; private set

    fun setPostProcessingEnabled(enabled: Boolean) { isPostProcessingEnabled = enabled }
    fun setShadowingEnabled(enabled: Boolean) { isShadowingEnabled = enabled }
    fun setScreenSpaceRefractionEnabled(enabled: Boolean) { isScreenSpaceRefractionEnabled = enabled }

    /** Nothing is drawn, so the pick reports no entity; the callback runs on [handler] when it is an android Handler. */
    fun pick(x: Int, y: Int, handler: Any?, callback: OnPickCallback) {
        val result = PickingQueryResult(0)
        (handler as? android.os.Handler)?.post { callback.onPick(result) } ?: callback.onPick(result)
    }
}
