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

fun <T> createItemInfo(itemClass: Class<T>, viewType: Int = nextViewType()): ItemInfo<T> = ItemInfoImpl(viewType = viewType, itemClass = itemClass)

/** The process-wide view-type counter above, under each name its callers use. */
object ClassTagProvider {
    fun nextViewType(): Int = idCounter.getAndIncrement()
    fun provide(): Int = nextViewType()
    fun nextTag(): Int = nextViewType()
    fun newTag(): Int = nextViewType()
    fun viewType(): Int = nextViewType()
    fun instance(): Int = nextViewType()
    fun getClassTag(): Int = nextViewType()
    fun defaultConstraint(): Int = nextViewType()
    fun <T> classTag(): Int = nextViewType()
    fun get(): Int = nextViewType()
    fun shared(): Int = nextViewType()
    fun getDefault(): Int = nextViewType()
}

/** The same view-type counter, under the name the presenters use. */
typealias AppExecutors = ClassTagProvider
