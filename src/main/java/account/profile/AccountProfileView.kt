/*
 * Drives the account profile screen over an already inflated layout: it labels each settings row,
 * fills the rows from a User, and opens a prompt or list dialog when a row is tapped. Data comes
 * in only through showUser and showPlanName. An edit never changes the shown user directly; it
 * goes out through AccountEditListener with the user captured at tap time, so the rows change only
 * when a new user is pushed back in. Dark mode and the magnifier are read and written through
 * their settings objects instead of the User.
 */
package account.profile

import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.canvas.widgets.setGone
import app.dialog.ListDialogs
import app.ui.viewext.ThemeColors
import app.ui.viewext.ViewUtils
import com.mikepenz.google_material_typeface_library.GoogleMaterial
import com.mikepenz.iconics.IconicsDrawable
import dialogs.PromptDialog2
import net.cydalio.app.R
import net.cydalio.app.ui.lib.InputTypeFlags
import net.cydalio.app.ui.lib.ToolbarActions
import net.cydalio.app.ui.mvpViews.BaseMvpView
import net.cydalio.models.User
import net.cydalio.settings.DarkModeManager
import net.cydalio.settings.MagnifierSettings
import net.cydalio.widgets.views.TwoStateView

class AccountProfileView(
    private val rootView: View,
    private val showAcceptMenu: Boolean,
    private val appBarIconManager: ToolbarActions,
    private val callback: AccountEditListener
) : BaseMvpView(rootView.context), AccountProfilePresenter.AccountView {

    /**
     * Last user passed to showUser; null until then, and each tap handler that edits a user field
     * does nothing while it is null.
     */
    private var user: User? = null

    /**
     * Fallback label that valueOrNotAvailable and emailNotificationsLabel show for missing values.
     */
    private val notAvailableText = getResourceString(R.string.fw_not_available_short_form)
    private val dailyText = getResourceString(R.string.fw_daily)
    private val instantlyText = getResourceString(R.string.fw_instantly)
    private val neverText = getResourceString(R.string.fw_never)

    /**
     * Each entry is a row container found in rootView; its label and value views are then looked
     * up inside it with the shared ids from the companion object.
     */
    private val firstNameEntry =
        ViewUtils.instance.requireView(rootView, R.id.first_name_entry)
    private val lastNameEntry =
        ViewUtils.instance.requireView(rootView, R.id.last_name_entry)
    private val jobTitleEntry =
        ViewUtils.instance.requireView(rootView, R.id.job_title_entry)
    private val companyNameEntry =
        ViewUtils.instance.requireView(rootView, R.id.company_name_entry)
    private val phoneNumberEntry =
        ViewUtils.instance.requireView(rootView, R.id.phone_number_entry)
    private val emailAddressEntry =
        ViewUtils.instance.requireView(rootView, R.id.email_address_entry)
    private val subscriptionPlanEntry =
        ViewUtils.instance.requireView(rootView, R.id.subscription_plan_entry)
    private val subscriptionPlanDivider =
        ViewUtils.instance.requireView(rootView, R.id.subscription_plan_entry_divider)
    private val syncSchemeEntry =
        ViewUtils.instance.requireView(rootView, R.id.sync_scheme_entry)
    private val magnifierEntry = ViewUtils.instance.requireView(rootView, R.id.magnifier_entry)
    private val darkModeEntry = ViewUtils.instance.requireView(rootView, R.id.dark_mode_entry)
    private val emailNotificationsEntry =
        ViewUtils.instance.requireView(rootView, R.id.email_notifications_entry)

    /**
     * Each lookup is scoped to its own row, which lets every row reuse entryValueResId without the
     * rows clashing.
     */
    private val firstNameValue =
        ViewUtils.instance.findViewTyped<TextView>(firstNameEntry, entryValueResId)
    private val lastNameValue =
        ViewUtils.instance.findViewTyped<TextView>(lastNameEntry, entryValueResId)
    private val jobTitleValue =
        ViewUtils.instance.findViewTyped<TextView>(jobTitleEntry, entryValueResId)
    private val companyNameValue =
        ViewUtils.instance.findViewTyped<TextView>(companyNameEntry, entryValueResId)
    private val phoneNumberValue =
        ViewUtils.instance.findViewTyped<TextView>(phoneNumberEntry, entryValueResId)
    private val emailAddressValue =
        ViewUtils.instance.findViewTyped<TextView>(emailAddressEntry, entryValueResId)
    private val subscriptionPlanValue =
        ViewUtils.instance.findViewTyped<TextView>(subscriptionPlanEntry, entryValueResId)
    private val darkModeValue = ViewUtils.instance.findViewTyped<TextView>(darkModeEntry, entryValueResId)
    /**
     * Both toggle rows hold a TwoStateView with the same id, so each is found relative to its own
     * entry, magnifierEntry or syncSchemeEntry.
     */
    private val magnifierSwitch = ViewUtils.instance.findViewTyped<TwoStateView>(
        magnifierEntry, R.id.two_state_view)
    private val emailNotificationsValue = ViewUtils.instance
        .findViewTyped<TextView>(emailNotificationsEntry, entryValueResId)
    private val syncSchemeSwitch = ViewUtils.instance.findViewTyped<TwoStateView>(
        syncSchemeEntry, R.id.two_state_view)

    /**
     * Maps null and empty strings to the not-available label; for example a jobTitle of "" shows
     * that label, while " " is shown as is, because blank text is not treated as empty.
     */
    private fun valueOrNotAvailable(value: String?): String {
        return if (value.isNullOrEmpty()) {
            notAvailableText
        } else {
            value
        }
    }

    /**
     * Reads the stored user rather than a parameter; a null user, the UNKNOWN mode or any other
     * value falls to the not-available label.
     */
    private fun emailNotificationsLabel(): String {
        return when (user?.emailNotificationsMode) {
            User.EmailNotificationsMode.DAILY -> dailyText
            User.EmailNotificationsMode.INSTANTLY -> instantlyText
            User.EmailNotificationsMode.NEVER -> neverText
            else -> notAvailableText
        }
    }

    /**
     * Title and menu both follow showAcceptMenu: when true the screen is titled for profile setup
     * and gets a menu whose done item calls save; when false it is titled as the account screen
     * with no menu and no click listener.
     */
    private fun setupToolbar(appBar: Toolbar) {
        appBarIconManager.setupToolbar(appBar)
        appBar.setTitle(if (showAcceptMenu) R.string.fw_profile_setup else R.string.fw_account)
        if (showAcceptMenu) {
            appBar.inflateMenu(R.menu.user_account)
            val doneItem = appBar.menu.findItem(R.id.action_done)
            // If the inflated menu has no action_done item, its icon is left unchanged.
            if (doneItem != null) {
                doneItem.icon =
                    IconicsDrawable(context, GoogleMaterial.Icon.gmd_check).color(ThemeColors.instance.primaryIconColor(context)).actionBar()
                        .respectFontBounds(true)
            }
            appBar.setOnMenuItemClickListener { item -> handleMenuItemClick(item) }
        }
    }

    /**
     * Returns true only for the done item, marking the click as handled; any other id returns
     * false.
     */
    private fun handleMenuItemClick(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_done -> {
                callback.save()
                true
            }
            else -> false
        }
    }

    /**
     * First name, last name and email are shown as given, while job title, company and phone go
     * through valueOrNotAvailable. The sync switch is set only for SMART_CELLULAR, so any other
     * scheme shows it unset. Nothing is cleared when user is null.
     */
    private fun bindUser() {
        val currentUser = user
        if (currentUser != null) {
            firstNameValue.text = currentUser.firstName
            lastNameValue.text = currentUser.lastName
            jobTitleValue.text = valueOrNotAvailable(currentUser.jobTitle)
            companyNameValue.text = valueOrNotAvailable(currentUser.company)
            phoneNumberValue.text = valueOrNotAvailable(currentUser.phoneNumber)
            emailAddressValue.text = currentUser.email
            emailNotificationsValue.text = emailNotificationsLabel()
            syncSchemeSwitch.set = currentUser.syncScheme == User.SyncScheme.SMART_CELLULAR
        }
    }

    private fun bindFirstNameClick() {
        firstNameEntry.setOnClickListener { view -> handleFirstNameClick(view) }
    }

    /**
     * The user is captured in currentUser, so the entered name is reported against the user shown
     * at the time of the tap, even if showUser replaces it before the prompt is answered. The
     * prompt starts from the current first name, and its input type adds the listener's
     * nameInputType to the capitalized text flags.
     */
    private fun handleFirstNameClick(view: View?) {
        val currentUser = user
        if (currentUser != null) {
            showDialog(PromptDialog2.showPrompt(
                context,
                getResourceString(R.string.fw_first_name),
                currentUser.firstName,
                inputType = InputTypeFlags.getCapitalizedTextFlags(capSentences = true, autoCorrect = false, multiLine = false) + callback.nameInputType,
                maxLength = callback.nameMaxLength,
                callback = object : PromptDialog2.PromptCallback {
                    // Only the listener is told here; the row text changes once an updated user
                    // arrives through showUser.
                    override fun onTextEntered(text: String) {
                        callback.updateFirstName(text, currentUser)
                    }
                }
            ))
        }
    }

    private fun bindLastNameClick() {
        lastNameEntry.setOnClickListener { view -> handleLastNameClick(view) }
    }

    private fun handleLastNameClick(view: View?) {
        val currentUser = user
        if (currentUser != null) {
            showDialog(PromptDialog2.showPrompt(
                context, getResourceString(R.string.fw_last_name), currentUser.lastName,
                inputType = InputTypeFlags.getCapitalizedTextFlags(capSentences = true, autoCorrect = false, multiLine = false) + callback.nameInputType, maxLength = callback.nameMaxLength,
                callback = object : PromptDialog2.PromptCallback {
                    override fun onTextEntered(text: String) {
                        callback.updateLastName(text, currentUser)
                    }
                }
            ))
        }
    }

    private fun bindJobTitleClick() {
        jobTitleEntry.setOnClickListener { view -> handleJobTitleClick(view) }
    }

    /**
     * Unlike the name and company prompts, no input type from the listener is added; only the
     * length limit comes from jobTitleMaxLength.
     */
    private fun handleJobTitleClick(view: View?) {
        val currentUser = user
        if (currentUser != null) {
            showDialog(PromptDialog2.showPrompt(
                context, getResourceString(R.string.fw_job_title), currentUser.jobTitle,
                inputType = InputTypeFlags.getCapitalizedTextFlags(capSentences = true, autoCorrect = false, multiLine = false),
                maxLength = callback.jobTitleMaxLength,
                callback = object : PromptDialog2.PromptCallback {
                    override fun onTextEntered(text: String) {
                        callback.updateJobTitle(text, currentUser)
                    }
                }
            ))
        }
    }

    private fun bindCompanyNameClick() {
        companyNameEntry.setOnClickListener { view -> handleCompanyNameClick(view) }
    }

    private fun handleCompanyNameClick(view: View?) {
        val currentUser = user
        if (currentUser != null) {
            showDialog(PromptDialog2.showPrompt(
                context, getResourceString(R.string.fw_company_name), currentUser.company,
                inputType = InputTypeFlags.getCapitalizedTextFlags(capSentences = true, autoCorrect = false, multiLine = false) + callback.companyInputType, maxLength = callback.companyMaxLength,
                callback = object : PromptDialog2.PromptCallback {
                    override fun onTextEntered(text: String) {
                        callback.updateCompany(text, currentUser)
                    }
                }
            ))
        }
    }

    private fun bindPhoneNumberClick() {
        phoneNumberEntry.setOnClickListener { view -> handlePhoneNumberClick(view) }
    }

    /**
     * Phone edits use PhoneNumberDialogs with phone input flags and no maxLength argument;
     * dismissing does nothing, so only entered text reaches updatePhoneNumber.
     */
    private fun handlePhoneNumberClick(view: View?) {
        val currentUser = user
        if (currentUser != null) {
            showDialog(PhoneNumberDialogs.createPhoneDialog(
                context, getResourceString(R.string.fw_phone_number),
                currentUser.phoneNumber, inputTextFlags = InputTypeFlags.getPhoneFlags(),
                callback = object : PhoneNumberDialogs.PhoneNumberCallback {
                    override fun onTextEntered(text: String) {
                        callback.updatePhoneNumber(text, currentUser)
                    }

                    override fun onDismissed() {}
                }
            ))
        }
    }

    private fun bindEmailNotificationsClick() {
        emailNotificationsEntry.setOnClickListener { view -> handleEmailNotificationsClick(view) }
    }

    /**
     * Offers every EmailNotificationsMode except UNKNOWN, passes the user's current mode as the
     * selection, and reports the chosen mode, not its index, to updateEmailNotifications.
     */
    private fun handleEmailNotificationsClick(view: View?) {
        val currentUser = user
        if (currentUser != null) {
            showDialog(ListDialogs.showEnumList(context,
                getResourceString(R.string.fw_email_notifications),
                User.EmailNotificationsMode.values().filter { it != User.EmailNotificationsMode.UNKNOWN },
                currentUser.emailNotificationsMode,
                callback = object : ListDialogs.EnumSelectCallback<User.EmailNotificationsMode> {
                    override fun onItemSelected(index: Int, item: User.EmailNotificationsMode) {
                        callback.updateEmailNotifications(item, currentUser)
                    }

                    // UNKNOWN is left out of the offered items, and this branch throws rather than
                    // give it a label.
                    override fun labelOf(item: User.EmailNotificationsMode): String {
                        return when (item) {
                            User.EmailNotificationsMode.NEVER-> getResourceString(R.string.fw_never)
                            User.EmailNotificationsMode.DAILY-> getResourceString(R.string.fw_daily)
                            User.EmailNotificationsMode.INSTANTLY -> getResourceString(R.string.fw_instantly)
                            User.EmailNotificationsMode.UNKNOWN -> throw UnsupportedOperationException("Cannot be `Unknown`")
                        }
                    }
                }))
        }
    }

    /**
     * Shows the label of the saved dark-mode preference and hands that same value to the click
     * handler as the dialog's current selection.
     */
    private fun bindDarkModeRow() {
        val currentDarkModePreference = DarkModeManager.getDarkMode(context)
        darkModeValue.text = getResourceString(DarkModeManager.getDarkModeLabel(currentDarkModePreference))
        darkModeEntry.setOnClickListener { view -> handleDarkModeClick(currentDarkModePreference, view) }
    }

    private fun handleDarkModeClick(currentDarkModePreference: DarkModeManager.DarkMode,
                                    view: View?) {
        showDialog(ListDialogs.showEnumList(context,
            getResourceString(R.string.fw_dark_mode),
            DarkModeManager.getAvailableModes(), currentDarkModePreference,
            callback = object : ListDialogs.EnumSelectCallback<DarkModeManager.DarkMode> {
                // Unlike the user rows, the choice is stored in DarkModeManager right here, before
                // the listener is told, so onDarkModeChanged runs after the new mode is saved.
                override fun onItemSelected(index: Int, item: DarkModeManager.DarkMode) {
                    DarkModeManager.setDarkMode(context, item)
                    callback.onDarkModeChanged()
                }

                override fun labelOf(item: DarkModeManager.DarkMode): String {
                    return getResourceString(DarkModeManager.getDarkModeLabel(item))
                }
            }))
    }

    private fun setupClickListeners() {
        bindFirstNameClick()
        bindLastNameClick()
        bindJobTitleClick()
        bindCompanyNameClick()
        bindPhoneNumberClick()
        bindEmailNotificationsClick()
        bindSyncSchemeClick()
    }

    /**
     * In this class the switch's set state is written only by bindUser, from the user's scheme;
     * taps reach this handler through inactiveStateOnClickListener.
     */
    private fun bindSyncSchemeClick() {
        syncSchemeSwitch.inactiveStateOnClickListener = View.OnClickListener { view -> handleSyncSchemeClick(view) }
    }

    /**
     * SMART_CELLULAR becomes FULL_CELLULAR and any other scheme becomes SMART_CELLULAR. For
     * example, a tap while the user is on FULL_CELLULAR reports SMART_CELLULAR, and the switch
     * shows set only after the updated user comes back through showUser.
     */
    private fun handleSyncSchemeClick(view: View?) {
        val currentUser = user
        if (currentUser != null) {
            // Toggles from the user's stored scheme, not from the switch state
            val newSyncScheme: User.SyncScheme = when(currentUser.syncScheme) {
                User.SyncScheme.SMART_CELLULAR -> User.SyncScheme.FULL_CELLULAR
                else -> User.SyncScheme.SMART_CELLULAR
            }
            callback.updateSyncScheme(newSyncScheme, currentUser)
        }
    }

    /**
     * When the magnifier is unsupported, its row and divider are hidden and no listener is
     * attached. Otherwise the switch starts from the saved setting, and each state change is
     * written straight back through setEnabled without involving the listener.
     */
    private fun setupMagnifierToggle() {
        MagnifierSettings.let { magnifierSettings ->
            val isDefaultCaptureSupported = magnifierSettings.isSupported
            if (!isDefaultCaptureSupported) {
                magnifierEntry.setGone()
                ViewUtils.instance.requireView(rootView, R.id.magnifier_divider).setGone()
            } else {
                magnifierSwitch.set = magnifierSettings.isEnabled(context)
                magnifierSwitch.onStateChangeListener =
                    object : TwoStateView.OnStateChangeListener {
                        override fun onStateChanged(twoStateView: TwoStateView,
                                                    isSet: Boolean) {
                            magnifierSettings.setEnabled(context, isSet)
                        }
                    }
            }
        }
    }

    override fun showError(reason: String) {}

    /**
     * The user is stored before binding because bindUser and every edit handler read the field,
     * not a parameter.
     */
    override fun showUser(user: User) {
        this.user = user
        bindUser()
    }

    /**
     * Reveals the plan row and divider that init hides; nothing in this class hides them again, so
     * later plan names only replace the text.
     */
    override fun showPlanName(planName: String) {
        subscriptionPlanDivider.visibility = View.VISIBLE
        subscriptionPlanEntry.visibility = View.VISIBLE
        subscriptionPlanValue.text = planName
    }

    /**
     * Row layouts share these ids, and each lookup with them is scoped to one row view.
     */
    companion object {
        private val entryNameResId = R.id.settings_entry_name
        private val entryValueResId = R.id.settings_entry_value
    }

    init {
        setupToolbar(ViewUtils.instance.findViewTyped<Toolbar>(rootView, R.id.fw_app_toolbar))

        // Section headers are found in rootView directly, while the row labels below are found
        // inside each row.
        ViewUtils.instance.setTextFromResource(rootView, R.id.profile_section_header, R.string.fw_profile)
        ViewUtils.instance.setTextFromResource(rootView, R.id.preferences_section_header, R.string.fw_preferences)

        ViewUtils.instance.setTextFromResource(firstNameEntry, entryNameResId, R.string.fw_first_name)
        ViewUtils.instance.setTextFromResource(lastNameEntry, entryNameResId, R.string.fw_last_name)
        ViewUtils.instance.setTextFromResource(jobTitleEntry, entryNameResId, R.string.fw_job_title)
        ViewUtils.instance.setTextFromResource(companyNameEntry, entryNameResId, R.string.fw_company_name)
        ViewUtils.instance.setTextFromResource(phoneNumberEntry, entryNameResId, R.string.fw_phone_number)
        ViewUtils.instance.setTextFromResource(emailAddressEntry, entryNameResId, R.string.fw_email)
        ViewUtils.instance.setTextFromResource(subscriptionPlanEntry, entryNameResId, R.string.fw_plan)
        ViewUtils.instance.setTextFromResource(darkModeEntry, entryNameResId, R.string.fw_dark_mode)
        ViewUtils.instance.setTextFromResource(emailNotificationsEntry, entryNameResId, R.string.fw_email_notifications)

        ViewUtils.instance.setTextFromResource(syncSchemeEntry, R.id.two_state_view_description,
            R.string.fw_smart_synchronization)
        ViewUtils.instance.setTextFromResource(magnifierEntry, R.id.two_state_view_description,
            R.string.fw_magnifying_glass_for_markups)

        // Set inactive before setupClickListeners attaches the sync handler, which goes on the
        // inactive-state click listener.
        syncSchemeSwitch.active = false
        setupClickListeners()
        bindDarkModeRow()
        setupMagnifierToggle()
        // The plan row starts hidden; only showPlanName, which the presenter calls for non-empty
        // names, makes it visible.
        subscriptionPlanDivider.visibility = View.GONE
        subscriptionPlanEntry.visibility = View.GONE
    }
}
