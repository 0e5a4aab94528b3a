package net.cydalio.customViews;

public final class R {
  private R() {}

  public static final class attr {
    private attr() {}

    public static int alwaysIntercepts=0x7f040037;

    public static int divider_bg_color=0x7f0401ca;

    public static int divider_fg_color=0x7f0401cb;

    /**
     * Divider type that is rendered in the view. Defaults to vertical
     */
    public static int divider_type=0x7f0401cc;

    public static int drawable_size=0x7f0401df;

    /**
     * The color of the empty state drawable
     */
    public static int empty_state_drawable_color=0x7f0401f1;

    /**
     * [NO] state color
     */
    public static int no_state_drawable_color=0x7f04043b;

    /**
     * NOT_APPLICABLE state color
     */
    public static int not_applicable_state_drawable_color=0x7f04043c;

    public static int sl_drawSpotlight=0x7f040552;

    public static int sl_outsideSpotlightOverlayColor=0x7f040553;

    public static int sl_spotlightPadding=0x7f040554;

    public static int state_fw_deletable=0x7f040572;

    public static int state_fw_disabled=0x7f040573;

    public static int state_fw_editable=0x7f040574;

    public static int state_fw_highlighted=0x7f040575;

    /**
     * Background color
     */
    public static int toolsBgColor=0x7f040618;

    /**
     * Divider color
     */
    public static int toolsDividerColor=0x7f040619;

    /**
     * Divider thickness
     */
    public static int toolsDividerThickness=0x7f04061a;

    /**
     * Sets the toolbar location. If Vertical, the toolbar icons will be stacked in a single column and
     * the divider will be ok horizontally. Vice versa for Horizontal toolbars.
     */
    public static int toolsLocation=0x7f04061b;

    public static int tsv_drawable_padding=0x7f040636;

    public static int tsv_drawable_size=0x7f040637;

    public static int tsv_is_active=0x7f040638;

    public static int tsv_set_state_drawable_color=0x7f040639;

    public static int tsv_unset_state_drawable_color=0x7f04063a;

    /**
     * [YES] state color
     */
    public static int yes_state_drawable_color=0x7f040675;
  }

  public static final class color {
    private color() {}

    public static int automatic_hyperlink_icon_color=0x7f060034;

    public static int color_pts_highlight_bg=0x7f060057;

    public static int cv_default_icon_color=0x7f06008e;

    public static int cv_keyboard_suggestion_background_color=0x7f06008f;

    public static int cv_keyboard_suggestion_text_color=0x7f060090;

    public static int fw_action_sheet_pill_color=0x7f0600e5;

    public static int fw_bottom_sheet_pill_color=0x7f0600e6;

    public static int fw_search_overlay_bg=0x7f060145;

    public static int fw_spotlight_layout_default_outside_spotlight_overlay_color=0x7f060149;

    public static int hyperlink_to_plan_icon_color=0x7f060163;

    public static int map_overlay_bg=0x7f060166;

    public static int sheet_inlayable_highlighted_default_background_color=0x7f0601f8;

    public static int sheet_inlayable_highlighted_default_border_color=0x7f0601f9;
  }

  public static final class dimen {
    private dimen() {}

    public static int app_bar_icon_drawable_padding=0x7f070066;

    public static int app_bar_icon_drawable_size=0x7f070067;

    /**
     * Cache view's cache occupancy view's height
     */
    public static int cv_cache_view_cache_occupancy_view_height=0x7f0700a5;

    public static int cv_cache_view_cache_occupancy_view_min_width=0x7f0700a6;

    public static int cv_cache_view_cache_occupancy_view_vertical_padding=0x7f0700a7;

    public static int cv_cache_view_container_padding=0x7f0700a8;

    public static int cv_cache_view_disk_icon_drawable_dimen=0x7f0700a9;

    public static int cv_check_item_view_icon_drawable_dimen=0x7f0700aa;

    public static int cv_default_icon_drawable_padding=0x7f0700ab;

    public static int cv_default_icon_drawable_size=0x7f0700ac;

    /**
     * The thickness of the divider between the keyboard suggestions
     */
    public static int cv_keyboard_suggestion_divider_width=0x7f0700ad;

    /**
     * The padding around each keyboard suggestion
     */
    public static int cv_keyboard_suggestion_padding=0x7f0700ae;

    /**
     * The text size for keyboard suggestions
     */
    public static int cv_keyboard_suggestion_text_size=0x7f0700af;

    /**
     * The maximum width of a keyboard suggestion
     */
    public static int cv_keyboard_suggestion_text_width=0x7f0700b0;

    public static int cv_popup_menu_entry_height=0x7f0700b1;

    public static int cv_popup_menu_entry_horizontal_padding=0x7f0700b2;

    public static int cv_popup_menu_vertical_padding=0x7f0700b3;

    public static int search_view_icons_drawable_size=0x7f07051f;

    public static int search_view_icons_horizontal_padding=0x7f070520;

    /**
     * max width for search view.
     */
    public static int search_view_preferred_width=0x7f070521;

    public static int search_view_search_query_drop_down_horizontal_offset=0x7f070522;

    public static int search_view_search_query_drop_down_vertical_offset=0x7f070523;

    public static int search_view_search_query_min_height=0x7f070524;

    public static int search_view_search_query_min_width=0x7f070525;

    public static int search_view_search_text_size=0x7f070526;

    public static int tool_dimension=0x7f070556;

    public static int tool_divider_thickness=0x7f070557;

    public static int toolbar_margin=0x7f070563;
  }

  public static final class drawable {
    private drawable() {}

    public static int automatic_hyperlink_circle=0x7f080087;

    public static int automatic_hyperlink_rectangle=0x7f080088;

    public static int hyperlink_to_plan=0x7f08024f;

    public static int ic_form_attachment=0x7f0802d9;

    public static int ic_hyperlink_attachment=0x7f0802e7;

    public static int ic_multi_hyperlink=0x7f0802fd;
  }

  public static final class id {
    private id() {}

    public static int bg_filler_divider_item_decoration_config_container=0x7f0b0142;

    public static int bim_tools_space=0x7f0b014a;

    public static int bottom_sheet_dialog_bottom_sheet=0x7f0b0156;

    public static int bottom_sheet_dialog_top_level_container=0x7f0b0157;

    public static int bubble_tool_arrow=0x7f0b016e;

    public static int bubble_tool_color=0x7f0b016f;

    public static int bubble_tool_freehand=0x7f0b0170;

    public static int bubble_tool_measure=0x7f0b0171;

    public static int bubble_tool_move=0x7f0b0172;

    public static int bubble_tool_text=0x7f0b0173;

    public static int bubble_tool_trash=0x7f0b0174;

    public static int bubble_tools_collapse_expand=0x7f0b0175;

    public static int bubble_tools_container=0x7f0b0176;

    public static int bubble_tools_scroll_view=0x7f0b0177;

    public static int cache_name=0x7f0b0188;

    public static int cache_occupancy=0x7f0b0189;

    public static int cache_size_info=0x7f0b018a;

    public static int closeDialog=0x7f0b01c1;

    public static int cv_base_adapter_view_holder=0x7f0b02b4;

    public static int discard_search_query=0x7f0b0303;

    public static int disk_icon=0x7f0b0305;

    public static int divider_item_decoration_config_container=0x7f0b030c;

    public static int extra_icon=0x7f0b0374;

    public static int full=0x7f0b03ba;

    public static int fw_app_toolbar=0x7f0b03bf;

    public static int hps_dialog_container=0x7f0b0422;

    public static int icon_and_title_container=0x7f0b0427;

    public static int icon_and_title_icon=0x7f0b0428;

    public static int icon_and_title_title=0x7f0b0429;

    public static int left=0x7f0b0491;

    public static int loading_indicator=0x7f0b04ae;

    public static int ixveVanCategoryTitle=0x7f0b04c5;

    public static int ixveVanMenu=0x7f0b04c6;

    public static int markupSymbolsList=0x7f0b04c8;

    public static int markup_accept=0x7f0b04c9;

    public static int markup_reject=0x7f0b04ca;

    public static int markup_undo=0x7f0b04cb;

    public static int partial=0x7f0b0593;

    public static int popup_menu_view_holder=0x7f0b05c7;

    public static int primary_divider_item_decoration_config_container=0x7f0b05e8;

    public static int progress_text=0x7f0b05f6;

    public static int result_state=0x7f0b06a1;

    public static int right=0x7f0b06bd;

    public static int search_bar=0x7f0b06ed;

    public static int search_image=0x7f0b06f5;

    public static int search_query=0x7f0b06fb;

    public static int search_results_back=0x7f0b06fc;

    public static int search_results_close=0x7f0b06fd;

    public static int search_results_counter=0x7f0b06fe;

    public static int search_results_next=0x7f0b06ff;

    public static int search_results_prev=0x7f0b0700;

    public static int search_results_query=0x7f0b0701;

    public static int sheet_tool_color=0x7f0b0730;

    public static int sheet_tool_line=0x7f0b0731;

    public static int sheet_tool_line_divider=0x7f0b0732;

    public static int sheet_tool_link=0x7f0b0733;

    public static int sheet_tool_link_divider=0x7f0b0734;

    public static int sheet_tool_markup_symbol=0x7f0b0735;

    public static int sheet_tool_markup_symbol_divider=0x7f0b0736;

    public static int sheet_tool_measurement=0x7f0b0737;

    public static int sheet_tool_move=0x7f0b0738;

    public static int sheet_tool_move_divider=0x7f0b0739;

    public static int sheet_tool_pin=0x7f0b073a;

    public static int sheet_tool_pin_divider=0x7f0b073b;

    public static int sheet_tool_shape=0x7f0b073c;

    public static int sheet_tool_shape_divider=0x7f0b073d;

    public static int sheet_tool_text=0x7f0b073e;

    public static int sheet_tool_text_divider=0x7f0b073f;

    public static int sheet_tool_trash=0x7f0b0740;

    public static int sheet_tool_undo=0x7f0b0741;

    public static int sheet_tool_undo_divider=0x7f0b0742;

    public static int sheet_toolbar_collapse_expand=0x7f0b0743;

    public static int sheet_toolbar_scrollview=0x7f0b0744;

    public static int sheet_toolbar_space=0x7f0b0745;

    public static int sheet_toolbar_tools_container=0x7f0b0746;

    public static int suggestion_at=0x7f0b07ec;

    public static int suggestion_hash=0x7f0b07ed;

    public static int text=0x7f0b0835;

    public static int tool_chooser_tool_info=0x7f0b0891;

    public static int tool_color_black=0x7f0b0892;

    public static int tool_color_dark_blue=0x7f0b0893;

    public static int tool_color_dark_green=0x7f0b0894;

    public static int tool_color_light_blue=0x7f0b0895;

    public static int tool_color_light_green=0x7f0b0896;

    public static int tool_color_orange=0x7f0b0897;

    public static int tool_color_pink=0x7f0b0898;

    public static int tool_color_private=0x7f0b0899;

    public static int tool_color_red=0x7f0b089a;

    public static int tool_color_white=0x7f0b089b;

    public static int tool_color_yellow=0x7f0b089c;

    public static int tool_line_arrow=0x7f0b089d;

    public static int tool_line_highlight_thick=0x7f0b089e;

    public static int tool_line_highlight_thin=0x7f0b089f;

    public static int tool_line_line=0x7f0b08a0;

    public static int tool_line_multi_line=0x7f0b08a1;

    public static int tool_line_stroke=0x7f0b08a2;

    public static int tool_link_file=0x7f0b08a3;

    public static int tool_link_form=0x7f0b08a4;

    public static int tool_link_photo=0x7f0b08a5;

    public static int tool_link_plan=0x7f0b08a6;

    public static int tool_measure_calibrate=0x7f0b08a7;

    public static int tool_measure_line=0x7f0b08a8;

    public static int tool_measure_multi_line=0x7f0b08a9;

    public static int tool_measure_polygon=0x7f0b08aa;

    public static int tool_shape_cloud=0x7f0b08ad;

    public static int tool_shape_ellipse=0x7f0b08ae;

    public static int tool_shape_polygon=0x7f0b08af;

    public static int tool_shape_rectangle=0x7f0b08b0;

    public static int tool_shape_triangle=0x7f0b08b1;

    public static int tool_text_extra_large=0x7f0b08b2;

    public static int tool_text_extra_small=0x7f0b08b3;

    public static int tool_text_large=0x7f0b08b4;

    public static int tool_text_medium=0x7f0b08b5;

    public static int tool_text_small=0x7f0b08b6;

    public static int toolbar_tools_collapse_expand=0x7f0b08c6;

    public static int toolbar_tools_separating_space=0x7f0b08c7;
  }

  public static final class integer {
    private integer() {}

    /**
     * It could not be greater than 100
     */
    public static int cache_view_free_space_alpha=0x7f0c0004;

    public static int fw_max_zoom_after_which_show_high_res=0x7f0c000f;
  }

  public static final class layout {
    private layout() {}

    public static int cache_view=0x7f0e0040;

    public static int fw_app_toolbar=0x7f0e011d;

    public static int keyboard_suggestion_view=0x7f0e015b;

    public static int layout_bottom_sheet_dialog=0x7f0e0163;

    public static int layout_bubble_toolbar=0x7f0e0164;

    public static int layout_icon_and_title=0x7f0e016b;

    public static int layout_markup_symbol_bottom_sheet=0x7f0e016c;

    public static int layout_progress_dialog=0x7f0e0170;

    public static int layout_sheet_multi_segment_markup_drawing_controller=0x7f0e0172;

    public static int layout_sheet_toolbar=0x7f0e0173;

    public static int popup_menu_entry=0x7f0e01cb;

    public static int search_results_nav=0x7f0e01ee;

    public static int search_view=0x7f0e01f0;
  }

  public static final class string {
    private string() {}

    /**
     * The title for the discard search query button
     */
    public static int custom_views_cd_discard_search_query=0x7f130160;

    /**
     * content description used for plan's markup tool
     */
    public static int custom_views_cd_plan_markup_tool=0x7f130161;

    /**
     * content description used for qr scanner
     */
    public static int custom_views_cd_qr_scanner=0x7f130162;

    /**
     * The title for the search button
     */
    public static int custom_views_cd_search=0x7f130163;

    /**
     * Delete popup menu item title
     */
    public static int custom_views_delete=0x7f130164;

    /**
     * Details popup menu item title
     */
    public static int custom_views_details=0x7f130165;

    /**
     * Duplicate popup menu item title
     */
    public static int custom_views_duplicate=0x7f130166;

    /**
     * Markups not editable popup menu item title
     */
    public static int custom_views_markup_not_editable=0x7f130167;

    /**
     * The text shown with max size and the free capacity
     */
    public static int custom_views_max_size_in_gb_and_free_size_in_gb=0x7f130168;

    /**
     * Move popup menu item title
     */
    public static int custom_views_move=0x7f130169;

    /**
     * Move/resize popup menu item title
     */
    public static int custom_views_move_resize=0x7f13016a;

    /**
     * Private popup menu item title
     */
    public static int custom_views_private=0x7f13016b;

    /**
     * Search button text
     */
    public static int custom_views_search=0x7f13016c;

    /**
     * The title of the back button
     */
    public static int custom_views_search_results_nav_back=0x7f13016d;

    /**
     * The title of the close search navigation
     */
    public static int custom_views_search_results_nav_close=0x7f13016e;

    /**
     * The string to be used in the counter of the search results
     */
    public static int custom_views_search_results_nav_count=0x7f13016f;

    /**
     * The title of the next button
     */
    public static int custom_views_search_results_nav_next=0x7f130170;

    /**
     * The title of the prev button
     */
    public static int custom_views_search_results_nav_prev=0x7f130171;
  }

  public static final class style {
    private style() {}

    public static int FwCvCacheViewText=0x7f14016b;

    public static int FwCvKeyboardSuggestionTextView=0x7f14016c;

    public static int FwCvPopupEntryText=0x7f14016d;

    public static int FwCvSearchResultCounter=0x7f14016e;

    public static int FwSearchViewIcons=0x7f1401c9;

    public static int ListPopupStyle=0x7f140217;
  }

  public static final class styleable {
    private styleable() {}

    public static int[] CheckboxView={ 0x7f0401df, 0x7f0401f1, R.attr.no_state_drawable_color, R.attr.not_applicable_state_drawable_color, 0x7f040675 };

    public static int CheckboxView_drawable_size=0;

    public static int CheckboxView_empty_state_drawable_color=1;

    public static int CheckboxView_no_state_drawable_color=2;

    public static int CheckboxView_not_applicable_state_drawable_color=3;

    public static int CheckboxView_yes_state_drawable_color=4;

    public static int[] DividerView={ R.attr.divider_bg_color, R.attr.divider_fg_color, 0x7f0401cc };

    public static int DividerView_divider_bg_color=0;

    public static int DividerView_divider_fg_color=1;

    public static int DividerView_divider_type=2;

    public static int[] SpotlightLayout={ 0x7f040552, 0x7f040553, R.attr.sl_spotlightPadding };

    public static int SpotlightLayout_sl_drawSpotlight=0;

    public static int SpotlightLayout_sl_outsideSpotlightOverlayColor=1;

    public static int SpotlightLayout_sl_spotlightPadding=2;

    public static int[] SoltaVanView={ 0x7f040618, 0x7f040619, R.attr.toolsDividerThickness, 0x7f04061b };

    public static int SoltaVanView_toolsBgColor=0;

    public static int SoltaVanView_toolsDividerColor=1;

    public static int SoltaVanView_toolsDividerThickness=2;

    public static int SoltaVanView_toolsLocation=3;

    public static int[] TouchInterceptingLayout={ 0x7f040037 };

    public static int TouchInterceptingLayout_alwaysIntercepts=0;

    public static int[] TwoStateView={ R.attr.tsv_drawable_padding, 0x7f040637, 0x7f040638, 0x7f040639, 0x7f04063a };

    public static int TwoStateView_tsv_drawable_padding=0;

    public static int TwoStateView_tsv_drawable_size=1;

    public static int TwoStateView_tsv_is_active=2;

    public static int TwoStateView_tsv_set_state_drawable_color=3;

    public static int TwoStateView_tsv_unset_state_drawable_color=4;
  }
}
