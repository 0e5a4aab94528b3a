/*
 * Builds the invite list: app users who are not yet in the project, then device contacts, both
 * passed through ContactFilter to the view. Users and project member ids come from separate
 * subjects joined by combineLatest. Once both have emitted, the user rows are rebuilt whenever
 * either one changes. Contact rows follow an id row and a header or footer that depends on the
 * contacts permission.
 */
package app.users.invite

import adapter.AdapterItem
import adapter.ItemInfoImpl
import app.filter.list.AdapterItemImpl
import app.invite.user.Contact
import app.presenter.BasePresenter
import app.projectusers.ProjectUsersListener
import app.rx.SubscriptionUtils
import contacts.ContactSearchPresenter
import contacts.ContactSearchView
import contacts.DeviceContact
import net.cydalio.app.lib.EmailValidator
import net.cydalio.models.User
import net.cydalio.models.lib.FatProjectUser
import net.cydalio.models.lib.ProjectUserRole
import net.cydalio.models.lib.isNotAdminOrMember
import rx.Observable
import rx.Subscription
import rx.subjects.PublishSubject

class ProjectUserPresenter(inviterUserRole: ProjectUserRole, view: ContactSearchView) : BasePresenter<ContactSearchView>(view),
        ContactSearchPresenter, ProjectUsersListener, UserListListener, ContactListListener {

    companion object {

        /**
         * onContactsChanged compares getViewType() with 2 and 3 to find header and footer rows,
         * which matches the numbers of these keys.
         */
        val idRowKey = ItemInfoImpl<Long>(0, Long::class.java)
        val userRowKey = ItemInfoImpl<Contact>(1, Contact::class.java)
        val headerRowKey = ItemInfoImpl<Unit>(2, Unit::class.java)
        val footerRowKey = ItemInfoImpl<Unit>(3, Unit::class.java)
    }

    private val usersSubject = PublishSubject.create<List<User>>()
    private val userIdsSubject = PublishSubject.create<List<Long>>()

    private val rows = mutableListOf<AdapterItem<*>>()
    private val contactRows = mutableListOf<AdapterItem<*>>()

    private val emailValidator = EmailValidator()
    /**
     * Invitees get FOLLOWER when the inviter is neither admin nor member; otherwise they get
     * MEMBER.
     */
    private val inviterRole = if (inviterUserRole.isNotAdminOrMember()) ProjectUserRole.FOLLOWER else ProjectUserRole.MEMBER
    private var subscription: Subscription? = null
    private val contactFilter = ContactFilter { filteredItems -> view.showItems(filteredItems) }

    init {
        // Only users that are not part of the project yet
        val filteredUsers = Observable.combineLatest(usersSubject, userIdsSubject,
                { users: List<User>, userIds: List<Long> -> users to userIds })
                .map { (users, userIds) ->
                    users.filter { it.id !in userIds }
                }
        // Each emission rebuilds rows from scratch: id row 4, then the users sorted by
        // fullNameOrEmail. An empty user list leaves rows empty, with no id row.
        subscription = SubscriptionUtils.subscribeOnNext(filteredUsers) { filteredUsers ->
            rows.clear()

            if (filteredUsers.isNotEmpty()) {
                rows.add(createIdRowEntry(4))
                for (user in filteredUsers.sortedWith(Comparator<User> { user1, user2 -> compareValues(user1.fullNameOrEmail, user2.fullNameOrEmail) })) {
                    rows.add(createUserRowWithRole(user.id, user.fullName, user.email, inviterRole))
                }
            }
            notifyRowsChanged()
        }

        // The contact section starts with id row 5. It gets an invite header without permission,
        // or a footer with permission while rows is empty.
        contactRows.add(createIdRowEntry(5))
        if (!view.hasPermission()) {
            contactRows.add(createInviteHeader())
        } else if (rows.isEmpty()) {
            contactRows.add(createFooter())
        }
    }

    override fun onLoadStarted() {
    }

    override fun onContactsChanged(list: List<DeviceContact>) {

        // Replaces the trailing placeholder. A header (type 2) is removed, and a footer is added
        // if the list is empty; a footer (type 3) is removed. For example, [id, footer] plus 3
        // contacts becomes [id, c1, c2, c3]. Contacts are appended after any earlier contact rows.
        val lastContactRow = contactRows.lastOrNull()
        if (lastContactRow?.getViewType() == 2) {
            contactRows.removeAt(contactRows.lastIndex)
            if (list.isEmpty()) {
                contactRows.add(createFooter())
            }
        } else if (lastContactRow?.getViewType() == 3) {
            contactRows.removeAt(contactRows.lastIndex)
        }

        for (contact in list) {
            contactRows.add(createUserRowWithRole(contact.id, contact.name, contact.email, inviterRole))
        }

        notifyRowsChanged()
    }

    private fun notifyRowsChanged() {
        // Both lists are always passed together, so each list's filter produces a result for
        // ContactFilter's zip.
        contactFilter.setContacts(rows, contactRows)
    }

    override fun onContactsError(t: Throwable) {
    }

    override fun onLoadFailed() {
    }

    /**
     * A query that passes email validation yields a contact with the current time as its id, an
     * empty name and the trimmed query as its email; any other query yields null.
     */
    override fun searchContacts(searchQuery: CharSequence?): Contact? {
        val value = searchQuery?.toString()
        return if (value != null && emailValidator.validate(value)) {
            Contact(System.currentTimeMillis(), "", value.trim(), inviterRole)
        } else {
            null
        }
    }

    override fun onUsersLoaded(users: List<User>) {
        usersSubject.onNext(users)
    }

    override fun onLoadError(t: Throwable) {
        // A load error counts as an empty user list, so once project ids are known, the user
        // section is cleared.
        usersSubject.onNext(emptyList())
    }

    override fun onProjectUsersLoaded(fatProjectsUsers: Collection<FatProjectUser>) {
        userIdsSubject.onNext(fatProjectsUsers.map { it.projectUser.userId })
    }

    override fun getContactFilter(): ContactFilter {
        return contactFilter
    }

    override fun stop() {
        super.stop()
        subscription?.unsubscribe()
    }

    private fun createIdRowEntry(id: Long) : AdapterItemImpl<Long> {
        return AdapterItemImpl(id, id, idRowKey, { _, _ -> true })
    }
    
    /**
     * The header's condition holds only without contacts permission and the footer's only with it;
     * each checks the view when invoked.
     */
    private fun createInviteHeader()  = AdapterItemImpl(0L, Unit, headerRowKey) { _, _ -> !view.hasPermission() }

    private fun createFooter()  = AdapterItemImpl(1L, Unit, footerRowKey) { _, _ -> view.hasPermission() }

    private fun createUserRowWithRole(userId: Long, name: String, email: String, role: ProjectUserRole) : AdapterItemImpl<Contact> {
        return AdapterItemImpl(userId, Contact(userId, name, email, role), userRowKey)
    }
}
