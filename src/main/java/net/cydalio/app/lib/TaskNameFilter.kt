/*
 * Matches a task when its name fits the pattern, or else its sequence number as text. A missing
 * sequence number is passed on as null.
 */
package net.cydalio.app.lib

import java.util.regex.Pattern
import net.cydalio.models.lib.FatTask

internal class TaskNameFilter(private val factory: SearchFilterFactory) : ItemFilter<FatTask> {

    override fun matches(item: FatTask, pattern: Pattern): Boolean {
        return factory.matchesPattern(
                item.task.name,
                pattern) ||
                factory.matchesPattern(
                        item.task.sequenceNumber?.toString(), pattern)
    }
}
