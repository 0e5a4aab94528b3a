/*
 * Wraps one item with its ID, type info and an optional filter so that an adapter can identify,
 * display and text-filter it. The secondary constructor turns a raw String, UUID or Long into a
 * typed ItemId. Pattern matching uses the explicit filter or, if there is none, the item itself
 * when the item implements ItemFilter. View type and item class come from the ItemInfo, and
 * equality covers all four fields.
 */
package app.filter.list

import adapter.AdapterItem
import adapter.AdapterItem.ItemId
import adapter.ItemInfo
import java.io.InvalidClassException
import java.util.UUID
import java.util.regex.Pattern
import net.cydalio.app.lib.ItemFilter

/**
 * Holds the data to back each item displayed in an adapter
 *
 * @param T The type whose instances this corresponds to
 */
class AdapterItemImpl<T : Any> (
        private val id: ItemId<Any>,
        private val item: T,
        itemInfo: ItemInfo<T>,
        matcher: ItemFilter<in T>? = null
) : AdapterItem<T> {

    /**
     * Only String, UUID and Long IDs are accepted: an Int such as 5 fails the Long check and
     * throws InvalidClassException, while 5L becomes a LongId.
     */
    constructor(_id: Any, item: T, itemInfo: ItemInfo<T>, matcher: ItemFilter<in T>? = null):
        this(
            when (_id) {
                is String -> ItemId.StringId(_id)
                is UUID -> ItemId.UuidId(_id)
                is Long -> ItemId.LongId(_id)
                else -> throw InvalidClassException("AdapterItemImpl created with unknown ID type")
            },
            item,
            itemInfo,
            matcher
        )

    private val matcher: ItemFilter<in T>? = matcher

    private val itemInfo: ItemInfo<T> = itemInfo

    override fun matches(pattern: Pattern): Boolean {
        // Items that are filters themselves match when no explicit matcher is given
        val matcher: ItemFilter<in T>? = this.matcher
                ?: if (item is ItemFilter<*>) item as ItemFilter<T> else null
        // When no matcher is found this is null, and the comparison with true turns that into
        // false, so an item with no matcher never matches.
        return matcher?.matches(item, pattern) == true
    }

    override fun getId(): ItemId<Any> = id

    override fun getItem(): T = item

    override fun getItemClass(): Class<out T> {
        return itemInfo.getItemClass()
    }

    override fun getViewType(): Int {
        return itemInfo.getViewType()
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is AdapterItemImpl<*>) return false

        val that = o as AdapterItemImpl<*>?

        if (id != that!!.id) return false
        if (item != that.item) return false
        if (itemInfo != that.itemInfo) return false
        return if (matcher != null) matcher == that.matcher else that.matcher == null

    }

    /**
     * Combines the same four fields that equals compares, so equal items hash alike.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + item.hashCode()
        result = 31 * result + itemInfo.hashCode()
        result = 31 * result + if (matcher != null) matcher.hashCode() else 0
        return result
    }

    override fun toString(): String {
        return "AdapterItemImpl(" +
                "id=" + id +
                ", item=" + item +
                ", itemInfo=" + itemInfo +
                ", matcher=" + matcher +
                ')'
    }

}
