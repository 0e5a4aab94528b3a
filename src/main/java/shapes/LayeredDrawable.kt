package shapes

import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable

/**
 * Stacks [layers] bottom to top, each inset on all sides by its padding, with the given intrinsic
 * size.
 */
class LayeredDrawable(layers: Array<Layer>, private val width: Int, private val height: Int) :
    LayerDrawable(layers.map { it.drawable }.toTypedArray()) {

    class Layer(val drawable: Drawable, val padding: Int = 0)

    init {
        layers.forEachIndexed { index, layer ->
            setLayerInset(index, layer.padding, layer.padding, layer.padding, layer.padding)
        }
    }

    override fun getIntrinsicWidth(): Int = width

    override fun getIntrinsicHeight(): Int = height
}
