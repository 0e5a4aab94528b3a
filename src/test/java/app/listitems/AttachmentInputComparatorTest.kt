package app.listitems

import net.cydalio.models.Attachment
import net.cydalio.models.lib.RecordInputValue
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.UUID

/**
 * The attachments of a form record are listed media first, then files by name.
 */
class AttachmentInputComparatorTest {
    private val inputId = UUID.randomUUID()
    private val recordValueId = UUID.randomUUID()
    private val now = DateTime(2026, 12, 14, 1, 0)

    private fun value(name: String, kind: Attachment.Kind, createdAt: DateTime) = RecordInputValue.Attachment(
        inputId, recordValueId, UUID.randomUUID(),
        Attachment(
            UUID.randomUUID(), name, null, null, "https://files.test/$name", kind, null, null, null,
            UUID.randomUUID(), 1L, 1L, null, null, createdAt, createdAt, createdAt, createdAt, null, null
        ),
        createdAt
    )

    @Test
    fun mediaComeFirstThenFilesByName() {
        val values = listOf(
            value("b.pdf", Attachment.Kind.FILE, now),
            value("photo.jpg", Attachment.Kind.PHOTO, now.plusMinutes(5)),
            value("a.pdf", Attachment.Kind.FILE, now.plusMinutes(1))
        )

        val sorted = values.sortedWith { a, b -> AttachmentInputComparator.compareAttachments(a, b) }

        assertEquals(listOf("photo.jpg", "a.pdf", "b.pdf"), sorted.map { it.attachment.name })
    }
}
