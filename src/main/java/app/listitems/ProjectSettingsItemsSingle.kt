/*
 * Builds the rows of the project settings screen as a fixed, ordered list and emits it once to an
 * Rx Single subscriber. call reads the project out of the FatProject, getSettingItemList turns its
 * fields into view models grouped under section headers, and buildItems wraps each view model in
 * an adapter item bound to the item info for its kind. Titles and placeholder texts all come from
 * the ProjectSettingsLabels helper, and the address row also carries the connection state passed
 * in. Nothing is cached, so each subscription rebuilds the whole list with fresh ids.
 */
package app.listitems

import adapter.AdapterItem
import adapter.ItemInfoImpl
import app.filter.list.AdapterItemImpl
import app.projectsettings.ProjectSettingsLabels
import app.rx.SubscriptionUtils
import java.util.UUID
import net.cydalio.app.ui.lib.SectionHeader
import net.cydalio.app.ui.models.ProjectSettingViewModel
import net.cydalio.models.Project
import net.cydalio.models.lib.FatProject
import rx.Single
import rx.SingleSubscriber

/**
 * Each of the four item infos renders one kind of row in buildItems: section headers, rows that
 * open a dialog, read-only rows and checkbox rows. fatProject supplies the values shown, and
 * projectAddressLatLng is handed only to the address row's setting field.
 */
class ProjectSettingsItemsSingle(
  private val sectionHeaderItemInfo: ItemInfoImpl<SectionHeader>,
  private val titleAndValueDialogItemInfo: ItemInfoImpl<ProjectSettingViewModel.WithDialogAction>,
  private val titleAndValueItemInfo: ItemInfoImpl<ProjectSettingViewModel.WithNoAction>,
  private val titleAndCheckboxItemInfo: ItemInfoImpl<ProjectSettingViewModel.WithCheckboxAction>,
  private val fatProject: FatProject,
  private val projectAddressLatLng: ProjectSettingViewModel.ConnectionState,
   private val projectSettingsHelper: ProjectSettingsLabels
) : Single.OnSubscribe<List<AdapterItem<*>>>
{
   /**
    * The list is built synchronously on the thread that subscribes, and
    * SubscriptionUtils.emitSuccess delivers it to the subscriber.
    */
   override fun call(subscriber: SingleSubscriber<in List<AdapterItem<*>>>) {
      SubscriptionUtils.emitSuccess(subscriber, buildItems(getSettingItemList(fatProject.project)))
   }

   /**
    * The order of this list is the order on screen: five sections (info, general, storage, tasks,
    * synchronization), each a Header2 followed by its rows, for 17 entries in all. Each dialog row
    * pairs a label, a display value (often a placeholder from the helper when the project field is
    * unset) and the SettingField that identifies what the dialog edits.
    */
   private fun getSettingItemList(project: Project): List<ProjectSettingViewModel> {
      return listOf(
         //================================= info ===============================================
         ProjectSettingViewModel.Header2(SectionHeader(projectSettingsHelper.infoHeader)),
         //// project name
         ProjectSettingViewModel.WithDialogAction(
            projectSettingsHelper.projectName, project.name, ProjectSettingViewModel.SettingField.NameField),
         //// project code
         ProjectSettingViewModel.WithDialogAction(
            projectSettingsHelper.projectCode,
            projectSettingsHelper.getCodeOrPlaceholder(project.code),
            ProjectSettingViewModel.SettingField.CodeField),
         //// address
         ProjectSettingViewModel.WithDialogAction(
            projectSettingsHelper.address,
            projectSettingsHelper.getAddressOrPlaceholder(project.address),
            ProjectSettingViewModel.SettingField.AddressField(projectAddressLatLng)),
         //================================= general ============================================
         ProjectSettingViewModel.Header2(SectionHeader(projectSettingsHelper.generalHeader)),
         //// timezone
         ProjectSettingViewModel.WithDialogAction(
            projectSettingsHelper.timezone,
            projectSettingsHelper.getTimeZoneLabel(project.timeZoneName),
            ProjectSettingViewModel.SettingField.TimezoneField),
         ////currency
         ProjectSettingViewModel.WithDialogAction(
            projectSettingsHelper.currency,
            projectSettingsHelper.getCurrencyOrPlaceholder(project.currency),
            ProjectSettingViewModel.SettingField.CurrencyField),
         ////measurement unit
         ProjectSettingViewModel.WithDialogAction(
             projectSettingsHelper.measurementUnit,
             projectSettingsHelper.getMeasurementUnitLabel(project.measurementUnit),
             ProjectSettingViewModel.SettingField.MeasurementUnitField),
         //================================= storage ============================================
          ProjectSettingViewModel.Header2(SectionHeader(projectSettingsHelper.storageHeader)),
            //// archive
          ProjectSettingViewModel.WithDialogAction(
              projectSettingsHelper.archiveTasks,
              projectSettingsHelper.getMinVerifiedAtDaysLabel(project.minVerifiedAtDays),
              ProjectSettingViewModel.SettingField.MinVerifiedAtDaysField),
            //// mobile storage
          ProjectSettingViewModel.WithDialogAction(
             projectSettingsHelper.mobileStorage,
             projectSettingsHelper.getMaxFreshSheetCountLabel(project.maxFreshSheetsCount),
             ProjectSettingViewModel.SettingField.MaxFreshSheetsCountField),
         //================================= tasks ==============================================
          ProjectSettingViewModel.Header2(SectionHeader(projectSettingsHelper.taskHeader)),
          //// email notifications
          project.isEmailNotificationsEnabled.let {
             // Checkbox rows carry the current boolean value of the project flag and a
             // CheckboxKind that names which flag the checkbox toggles.
             ProjectSettingViewModel.WithCheckboxAction(
                projectSettingsHelper.sendEmailNotifications,
                project.isEmailNotificationsEnabled,
                ProjectSettingViewModel.CheckboxKind.EMAIL_NOTIFICATION) },
          //// prompt time and cost
          ProjectSettingViewModel.WithCheckboxAction(
             projectSettingsHelper.requireCostAndManpower,
             project.shouldPromptEffortOnComplete,
             ProjectSettingViewModel.CheckboxKind.PROMPT_EFFORT_ON_COMPLETE),
          //// time & effort
          ProjectSettingViewModel.WithDialogAction(
             projectSettingsHelper.manPowerUnit,
             projectSettingsHelper.getManPowerUnitLabel(project.manPowerUnit),
             ProjectSettingViewModel.SettingField.ManpowerUnitField),
         //================================= synchronization ==============================================
          ProjectSettingViewModel.Header2(SectionHeader(projectSettingsHelper.syncHeader)),
          //// last sync
          ProjectSettingViewModel.WithNoAction(
             projectSettingsHelper.lastSync, null, ProjectSettingViewModel.NoActionKind.SYNC)
      )
   }

   /**
    * The when must cover every subtype of ProjectSettingViewModel because its result is assigned,
    * so a new subtype needs a branch here or the code does not compile. Header rows pass only
    * their SectionHeader to the adapter item, while the other rows pass the whole view model.
    * Every item gets a random UUID, so ids differ between builds and cannot be used to match rows
    * across rebuilds.
    */
   private fun buildItems(items: List<ProjectSettingViewModel>): List<AdapterItem<*>> {
      val rv = mutableListOf<AdapterItem<*>>()
      items.forEach { item ->
         val ai: AdapterItem<*> = when (item) {
            is ProjectSettingViewModel.Header2 -> AdapterItemImpl(UUID.randomUUID(), item.sectionHeader, sectionHeaderItemInfo)
            is ProjectSettingViewModel.WithDialogAction -> AdapterItemImpl(UUID.randomUUID(), item, titleAndValueDialogItemInfo)
            is ProjectSettingViewModel.WithNoAction -> AdapterItemImpl(UUID.randomUUID(), item, titleAndValueItemInfo)
            is ProjectSettingViewModel.WithCheckboxAction -> AdapterItemImpl(UUID.randomUUID(), item, titleAndCheckboxItemInfo)
         }
         rv.add(ai)
      }
      return rv
   }
}
