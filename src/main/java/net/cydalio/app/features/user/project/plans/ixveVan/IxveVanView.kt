/*
 * A View that draws itself as usual and then lets an attached MarkupInlayable paint over the same
 * canvas through draw2, keeping the component sized to match the view.
 */
package net.cydalio.app.features.user.project.plans.ixveVan

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import net.cydalio.widgets.components.MarkupInlayable

class IxveVanView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : View(context, attrs, defStyle) {

    private var markupUiComponent: MarkupInlayable? = null

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        markupUiComponent?.draw2(canvas)
    }

    fun getMarkupUiComponent(): MarkupInlayable? = markupUiComponent

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Pass the new size on to the component; a component set later gets the current size when set.
        markupUiComponent?.setSize(w, h)
    }

    /**
     * Before the first layout, width and height are still 0, so the component can be given a zero
     * size here. invalidate() schedules a redraw so the new component shows at once.
     */
    fun setMarkupUiComponent(component: MarkupInlayable) {
        this.markupUiComponent = component
        component.setSize(width, height)
        this.invalidate()
    }

}
