/*
 * Shows each FormItem as a tappable row with a checkbox and an optional title, and reports taps to
 * an ItemSelectListener. The holder's superclass call runs CheckableItemUi.inflate, so its views
 * exist before the holder's init attaches the click listener. bind copies the checkbox state,
 * title, required mark and attention background onto those views, and a tap hands the bound item
 * to the listener. One performance trace per adapter, named by source, is started on a tap and
 * stopped at the end of every bind.
 */
package app.thumbnails

import adapter.ItemInfo
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.binding.CheckboxTitleBinding
import app.canvas.widgets.setGone
import app.canvas.widgets.setVisible
import app.fields.FormItem
import app.perf.PerfTraceRegistry
import app.ui.textgroup.ButtonStyles
import app.ui.viewext.ThemeColors
import app.ui.views.AsteriskTextMarker
import net.cydalio.app.ui.lib.CheckboxStateMapper.toCheckboxViewState
import net.cydalio.app.ui.lib.CheckboxStyler.apply
import net.cydalio.widgets.views.CheckboxView

/**
 * Adapter for a title with a checkbox
 */
class CheckableItemAdapter(source: String,
                           itemInfo: ItemInfo<FormItem>,
                           private val callback: ItemSelectListener)
  : ItemAdapter<FormItem, CheckableItemAdapter.CheckableItemViewHolder>(itemInfo) {

  /**
   * All holders of this adapter share this trace, and every bind stops it, so a timing begun by a
   * tap ends at the next bind of any row.
   */
  private val player = PerfTraceRegistry().createTrace(source)

  interface ItemSelectListener {
    fun onItemSelected(viewModel: FormItem)
  }

  override fun createViewHolder(parent: ViewGroup): CheckableItemViewHolder
      = CheckableItemViewHolder(parent.context, CheckableItemUi(parent))

  override fun bindViewHolder(item: FormItem, holder: CheckableItemViewHolder)  {
    holder.bind(item)
  }

  class CheckableItemUi(private val parent: ViewGroup) {
    lateinit var container: ViewGroup
      private set
    lateinit var checkBoxView: CheckboxView
      private set
    lateinit var titleView: TextView
      private set

    /**
     * This must run before any lateinit property is read. The view is inflated unattached (false),
     * so RecyclerView can add it itself.
     */
    fun inflate(): View {
      val binding = CheckboxTitleBinding.inflate(LayoutInflater.from(parent.context), parent, false)
      container = binding.root
      titleView = binding.title
      checkBoxView = binding.checkbox.also { it.apply() }
      return binding.root
    }
  }

  inner class CheckableItemViewHolder(private val context: Context, private val ui: CheckableItemUi)
    : RecyclerView.ViewHolder(ui.inflate()), View.OnClickListener {

    /**
     * bind sets this, so a click that came before any bind would read it uninitialised.
     */
    private lateinit var viewModel: FormItem

    init {
      ui.container.setOnClickListener(this)
    }

    fun bind(viewModel: FormItem) {
      this.viewModel = viewModel
      ui.checkBoxView.state = viewModel.checkboxState.toCheckboxViewState()

      val label = viewModel.title
      // Rows are recycled, so both branches reset visibility instead of only hiding the title.
      if (label == null) {
        ui.titleView.setGone()
      } else {
        ui.titleView.setVisible()
        ui.titleView.text = AsteriskTextMarker.withMark(label, viewModel.markAsRequired)
      }

      ui.container.setBackgroundColor(
        if (viewModel.requiresAttention) ButtonStyles.attentionColor() else ThemeColors.foregroundColor(context))

      player.stop()
    }

    override fun onClick(v: View?) {
      player.ensureStarted()
      callback.onItemSelected(viewModel)
    }
  }
}
