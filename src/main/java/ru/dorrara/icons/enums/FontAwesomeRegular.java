/*
 * Fixed set of named glyphs in the "Font Awesome 5 Free Regular" family, each mapped to the single
 * char that renders it. Every constant shares one family, the prefix "far" and weight 400 through
 * static fields and fixed getters, and carries only its own code.
 */
package ru.dorrara.icons.enums;

/**
 * Unlike Entypo, this enum overrides getFontWeight, because the regular style is told apart from
 * other styles by weight.
 */
public enum FontAwesomeRegular implements TTFChar {

    /**
     * Each argument is one UTF-16 char in the private-use range, so it renders as intended only
     * with this font family applied. Constant names start with the same "far" text the prefix
     * field holds.
     */
    far_address_book("\uF2B9"), far_address_card("\uF2BB"), far_angry("\uF556"), far_arrow_alt_circle_down("\uF358"), far_arrow_alt_circle_left("\uF359"),
    far_arrow_alt_circle_right("\uF35A"), far_arrow_alt_circle_up("\uF35B"), far_bell("\uF0F3"), far_bell_slash("\uF1F6"), far_bookmark("\uF02E"),
    far_building("\uF1AD"), far_calendar("\uF133"), far_calendar_alt("\uF073"), far_calendar_check("\uF274"), far_calendar_minus("\uF272"),
    far_calendar_plus("\uF271"), far_calendar_times("\uF273"), far_caret_square_down("\uF150"), far_caret_square_left("\uF191"), far_caret_square_right("\uF152"),
    far_caret_square_up("\uF151"), far_chart_bar("\uF080"), far_check_circle("\uF058"), far_check_square("\uF14A"), far_circle("\uF111"),
    far_clipboard("\uF328"), far_clock("\uF017"), far_clone("\uF24D"), far_closed_captioning("\uF20A"), far_comment("\uF075"),
    far_comment_alt("\uF27A"), far_comment_dots("\uF4AD"), far_comments("\uF086"), far_compass("\uF14E"), far_copy("\uF0C5"),
    far_copyright("\uF1F9"), far_credit_card("\uF09D"), far_dizzy("\uF567"), far_dot_circle("\uF192"), far_edit("\uF044"),
    far_envelope("\uF0E0"), far_envelope_open("\uF2B6"), far_eye("\uF06E"), far_eye_slash("\uF070"), far_file("\uF15B"),
    far_file_alt("\uF15C"), far_file_archive("\uF1C6"), far_file_audio("\uF1C7"), far_file_code("\uF1C9"), far_file_excel("\uF1C3"),
    far_file_image("\uF1C5"), far_file_pdf("\uF1C1"), far_file_powerpoint("\uF1C4"), far_file_video("\uF1C8"), far_file_word("\uF1C2"),
    far_flag("\uF024"), far_flushed("\uF579"), far_folder("\uF07B"), far_folder_open("\uF07C"), far_frown("\uF119"),
    far_frown_open("\uF57A"), far_futbol("\uF1E3"), far_gem("\uF3A5"), far_grimace("\uF57F"), far_grin("\uF580"),
    far_grin_alt("\uF581"), far_grin_beam("\uF582"), far_grin_beam_sweat("\uF583"), far_grin_hearts("\uF584"), far_grin_squint("\uF585"),
    far_grin_squint_tears("\uF586"), far_grin_stars("\uF587"), far_grin_tears("\uF588"), far_grin_tongue("\uF589"), far_grin_tongue_squint("\uF58A"),
    far_grin_tongue_wink("\uF58B"), far_grin_wink("\uF58C"), far_hand_lizard("\uF258"), far_hand_paper("\uF256"), far_hand_peace("\uF25B"),
    far_hand_point_down("\uF0A7"), far_hand_point_left("\uF0A5"), far_hand_point_right("\uF0A4"), far_hand_point_up("\uF0A6"), far_hand_pointer("\uF25A"),
    far_hand_rock("\uF255"), far_hand_scissors("\uF257"), far_hand_spock("\uF259"), far_handshake("\uF2B5"), far_hdd("\uF0A0"),
    far_heart("\uF004"), far_hospital("\uF0F8"), far_hourglass("\uF254"), far_id_badge("\uF2C1"), far_id_card("\uF2C2"),
    far_image("\uF03E"), far_images("\uF302"), far_keyboard("\uF11C"), far_kiss("\uF596"), far_kiss_beam("\uF597"),
    far_kiss_wink_heart("\uF598"), far_laugh("\uF599"), far_laugh_beam("\uF59A"), far_laugh_squint("\uF59B"), far_laugh_wink("\uF59C"),
    far_lemon("\uF094"), far_life_ring("\uF1CD"), far_lightbulb("\uF0EB"), far_list_alt("\uF022"), far_map("\uF279"),
    far_meh("\uF11A"), far_meh_blank("\uF5A4"), far_meh_rolling_eyes("\uF5A5"), far_minus_square("\uF146"), far_money_bill_alt("\uF3D1"),
    far_moon("\uF186"), far_newspaper("\uF1EA"), far_object_group("\uF247"), far_object_ungroup("\uF248"), far_paper_plane("\uF1D8"),
    far_pause_circle("\uF28B"), far_play_circle("\uF144"), far_plus_square("\uF0FE"), far_question_circle("\uF059"), far_registered("\uF25D"),
    far_sad_cry("\uF5B3"), far_sad_tear("\uF5B4"), far_save("\uF0C7"), far_share_square("\uF14D"), far_smile("\uF118"),
    far_smile_beam("\uF5B8"), far_smile_wink("\uF4DA"), far_snowflake("\uF2DC"), far_square("\uF0C8"), far_star("\uF005"),
    far_star_half("\uF089"), far_sticky_note("\uF249"), far_stop_circle("\uF28D"), far_sun("\uF185"), far_surprise("\uF5C2"),
    far_thumbs_down("\uF165"), far_thumbs_up("\uF164"), far_times_circle("\uF057"), far_tired("\uF5C8"), far_trash_alt("\uF2ED"),
    far_user("\uF007"), far_user_circle("\uF2BD"), far_window_close("\uF410"), far_window_maximize("\uF2D0"), far_window_minimize("\uF2D1"),
    /**
     * The empty constant has a zero-length code, so it renders nothing while still being a member
     * of values().
     */
    far_window_restore("\uF2D2"), empty("");

    /**
     * Assigned once in the constructor and final, so a constant's code never changes.
     */
    private final String code;
    /**
     * Static and shared by all constants; the constructor must not read it, because static fields
     * are set only after all enum constants have been created.
     */
    private final static String fontFamily = "Font Awesome 5 Free Regular";
    private final static String prefix = "far";

    /**
     * Stores only the code; family, prefix and weight are the same for every constant.
     */
    FontAwesomeRegular(String code) {
        this.code = code;
    }

    @Override
    public String getCode() {
        // Returns one char for every constant except empty, which gives the zero-length string.
        return code;
    }

    @Override
    public String getFontFamily() {
        return fontFamily;
    }

    @Override
    public String getPrefix() {
        // Returns "far" for every constant, matching the start of each constant name.
        return prefix;
    }

    @Override
    public String getName() {
        // With no toString override this is the declared identifier, for example "far_bell", so
        // valueOf(getName()) returns the same constant.
        return this.toString();
    }

    @Override
    public int getFontWeight() {
        // 400 is the standard regular CSS weight; a font lookup with this family and weight
        // selects the regular face.
        return 400;
    }

}
