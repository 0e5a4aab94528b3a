/*
 * Builds the bubble column adapters, reusing one UUID adapter in four slots and one DateTime
 * adapter in five, with the bubble-kind enum adapter placed second.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Bubbles
import net.cydalio.models.Bubble

object BubbleAdapter {
  /**
   * Argument order must follow the Bubbles.Adapter constructor, which is positional.
   */
  fun create(
    bubbleKindAdapter: EnumColumnAdapter<Bubble.Kind>,
    dateTimeColumnAdapter: DateTimeColumnAdapter,
    uuidColumnAdapter: UuidColumnAdapter
  ) = Bubbles.Adapter(
    uuidColumnAdapter, bubbleKindAdapter,
    uuidColumnAdapter, uuidColumnAdapter,
    uuidColumnAdapter, dateTimeColumnAdapter,
    dateTimeColumnAdapter, dateTimeColumnAdapter,
    dateTimeColumnAdapter, dateTimeColumnAdapter
  )
}
