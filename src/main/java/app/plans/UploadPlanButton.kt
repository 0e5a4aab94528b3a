/*
 * Builds a floating action button for uploading plans and adds it at the bottom-end of the search
 * layout's RelativeLayout. fab can be read only after setupContent has run.
 */
package app.plans

import android.widget.RelativeLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import net.cydalio.app.R
import net.cydalio.app.ui.lib.BaseSearchLayout

class UploadPlanButton : BaseSearchLayout() {

    lateinit var fab: FloatingActionButton
        private set

    override fun RelativeLayout.setupContent() {
        fab = FloatingActionButton(context)

        fab.id = R.id.upload_plan_button
        fab.contentDescription = fab.context.getString(R.string.fw_cd_upload_plan)

        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        params.applyBottomEndMargins(context)

        addView(fab, params)
    }
}
