/*
 * Holds one invitable contact with an editable role and selection/edit flags, and matches a search
 * pattern against a contact's name or email.
 */
package app.invite.user

import app.util.SortComparators
import java.util.regex.Pattern
import net.cydalio.app.lib.ItemFilter
import net.cydalio.models.lib.ProjectUserRole

data class Contact(
    val id: Long,
    val name: String,
    val email: String,
    var access: ProjectUserRole = ProjectUserRole.MEMBER,
    var isSelected: Boolean = false,
    var isInEditMode: Boolean = false
) : ItemFilter<Contact> {

    /**
     * Checks the passed item rather than this instance, and succeeds if either the name or the
     * email matches.
     */
    override fun matches(item: Contact, pattern: Pattern): Boolean =
        SortComparators.matchesPattern(item.name, pattern) ||
                SortComparators.matchesPattern(item.email, pattern)
}
