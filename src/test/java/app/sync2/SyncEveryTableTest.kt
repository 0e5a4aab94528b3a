package app.sync2

import java.util.UUID
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StandInServer
import stubs.server.TASK_ATTRIBUTE_KINDS
import stubs.server.glb
import stubs.server.seedAttachment
import stubs.server.seedBim
import stubs.server.seedChecklistTemplate
import stubs.server.seedEntityTag
import stubs.server.seedFolder
import stubs.server.seedFormTemplate
import stubs.server.seedLocation
import stubs.server.seedPlan
import stubs.server.seedPmGroup
import stubs.server.seedRfi
import stubs.server.seedSpecSection
import stubs.server.seedSubmittal
import stubs.server.seedSubmittalAction
import stubs.server.seedTaskSetup
import stubs.server.seedTeam
import stubs.server.sheetText

/** The first sync after sign-in brings one row of each kind that the server's seeding calls write, from every table they fill. */
@RunWith(RobolectricTestRunner::class)
class SyncEveryTableTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun firstSyncBringsEveryKindOfRow() {
        val ids = mutableMapOf<String, UUID>()
        val home = SignedInHome(server) {
            server.setProjectFields(project, mapOf("has_specs" to true, "is_3d_bim_enabled" to true))
            ids["folder"] = server.seedFolder(project, "Architecture")
            server.seedPlan(project, "A-101", folder = ids["folder"], text = sheetText("LOBBY")).let { (plan, sheets) ->
                ids["plan"] = plan
                ids["sheet"] = sheets.single()
            }
            ids["file"] = server.seedAttachment(project, me, "Survey.pdf")
            ids["photo"] = server.seedAttachment(project, me, "Entrance.png", "photo")
            val forms = server.seedFormTemplate(project, me)
            ids["template"] = forms.template
            ids["form status"] = forms.closed
            ids["form"] = forms.form("North wing")
            ids["pm group"] = server.seedPmGroup(project, me)
            ids["rfi"] = server.seedRfi(project, me, "Stair width", ids.getValue("pm group"))
            ids["submittal"] = server.seedSubmittal(project, me, "Curtain wall", ids.getValue("pm group"))
            ids["submittal action"] = server.seedSubmittalAction(project, me, ids.getValue("submittal"), "requested")
            ids["spec"] = server.seedSpecSection(project, me, "08 71 00", "Door hardware")
            server.seedBim(project, me, "Core", glb("wall-1"), """{"metaObjects":[]}""", 1).let { (model, version) ->
                ids["bim"] = model
                ids["bim version"] = version
            }
            ids["status"] = server.seedTaskSetup(project, me).getValue("Done")
            ids["checklist"] = server.seedChecklistTemplate(project, me, "Handover", listOf("Clean site"))
            ids["team"] = server.seedTeam(project, "Glaziers")
            ids["location"] = server.seedLocation(project, me, "Level 1")
            ids["tag"] = server.seedEntityTag(project, me, "Facade")
        }
        val daos = home.component.daos
        val lookups: List<Pair<String, (UUID) -> Any?>> = listOf("folder" to daos.folderDao::findById, "plan" to daos.floorplanDao::findById,
            "sheet" to daos.sheetDao::findById, "file" to daos.attachmentDao::findById, "photo" to daos.attachmentDao::findById,
            "template" to daos.formTemplateDao::findById, "form status" to daos.formTemplateFormStatusDao::findById,
            "form" to daos.formDao::findById, "pm group" to daos.pmGroupDao::findById, "rfi" to daos.rfiDao::findById,
            "submittal" to daos.submittalDao::findById, "submittal action" to daos.submittalActionDao::findById,
            "spec" to daos.specSectionDao::findById, "bim" to daos.bimDao::findById, "bim version" to daos.bimVersionDao::findById,
            "status" to daos.statusDao::findById, "checklist" to daos.templateChecklistDao::findById, "team" to daos.teamDao::findById,
            "location" to daos.locationDao::findById, "tag" to daos.entityTagDao::findById)
        val missing = lookups.filter { (kind, find) -> runCatching { home.waitFor { find(ids.getValue(kind)) } }.isFailure }.map { it.first }
        assertEquals(emptyList<String>(), missing)
        // The task setup's type attributes and the checklist template's item came with them.
        assertEquals(TASK_ATTRIBUTE_KINDS.size, daos.taskTypeAttributeDao.selectActiveTaskTypeAttributeLoader(home.project).query()?.size)
        assertEquals(listOf("Clean site"), daos.templateCheckItemDao.findActiveTemplateCheckItemNamesOrderedByDateIn(ids.getValue("checklist")))
    }
}
