package forms

import events.ChangeBase
import events.RfiOp
import events.SyncChange
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.app.lib.DataChangeListener
import net.cydalio.models.Rfi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import java.util.UUID

/**
 * Creating an RFI from the list records one Create change for a draft assigned to its creator.
 */
class RfiServiceTest {
    @Test
    fun createRfiRecordsADraftForItsCreator() {
        val changes = mutableListOf<SyncChange>()
        val curator = object : UiChangeAgent {
            override fun applyUiChanges(newDataFromUiList: List<SyncChange>) {
                changes += newDataFromUiList
            }
            override fun <T> runHandler(handler: DataChangeListener<T>, data: T) = Unit
            override fun applyUiApiChange(newDataFromUiViaApiCall: ChangeBase) = Unit
        }
        val projectId = UUID.randomUUID()
        val pmGroupId = UUID.randomUUID()

        val rfi = RfiService.createRfi(projectId, pmGroupId, 7L, "Door frame", curator).toBlocking().value()

        assertEquals("Door frame", rfi.name)
        assertEquals(Rfi.Status.DRAFT, rfi.status)
        assertEquals(7L, rfi.assigneeId)
        assertEquals(pmGroupId, rfi.toPmGroupId)
        val create = changes.single() as RfiOp.Create
        assertSame(rfi, create.rfi)
        assertEquals(7L, create.apiUserId)
    }
}
