package adapter

import java.util.UUID
import java.util.regex.Pattern

/**
 * The Recycler-agnostic, per item actions available for any given object
 */
interface AdapterItem<out T> : ItemInfo<T> {

  /**
   * Get a representable id for an (for example) adapter list.
   */
  fun getId(): ItemId<*>

  /**
   * Given a [Pattern], does the item match this pattern?
   */
  fun matches(pattern: Pattern): Boolean

  /**
   * Get the actual item associated with this [AdapterItem]
   */
  fun getItem(): T

  /**
   * An id for a given item.
   */
  sealed class ItemId<out T> {

    /**
     * Each subclass is a data class, so two ids are equal only when kind and value both match;
     * LongId(1) never equals StringId("1").
     */
    abstract val value: T

    data class LongId(override val value: Long) : ItemId<Long>()
    data class StringId(override val value: String) : ItemId<String>()
    data class UuidId(override val value: UUID) : ItemId<UUID>()
  }
}
