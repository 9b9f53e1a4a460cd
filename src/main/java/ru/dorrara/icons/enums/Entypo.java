/*
 * Fixed set of named glyphs from the "entypo" font, each tied to the text that renders it when a
 * control uses that font family. The enum holds no state beyond each constant's code; all
 * constants share one family and one prefix through static fields. Callers pick a constant and
 * read its code, family, prefix and name through the TTFChar methods, and the four getters do no
 * computation.
 */
package ru.dorrara.icons.enums;

/**
 * Implements TTFChar but does not override getFontWeight, so it uses whatever TTFChar itself
 * supplies for that method.
 */
public enum Entypo implements TTFChar {

    /**
     * Each constant's argument is the raw text for its glyph: most are one UTF-16 char, some are
     * two chars written as a surrogate pair, so getCode().length() is 1 or 2 here and 0 only for
     * empty. Code points in the private-use range carry meaning only when the entypo font is
     * applied. Constants are not checked for duplicate codes.
     */
    icon_note("\u266a"), icon_note_beamed("\u266b"), icon_music("\uD83C\uDFB5"), icon_search("\uD83D\uDD0D"), icon_flashlight("\uD83D\uDD26"), icon_mail("\u2709"),
    icon_heart("\u2665"), icon_heart_empty("\u2661"), icon_star("\u2605"), icon_star_empty("\u2606"), icon_user("\uD83D\uDC64"),
    icon_users("\uD83D\uDC65"), icon_user_add("\uE700"), icon_video("\uD83C\uDFAC"), icon_picture("\uD83C\uDF04"), icon_camera("\uD83D\uDCF7"),
    icon_layout("\u268F"), icon_menu("\u2630"), icon_check("\u2713"), icon_cancel("\u2715"), icon_cancel_circled("\u2716"),
    icon_cancel_squared("\u274E"), icon_plus("\u002b"), icon_plus_circled("\u2795"), icon_plus_squared("\u229E"), icon_minus("\u002d"),
    icon_minus_circled("\u2796"), icon_minus_squared("\u229F"), icon_help("\u2753"), icon_help_circled("\uE704"), icon_info("\u2139"),
    icon_info_circled("\uE705"), icon_back("\uD83D\uDD19"), icon_home("\u2302"), icon_link("\uD83D\uDD17"), icon_attach("\uD83D\uDCCE"),
    icon_lock("\uD83D\uDD12"), icon_lock_open("\uD83D\uDD13"), icon_eye("\uE70A"), icon_tag("\uE70C"), icon_bookmark("\uD83D\uDD16"),
    icon_bookmarks("\uD83D\uDCD1"), icon_flag("\u2691"), icon_thumbs_up("\uD83D\uDC4D"), icon_thumbs_down("\uD83D\uDC4E"), icon_download("\uD83D\uDCE5"),
    icon_upload("\uD83D\uDCE4"), icon_upload_cloud("\uE711"), icon_reply("\uE712"), icon_reply_all("\uE713"), icon_forward("\u27A6"),
    icon_quote("\u275E"), icon_code("\uE714"), icon_export("\uE715"), icon_pencil("\u270E"), icon_feather("\u2712"),
    icon_print("\uE716"), icon_retweet("\uE717"), icon_keyboard("\u2328"), icon_comment("\uE718"), icon_chat("\uE720"),
    icon_bell("\uD83D\uDD14"), icon_attention("\u26A0"), icon_alert("\uD83D\uDCA5"), icon_vcard("\uE722"), icon_address("\uE723"),
    icon_location("\uE724"), icon_map("\uE727"), icon_direction("\u27A2"), icon_compass("\uE728"), icon_cup("\u2615"),
    icon_trash("\uE729"), icon_doc("\uE730"), icon_docs("\uE736"), icon_doc_landscape("\uE737"), icon_doc_text("\uD83D\uDCC4"),
    icon_doc_text_inv("\uE731"), icon_newspaper("\uD83D\uDCF0"), icon_book_open("\uD83D\uDCD6"), icon_book("\uD83D\uDCD5"), icon_folder("\uD83D\uDCC1"),
    icon_archive("\uE738"), icon_box("\uD83D\uDCE6"), icon_rss("\uE73A"), icon_phone("\uD83D\uDCDE"), icon_cog("\u2699"),
    icon_tools("\u2692"), icon_share("\uE73C"), icon_shareable("\uE73E"), icon_basket("\uE73D"), icon_bag("\uD83D\uDC5C"),
    icon_calendar("\uD83D\uDCC5"), icon_login("\uE740"), icon_logout("\uE741"), icon_mic("\uD83C\uDFA4"), icon_mute("\uD83D\uDD07"),
    icon_sound("\uD83D\uDD0A"), icon_volume("\uE742"), icon_clock("\uD83D\uDD54"), icon_hourglass("\u23F3"), icon_lamp("\uD83D\uDCA1"),
    icon_light_down("\uD83D\uDD05"), icon_light_up("\uD83D\uDD06"), icon_adjust("\u25D1"), icon_block("\uD83D\uDEAB"), icon_resize_full("\uE744"),
    icon_resize_small("\uE746"), icon_popup("\uE74C"), icon_publish("\uE74D"), icon_window("\uE74E"), icon_arrow_combo("\uE74F"),
    icon_down_circled("\uE758"), icon_left_circled("\uE759"), icon_right_circled("\uE75A"), icon_up_circled("\uE75B"), icon_down_open("\uE75C"),
    icon_left_open("\uE75D"), icon_right_open("\uE75E"), icon_up_open("\uE75F"), icon_down_open_mini("\uE760"), icon_left_open_mini("\uE761"),
    icon_right_open_mini("\uE762"), icon_up_open_mini("\uE763"), icon_down_open_big("\uE764"), icon_left_open_big("\uE765"), icon_right_open_big("\uE766"),
    icon_up_open_big("\uE767"), icon_down("\u2B07"), icon_left("\u2B05"), icon_right("\u27A1"), icon_up("\u2B06"),
    icon_down_dir("\u25BE"), icon_left_dir("\u25C2"), icon_right_dir("\u25B8"), icon_up_dir("\u25B4"), icon_down_bold("\uE4B0"),
    icon_left_bold("\uE4AD"), icon_right_bold("\uE4AE"), icon_up_bold("\uE4AF"), icon_down_thin("\u2193"), icon_left_thin("\u2190"),
    icon_right_thin("\u2192"), icon_up_thin("\u2191"), icon_ccw("\u27F2"), icon_cw("\u27F3"), icon_arrows_ccw("\uD83D\uDD04"),
    icon_level_down("\u21B3"), icon_level_up("\u21B0"), icon_shuffle("\uD83D\uDD00"), icon_loop("\uD83D\uDD01"), icon_switch("\u21C6"),
    icon_play("\u25B6"), icon_stop("\u25A0"), icon_pause("\u2389"), icon_record("\u26AB"), icon_to_end("\u23ED"),
    icon_to_start("\u23EE"), icon_fast_forward("\u23E9"), icon_fast_backward("\u23EA"), icon_progress_0("\uE768"), icon_progress_1("\uE769"),
    icon_progress_2("\uE76A"), icon_progress_3("\uE76B"), icon_target("\uD83C\uDFAF"), icon_palette("\uD83C\uDFA8"), icon_list("\uE005"),
    icon_list_add("\uE003"), icon_signal("\uD83D\uDCF6"), icon_trophy("\uD83C\uDFC6"), icon_battery("\uD83D\uDD0B"), icon_back_in_time("\uE771"),
    icon_monitor("\uD83D\uDCBB"), icon_mobile("\uD83D\uDCF1"), icon_network("\uE776"), icon_cd("\uD83D\uDCBF"), icon_inbox("\uE777"),
    icon_install("\uE778"), icon_globe("\uD83C\uDF0E"), icon_cloud("\u2601"), icon_cloud_thunder("\u26C8"), icon_flash("\u26A1"),
    icon_moon("\u263D"), icon_flight("\u2708"), icon_paper_plane("\uE79B"), icon_leaf("\uD83C\uDF42"), icon_lifebuoy("\uE788"),
    icon_mouse("\uE789"), icon_briefcase("\uD83D\uDCBC"), icon_suitcase("\uE78E"), icon_dot("\uE78B"), icon_dot_2("\uE78C"),
    icon_dot_3("\uE78D"), icon_brush("\uE79A"), icon_magnet("\uE7A1"), icon_infinity("\u221E"), icon_erase("\u232B"),
    icon_chart_pie("\uE751"), icon_chart_line("\uD83D\uDCC8"), icon_chart_bar("\uD83D\uDCCA"), icon_chart_area("\uD83D\uDD3E"), icon_tape("\u2707"),
    icon_graduation_cap("\uD83C\uDF93"), icon_language("\uE752"), icon_ticket("\uD83C\uDFAB"), icon_water("\uD83D\uDCA6"), icon_droplet("\uD83D\uDCA7"),
    icon_air("\uE753"), icon_credit_card("\uD83D\uDCB3"), icon_floppy("\uD83D\uDCBE"), icon_clipboard("\uD83D\uDCCB"), icon_megaphone("\uD83D\uDCE3"),
    icon_database("\uE754"), icon_drive("\uE755"), icon_bucket("\uE756"), icon_thermometer("\uE757"), icon_key("\uD83D\uDD11"),
    icon_flow_cascade("\uE790"), icon_flow_branch("\uE791"), icon_flow_tree("\uE792"), icon_flow_line("\uE793"), icon_flow_parallel("\uE794"),
    icon_rocket("\uD83D\uDE80"), icon_gauge("\uE7A2"), icon_traffic_cone("\uE7A3"), icon_cc("\uE7A5"), icon_cc_by("\uE7A6"),
    icon_cc_nc("\uE7A7"), icon_cc_nc_eu("\uE7A8"), icon_cc_nc_jp("\uE7A9"), icon_cc_sa("\uE7AA"), icon_cc_nd("\uE7AB"),
    icon_cc_pd("\uE7AC"), icon_cc_zero("\uE7AD"), icon_cc_share("\uE7AE"), icon_cc_remix("\uE7AF"), icon_github("\uF300"),
    icon_github_circled("\uF301"), icon_flickr("\uF303"), icon_flickr_circled("\uF304"), icon_vimeo("\uF306"), icon_vimeo_circled("\uF307"),
    icon_twitter("\uF309"), icon_twitter_circled("\uF30A"), icon_facebook("\uF30C"), icon_facebook_circled("\uF30D"), icon_facebook_squared("\uF30E"),
    icon_gplus("\uF30F"), icon_gplus_circled("\uF310"), icon_pinterest("\uF312"), icon_pinterest_circled("\uF313"), icon_tumblr("\uF315"),
    icon_tumblr_circled("\uF316"), icon_linkedin("\uF318"), icon_linkedin_circled("\uF319"), icon_dribbble("\uF31B"), icon_dribbble_circled("\uF31C"),
    icon_stumbleupon("\uF31E"), icon_stumbleupon_circled("\uF31F"), icon_lastfm("\uF321"), icon_lastfm_circled("\uF322"), icon_rdio("\uF324"),
    icon_rdio_circled("\uF325"), icon_spotify("\uF327"), icon_spotify_circled("\uF328"), icon_qq("\uF32A"), icon_instagrem("\uF32D"),
    icon_dropbox("\uF330"), icon_evernote("\uF333"), icon_flattr("\uF336"), icon_skype("\uF339"), icon_skype_circled("\uF33A"),
    icon_renren("\uF33C"), icon_sina_weibo("\uF33F"), icon_paypal("\uF342"), icon_picasa("\uF345"), icon_soundcloud("\uF348"),
    icon_mixi("\uF34B"), icon_behance("\uF34E"), icon_google_circles("\uF351"), icon_vkontakte("\uF354"), icon_smashing("\uF357"),
    /**
     * The empty constant carries a zero-length code, so a Label given its code shows no text; it
     * is a valid member and is returned by values() and valueOf like any other.
     */
    icon_sweden("\uF601"), icon_db_shape("\uF600"), icon_logo_db("\uF603"), empty("");

    /**
     * Set once per constant in the constructor and never changed, so each constant's code stays
     * fixed for the life of the JVM.
     */
    private final String code;
    /**
     * Static and shared by every constant. Enum constants are created before static fields are
     * initialised, so the constructor must not read this field; only the getters below use it,
     * after class setup has finished.
     */
    private final static String fontFamily = "entypo";
    /**
     * Shared by every constant, like fontFamily; the constant names themselves start with "icon_",
     * so this prefix is not part of getName().
     */
    private final static String prefix = "ent";

    /**
     * Stores only the code; family and prefix come from the static fields, so adding a glyph needs
     * just a new constant with its text.
     */
    Entypo(String code) {
        this.code = code;
    }

    /**
     * Returns the stored text unchanged, including the zero-length string for empty.
     */
    @Override
    public String getCode() {
        return code;
    }

    /**
     * Returns "entypo" for every constant, since the field is static and not set per constant.
     */
    @Override
    public String getFontFamily() {
        return fontFamily;
    }

    /**
     * Returns "ent" for every constant.
     */
    @Override
    public String getPrefix() {
        return prefix;
    }

    /**
     * The enum does not override toString, so this yields the constant's declared identifier, for
     * example "icon_note" or "empty", and Entypo.valueOf(getName()) gives back the same constant.
     */
    @Override
    public String getName() {
        return this.toString();
    }

}
