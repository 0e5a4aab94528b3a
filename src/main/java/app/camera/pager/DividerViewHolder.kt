/*
 * Holds the single divider view created by DividerAdapter.
 */
package app.camera.pager

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class DividerViewHolder(view: View) : RecyclerView.ViewHolder(view)
