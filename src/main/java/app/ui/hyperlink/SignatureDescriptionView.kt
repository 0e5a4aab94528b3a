/*
 * Inflates a sign-record input row with two texts, styles one as a heading at a fixed 112dp height
 * and the other as a description, and returns the root. Its views are set only once createView has
 * run.
 */
package app.ui.hyperlink

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.binding.SignRecordInputBinding
import app.ui.DensityUtils
import app.ui.textgroup.ButtonStyles
import app.ui.textgroup.TextStyles
import net.cydalio.app.ui.lib.ViewFactory

class SignatureDescriptionView(private val parent: ViewGroup): ViewFactory {
    lateinit var signatureView: TextView
        private set
    lateinit var descriptionView: TextView
        private set
    lateinit var binding: SignRecordInputBinding

    override fun createView(context: Context): View {
        binding =
            SignRecordInputBinding.inflate(LayoutInflater.from(context), parent, false)
        signatureView = binding.signature
        descriptionView = binding.description

        with(ButtonStyles) { signatureView.styleHeading() }
        // setHeight takes pixels, so the 112dp is converted using this view before being applied.
        signatureView.setHeight(DensityUtils.dpToViewPx(signatureView, 112))
        with(TextStyles) { descriptionView.styleDescription(false) }
        return binding.root
    }
}
