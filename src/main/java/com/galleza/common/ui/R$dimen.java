/*
 * Declares named int identifiers for dimension resources, one public static final field per
 * resource, so code can refer to a size, margin, elevation, radius, alpha or text size by name
 * instead of by number. None of these values is a measurement: each is an identifier that is
 * looked up, for example through Android's Resources, to get the actual size. The class has no
 * methods and no mutable state, so it requires no call order. Fields are listed in ASCII order of
 * their names, and their values rise strictly in that same order from the first field to the last.
 */
package com.galleza.common.ui;

/**
 * Every field is static final int with a constant initializer, so Java treats each one as a
 * compile-time constant. Code that reads one embeds the number itself, so a changed value here
 * reaches other classes only when they are rebuilt. The fields can also serve as switch case
 * labels. Because all values are distinct, no two labels built from this class can collide.
 */
public final class R$dimen {
    /**
     * The abc_ entries on the lines from here through abc_text_size_title_material_toolbar are 78
     * consecutive identifiers, 2131165191 up to 2131165268. Each one is the previous one plus one:
     * abc_action_bar_content_inset_with_nav is 2131165192, directly after 2131165191. That run is
     * the longest unbroken stretch in the class apart from the mtrl_ block. Even so, treat each
     * value only as an opaque key: nothing here guarantees that a neighbour's id can be computed
     * from another's.
     */
    public static final int abc_action_bar_content_inset_material = 2131165191;
    public static final int abc_action_bar_content_inset_with_nav = 2131165192;
    public static final int abc_action_bar_default_height_material = 2131165193;
    public static final int abc_action_bar_default_padding_end_material = 2131165194;
    public static final int abc_action_bar_default_padding_start_material = 2131165195;
    public static final int abc_action_bar_elevation_material = 2131165196;
    public static final int abc_action_bar_icon_vertical_padding_material = 2131165197;
    public static final int abc_action_bar_overflow_padding_end_material = 2131165198;
    public static final int abc_action_bar_overflow_padding_start_material = 2131165199;
    public static final int abc_action_bar_stacked_max_height = 2131165200;
    public static final int abc_action_bar_stacked_tab_max_width = 2131165201;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 2131165202;
    public static final int abc_action_bar_subtitle_top_margin_material = 2131165203;
    public static final int abc_action_button_min_height_material = 2131165204;
    public static final int abc_action_button_min_width_material = 2131165205;
    public static final int abc_action_button_min_width_overflow_material = 2131165206;
    public static final int abc_alert_dialog_button_bar_height = 2131165207;
    public static final int abc_alert_dialog_button_dimen = 2131165208;
    public static final int abc_button_inset_horizontal_material = 2131165209;
    public static final int abc_button_inset_vertical_material = 2131165210;
    public static final int abc_button_padding_horizontal_material = 2131165211;
    public static final int abc_button_padding_vertical_material = 2131165212;
    public static final int abc_cascading_menus_min_smallest_width = 2131165213;
    public static final int abc_config_prefDialogWidth = 2131165214;
    public static final int abc_control_corner_material = 2131165215;
    public static final int abc_control_inset_material = 2131165216;
    public static final int abc_control_padding_material = 2131165217;
    public static final int abc_dialog_corner_radius_material = 2131165218;
    public static final int abc_dialog_fixed_height_major = 2131165219;
    public static final int abc_dialog_fixed_height_minor = 2131165220;
    public static final int abc_dialog_fixed_width_major = 2131165221;
    public static final int abc_dialog_fixed_width_minor = 2131165222;
    public static final int abc_dialog_list_padding_bottom_no_buttons = 2131165223;
    public static final int abc_dialog_list_padding_top_no_title = 2131165224;
    public static final int abc_dialog_min_width_major = 2131165225;
    public static final int abc_dialog_min_width_minor = 2131165226;
    public static final int abc_dialog_padding_material = 2131165227;
    public static final int abc_dialog_padding_top_material = 2131165228;
    public static final int abc_dialog_title_divider_material = 2131165229;
    /**
     * The abc_disabled_alpha pair (2131165230, 2131165231) differs from
     * disabled_alpha_material_dark and disabled_alpha_material_light further down (2131165671,
     * 2131165672). They are four separate resources, so a lookup with one id never returns the
     * entry behind the similarly named other.
     */
    public static final int abc_disabled_alpha_material_dark = 2131165230;
    public static final int abc_disabled_alpha_material_light = 2131165231;
    public static final int abc_dropdownitem_icon_width = 2131165232;
    public static final int abc_dropdownitem_text_padding_left = 2131165233;
    public static final int abc_dropdownitem_text_padding_right = 2131165234;
    public static final int abc_edit_text_inset_bottom_material = 2131165235;
    public static final int abc_edit_text_inset_horizontal_material = 2131165236;
    public static final int abc_edit_text_inset_top_material = 2131165237;
    public static final int abc_floating_window_z = 2131165238;
    public static final int abc_list_item_height_large_material = 2131165239;
    public static final int abc_list_item_height_material = 2131165240;
    public static final int abc_list_item_height_small_material = 2131165241;
    public static final int abc_list_item_padding_horizontal_material = 2131165242;
    public static final int abc_panel_menu_list_width = 2131165243;
    public static final int abc_progress_bar_height_material = 2131165244;
    public static final int abc_search_view_preferred_height = 2131165245;
    public static final int abc_search_view_preferred_width = 2131165246;
    public static final int abc_seekbar_track_background_height_material = 2131165247;
    public static final int abc_seekbar_track_progress_height_material = 2131165248;
    public static final int abc_select_dialog_padding_start_material = 2131165249;
    public static final int abc_switch_padding = 2131165250;
    public static final int abc_text_size_body_1_material = 2131165251;
    public static final int abc_text_size_body_2_material = 2131165252;
    public static final int abc_text_size_button_material = 2131165253;
    public static final int abc_text_size_caption_material = 2131165254;
    public static final int abc_text_size_display_1_material = 2131165255;
    public static final int abc_text_size_display_2_material = 2131165256;
    public static final int abc_text_size_display_3_material = 2131165257;
    public static final int abc_text_size_display_4_material = 2131165258;
    public static final int abc_text_size_headline_material = 2131165259;
    public static final int abc_text_size_large_material = 2131165260;
    public static final int abc_text_size_medium_material = 2131165261;
    public static final int abc_text_size_menu_header_material = 2131165262;
    public static final int abc_text_size_menu_material = 2131165263;
    public static final int abc_text_size_small_material = 2131165264;
    public static final int abc_text_size_subhead_material = 2131165265;
    public static final int abc_text_size_subtitle_material_toolbar = 2131165266;
    public static final int abc_text_size_title_material = 2131165267;
    public static final int abc_text_size_title_material_toolbar = 2131165268;
    /**
     * Shows that the values are not consecutive across the whole class. action_bar_size is
     * 2131165269, yet the next field, appcompat_dialog_background_inset, is 2131165272, three
     * higher. Code that walks ids by adding one, or that sizes an array by subtracting the first
     * id from the last, would land on values this class does not name.
     */
    public static final int action_bar_size = 2131165269;
    public static final int appcompat_dialog_background_inset = 2131165272;
    /**
     * The cardview_ trio is consecutive, 2131165275 to 2131165277, and sits after another skip of
     * three from 2131165272. Alphabetical order places it between appcompat_ and compat_, which is
     * why its ids fall between theirs.
     */
    public static final int cardview_compat_inset_shadow = 2131165275;
    public static final int cardview_default_elevation = 2131165276;
    public static final int cardview_default_radius = 2131165277;
    /**
     * The compat_ entries run 2131165294 to 2131165300, seven consecutive values. The button
     * insets, paddings and corner here are distinct from the abc_ entries with matching suffixes.
     * For example, compat_button_inset_horizontal_material is 2131165294, while
     * abc_button_inset_horizontal_material is 2131165209. Pick the prefix the consuming code
     * expects, since the two ids name different resources.
     */
    public static final int compat_button_inset_horizontal_material = 2131165294;
    public static final int compat_button_inset_vertical_material = 2131165295;
    public static final int compat_button_padding_horizontal_material = 2131165296;
    public static final int compat_button_padding_vertical_material = 2131165297;
    public static final int compat_control_corner_material = 2131165298;
    public static final int compat_notification_large_icon_max_height = 2131165299;
    public static final int compat_notification_large_icon_max_width = 2131165300;
    /**
     * default_dimension is 2131165302, which skips 2131165301 after
     * compat_notification_large_icon_max_width at 2131165300. Its value continues straight into
     * the design_ block that starts at 2131165303.
     */
    public static final int default_dimension = 2131165302;
    /**
     * The design_ block runs from here through design_textinput_caption_translate_y, 46
     * consecutive ids from 2131165303 to 2131165348 (303 plus 45). Several names repeat in the
     * mtrl_ block with a different value. design_fab_elevation is 2131165319, while
     * mtrl_fab_elevation is 2131165827, so swapping prefixes changes which resource is read.
     */
    public static final int design_appbar_elevation = 2131165303;
    public static final int design_bottom_navigation_active_item_max_width = 2131165304;
    public static final int design_bottom_navigation_active_item_min_width = 2131165305;
    public static final int design_bottom_navigation_active_text_size = 2131165306;
    public static final int design_bottom_navigation_elevation = 2131165307;
    public static final int design_bottom_navigation_height = 2131165308;
    public static final int design_bottom_navigation_icon_size = 2131165309;
    public static final int design_bottom_navigation_item_max_width = 2131165310;
    public static final int design_bottom_navigation_item_min_width = 2131165311;
    public static final int design_bottom_navigation_margin = 2131165312;
    public static final int design_bottom_navigation_shadow_height = 2131165313;
    public static final int design_bottom_navigation_text_size = 2131165314;
    public static final int design_bottom_sheet_elevation = 2131165315;
    public static final int design_bottom_sheet_modal_elevation = 2131165316;
    public static final int design_bottom_sheet_peek_height_min = 2131165317;
    /**
     * The design_fab_ entries cover the border width, elevation, image size and the two size
     * variants. They also hold separate hovered or focused and pressed translation values,
     * 2131165323 and 2131165324. Each state has its own id, so setting one value does not affect
     * the others.
     */
    public static final int design_fab_border_width = 2131165318;
    public static final int design_fab_elevation = 2131165319;
    public static final int design_fab_image_size = 2131165320;
    public static final int design_fab_size_mini = 2131165321;
    public static final int design_fab_size_normal = 2131165322;
    public static final int design_fab_translation_z_hovered_focused = 2131165323;
    public static final int design_fab_translation_z_pressed = 2131165324;
    public static final int design_navigation_elevation = 2131165325;
    public static final int design_navigation_icon_padding = 2131165326;
    public static final int design_navigation_icon_size = 2131165327;
    public static final int design_navigation_item_horizontal_padding = 2131165328;
    public static final int design_navigation_item_icon_padding = 2131165329;
    public static final int design_navigation_max_width = 2131165330;
    public static final int design_navigation_padding_bottom = 2131165331;
    public static final int design_navigation_separator_vertical_padding = 2131165332;
    /**
     * Like the alpha entries near the top, design_snackbar_action_text_color_alpha (2131165334) is
     * a dimension-typed identifier, and its mtrl_ counterpart is 2131165860. The design_snackbar_
     * group also keeps separate vertical padding ids for one line and for two lines (2131165341
     * and 2131165342).
     */
    public static final int design_snackbar_action_inline_max_width = 2131165333;
    public static final int design_snackbar_action_text_color_alpha = 2131165334;
    public static final int design_snackbar_background_corner_radius = 2131165335;
    public static final int design_snackbar_elevation = 2131165336;
    public static final int design_snackbar_extra_spacing_horizontal = 2131165337;
    public static final int design_snackbar_max_width = 2131165338;
    public static final int design_snackbar_min_width = 2131165339;
    public static final int design_snackbar_padding_horizontal = 2131165340;
    public static final int design_snackbar_padding_vertical = 2131165341;
    public static final int design_snackbar_padding_vertical_2lines = 2131165342;
    public static final int design_snackbar_text_size = 2131165343;
    public static final int design_tab_max_width = 2131165344;
    public static final int design_tab_scrollable_min_width = 2131165345;
    public static final int design_tab_text_size = 2131165346;
    public static final int design_tab_text_size_2line = 2131165347;
    public static final int design_textinput_caption_translate_y = 2131165348;
    /**
     * The largest rise inside the first part of the class is here.
     * design_textinput_caption_translate_y is 2131165348 and disabled_alpha_material_dark is
     * 2131165671, so 2131165671 minus 2131165348 gives a jump of 323. The dark and light variants
     * then sit next to each other, as every _dark and _light pair in this class does, with dark
     * first because d sorts before l.
     */
    public static final int disabled_alpha_material_dark = 2131165671;
    public static final int disabled_alpha_material_light = 2131165672;
    /**
     * The fastscroll_ trio runs 2131165675 to 2131165677, and highlight_alpha_material_colored
     * continues at 2131165678 with no gap. Adjacent values therefore say nothing about whether two
     * entries belong together. Only the name prefix groups them.
     */
    public static final int fastscroll_default_thickness = 2131165675;
    public static final int fastscroll_margin = 2131165676;
    public static final int fastscroll_minimum_range = 2131165677;
    public static final int highlight_alpha_material_colored = 2131165678;
    public static final int highlight_alpha_material_dark = 2131165679;
    public static final int highlight_alpha_material_light = 2131165680;
    /**
     * The hint_ entries come in two pairs, plain and pressed, each split into dark and light
     * (2131165681 to 2131165684). Because _pressed sorts after plain hint_alpha, the plain pair
     * always takes the lower ids.
     */
    public static final int hint_alpha_material_dark = 2131165681;
    public static final int hint_alpha_material_light = 2131165682;
    public static final int hint_pressed_alpha_material_dark = 2131165683;
    public static final int hint_pressed_alpha_material_light = 2131165684;
    /**
     * The ik_ entries run 2131165687 to 2131165703, 17 consecutive values (687 plus 16). They
     * follow a skip of two from hint_pressed_alpha_material_light at 2131165684. The alert-dialog
     * message and title margins come with and without _no_title variants, and each variant has its
     * own id.
     */
    public static final int ik_alert_dialog_bg_radius = 2131165687;
    public static final int ik_alert_dialog_button_panel_height = 2131165688;
    public static final int ik_alert_dialog_button_text_size = 2131165689;
    public static final int ik_alert_dialog_link_text_size = 2131165690;
    public static final int ik_alert_dialog_message_margin_bottom = 2131165691;
    /**
     * The _no_title margins sort directly after their plain versions because the plain name is a
     * prefix of the longer one. So ik_alert_dialog_message_margin_bottom is 2131165691 and
     * ik_alert_dialog_message_margin_bottom_no_title is 2131165692.
     */
    public static final int ik_alert_dialog_message_margin_bottom_no_title = 2131165692;
    public static final int ik_alert_dialog_message_margin_top = 2131165693;
    public static final int ik_alert_dialog_message_margin_top_no_title = 2131165694;
    public static final int ik_alert_dialog_message_text_size = 2131165695;
    public static final int ik_alert_dialog_title_margin_bottom = 2131165696;
    public static final int ik_alert_dialog_title_margin_top = 2131165697;
    public static final int ik_alert_dialog_title_text_size = 2131165698;
    public static final int ik_alert_dialog_width = 2131165699;
    public static final int ik_bottom_menu_list_item_height = 2131165700;
    public static final int ik_bottom_menu_list_item_radius = 2131165701;
    public static final int ik_pwd_input_item_size = 2131165702;
    public static final int ik_pwd_input_text_size = 2131165703;
    /**
     * The item_touch_helper_ trio, 2131165704 to 2131165706, continues straight on from
     * ik_pwd_input_text_size at 2131165703. The two swipe escape entries keep separate ids for the
     * velocity and its maximum.
     */
    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165704;
    public static final int item_touch_helper_swipe_escape_max_velocity = 2131165705;
    public static final int item_touch_helper_swipe_escape_velocity = 2131165706;
    /**
     * The material_ entries run 2131165710 to 2131165714 after a skip of four from 2131165706.
     * material_text_view_test_line_height and its _override variant are consecutive ids,
     * 2131165713 and 2131165714, and name two separate resources.
     */
    public static final int material_emphasis_disabled = 2131165710;
    public static final int material_emphasis_high_type = 2131165711;
    public static final int material_emphasis_medium = 2131165712;
    public static final int material_text_view_test_line_height = 2131165713;
    public static final int material_text_view_test_line_height_override = 2131165714;
    /**
     * The mtrl_ block runs from here through mtrl_transition_shared_axis_slide_distance. It holds
     * 163 consecutive ids from 2131165718 to 2131165880 (718 plus 162), the longest run in the
     * class. The notification_ entries continue the count without a break at 2131165881.
     */
    public static final int mtrl_alert_dialog_background_inset_bottom = 2131165718;
    public static final int mtrl_alert_dialog_background_inset_end = 2131165719;
    public static final int mtrl_alert_dialog_background_inset_start = 2131165720;
    public static final int mtrl_alert_dialog_background_inset_top = 2131165721;
    public static final int mtrl_alert_dialog_picker_background_inset = 2131165722;
    public static final int mtrl_badge_horizontal_edge_offset = 2131165723;
    public static final int mtrl_badge_long_text_horizontal_padding = 2131165724;
    public static final int mtrl_badge_radius = 2131165725;
    public static final int mtrl_badge_text_horizontal_edge_offset = 2131165726;
    public static final int mtrl_badge_text_size = 2131165727;
    public static final int mtrl_badge_with_text_radius = 2131165728;
    /**
     * Mixed-case names sort by character code, and uppercase letters come before the underscore.
     * That is why mtrl_bottomappbar_fabOffsetEndMode (2131165729) precedes
     * mtrl_bottomappbar_fab_bottom_margin (2131165730): after the shared fab, O is compared with
     * _, and O is lower. Any name added with capitals follows the same ordering rule.
     */
    public static final int mtrl_bottomappbar_fabOffsetEndMode = 2131165729;
    public static final int mtrl_bottomappbar_fab_bottom_margin = 2131165730;
    public static final int mtrl_bottomappbar_fab_cradle_margin = 2131165731;
    public static final int mtrl_bottomappbar_fab_cradle_rounded_corner_radius = 2131165732;
    public static final int mtrl_bottomappbar_fab_cradle_vertical_offset = 2131165733;
    public static final int mtrl_bottomappbar_height = 2131165734;
    /**
     * The mtrl_btn_ entries keep elevation and z values apart per state: disabled, focused,
     * hovered, pressed and resting each have their own identifier. For example,
     * mtrl_btn_disabled_elevation is 2131165737 and mtrl_btn_disabled_z is 2131165738, and the two
     * are not interchangeable.
     */
    public static final int mtrl_btn_corner_radius = 2131165735;
    public static final int mtrl_btn_dialog_btn_min_width = 2131165736;
    public static final int mtrl_btn_disabled_elevation = 2131165737;
    public static final int mtrl_btn_disabled_z = 2131165738;
    public static final int mtrl_btn_elevation = 2131165739;
    public static final int mtrl_btn_focused_z = 2131165740;
    public static final int mtrl_btn_hovered_z = 2131165741;
    public static final int mtrl_btn_icon_btn_padding_left = 2131165742;
    public static final int mtrl_btn_icon_padding = 2131165743;
    public static final int mtrl_btn_inset = 2131165744;
    public static final int mtrl_btn_letter_spacing = 2131165745;
    public static final int mtrl_btn_padding_bottom = 2131165746;
    public static final int mtrl_btn_padding_left = 2131165747;
    public static final int mtrl_btn_padding_right = 2131165748;
    public static final int mtrl_btn_padding_top = 2131165749;
    public static final int mtrl_btn_pressed_z = 2131165750;
    public static final int mtrl_btn_stroke_size = 2131165751;
    public static final int mtrl_btn_text_btn_icon_padding = 2131165752;
    public static final int mtrl_btn_text_btn_padding_left = 2131165753;
    public static final int mtrl_btn_text_btn_padding_right = 2131165754;
    public static final int mtrl_btn_text_size = 2131165755;
    public static final int mtrl_btn_z = 2131165756;
    /**
     * The mtrl_calendar_ entries cover day, year, header, month, navigation and selection sizes,
     * often with a _fullscreen variant that follows its plain name. For example,
     * mtrl_calendar_header_height is 2131165772 and mtrl_calendar_header_height_fullscreen is
     * 2131165773.
     */
    public static final int mtrl_calendar_action_height = 2131165757;
    public static final int mtrl_calendar_action_padding = 2131165758;
    public static final int mtrl_calendar_bottom_padding = 2131165759;
    public static final int mtrl_calendar_content_padding = 2131165760;
    public static final int mtrl_calendar_day_corner = 2131165761;
    public static final int mtrl_calendar_day_height = 2131165762;
    public static final int mtrl_calendar_day_horizontal_padding = 2131165763;
    public static final int mtrl_calendar_day_today_stroke = 2131165764;
    public static final int mtrl_calendar_day_vertical_padding = 2131165765;
    public static final int mtrl_calendar_day_width = 2131165766;
    public static final int mtrl_calendar_days_of_week_height = 2131165767;
    public static final int mtrl_calendar_dialog_background_inset = 2131165768;
    public static final int mtrl_calendar_header_content_padding = 2131165769;
    public static final int mtrl_calendar_header_content_padding_fullscreen = 2131165770;
    public static final int mtrl_calendar_header_divider_thickness = 2131165771;
    public static final int mtrl_calendar_header_height = 2131165772;
    public static final int mtrl_calendar_header_height_fullscreen = 2131165773;
    public static final int mtrl_calendar_header_selection_line_height = 2131165774;
    public static final int mtrl_calendar_header_text_padding = 2131165775;
    public static final int mtrl_calendar_header_toggle_margin_bottom = 2131165776;
    public static final int mtrl_calendar_header_toggle_margin_top = 2131165777;
    public static final int mtrl_calendar_landscape_header_width = 2131165778;
    public static final int mtrl_calendar_maximum_default_fullscreen_minor_axis = 2131165779;
    public static final int mtrl_calendar_month_horizontal_padding = 2131165780;
    public static final int mtrl_calendar_month_vertical_padding = 2131165781;
    public static final int mtrl_calendar_navigation_bottom_padding = 2131165782;
    public static final int mtrl_calendar_navigation_height = 2131165783;
    public static final int mtrl_calendar_navigation_top_padding = 2131165784;
    public static final int mtrl_calendar_pre_l_text_clip_padding = 2131165785;
    public static final int mtrl_calendar_selection_baseline_to_top_fullscreen = 2131165786;
    public static final int mtrl_calendar_selection_text_baseline_to_bottom = 2131165787;
    public static final int mtrl_calendar_selection_text_baseline_to_bottom_fullscreen = 2131165788;
    public static final int mtrl_calendar_selection_text_baseline_to_top = 2131165789;
    public static final int mtrl_calendar_text_input_padding_top = 2131165790;
    public static final int mtrl_calendar_title_baseline_to_top = 2131165791;
    public static final int mtrl_calendar_title_baseline_to_top_fullscreen = 2131165792;
    public static final int mtrl_calendar_year_corner = 2131165793;
    public static final int mtrl_calendar_year_height = 2131165794;
    public static final int mtrl_calendar_year_horizontal_padding = 2131165795;
    public static final int mtrl_calendar_year_vertical_padding = 2131165796;
    public static final int mtrl_calendar_year_width = 2131165797;
    public static final int mtrl_card_checked_icon_margin = 2131165798;
    public static final int mtrl_card_checked_icon_size = 2131165799;
    public static final int mtrl_card_corner_radius = 2131165800;
    public static final int mtrl_card_dragged_z = 2131165801;
    public static final int mtrl_card_elevation = 2131165802;
    public static final int mtrl_card_spacing = 2131165803;
    public static final int mtrl_chip_pressed_translation_z = 2131165804;
    public static final int mtrl_chip_text_size = 2131165805;
    public static final int mtrl_edittext_rectangle_top_offset = 2131165806;
    public static final int mtrl_exposed_dropdown_menu_popup_elevation = 2131165807;
    public static final int mtrl_exposed_dropdown_menu_popup_vertical_offset = 2131165808;
    public static final int mtrl_exposed_dropdown_menu_popup_vertical_padding = 2131165809;
    public static final int mtrl_extended_fab_bottom_padding = 2131165810;
    public static final int mtrl_extended_fab_corner_radius = 2131165811;
    public static final int mtrl_extended_fab_disabled_elevation = 2131165812;
    public static final int mtrl_extended_fab_disabled_translation_z = 2131165813;
    public static final int mtrl_extended_fab_elevation = 2131165814;
    public static final int mtrl_extended_fab_end_padding = 2131165815;
    public static final int mtrl_extended_fab_end_padding_icon = 2131165816;
    public static final int mtrl_extended_fab_icon_size = 2131165817;
    public static final int mtrl_extended_fab_icon_text_spacing = 2131165818;
    public static final int mtrl_extended_fab_min_height = 2131165819;
    public static final int mtrl_extended_fab_min_width = 2131165820;
    public static final int mtrl_extended_fab_start_padding = 2131165821;
    public static final int mtrl_extended_fab_start_padding_icon = 2131165822;
    public static final int mtrl_extended_fab_top_padding = 2131165823;
    public static final int mtrl_extended_fab_translation_z_base = 2131165824;
    public static final int mtrl_extended_fab_translation_z_hovered_focused = 2131165825;
    public static final int mtrl_extended_fab_translation_z_pressed = 2131165826;
    /**
     * mtrl_fab_elevation (2131165827) is a separate id from design_fab_elevation (2131165319) and
     * from mtrl_extended_fab_elevation (2131165814). Extended and plain variants sort apart
     * because extended_ comes before fab_ alphabetically.
     */
    public static final int mtrl_fab_elevation = 2131165827;
    public static final int mtrl_fab_min_touch_target = 2131165828;
    public static final int mtrl_fab_translation_z_hovered_focused = 2131165829;
    public static final int mtrl_fab_translation_z_pressed = 2131165830;
    /**
     * The ripple alpha entries come in a high set and a low set, each with default, focused,
     * hovered and pressed ids. For example, the high set runs 2131165831 to 2131165834 and the low
     * set 2131165836 to 2131165839, split by mtrl_large_touch_target at 2131165835, which sorts
     * between high and low.
     */
    public static final int mtrl_high_ripple_default_alpha = 2131165831;
    public static final int mtrl_high_ripple_focused_alpha = 2131165832;
    public static final int mtrl_high_ripple_hovered_alpha = 2131165833;
    public static final int mtrl_high_ripple_pressed_alpha = 2131165834;
    public static final int mtrl_large_touch_target = 2131165835;
    public static final int mtrl_low_ripple_default_alpha = 2131165836;
    public static final int mtrl_low_ripple_focused_alpha = 2131165837;
    public static final int mtrl_low_ripple_hovered_alpha = 2131165838;
    public static final int mtrl_low_ripple_pressed_alpha = 2131165839;
    public static final int mtrl_min_touch_target_size = 2131165840;
    public static final int mtrl_navigation_elevation = 2131165841;
    public static final int mtrl_navigation_item_horizontal_padding = 2131165842;
    public static final int mtrl_navigation_item_icon_padding = 2131165843;
    public static final int mtrl_navigation_item_icon_size = 2131165844;
    public static final int mtrl_navigation_item_shape_horizontal_margin = 2131165845;
    public static final int mtrl_navigation_item_shape_vertical_margin = 2131165846;
    public static final int mtrl_shape_corner_size_large_component = 2131165847;
    public static final int mtrl_shape_corner_size_medium_component = 2131165848;
    public static final int mtrl_shape_corner_size_small_component = 2131165849;
    public static final int mtrl_slider_halo_radius = 2131165850;
    public static final int mtrl_slider_label_padding = 2131165851;
    public static final int mtrl_slider_label_radius = 2131165852;
    public static final int mtrl_slider_label_square_side = 2131165853;
    public static final int mtrl_slider_thumb_elevation = 2131165854;
    public static final int mtrl_slider_thumb_radius = 2131165855;
    public static final int mtrl_slider_track_height = 2131165856;
    public static final int mtrl_slider_track_side_padding = 2131165857;
    public static final int mtrl_slider_track_top = 2131165858;
    public static final int mtrl_slider_widget_height = 2131165859;
    public static final int mtrl_snackbar_action_text_color_alpha = 2131165860;
    public static final int mtrl_snackbar_background_corner_radius = 2131165861;
    public static final int mtrl_snackbar_background_overlay_color_alpha = 2131165862;
    public static final int mtrl_snackbar_margin = 2131165863;
    public static final int mtrl_switch_thumb_elevation = 2131165864;
    public static final int mtrl_textinput_box_corner_radius_medium = 2131165865;
    public static final int mtrl_textinput_box_corner_radius_small = 2131165866;
    public static final int mtrl_textinput_box_label_cutout_padding = 2131165867;
    public static final int mtrl_textinput_box_stroke_width_default = 2131165868;
    public static final int mtrl_textinput_box_stroke_width_focused = 2131165869;
    public static final int mtrl_textinput_counter_margin_start = 2131165870;
    public static final int mtrl_textinput_end_icon_margin_start = 2131165871;
    public static final int mtrl_textinput_outline_box_expanded_padding = 2131165872;
    public static final int mtrl_textinput_start_icon_margin_end = 2131165873;
    public static final int mtrl_toolbar_default_height = 2131165874;
    /**
     * The mtrl_tooltip_ sizes here (2131165875 to 2131165879) are different resources from the
     * unprefixed tooltip_ entries at the end of the class. For example, mtrl_tooltip_cornerSize is
     * 2131165876, while tooltip_corner_radius is 2131166623.
     */
    public static final int mtrl_tooltip_arrowSize = 2131165875;
    public static final int mtrl_tooltip_cornerSize = 2131165876;
    public static final int mtrl_tooltip_minHeight = 2131165877;
    public static final int mtrl_tooltip_minWidth = 2131165878;
    public static final int mtrl_tooltip_padding = 2131165879;
    public static final int mtrl_transition_shared_axis_slide_distance = 2131165880;
    /**
     * The notification_ entries run 2131165881 to 2131165895, 15 consecutive ids.
     * notification_large_icon_width (2131165886) is not the same resource as
     * compat_notification_large_icon_max_width (2131165300), even though both describe the large
     * icon.
     */
    public static final int notification_action_icon_size = 2131165881;
    public static final int notification_action_text_size = 2131165882;
    public static final int notification_big_circle_margin = 2131165883;
    public static final int notification_content_margin_start = 2131165884;
    public static final int notification_large_icon_height = 2131165885;
    public static final int notification_large_icon_width = 2131165886;
    public static final int notification_main_column_padding_top = 2131165887;
    public static final int notification_media_narrow_margin = 2131165888;
    public static final int notification_right_icon_size = 2131165889;
    public static final int notification_right_side_padding_top = 2131165890;
    public static final int notification_small_icon_background_padding = 2131165891;
    public static final int notification_small_icon_size_as_large = 2131165892;
    public static final int notification_subtext_size = 2131165893;
    public static final int notification_top_pad = 2131165894;
    public static final int notification_top_pad_large_text = 2131165895;
    /**
     * The largest jump in the class comes before this entry: notification_top_pad_large_text is
     * 2131165895 and test_mtrl_calendar_day_cornerSize is 2131166621, a rise of 726. Its
     * camel-case name is kept exactly as it stands, because name and id must match whatever looks
     * the resource up.
     */
    public static final int test_mtrl_calendar_day_cornerSize = 2131166621;
    /**
     * The tooltip_ entries are the last eight ids, 2131166623 to 2131166630, after a skip of two
     * from 2131166621. The two y offsets are split by input type, non-touch and touch, each with
     * its own id, and the precise anchor entries hold an extra offset and a threshold as separate
     * resources.
     */
    public static final int tooltip_corner_radius = 2131166623;
    public static final int tooltip_horizontal_padding = 2131166624;
    public static final int tooltip_margin = 2131166625;
    public static final int tooltip_precise_anchor_extra_offset = 2131166626;
    public static final int tooltip_precise_anchor_threshold = 2131166627;
    public static final int tooltip_vertical_padding = 2131166628;
    public static final int tooltip_y_offset_non_touch = 2131166629;
    public static final int tooltip_y_offset_touch = 2131166630;

    /**
     * The private constructor is the only constructor, so no code outside this class can create an
     * instance. Combined with final and the lack of instance fields, the class serves purely as a
     * namespace for the constants above.
     */
    private R$dimen() {
    }
}
