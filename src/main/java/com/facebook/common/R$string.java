/*
 * Defines integer identifiers for string resources as public static fields, which other code reads
 * by name to look up localized text. The class holds no state beyond these values and has no
 * behaviour.
 */
package com.facebook.common;

/**
 * The class is final and its only constructor is private, so it serves purely as a namespace for
 * the constants.
 */
public final class R$string {
    /**
     * These two like-button labels hold consecutive values. Because the fields are not final, the
     * compiler does not inline them into callers, so any reader sees whatever value the field
     * holds at run time.
     */
    public static int com_facebook_like_button_liked = 0x7f1300cf;
    public static int com_facebook_like_button_not_liked = 0x7f1300d0;

    /**
     * Fields with the abc_ prefix cover action bar, action mode, activity chooser, search view,
     * share provider and toolbar text. They are assigned their own value range, separate from the
     * com_facebook_ entries.
     */
    public static int abc_action_bar_home_description = 0x7f130000;

    public static int abc_action_bar_up_description = 0x7f130001;

    public static int abc_action_menu_overflow_description = 0x7f130002;

    public static int abc_action_mode_done = 0x7f130003;

    public static int abc_activity_chooser_view_see_all = 0x7f130004;

    public static int abc_activitychooserview_choose_application = 0x7f130005;

    public static int abc_capital_off = 0x7f130006;

    public static int abc_capital_on = 0x7f130007;

    public static int abc_search_hint = 0x7f130012;

    public static int abc_searchview_description_clear = 0x7f130013;

    public static int abc_searchview_description_query = 0x7f130014;

    public static int abc_searchview_description_search = 0x7f130015;

    public static int abc_searchview_description_submit = 0x7f130016;

    public static int abc_searchview_description_voice = 0x7f130017;

    public static int abc_shareactionprovider_share_with = 0x7f130018;

    public static int abc_shareactionprovider_share_with_application = 0x7f130019;

    public static int abc_toolbar_collapse_description = 0x7f13001a;

    /**
     * The com_facebook_ fields are not in ascending order of value, so the order of declarations
     * says nothing about the order of the identifiers.
     */
    public static int com_facebook_device_auth_instructions = 0x7f1300cb;

    public static int com_facebook_image_download_unknown_error = 0x7f1300cc;

    public static int com_facebook_internet_permission_error_message = 0x7f1300cd;

    public static int com_facebook_internet_permission_error_title = 0x7f1300ce;

    public static int com_facebook_loading = 0x7f1300d1;

    public static int com_facebook_loginview_cancel_action = 0x7f1300d2;

    public static int com_facebook_loginview_log_in_button = 0x7f1300d3;

    public static int com_facebook_loginview_log_in_button_continue = 0x7f1300d4;

    public static int com_facebook_loginview_log_in_button_long = 0x7f1300d5;

    public static int com_facebook_loginview_log_out_action = 0x7f1300d6;

    public static int com_facebook_loginview_log_out_button = 0x7f1300d7;

    public static int com_facebook_loginview_logged_in_as = 0x7f1300d8;

    public static int com_facebook_loginview_logged_in_using_facebook = 0x7f1300d9;

    public static int com_facebook_send_button_text = 0x7f1300db;

    public static int com_facebook_share_button_text = 0x7f1300dc;

    public static int com_facebook_smart_device_instructions = 0x7f1300dd;

    public static int com_facebook_smart_device_instructions_or = 0x7f1300de;

    public static int com_facebook_smart_login_confirmation_cancel = 0x7f1300df;

    public static int com_facebook_smart_login_confirmation_continue_as = 0x7f1300e0;

    public static int com_facebook_smart_login_confirmation_title = 0x7f1300e1;

    public static int com_facebook_tooltip_default = 0x7f1300e2;

    /**
     * These last two fields carry neither prefix.
     */
    public static int search_menu_title = 0x7f130cd7;

    public static int status_bar_notification_info_overflow = 0x7f130d11;

    /**
     * Being private, this constructor stops any instance from being created, so the fields can
     * only be reached through the class itself.
     */
    private R$string() {
    }
}
