package adapter

import android.view.ViewGroup

/**
 * A ViewHolder Factory that understands a particular type of View.
 */
interface ItemDelegate<in T, VH> {

  /**
   * Create and return a new [VH]
   */
  fun createViewHolder(parent: ViewGroup): VH

  /**
   * Bind the given [T] to the given [holder] such that it is ready to be displayed
   */
  fun bindViewHolder(item: T, holder: VH)

  /**
   * Return this [ItemDelegate]'s UI viewType.  This should be a unique integer
   */
  fun getViewType(): Int
}
