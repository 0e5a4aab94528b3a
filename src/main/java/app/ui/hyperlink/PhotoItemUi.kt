/*
 * Builds a photo list item: an image frame holding an image and a progress bar, plus a styled
 * description text. All of it comes from one inflated binding, with the frame's views reached
 * through a nested binding. Each public view property is lateinit and assigned only in createView,
 * so it must run before any of them are read.
 */
package app.ui.hyperlink

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.FreeHandSignRecordBinding
import app.binding.ImageProgressBinding
import app.ui.DensityUtils
import app.ui.textgroup.TextStyles
import net.cydalio.app.ui.lib.ViewFactory

class PhotoItemUi(private val parent: ViewGroup): ViewFactory {
    lateinit var signatureViewContainer: FrameLayout
        private set
    private lateinit var container: ViewGroup
    private lateinit var freeHandSignRecordBinding: FreeHandSignRecordBinding
    lateinit var signatureView: ImageView
        private set
    lateinit var descriptionView: TextView
        private set
    lateinit var progressBar: ProgressBar
        private set
    private lateinit var imageAndProgressbarBinding: ImageProgressBinding

    override fun createView(context: Context): View {
        //Inflate the photo view item
        freeHandSignRecordBinding = FreeHandSignRecordBinding.inflate(LayoutInflater.from(context), parent, false)
        imageAndProgressbarBinding = freeHandSignRecordBinding.frameLayoutSignatureContainer
        container =  freeHandSignRecordBinding.container

        // The frame, image and progress bar live in the nested binding, not the outer one.
        signatureViewContainer = imageAndProgressbarBinding.container
        signatureView = imageAndProgressbarBinding.imageView
        progressBar = imageAndProgressbarBinding.progressBar

        //Set the height of the freehand drawn signature container/its frame layout
        val containerLayoutParam = ConstraintLayout.LayoutParams(MATCH_PARENT, DensityUtils.dpToPx(context, 112))
        // These ConstraintLayout params replace the inflated ones, giving the frame full width and
        // a fixed 112dp height.
        signatureViewContainer.layoutParams = containerLayoutParam

        //Set the free hand drawn signature container image view to maintain its height based on its defined width.
        signatureView.adjustViewBounds = true

        // The height fills the fixed frame while the width wraps, so with adjustViewBounds the
        // width follows the image's aspect ratio.
        val signatureViewLayoutParam = FrameLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT)
        signatureView.layoutParams = signatureViewLayoutParam

        descriptionView = freeHandSignRecordBinding.textViewDescription
        with(TextStyles) { descriptionView.styleDescription(false) }

        return freeHandSignRecordBinding.root
    }
}
