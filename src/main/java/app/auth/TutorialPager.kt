/*
 * Builds a fixed five-page tutorial inside a ViewPager and reports page changes to a listener.
 * Calling bindViewPager installs the adapter and a listener that passes each selected position to
 * the PageSelectionListener given to the constructor. The adapter maps each position to an image,
 * a title and a description, and fills one reused IntroPageView helper with them.
 */
package app.auth

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import app.camera.pager.BaseViewPagerAdapter
import app.ui.hyperlink.IntroPageView
import net.cydalio.app.R

/**
 * Registers an adapter with the [viewPager] and will register a callback for
 * page selection and forward any received events to [callback].
 */
internal class TutorialPager(private val callback: PageSelectionListener) {

    fun bindViewPager(viewPager: ViewPager) {
        viewPager.adapter = TutorialPagerAdapter()
        // SimpleOnPageChangeListener lets only onPageSelected be overridden, so scroll events are
        // ignored and only the settled position reaches the callback.
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                callback.onPageSelected(position)
            }
        })

    }

    /**
     * @see ViewPager.SimpleOnPageChangeListener
     */
    fun interface PageSelectionListener {
        fun onPageSelected(position: Int)
    }

    private class TutorialPagerAdapter : BaseViewPagerAdapter<View>() {
        /**
         * One helper serves every page, so its image, header and description views are set right
         * after each createView call, before another page is built.
         */
        private val pageViews = IntroPageView()

        /**
         * This matches the five positions 0 to 4 handled in createItemView, so every requested
         * page gets real resources.
         */
        override fun getCount() = 5

        override fun createItemView(pos: Int, parent: ViewGroup, layoutInflater: LayoutInflater): View {
            // For example, position 2 gives the plan-viewing image, title and description; any
            // other position outside 0 to 4 gets 0 for all three.
            val (imgId, titleId, descId) = when (pos) {
                0 -> Triple(R.drawable.fw_tutorial_welcome,
                    R.string.fw_tutorial_title_welcome,
                    R.string.fw_tutorial_desc_welcome)
                1 -> Triple(R.drawable.fw_tutorial_connecting_the_field,
                    R.string.fw_tutorial_title_connecting_the_field,
                    R.string.fw_tutorial_desc_connecting_the_field)
                2 -> Triple(R.drawable.fw_tutorial_plan_viewing,
                    R.string.fw_tutorial_title_plan_viewing,
                    R.string.fw_tutorial_desc_plan_viewing)
                3 -> Triple(R.drawable.fw_tutorial_task_management,
                    R.string.fw_tutorial_title_task_management,
                    R.string.fw_tutorial_desc_task_management)
                4 -> Triple(R.drawable.fw_tutorial_field_excellence,
                    R.string.fw_tutorial_title_field_excellence,
                    R.string.fw_tutorial_desc_field_excellence)
                else -> Triple(0, 0, 0)
            }

            return pageViews.createView(parent.context).also {
                pageViews.imageView.setImageResource(imgId)
                pageViews.headerView.setText(titleId)
                pageViews.descriptionView.setText(descId)
            }
        }

        companion object TutorialAdapterCompanion {
        }
    }
}
