/*
 * Builds the forms screen layout on top of BaseSearchLayout, adding a floating action button to
 * the content RelativeLayout; FormsView later sets the button's icon and click handler.
 */
package app.forms3

import android.content.Context
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.RelativeLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import net.cydalio.app.R
import net.cydalio.app.ui.lib.BaseSearchLayout

class AddFormLayout : BaseSearchLayout() {
    /**
     * Assigned in setupContent, so reading it earlier throws; only this class can reassign it.
     */
    lateinit var fab: FloatingActionButton
        private set

    override fun RelativeLayout.setupContent() {
        fab = FloatingActionButton(context).also {
            it.id = R.id.add_form_button
            it.contentDescription = it.context.getString(R.string.fw_cd_create_form)
        }

        addView(fab, getLayoutParams(context))
    }

    private fun getLayoutParams(context: Context) = RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply { applyBottomEndMargins(context) }
}
