package app.presenters

import adapter.ItemInfo
import adapter.ItemInfoImpl
import java.util.concurrent.atomic.AtomicInteger

/**
 * This counter is shared by the whole process. Every call returns a new view type, starting at 0,
 * so no two item types share one.
 */
private val idCounter = AtomicInteger(0)

fun nextViewType() = idCounter.getAndIncrement()

fun <T> createItemInfo(itemClass: Class<T>, viewType: Int = nextViewType()): ItemInfo<T> = ItemInfoImpl(viewType = viewType, dataForClass = itemClass)
