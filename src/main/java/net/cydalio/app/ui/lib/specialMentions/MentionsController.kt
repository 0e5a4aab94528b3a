package net.cydalio.app.ui.lib.specialMentions

import android.content.Context
import app.task.view.TaskStatusPresenter
import app.uptodate.ProjectsUsersPackage
import app.uptodate.TagsPackage
import app.uptodate.TasksPackage
import com.google.common.collect.ArrayListMultimap
import com.google.common.collect.Multimap
import com.squareup.otto.Subscribe
import java.util.UUID
import net.cydalio.models.EntityTagging
import net.cydalio.models.lib.FormWithUserAndStatusInfo
import net.cydalio.models.lib.TaskStatus

/**
 * Builds the mention candidates of one project from the packages on the event bus (users, tags,
 * tasks; it must be registered there) and from what its owner hands over (forms, task statuses).
 * Users are mentioned with @, everything else with #, names without their spaces.
 */
class MentionsController(context: Context, private val projectId: UUID) : SpecialMentionController, TaskStatusPresenter {

    override var listener: SpecialMentionController.MentionStringsListener? = null

    override var createCandidates = SpecialMentionController.CreateCandidates(
        true, true, true, true, true, true, true)
        set(value) {
            field = value
            publish()
        }

    override var mentions: List<MentionCandidate> = emptyList()
        private set

    override var entityTagFloorplanMultimap: Multimap<UUID, UUID> = ArrayListMultimap.create()
        private set

    private var users = emptyList<MentionCandidate>()
    private var labels = emptyList<MentionCandidate>()
    private var views = emptyList<MentionCandidate>()
    private var issues = emptyList<MentionCandidate>()
    private var forms = emptyList<MentionCandidate>()
    private var statuses = emptyList<MentionCandidate>()

    @Subscribe
    fun onEvent(event: ProjectsUsersPackage) {
        if (event.projectId != projectId) return
        users = event.sortedFatProjectsUsers.map {
            MentionCandidate.LongIdCandidate(it.user.id, at("${it.user.firstName}${it.user.lastName}"))
        }
        publish()
    }

    @Subscribe
    fun onEvent(event: TagsPackage) {
        if (event.projectId != projectId) return
        val tags = event.entityTagsMap.values
        labels = tags.map { MentionCandidate.UuidCandidate(it.id, hashtag(it.name)) }
        views = tags.map { MentionCandidate.UuidIdCandidate(it.id, hashtag(it.name)) }
        entityTagFloorplanMultimap = ArrayListMultimap.create<UUID, UUID>().apply {
            event.entityTypeToTaggingsMap[EntityTagging.Type.PLAN].forEach { put(it.entityTagId, it.entityId) }
        }
        publish()
    }

    @Subscribe
    fun onEvent(event: TasksPackage) {
        if (event.projectId != projectId) return
        issues = event.sortedActiveFatTasks.mapNotNull { fatTask ->
            fatTask.task.sequenceNumber?.let { MentionCandidate.SequenceNumberCandidate(it, hashtag(it.toString())) }
        }
        publish()
    }

    fun setForms(forms: List<FormWithUserAndStatusInfo>) {
        this.forms = forms.map { MentionCandidate.UuidKeyCandidate(it.form.id, hashtag(it.form.name)) }
        publish()
    }

    /** Named statuses are mentioned along with the issues they belong to. */
    override fun setTaskStatuses(taskStatuses: List<TaskStatus>) {
        statuses = taskStatuses.filterIsInstance<TaskStatus.NewStatus>()
            .map { MentionCandidate.TaskStatusCandidate(it, hashtag(it.info.name)) }
        publish()
    }

    // The statuses arrive through setTaskStatuses from their loader; a refresh re-tells the strings.
    override fun requestProject(projectId: UUID) {}

    override fun refresh() = publish()

    private fun publish() {
        val kinds = createCandidates
        mentions = listOfNotNull(
            users.takeIf { kinds.createUsers },
            labels.takeIf { kinds.createLabels },
            forms.takeIf { kinds.createForms },
            issues.takeIf { kinds.createIssues },
            statuses.takeIf { kinds.createIssues },
            views.takeIf { kinds.createViews }
        ).flatten()
        listener?.onMentionStrings(mentions.map { it.pattern }.distinct())
    }

    private fun at(name: String) = SpecialMention.At.getPrefixedString(name.filterNot { it.isWhitespace() })

    private fun hashtag(name: String) = SpecialMention.Hashtag.getPrefixedString(name.filterNot { it.isWhitespace() })
}
