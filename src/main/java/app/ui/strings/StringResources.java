/*
 * Holds a fixed table of named int constants and no methods. Most fields are compile-time
 * constants, so the compiler copies their values into any class that reads them. The two fields
 * assigned in the static block are instead read from this class at run time, and the first such
 * read triggers its initialization.
 */
package app.ui.strings;

/**
 * Being final, the class cannot be subclassed, and since every member is static, callers reach the
 * fields through the class name without an instance.
 */
public final class StringResources {
    /**
     * The first group of 39 fields runs one apart, from 2131820577 up to 2131820615, and no value
     * in the class is shared by two names.
     */
    public static final int abc_action_bar_home_description = 2131820577;
    public static final int abc_action_bar_up_description = 2131820578;
    public static final int abc_action_menu_overflow_description = 2131820579;
    public static final int abc_action_mode_done = 2131820580;
    public static final int abc_activity_chooser_view_see_all = 2131820581;
    public static final int abc_activitychooserview_choose_application = 2131820582;
    public static final int abc_capital_off = 2131820583;
    public static final int abc_capital_on = 2131820584;
    public static final int abc_font_family_body_1_material = 2131820585;
    public static final int abc_font_family_body_2_material = 2131820586;
    public static final int abc_font_family_button_material = 2131820587;
    public static final int abc_font_family_caption_material = 2131820588;
    public static final int abc_font_family_display_1_material = 2131820589;
    public static final int abc_font_family_display_2_material = 2131820590;
    public static final int abc_font_family_display_3_material = 2131820591;
    public static final int abc_font_family_display_4_material = 2131820592;
    public static final int abc_font_family_headline_material = 2131820593;
    public static final int abc_font_family_menu_material = 2131820594;
    public static final int abc_font_family_subhead_material = 2131820595;
    public static final int abc_font_family_title_material = 2131820596;
    public static final int abc_menu_alt_shortcut_label = 2131820597;
    public static final int abc_menu_ctrl_shortcut_label = 2131820598;
    public static final int abc_menu_delete_shortcut_label = 2131820599;
    public static final int abc_menu_enter_shortcut_label = 2131820600;
    public static final int abc_menu_function_shortcut_label = 2131820601;
    public static final int abc_menu_meta_shortcut_label = 2131820602;
    public static final int abc_menu_shift_shortcut_label = 2131820603;
    public static final int abc_menu_space_shortcut_label = 2131820604;
    public static final int abc_menu_sym_shortcut_label = 2131820605;
    public static final int abc_prepend_shortcut_label = 2131820606;
    public static final int abc_search_hint = 2131820607;
    public static final int abc_searchview_description_clear = 2131820608;
    public static final int abc_searchview_description_query = 2131820609;
    public static final int abc_searchview_description_search = 2131820610;
    public static final int abc_searchview_description_submit = 2131820611;
    public static final int abc_searchview_description_voice = 2131820612;
    public static final int abc_shareactionprovider_share_with = 2131820613;
    public static final int abc_shareactionprovider_share_with_application = 2131820614;
    public static final int abc_toolbar_collapse_description = 2131820615;
    /**
     * From here the values jump ahead with gaps but keep rising in declaration order. The two
     * fields set in the static block fit that order too: 2131820668 and 2131820669 fall between
     * 2131820658 and 2131820762.
     */
    public static final int appbar_scrolling_view_behavior = 2131820640;
    public static final int bottom_sheet_behavior = 2131820658;
    /**
     * Declared final with no value, so the language requires exactly one assignment before class
     * initialization ends, which the static block supplies. Because these are not constant
     * variables, readers fetch the current value, and a change here needs only this class
     * recompiled.
     */
    public static final int character_counter_content_description;
    public static final int character_counter_pattern;
    public static final int fab_transformation_scrim_behavior = 2131820762;
    public static final int fab_transformation_sheet_behavior = 2131820763;
    public static final int hide_bottom_view_on_scroll_behavior = 2131820817;
    public static final int mtrl_chip_close_icon_content_description = 2131820923;
    public static final int password_toggle_content_description = 2131821002;
    public static final int path_password_eye = 2131821003;
    public static final int path_password_eye_mask_strike_through = 2131821004;
    public static final int path_password_eye_mask_visible = 2131821005;
    public static final int path_password_strike_through = 2131821006;
    public static final int search_menu_title = 2131821057;
    /**
     * Holds the largest value in the table, 2131821114.
     */
    public static final int status_bar_notification_info_overflow = 2131821114;

    static {
        // Both blank finals are assigned here and nowhere else; dropping either line stops the
        // class from compiling.
        character_counter_content_description = 2131820668;
        character_counter_pattern = 2131820669;
    }
}
