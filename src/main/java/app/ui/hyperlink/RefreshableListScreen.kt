/*
 * Builds a screen with an app bar above a swipe-to-refresh list. createView inflates the layout
 * and fills the properties, and must run before any of them is read; reading a lateinit property
 * earlier throws.
 */
package app.ui.hyperlink

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.binding.ListWithAppBarBinding
import app.ui.dpToPxFloat
import app.ui.viewext.DimensionUtils
import net.cydalio.app.ui.lib.ViewFactory

class RefreshableListScreen : ViewFactory {

    /**
     * Unlike the view properties below, the binding keeps a public setter.
     */
    lateinit var binding: ListWithAppBarBinding

    lateinit var appBar: Toolbar
        private set

    lateinit var swipeToRefresh: SwipeRefreshLayout
        private set

    lateinit var list: RecyclerView
        private set

    override
    fun createView(context: Context): View {
        binding = ListWithAppBarBinding.inflate(LayoutInflater.from(context))
        appBar = binding.appBar.fwAppToolbar
        swipeToRefresh = binding.swipeRefreshLayout
        list = binding.recyclerView

        // The toolbar fills the width and wraps its height, and its layout params are those of a
        // LinearLayout.
        appBar.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        // The minimum height comes from the theme's actionBarSize, with 56dp in pixels passed as
        // the default value.
        appBar.minimumHeight = DimensionUtils.instance.getThemeDimension(context,
                android.R.attr.actionBarSize, context.dpToPxFloat(56f).toFloat()).toInt()
        return binding.root
    }

    companion object
}
