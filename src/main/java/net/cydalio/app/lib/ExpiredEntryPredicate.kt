/*
 * Marks a tracked media entry as expired once it is older than the given number of seconds.
 */
package net.cydalio.app.lib

import java.util.UUID
import org.joda.time.DateTime
import org.joda.time.Seconds

class ExpiredEntryPredicate(
    private val maxRetainDurationInSec: Long
) : (Map.Entry<UUID, CapturedMediaEntry>) -> Boolean {
    override fun invoke(entry: Map.Entry<UUID, CapturedMediaEntry>): Boolean {
        val attachmentCreationDate = entry.value.deviceCreatedAt
        val diffBetweenNowAndCreation =
            Seconds.secondsBetween(attachmentCreationDate, DateTime.now())
                .seconds

        // With 600, an entry aged 600 s stays and one aged 601 s expires; future creation times
        // give negative ages and stay.
        return diffBetweenNowAndCreation > maxRetainDurationInSec
    }
}
