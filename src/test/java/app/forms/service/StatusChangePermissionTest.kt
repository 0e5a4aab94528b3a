package app.forms.service

import app.markup2.PermissionGuard.PermissionCheck
import java.util.UUID
import net.cydalio.models.Form
import net.cydalio.models.FormTemplateFormStatus
import net.cydalio.models.lib.FormKind
import net.cydalio.models.lib.FormType
import net.cydalio.models.lib.ProjectUserRole
import net.cydalio.models.lib.ProjectUserRole.ADMIN
import net.cydalio.models.lib.ProjectUserRole.FOLLOWER
import net.cydalio.models.lib.ProjectUserRole.MEMBER
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * Who may move a form from one status to another (FormService.computeStatusChangePermission): the role must meet
 * both the target's role to bring a form in and the current one's role to take it out, and the user must be an
 * admin or the form's creator or owner; without a current status only an admin may.
 */
class StatusChangePermissionTest {
    private val me = 7L
    private val now = DateTime.now()

    private fun form(creator: Long, owner: Long) = Form(UUID.randomUUID(), "North wing", 1, FormKind.DEFAULT, "c", UUID.randomUUID(),
        UUID.randomUUID(), UUID.randomUUID(), creator, creator, owner, now, now, now, now, null, null, null, null, null, FormType.DEFAULT)

    private fun status(into: ProjectUserRole, outOf: ProjectUserRole) = FormTemplateFormStatus(UUID.randomUUID(), "S", 0, true,
        into, outOf, null, UUID.randomUUID(), UUID.randomUUID(), 1, 1, now, now, now, now, null)

    private fun allowed(role: ProjectUserRole, from: FormTemplateFormStatus?, to: FormTemplateFormStatus, form: Form) =
        FormService.computeStatusChangePermission(role, from, to, me, form) == PermissionCheck.Allowed

    @Test
    fun rolesAndAuthorship() {
        val memberLevel = status(MEMBER, MEMBER)
        val adminIn = status(ADMIN, MEMBER)
        val adminOut = status(MEMBER, ADMIN)
        val others = form(creator = 1, owner = 2)
        assertEquals(true, allowed(ADMIN, memberLevel, adminIn, others))
        assertEquals(true, allowed(MEMBER, memberLevel, memberLevel, form(creator = me, owner = 2)))
        assertEquals(true, allowed(MEMBER, memberLevel, memberLevel, form(creator = 1, owner = me)))
        assertEquals(false, allowed(MEMBER, memberLevel, memberLevel, others))
        assertEquals(false, allowed(MEMBER, memberLevel, adminIn, form(creator = me, owner = me)))
        assertEquals(false, allowed(MEMBER, adminOut, memberLevel, form(creator = me, owner = me)))
        assertEquals(false, allowed(FOLLOWER, memberLevel, memberLevel, form(creator = me, owner = me)))
        assertEquals(true, allowed(ADMIN, null, memberLevel, others))
        assertEquals(false, allowed(MEMBER, null, memberLevel, form(creator = me, owner = me)))
    }
}
