package adapter

/**
 * The Recycler-agnostic, item data.  It contains the item's viewType ([Int]) and it's class
 * ([Class]).  The latter is used to have type-safe casts from the item
 * (see: [castItem])
 */
interface ItemInfo<out T> {

  /** Get the viewType (an integer) that this item uses to identify itself among similar items
   * of other types
   */
  fun getViewType(): Int

  /**
   * Compared by equality in the ItemInfo helpers and used for the runtime check in castItem.
   */
  fun getItemClass(): Class<out T>
}
