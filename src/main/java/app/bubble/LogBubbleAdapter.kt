/*
 * Renders each log entry as one line of text that names who acted. The adapter creates a
 * LogViewHolder from the bubble_log layout, and bindViewHolder hands each FatBubble to that
 * holder. The holder chooses a display name and formats it together with the bubble content.
 */
package app.bubble

import adapter.ItemInfo
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.thumbnails.ItemAdapter
import app.ui.views.MessageFormatter
import app.ui.viewext.ViewUtils
import net.cydalio.app.R
import net.cydalio.models.lib.FatBubble

class LogBubbleAdapter(
    context: Context,
    itemInfo: ItemInfo<FatBubble>,
    private val currentUserId: Long
) : ItemAdapter<FatBubble, LogBubbleAdapter.LogViewHolder>(itemInfo) {
    /**
     * Resolved once at construction, so binding does no resource lookups.
     */
    private val selfLabel: String = context.getString(R.string.fw_you)

    override fun bindViewHolder(
        item: FatBubble,
        holder: LogViewHolder
    ) {
        holder.bind(item)
    }

    override fun createViewHolder(parent: ViewGroup): LogViewHolder {
        val view = ViewUtils.inflateLayout(R.layout.bubble_log, parent, false)
        return LogViewHolder(view)
    }

    /**
     * Declared inner so that bind can read selfLabel and currentUserId from the adapter.
     */
    inner class LogViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looked up once per holder and reused on every rebind.
         */
        private val textView: TextView =
            ViewUtils.findViewTyped(itemView, R.id.bubble_log)

        fun bind(fatBubble: FatBubble) {
            // For example, with currentUserId 42, a bubble from user 42 shows selfLabel and a
            // bubble from user 7 shows that user's handle.
            val name = if (fatBubble.bubble.userId == currentUserId) {
                selfLabel
            } else {
                fatBubble.getUserHandle()
            }

            // The text is replaced on every bind, so a recycled holder never keeps an earlier
            // entry's message.
            textView.text =
                MessageFormatter.formatUserMessage(name, fatBubble.bubble.content)
        }
    }
}
