/*
 * Fills a demo-offer view with caller-supplied header, description and image resources plus fixed
 * button labels, then forwards the two button taps to the callback. All binding happens once in
 * the constructor, so the view must already be inflated when this is built.
 */
package app.dialog.input

import android.content.Context
import net.cydalio.app.R
import app.form.views.RequestDemoView

class DemoRequestPrompt(
    private val ui: RequestDemoView,
    private val headerResId: Int,
    private val descriptionResId: Int,
    private val drawableResId: Int,
    private val callback: DemoRequestCallback
) {
    interface DemoRequestCallback {
        fun onRequestDemo()
        fun onNoThanks()
    }

    /**
     * Resolved from the header view on each access, so every string lookup uses whatever context
     * that view carries.
     */
    private val context: Context get() = ui.headerView.context

    private fun bindClickListeners() {
        ui.requestDemoButton.setOnClickListener { callback.onRequestDemo() }
        ui.noThanksButton.setOnClickListener { callback.onNoThanks() }
    }

    private fun bindTexts() {
        ui.headerView.text = context.getString(headerResId)
        ui.descriptionView.text = context.getString(descriptionResId)
        ui.imageView.setImageResource(drawableResId)
        ui.requestDemoButton.text = context.getString(R.string.fw_request_demo)
        ui.noThanksButton.text = context.getString(R.string.fw_no_thanks)
    }

    init {
        bindTexts()
        bindClickListeners()
    }
}
