package app.ui.hyperlink

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import app.binding.ActionableMediaBinding
import net.cydalio.app.ui.lib.ViewFactory

/**
 * Inflates the actionable media layout (thumbnail, progress bar and action icon) and keeps its
 * child views; reading any of them before createView throws.
 */
class MediaItemView : ViewFactory {
    lateinit var container: FrameLayout
        private set
    lateinit var imageView: ImageView
        private set
    lateinit var progressBar: ProgressBar
        private set
    lateinit var actionableMediaIcon: ImageView
        private set

    override fun createView(context: Context): View {
        val binding = ActionableMediaBinding.inflate(LayoutInflater.from(context))
        container = binding.root
        imageView = binding.imageView
        progressBar = binding.progressBar
        actionableMediaIcon = binding.actionableMediaIcon
        return binding.root
    }
}
