/*
 * A cancelable AppCompatDialog that shows its content inside a bottom sheet pinned to the bottom
 * of its window. Every setContentView overload goes through createContentView, which builds a
 * fresh DialogStyles layout and places the content in its sheet. Every dismissal path it wires up
 * ends in cancel().
 */
package app.dialogs

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialog
import androidx.percentlayout.widget.PercentFrameLayout
import com.google.android.material.R

class ThemedDialog(context: Context, private val bottomSheetDismissThresholdInPx: Int) :
    AppCompatDialog(context, resolveThemeId(context)), DialogStyles.DismissCallback {

    init {
        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }

    /**
     * Prefers contentView over layoutResId and throws if both are null. A resource is inflated
     * against the sheet without being attached, then added with explicit params first, its own
     * params next, and otherwise wrap_content both ways.
     */
    private fun createContentView(
        layoutResId: Int?,
        contentView: View?,
        layoutParams: PercentFrameLayout.LayoutParams?
    ): View {
        val dialogStyles = DialogStyles(bottomSheetDismissThresholdInPx, this)
        dialogStyles.inflateContent(context)
        val rootView =
            contentView
                ?: layoutResId?.let {
                    (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                        layoutResId,
                        dialogStyles.bottomSheet,
                        false
                    )
                }
                ?: throw IllegalArgumentException("Layout resource id or view must be non-nul")
        dialogStyles.bottomSheet.addView(
            rootView,
            layoutParams ?: rootView.layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )
        // A click that reaches the full-window container cancels the dialog.
        dialogStyles.topLevelContainer.setOnClickListener { onDismiss() }
        return dialogStyles.topLevelContainer
    }

    override fun onDismiss() {
        cancel()
    }

    fun setContentWithParams(view: View, params: PercentFrameLayout.LayoutParams) {
        super.setContentView(createContentView(null, view, params))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Full width with wrap_content height keeps the sheet along the bottom edge.
        window?.let {
            it.setGravity(Gravity.BOTTOM)
            it.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    override fun setContentView(layoutResId: Int) {
        super.setContentView(createContentView(layoutResId, null, null))
    }

    override fun setContentView(view: View) {
        super.setContentView(createContentView(null, view, null))
    }

    override fun setContentView(view: View, params: ViewGroup.LayoutParams?) {
        setContentWithParams(view, PercentFrameLayout.LayoutParams(params))
    }

    companion object {
        /**
         * Called in the superclass constructor argument, before any instance exists. It uses the
         * bottomSheetDialogTheme attribute when it resolves and falls back to the light
         * bottom-sheet theme otherwise.
         */
        fun resolveThemeId(context: Context): Int {
            val typedValue = TypedValue()
            return if (context.theme.resolveAttribute(R.attr.bottomSheetDialogTheme, typedValue, true)) {
                typedValue.resourceId
            } else R.style.Theme_Design_Light_BottomSheetDialog
        }
    }
}
