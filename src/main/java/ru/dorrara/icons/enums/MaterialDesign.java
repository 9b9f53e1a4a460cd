/*
 * Holds a fixed table of icon constants, each carrying one code string, and serves that table
 * through the four getters the enum overrides from TTFChar. Every constant passes its code to the
 * constructor, which stores it in a final field while the class initializes. getCode hands that
 * field back. getFontFamily and getPrefix return two static strings that all constants share.
 * getName returns the constant's identifier through toString. Nothing is reassigned after the enum
 * loads, so the getters need no call order and return the same values on every call.
 */
package ru.dorrara.icons.enums;

/**
 * Glyphs of the "Material Design Icons" font, each mapped to its character code.
 */
public enum MaterialDesign implements TTFChar {
    /**
     * Declaration order fixes each ordinal: mdi_abjad_arabic is 0, mdi_abjad_hebrew 1,
     * mdi_abugida_devanagari 2, mdi_abugida_thai 3 and mdi_access_point 4. values(), compareTo,
     * EnumSet iteration and EnumMap key order all follow these ordinals. Inserting a constant here
     * therefore moves every later constant up by one, and anything that stored an ordinal instead
     * of a name would then resolve to a different icon.
     */
    mdi_abjad_arabic("\udb84\udf28"),
    mdi_abjad_hebrew("\udb84\udf29"),
    mdi_abugida_devanagari("\udb84\udf2a"),

    mdi_abugida_thai("\udb84\udf2b"),

    /**
     * mdi_access_point, mdi_access_point_network and mdi_access_point_network_off each take their
     * own code argument. The enum derives nothing from a shared name stem, so changing the code of
     * one leaves the others as they were. A new variant needs its own declaration with its own
     * escapes.
     */
    mdi_access_point("\udb80\udc03"),

    mdi_access_point_network("\udb80\udc02"),

    mdi_access_point_network_off("\udb82\udfe1"),

    /**
     * getName on this constant returns "mdi_account", because neither the enum nor the constant
     * overrides toString, which therefore returns name(). Enum.valueOf reverses this:
     * valueOf("mdi_account") returns this constant. The match is exact and case-sensitive, so
     * "MDI_ACCOUNT" or "account" throws IllegalArgumentException, and a null name throws
     * NullPointerException.
     */
    mdi_account("\udb80\udc04"),

    /**
     * Nothing on the enum turns a constant into its _outline form, so a caller has to map names
     * itself, for example valueOf(c.name() + "_outline"). For mdi_account_alert that yields
     * mdi_account_alert_outline. For a constant without such a partner, such as
     * mdi_account_cowboy_hat, the same call throws IllegalArgumentException.
     */
    mdi_account_alert("\udb80\udc05"),

    mdi_account_alert_outline("\udb82\udf50"),

    mdi_account_arrow_left("\udb82\udf51"),

    mdi_account_arrow_left_outline("\udb82\udf52"),

    mdi_account_arrow_right("\udb82\udf53"),

    mdi_account_arrow_right_outline("\udb82\udf54"),

    mdi_account_box("\udb80\udc06"),

    /**
     * compareTo follows declaration order, not spelling or length. mdi_account_box_multiple
     * (ordinal 15) comes after mdi_account_box and before mdi_account_box_outline (ordinal 17), so
     * mdi_account_box_multiple.compareTo(mdi_account_box_outline) is negative. Sorting a
     * collection of these constants by natural order reproduces exactly this sequence.
     */
    mdi_account_box_multiple("\udb82\udd34"),

    mdi_account_box_multiple_outline("\udb84\udc0a"),

    mdi_account_box_outline("\udb80\udc07"),

    mdi_account_cancel("\udb84\udedf"),

    mdi_account_cancel_outline("\udb84\udee0"),

    mdi_account_cash("\udb84\udc97"),

    mdi_account_cash_outline("\udb84\udc98"),

    mdi_account_check("\udb80\udc08"),

    mdi_account_check_outline("\udb82\udfe2"),

    mdi_account_child("\udb82\ude89"),

    mdi_account_child_circle("\udb82\ude8a"),

    mdi_account_child_outline("\udb84\udcc8"),

    mdi_account_circle("\udb80\udc09"),

    mdi_account_circle_outline("\udb82\udf55"),

    mdi_account_clock("\udb82\udf56"),

    mdi_account_clock_outline("\udb82\udf57"),

    mdi_account_cog("\udb84\udf70"),

    mdi_account_cog_outline("\udb84\udf71"),

    mdi_account_convert("\udb80\udc0a"),

    mdi_account_convert_outline("\udb84\udf01"),

    mdi_account_cowboy_hat("\udb83\ude9b"),

    mdi_account_details("\udb81\ude31"),

    mdi_account_details_outline("\udb84\udf72"),

    mdi_account_edit("\udb81\udebc"),

    mdi_account_edit_outline("\udb83\udffb"),

    mdi_account_group("\udb82\udc49"),

    mdi_account_group_outline("\udb82\udf58"),

    /**
     * Each constant is a single instance for as long as the enum class is loaded, so == comparison
     * is enough. mdi_account_hard_hat == MaterialDesign.valueOf("mdi_account_hard_hat") is true,
     * equals gives the same answer, and a switch can use the simple name as a case label.
     */
    mdi_account_hard_hat("\udb81\uddb5"),

    mdi_account_heart("\udb82\udc99"),

    mdi_account_heart_outline("\udb82\udfe3"),

    mdi_account_key("\udb80\udc0b"),

    mdi_account_key_outline("\udb82\udfe4"),

    mdi_account_lock("\udb84\udd5e"),

    mdi_account_lock_outline("\udb84\udd5f"),

    mdi_account_minus("\udb80\udc0d"),

    mdi_account_minus_outline("\udb82\udeec"),

    /**
     * The mdi_account_multiple constants sit together, so EnumSet.range(mdi_account_multiple,
     * mdi_account_multiple_remove_outline) picks up exactly ten constants in declaration order.
     * They are the base, _check, _check_outline, _minus, _minus_outline, _outline, _plus,
     * _plus_outline, _remove and _remove_outline. A new variant declared outside this run would be
     * missed by such a range.
     */
    mdi_account_multiple("\udb80\udc0e"),

    mdi_account_multiple_check("\udb82\udcc5"),

    mdi_account_multiple_check_outline("\udb84\uddfe"),

    mdi_account_multiple_minus("\udb81\uddd3"),

    mdi_account_multiple_minus_outline("\udb82\udfe5"),

    mdi_account_multiple_outline("\udb80\udc0f"),

    mdi_account_multiple_plus("\udb80\udc10"),

    mdi_account_multiple_plus_outline("\udb82\udc00"),

    mdi_account_multiple_remove("\udb84\ude0a"),

    mdi_account_multiple_remove_outline("\udb84\ude0b"),

    mdi_account_music("\udb82\udc03"),

    mdi_account_music_outline("\udb83\udce9"),

    mdi_account_network("\udb80\udc11"),

    mdi_account_network_outline("\udb82\udfe6"),

    mdi_account_off("\udb80\udc12"),

    mdi_account_off_outline("\udb82\udfe7"),

    mdi_account_outline("\udb80\udc13"),

    mdi_account_plus("\udb80\udc14"),

    mdi_account_plus_outline("\udb82\udc01"),

    mdi_account_question("\udb82\udf59"),

    mdi_account_question_outline("\udb82\udf5a"),

    mdi_account_remove("\udb80\udc15"),

    mdi_account_remove_outline("\udb82\udeed"),

    mdi_account_search("\udb80\udc16"),

    mdi_account_search_outline("\udb82\udd35"),

    mdi_account_settings("\udb81\ude30"),

    mdi_account_settings_outline("\udb84\udcc9"),

    mdi_account_star("\udb80\udc17"),

    mdi_account_star_outline("\udb82\udfe8"),

    mdi_account_supervisor("\udb82\ude8b"),

    mdi_account_supervisor_circle("\udb82\ude8c"),

    mdi_account_supervisor_outline("\udb84\udd2d"),

    mdi_account_switch("\udb80\udc19"),

    mdi_account_switch_outline("\udb81\udccb"),

    mdi_account_tie("\udb83\udce3"),

    mdi_account_tie_outline("\udb84\udcca"),

    /**
     * The four tie_voice constants are declared in the order base, _off, _off_outline, _outline.
     * The base therefore has the lowest ordinal of the four, and mdi_account_tie_voice_outline has
     * the highest, three above it. Natural ordering puts _off_outline before _outline for the same
     * reason.
     */
    mdi_account_tie_voice("\udb84\udf08"),

    mdi_account_tie_voice_off("\udb84\udf0a"),

    mdi_account_tie_voice_off_outline("\udb84\udf0b"),

    mdi_account_tie_voice_outline("\udb84\udf09"),

    mdi_account_voice("\udb81\uddcb"),

    mdi_adjust("\udb80\udc1a"),

    mdi_adobe("\udb82\udd36"),

    mdi_adobe_acrobat("\udb83\udf9d"),

    mdi_air_conditioner("\udb80\udc1b"),

    mdi_air_filter("\udb83\udd43"),

    mdi_air_horn("\udb83\uddac"),

    mdi_air_humidifier("\udb84\udc99"),

    mdi_air_humidifier_off("\udb85\udc66"),

    mdi_air_purifier("\udb83\udd44"),

    mdi_airbag("\udb82\udfe9"),

    mdi_airballoon("\udb80\udc1c"),

    mdi_airballoon_outline("\udb84\udc0b"),

    mdi_airplane("\udb80\udc1d"),

    mdi_airplane_landing("\udb81\uddd4"),

    mdi_airplane_off("\udb80\udc1e"),

    mdi_airplane_takeoff("\udb81\uddd5"),

    mdi_airport("\udb82\udc4b"),

    /**
     * EnumSet.range(mdi_alarm, mdi_alarm_snooze) holds eleven constants: the base, _bell, _check,
     * _light, _light_outline, _multiple, _note, _note_off, _off, _plus and _snooze. Every one of
     * them starts with "mdi_alarm_" except the base, so a startsWith filter must test "mdi_alarm"
     * to include it.
     */
    mdi_alarm("\udb80\udc20"),

    mdi_alarm_bell("\udb81\udf8e"),

    mdi_alarm_check("\udb80\udc21"),

    mdi_alarm_light("\udb81\udf8f"),

    mdi_alarm_light_outline("\udb82\udfea"),

    mdi_alarm_multiple("\udb80\udc22"),

    mdi_alarm_note("\udb83\ude71"),

    mdi_alarm_note_off("\udb83\ude72"),

    mdi_alarm_off("\udb80\udc23"),

    mdi_alarm_plus("\udb80\udc24"),

    mdi_alarm_snooze("\udb81\ude8e"),

    mdi_album("\udb80\udc25"),

    /**
     * Each alert shape or action here has an _outline twin: _box, _circle, _circle_check,
     * _decagram, _minus, _octagon, _octagram, _plus, _remove, _rhombus, and the plain mdi_alert
     * with mdi_alert_outline. The twins are separate constants with separate codes. A caller that
     * needs both forms must therefore name both, because the enum offers no flag that selects the
     * outline form.
     */
    mdi_alert("\udb80\udc26"),

    mdi_alert_box("\udb80\udc27"),

    mdi_alert_box_outline("\udb83\udce4"),

    mdi_alert_circle("\udb80\udc28"),

    mdi_alert_circle_check("\udb84\udded"),

    mdi_alert_circle_check_outline("\udb84\uddee"),

    mdi_alert_circle_outline("\udb81\uddd6"),

    mdi_alert_decagram("\udb81\udebd"),

    mdi_alert_decagram_outline("\udb83\udce5"),

    mdi_alert_minus("\udb85\udcbb"),

    mdi_alert_minus_outline("\udb85\udcbe"),

    mdi_alert_octagon("\udb80\udc29"),

    mdi_alert_octagon_outline("\udb83\udce6"),

    mdi_alert_octagram("\udb81\udf67"),

    mdi_alert_octagram_outline("\udb83\udce7"),

    mdi_alert_outline("\udb80\udc2a"),

    mdi_alert_plus("\udb85\udcba"),

    mdi_alert_plus_outline("\udb85\udcbd"),

    mdi_alert_remove("\udb85\udcbc"),

    mdi_alert_remove_outline("\udb85\udcbf"),

    mdi_alert_rhombus("\udb84\uddce"),

    mdi_alert_rhombus_outline("\udb84\uddcf"),

    mdi_alien("\udb82\udc9a"),

    mdi_alien_outline("\udb84\udccb"),

    /**
     * The six align constants split into three horizontal and three vertical. Their declaration
     * order is center, left, right and then bottom, center, top. Walking values() therefore yields
     * that order rather than left-to-right or top-to-bottom placement. Code that needs positional
     * order has to sort by its own key.
     */
    mdi_align_horizontal_center("\udb84\uddc3"),

    mdi_align_horizontal_left("\udb84\uddc2"),

    mdi_align_horizontal_right("\udb84\uddc4"),

    mdi_align_vertical_bottom("\udb84\uddc5"),

    mdi_align_vertical_center("\udb84\uddc6"),

    mdi_align_vertical_top("\udb84\uddc7"),

    mdi_all_inclusive("\udb81\udebe"),

    mdi_allergy("\udb84\ude58"),

    mdi_alpha("\udb80\udc2b"),

    /**
     * EnumSet.range(mdi_alphabet_aurebesh, mdi_alphabet_tengwar) yields six constants. The next
     * constant, mdi_alphabetical, also begins with "mdi_alphabet", so startsWith("mdi_alphabet")
     * matches ten constants, the four alphabetical ones included. startsWith("mdi_alphabet_")
     * matches only the six.
     */
    mdi_alphabet_aurebesh("\udb84\udf2c"),

    mdi_alphabet_cyrillic("\udb84\udf2d"),

    mdi_alphabet_greek("\udb84\udf2e"),

    mdi_alphabet_latin("\udb84\udf2f"),

    mdi_alphabet_piqad("\udb84\udf30"),

    mdi_alphabet_tengwar("\udb84\udf37"),

    mdi_alphabetical("\udb80\udc2c"),

    mdi_alphabetical_off("\udb84\udc0c"),

    mdi_alphabetical_variant("\udb84\udc0d"),

    mdi_alphabetical_variant_off("\udb84\udc0e"),

    mdi_altimeter("\udb81\uddd7"),

    mdi_amazon("\udb80\udc2d"),

    mdi_amazon_alexa("\udb82\udcc6"),

    mdi_ambulance("\udb80\udc2f"),

    mdi_ammunition("\udb83\udce8"),

    mdi_ampersand("\udb82\ude8d"),

    mdi_amplifier("\udb80\udc30"),

    mdi_amplifier_off("\udb84\uddb5"),

    mdi_anchor("\udb80\udc31"),

    mdi_android("\udb80\udc32"),

    mdi_android_auto("\udb82\ude8e"),

    mdi_android_debug_bridge("\udb80\udc33"),

    mdi_android_messages("\udb83\udd45"),

    mdi_android_studio("\udb80\udc34"),

    mdi_angle_acute("\udb82\udd37"),

    mdi_angle_obtuse("\udb82\udd38"),

    mdi_angle_right("\udb82\udd39"),

    mdi_angular("\udb81\udeb2"),

    mdi_angularjs("\udb81\udebf"),

    mdi_animation("\udb81\uddd8"),

    mdi_animation_outline("\udb82\ude8f"),

    mdi_animation_play("\udb82\udd3a"),

    mdi_animation_play_outline("\udb82\ude90"),

    mdi_ansible("\udb84\udc9a"),

    mdi_antenna("\udb84\udd19"),

    mdi_anvil("\udb82\udc9b"),

    mdi_apache_kafka("\udb84\udc0f"),

    mdi_api("\udb84\udc9b"),

    mdi_api_off("\udb84\ude57"),

    /**
     * Names of the form mdi_arrow_<direction>_thick exist for all eight directions: down, left,
     * right, up, bottom_left, bottom_right, top_left and top_right. So valueOf("mdi_arrow_" + dir
     * + "_thick") resolves for each of them. The same holds for _bold_outline, which also exists
     * for all eight.
     */
    mdi_arrow_all("\udb80\udc41"),

    mdi_arrow_bottom_left("\udb80\udc42"),

    mdi_arrow_bottom_left_bold_outline("\udb82\uddb7"),

    mdi_arrow_bottom_left_thick("\udb82\uddb8"),

    mdi_arrow_bottom_right("\udb80\udc43"),

    mdi_arrow_bottom_right_bold_outline("\udb82\uddb9"),

    mdi_arrow_bottom_right_thick("\udb82\uddba"),

    /**
     * The collapse and expand constants cover the same eight suffixes: none, _all, _down,
     * _horizontal, _left, _right, _up and _vertical. Replacing "collapse" with "expand" in name()
     * and passing the result to valueOf resolves for every one of the eight pairs, in both
     * directions.
     */
    mdi_arrow_collapse("\udb81\ude15"),

    mdi_arrow_collapse_all("\udb80\udc44"),

    mdi_arrow_collapse_down("\udb81\udf92"),

    mdi_arrow_collapse_horizontal("\udb82\udc4c"),

    mdi_arrow_collapse_left("\udb81\udf93"),

    mdi_arrow_collapse_right("\udb81\udf94"),

    mdi_arrow_collapse_up("\udb81\udf95"),

    mdi_arrow_collapse_vertical("\udb82\udc4d"),

    mdi_arrow_decision("\udb82\uddbb"),

    mdi_arrow_decision_auto("\udb82\uddbc"),

    mdi_arrow_decision_auto_outline("\udb82\uddbd"),

    mdi_arrow_decision_outline("\udb82\uddbe"),

    /**
     * _bold_hexagon_outline appears for down, left, right and up, but no plain _bold_hexagon
     * constant exists. A name assembled as "mdi_arrow_down_bold_hexagon" makes valueOf throw
     * IllegalArgumentException, while adding "_outline" to it succeeds.
     */
    mdi_arrow_down("\udb80\udc45"),

    mdi_arrow_down_bold("\udb81\udf2e"),

    mdi_arrow_down_bold_box("\udb81\udf2f"),

    mdi_arrow_down_bold_box_outline("\udb81\udf30"),

    mdi_arrow_down_bold_circle("\udb80\udc47"),

    mdi_arrow_down_bold_circle_outline("\udb80\udc48"),

    mdi_arrow_down_bold_hexagon_outline("\udb80\udc49"),

    mdi_arrow_down_bold_outline("\udb82\uddbf"),

    mdi_arrow_down_box("\udb81\udec0"),

    mdi_arrow_down_circle("\udb83\udcdb"),

    mdi_arrow_down_circle_outline("\udb83\udcdc"),

    mdi_arrow_down_drop_circle("\udb80\udc4a"),

    mdi_arrow_down_drop_circle_outline("\udb80\udc4b"),

    mdi_arrow_down_thick("\udb80\udc46"),

    mdi_arrow_expand("\udb81\ude16"),

    mdi_arrow_expand_all("\udb80\udc4c"),

    mdi_arrow_expand_down("\udb81\udf96"),

    mdi_arrow_expand_horizontal("\udb82\udc4e"),

    mdi_arrow_expand_left("\udb81\udf97"),

    mdi_arrow_expand_right("\udb81\udf98"),

    mdi_arrow_expand_up("\udb81\udf99"),

    mdi_arrow_expand_vertical("\udb82\udc4f"),

    mdi_arrow_horizontal_lock("\udb84\udd5b"),

    mdi_arrow_left("\udb80\udc4d"),

    mdi_arrow_left_bold("\udb81\udf31"),

    mdi_arrow_left_bold_box("\udb81\udf32"),

    mdi_arrow_left_bold_box_outline("\udb81\udf33"),

    mdi_arrow_left_bold_circle("\udb80\udc4f"),

    mdi_arrow_left_bold_circle_outline("\udb80\udc50"),

    mdi_arrow_left_bold_hexagon_outline("\udb80\udc51"),

    mdi_arrow_left_bold_outline("\udb82\uddc0"),

    mdi_arrow_left_box("\udb81\udec1"),

    mdi_arrow_left_circle("\udb83\udcdd"),

    mdi_arrow_left_circle_outline("\udb83\udcde"),

    mdi_arrow_left_drop_circle("\udb80\udc52"),

    mdi_arrow_left_drop_circle_outline("\udb80\udc53"),

    /**
     * The two-way arrows are left_right, up_down, top_left_bottom_right and top_right_bottom_left,
     * and each has a _bold form. Only left_right and up_down also have _bold_outline. Requesting
     * mdi_arrow_top_left_bottom_right_bold_outline by name therefore fails.
     */
    mdi_arrow_left_right("\udb83\ude73"),

    mdi_arrow_left_right_bold("\udb83\ude74"),

    mdi_arrow_left_right_bold_outline("\udb82\uddc1"),

    mdi_arrow_left_thick("\udb80\udc4e"),

    mdi_arrow_right("\udb80\udc54"),

    mdi_arrow_right_bold("\udb81\udf34"),

    mdi_arrow_right_bold_box("\udb81\udf35"),

    mdi_arrow_right_bold_box_outline("\udb81\udf36"),

    mdi_arrow_right_bold_circle("\udb80\udc56"),

    mdi_arrow_right_bold_circle_outline("\udb80\udc57"),

    mdi_arrow_right_bold_hexagon_outline("\udb80\udc58"),

    mdi_arrow_right_bold_outline("\udb82\uddc2"),

    mdi_arrow_right_box("\udb81\udec2"),

    mdi_arrow_right_circle("\udb83\udcdf"),

    mdi_arrow_right_circle_outline("\udb83\udce0"),

    mdi_arrow_right_drop_circle("\udb80\udc59"),

    mdi_arrow_right_drop_circle_outline("\udb80\udc5a"),

    mdi_arrow_right_thick("\udb80\udc55"),

    mdi_arrow_split_horizontal("\udb82\udd3b"),

    mdi_arrow_split_vertical("\udb82\udd3c"),

    mdi_arrow_top_left("\udb80\udc5b"),

    mdi_arrow_top_left_bold_outline("\udb82\uddc3"),

    mdi_arrow_top_left_bottom_right("\udb83\ude75"),

    mdi_arrow_top_left_bottom_right_bold("\udb83\ude76"),

    mdi_arrow_top_left_thick("\udb82\uddc4"),

    mdi_arrow_top_right("\udb80\udc5c"),

    mdi_arrow_top_right_bold_outline("\udb82\uddc5"),

    mdi_arrow_top_right_bottom_left("\udb83\ude77"),

    mdi_arrow_top_right_bottom_left_bold("\udb83\ude78"),

    mdi_arrow_top_right_thick("\udb82\uddc6"),

    mdi_arrow_up("\udb80\udc5d"),

    mdi_arrow_up_bold("\udb81\udf37"),

    mdi_arrow_up_bold_box("\udb81\udf38"),

    mdi_arrow_up_bold_box_outline("\udb81\udf39"),

    mdi_arrow_up_bold_circle("\udb80\udc5f"),

    mdi_arrow_up_bold_circle_outline("\udb80\udc60"),

    mdi_arrow_up_bold_hexagon_outline("\udb80\udc61"),

    mdi_arrow_up_bold_outline("\udb82\uddc7"),

    mdi_arrow_up_box("\udb81\udec3"),

    mdi_arrow_up_circle("\udb83\udce1"),

    mdi_arrow_up_circle_outline("\udb83\udce2"),

    mdi_arrow_up_down("\udb83\ude79"),

    mdi_arrow_up_down_bold("\udb83\ude7a"),

    mdi_arrow_up_down_bold_outline("\udb82\uddc8"),

    mdi_arrow_up_drop_circle("\udb80\udc62"),

    mdi_arrow_up_drop_circle_outline("\udb80\udc63"),

    mdi_arrow_up_thick("\udb80\udc5e"),

    mdi_arrow_vertical_lock("\udb84\udd5c"),

    /**
     * From here to mdi_clipboard_plus_outline nearly every constant ends in _plus or
     * _plus_outline. Stems such as bank, beaker and bell appear only in that form, so
     * valueOf("mdi_bank") throws while valueOf("mdi_bank_plus") succeeds. Code that appends
     * "_plus" to a base name cannot assume the base exists.
     */
    mdi_bank_plus("\udb83\uddb1"),

    mdi_beaker_plus("\udb84\ude2f"),

    mdi_beaker_plus_outline("\udb84\ude30"),

    mdi_bell_plus("\udb80\udc9d"),

    mdi_bell_plus_outline("\udb82\ude92"),

    mdi_book_plus("\udb81\udddb"),

    mdi_book_plus_multiple("\udb82\ude95"),

    mdi_book_plus_multiple_outline("\udb82\udede"),

    mdi_bookmark_plus("\udb80\udcc5"),

    mdi_bookmark_plus_outline("\udb80\udcc4"),

    mdi_bottle_tonic_plus("\udb84\udd30"),

    mdi_bottle_tonic_plus_outline("\udb84\udd31"),

    mdi_briefcase_plus("\udb82\ude2b"),

    mdi_briefcase_plus_outline("\udb83\udc40"),

    mdi_calendar_plus("\udb80\udcf3"),

    mdi_camera_plus("\udb83\udedb"),

    mdi_camera_plus_outline("\udb83\udedc"),

    mdi_card_plus("\udb84\uddff"),

    mdi_card_plus_outline("\udb84\ude00"),

    mdi_cart_plus("\udb80\udd12"),

    mdi_cash_plus("\udb84\ude61"),

    mdi_chat_plus("\udb85\udc0f"),

    mdi_chat_plus_outline("\udb85\udc12"),

    mdi_check_all("\udb80\udd2d"),

    mdi_checkerboard_plus("\udb84\ude01"),

    mdi_clipboard_plus("\udb81\udf51"),

    mdi_clipboard_plus_outline("\udb84\udf1f"),

    mdi_clover("\udb82\udc16"),

    mdi_coach_lamp("\udb84\udc20"),

    mdi_coat_rack("\udb84\udc9e"),

    /**
     * EnumSet.range(mdi_code_array, mdi_code_tags_check) holds seventeen constants. The constant
     * right after them begins with the letters "mdi_code" but has no underscore after them.
     * startsWith("mdi_code_") therefore excludes it, while startsWith("mdi_code") picks it up.
     */
    mdi_code_array("\udb80\udd68"),

    mdi_code_braces("\udb80\udd69"),

    mdi_code_braces_box("\udb84\udcd6"),

    mdi_code_brackets("\udb80\udd6a"),

    mdi_code_equal("\udb80\udd6b"),

    mdi_code_greater_than("\udb80\udd6c"),

    mdi_code_greater_than_or_equal("\udb80\udd6d"),

    mdi_code_json("\udb81\ude26"),

    mdi_code_less_than("\udb80\udd6e"),

    mdi_code_less_than_or_equal("\udb80\udd6f"),

    mdi_code_not_equal("\udb80\udd70"),

    mdi_code_not_equal_variant("\udb80\udd71"),

    mdi_code_parentheses("\udb80\udd72"),

    mdi_code_parentheses_box("\udb84\udcd7"),

    mdi_code_string("\udb80\udd73"),

    mdi_code_tags("\udb80\udd74"),

    mdi_code_tags_check("\udb81\ude94"),

    mdi_codepen("\udb80\udd75"),

    /**
     * The coffee run has _off, _off_outline, _outline, _to_go and _to_go_outline next to
     * mdi_coffee and mdi_coffee_maker. mdi_coffee_maker has no _outline partner, so a name-based
     * outline lookup from it throws.
     */
    mdi_coffee("\udb80\udd76"),

    mdi_coffee_maker("\udb84\udc9f"),

    mdi_coffee_off("\udb83\udfaa"),

    mdi_coffee_off_outline("\udb83\udfab"),

    mdi_coffee_outline("\udb81\udeca"),

    mdi_coffee_to_go("\udb80\udd77"),

    mdi_coffee_to_go_outline("\udb84\udf0e"),

    mdi_coffin("\udb82\udf7f"),

    /**
     * startsWith("mdi_cog") over values() matches fourteen constants: mdi_cog, the twelve mdi_cog_
     * variants and mdi_cogs. Only the twelve variants match startsWith("mdi_cog_"). mdi_cogs is a
     * separate constant with its own code, not a plural form that the enum derives from mdi_cog.
     */
    mdi_cog("\udb81\udc93"),

    mdi_cog_box("\udb81\udc94"),

    mdi_cog_clockwise("\udb84\udddd"),

    mdi_cog_counterclockwise("\udb84\uddde"),

    mdi_cog_off("\udb84\udfce"),

    mdi_cog_off_outline("\udb84\udfcf"),

    mdi_cog_outline("\udb82\udcbb"),

    mdi_cog_refresh("\udb85\udc5e"),

    mdi_cog_refresh_outline("\udb85\udc5f"),

    mdi_cog_sync("\udb85\udc60"),

    mdi_cog_sync_outline("\udb85\udc61"),

    mdi_cog_transfer("\udb84\udc5b"),

    mdi_cog_transfer_outline("\udb84\udc5c"),

    mdi_cogs("\udb82\udcd6"),

    mdi_collage("\udb81\ude40"),

    mdi_collapse_all("\udb82\udea6"),

    mdi_collapse_all_outline("\udb82\udea7"),

    mdi_color_helper("\udb80\udd79"),

    /**
     * mdi_comma and its _box, _box_outline, _circle and _circle_outline forms are declared with
     * _box before _box_outline. The ordinal of each outline form is therefore one above its filled
     * form within this run.
     */
    mdi_comma("\udb83\ude23"),

    mdi_comma_box("\udb83\ude2b"),

    mdi_comma_box_outline("\udb83\ude24"),

    mdi_comma_circle("\udb83\ude25"),

    mdi_comma_circle_outline("\udb83\ude26"),

    mdi_compare("\udb80\udd8a"),

    mdi_compare_horizontal("\udb85\udc92"),

    mdi_compare_vertical("\udb85\udc93"),

    mdi_compass("\udb80\udd8b"),

    mdi_compass_off("\udb82\udf80"),

    mdi_compass_off_outline("\udb82\udf81"),

    mdi_compass_outline("\udb80\udd8c"),

    mdi_compass_rose("\udb84\udf82"),

    mdi_concourse_ci("\udb84\udca0"),

    mdi_console("\udb80\udd8d"),

    mdi_console_line("\udb81\udfb7"),

    mdi_console_network("\udb82\udca9"),

    mdi_console_network_outline("\udb83\udc60"),

    mdi_consolidate("\udb84\udcd8"),

    mdi_contactless_payment("\udb83\udd6a"),

    mdi_contactless_payment_circle("\udb80\udf21"),

    mdi_contactless_payment_circle_outline("\udb81\udc08"),

    mdi_contacts("\udb81\udecb"),

    mdi_contacts_outline("\udb81\uddb8"),

    mdi_contain("\udb82\ude3e"),

    mdi_contain_end("\udb82\ude3f"),

    mdi_contain_start("\udb82\ude40"),

    /**
     * startsWith("mdi_content_save") selects fourteen constants. They are mdi_content_save and its
     * _alert, _all, _cog, _edit, _move and _settings forms, each with an _outline twin, plus
     * mdi_content_save_outline itself. The copy, cut, duplicate and paste constants before them
     * share only "mdi_content_".
     */
    mdi_content_copy("\udb80\udd8f"),

    mdi_content_cut("\udb80\udd90"),

    mdi_content_duplicate("\udb80\udd91"),

    mdi_content_paste("\udb80\udd92"),

    mdi_content_save("\udb80\udd93"),

    mdi_content_save_alert("\udb83\udf42"),

    mdi_content_save_alert_outline("\udb83\udf43"),

    mdi_content_save_all("\udb80\udd94"),

    mdi_content_save_all_outline("\udb83\udf44"),

    mdi_content_save_cog("\udb85\udc5b"),

    mdi_content_save_cog_outline("\udb85\udc5c"),

    mdi_content_save_edit("\udb83\udcfb"),

    mdi_content_save_edit_outline("\udb83\udcfc"),

    mdi_content_save_move("\udb83\ude27"),

    mdi_content_save_move_outline("\udb83\ude28"),

    mdi_content_save_outline("\udb82\udc18"),

    mdi_content_save_settings("\udb81\ude1b"),

    mdi_content_save_settings_outline("\udb82\udf2e"),

    mdi_contrast("\udb80\udd95"),

    mdi_contrast_box("\udb80\udd96"),

    mdi_contrast_circle("\udb80\udd97"),

    mdi_controller_classic("\udb82\udf82"),

    mdi_controller_classic_outline("\udb82\udf83"),

    mdi_cookie("\udb80\udd98"),

    mdi_coolant_temperature("\udb80\udfc8"),

    mdi_copyright("\udb81\udde6"),

    mdi_cordova("\udb82\udd58"),

    mdi_corn("\udb81\udfb8"),

    mdi_corn_off("\udb84\udfef"),

    mdi_cosine_wave("\udb85\udc79"),

    mdi_counter("\udb80\udd99"),

    mdi_cow("\udb80\udd9a"),

    /**
     * A Java identifier cannot begin with a digit, but digits may follow the prefix, as in
     * mdi_cpu_32_bit and mdi_cpu_64_bit. getName returns these names unchanged, and nothing in the
     * enum converts the digits into a number.
     */
    mdi_cpu_32_bit("\udb83\udedf"),

    mdi_cpu_64_bit("\udb83\udee0"),

    mdi_crane("\udb82\udc62"),

    mdi_creation("\udb81\ude74"),

    mdi_creative_commons("\udb83\udd6b"),

    /**
     * EnumSet.range(mdi_credit_card, mdi_credit_card_wireless_outline) covers twenty-eight
     * constants, every one starting with "mdi_credit_card". mdi_credit_card_wireless has three
     * forms after it (_off, _off_outline, _outline), so the range ends on an outline form rather
     * than on the base.
     */
    mdi_credit_card("\udb83\udfef"),

    mdi_credit_card_check("\udb84\udfd0"),

    mdi_credit_card_check_outline("\udb84\udfd1"),

    mdi_credit_card_clock("\udb83\udee1"),

    mdi_credit_card_clock_outline("\udb83\udee2"),

    mdi_credit_card_marker("\udb81\udea8"),

    mdi_credit_card_marker_outline("\udb83\uddbe"),

    mdi_credit_card_minus("\udb83\udfac"),

    mdi_credit_card_minus_outline("\udb83\udfad"),

    mdi_credit_card_multiple("\udb83\udff0"),

    mdi_credit_card_multiple_outline("\udb80\udd9c"),

    mdi_credit_card_off("\udb83\udff1"),

    mdi_credit_card_off_outline("\udb81\udde4"),

    mdi_credit_card_outline("\udb80\udd9b"),

    mdi_credit_card_plus("\udb83\udff2"),

    mdi_credit_card_plus_outline("\udb81\ude76"),

    mdi_credit_card_refund("\udb83\udff3"),

    mdi_credit_card_refund_outline("\udb82\udea8"),

    mdi_credit_card_remove("\udb83\udfae"),

    mdi_credit_card_remove_outline("\udb83\udfaf"),

    mdi_credit_card_scan("\udb83\udff4"),

    mdi_credit_card_scan_outline("\udb80\udd9d"),

    mdi_credit_card_settings("\udb83\udff5"),

    mdi_credit_card_settings_outline("\udb82\udcd7"),

    mdi_credit_card_wireless("\udb82\udc02"),

    mdi_credit_card_wireless_off("\udb81\udd7a"),

    mdi_credit_card_wireless_off_outline("\udb81\udd7b"),

    mdi_credit_card_wireless_outline("\udb83\udd6c"),

    mdi_cricket("\udb83\udd6d"),

    mdi_crop("\udb80\udd9e"),

    mdi_crop_free("\udb80\udd9f"),

    mdi_crop_landscape("\udb80\udda0"),

    mdi_crop_portrait("\udb80\udda1"),

    mdi_crop_rotate("\udb81\ude96"),

    mdi_crop_square("\udb80\udda2"),

    mdi_crosshairs("\udb80\udda3"),

    mdi_crosshairs_gps("\udb80\udda4"),

    mdi_crosshairs_off("\udb83\udf45"),

    mdi_crosshairs_question("\udb84\udd36"),

    mdi_crown("\udb80\udda5"),

    mdi_crown_outline("\udb84\uddd0"),

    mdi_cryengine("\udb82\udd59"),

    mdi_crystal_ball("\udb82\udf2f"),

    mdi_cube("\udb80\udda6"),

    mdi_cube_off("\udb85\udc1c"),

    mdi_cube_off_outline("\udb85\udc1d"),

    mdi_cube_outline("\udb80\udda7"),

    mdi_cube_scan("\udb82\udf84"),

    mdi_cube_send("\udb80\udda8"),

    mdi_cube_unfolded("\udb80\udda9"),

    mdi_cup("\udb80\uddaa"),

    mdi_cup_off("\udb81\udde5"),

    mdi_cup_off_outline("\udb84\udf7d"),

    mdi_cup_outline("\udb84\udf0f"),

    mdi_cup_water("\udb80\uddab"),

    mdi_cupboard("\udb83\udf46"),

    mdi_cupboard_outline("\udb83\udf47"),

    mdi_cupcake("\udb82\udd5a"),

    mdi_curling("\udb82\udc63"),

    /**
     * The currency constants are named by short lowercase codes after "mdi_currency_". Because
     * valueOf is case-sensitive, a lookup built as "mdi_currency_" + input must lowercase the
     * input first. For example, "mdi_currency_EUR" throws where "mdi_currency_eur" resolves.
     */
    mdi_currency_bdt("\udb82\udc64"),

    mdi_currency_brl("\udb82\udf85"),

    mdi_currency_btc("\udb80\uddac"),

    mdi_currency_cny("\udb81\udfba"),

    mdi_currency_eth("\udb81\udfbb"),

    mdi_currency_eur("\udb80\uddad"),

    mdi_currency_eur_off("\udb84\udf15"),

    mdi_currency_gbp("\udb80\uddae"),

    mdi_currency_ils("\udb83\udc61"),

    mdi_currency_inr("\udb80\uddaf"),

    mdi_currency_jpy("\udb81\udfbc"),

    mdi_currency_krw("\udb81\udfbd"),

    mdi_currency_kzt("\udb82\udc65"),

    mdi_currency_ngn("\udb80\uddb0"),

    mdi_currency_php("\udb82\udde6"),

    mdi_currency_rial("\udb83\ude9c"),

    mdi_currency_rub("\udb80\uddb1"),

    mdi_currency_sign("\udb81\udfbe"),

    mdi_currency_try("\udb80\uddb2"),

    mdi_currency_twd("\udb81\udfbf"),

    /**
     * mdi_currency_usd has _circle, _circle_outline and _off forms, and mdi_currency_eur has only
     * _off. Appending "_circle" to another currency name such as mdi_currency_gbp therefore makes
     * valueOf throw.
     */
    mdi_currency_usd("\udb80\uddc1"),

    mdi_currency_usd_circle("\udb84\udd6b"),

    mdi_currency_usd_circle_outline("\udb80\udd78"),

    mdi_currency_usd_off("\udb81\ude7a"),

    mdi_current_ac("\udb85\udc80"),

    mdi_current_dc("\udb82\udd5c"),

    mdi_cursor_default("\udb80\uddc0"),

    mdi_cursor_default_click("\udb83\udcfd"),

    mdi_cursor_default_click_outline("\udb83\udcfe"),

    mdi_cursor_default_gesture("\udb84\udd27"),

    mdi_cursor_default_gesture_outline("\udb84\udd28"),

    mdi_cursor_default_outline("\udb80\uddbf"),

    mdi_cursor_move("\udb80\uddbe"),

    mdi_cursor_pointer("\udb80\uddbd"),

    mdi_cursor_text("\udb81\udde7"),

    /**
     * The database constants are the base plus thirteen _ variants: check, edit, export, import,
     * lock, marker, minus, plus, refresh, remove, search, settings and sync. None of them has an
     * _outline partner, so an outline lookup from any database constant throws.
     */
    mdi_database("\udb80\uddbc"),

    mdi_database_check("\udb82\udea9"),

    mdi_database_edit("\udb82\udf86"),

    mdi_database_export("\udb82\udd5e"),

    mdi_database_import("\udb82\udd5d"),

    mdi_database_lock("\udb82\udeaa"),

    mdi_database_marker("\udb84\udef6"),

    mdi_database_minus("\udb80\uddbb"),

    mdi_database_plus("\udb80\uddba"),

    mdi_database_refresh("\udb81\uddc2"),

    mdi_database_remove("\udb83\udd00"),

    mdi_database_search("\udb82\udc66"),

    mdi_database_settings("\udb83\udd01"),

    mdi_database_sync("\udb83\udcff"),

    mdi_death_star("\udb82\udcd8"),

    mdi_death_star_variant("\udb82\udcd9"),

    mdi_deathly_hallows("\udb82\udf87"),

    mdi_debian("\udb82\udcda"),

    mdi_debug_step_into("\udb80\uddb9"),

    mdi_debug_step_out("\udb80\uddb8"),

    mdi_debug_step_over("\udb80\uddb7"),

    mdi_decagram("\udb81\udf6c"),

    mdi_decagram_outline("\udb81\udf6d"),

    mdi_decimal("\udb84\udca1"),

    mdi_decimal_comma("\udb84\udca2"),

    mdi_decimal_comma_decrease("\udb84\udca3"),

    mdi_decimal_comma_increase("\udb84\udca4"),

    mdi_decimal_decrease("\udb80\uddb6"),

    mdi_decimal_increase("\udb80\uddb5"),

    /**
     * The delete run mixes action variants and outline twins. mdi_delete_outline sits after
     * mdi_delete_off_outline and not beside mdi_delete, so pairing a base with its outline by
     * adjacent ordinals would pair mdi_delete with mdi_delete_alert instead.
     */
    mdi_delete("\udb80\uddb4"),

    mdi_delete_alert("\udb84\udca5"),

    mdi_delete_alert_outline("\udb84\udca6"),

    mdi_delete_circle("\udb81\ude83"),

    mdi_delete_circle_outline("\udb82\udf88"),

    mdi_delete_empty("\udb81\udecc"),

    mdi_delete_empty_outline("\udb83\ude9d"),

    mdi_delete_forever("\udb81\udde8"),

    mdi_delete_forever_outline("\udb82\udf89"),

    mdi_delete_off("\udb84\udca7"),

    mdi_delete_off_outline("\udb84\udca8"),

    mdi_delete_outline("\udb82\udde7"),

    mdi_delete_restore("\udb82\udc19"),

    mdi_delete_sweep("\udb81\udde9"),

    mdi_delete_sweep_outline("\udb83\udc62"),

    mdi_delete_variant("\udb80\uddb3"),

    mdi_delta("\udb80\uddc2"),

    mdi_desk("\udb84\ude39"),

    mdi_desk_lamp("\udb82\udd5f"),

    mdi_deskphone("\udb80\uddc3"),

    mdi_desktop_classic("\udb81\udfc0"),

    mdi_desktop_mac("\udb80\uddc4"),

    mdi_desktop_mac_dashboard("\udb82\udde8"),

    mdi_desktop_tower("\udb80\uddc5"),

    mdi_desktop_tower_monitor("\udb82\udeab"),

    mdi_details("\udb80\uddc6"),

    mdi_dev_to("\udb83\udd6e"),

    mdi_developer_board("\udb81\ude97"),

    mdi_deviantart("\udb80\uddc7"),

    mdi_devices("\udb83\udfb0"),

    mdi_diabetes("\udb84\udd26"),

    mdi_dialpad("\udb81\ude1c"),

    mdi_diameter("\udb83\udc63"),

    mdi_diameter_outline("\udb83\udc64"),

    mdi_diameter_variant("\udb83\udc65"),

    mdi_diamond("\udb82\udf8a"),

    mdi_diamond_outline("\udb82\udf8b"),

    mdi_diamond_stone("\udb80\uddc8"),

    /**
     * The six-sided dice constants alternate base and outline. EnumSet.range(mdi_dice_1,
     * mdi_dice_6) therefore returns eleven constants: one to six plus the five outline forms
     * between them. Selecting only the filled faces needs a filter on the name, not a plain range.
     */
    mdi_dice_1("\udb80\uddca"),

    mdi_dice_1_outline("\udb84\udd4a"),

    mdi_dice_2("\udb80\uddcb"),

    mdi_dice_2_outline("\udb84\udd4b"),

    mdi_dice_3("\udb80\uddcc"),

    mdi_dice_3_outline("\udb84\udd4c"),

    mdi_dice_4("\udb80\uddcd"),

    mdi_dice_4_outline("\udb84\udd4d"),

    mdi_dice_5("\udb80\uddce"),

    mdi_dice_5_outline("\udb84\udd4e"),

    mdi_dice_6("\udb80\uddcf"),

    mdi_dice_6_outline("\udb84\udd4f"),

    /**
     * The polyhedral constants are declared in the order d10, d12, d20, d4, d6, d8.
     * mdi_dice_d10.compareTo(mdi_dice_d4) is therefore negative, and sorting by natural order
     * gives this text order, not the numeric size of the dice.
     */
    mdi_dice_d10("\udb84\udd53"),

    mdi_dice_d10_outline("\udb81\udf6f"),

    mdi_dice_d12("\udb84\udd54"),

    mdi_dice_d12_outline("\udb82\udc67"),

    mdi_dice_d20("\udb84\udd55"),

    mdi_dice_d20_outline("\udb81\uddea"),

    mdi_dice_d4("\udb84\udd50"),

    mdi_dice_d4_outline("\udb81\uddeb"),

    mdi_dice_d6("\udb84\udd51"),

    mdi_dice_d6_outline("\udb81\udded"),

    mdi_dice_d8("\udb84\udd52"),

    mdi_dice_d8_outline("\udb81\uddec"),

    mdi_dice_multiple("\udb81\udf6e"),

    mdi_dice_multiple_outline("\udb84\udd56"),

    mdi_digital_ocean("\udb84\ude37"),

    mdi_dip_switch("\udb81\udfc1"),

    mdi_directions("\udb80\uddd0"),

    mdi_directions_fork("\udb81\ude41"),

    mdi_disc("\udb81\uddee"),

    mdi_disc_alert("\udb80\uddd1"),

    mdi_disc_player("\udb82\udd60"),

    mdi_discord("\udb81\ude6f"),

    mdi_dishwasher("\udb82\udeac"),

    mdi_dishwasher_alert("\udb84\uddb8"),

    mdi_dishwasher_off("\udb84\uddb9"),

    mdi_disqus("\udb80\uddd2"),

    /**
     * As with the align constants, the six distribute constants are declared center, left, right
     * and then bottom, center, top. Their ordinals keep that order and do not follow screen
     * position.
     */
    mdi_distribute_horizontal_center("\udb84\uddc9"),

    mdi_distribute_horizontal_left("\udb84\uddc8"),

    mdi_distribute_horizontal_right("\udb84\uddca"),

    mdi_distribute_vertical_bottom("\udb84\uddcb"),

    mdi_distribute_vertical_center("\udb84\uddcc"),

    mdi_distribute_vertical_top("\udb84\uddcd"),

    mdi_diving_flippers("\udb83\uddbf"),

    mdi_diving_helmet("\udb83\uddc0"),

    mdi_diving_scuba("\udb83\uddc1"),

    mdi_diving_scuba_flag("\udb83\uddc2"),

    mdi_diving_scuba_tank("\udb83\uddc3"),

    mdi_diving_scuba_tank_multiple("\udb83\uddc4"),

    mdi_diving_snorkel("\udb83\uddc5"),

    mdi_division("\udb80\uddd4"),

    mdi_division_box("\udb80\uddd5"),

    mdi_dlna("\udb82\ude41"),

    mdi_dna("\udb81\ude84"),

    mdi_dns("\udb80\uddd6"),

    mdi_dns_outline("\udb82\udf8c"),

    mdi_do_not_disturb("\udb81\ude98"),

    mdi_do_not_disturb_off("\udb81\ude99"),

    mdi_dock_bottom("\udb84\udca9"),

    mdi_dock_left("\udb84\udcaa"),

    mdi_dock_right("\udb84\udcab"),

    mdi_dock_window("\udb84\udcac"),

    mdi_docker("\udb82\udc68"),

    mdi_doctor("\udb82\ude42"),

    mdi_dog("\udb82\ude43"),

    mdi_dog_service("\udb82\udead"),

    mdi_dog_side("\udb82\ude44"),

    mdi_dolby("\udb81\udeb3"),

    mdi_dolly("\udb83\ude9e"),

    mdi_domain("\udb80\uddd7"),

    mdi_domain_off("\udb83\udd6f"),

    mdi_domain_plus("\udb84\udcad"),

    mdi_domain_remove("\udb84\udcae"),

    mdi_dome_light("\udb85\udc1e"),

    mdi_domino_mask("\udb84\udc23"),

    mdi_donkey("\udb81\udfc2"),

    mdi_door("\udb82\udc1a"),

    mdi_door_closed("\udb82\udc1b"),

    mdi_door_closed_lock("\udb84\udcaf"),

    mdi_door_open("\udb82\udc1c"),

    mdi_doorbell("\udb84\udee6"),

    mdi_doorbell_video("\udb82\udc69"),

    mdi_dot_net("\udb82\udeae"),

    /**
     * The dots constants come in horizontal and vertical forms, each with _circle and
     * _circle_outline. Swapping "horizontal" for "vertical" in name() resolves for all three
     * pairs.
     */
    mdi_dots_horizontal("\udb80\uddd8"),

    mdi_dots_horizontal_circle("\udb81\udfc3"),

    mdi_dots_horizontal_circle_outline("\udb82\udf8d"),

    mdi_dots_vertical("\udb80\uddd9"),

    mdi_dots_vertical_circle("\udb81\udfc4"),

    mdi_dots_vertical_circle_outline("\udb82\udf8e"),

    mdi_douban("\udb81\ude9a"),

    /**
     * The download constants have _box, _box_outline, _circle and _circle_outline, which the
     * upload constants lack. Replacing "download" with "upload" in a name thus fails for those
     * four, but resolves for _lock, _lock_outline, _multiple, _network, _network_outline, _off,
     * _off_outline and _outline.
     */
    mdi_download("\udb80\uddda"),

    mdi_download_box("\udb85\udc62"),

    mdi_download_box_outline("\udb85\udc63"),

    mdi_download_circle("\udb85\udc64"),

    mdi_download_circle_outline("\udb85\udc65"),

    mdi_download_lock("\udb84\udf20"),

    mdi_download_lock_outline("\udb84\udf21"),

    mdi_download_multiple("\udb82\udde9"),

    mdi_download_network("\udb81\udef4"),

    mdi_download_network_outline("\udb83\udc66"),

    mdi_download_off("\udb84\udcb0"),

    mdi_download_off_outline("\udb84\udcb1"),

    mdi_download_outline("\udb82\udf8f"),

    mdi_drag("\udb80\udddb"),

    mdi_drag_horizontal("\udb80\udddc"),

    mdi_drag_horizontal_variant("\udb84\udef0"),

    mdi_drag_variant("\udb82\udf90"),

    mdi_drag_vertical("\udb80\udddd"),

    mdi_drag_vertical_variant("\udb84\udef1"),

    mdi_drama_masks("\udb83\udd02"),

    mdi_draw("\udb83\udf49"),

    mdi_drawing("\udb80\uddde"),

    mdi_drawing_box("\udb80\udddf"),

    mdi_dresser("\udb83\udf4a"),

    mdi_dresser_outline("\udb83\udf4b"),

    mdi_drone("\udb80\udde2"),

    mdi_dropbox("\udb80\udde3"),

    mdi_drupal("\udb80\udde4"),

    mdi_duck("\udb80\udde5"),

    mdi_dumbbell("\udb80\udde6"),

    mdi_dump_truck("\udb83\udc67"),

    mdi_ear_hearing("\udb81\udfc5"),

    mdi_ear_hearing_off("\udb82\ude45"),

    /**
     * The earth constants have _minus, _plus and _remove both directly and under _box.
     * mdi_earth_box_minus and mdi_earth_minus are unrelated entries with their own codes, and
     * neither is derived from the other.
     */
    mdi_earth("\udb80\udde7"),

    mdi_earth_arrow_right("\udb84\udf11"),

    mdi_earth_box("\udb81\udecd"),

    mdi_earth_box_minus("\udb85\udc07"),

    mdi_earth_box_off("\udb81\udece"),

    mdi_earth_box_plus("\udb85\udc06"),

    mdi_earth_box_remove("\udb85\udc08"),

    mdi_earth_minus("\udb85\udc04"),

    mdi_earth_off("\udb80\udde8"),

    mdi_earth_plus("\udb85\udc03"),

    mdi_earth_remove("\udb85\udc05"),

    mdi_egg("\udb82\udeaf"),

    mdi_egg_easter("\udb82\udeb0"),

    mdi_egg_off("\udb84\udff0"),

    mdi_egg_off_outline("\udb84\udff1"),

    mdi_egg_outline("\udb84\udff2"),

    mdi_eight_track("\udb82\uddea"),

    mdi_eject("\udb80\uddea"),

    mdi_eject_outline("\udb82\udf91"),

    mdi_electric_switch("\udb83\ude9f"),

    mdi_electric_switch_closed("\udb84\udcd9"),

    mdi_electron_framework("\udb84\udc24"),

    mdi_elephant("\udb81\udfc6"),

    mdi_elevation_decline("\udb80\uddeb"),

    mdi_elevation_rise("\udb80\uddec"),

    mdi_elevator("\udb80\udded"),

    mdi_elevator_down("\udb84\udec2"),

    mdi_elevator_passenger("\udb84\udf81"),

    mdi_elevator_up("\udb84\udec1"),

    mdi_ellipse("\udb83\udea0"),

    mdi_ellipse_outline("\udb83\udea1"),

    /**
     * Thirty-three constants begin with "mdi_email". Because declaration order is fixed, an
     * EnumMap keyed by them iterates in exactly this order, whatever order its entries were
     * inserted in.
     */
    mdi_email("\udb80\uddee"),

    mdi_email_alert("\udb81\udecf"),

    mdi_email_alert_outline("\udb83\udd42"),

    mdi_email_box("\udb83\udd03"),

    mdi_email_check("\udb82\udeb1"),

    mdi_email_check_outline("\udb82\udeb2"),

    mdi_email_edit("\udb83\udee3"),

    mdi_email_edit_outline("\udb83\udee4"),

    mdi_email_lock("\udb80\uddf1"),

    mdi_email_mark_as_unread("\udb82\udf92"),

    mdi_email_minus("\udb83\udee5"),

    mdi_email_minus_outline("\udb83\udee6"),

    mdi_email_multiple("\udb83\udee7"),

    mdi_email_multiple_outline("\udb83\udee8"),

    mdi_email_newsletter("\udb83\udfb1"),

    mdi_email_off("\udb84\udfe3"),

    mdi_email_off_outline("\udb84\udfe4"),

    mdi_email_open("\udb80\uddef"),

    mdi_email_open_multiple("\udb83\udee9"),

    mdi_email_open_multiple_outline("\udb83\udeea"),

    mdi_email_open_outline("\udb81\uddef"),

    mdi_email_outline("\udb80\uddf0"),

    mdi_email_plus("\udb82\uddeb"),

    mdi_email_plus_outline("\udb82\uddec"),

    mdi_email_receive("\udb84\udcda"),

    mdi_email_receive_outline("\udb84\udcdb"),

    mdi_email_search("\udb82\udd61"),

    mdi_email_search_outline("\udb82\udd62"),

    mdi_email_send("\udb84\udcdc"),

    mdi_email_send_outline("\udb84\udcdd"),

    mdi_email_sync("\udb84\udec7"),

    mdi_email_sync_outline("\udb84\udec8"),

    mdi_email_variant("\udb81\uddf0"),

    mdi_ember("\udb82\udf30"),

    mdi_emby("\udb81\udeb4"),

    /**
     * mdi_emoticon_outline sits between mdi_emoticon_neutral_outline and mdi_emoticon_poop, not
     * next to mdi_emoticon. Pairing each base with the constant at ordinal + 1 would therefore
     * pair mdi_emoticon with mdi_emoticon_angry. Only a lookup by name finds the right partner.
     */
    mdi_emoticon("\udb83\udc68"),

    mdi_emoticon_angry("\udb83\udc69"),

    mdi_emoticon_angry_outline("\udb83\udc6a"),

    mdi_emoticon_confused("\udb84\udcde"),

    mdi_emoticon_confused_outline("\udb84\udcdf"),

    mdi_emoticon_cool("\udb83\udc6b"),

    mdi_emoticon_cool_outline("\udb80\uddf3"),

    mdi_emoticon_cry("\udb83\udc6c"),

    mdi_emoticon_cry_outline("\udb83\udc6d"),

    mdi_emoticon_dead("\udb83\udc6e"),

    mdi_emoticon_dead_outline("\udb81\ude9b"),

    mdi_emoticon_devil("\udb83\udc6f"),

    mdi_emoticon_devil_outline("\udb80\uddf4"),

    mdi_emoticon_excited("\udb83\udc70"),

    mdi_emoticon_excited_outline("\udb81\ude9c"),

    mdi_emoticon_frown("\udb83\udf4c"),

    mdi_emoticon_frown_outline("\udb83\udf4d"),

    mdi_emoticon_happy("\udb83\udc71"),

    mdi_emoticon_happy_outline("\udb80\uddf5"),

    mdi_emoticon_kiss("\udb83\udc72"),

    mdi_emoticon_kiss_outline("\udb83\udc73"),

    mdi_emoticon_lol("\udb84\ude14"),

    mdi_emoticon_lol_outline("\udb84\ude15"),

    mdi_emoticon_neutral("\udb83\udc74"),

    mdi_emoticon_neutral_outline("\udb80\uddf6"),

    mdi_emoticon_outline("\udb80\uddf2"),

    mdi_emoticon_poop("\udb80\uddf7"),

    mdi_emoticon_poop_outline("\udb83\udc75"),

    mdi_emoticon_sad("\udb83\udc76"),

    mdi_emoticon_sad_outline("\udb80\uddf8"),

    mdi_emoticon_tongue("\udb80\uddf9"),

    mdi_emoticon_tongue_outline("\udb83\udc77"),

    mdi_emoticon_wink("\udb83\udc78"),

    mdi_emoticon_wink_outline("\udb83\udc79"),

    /**
     * Each engine constant except the base has at most one _outline partner. mdi_engine pairs with
     * mdi_engine_outline, and mdi_engine_off pairs with mdi_engine_off_outline.
     */
    mdi_engine("\udb80\uddfa"),

    mdi_engine_off("\udb82\ude46"),

    mdi_engine_off_outline("\udb82\ude47"),

    mdi_engine_outline("\udb80\uddfb"),

    mdi_epsilon("\udb84\udce0"),

    mdi_equal("\udb80\uddfc"),

    mdi_equal_box("\udb80\uddfd"),

    mdi_equalizer("\udb83\udea2"),

    mdi_equalizer_outline("\udb83\udea3"),

    mdi_eraser("\udb80\uddfe"),

    mdi_eraser_variant("\udb81\ude42"),

    mdi_escalator("\udb80\uddff"),

    mdi_escalator_box("\udb84\udf99"),

    mdi_escalator_down("\udb84\udec0"),

    mdi_escalator_up("\udb84\udebf"),

    mdi_eslint("\udb83\udc7a"),

    mdi_et("\udb82\udeb3"),

    mdi_ethereum("\udb82\udc6a"),

    mdi_ethernet("\udb80\ude00"),

    mdi_ethernet_cable("\udb80\ude01"),

    mdi_ethernet_cable_off("\udb80\ude02"),

    mdi_ev_station("\udb81\uddf1"),

    mdi_evernote("\udb80\ude04"),

    mdi_excavator("\udb84\udc25"),

    mdi_exclamation("\udb80\ude05"),

    mdi_exclamation_thick("\udb84\ude38"),

    mdi_exit_run("\udb82\ude48"),

    mdi_exit_to_app("\udb80\ude06"),

    mdi_expand_all("\udb82\udeb4"),

    mdi_expand_all_outline("\udb82\udeb5"),

    mdi_expansion_card("\udb82\udcae"),

    mdi_expansion_card_variant("\udb83\udfb2"),

    mdi_exponent("\udb82\udd63"),

    mdi_exponent_box("\udb82\udd64"),

    mdi_export("\udb80\ude07"),

    mdi_export_variant("\udb82\udf93"),

    /**
     * The eye constants are mdi_eye and its _check, _circle, _minus, _off, _plus and _settings
     * forms, each with an _outline twin, plus mdi_eye_outline. The eyedropper constants that
     * follow also start with "mdi_eye". startsWith("mdi_eye_") excludes them, while
     * startsWith("mdi_eye") does not.
     */
    mdi_eye("\udb80\ude08"),

    mdi_eye_check("\udb83\udd04"),

    mdi_eye_check_outline("\udb83\udd05"),

    mdi_eye_circle("\udb82\udf94"),

    mdi_eye_circle_outline("\udb82\udf95"),

    mdi_eye_minus("\udb84\udc26"),

    mdi_eye_minus_outline("\udb84\udc27"),

    mdi_eye_off("\udb80\ude09"),

    mdi_eye_off_outline("\udb81\uded1"),

    mdi_eye_outline("\udb81\uded0"),

    mdi_eye_plus("\udb82\udc6b"),

    mdi_eye_plus_outline("\udb82\udc6c"),

    mdi_eye_settings("\udb82\udc6d"),

    mdi_eye_settings_outline("\udb82\udc6e"),

    mdi_eyedropper("\udb80\ude0a"),

    mdi_eyedropper_minus("\udb84\udfdd"),

    mdi_eyedropper_off("\udb84\udfdf"),

    mdi_eyedropper_plus("\udb84\udfdc"),

    mdi_eyedropper_remove("\udb84\udfde"),

    mdi_eyedropper_variant("\udb80\ude0b"),

    mdi_face("\udb81\ude43"),

    mdi_face_agent("\udb83\udd70"),

    mdi_face_outline("\udb82\udf96"),

    mdi_face_profile("\udb81\ude44"),

    mdi_face_profile_woman("\udb84\udc76"),

    mdi_face_recognition("\udb83\udc7b"),

    mdi_face_woman("\udb84\udc77"),

    mdi_face_woman_outline("\udb84\udc78"),

    mdi_facebook("\udb80\ude0c"),

    mdi_facebook_messenger("\udb80\ude0e"),

    mdi_facebook_workplace("\udb82\udf31"),

    mdi_factory("\udb80\ude0f"),

    /**
     * The fan speed constants are numbered 1, 2 and 3 in name and declaration. The offset from
     * mdi_fan_speed_1's ordinal is therefore the speed minus one: speed 3 is two places after
     * speed 1.
     */
    mdi_fan("\udb80\ude10"),

    mdi_fan_alert("\udb85\udc6c"),

    mdi_fan_chevron_down("\udb85\udc6d"),

    mdi_fan_chevron_up("\udb85\udc6e"),

    mdi_fan_minus("\udb85\udc70"),

    mdi_fan_off("\udb82\udc1d"),

    mdi_fan_plus("\udb85\udc6f"),

    mdi_fan_remove("\udb85\udc71"),

    mdi_fan_speed_1("\udb85\udc72"),

    mdi_fan_speed_2("\udb85\udc73"),

    mdi_fan_speed_3("\udb85\udc74"),

    /**
     * The fast_forward constants are declared 10, 30, 5. Ordinal order thus puts
     * mdi_fast_forward_5 after mdi_fast_forward_30, and code that orders them by the number in the
     * name must parse it instead of relying on compareTo.
     */
    mdi_fast_forward("\udb80\ude11"),

    mdi_fast_forward_10("\udb83\udd71"),

    mdi_fast_forward_30("\udb83\udd06"),

    mdi_fast_forward_5("\udb84\uddf8"),

    mdi_fast_forward_outline("\udb81\uded2"),

    mdi_fax("\udb80\ude12"),

    mdi_feather("\udb81\uded3"),

    mdi_feature_search("\udb82\ude49"),

    mdi_feature_search_outline("\udb82\ude4a"),

    mdi_fedora("\udb82\udcdb"),

    mdi_fencing("\udb85\udcc1"),

    mdi_ferris_wheel("\udb83\udea4"),

    mdi_ferry("\udb80\ude13"),

    /**
     * EnumSet.range(mdi_file, mdi_file_word_outline) covers one hundred and eighteen constants.
     * The filmstrip and filter constants right after them do not start with "mdi_file", so a
     * startsWith("mdi_file") filter and that range select the same set here.
     */
    mdi_file("\udb80\ude14"),

    mdi_file_account("\udb81\udf3b"),

    mdi_file_account_outline("\udb84\udc28"),

    mdi_file_alert("\udb82\ude4b"),

    mdi_file_alert_outline("\udb82\ude4c"),

    mdi_file_cabinet("\udb82\udeb6"),

    mdi_file_cad("\udb83\udeeb"),

    mdi_file_cad_box("\udb83\udeec"),

    mdi_file_cancel("\udb83\uddc6"),

    mdi_file_cancel_outline("\udb83\uddc7"),

    mdi_file_certificate("\udb84\udd86"),

    mdi_file_certificate_outline("\udb84\udd87"),

    mdi_file_chart("\udb80\ude15"),

    mdi_file_chart_outline("\udb84\udc29"),

    mdi_file_check("\udb80\ude16"),

    mdi_file_check_outline("\udb83\ude29"),

    mdi_file_clock("\udb84\udee1"),

    mdi_file_clock_outline("\udb84\udee2"),

    mdi_file_cloud("\udb80\ude17"),

    mdi_file_cloud_outline("\udb84\udc2a"),

    mdi_file_code("\udb80\ude2e"),

    mdi_file_code_outline("\udb84\udc2b"),

    mdi_file_cog("\udb84\udc7b"),

    mdi_file_cog_outline("\udb84\udc7c"),

    mdi_file_compare("\udb82\udcaa"),

    mdi_file_delimited("\udb80\ude18"),

    mdi_file_delimited_outline("\udb83\udea5"),

    mdi_file_document("\udb80\ude19"),

    mdi_file_document_edit("\udb83\uddc8"),

    mdi_file_document_edit_outline("\udb83\uddc9"),

    mdi_file_document_outline("\udb82\uddee"),

    mdi_file_download("\udb82\udd65"),

    mdi_file_download_outline("\udb82\udd66"),

    mdi_file_edit("\udb84\udde7"),

    mdi_file_edit_outline("\udb84\udde8"),

    mdi_file_excel("\udb80\ude1b"),

    mdi_file_excel_box("\udb80\ude1c"),

    mdi_file_excel_box_outline("\udb84\udc2c"),

    mdi_file_excel_outline("\udb84\udc2d"),

    mdi_file_export("\udb80\ude1d"),

    mdi_file_export_outline("\udb84\udc2e"),

    mdi_file_eye("\udb83\uddca"),

    mdi_file_eye_outline("\udb83\uddcb"),

    mdi_file_find("\udb80\ude1e"),

    mdi_file_find_outline("\udb82\udf97"),

    mdi_file_hidden("\udb81\ude13"),

    mdi_file_image("\udb80\ude1f"),

    mdi_file_image_outline("\udb83\udeb0"),

    mdi_file_import("\udb80\ude20"),

    mdi_file_import_outline("\udb84\udc2f"),

    mdi_file_key("\udb84\udd84"),

    mdi_file_key_outline("\udb84\udd85"),

    mdi_file_link("\udb84\udd77"),

    mdi_file_link_outline("\udb84\udd78"),

    mdi_file_lock("\udb80\ude21"),

    mdi_file_lock_outline("\udb84\udc30"),

    mdi_file_move("\udb82\udeb9"),

    mdi_file_move_outline("\udb84\udc31"),

    mdi_file_multiple("\udb80\ude22"),

    mdi_file_multiple_outline("\udb84\udc32"),

    mdi_file_music("\udb80\ude23"),

    mdi_file_music_outline("\udb83\ude2a"),

    mdi_file_outline("\udb80\ude24"),

    /**
     * mdi_file_pdf has four forms: the base, _box, _box_outline and _outline. The box outline is
     * named _box_outline, not _outline_box, so valueOf("mdi_file_pdf_outline_box") throws.
     */
    mdi_file_pdf("\udb80\ude25"),

    mdi_file_pdf_box("\udb80\ude26"),

    mdi_file_pdf_box_outline("\udb83\udfb3"),

    mdi_file_pdf_outline("\udb83\ude2d"),

    mdi_file_percent("\udb82\udc1e"),

    mdi_file_percent_outline("\udb84\udc33"),

    mdi_file_phone("\udb84\udd79"),

    mdi_file_phone_outline("\udb84\udd7a"),

    mdi_file_plus("\udb81\udf52"),

    mdi_file_plus_outline("\udb83\udeed"),

    mdi_file_powerpoint("\udb80\ude27"),

    mdi_file_powerpoint_box("\udb80\ude28"),

    mdi_file_powerpoint_box_outline("\udb84\udc34"),

    mdi_file_powerpoint_outline("\udb84\udc35"),

    mdi_file_presentation_box("\udb80\ude29"),

    mdi_file_question("\udb82\udc6f"),

    mdi_file_question_outline("\udb84\udc36"),

    mdi_file_refresh("\udb82\udd18"),

    mdi_file_refresh_outline("\udb81\udd41"),

    mdi_file_remove("\udb82\udf98"),

    mdi_file_remove_outline("\udb84\udc37"),

    mdi_file_replace("\udb82\udf32"),

    mdi_file_replace_outline("\udb82\udf33"),

    mdi_file_restore("\udb81\ude70"),

    mdi_file_restore_outline("\udb84\udc38"),

    mdi_file_search("\udb83\udc7c"),

    mdi_file_search_outline("\udb83\udc7d"),

    mdi_file_send("\udb80\ude2a"),

    mdi_file_send_outline("\udb84\udc39"),

    mdi_file_settings("\udb84\udc79"),

    mdi_file_settings_outline("\udb84\udc7a"),

    mdi_file_star("\udb84\udc3a"),

    mdi_file_star_outline("\udb84\udc3b"),

    mdi_file_swap("\udb83\udfb4"),

    mdi_file_swap_outline("\udb83\udfb5"),

    mdi_file_sync("\udb84\ude16"),

    mdi_file_sync_outline("\udb84\ude17"),

    mdi_file_table("\udb83\udc7e"),

    mdi_file_table_box("\udb84\udce1"),

    mdi_file_table_box_multiple("\udb84\udce2"),

    mdi_file_table_box_multiple_outline("\udb84\udce3"),

    mdi_file_table_box_outline("\udb84\udce4"),

    mdi_file_table_outline("\udb83\udc7f"),

    mdi_file_tree("\udb81\ude45"),

    mdi_file_tree_outline("\udb84\udfd2"),

    mdi_file_undo("\udb82\udcdc"),

    mdi_file_undo_outline("\udb84\udc3c"),

    mdi_file_upload("\udb82\ude4d"),

    mdi_file_upload_outline("\udb82\ude4e"),

    mdi_file_video("\udb80\ude2b"),

    mdi_file_video_outline("\udb83\ude2c"),

    mdi_file_word("\udb80\ude2c"),

    mdi_file_word_box("\udb80\ude2d"),

    mdi_file_word_box_outline("\udb84\udc3d"),

    mdi_file_word_outline("\udb84\udc3e"),

    mdi_film("\udb80\ude2f"),

    mdi_filmstrip("\udb80\ude30"),

    mdi_filmstrip_box("\udb80\udf32"),

    mdi_filmstrip_box_multiple("\udb83\udd18"),

    mdi_filmstrip_off("\udb80\ude31"),

    /**
     * Each filter constant (_menu, _minus, _plus, _remove) has an _outline twin, but the _variant
     * group (_variant, _variant_minus, _variant_plus, _variant_remove) has none. Appending
     * "_outline" to any _variant name therefore fails.
     */
    mdi_filter("\udb80\ude32"),

    mdi_filter_menu("\udb84\udce5"),

    mdi_filter_menu_outline("\udb84\udce6"),

    mdi_filter_minus("\udb83\udeee"),

    mdi_filter_minus_outline("\udb83\udeef"),

    mdi_filter_outline("\udb80\ude33"),

    mdi_filter_plus("\udb83\udef0"),

    mdi_filter_plus_outline("\udb83\udef1"),

    mdi_filter_remove("\udb80\ude34"),

    mdi_filter_remove_outline("\udb80\ude35"),

    mdi_filter_variant("\udb80\ude36"),

    mdi_filter_variant_minus("\udb84\udd12"),

    mdi_filter_variant_plus("\udb84\udd13"),

    mdi_filter_variant_remove("\udb84\udc3f"),

    mdi_finance("\udb82\udc1f"),

    mdi_find_replace("\udb81\uded4"),

    mdi_fingerprint("\udb80\ude37"),

    mdi_fingerprint_off("\udb83\udeb1"),

    mdi_fire("\udb80\ude38"),

    mdi_fire_extinguisher("\udb83\udef2"),

    mdi_fire_hydrant("\udb84\udd37"),

    mdi_fire_hydrant_alert("\udb84\udd38"),

    mdi_fire_hydrant_off("\udb84\udd39"),

    mdi_fire_truck("\udb82\udcab"),

    mdi_firebase("\udb82\udd67"),

    mdi_firefox("\udb80\ude39"),

    mdi_fireplace("\udb83\ude2e"),

    mdi_fireplace_off("\udb83\ude2f"),

    mdi_firework("\udb83\ude30"),

    mdi_fish("\udb80\ude3a"),

    mdi_fish_off("\udb84\udff3"),

    mdi_fishbowl("\udb83\udef3"),

    mdi_fishbowl_outline("\udb83\udef4"),

    mdi_fit_to_page("\udb83\udef5"),

    mdi_fit_to_page_outline("\udb83\udef6"),

    /**
     * The flag constants put _outline right after _minus and _plus, while mdi_flag_variant_outline
     * is declared before mdi_flag_variant. Adjacency between a form and its outline therefore runs
     * in both directions, and only names identify the pairs.
     */
    mdi_flag("\udb80\ude3b"),

    mdi_flag_checkered("\udb80\ude3c"),

    mdi_flag_minus("\udb82\udf99"),

    mdi_flag_minus_outline("\udb84\udcb2"),

    mdi_flag_outline("\udb80\ude3d"),

    mdi_flag_plus("\udb82\udf9a"),

    mdi_flag_plus_outline("\udb84\udcb3"),

    mdi_flag_remove("\udb82\udf9b"),

    mdi_flag_remove_outline("\udb84\udcb4"),

    mdi_flag_triangle("\udb80\ude3f"),

    mdi_flag_variant("\udb80\ude40"),

    mdi_flag_variant_outline("\udb80\ude3e"),

    mdi_flare("\udb83\udd72"),

    mdi_flash("\udb80\ude41"),

    mdi_flash_alert("\udb83\udef7"),

    mdi_flash_alert_outline("\udb83\udef8"),

    mdi_flash_auto("\udb80\ude42"),

    mdi_flash_circle("\udb82\udc20"),

    mdi_flash_off("\udb80\ude43"),

    mdi_flash_outline("\udb81\uded5"),

    mdi_flash_red_eye("\udb81\ude7b"),

    mdi_flashlight("\udb80\ude44"),

    mdi_flashlight_off("\udb80\ude45"),

    /**
     * The flask constants nest two levels deep: mdi_flask_empty has its own _minus, _off, _plus
     * and _remove, each with an _outline. mdi_flask_round_bottom has _empty and _outline.
     * startsWith("mdi_flask_empty") selects ten constants.
     */
    mdi_flask("\udb80\udc93"),

    mdi_flask_empty("\udb80\udc94"),

    mdi_flask_empty_minus("\udb84\ude3a"),

    mdi_flask_empty_minus_outline("\udb84\ude3b"),

    mdi_flask_empty_off("\udb84\udff4"),

    mdi_flask_empty_off_outline("\udb84\udff5"),

    mdi_flask_empty_outline("\udb80\udc95"),

    mdi_flask_empty_plus("\udb84\ude3c"),

    mdi_flask_empty_plus_outline("\udb84\ude3d"),

    mdi_flask_empty_remove("\udb84\ude3e"),

    mdi_flask_empty_remove_outline("\udb84\ude3f"),

    mdi_flask_minus("\udb84\ude40"),

    mdi_flask_minus_outline("\udb84\ude41"),

    mdi_flask_off("\udb84\udff6"),

    mdi_flask_off_outline("\udb84\udff7"),

    mdi_flask_outline("\udb80\udc96"),

    mdi_flask_plus("\udb84\ude42"),

    mdi_flask_plus_outline("\udb84\ude43"),

    mdi_flask_remove("\udb84\ude44"),

    mdi_flask_remove_outline("\udb84\ude45"),

    mdi_flask_round_bottom("\udb84\ude4b"),

    mdi_flask_round_bottom_empty("\udb84\ude4c"),

    mdi_flask_round_bottom_empty_outline("\udb84\ude4d"),

    mdi_flask_round_bottom_outline("\udb84\ude4e"),

    mdi_fleur_de_lis("\udb84\udf03"),

    mdi_flip_horizontal("\udb84\udce7"),

    mdi_flip_to_back("\udb80\ude47"),

    mdi_flip_to_front("\udb80\ude48"),

    mdi_flip_vertical("\udb84\udce8"),

    mdi_floor_lamp("\udb82\udcdd"),

    mdi_floor_lamp_dual("\udb84\udc40"),

    mdi_floor_lamp_variant("\udb84\udc41"),

    mdi_floor_plan("\udb82\udc21"),

    mdi_floppy("\udb80\ude49"),

    mdi_floppy_variant("\udb82\uddef"),

    mdi_flower("\udb80\ude4a"),

    mdi_flower_outline("\udb82\uddf0"),

    mdi_flower_poppy("\udb83\udd08"),

    mdi_flower_tulip("\udb82\uddf1"),

    mdi_flower_tulip_outline("\udb82\uddf2"),

    mdi_focus_auto("\udb83\udf4e"),

    mdi_focus_field("\udb83\udf4f"),

    mdi_focus_field_horizontal("\udb83\udf50"),

    mdi_focus_field_vertical("\udb83\udf51"),

    /**
     * The folder constants run from mdi_folder to mdi_folder_star. Several pairs such as _key and
     * _key_network each carry their own _outline twin. A name built by appending "_outline" must
     * be attached after the full variant, as in mdi_folder_key_network_outline.
     */
    mdi_folder("\udb80\ude4b"),

    mdi_folder_account("\udb80\ude4c"),

    mdi_folder_account_outline("\udb82\udf9c"),

    mdi_folder_alert("\udb83\uddcc"),

    mdi_folder_alert_outline("\udb83\uddcd"),

    mdi_folder_clock("\udb82\udeba"),

    mdi_folder_clock_outline("\udb82\udebb"),

    mdi_folder_cog("\udb84\udc7f"),

    mdi_folder_cog_outline("\udb84\udc80"),

    mdi_folder_download("\udb80\ude4d"),

    mdi_folder_download_outline("\udb84\udce9"),

    mdi_folder_edit("\udb82\udcde"),

    mdi_folder_edit_outline("\udb83\uddce"),

    mdi_folder_google_drive("\udb80\ude4e"),

    mdi_folder_heart("\udb84\udcea"),

    mdi_folder_heart_outline("\udb84\udceb"),

    mdi_folder_home("\udb84\udcb5"),

    mdi_folder_home_outline("\udb84\udcb6"),

    mdi_folder_image("\udb80\ude4f"),

    mdi_folder_information("\udb84\udcb7"),

    mdi_folder_information_outline("\udb84\udcb8"),

    mdi_folder_key("\udb82\udcac"),

    mdi_folder_key_network("\udb82\udcad"),

    mdi_folder_key_network_outline("\udb83\udc80"),

    mdi_folder_key_outline("\udb84\udcec"),

    mdi_folder_lock("\udb80\ude50"),

    mdi_folder_lock_open("\udb80\ude51"),

    mdi_folder_marker("\udb84\ude6d"),

    mdi_folder_marker_outline("\udb84\ude6e"),

    mdi_folder_move("\udb80\ude52"),

    mdi_folder_move_outline("\udb84\ude46"),

    mdi_folder_multiple("\udb80\ude53"),

    mdi_folder_multiple_image("\udb80\ude54"),

    mdi_folder_multiple_outline("\udb80\ude55"),

    mdi_folder_multiple_plus("\udb85\udc7e"),

    mdi_folder_multiple_plus_outline("\udb85\udc7f"),

    mdi_folder_music("\udb84\udf59"),

    mdi_folder_music_outline("\udb84\udf5a"),

    mdi_folder_network("\udb82\udc70"),

    mdi_folder_network_outline("\udb83\udc81"),

    mdi_folder_open("\udb81\udf70"),

    mdi_folder_plus("\udb80\ude57"),

    mdi_folder_plus_outline("\udb82\udf9d"),

    mdi_folder_star("\udb81\ude9d"),

    /**
     * Between the folder and numeric constants, most entries are again _plus or _plus_outline
     * forms of stems that otherwise do not appear, such as head, heart and pail. Only the _plus
     * form is a valid name for those stems.
     */
    mdi_format_annotation_plus("\udb81\ude46"),

    mdi_gamepad_variant("\udb80\ude97"),

    mdi_google_circles_communities("\udb80\udeb1"),

    mdi_google_plus("\udb80\udebd"),

    mdi_harddisk_plus("\udb84\udc4b"),

    mdi_head_plus("\udb84\udf48"),

    mdi_head_plus_outline("\udb84\udf49"),

    mdi_heart_plus("\udb85\udc2e"),

    mdi_heart_plus_outline("\udb85\udc31"),

    mdi_home_plus("\udb82\udd75"),

    mdi_home_plus_outline("\udb84\udfd6"),

    mdi_image_plus("\udb82\udc7c"),

    mdi_import("\udb80\udefa"),

    mdi_key_plus("\udb80\udf09"),

    mdi_layers_plus("\udb83\ude4d"),

    mdi_link_plus("\udb83\udc94"),

    mdi_link_variant_plus("\udb84\udd00"),

    mdi_linux("\udb80\udf3d"),

    mdi_lock_plus("\udb81\uddfb"),

    mdi_magnify_plus("\udb80\udf4b"),

    mdi_magnify_plus_cursor("\udb82\ude63"),

    mdi_magnify_plus_outline("\udb81\udeed"),

    mdi_map_marker_plus("\udb81\ude51"),

    mdi_map_marker_plus_outline("\udb84\udef8"),

    mdi_map_plus("\udb82\udd83"),

    mdi_message_plus("\udb81\ude53"),

    mdi_message_plus_outline("\udb84\udcbb"),

    mdi_microphone_plus("\udb82\udcb4"),

    mdi_newspaper_plus("\udb83\udf0d"),

    mdi_note_plus("\udb80\udf9c"),

    mdi_note_plus_outline("\udb80\udf9d"),

    /**
     * mdi_numeric_10_circle_outline sits between the 1 and 2 forms.
     * values()[mdi_numeric_0_circle_outline.ordinal() + 2] is therefore the 10 constant, not the
     * 2. Building the name as "mdi_numeric_" + n + "_circle_outline" gives the right constant for
     * every n from 0 to 10.
     */
    mdi_numeric_0_circle_outline("\udb83\udc9f"),

    mdi_numeric_1_circle_outline("\udb83\udca1"),

    mdi_numeric_10_circle_outline("\udb83\udfed"),

    mdi_numeric_2_circle_outline("\udb83\udca3"),

    mdi_numeric_3_circle_outline("\udb83\udca5"),

    mdi_numeric_4_circle_outline("\udb83\udca7"),

    mdi_numeric_5_circle_outline("\udb83\udca9"),

    mdi_numeric_6_circle_outline("\udb83\udcab"),

    mdi_numeric_7_circle_outline("\udb83\udcad"),

    mdi_numeric_8_circle_outline("\udb83\udcaf"),

    mdi_numeric_9_circle_outline("\udb83\udcb1"),

    mdi_numeric_9_plus_circle_outline("\udb83\udcb3"),

    mdi_pail_plus("\udb85\udc36"),

    mdi_pail_plus_outline("\udb85\udc3b"),

    mdi_pen_plus("\udb83\udde5"),

    mdi_pencil_plus("\udb83\uddeb"),

    mdi_pencil_plus_outline("\udb83\uddec"),

    mdi_playlist_plus("\udb81\udc12"),

    /**
     * EnumSet.range(mdi_plus, mdi_plus_thick) holds seventeen constants, every one starting with
     * "mdi_plus". The _plus constants elsewhere, such as mdi_puzzle_plus, lie outside this range
     * because they are declared under their own stems.
     */
    mdi_plus("\udb81\udc15"),

    mdi_plus_box("\udb81\udc16"),

    mdi_plus_box_multiple("\udb80\udf34"),

    mdi_plus_box_multiple_outline("\udb84\udd43"),

    mdi_plus_box_outline("\udb81\udf04"),

    mdi_plus_circle("\udb81\udc17"),

    mdi_plus_circle_multiple("\udb80\udf4c"),

    mdi_plus_circle_multiple_outline("\udb81\udc18"),

    mdi_plus_circle_outline("\udb81\udc19"),

    mdi_plus_minus("\udb82\udd92"),

    mdi_plus_minus_box("\udb82\udd93"),

    mdi_plus_minus_variant("\udb85\udcc9"),

    mdi_plus_network("\udb81\udc1a"),

    mdi_plus_network_outline("\udb83\udcba"),

    mdi_plus_one("\udb81\udc1b"),

    mdi_plus_outline("\udb81\udf05"),

    mdi_plus_thick("\udb84\uddec"),

    mdi_puzzle_plus("\udb85\udcd0"),

    mdi_puzzle_plus_outline("\udb85\udcd6"),

    mdi_qrcode_plus("\udb84\udd8b"),

    mdi_rowing("\udb81\ude08"),

    mdi_server_plus("\udb81\udc90"),

    mdi_shape_circle_plus("\udb81\ude5d"),

    mdi_shape_oval_plus("\udb84\uddfa"),

    mdi_shape_plus("\udb81\udc95"),

    mdi_shape_polygon_plus("\udb81\ude5e"),

    mdi_shape_rectangle_plus("\udb81\ude5f"),

    mdi_shape_square_plus("\udb81\ude60"),

    mdi_shield_plus("\udb82\udeda"),

    mdi_shield_plus_outline("\udb82\udedb"),

    mdi_sigma("\udb81\udca0"),

    mdi_sigma_lower("\udb81\ude2b"),

    mdi_sign_direction_plus("\udb83\udfdc"),

    mdi_signal_hspa_plus("\udb81\udf16"),

    /**
     * The sort constants cover alphabetical, bool and numeric forms, each with ascending and
     * descending and usually a _variant. mdi_sort_bool_ascending has a _variant, so
     * valueOf("mdi_sort_bool_ascending_variant") succeeds, and the same holds for the alphabetical
     * and numeric forms.
     */
    mdi_sort("\udb81\udcba"),

    mdi_sort_alphabetical_ascending("\udb81\uddbd"),

    mdi_sort_alphabetical_ascending_variant("\udb84\udd48"),

    mdi_sort_alphabetical_descending("\udb81\uddbf"),

    mdi_sort_alphabetical_descending_variant("\udb84\udd49"),

    mdi_sort_alphabetical_variant("\udb81\udcbb"),

    mdi_sort_ascending("\udb81\udcbc"),

    mdi_sort_bool_ascending("\udb84\udf85"),

    mdi_sort_bool_ascending_variant("\udb84\udf86"),

    mdi_sort_bool_descending("\udb84\udf87"),

    mdi_sort_bool_descending_variant("\udb84\udf88"),

    mdi_sort_descending("\udb81\udcbd"),

    mdi_sort_numeric_ascending("\udb84\udf89"),

    mdi_sort_numeric_ascending_variant("\udb82\udd0d"),

    mdi_sort_numeric_descending("\udb84\udf8a"),

    mdi_sort_numeric_descending_variant("\udb82\uded2"),

    mdi_sort_numeric_variant("\udb81\udcbe"),

    mdi_sort_reverse_variant("\udb80\udf3c"),

    mdi_sort_variant("\udb81\udcbf"),

    mdi_sort_variant_lock("\udb83\udccd"),

    mdi_sort_variant_lock_open("\udb83\udcce"),

    mdi_sort_variant_remove("\udb84\udd47"),

    mdi_soundcloud("\udb81\udcc0"),

    /**
     * The source_branch variants _check, _minus, _plus, _refresh, _remove and _sync are declared
     * in that order. None has an _outline form, so every name-based outline lookup from them
     * throws.
     */
    mdi_source_branch("\udb81\ude2c"),

    mdi_source_branch_check("\udb85\udccf"),

    mdi_source_branch_minus("\udb85\udccb"),

    mdi_source_branch_plus("\udb85\udcca"),

    mdi_source_branch_refresh("\udb85\udccd"),

    mdi_source_branch_remove("\udb85\udccc"),

    mdi_source_branch_sync("\udb85\udcce"),

    mdi_source_commit("\udb81\udf18"),

    mdi_source_commit_end("\udb81\udf19"),

    mdi_source_commit_end_local("\udb81\udf1a"),

    mdi_source_commit_local("\udb81\udf1b"),

    mdi_source_commit_next_local("\udb81\udf1c"),

    mdi_source_commit_start("\udb81\udf1d"),

    mdi_source_commit_start_next_local("\udb81\udf1e"),

    mdi_source_fork("\udb81\udcc1"),

    mdi_source_merge("\udb81\ude2d"),

    mdi_source_pull("\udb81\udcc2"),

    mdi_source_repository("\udb83\udccf"),

    mdi_source_repository_multiple("\udb83\udcd0"),

    mdi_soy_sauce("\udb81\udfee"),

    mdi_soy_sauce_off("\udb84\udffc"),

    mdi_spa("\udb83\udcd1"),

    mdi_spa_outline("\udb83\udcd2"),

    mdi_space_invaders("\udb82\udfc9"),

    mdi_space_station("\udb84\udf83"),

    mdi_spade("\udb83\ude65"),

    /**
     * mdi_speaker_off and mdi_speaker_multiple are separate constants. There is no combined form,
     * so a name joining the two parts does not resolve.
     */
    mdi_speaker("\udb81\udcc3"),

    mdi_speaker_bluetooth("\udb82\udda2"),

    mdi_speaker_multiple("\udb83\udd38"),

    mdi_speaker_off("\udb81\udcc4"),

    mdi_speaker_wireless("\udb81\udf1f"),

    mdi_speedometer("\udb81\udcc5"),

    mdi_speedometer_medium("\udb83\udf85"),

    mdi_speedometer_slow("\udb83\udf86"),

    mdi_spellcheck("\udb81\udcc6"),

    mdi_spider("\udb84\uddea"),

    mdi_spider_thread("\udb84\uddeb"),

    mdi_spider_web("\udb82\udfca"),

    mdi_spoon_sugar("\udb85\udc29"),

    mdi_spotify("\udb81\udcc7"),

    mdi_spotlight("\udb81\udcc8"),

    mdi_spotlight_beam("\udb81\udcc9"),

    mdi_spray("\udb81\ude65"),

    mdi_spray_bottle("\udb82\udee0"),

    mdi_sprinkler("\udb84\udc5f"),

    mdi_sprinkler_variant("\udb84\udc60"),

    mdi_sprout("\udb83\ude66"),

    mdi_sprout_outline("\udb83\ude67"),

    /**
     * mdi_square_outline is declared after mdi_square_off_outline rather than beside mdi_square.
     * mdi_square_root and mdi_square_root_box also start with "mdi_square_", so a prefix filter
     * aimed at the plain square shapes would include them.
     */
    mdi_square("\udb81\udf64"),

    mdi_square_edit_outline("\udb82\udd0c"),

    mdi_square_medium("\udb82\ude13"),

    mdi_square_medium_outline("\udb82\ude14"),

    mdi_square_off("\udb84\udeee"),

    mdi_square_off_outline("\udb84\udeef"),

    mdi_square_outline("\udb81\udf63"),

    mdi_square_root("\udb81\udf84"),

    mdi_square_root_box("\udb82\udda3"),

    mdi_square_small("\udb82\ude15"),

    mdi_square_wave("\udb85\udc7b"),

    mdi_squeegee("\udb82\udee1"),

    mdi_ssh("\udb82\udcc0"),

    mdi_stack_exchange("\udb81\ude0b"),

    mdi_stack_overflow("\udb81\udccc"),

    mdi_stackpath("\udb80\udf59"),

    mdi_stadium("\udb83\udff9"),

    mdi_stadium_variant("\udb81\udf20"),

    mdi_stairs("\udb81\udccd"),

    mdi_stairs_box("\udb84\udf9e"),

    mdi_stairs_down("\udb84\udebe"),

    mdi_stairs_up("\udb84\udebd"),

    mdi_stamper("\udb83\udd39"),

    mdi_standard_definition("\udb81\udfef"),

    /**
     * The star constants include _box_multiple with its own _outline, and _half alongside
     * _half_full. The _half_full form is a separate constant, so mapping "half" to "half_full"
     * must name it in full.
     */
    mdi_star("\udb81\udcce"),

    mdi_star_box("\udb82\ude73"),

    mdi_star_box_multiple("\udb84\ude86"),

    mdi_star_box_multiple_outline("\udb84\ude87"),

    mdi_star_box_outline("\udb82\ude74"),

    mdi_star_circle("\udb81\udccf"),

    mdi_star_circle_outline("\udb82\udda4"),

    mdi_star_face("\udb82\udda5"),

    mdi_star_four_points("\udb82\udee2"),

    mdi_star_four_points_outline("\udb82\udee3"),

    mdi_star_half("\udb80\ude46"),

    mdi_star_half_full("\udb81\udcd0"),

    mdi_star_off("\udb81\udcd1"),

    mdi_star_outline("\udb81\udcd2"),

    mdi_star_three_points("\udb82\udee4"),

    mdi_star_three_points_outline("\udb82\udee5"),

    mdi_state_machine("\udb84\uddef"),

    mdi_steam("\udb81\udcd3"),

    mdi_steering("\udb81\udcd4"),

    mdi_steering_off("\udb82\udd0e"),

    /**
     * mdi_step_backward_2 and mdi_step_forward_2 are distinct constants from the plain step forms.
     * Their names differ only by the trailing "_2", so string handling that trims digits would
     * collapse the two.
     */
    mdi_step_backward("\udb81\udcd5"),

    mdi_step_backward_2("\udb81\udcd6"),

    mdi_step_forward("\udb81\udcd7"),

    mdi_step_forward_2("\udb81\udcd8"),

    mdi_stethoscope("\udb81\udcd9"),

    /**
     * The sticker constants are mdi_sticker and its _alert, _check, _minus, _plus and _remove
     * forms, each with an _outline twin. mdi_sticker_outline, mdi_sticker_circle_outline and
     * mdi_sticker_emoji stand alone. Ordinal adjacency does not mark a constant's twin here
     * either.
     */
    mdi_sticker("\udb84\udf64"),

    mdi_sticker_alert("\udb84\udf65"),

    mdi_sticker_alert_outline("\udb84\udf66"),

    mdi_sticker_check("\udb84\udf67"),

    mdi_sticker_check_outline("\udb84\udf68"),

    mdi_sticker_circle_outline("\udb81\uddd0"),

    mdi_sticker_emoji("\udb81\udf85"),

    mdi_sticker_minus("\udb84\udf69"),

    mdi_sticker_minus_outline("\udb84\udf6a"),

    mdi_sticker_outline("\udb84\udf6b"),

    mdi_sticker_plus("\udb84\udf6c"),

    mdi_sticker_plus_outline("\udb84\udf6d"),

    mdi_sticker_remove("\udb84\udf6e"),

    mdi_sticker_remove_outline("\udb84\udf6f"),

    mdi_stocking("\udb81\udcda"),

    mdi_stomach("\udb84\udc93"),

    mdi_stop("\udb81\udcdb"),

    mdi_stop_circle("\udb81\ude66"),

    mdi_stop_circle_outline("\udb81\ude67"),

    mdi_store("\udb81\udcdc"),

    mdi_store_24_hour("\udb81\udcdd"),

    mdi_store_outline("\udb84\udf61"),

    mdi_storefront("\udb81\udfc7"),

    mdi_storefront_outline("\udb84\udcc1"),

    mdi_stove("\udb81\udcde"),

    mdi_strategy("\udb84\uddd6"),

    mdi_stretch_to_page("\udb83\udf2b"),

    mdi_stretch_to_page_outline("\udb83\udf2c"),

    mdi_string_lights("\udb84\udeba"),

    mdi_string_lights_off("\udb84\udebb"),

    mdi_subdirectory_arrow_left("\udb81\ude0c"),

    mdi_subdirectory_arrow_right("\udb81\ude0d"),

    mdi_subtitles("\udb82\ude16"),

    mdi_subtitles_outline("\udb82\ude17"),

    mdi_subway("\udb81\udeac"),

    mdi_subway_alert_variant("\udb83\udd9d"),

    mdi_subway_variant("\udb81\udcdf"),

    mdi_summit("\udb81\udf86"),

    mdi_sunglasses("\udb81\udce0"),

    mdi_surround_sound("\udb81\uddc5"),

    /**
     * The surround_sound constants after the base are _2_0, _3_1, _5_1 and _7_1. getName returns
     * those names unchanged, so mdi_surround_sound_5_1.getName() is "mdi_surround_sound_5_1". Any
     * numeric reading of the suffix is left to the caller.
     */
    mdi_surround_sound_2_0("\udb81\udff0"),

    mdi_surround_sound_3_1("\udb81\udff1"),

    mdi_surround_sound_5_1("\udb81\udff2"),

    mdi_surround_sound_7_1("\udb81\udff3"),

    mdi_svg("\udb81\udf21"),

    mdi_swap_horizontal("\udb81\udce1"),

    mdi_swap_horizontal_bold("\udb82\udfcd"),

    mdi_swap_horizontal_circle("\udb83\udfe1"),

    mdi_swap_horizontal_circle_outline("\udb83\udfe2"),

    mdi_swap_horizontal_variant("\udb82\udcc1"),

    mdi_swap_vertical("\udb81\udce2"),

    mdi_swap_vertical_bold("\udb82\udfce"),

    mdi_swap_vertical_circle("\udb83\udfe3"),

    mdi_swap_vertical_circle_outline("\udb83\udfe4"),

    mdi_swap_vertical_variant("\udb82\udcc2"),

    mdi_swim("\udb81\udce3"),

    mdi_switch("\udb81\udce4"),

    mdi_sword("\udb81\udce5"),

    mdi_sword_cross("\udb81\udf87"),

    mdi_syllabary_hangul("\udb84\udf33"),

    mdi_syllabary_hiragana("\udb84\udf34"),

    mdi_syllabary_katakana("\udb84\udf35"),

    mdi_syllabary_katakana_halfwidth("\udb84\udf36"),

    mdi_symfony("\udb82\udee6"),

    mdi_sync("\udb81\udce6"),

    mdi_sync_alert("\udb81\udce7"),

    mdi_sync_circle("\udb84\udf78"),

    mdi_sync_off("\udb81\udce8"),

    mdi_tab("\udb81\udce9"),

    mdi_tab_minus("\udb82\udf4b"),

    mdi_tab_plus("\udb81\udf5c"),

    mdi_tab_remove("\udb82\udf4c"),

    mdi_tab_unselected("\udb81\udcea"),

    /**
     * startsWith("mdi_table_") also matches mdi_table_tennis, which is declared right after the
     * table variants. startsWith("mdi_table") additionally catches the mdi_tablet constants.
     * Selecting only the table variants needs an explicit list or EnumSet.range(mdi_table,
     * mdi_table_sync).
     */
    mdi_table("\udb81\udceb"),

    mdi_table_account("\udb84\udfb9"),

    mdi_table_alert("\udb84\udfba"),

    mdi_table_arrow_down("\udb84\udfbb"),

    mdi_table_arrow_left("\udb84\udfbc"),

    mdi_table_arrow_right("\udb84\udfbd"),

    mdi_table_arrow_up("\udb84\udfbe"),

    mdi_table_border("\udb82\ude18"),

    mdi_table_cancel("\udb84\udfbf"),

    mdi_table_chair("\udb84\udc61"),

    mdi_table_check("\udb84\udfc0"),

    mdi_table_clock("\udb84\udfc1"),

    mdi_table_cog("\udb84\udfc2"),

    mdi_table_column("\udb82\udc35"),

    mdi_table_column_plus_after("\udb81\udcec"),

    mdi_table_column_plus_before("\udb81\udced"),

    mdi_table_column_remove("\udb81\udcee"),

    mdi_table_column_width("\udb81\udcef"),

    mdi_table_edit("\udb81\udcf0"),

    mdi_table_eye("\udb84\udc94"),

    mdi_table_eye_off("\udb84\udfc3"),

    mdi_table_furniture("\udb81\uddbc"),

    mdi_table_headers_eye("\udb84\ude1d"),

    mdi_table_headers_eye_off("\udb84\ude1e"),

    mdi_table_heart("\udb84\udfc4"),

    mdi_table_key("\udb84\udfc5"),

    mdi_table_large("\udb81\udcf1"),

    mdi_table_large_plus("\udb83\udf87"),

    mdi_table_large_remove("\udb83\udf88"),

    mdi_table_lock("\udb84\udfc6"),

    mdi_table_merge_cells("\udb82\udda6"),

    mdi_table_minus("\udb84\udfc7"),

    mdi_table_multiple("\udb84\udfc8"),

    mdi_table_network("\udb84\udfc9"),

    mdi_table_of_contents("\udb82\udc36"),

    mdi_table_off("\udb84\udfca"),

    mdi_table_plus("\udb82\ude75"),

    mdi_table_refresh("\udb84\udfa0"),

    mdi_table_remove("\udb82\ude76"),

    mdi_table_row("\udb82\udc37"),

    mdi_table_row_height("\udb81\udcf2"),

    mdi_table_row_plus_after("\udb81\udcf3"),

    mdi_table_row_plus_before("\udb81\udcf4"),

    mdi_table_row_remove("\udb81\udcf5"),

    mdi_table_search("\udb82\udd0f"),

    mdi_table_settings("\udb82\udc38"),

    mdi_table_split_cell("\udb85\udc2a"),

    mdi_table_star("\udb84\udfcb"),

    mdi_table_sync("\udb84\udfa1"),

    mdi_table_tennis("\udb83\ude68"),

    mdi_tablet("\udb81\udcf6"),

    mdi_tablet_android("\udb81\udcf7"),

    mdi_tablet_cellphone("\udb82\udda7"),

    mdi_tablet_dashboard("\udb83\udece"),

    mdi_tablet_ipad("\udb81\udcf8"),

    mdi_taco("\udb81\udf62"),

    /**
     * Most tag forms have an _outline twin, but mdi_tag_text_outline is declared after
     * mdi_tag_text. mdi_tag_faces has no outline form, so appending "_outline" to it throws.
     */
    mdi_tag("\udb81\udcf9"),

    mdi_tag_faces("\udb81\udcfa"),

    mdi_tag_heart("\udb81\ude8b"),

    mdi_tag_heart_outline("\udb82\udfcf"),

    mdi_tag_minus("\udb82\udd10"),

    mdi_tag_minus_outline("\udb84\ude1f"),

    mdi_tag_multiple("\udb81\udcfb"),

    mdi_tag_multiple_outline("\udb84\udef7"),

    mdi_tag_off("\udb84\ude20"),

    mdi_tag_off_outline("\udb84\ude21"),

    mdi_tag_outline("\udb81\udcfc"),

    mdi_tag_plus("\udb81\udf22"),

    mdi_tag_plus_outline("\udb84\ude22"),

    mdi_tag_remove("\udb81\udf23"),

    mdi_tag_remove_outline("\udb84\ude23"),

    mdi_tag_text("\udb84\ude24"),

    mdi_tag_text_outline("\udb81\udcfd"),

    mdi_tailwind("\udb84\udfff"),

    mdi_tank("\udb83\udd3a"),

    mdi_tanker_truck("\udb83\udfe5"),

    mdi_tape_measure("\udb82\udf4d"),

    mdi_target("\udb81\udcfe"),

    mdi_target_account("\udb82\udfd0"),

    mdi_target_variant("\udb82\ude77"),

    mdi_taxi("\udb81\udcff"),

    mdi_tea("\udb83\udd9e"),

    mdi_tea_outline("\udb83\udd9f"),

    mdi_teach("\udb82\udc90"),

    mdi_teamviewer("\udb81\udd00"),

    mdi_telegram("\udb81\udd01"),

    mdi_telescope("\udb82\udf4e"),

    mdi_television("\udb81\udd02"),

    mdi_television_ambient_light("\udb84\udf56"),

    mdi_television_box("\udb82\udc39"),

    mdi_television_classic("\udb81\udff4"),

    mdi_television_classic_off("\udb82\udc3a"),

    mdi_television_clean("\udb84\udd10"),

    mdi_television_guide("\udb81\udd03"),

    mdi_television_off("\udb82\udc3b"),

    mdi_television_pause("\udb83\udf89"),

    mdi_television_play("\udb83\udecf"),

    mdi_television_stop("\udb83\udf8a"),

    mdi_temperature_celsius("\udb81\udd04"),

    mdi_temperature_fahrenheit("\udb81\udd05"),

    mdi_temperature_kelvin("\udb81\udd06"),

    mdi_tennis("\udb83\udda0"),

    mdi_tennis_ball("\udb81\udd07"),

    mdi_tent("\udb81\udd08"),

    mdi_terraform("\udb84\udc62"),

    mdi_terrain("\udb81\udd09"),

    mdi_test_tube("\udb81\ude68"),

    mdi_test_tube_empty("\udb82\udd11"),

    mdi_test_tube_off("\udb82\udd12"),

    /**
     * Java serialization and valueOf both identify an enum constant by name. Renaming a constant
     * here therefore breaks names already stored elsewhere, while reordering does not. Stored
     * ordinals behave the other way round: they survive a rename but not an insertion before them.
     */
    mdi_text("\udb82\udda8"),

    mdi_text_box("\udb80\ude1a"),

    mdi_text_box_check("\udb83\udea6"),

    mdi_text_box_check_outline("\udb83\udea7"),

    mdi_text_box_minus("\udb83\udea8"),

    mdi_text_box_minus_outline("\udb83\udea9"),

    mdi_text_box_multiple("\udb82\udeb7"),

    mdi_text_box_multiple_outline("\udb82\udeb8"),

    mdi_text_box_outline("\udb82\udded"),

    mdi_text_box_plus("\udb83\udeaa"),

    mdi_text_box_plus_outline("\udb83\udeab"),

    mdi_text_box_remove("\udb83\udeac"),

    mdi_text_box_remove_outline("\udb83\udead"),

    mdi_text_box_search("\udb83\udeae"),

    mdi_text_box_search_outline("\udb83\udeaf"),

    mdi_text_recognition("\udb84\udd3d"),

    mdi_text_search("\udb84\udfb8"),

    mdi_text_shadow("\udb81\ude69"),

    mdi_text_short("\udb82\udda9"),

    mdi_text_subject("\udb82\uddaa"),

    mdi_text_to_speech("\udb81\udd0a"),

    mdi_text_to_speech_off("\udb81\udd0b"),

    mdi_texture("\udb81\udd0c"),

    mdi_texture_box("\udb83\udfe6"),

    mdi_theater("\udb81\udd0d"),

    mdi_theme_light_dark("\udb81\udd0e"),

    /**
     * The thermometer constants include _high, _low, _minus and _plus, declared in name order, so
     * their ordinals increase in that order too. mdi_thermostat follows and does not start with
     * "mdi_thermometer".
     */
    mdi_thermometer("\udb81\udd0f"),

    mdi_thermometer_alert("\udb83\ude01"),

    mdi_thermometer_chevron_down("\udb83\ude02"),

    mdi_thermometer_chevron_up("\udb83\ude03"),

    mdi_thermometer_high("\udb84\udcc2"),

    mdi_thermometer_lines("\udb81\udd10"),

    mdi_thermometer_low("\udb84\udcc3"),

    mdi_thermometer_minus("\udb83\ude04"),

    mdi_thermometer_plus("\udb83\ude05"),

    mdi_thermostat("\udb80\udf93"),

    mdi_thermostat_box("\udb82\udc91"),

    mdi_thought_bubble("\udb81\udff6"),

    mdi_thought_bubble_outline("\udb81\udff7"),

    mdi_thumb_down("\udb81\udd11"),

    mdi_thumb_down_outline("\udb81\udd12"),

    mdi_thumb_up("\udb81\udd13"),

    mdi_thumb_up_outline("\udb81\udd14"),

    mdi_thumbs_up_down("\udb81\udd15"),

    mdi_ticket("\udb81\udd16"),

    mdi_ticket_account("\udb81\udd17"),

    mdi_ticket_confirmation("\udb81\udd18"),

    mdi_ticket_confirmation_outline("\udb84\udfaa"),

    mdi_ticket_outline("\udb82\udd13"),

    mdi_ticket_percent("\udb81\udf24"),

    mdi_ticket_percent_outline("\udb85\udc2b"),

    mdi_tie("\udb81\udd19"),

    mdi_tilde("\udb81\udf25"),

    /**
     * Each timeline constant except mdi_timeline_outline pairs with a form ending in _outline.
     * mdi_timeline_alert_outline is declared after mdi_timeline_plus_outline, so the pairs are not
     * adjacent by ordinal.
     */
    mdi_timelapse("\udb81\udd1a"),

    mdi_timeline("\udb82\udfd1"),

    mdi_timeline_alert("\udb83\udf95"),

    mdi_timeline_alert_outline("\udb83\udf98"),

    mdi_timeline_clock("\udb84\uddfb"),

    mdi_timeline_clock_outline("\udb84\uddfc"),

    mdi_timeline_help("\udb83\udf99"),

    mdi_timeline_help_outline("\udb83\udf9a"),

    mdi_timeline_outline("\udb82\udfd2"),

    mdi_timeline_plus("\udb83\udf96"),

    mdi_timeline_plus_outline("\udb83\udf97"),

    mdi_timeline_text("\udb82\udfd3"),

    mdi_timeline_text_outline("\udb82\udfd4"),

    mdi_timer("\udb84\udfab"),

    /**
     * mdi_timer_10 is declared before mdi_timer_3, so compareTo between the two is negative even
     * though 10 is larger. Numeric order needs the caller to parse the name.
     */
    mdi_timer_10("\udb81\udd1c"),

    mdi_timer_3("\udb81\udd1d"),

    mdi_timer_off("\udb84\udfac"),

    mdi_timer_off_outline("\udb81\udd1e"),

    mdi_timer_outline("\udb81\udd1b"),

    mdi_timer_sand("\udb81\udd1f"),

    mdi_timer_sand_empty("\udb81\udead"),

    mdi_timer_sand_full("\udb81\udf8c"),

    mdi_timetable("\udb81\udd20"),

    mdi_toaster("\udb84\udc63"),

    mdi_toaster_off("\udb84\uddb7"),

    mdi_toaster_oven("\udb83\udcd3"),

    mdi_toggle_switch("\udb81\udd21"),

    mdi_toggle_switch_off("\udb81\udd22"),

    mdi_toggle_switch_off_outline("\udb82\ude19"),

    mdi_toggle_switch_outline("\udb82\ude1a"),

    mdi_toilet("\udb82\uddab"),

    mdi_toolbox("\udb82\uddac"),

    mdi_toolbox_outline("\udb82\uddad"),

    mdi_tools("\udb84\udc64"),

    mdi_tooltip("\udb81\udd23"),

    mdi_tooltip_account("\udb80\udc0c"),

    mdi_tooltip_edit("\udb81\udd24"),

    mdi_tooltip_edit_outline("\udb84\udec5"),

    mdi_tooltip_image("\udb81\udd25"),

    mdi_tooltip_image_outline("\udb82\udfd5"),

    mdi_tooltip_outline("\udb81\udd26"),

    mdi_tooltip_plus("\udb82\udfd6"),

    mdi_tooltip_plus_outline("\udb81\udd27"),

    mdi_tooltip_text("\udb81\udd28"),

    mdi_tooltip_text_outline("\udb82\udfd7"),

    mdi_tooth("\udb82\udcc3"),

    mdi_tooth_outline("\udb81\udd29"),

    mdi_toothbrush("\udb84\udd29"),

    mdi_toothbrush_electric("\udb84\udd2c"),

    mdi_toothbrush_paste("\udb84\udd2a"),

    mdi_tortoise("\udb83\udd3b"),

    mdi_toslink("\udb84\udeb8"),

    mdi_tournament("\udb82\uddae"),

    mdi_tow_truck("\udb82\udc3c"),

    mdi_tower_beach("\udb81\ude81"),

    mdi_tower_fire("\udb81\ude82"),

    /**
     * EnumSet.range(mdi_toy_brick, mdi_toy_brick_search_outline) holds twelve constants. Every one
     * of the five action forms (_marker, _minus, _plus, _remove, _search) has an _outline twin, as
     * does the base.
     */
    mdi_toy_brick("\udb84\ude88"),

    mdi_toy_brick_marker("\udb84\ude89"),

    mdi_toy_brick_marker_outline("\udb84\ude8a"),

    mdi_toy_brick_minus("\udb84\ude8b"),

    mdi_toy_brick_minus_outline("\udb84\ude8c"),

    mdi_toy_brick_outline("\udb84\ude8d"),

    mdi_toy_brick_plus("\udb84\ude8e"),

    mdi_toy_brick_plus_outline("\udb84\ude8f"),

    mdi_toy_brick_remove("\udb84\ude90"),

    mdi_toy_brick_remove_outline("\udb84\ude91"),

    mdi_toy_brick_search("\udb84\ude92"),

    mdi_toy_brick_search_outline("\udb84\ude93"),

    mdi_track_light("\udb82\udd14"),

    mdi_trackpad("\udb81\udff8"),

    mdi_trackpad_lock("\udb82\udd33"),

    mdi_tractor("\udb82\udc92"),

    mdi_tractor_variant("\udb85\udcc4"),

    mdi_trademark("\udb82\ude78"),

    mdi_traffic_cone("\udb84\udf7c"),

    mdi_traffic_light("\udb81\udd2b"),

    mdi_train("\udb81\udd2c"),

    mdi_train_car("\udb82\udfd8"),

    mdi_train_variant("\udb82\udcc4"),

    mdi_tram("\udb81\udd2d"),

    mdi_tram_side("\udb83\udfe7"),

    mdi_transcribe("\udb81\udd2e"),

    mdi_transcribe_close("\udb81\udd2f"),

    /**
     * The transfer constants are declared base, _down, _left, _right, _up. Iterating them by
     * ordinal gives that order rather than a compass or clockwise order.
     */
    mdi_transfer("\udb84\udc65"),

    mdi_transfer_down("\udb83\udda1"),

    mdi_transfer_left("\udb83\udda2"),

    mdi_transfer_right("\udb81\udd30"),

    mdi_transfer_up("\udb83\udda3"),

    mdi_transit_connection("\udb83\udd3c"),

    mdi_transit_connection_variant("\udb83\udd3d"),

    mdi_transit_detour("\udb83\udf8b"),

    mdi_transit_transfer("\udb81\udeae"),

    mdi_transition("\udb82\udd15"),

    mdi_transition_masked("\udb82\udd16"),

    mdi_translate("\udb81\uddca"),

    mdi_translate_off("\udb83\ude06"),

    mdi_transmission_tower("\udb83\udd3e"),

    mdi_trash_can("\udb82\ude79"),

    mdi_trash_can_outline("\udb82\ude7a"),

    /**
     * The tray constants have _alert, _full, _minus, _plus and _remove but no _outline forms. A
     * lookup appending "_outline" to any of them throws IllegalArgumentException.
     */
    mdi_tray("\udb84\ude94"),

    mdi_tray_alert("\udb84\ude95"),

    mdi_tray_full("\udb84\ude96"),

    mdi_tray_minus("\udb84\ude97"),

    mdi_tray_plus("\udb84\ude98"),

    mdi_tray_remove("\udb84\ude99"),

    mdi_treasure_chest("\udb81\udf26"),

    mdi_tree("\udb81\udd31"),

    mdi_tree_outline("\udb83\ude69"),

    mdi_trello("\udb81\udd32"),

    mdi_trending_down("\udb81\udd33"),

    mdi_trending_neutral("\udb81\udd34"),

    mdi_trending_up("\udb81\udd35"),

    mdi_triangle("\udb81\udd36"),

    mdi_triangle_outline("\udb81\udd37"),

    mdi_triangle_wave("\udb85\udc7c"),

    mdi_triforce("\udb82\udfd9"),

    mdi_trophy("\udb81\udd38"),

    mdi_trophy_award("\udb81\udd39"),

    mdi_trophy_broken("\udb83\udda4"),

    mdi_trophy_outline("\udb81\udd3a"),

    mdi_trophy_variant("\udb81\udd3b"),

    mdi_trophy_variant_outline("\udb81\udd3c"),

    /**
     * The truck constants have _check, _delivery and _fast, each with an _outline twin, plus
     * mdi_truck_outline and mdi_truck_trailer. mdi_truck_trailer has no outline partner.
     */
    mdi_truck("\udb81\udd3d"),

    mdi_truck_check("\udb83\udcd4"),

    mdi_truck_check_outline("\udb84\ude9a"),

    mdi_truck_delivery("\udb81\udd3e"),

    mdi_truck_delivery_outline("\udb84\ude9b"),

    mdi_truck_fast("\udb81\udf88"),

    mdi_truck_fast_outline("\udb84\ude9c"),

    mdi_truck_outline("\udb84\ude9d"),

    mdi_truck_trailer("\udb81\udf27"),

    mdi_trumpet("\udb84\udc96"),

    mdi_tshirt_crew("\udb82\ude7b"),

    mdi_tshirt_crew_outline("\udb81\udd3f"),

    mdi_tshirt_v("\udb82\ude7c"),

    mdi_tshirt_v_outline("\udb81\udd40"),

    mdi_tumble_dryer("\udb82\udd17"),

    mdi_tumble_dryer_alert("\udb84\uddba"),

    mdi_tumble_dryer_off("\udb84\uddbb"),

    mdi_tune("\udb81\ude2e"),

    mdi_tune_vertical("\udb81\ude6a"),

    mdi_turnstile("\udb83\udcd5"),

    mdi_turnstile_outline("\udb83\udcd6"),

    mdi_turtle("\udb83\udcd7"),

    mdi_twitch("\udb81\udd43"),

    mdi_twitter("\udb81\udd44"),

    mdi_twitter_retweet("\udb81\udd47"),

    mdi_two_factor_authentication("\udb82\uddaf"),

    mdi_typewriter("\udb83\udf2d"),

    mdi_ubisoft("\udb82\udfda"),

    mdi_ubuntu("\udb81\udd48"),

    mdi_ufo("\udb84\udcc4"),

    mdi_ufo_outline("\udb84\udcc5"),

    mdi_ultra_high_definition("\udb81\udff9"),

    mdi_umbraco("\udb81\udd49"),

    mdi_umbrella("\udb81\udd4a"),

    mdi_umbrella_closed("\udb82\uddb0"),

    mdi_umbrella_closed_outline("\udb84\udfe2"),

    mdi_umbrella_closed_variant("\udb84\udfe1"),

    mdi_umbrella_outline("\udb81\udd4b"),

    mdi_undo("\udb81\udd4c"),

    mdi_undo_variant("\udb81\udd4d"),

    mdi_unfold_less_horizontal("\udb81\udd4e"),

    mdi_unfold_less_vertical("\udb81\udf60"),

    mdi_unfold_more_horizontal("\udb81\udd4f"),

    mdi_unfold_more_vertical("\udb81\udf61"),

    mdi_ungroup("\udb81\udd50"),

    mdi_unicode("\udb83\uded0"),

    mdi_unity("\udb81\udeaf"),

    mdi_unreal("\udb82\uddb1"),

    mdi_untappd("\udb81\udd51"),

    mdi_update("\udb81\udeb0"),

    /**
     * The upload constants mirror part of the download set: _lock, _lock_outline, _multiple,
     * _network, _network_outline, _off, _off_outline and _outline exist under both stems.
     * Replacing "upload" with "download" in any of these names resolves.
     */
    mdi_upload("\udb81\udd52"),

    mdi_upload_lock("\udb84\udf73"),

    mdi_upload_lock_outline("\udb84\udf74"),

    mdi_upload_multiple("\udb82\udc3d"),

    mdi_upload_network("\udb81\udef6"),

    mdi_upload_network_outline("\udb83\udcd8"),

    mdi_upload_off("\udb84\udcc6"),

    mdi_upload_off_outline("\udb84\udcc7"),

    mdi_upload_outline("\udb83\ude07"),

    mdi_usb("\udb81\udd53"),

    mdi_usb_flash_drive("\udb84\ude9e"),

    mdi_usb_flash_drive_outline("\udb84\ude9f"),

    mdi_usb_port("\udb84\uddf0"),

    mdi_valve("\udb84\udc66"),

    mdi_valve_closed("\udb84\udc67"),

    mdi_valve_open("\udb84\udc68"),

    mdi_van_passenger("\udb81\udffa"),

    mdi_van_utility("\udb81\udffb"),

    mdi_vanish("\udb81\udffc"),

    mdi_vanity_light("\udb84\udde1"),

    mdi_variable("\udb82\udee7"),

    mdi_variable_box("\udb84\udd11"),

    /**
     * The vector constants have no _outline forms. mdi_vector_difference_ab and
     * mdi_vector_difference_ba differ only in their last two letters, so code that lowercases or
     * trims names must not merge them.
     */
    mdi_vector_arrange_above("\udb81\udd54"),

    mdi_vector_arrange_below("\udb81\udd55"),

    mdi_vector_bezier("\udb82\udee8"),

    mdi_vector_circle("\udb81\udd56"),

    mdi_vector_circle_variant("\udb81\udd57"),

    mdi_vector_combine("\udb81\udd58"),

    mdi_vector_curve("\udb81\udd59"),

    mdi_vector_difference("\udb81\udd5a"),

    mdi_vector_difference_ab("\udb81\udd5b"),

    mdi_vector_difference_ba("\udb81\udd5c"),

    mdi_vector_ellipse("\udb82\udc93"),

    mdi_vector_intersection("\udb81\udd5d"),

    mdi_vector_line("\udb81\udd5e"),

    mdi_vector_link("\udb83\udfe8"),

    mdi_vector_point("\udb81\udd5f"),

    mdi_vector_polygon("\udb81\udd60"),

    mdi_vector_polyline("\udb81\udd61"),

    mdi_vector_polyline_edit("\udb84\ude25"),

    mdi_vector_polyline_minus("\udb84\ude26"),

    mdi_vector_polyline_plus("\udb84\ude27"),

    mdi_vector_polyline_remove("\udb84\ude28"),

    mdi_vector_radius("\udb81\udf4a"),

    mdi_vector_rectangle("\udb81\uddc6"),

    mdi_vector_selection("\udb81\udd62"),

    mdi_vector_square("\udb80\udc01"),

    mdi_vector_triangle("\udb81\udd63"),

    mdi_vector_union("\udb81\udd64"),

    mdi_vhs("\udb82\ude1b"),

    mdi_vibrate("\udb81\udd66"),

    mdi_vibrate_off("\udb83\udcd9"),

    /**
     * Most view constants have an _outline twin, but mdi_view_headline and the split forms do not.
     * A name-based outline lookup must handle IllegalArgumentException for those.
     */
    mdi_view_agenda("\udb81\udd6a"),

    mdi_view_agenda_outline("\udb84\uddd8"),

    mdi_view_array("\udb81\udd6b"),

    mdi_view_array_outline("\udb85\udc85"),

    mdi_view_carousel("\udb81\udd6c"),

    mdi_view_carousel_outline("\udb85\udc86"),

    mdi_view_column("\udb81\udd6d"),

    mdi_view_column_outline("\udb85\udc87"),

    mdi_view_comfy("\udb83\ude6a"),

    mdi_view_comfy_outline("\udb85\udc88"),

    mdi_view_compact("\udb83\ude6b"),

    mdi_view_compact_outline("\udb83\ude6c"),

    mdi_view_dashboard("\udb81\udd6e"),

    mdi_view_dashboard_outline("\udb82\ude1d"),

    mdi_view_dashboard_variant("\udb82\udc43"),

    mdi_view_dashboard_variant_outline("\udb85\udc89"),

    mdi_view_day("\udb81\udd6f"),

    mdi_view_day_outline("\udb85\udc8a"),

    mdi_view_grid("\udb81\udd70"),

    mdi_view_grid_outline("\udb84\uddd9"),

    mdi_view_grid_plus("\udb83\udf8d"),

    mdi_view_grid_plus_outline("\udb84\uddda"),

    mdi_view_headline("\udb81\udd71"),

    mdi_view_list("\udb81\udd72"),

    mdi_view_list_outline("\udb85\udc8b"),

    mdi_view_module("\udb81\udd73"),

    mdi_view_module_outline("\udb85\udc8c"),

    mdi_view_parallel("\udb81\udf28"),

    mdi_view_parallel_outline("\udb85\udc8d"),

    mdi_view_quilt("\udb81\udd74"),

    mdi_view_quilt_outline("\udb85\udc8e"),

    mdi_view_sequential("\udb81\udf29"),

    mdi_view_sequential_outline("\udb85\udc8f"),

    mdi_view_split_horizontal("\udb82\udfcb"),

    mdi_view_split_vertical("\udb82\udfcc"),

    mdi_view_stream("\udb81\udd75"),

    mdi_view_stream_outline("\udb85\udc90"),

    mdi_view_week("\udb81\udd76"),

    mdi_view_week_outline("\udb85\udc91"),

    mdi_vimeo("\udb81\udd77"),

    mdi_violin("\udb81\ude0f"),

    mdi_virtual_reality("\udb82\udc94"),

    mdi_virus("\udb84\udfb6"),

    mdi_virus_outline("\udb84\udfb7"),

    mdi_vk("\udb81\udd79"),

    mdi_vlc("\udb81\udd7c"),

    mdi_voice_off("\udb83\uded4"),

    mdi_voicemail("\udb81\udd7d"),

    mdi_volleyball("\udb82\uddb4"),

    /**
     * The volume constants put _minus, _mute, _off and _plus between _medium and _source. Walking
     * them by ordinal therefore does not move from quiet to loud.
     */
    mdi_volume_high("\udb81\udd7e"),

    mdi_volume_low("\udb81\udd7f"),

    mdi_volume_medium("\udb81\udd80"),

    mdi_volume_minus("\udb81\udf5e"),

    mdi_volume_mute("\udb81\udf5f"),

    mdi_volume_off("\udb81\udd81"),

    mdi_volume_plus("\udb81\udf5d"),

    mdi_volume_source("\udb84\udd20"),

    mdi_volume_variant_off("\udb83\ude08"),

    mdi_volume_vibrate("\udb84\udd21"),

    mdi_vote("\udb82\ude1f"),

    mdi_vote_outline("\udb82\ude20"),

    mdi_vpn("\udb81\udd82"),

    mdi_vuejs("\udb82\udc44"),

    mdi_vuetify("\udb83\ude6d"),

    mdi_walk("\udb81\udd83"),

    /**
     * The wall_sconce constants have _flat, _flat_variant, _round and _round_variant.
     * mdi_wall_sconce_flat_variant is not an outline form; each variant is its own entry with its
     * own code.
     */
    mdi_wall("\udb81\udffe"),

    mdi_wall_sconce("\udb82\udd1c"),

    mdi_wall_sconce_flat("\udb82\udd1d"),

    mdi_wall_sconce_flat_variant("\udb81\udc1c"),

    mdi_wall_sconce_round("\udb81\udf48"),

    mdi_wall_sconce_round_variant("\udb82\udd1e"),

    mdi_wallet("\udb81\udd84"),

    mdi_wallet_giftcard("\udb81\udd85"),

    mdi_wallet_membership("\udb81\udd86"),

    mdi_wallet_outline("\udb82\udfdd"),

    mdi_wallet_plus("\udb83\udf8e"),

    mdi_wallet_plus_outline("\udb83\udf8f"),

    mdi_wallet_travel("\udb81\udd87"),

    mdi_wallpaper("\udb83\ude09"),

    mdi_wan("\udb81\udd88"),

    mdi_wardrobe("\udb83\udf90"),

    mdi_wardrobe_outline("\udb83\udf91"),

    mdi_warehouse("\udb83\udf81"),

    mdi_washing_machine("\udb81\udf2a"),

    mdi_washing_machine_alert("\udb84\uddbc"),

    mdi_washing_machine_off("\udb84\uddbd"),

    mdi_watch("\udb81\udd89"),

    mdi_watch_export("\udb81\udd8a"),

    mdi_watch_export_variant("\udb82\udc95"),

    mdi_watch_import("\udb81\udd8b"),

    mdi_watch_import_variant("\udb82\udc96"),

    mdi_watch_variant("\udb82\udc97"),

    mdi_watch_vibrate("\udb81\udeb1"),

    mdi_watch_vibrate_off("\udb83\udcda"),

    /**
     * startsWith("mdi_water") matches the water constants plus mdi_watering_can and its outline
     * form, and also mdi_watermark. startsWith("mdi_water_") leaves those three out.
     */
    mdi_water("\udb81\udd8c"),

    mdi_water_boiler("\udb83\udf92"),

    mdi_water_boiler_alert("\udb84\uddb3"),

    mdi_water_boiler_off("\udb84\uddb4"),

    mdi_water_off("\udb81\udd8d"),

    mdi_water_outline("\udb83\ude0a"),

    mdi_water_percent("\udb81\udd8e"),

    mdi_water_polo("\udb84\udea0"),

    mdi_water_pump("\udb81\udd8f"),

    mdi_water_pump_off("\udb83\udf93"),

    mdi_water_well("\udb84\udc6b"),

    mdi_water_well_outline("\udb84\udc6c"),

    mdi_watering_can("\udb85\udc81"),

    mdi_watering_can_outline("\udb85\udc82"),

    mdi_watermark("\udb81\ude12"),

    mdi_wave("\udb83\udf2e"),

    mdi_waveform("\udb85\udc7d"),

    mdi_waves("\udb81\udf8d"),

    mdi_waze("\udb82\udfde"),

    mdi_web("\udb81\udd9f"),

    mdi_web_box("\udb83\udf94"),

    mdi_web_clock("\udb84\ude4a"),

    mdi_webcam("\udb81\udda0"),

    mdi_webhook("\udb81\ude2f"),

    mdi_webpack("\udb81\udf2b"),

    mdi_webrtc("\udb84\ude48"),

    mdi_wechat("\udb81\ude11"),

    mdi_weight("\udb81\udda1"),

    mdi_weight_gram("\udb83\udd3f"),

    mdi_weight_kilogram("\udb81\udda2"),

    mdi_weight_lifter("\udb84\udd5d"),

    mdi_weight_pound("\udb82\uddb5"),

    mdi_whatsapp("\udb81\udda3"),

    mdi_wheelchair_accessibility("\udb81\udda4"),

    mdi_whistle("\udb82\uddb6"),

    mdi_whistle_outline("\udb84\udebc"),

    mdi_white_balance_auto("\udb81\udda5"),

    mdi_white_balance_incandescent("\udb81\udda6"),

    mdi_white_balance_iridescent("\udb81\udda7"),

    mdi_white_balance_sunny("\udb81\udda8"),

    mdi_widgets("\udb81\udf2c"),

    mdi_widgets_outline("\udb84\udf55"),

    mdi_wikipedia("\udb81\uddac"),

    mdi_wind_turbine("\udb83\udda5"),

    /**
     * The window constants include _close and _closed as separate entries, differing by one
     * letter. valueOf("mdi_window_close") and valueOf("mdi_window_closed") return different
     * constants with different codes.
     */
    mdi_window_close("\udb81\uddad"),

    mdi_window_closed("\udb81\uddae"),

    mdi_window_closed_variant("\udb84\udddb"),

    mdi_window_maximize("\udb81\uddaf"),

    mdi_window_minimize("\udb81\uddb0"),

    mdi_window_open("\udb81\uddb1"),

    mdi_window_open_variant("\udb84\udddc"),

    mdi_window_restore("\udb81\uddb2"),

    mdi_window_shutter("\udb84\udd1c"),

    mdi_window_shutter_alert("\udb84\udd1d"),

    mdi_window_shutter_open("\udb84\udd1e"),

    mdi_wiper("\udb82\udee9"),

    mdi_wiper_wash("\udb83\udda6"),

    mdi_wizard_hat("\udb85\udc77"),

    mdi_wordpress("\udb81\uddb4"),

    mdi_wrap("\udb81\uddb6"),

    mdi_wrap_disabled("\udb82\udfdf"),

    mdi_wrench("\udb81\uddb7"),

    mdi_wrench_outline("\udb82\udfe0"),

    mdi_xamarin("\udb82\udc45"),

    mdi_xamarin_outline("\udb82\udc46"),

    mdi_xing("\udb81\uddbe"),

    mdi_xml("\udb81\uddc0"),

    mdi_xmpp("\udb81\udfff"),

    mdi_y_combinator("\udb81\ude24"),

    mdi_yahoo("\udb82\udf4f"),

    mdi_yeast("\udb81\uddc1"),

    mdi_yin_yang("\udb81\ude80"),

    mdi_yoga("\udb84\udd7c"),

    mdi_youtube("\udb81\uddc3"),

    mdi_youtube_gaming("\udb82\udc48"),

    mdi_youtube_studio("\udb82\udc47"),

    mdi_youtube_subscription("\udb83\udd40"),

    mdi_youtube_tv("\udb81\udc48"),

    mdi_z_wave("\udb82\udeea"),

    mdi_zend("\udb82\udeeb"),

    mdi_zigbee("\udb83\udd41"),

    mdi_zip_box("\udb81\uddc4"),

    mdi_zip_box_outline("\udb83\udffa"),

    mdi_zip_disk("\udb82\ude23"),

    /**
     * EnumSet.range(mdi_zodiac_aquarius, mdi_zodiac_virgo) holds all twelve zodiac constants in
     * the order written, and every one of them starts with "mdi_zodiac_".
     */
    mdi_zodiac_aquarius("\udb82\ude7d"),

    mdi_zodiac_aries("\udb82\ude7e"),

    mdi_zodiac_cancer("\udb82\ude7f"),

    mdi_zodiac_capricorn("\udb82\ude80"),

    mdi_zodiac_gemini("\udb82\ude81"),

    mdi_zodiac_leo("\udb82\ude82"),

    mdi_zodiac_libra("\udb82\ude83"),

    mdi_zodiac_pisces("\udb82\ude84"),

    mdi_zodiac_sagittarius("\udb82\ude85"),

    mdi_zodiac_scorpio("\udb82\ude86"),

    mdi_zodiac_taurus("\udb82\ude87"),

    mdi_zodiac_virgo("\udb82\ude88"),

    /**
     * mdi_blank is declared after the zodiac constants rather than among the b names. Code that
     * assumes values() is sorted by name would look for it in the wrong place.
     */
    mdi_blank("\udb81\ude8c"),
    /**
     * empty is the last constant, so its ordinal is values().length - 1 (2033 here, of 2034
     * constants). It is the only constant whose name lacks the "mdi_" prefix and the only one
     * whose code string is empty. The semicolon after it ends the constant list, so a constant
     * added after it needs the semicolon moved.
     */
    empty("");
    /**
     * Assigned once in the constructor and never reassigned, since it is final. It holds exactly
     * the string from the constant's declaration, with no trimming or checking.
     */
    private final String code;

    /**
     * Shared by every constant. getFontFamily on any constant returns this same value, so changing
     * it changes the reported family for all 2034 constants at once.
     */
    private static final String fontFamily = "Material Design Icons";
    /**
     * Every constant name except empty begins with this value followed by an underscore.
     * name().substring(prefix.length() + 1) therefore strips it: "mdi_account" becomes "account".
     * The same call on empty returns "y", so callers must handle empty separately.
     */
    private static final String prefix = "mdi";

    /**
     * Runs once per constant while the class initializes, in declaration order. Enum constructors
     * are implicitly private, so no code outside the constant list can create more instances. The
     * argument is stored as given, whether it is a two-escape code or empty's zero-length string.
     */
    MaterialDesign(String code) {
        this.code = code;
    }

    /**
     * Returns the stored code without transformation, so two calls return the same String
     * reference. For empty the result has length 0; for the other constants it is the pair of
     * chars from their declaration.
     */
    @Override
    public String getCode() {
        return code;
    }

    /**
     * Returns the shared family string, which is identical for every constant, including empty and
     * mdi_blank.
     */
    @Override
    public String getFontFamily() {
        return fontFamily;
    }

    /**
     * Returns the shared prefix, which does not depend on the constant. getPrefix on empty still
     * returns it, although empty's own name does not start with it.
     */
    @Override
    public String getPrefix() {
        return prefix;
    }

    /**
     * Because no constant overrides toString, this returns name(), for example "mdi_dice_3" for
     * mdi_dice_3. A toString override added to the enum or to one constant would change what
     * getName returns, while name() itself is final and unaffected.
     */
    @Override
    public String getName() {
        return toString();
    }
}
