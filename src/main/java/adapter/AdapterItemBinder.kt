package adapter

import adapter.DelegateManager.ItemBinder

/**
 * A solution for binding an [AdapterItem] to a delegate
 */
class AdapterItemBinder<AIT : AdapterItem<ADT>, ADT, VH>
  : ItemBinder<AIT, ADT, VH> {

  /**
   * The viewType comes from the item, so every item type needs a delegate registered under that
   * same integer.
   */
  override fun getItemViewType(item: AIT): Int = item.getViewType()

  override fun bind(item: AIT, holder: VH, delegate: ItemDelegate<ADT, VH>) {
    // The delegate receives the unwrapped item, not the AdapterItem wrapper.
    delegate.bindViewHolder(item.getItem(), holder)
  }
}
