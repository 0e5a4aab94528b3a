/*
 * A bar for stepping through search results: it inflates its layout, gives four buttons enabled
 * and disabled icon states, and shows a "current of total" counter. The host sets the total with
 * setResultCounter and the position with setCurrentIndex. Next and prev clicks move the 1-based
 * currentCount, redraw the counter, report the 0-based index to the NavListener and then recheck
 * which arrows are enabled. Every counter redraw reads both resultCount and currentCount.
 */
package net.cydalio.widgets.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import app.ui.DensityUtils
import app.ui.viewext.ViewUtils
import com.mikepenz.google_material_typeface_library.GoogleMaterial
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.IIcon
import net.cydalio.customViews.R

class SearchResultsNav @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * currentCount is the 1-based position shown to the user. It is 0 after clear, which means no
     * result is selected.
     */
    private var resultCount = 0
    private var currentCount = 0
    private var listener: NavListener? = null

    private val backButton: ImageView
    private val nextButton: ImageView
    private val prevButton: ImageView
    private val closeButton: ImageView

    private val queryText: TextView
    private val counterText: TextView

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.search_results_nav, this, true)

        val vu = ViewUtils
        backButton = vu.findViewTyped(this, R.id.search_results_back)
        nextButton = vu.findViewTyped(this, R.id.search_results_next)
        // Both arrows start disabled and stay so until a count or index arrives and
        // updateButtonStates runs.
        nextButton.isEnabled = false
        prevButton = vu.findViewTyped(this, R.id.search_results_prev)
        prevButton.isEnabled = false
        closeButton = vu.findViewTyped(this, R.id.search_results_close)

        queryText = vu.findViewTyped(this, R.id.search_results_query)
        counterText = vu.findViewTyped(this, R.id.search_results_counter)

        setIcon(backButton, GoogleMaterial.Icon.gmd_arrow_back)
        setIcon(nextButton, GoogleMaterial.Icon.gmd_navigate_next)
        setIcon(prevButton, GoogleMaterial.Icon.gmd_navigate_before)
        setIcon(closeButton, GoogleMaterial.Icon.gmd_close)

        val navClickListener = NavClickListener()
        backButton.setOnClickListener {
            handleBackClick(it)
        }
        closeButton.setOnClickListener {
            handleCloseClick(it)
        }
        nextButton.setOnClickListener(navClickListener)
        prevButton.setOnClickListener(navClickListener)
    }

    private fun handleBackClick(v: View) {
        listener?.onBackClicked()
    }

    private fun handleCloseClick(v: View) {
        listener?.onCloseClicked()
    }

    /**
     * Builds two copies of the icon, the disabled one at alpha 64 of 255. The StateListDrawable
     * picks one by the view's enabled state, so setting isEnabled alone changes how the button
     * looks.
     */
    private fun setIcon(imageView: ImageView, icon: IIcon, @ColorInt iconColor: Int = Color.BLACK) {
        val iconic = IconicsDrawable(
            imageView.context, icon)
            .actionBar()
            .color(iconColor)
            .respectFontBounds(true)
        val disabledIcon = IconicsDrawable(
            imageView.context, icon)
            .actionBar()
            .color(iconColor)
            .respectFontBounds(true)
            .alpha(64)
        val stateList = StateListDrawable()
        stateList.addState(intArrayOf(android.R.attr.state_enabled), iconic)
        stateList.addState(intArrayOf(-android.R.attr.state_enabled), disabledIcon)
        imageView.setImageDrawable(stateList)
    }

    private fun updateButtonStates() {
        // Next is enabled whenever the position differs from the total. For example, 3 of 5 is
        // enabled, while 5 of 5 and 0 of 0 are disabled.
        nextButton.isEnabled = currentCount != resultCount
        // Prev is enabled only past the first result, so 1 of 5 disables it.
        prevButton.isEnabled = currentCount > 1
    }

    private fun setShown(v: View, shouldBeShown: Boolean) {
        v.visibility = if (shouldBeShown) View.VISIBLE else View.GONE
    }

    private fun setCurrentCount(value: Int) {
        this.currentCount = value
        // Both setters format both values, so the final text is correct whichever is set last.
        counterText.text = context.getString(
            R.string.custom_views_search_results_nav_count, currentCount, resultCount)
    }

    private fun setResultCount(value: Int) {
        this.resultCount = value
        counterText.text = context.getString(
            R.string.custom_views_search_results_nav_count, currentCount, resultCount)
    }

    /**
     * Resets the query and both counts to 0, which disables both arrows.
     */
    fun clear() {
        queryText.text = null
        setResultCount(0)
        setCurrentCount(0)
        updateButtonStates()
    }

    fun setBackVisible(shouldBeShown: Boolean) {
        setShown(backButton, shouldBeShown)
        // With back hidden, the left padding becomes 16dp converted to pixels. With back shown,
        // the left padding copies the right padding.
        queryText.setPadding(
            if (shouldBeShown) queryText.paddingRight else DensityUtils.dpToPx(queryText.context, 16),
            queryText.paddingTop,
            queryText.paddingRight,
            queryText.paddingBottom)
        // The colour 0 is fully transparent, so the highlight appears only while back is visible.
        counterText.setBackgroundColor(if (shouldBeShown) {
            ContextCompat.getColor(counterText.context, R.color.color_pts_highlight_bg)
        } else
            0)
    }

    fun setCloseVisible(shouldBeShown: Boolean) {
        setShown(closeButton, shouldBeShown)
    }

    fun setCurrentIndex(currentIndex: Int) {
        // Converts the caller's 0-based index to the 1-based display, so index 2 shows "3 of N".
        // The listener is not called here.
        val delta = 1
        setCurrentCount(currentIndex + delta)
        updateButtonStates()
    }

    fun setOnNavListener(listener: NavListener?) {
        this.listener = listener
    }

    fun setQueryText(query: String) {
        queryText.text = query
    }

    fun setResultCounter(value: Int) {
        setResultCount(value)
        // With results, the position jumps to the first one. With 0 results, currentCount keeps
        // its previous value.
        if (resultCount > 0) {
            setCurrentCount(1)
        }
        updateButtonStates()
    }

    interface NavListener {
        fun onBackClicked()
        fun onCloseClicked()
        fun onIndexChanged(index: Int)
    }

    /**
     * One instance serves both arrows and tells them apart by view identity.
     */
    private inner class NavClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            if (v == nextButton) {
                setCurrentCount(currentCount + 1)
            } else if (v == prevButton) {
                setCurrentCount(currentCount - 1)
            }
            // Reports the new position as a 0-based index, so moving from 2 to 3 reports 2.
            listener?.onIndexChanged(currentCount - 1)
            updateButtonStates()
        }
    }
}
