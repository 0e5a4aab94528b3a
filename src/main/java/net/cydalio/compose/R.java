package net.cydalio.compose;

public final class R {
  private R() {}

  public static final class dimen {
    private dimen() {}

    public static int fw_fab_animation_y_transition_amount=0x7f0701b7;
  }

  public static final class drawable {
    private drawable() {}

    public static int fw_icon_error=0x7f080222;
    public static int ic_add_a_photo=0x7f080250;
    public static int ic_add_notes=0x7f080253;
    public static int ic_article=0x7f080292;
    public static int ic_attach=0x7f080293;
    public static int ic_attach_file=0x7f080294;
    public static int ic_audio_file=0x7f080297;
    public static int ic_chevron_right=0x7f0802ac;
    public static int ic_code=0x7f0802b6;
    public static int ic_delete=0x7f0802c0;
    public static int ic_edit=0x7f0802ca;
    public static int ic_cydalio_bw=0x7f0802cd;
    public static int ic_filter=0x7f0802d4;
    public static int ic_filter_active=0x7f0802d5;
    public static int ic_folder_zip=0x7f0802d7;
    public static int ic_image=0x7f0802e8;
    public static int ic_info=0x7f0802e9;
    public static int ic_list=0x7f0802ee;
    public static int ic_movie=0x7f0802f8;
    public static int ic_photo_camera=0x7f080305;
    public static int ic_photo_library=0x7f080306;
    public static int ic_picture_as_pdf=0x7f080307;
    public static int ic_pie_chart=0x7f080308;
    public static int ic_play_circle=0x7f08030a;
    public static int ic_sunny=0x7f080349;
    public static int ic_table=0x7f08034b;
    public static int ic_table_view=0x7f08034c;
  }

  public static final class font {
    private font() {}

    public static int sign_font=0x7f090000;
  }

  public static final class string {
    private string() {}

    /**
     * Selection Action Mode item title
     */
    public static int apply=0x7f13009f;

    /**
     * Title of the filter category that supports comma separated strings.
     */
    public static int comma_separated_strings=0x7f1300e6;

    /**
     * The custom option in the date picker custom filter dropdown list
     */
    public static int custom=0x7f130156;

    /**
     * Title shown for the custom date range filter
     */
    public static int custom_date_range=0x7f130157;

    /**
     * Title of the filter category that supports dash separated strings.
     */
    public static int dash_separated_strings=0x7f130172;

    /**
     * Short instruction text shown for an empty text field
     */
    public static int enter_text_here=0x7f13025a;

    public static int fw_cancel=0x7f1302f8;

    public static int fw_cd_arrow_icon_down=0x7f130302;

    public static int fw_cd_arrow_icon_right=0x7f130303;

    public static int fw_cd_arrow_icon_up=0x7f130304;

    public static int fw_cd_attachment=0x7f130305;

    public static int fw_cd_back=0x7f130306;

    public static int fw_cd_check_icon=0x7f130308;

    public static int fw_cd_collapse_icon=0x7f13030a;

    public static int fw_cd_expand_icon=0x7f130311;

    public static int fw_clear=0x7f13034c;

    public static int fw_confirm=0x7f13035e;

    public static int fw_done=0x7f1303fe;

    /**
     * Title shown for the last modification date filter
     */
    public static int last_mod=0x7f130b5c;

    /**
     * The reset all option in the custom filter dropdown list
     */
    public static int reset_all=0x7f130cca;

    /**
     * The select all option in the custom filter dropdown list
     */
    public static int select_all=0x7f130ce2;

    /**
     * The this month option in the date picker custom filter dropdown list
     */
    public static int this_month=0x7f130d20;

    /**
     * The this week option in the date picker custom filter dropdown list
     */
    public static int this_week=0x7f130d21;

    /**
     * The today option in the date picker custom filter dropdown list
     */
    public static int today=0x7f130d24;
  }
}
