/*
 * Builds the layout of a bottom-sheet dialog and wires up its dismissal. inflateContent inflates
 * the layout, keeps its top-level container and sheet, raises the sheet by 16dp and attaches a
 * BottomSheetBehavior that carries the dismiss threshold. The behavior reports back through
 * onDismiss, which forwards to the caller's callback, and an outside-touch interceptor calls that
 * callback directly. inflateContent must run before either view property is read.
 */
package app.dialogs

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.percentlayout.widget.PercentFrameLayout
import app.ui.ConfigQualifierMatcher
import app.ui.DensityUtils
import net.cydalio.customViews.R
import net.cydalio.widgets.views.lib.BottomSheetBehavior

class DialogStyles(
    private val bottomSheetDismissThresholdInPx: Int,
    private val callback: DismissCallback
) : BottomSheetBehavior.DismissCallback {

    override fun onDismiss() {
        callback.onDismiss()
    }

    interface DismissCallback {
        fun onDismiss()
    }

    /**
     * Set only by inflateContent; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var topLevelContainer: ViewGroup
        private set

    lateinit var bottomSheet: ViewGroup
        private set

    fun inflateContent(context: Context): View {
        val root = View.inflate(context, R.layout.layout_bottom_sheet_dialog, null)
        topLevelContainer = root.findViewById(R.id.bottom_sheet_dialog_top_level_container)
        bottomSheet = root.findViewById(R.id.bottom_sheet_dialog_bottom_sheet)
        ViewCompat.setElevation(bottomSheet, DensityUtils.dpToPx(context, 16).toFloat())
        val layoutParams = bottomSheet.layoutParams as CoordinatorLayout.LayoutParams
        // Passing this object as the dismiss callback sends the behavior's dismissals through
        // onDismiss to the same callback the interceptor uses.
        val behavior = BottomSheetBehavior<ViewGroup>(context, bottomSheetDismissThresholdInPx, this)
        behavior.setTouchInterceptor(OutsideTouchListener(callback))
        layoutParams.behavior = behavior
        return root
    }

    private class OutsideTouchListener(
        private val callback: DismissCallback
    ) : BottomSheetBehavior.TouchInterceptor<ViewGroup> {
        private val outsideBounds = Rect()

        // Dismisses unless the touch lands on one of the bottom sheet's children.
        override fun intercept(
            parentTouchX: Int,
            parentTouchY: Int,
            parent: CoordinatorLayout,
            child: ViewGroup
        ): Boolean {
            // A touch outside the sheet dismisses at once; a touch inside it dismisses only if it
            // misses every direct child.
            if (parent.isPointInChildBounds(child, parentTouchX, parentTouchY)) {
                var isOutside = true
                for (i in 0 until child.childCount) {
                    val ancestor = child.getChildAt(i)
                    // The child's own 0,0 bounds are mapped into the parent's coordinates, where
                    // the touch point lives. A child 400px down and 200px tall becomes a rect
                    // spanning y 400 to 600.
                    outsideBounds.set(0, 0, ancestor.width, ancestor.height)
                    parent.offsetDescendantRectToMyCoords(ancestor, outsideBounds)
                    if (outsideBounds.contains(parentTouchX, parentTouchY)) {
                        isOutside = false
                        break
                    }
                }
                if (isOutside) {
                    callback.onDismiss()
                }
            } else {
                callback.onDismiss()
            }
            // Returns false on every path; dismissal happens only through the callback.
            return false
        }
    }

    companion object {
        fun createLayoutParams(
            context: Context,
            isFullWidth: Boolean
        ): PercentFrameLayout.LayoutParams {
            val layoutParams = PercentFrameLayout.LayoutParams(context, null)
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            // Full-width sheets get no margins. Otherwise a qualifier match gives 25% start and
            // end margins, which leaves the sheet half the parent's width, and no match gives 0.
            if (!isFullWidth) {
                val percentLayoutInfo = layoutParams.percentLayoutInfo
                val margin = if (
                    ConfigQualifierMatcher.matches(
                        context, null, null, null, null, null, null, null, null, null, null, 600
                    )
                ) 0.25f else 0f
                percentLayoutInfo.startMarginPercent = margin
                percentLayoutInfo.endMarginPercent = margin
            }
            return layoutParams
        }
    }
}
