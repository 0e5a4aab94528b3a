/*
 * Shows an RFI's impacts in a vertical RecyclerView. The adapter is built once with the
 * presenter's impact item type and the callback, and is attached at construction. Each showImpacts
 * call then hands the presenter's items to that adapter.
 */
package net.cydalio.app.ui.mvpViews

import adapter.AdapterItem
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.presenters.ImpactListPresenter
import app.report.RfiImpactAdapter
import app.ui.callbacks.RfiImpactListener
import app.ui.viewext.ViewUtils.findViewTyped
import net.cydalio.app.R
import net.cydalio.models.Rfi

class RfiImpactListView(
  rootView: ViewGroup,
  callback: RfiImpactListener
) : BaseMvpView(rootView.context), ImpactListPresenter.ImpactListView {
  private val adapter = RfiImpactAdapter(
    rootView.context, ImpactListPresenter.getImpactItemType(), callback
  )

  init {
    rootView.findViewTyped<RecyclerView>(R.id.list).apply {
      // The qualified this is needed because, inside apply, a bare adapter would refer to the
      // RecyclerView's own property.
      adapter = this@RfiImpactListView.adapter
      layoutManager = LinearLayoutManager(context2, LinearLayoutManager.VERTICAL, false)
    }
  }

  override fun showImpacts(adapterItems: List<AdapterItem<Rfi.Impact>>) {
    adapter.setImpacts(adapterItems)
  }

}
