/*
 * Wraps a MultiHyperlink with the nullable name and email parts of its creator and last editor,
 * and turns each person's parts into one display string.
 */
package net.cydalio.models.lib

import net.cydalio.models.MultiHyperlink
import net.cydalio.models.User

class FatMultiHyperlink(
    val multiHyperlink: MultiHyperlink,
    private val creatorUserFirstName: String?,
    private val creatorUserLastName: String?,
    private val creatorUserEmail: String?,
    private val lastEditorUserFirstName: String?,
    private val lastEditorUserLastName: String?,
    private val lastEditorUserEmail: String?
) {

    /**
     * Missing parts are passed as empty strings, and nothing is cached, so each read calls
     * computeFullNameOrEmail again.
     */
    val creatorUserFullNameOrEmail: String
        get() = User.computeFullNameOrEmail(creatorUserFirstName.orEmpty(), creatorUserLastName.orEmpty(), creatorUserEmail.orEmpty())

    val lastEditorUserFullNameOrEmail: String
        get() = User.computeFullNameOrEmail(lastEditorUserFirstName.orEmpty(), lastEditorUserLastName.orEmpty(), lastEditorUserEmail.orEmpty())
}
