package adapter

/**
 * Take an [adapterItem], get its item and cast it to a viewType associated with this [ItemInfo]
 * item class
 */
fun <T> ItemInfo<T>.castItem(adapterItem: AdapterItem<*>): T {

  val item = adapterItem.getItem()

  // The generic cast is unchecked at runtime, so this isInstance test is the only real type check.
  if (!getItemClass().isInstance(item)) {
    // A null item also fails here, since isInstance(null) is false.
    throw ClassCastException("$item can't be cast as ${getItemClass().canonicalName}")
  } else {
    @Suppress("UNCHECKED_CAST")
    return item as T
  }
}

/**
 * Both the viewType and the exact class must match; a subclass does not count as the same class.
 */
fun ItemInfo<*>.isSameViewTypeAndClass(adapterItem: AdapterItem<*>) =
  this.getViewType() == adapterItem.getViewType() && this.getItemClass() == adapterItem.getItemClass()

fun ItemInfo<*>.isNotSameItemInfo(adapterItem: AdapterItem<*>) =
  !this.isSameViewTypeAndClass(adapterItem)

fun ItemInfo<*>.isDifferentClass(adapterItem: AdapterItem<*>) = !this.isSameClass(adapterItem)

fun ItemInfo<*>.isSameClass(adapterItem: AdapterItem<*>) =
  this.getItemClass() == adapterItem.getItemClass()

/** The same as [ItemInfo.castItem], with the item info passed first. */
@JvmName("castItemOf")
fun <T> castItem(itemInfo: ItemInfo<T>, adapterItem: AdapterItem<*>): T = itemInfo.castItem(adapterItem)

/** The same as [ItemInfo.isSameViewTypeAndClass], with the item info passed first. */
@JvmName("isSameViewTypeAndClassOf")
fun isSameViewTypeAndClass(itemInfo: ItemInfo<*>, adapterItem: AdapterItem<*>) = itemInfo.isSameViewTypeAndClass(adapterItem)
