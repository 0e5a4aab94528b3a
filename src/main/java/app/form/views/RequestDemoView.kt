/*
 * Inflates the request-a-demo screen and exposes its header, description, image and two buttons
 * through fields that only createView sets. Each call rebinds the fields to the newest hierarchy,
 * so callers should read them after createView and before creating another view.
 */
package app.form.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.binding.RequestDemoBinding
import net.cydalio.app.ui.lib.ViewFactory

class RequestDemoView : ViewFactory {
    internal lateinit var headerView: TextView
        private set

    internal lateinit var descriptionView: TextView
        private set

    internal lateinit var imageView: ImageView
        private set

    internal lateinit var requestDemoButton: Button
        private set

    internal lateinit var noThanksButton: Button
        private set

    override fun createView(context: Context): View {
        val inflater = LayoutInflater.from(context)
        val binding = RequestDemoBinding.inflate(inflater)
        val view = binding.root

        headerView = binding.requestDemoHeader
        descriptionView = binding.requestDemoDesc
        imageView = binding.requestDemoImage
        requestDemoButton = binding.requestDemoButtonRequest
        noThanksButton = binding.requestDemoButtonNo
        return view
    }
}
