package net.cydalio.app.ui.lib.specialMentions

import com.google.common.collect.Multimap
import java.util.UUID

/**
 * Source of the mention candidates of one project: which kinds it builds is set through
 * [createCandidates]; the strings a user may type are told to [listener] whenever they change.
 */
interface SpecialMentionController {

    fun interface MentionStringsListener {
        fun onMentionStrings(specialMentionStrings: List<String>)
    }

    /** Which kinds of candidates are built, in this order. */
    data class CreateCandidates(
        val createUsers: Boolean,
        val createLabels: Boolean,
        val createForms: Boolean,
        val createIssues: Boolean,
        val createViews: Boolean,
        val createPhotos: Boolean,
        val createTextMentions: Boolean
    )

    var listener: MentionStringsListener?

    var createCandidates: CreateCandidates

    val mentions: List<MentionCandidate>

    /** Entity tag id to the ids of the plans tagged with it. */
    val entityTagFloorplanMultimap: Multimap<UUID, UUID>
}
