/*
 * Builds one tutorial slide of image, header and description from its binding, styling both texts
 * to be centered, theme-colored and at most 320dp wide. The companion computeHeight works out a
 * slide's pixel height from the same dimension resources and needs only a Context, not an inflated
 * slide.
 */
package app.ui.hyperlink

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.binding.TutorialSlideBinding
import app.ui.DensityUtils
import app.ui.viewext.ThemeColors
import net.cydalio.app.R
import net.cydalio.app.ui.lib.ViewFactory

class IntroPageView : ViewFactory {

  companion object Dimensions {

    /**
     * Adds the dp dimensions, counting view_padding twice, converts the sum to px, then adds the
     * 24sp header size in px and truncates. For example, 16+8+200+16+16 = 256dp at density 2 gives
     * 512px, and a 48px header brings the total to 560.
     */
    fun computeHeight(context: Context) : Int {
      val imageToHeaderGap = DensityUtils.dimenToDp(context, R.dimen.space_between_image_and_header)
      val headerSize = DensityUtils.spToPxFloat(context, 24f)
      val headerToDescriptionGap = DensityUtils.dimenToDp(context, R.dimen.space_between_header_and_desc)
      val imageViewSize = DensityUtils.dimenToDp(context, R.dimen.size_of_image_view)
      val paddingAroundContainerView = DensityUtils.dimenToDp(context, R.dimen.view_padding)

      return (DensityUtils.dpToPxFloat(context, 
          imageToHeaderGap + headerToDescriptionGap + imageViewSize + paddingAroundContainerView + paddingAroundContainerView) + headerSize).toInt()
    }
  }

  lateinit var binding : TutorialSlideBinding

  lateinit var imageView : ImageView
    private set
  lateinit var headerView : TextView
    private set
  lateinit var descriptionView : TextView
    private set


  private fun applyTextStyle(textView : TextView, maxWidth : Int) {
    textView.maxWidth = maxWidth
    textView.gravity = android.view.Gravity.CENTER

    textView.setTextColor(ThemeColors.primaryColor(textView.context))
  }

  override fun createView(context : Context) : View {
    binding = TutorialSlideBinding.inflate(LayoutInflater.from(context))

    imageView = binding.imageView
    headerView = binding.headerView
    descriptionView = binding.descriptionView

    // The header's 24f text size matches the 24sp that computeHeight adds, so changing one means
    // changing the other.
    with(headerView) {
      applyTextStyle(this, DensityUtils.viewDpToPx(this, 320))
      textSize = 24f
    }

    with(descriptionView) {
      applyTextStyle(this, DensityUtils.viewDpToPx(this, 320))
      textSize = 16f
      // Line height is 1.3 times the normal height, with no extra spacing added.
      setLineSpacing(0f, 1.3f)
    }

    return binding.root
  }
}
