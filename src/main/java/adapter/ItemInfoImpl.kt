/*
 * Holds a fixed viewType and item class as an ItemInfo value. Equality, hash and text all come
 * from that pair, so two instances with the same pair are interchangeable.
 */
package adapter

/**
 * A variant of [ItemInfo]
 *
 * @constructor sets the [viewType] and [itemClass]
 */
class ItemInfoImpl<out T>(private val viewType: Int, private val itemClass: Class<out T>) :
  ItemInfo<T> {

  override fun getItemClass(): Class<out T> = itemClass

  override fun getViewType(): Int = viewType

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is ItemInfoImpl<*>) return false

    if (viewType != other.viewType) return false
    if (itemClass != other.itemClass) return false

    return true
  }

  /**
   * Example: viewType 2 gives 62 plus the class hash, so equal pairs always hash alike.
   */
  override fun hashCode(): Int {
    var result = viewType
    result = 31 * result + itemClass.hashCode()
    return result
  }

  override fun toString(): String {
    return "ItemInfoImpl(viewType=$viewType, itemClass=$itemClass)"
  }


}
