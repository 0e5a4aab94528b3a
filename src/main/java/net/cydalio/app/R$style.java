/*
 * Gives each named style its integer resource id, the form that Android APIs such as
 * TextView.setTextAppearance and Context.setTheme take. Most names start with Fw and group into
 * families that share a stem, with underscore suffixes marking variants like _Incoming and
 * _Outgoing or _Primary and _Secondary. The ids ascend down the list with a single exception among
 * the prompt dialog entries. The private constructor leaves the static fields as the only way in.
 */
package net.cydalio.app;

public final class R$style {
    /**
     * BottomSheetDragHandle and OptOutEdgeToEdgeEnforcement, at the two ends of the list, are the
     * only names here without the Fw prefix.
     */
    public static int BottomSheetDragHandle = 2132017421;
    public static int FwBasePlanEntryText = 2132017504;
    public static int FwBubbleAttachmentTitle = 2132017508;
    /**
     * FwBubbleText has two variants, _Incoming and _Outgoing, whose ids 2132017510 and 2132017511
     * follow the stem's 2132017509 directly.
     */
    public static int FwBubbleText = 2132017509;
    public static int FwBubbleText_Incoming = 2132017510;
    public static int FwBubbleText_Outgoing = 2132017511;
    public static int FwCountryCodePicker = 2132017514;
    /**
     * Dashboard entries come as avatar and text pairs, each with _Group and _Team variants. Only
     * the team text carries a further _TaskCount level, so suffixes can nest more than one deep.
     */
    public static int FwDashboardEntryAvatar = 2132017519;
    public static int FwDashboardEntryAvatar_Group = 2132017520;
    public static int FwDashboardEntryAvatar_Team = 2132017521;
    public static int FwDashboardEntryLinearLayout = 2132017522;
    public static int FwDashboardEntryText = 2132017523;
    public static int FwDashboardEntryText_Group = 2132017524;
    public static int FwDashboardEntryText_Team = 2132017525;
    public static int FwDashboardEntryText_Team_TaskCount = 2132017526;
    public static int FwDashboardProjectName = 2132017527;
    public static int FwDashboardSectionHeaderEntry = 2132017528;
    /**
     * FwDivider splits into _Horizontal and _Vertical, while FwSupportDivider further down has an
     * _Indented variant instead.
     */
    public static int FwDivider = 2132017530;
    public static int FwDivider_Horizontal = 2132017531;
    public static int FwDivider_Vertical = 2132017532;
    /**
     * Single-purpose text styles such as FwEmptyStateTextStyle, FwItemNotFoundErrorText and
     * FwInvalidModelMessageTextAppearance have no variants, so each id stands alone.
     */
    public static int FwEmptyStateTextStyle = 2132017534;
    public static int FwFileEntryText = 2132017535;
    public static int FwFolderEntryText = 2132017536;
    public static int FwFolderEntryText_ItemCount = 2132017537;
    public static int FwFolderEntryText_Title = 2132017538;
    public static int FwGridListInfoText = 2132017539;
    public static int FwInvalidModelMessageTextAppearance = 2132017540;
    public static int FwItemNotFoundErrorText = 2132017541;
    public static int FwManpowerCostPromptDialogTextInputHint = 2132017543;
    public static int FwMapCropSheetVersionDesc = 2132017544;
    public static int FwMarkupDetailsEntryContentText = 2132017545;
    public static int FwMarkupDetailsEntryTitle = 2132017546;
    public static int FwNestedEntryText = 2132017547;
    public static int FwOverflowPopupEntryText = 2132017548;
    public static int FwPagingSheetVersionDesc = 2132017549;
    public static int FwPhotoViewTimestamp = 2132017551;
    public static int FwPhotosHeader = 2132017552;
    /**
     * Plan entries come in two parallel sets, FwPlanEntryText and FwPlanThumbEntryText, and each
     * has the same three variants: _Description, _TaskCount and _Title.
     */
    public static int FwPlanEntryText = 2132017553;
    public static int FwPlanEntryText_Description = 2132017554;
    public static int FwPlanEntryText_TaskCount = 2132017555;
    public static int FwPlanEntryText_Title = 2132017556;
    public static int FwPlanEyeConfigEntryText = 2132017557;
    public static int FwPlanEyeFilterEntrySectionHeaderText = 2132017558;
    public static int FwPlanPropertiesText = 2132017559;
    public static int FwPlanPropertiesText_Primary = 2132017560;
    public static int FwPlanPropertiesText_Secondary = 2132017561;
    public static int FwPlanThumbEntryText = 2132017562;
    public static int FwPlanThumbEntryText_Description = 2132017563;
    public static int FwPlanThumbEntryText_TaskCount = 2132017564;
    public static int FwPlanThumbEntryText_Title = 2132017565;
    public static int FwProjectEntryAvatar = 2132017567;
    public static int FwProjectEntryText = 2132017568;
    public static int FwProjectEntryText_NewProject = 2132017569;
    public static int FwProjectEntryText_TaskCount = 2132017570;
    public static int FwProjectSectionHeaderText = 2132017571;
    public static int FwProjectSubEntryText = 2132017572;
    public static int FwProjectUserAccessDialogTextPrimary = 2132017573;
    public static int FwProjectUserAccessDialogTextSecondary = 2132017574;
    public static int FwProjectUserEntryButton = 2132017575;
    public static int FwProjectUserEntryForListDialogText = 2132017576;
    public static int FwProjectUserEntryForListDialogText_SectionHeader = 2132017577;
    public static int FwProjectUserEntryForListDialogText_Team = 2132017578;
    public static int FwProjectUserEntryForListDialogText_UserName = 2132017579;
    public static int FwProjectUserFragmentEntryIcon = 2132017580;
    public static int FwProjectUserFragmentEntryText = 2132017581;
    public static int FwProjectUserHeaderText = 2132017582;
    public static int FwProjectUserHeaderText_Primary = 2132017583;
    public static int FwProjectUserHeaderText_Secondary = 2132017584;
    public static int FwProjectUserLeaveProjectButton = 2132017585;
    public static int FwPromptDialogTextInput = 2132017586;
    /**
     * Here field order and id order part: FwPromptDialogTextInputLayout holds 2132017588 while
     * FwPromptDialogTextInput_OnlyPositiveNumbers, listed after it, holds 2132017587, so an id
     * can't be taken as the position of a field in this list.
     */
    public static int FwPromptDialogTextInputLayout = 2132017588;
    public static int FwPromptDialogTextInput_OnlyPositiveNumbers = 2132017587;
    /**
     * FwRfiPropertiesLinearLayout, FwRfiQuestionPropertiesLinearLayout and
     * FwSelranexPropertiesLinearLayout each start a family with a _GroupContainer variant and a
     * _GroupContainer_Text level below it. Each sits next to a text style with _Content and
     * _Subheader variants.
     */
    public static int FwRfiPropertiesLinearLayout = 2132017589;
    public static int FwRfiPropertiesLinearLayout_GroupContainer = 2132017590;
    public static int FwRfiPropertiesLinearLayout_GroupContainer_Text = 2132017591;
    public static int FwRfiPropertiesText = 2132017592;
    public static int FwRfiPropertiesText_Content = 2132017593;
    public static int FwRfiPropertiesText_SectionHeader = 2132017594;
    public static int FwRfiPropertiesText_Subheader = 2132017595;
    public static int FwRfiQuestionPropertiesLinearLayout = 2132017596;
    public static int FwRfiQuestionPropertiesLinearLayout_GroupContainer = 2132017597;
    public static int FwRfiQuestionPropertiesLinearLayout_GroupContainer_Text = 2132017598;
    /**
     * FwRfiQuestionPropertiesResourcesLinearLayout differs from its siblings: under
     * _GroupContainer it has _Attachments rather than _Text.
     */
    public static int FwRfiQuestionPropertiesResourcesLinearLayout = 2132017599;
    public static int FwRfiQuestionPropertiesResourcesLinearLayout_GroupContainer = 2132017600;
    public static int FwRfiQuestionPropertiesResourcesLinearLayout_GroupContainer_Attachments = 2132017601;
    public static int FwRfiQuestionPropertiesResourcesText = 2132017602;
    public static int FwRfiQuestionPropertiesResourcesText_Subheader = 2132017603;
    public static int FwRfiQuestionPropertiesText = 2132017604;
    public static int FwRfiQuestionPropertiesText_Content = 2132017605;
    public static int FwRfiQuestionPropertiesText_Impact = 2132017606;
    public static int FwRfiQuestionPropertiesText_Subheader = 2132017607;
    public static int FwRfisHeader = 2132017608;
    public static int FwSectionHeaderText = 2132017610;
    /**
     * FwSettingsButton_Caution is the one variant of the settings button. Text entries split into
     * _Name and _Value, and the two-states entry exists here only as its _Name field.
     */
    public static int FwSettingsButton = 2132017611;
    public static int FwSettingsButton_Caution = 2132017612;
    public static int FwSettingsTextEntry = 2132017613;
    public static int FwSettingsTextEntry_Name = 2132017614;
    public static int FwSettingsTextEntry_Value = 2132017615;
    public static int FwSettingsTwoStatesEntry_Name = 2132017616;
    public static int FwSheetPropertiesDescription = 2132017617;
    public static int FwSheetPropertiesEntry = 2132017618;
    public static int FwSheetPropertiesNotes = 2132017619;
    public static int FwSheetPropertiesText = 2132017620;
    public static int FwSheetTooOldMessageText = 2132017621;
    public static int FwSheetUploadEntryTitle = 2132017622;
    public static int FwSheetUploadThumbEntryTitle = 2132017623;
    public static int FwSheetWatermarkText = 2132017624;
    public static int FwStatusEntryForListDialogText = 2132017627;
    public static int FwSelranexPropertiesLinearLayout = 2132017628;
    public static int FwSelranexPropertiesLinearLayout_GroupContainer = 2132017629;
    public static int FwSelranexPropertiesLinearLayout_GroupContainer_Text = 2132017630;
    public static int FwSelranexPropertiesText = 2132017631;
    public static int FwSelranexPropertiesText_Content = 2132017632;
    public static int FwSelranexPropertiesText_SectionHeader = 2132017633;
    public static int FwSelranexPropertiesText_Subheader = 2132017634;
    public static int FwSupportDivider = 2132017635;
    public static int FwSupportDivider_Indented = 2132017636;
    public static int FwSupportEntryText = 2132017637;
    public static int FwSupportItemTextAppearance = 2132017638;
    public static int FwSupportItemVersionTextAppearance = 2132017639;
    public static int FwSupportSpaceEntry = 2132017640;
    public static int FwTaskAttributePromptDialogTextInputHint = 2132017643;
    public static int FwTaskCheckItemText = 2132017644;
    /**
     * Task entry text has three ranked variants, _Primary, _Secondary and _Tertiary, one level
     * more than the plan properties and project user header pairs.
     */
    public static int FwTaskEntryText = 2132017645;
    public static int FwTaskEntryText_Primary = 2132017646;
    public static int FwTaskEntryText_Secondary = 2132017647;
    public static int FwTaskEntryText_Tertiary = 2132017648;
    /**
     * FwTaskFragmentCenteredText gathers four variants under one stem: bubble dates, bubble logs,
     * the mini map title and section header titles.
     */
    public static int FwTaskFragmentCenteredText = 2132017649;
    public static int FwTaskFragmentCenteredText_BubbleDate = 2132017650;
    public static int FwTaskFragmentCenteredText_BubbleLog = 2132017651;
    public static int FwTaskFragmentCenteredText_MiniMapTitle = 2132017652;
    public static int FwTaskFragmentCenteredText_SectionHeaderTitle = 2132017653;
    public static int FwTaskFragmentEntryCenteredContainer = 2132017654;
    public static int FwTaskFragmentEntrySelectionIcons = 2132017655;
    public static int FwTaskFragmentEntryTaskCheckItemContainer = 2132017656;
    public static int FwTaskFragmentTextEntry = 2132017657;
    /**
     * Icon styles for the task fragment's text entry come in _Cue and _Send variants, while task
     * property icons use _ClearDate and _GroupIcon.
     */
    public static int FwTaskFragmentTextEntryIcons = 2132017658;
    public static int FwTaskFragmentTextEntryIcons_Cue = 2132017659;
    public static int FwTaskFragmentTextEntryIcons_Send = 2132017660;
    public static int FwTaskPropertiesIcons = 2132017661;
    public static int FwTaskPropertiesIcons_ClearDate = 2132017662;
    public static int FwTaskPropertiesIcons_GroupIcon = 2132017663;
    public static int FwTaskPropertiesLinearLayout = 2132017664;
    public static int FwTaskPropertiesLinearLayout_GroupContainer = 2132017665;
    public static int FwTaskPropertiesLinearLayout_GroupContainer_Text = 2132017666;
    public static int FwTaskPropertiesLinearLayout_Icons = 2132017667;
    public static int FwTaskPropertiesLinearLayout_Text = 2132017668;
    public static int FwTaskPropertiesText = 2132017669;
    public static int FwTaskPropertiesText_Content = 2132017670;
    public static int FwTaskPropertiesText_Subheader = 2132017671;
    public static int FwTasksHeader = 2132017672;
    /**
     * FwTheme_Splash is the only Theme-named entry here, so its id is the kind Context.setTheme
     * takes rather than a text appearance.
     */
    public static int FwTheme_Splash = 2132017676;
    public static int FwUserEntryText = 2132017678;
    public static int FwUserEntryText_Subtitle = 2132017679;
    public static int FwUserEntryText_Title = 2132017680;
    public static int FwUserRole = 2132017681;
    /**
     * Its id 2132017714 is the largest in the class, so the ids stay ascending through to the end
     * apart from the prompt dialog pair.
     */
    public static int OptOutEdgeToEdgeEnforcement = 2132017714;

    /**
     * The private constructor keeps any instance from existing, so every use goes through the
     * static ids.
     */
    private R$style() {
    }
}
