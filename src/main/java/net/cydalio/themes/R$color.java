/*
 * Declares integer identifiers for color resources as public static fields that callers read at
 * runtime. Most entries fall into a few groups: fw_dark_ and fw_light_ colors that pair up by
 * suffix, file-type colors, colors for two sets of status icons, task-state colors, and colors for
 * annotation controls and tool dialogs. The values rise in declaration order. The private
 * constructor keeps the class a pure holder of fields.
 */
package net.cydalio.themes;

/**
 * The fields are plain static int rather than static final, so they are not compile-time
 * constants. Java therefore forbids them as switch case labels, and each use reads the field's
 * current value.
 */
public final class R$color {
    public static int app_color_icon = 2131099695;
    /**
     * Day and night variants of the primary app color sit side by side, the same two-way split
     * that the dark and light groups below follow.
     */
    public static int app_color_primary_day = 2131099698;
    public static int app_color_primary_night = 2131099699;
    public static int controls_annot_style_markup_text = 2131099768;
    public static int controls_annot_style_preview_bg = 2131099769;
    public static int controls_color_picker_bg = 2131099772;
    public static int controls_edit_toolbar_tool = 2131099775;
    public static int fw_accent_color = 2131099875;
    public static int fw_accent_color_disabled_text = 2131099876;
    public static int fw_caution_color = 2131099885;
    public static int fw_caution_color_disabled = 2131099886;
    public static int fw_check_box_color = 2131099888;
    /**
     * First of ten ..._file_type_color entries spread through the list: code, default, document,
     * image, music, pdf, slide, spreadsheet, video and zip.
     */
    public static int fw_code_file_type_color = 2131099889;
    /**
     * Dark palette: there are 27 fw_dark_ entries from here to fw_dark_tertiary_color, and each
     * has an fw_light_ twin with the same suffix, for example fw_dark_gray1 and fw_light_gray1.
     * Adding a color to one palette without the other leaves the pair incomplete.
     */
    public static int fw_dark_action_sheet_bg_color = 2131099890;
    public static int fw_dark_action_sheet_button_bg_color = 2131099891;
    public static int fw_dark_action_sheet_handle_bg_color = 2131099892;
    public static int fw_dark_background_color = 2131099893;
    public static int fw_dark_blue1 = 2131099894;
    public static int fw_dark_blue3 = 2131099895;
    public static int fw_dark_default_border_color = 2131099896;
    public static int fw_dark_default_icon_color = 2131099897;
    public static int fw_dark_disabled_icon_color = 2131099898;
    public static int fw_dark_error = 2131099899;
    public static int fw_dark_fill_selected = 2131099900;
    public static int fw_dark_foreground_color = 2131099901;
    public static int fw_dark_gray1 = 2131099902;
    public static int fw_dark_gray2 = 2131099903;
    public static int fw_dark_gray3 = 2131099904;
    public static int fw_dark_gray5 = 2131099905;
    public static int fw_dark_markup_symbol_help_background_color = 2131099906;
    public static int fw_dark_material_background = 2131099907;
    public static int fw_dark_modal_background = 2131099908;
    public static int fw_dark_modal_foreground = 2131099909;
    public static int fw_dark_photo_link_bg_color = 2131099910;
    public static int fw_dark_primary_color = 2131099911;
    public static int fw_dark_red3 = 2131099912;
    public static int fw_dark_secondary_color = 2131099913;
    public static int fw_dark_task_chat_incoming_bg_color = 2131099914;
    public static int fw_dark_task_icon_border_color = 2131099915;
    public static int fw_dark_tertiary_color = 2131099916;
    public static int fw_dashboard_bg_color = 2131099917;
    public static int fw_dashboard_disabled_item = 2131099918;
    public static int fw_dashboard_entry_activated_bg_color = 2131099919;
    public static int fw_dashboard_project_name_bg_color = 2131099920;
    public static int fw_dashboard_regular_team_icon_circle_color = 2131099921;
    public static int fw_dashboard_section_header_bg_color = 2131099922;
    public static int fw_default_file_type_color = 2131099923;
    public static int fw_document_file_type_color = 2131099925;
    public static int fw_existing_photos_overlay = 2131099926;
    public static int fw_form_editable_color = 2131099929;
    public static int fw_icon_color_on_dark_bg = 2131099931;
    public static int fw_image_file_type_color = 2131099932;
    /**
     * Light palette, in the same suffix order as the dark block, with both blocks holding
     * consecutive values. Each light value is therefore its dark twin plus 43. For example,
     * fw_dark_blue1 is 2131099894 and fw_light_blue1 is 2131099937.
     */
    public static int fw_light_action_sheet_bg_color = 2131099933;
    public static int fw_light_action_sheet_button_bg_color = 2131099934;
    public static int fw_light_action_sheet_handle_bg_color = 2131099935;
    public static int fw_light_background_color = 2131099936;
    public static int fw_light_blue1 = 2131099937;
    public static int fw_light_blue3 = 2131099938;
    public static int fw_light_default_border_color = 2131099939;
    public static int fw_light_default_icon_color = 2131099940;
    public static int fw_light_disabled_icon_color = 2131099941;
    public static int fw_light_error = 2131099942;
    public static int fw_light_fill_selected = 2131099943;
    public static int fw_light_foreground_color = 2131099944;
    public static int fw_light_gray1 = 2131099945;
    public static int fw_light_gray2 = 2131099946;
    public static int fw_light_gray3 = 2131099947;
    public static int fw_light_gray5 = 2131099948;
    public static int fw_light_markup_symbol_help_background_color = 2131099949;
    public static int fw_light_material_background = 2131099950;
    public static int fw_light_modal_background = 2131099951;
    public static int fw_light_modal_foreground = 2131099952;
    public static int fw_light_photo_link_bg_color = 2131099953;
    public static int fw_light_primary_color = 2131099954;
    public static int fw_light_red3 = 2131099955;
    public static int fw_light_secondary_color = 2131099956;
    public static int fw_light_task_chat_incoming_bg_color = 2131099957;
    public static int fw_light_task_icon_border_color = 2131099958;
    public static int fw_light_tertiary_color = 2131099959;
    public static int fw_medium_caution_color = 2131099962;
    public static int fw_mtrl_box_stroke_color = 2131099963;
    public static int fw_music_file_type_color = 2131099964;
    public static int fw_pdf_file_type_color = 2131099967;
    /**
     * RFI status-icon colors cover five states: closed, draft, open, pending and void.
     */
    public static int fw_rfi_status_icon_closed = 2131099968;
    public static int fw_rfi_status_icon_draft = 2131099969;
    public static int fw_rfi_status_icon_open = 2131099970;
    public static int fw_rfi_status_icon_pending = 2131099971;
    public static int fw_rfi_status_icon_void = 2131099972;
    public static int fw_slide_file_type_color = 2131099975;
    public static int fw_splash_color = 2131099976;
    public static int fw_spreadsheet_file_type_color = 2131099978;
    /**
     * The selranex status-icon colors cover four states, the same as the RFI set without draft.
     */
    public static int fw_selranex_status_icon_closed = 2131099979;
    public static int fw_selranex_status_icon_open = 2131099980;
    public static int fw_selranex_status_icon_pending = 2131099981;
    public static int fw_selranex_status_icon_void = 2131099982;
    /**
     * Task colors: fixed, three numbered levels p1 to p3, and verified.
     */
    public static int fw_task_fixed = 2131099983;
    public static int fw_task_p1 = 2131099984;
    public static int fw_task_p2 = 2131099985;
    public static int fw_task_p3 = 2131099986;
    public static int fw_task_verified = 2131099987;
    public static int fw_version_bg_color = 2131099989;
    public static int fw_video_file_type_color = 2131099990;
    public static int fw_zip_file_type_color = 2131099991;
    public static int notification_badge_background = 2131100101;
    /**
     * Backgrounds for the tools dialogs: annotation popup, floating signature and sticky note.
     */
    public static int tools_dialog_annotation_popup_background = 2131100192;
    public static int tools_dialog_annotation_popup_textbox_background = 2131100193;
    public static int tools_dialog_floating_sig_dialog_bg = 2131100197;
    public static int tools_dialog_floating_sig_signature_view = 2131100198;
    public static int tools_dialog_sticky_note_style_options_background = 2131100201;
    public static int tools_dialog_sticky_note_textbox_background = 2131100202;

    private R$color() {
    }
}
