package app.ui.hyperlink

import android.content.Context
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.Button
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.rd.PageIndicatorView
import com.rd.animation.type.AnimationType
import app.ui.DensityUtils
import app.ui.viewext.ThemeColors
import net.cydalio.app.R
import net.cydalio.app.ui.lib.ViewFactory

/**
 * Builds the sign-in intro screen. The three views are assigned only in createView, so reading
 * them before that throws.
 */
class AuthIntroUi : ViewFactory {
    lateinit var viewPager: ViewPager
        private set
    lateinit var signUpButton: Button
        private set
    lateinit var signInButton: Button
        private set

    override fun createView(context: Context): View {
        val view = View.inflate(context, R.layout.layout_auth_intro, null)
        viewPager = view.findViewById(R.id.view_pager_auth)
        //Set the layout param programmatically for the ViewPager.
        //This is because the height of the ViewPager is dynamic at runtime,
        //varying depending on the longest page item in the ViewPager
        val layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, computeHeight(context))
        // LinearLayout.LayoutParams suit a LinearLayout parent. They replace whatever height the
        // layout XML gave the pager.
        viewPager.layoutParams = layoutParams

        //Continue configuring the auth page indicator
        val pageIndicatorView: PageIndicatorView = view.findViewById(R.id.auth_page_indicator)
        pageIndicatorView.setAnimationType(AnimationType.WORM)
        // The indicator follows this pager's page count and current position.
        pageIndicatorView.setViewPager(viewPager)
        pageIndicatorView.setInteractiveAnimation(true)
        pageIndicatorView.setSelectedColor(ThemeColors.accentColor(context))
        pageIndicatorView.setUnselectedColor(ThemeColors.secondaryColor(context))


        //Initialize the buttons
        signUpButton = view.findViewById(R.id.sign_up_button)
        signInButton = view.findViewById(R.id.sign_in_button)

        return view
    }

    companion object {
        //Compute the height of the auth ViewPager.
        //This is calculated by comparing the length of all the five pages in the view pager(viewpager items),
        //picking out the longest page and estimating its actual height on the screen at a fixed width of 320dp,
        //then adding extra spacing to get the total height of the ViewPager.
        //This means that the text in the longest viewpager item wont be clipped.
        private fun computeHeight(context: Context): Int {
            val longestDescription: String = longestDescription(context)
            // The estimate uses a fixed 320dp width, not the pager's measured width. A pager
            // narrower than this wraps the text into more lines than were counted.
            val width: Int = DensityUtils.dpToPx(context, 320)
            val alignment: Layout.Alignment = Layout.Alignment.ALIGN_CENTER
            // Each line takes 1.3 times the font's natural line height.
            val spacingMulti: Float = 1.3f
            val spacingAdd = 0f
            val includePad: Boolean = true
            val textPaint = TextPaint()
            // Sized in sp, so the estimate grows with the user's font scale setting.
            textPaint.textSize = DensityUtils.spToPxFloat(context, 16f)
            val staticLayout = StaticLayout(
                longestDescription,
                textPaint,
                width,
                alignment,
                spacingMulti,
                spacingAdd,
                includePad,
            )

            // For example, a 200px text layout plus a 150px dimension plus 16dp (48px at density
            // 3) gives 398px.
            val totalHeight: Int = staticLayout.height +
                    IntroPageView.computeHeight(context) +
                    DensityUtils.dpToPx(context, 16)

            return totalHeight
        }

        /**
         * Longest is judged by character count, not rendered width. On a tie the earlier entry
         * wins because the comparison is strict.
         */
        private fun longestDescription(context: Context): String {
            val welcomeDescription = context.getString(R.string.fw_tutorial_desc_welcome)
            val descriptions: Array<String> = arrayOf(
                context.getString(R.string.fw_tutorial_desc_connecting_the_field),
                context.getString(R.string.fw_tutorial_desc_field_excellence),
                context.getString(R.string.fw_tutorial_desc_plan_viewing),
                context.getString(R.string.fw_tutorial_desc_task_management),
                welcomeDescription,
            )

            var longestDescription = descriptions[0]
            descriptions.indices.forEach {
                if (longestDescription.length < descriptions[it].length) {
                    longestDescription = descriptions[it]
                }
            }
            return longestDescription
        }
    }
}
