/*
 * Narrows the generic inlayables view to four modes for the bubble photo. It adds a choose-point
 * mode that consumes taps and reports them as 0..1 fractions of the view's size.
 */
package net.cydalio.widgets.views.bubblePhotoView

import android.annotation.SuppressLint
import android.content.Context
import net.cydalio.widgets.views.InlayablesView

@SuppressLint("ViewConstructor")
class BubblePhotoInlayablesView(
    context: Context,
    private val callback3: Listener,
) : InlayablesView(context, callback3) {
    interface Listener : InlayablesView.MarkupCallback {
        fun onPointChosen(
            normalizedTouchXOfInlayableLayout: Float,
            normalizedTouchYOfInlayableLayout: Float,
        )
    }

    enum class State {
        NONE,
        EDIT_INLAYABLES,
        DELETE_INLAYABLES,
        CHOOSE_POINT,
    }

    /**
     * CHOOSE_POINT maps to the base NONE state, so inlayables can be neither edited nor deleted
     * while a point is being picked.
     */
    var inlayablesState: State = State.NONE
        set(state) {
            field = state
            val viewState =
                when (state) {
                    State.EDIT_INLAYABLES -> InlayablesView.State.CHILDREN_EDITABLE
                    State.DELETE_INLAYABLES -> InlayablesView.State.CHILDREN_DELETABLE
                    else -> InlayablesView.State.NONE
                }
            super.setInlayablesState(viewState)
        }

    /**
     * Example: a tap at x 200 in an 800-wide view gives 0.25. Outside CHOOSE_POINT the tap is left
     * unconsumed.
     */
    override fun consumesTap(
        touchX: Float,
        touchY: Float,
    ): Boolean {
        val normalizedX = touchX / width
        val normalizedY = touchY / height

        return when (inlayablesState) {
            State.CHOOSE_POINT -> {
                callback3.onPointChosen(normalizedX, normalizedY)
                true
            }
            else -> {
                false
            }
        }
    }
}
