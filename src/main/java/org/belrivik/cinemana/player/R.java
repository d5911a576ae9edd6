package org.belrivik.cinemana.player;

public final class R {
    public R() {
    }

    public static final class attr {
        public attr() {
        }

        public static final int controller_layout_id = 2130771969;
        public static final int default_artwork = 2130772304;
        public static final int el_duration = 2130772229;
        public static final int el_expanded = 2130772230;
        public static final int el_parallax = 2130772231;
        public static final int el_translate_children = 2130772232;
        public static final int fastforward_increment = 2130771971;
        public static final int layout_expandable = 2130772233;
        public static final int player_layout_id = 2130771975;
        public static final int resize_mode = 2130771976;
        public static final int rewind_increment = 2130771977;
        public static final int show_timeout = 2130771978;
        public static final int surface_type = 2130771979;
        public static final int use_artwork = 2130772303;
        public static final int use_controller = 2130772305;

        public static final int color1 = 2130772166;
        public static final int color2 = 2130772167;
        public static final int color3 = 2130772168;

        public static final int radius = 2130772026;
        public static final int backgroundColor = 2130772027;

        public static final int spbStyle = 2130772306;
        public static final int spb_interpolator = 2130772314;
        public static final int spb_speed = 2130772311;
        public static final int spb_progressiveStop_speed = 2130772313;
        public static final int spb_progressiveStart_speed = 2130772312;
        public static final int spb_reversed = 2130772315;
        public static final int spb_mirror_mode = 2130772316;
        public static final int spb_colors = 2130772317;
        public static final int spb_progressiveStart_activated = 2130772318;
        public static final int spb_background = 2130772319;
        public static final int spb_generate_background_with_colors = 2130772320;
        public static final int spb_gradients = 2130772321;
        public static final int spb_color = 2130772307;
        public static final int spb_stroke_width = 2130772308;
        public static final int spb_stroke_separator_length = 2130772309;
        public static final int spb_sections_count = 2130772310;
    }

    public static final class array {
        public array() {
        }

        public static final int cp_progressBarColors = 2131755008;
    }

    public static final class bool {
        public bool() {
        }

        public static final int spb_default_mirror_mode = 2131558405;
        public static final int spb_default_progressiveStart_activated = 2131558406;
        public static final int spb_default_reversed = 2131558407;
    }

    public static final class color {
        public color() {
        }

        public static final int colorPrimary = 2131689541;
        public static final int colorPrimaryDark = 2131689542;
        public static final int colorAccent = 2131689539;
        public static final int transparent = 2131689684;
        public static final int black = 2131689518;
        public static final int selectedQuality = 2131689664;
        public static final int unselectedQuality = 2131689686;
        public static final int selected = 2131689663;
        public static final int tomato = 2131689681;
        public static final int malibu = 2131689603;

        public static final int accentColor = 2131689479;

        public static final int white = 2131689705;
        public static final int slate_gray = 2131689667;
        public static final int menu_item_header = 2131689619;
        public static final int spb_default_color = 2131689668;
        public static final int monsoon = 2131689625;
        public static final int rajah = 2131689651;
        public static final int raven = 2131689652;
        public static final int jumbo = 2131689592;
    }

    public static final class dimen {
        public dimen() {
        }

        public static final int huge_margin = 2131427477;
        public static final int side_quality_ll_margin = 2131427499;
        public static final int side_control_margin = 2131427498;
        public static final int exo_media_button_width = 2131427464;
        public static final int exo_media_button_height = 2131427463;
        public static final int spb_default_stroke_width = 2131427504;
        public static final int spb_default_stroke_separator_length = 2131427503;
        public static final int medium_margin = 2131427482;
        public static final int large_space = 2131427481;
        public static final int medium_space = 2131427483;
        public static final int small_space = 2131427501;
        public static final int default_circle_view_size = 2131427430;
    }

    public static final class drawable {
        public drawable() {
        }

        public static final int exo_controls_play = 2130837625;
        public static final int exo_controls_pause = 2130837624;
        public static final int exo_controls_fastforward = 2130837622;
        public static final int exo_controls_rewind = 2130837627;
        public static final int exo_controls_previous = 2130837626;
        public static final int exo_controls_next = 2130837623;

        public static final int recstyletext = 2130837651;
        public static final int rounded_back = 2130837652;
        public static final int quality_back_unselected = 2130837650;
        public static final int rounded_back_shaped = 2130837654;
        public static final int rounded_back_2 = 2130837653;
        public static final int quality_back_selected = 2130837649;
    }

    public static final class id {
        public id() {
        }

        public static final int decrementSubs = 2131820733;
        public static final int incrementSubs = 2131820734;
        public static final int settings_layout = 2131820731;
        public static final int subtitlesLL = 2131820732;
        public static final int qualityLL = 2131820736;
        public static final int settings = 2131820737;
        public static final int subtitles = 2131820747;
        public static final int rew = 2131820738;
        public static final int showHideSubs = 2131820735;
        public static final int videoTitle = 2131820717;
        public static final int mediacontroller_progress = 2131820743;
        public static final int time_current = 2131820742;
        public static final int toggleFullScreen = 2131820741;
        public static final int ffwd = 2131820740;
        public static final int play = 2131820739;

        public static final int exo_artwork = 2131820549;
        public static final int exo_content_frame = 2131820550;
        public static final int exo_controller_placeholder = 2131820551;
        public static final int exo_duration = 2131820552;
        public static final int exo_ffwd = 2131820553;
        public static final int exo_next = 2131820554;
        public static final int exo_overlay = 2131820555;
        public static final int exo_pause = 2131820556;
        public static final int exo_play = 2131820557;
        public static final int exo_position = 2131820558;
        public static final int exo_prev = 2131820559;
        public static final int exo_progress = 2131820560;
        public static final int exo_rew = 2131820561;
        public static final int exo_shutter = 2131820562;
        public static final int exo_subtitles = 2131820563;
        public static final int fill = 2131820575;
        public static final int fit = 2131820576;
        public static final int fixed_height = 2131820577;
        public static final int fixed_width = 2131820578;
        public static final int none = 2131820579;
        public static final int spb_interpolator_accelerate = 2131820635;
        public static final int spb_interpolator_acceleratedecelerate = 2131820636;
        public static final int spb_interpolator_decelerate = 2131820637;
        public static final int spb_interpolator_linear = 2131820638;
        public static final int player_view = 2131820856;
        public static final int root = 2131820855;
        public static final int time = 2131820744;

        public static final int shutter = 2131820746;
        public static final int control = 2131820748;
        public static final int video_frame = 2131820745;
        public static final int retry_button = 2131820857;
        public static final int progressBar = 2131820772;

        public static final int surface_view = 2131820580;
        public static final int texture_view = 2131820581;

    }

    public static final class integer {
        public integer() {
        }

        public static final int spb_default_interpolator = 2131623945;
        public static final int spb_default_sections_count = 2131623946;
    }

    public static final class layout {
        public layout() {
        }

        public static final int exo_playback_control_view = 2130968635;
        public static final int exo_simple_player_view = 2130968636;

        public static final int quality_item = 2130968663;

        public static final int player_view_layout = 2130968662;

        public static final int cinemana_playback_control_view = 2130968614;
        public static final int cinemana_player_view = 2130968615;

        public static final int fullscreen_imageview = 2130968637;
    }

    public static final class mipmap {
        public mipmap() {
        }

        public static final int next_button = 2130903132;
        public static final int backward_button = 2130903048;
        public static final int forward_button = 2130903098;
        public static final int gear = 2130903104;

        public static final int play_button = 2130903136;
        public static final int pause_button = 2130903133;
        public static final int hide_subs = 2130903107;
        public static final int show_subs = 2130903152;
        public static final int full_screen5 = 2130903100;
        public static final int subtitle_decrement2 = 2130903167;
        public static final int subtitle_decrement = 2130903165;
        public static final int subtitle_increment3 = 2130903171;
        public static final int subtitle_decrement3 = 2130903168;
        public static final int subtitle_increment12 = 2130903170;
        public static final int left = 2130903119;
        public static final int subtitle_decrement4 = 2130903169;
        public static final int subtitle_decrement12 = 2130903166;
        public static final int subtitle_increment4 = 2130903172;

        public static final int projector = 2130903141;
        public static final int full_screen_1 = 2130903101;
        public static final int full_screen_2 = 2130903102;
        public static final int dots = 2130903086;
        public static final int dots_up = 2130903088;
        public static final int align_center3 = 2130903041;
        public static final int align_center = 2130903040;
        public static final int align_center4 = 2130903042;

        public static final int weight_libra_1 = 2130903178;
        public static final int retry_icon = 2130903142;
        public static final int subtitle_off12 = 2130903173;
        public static final int subtitle_on12 = 2130903174;
    }

    public static final class string {
        public string() {
        }

        public static final int exo_controls_play_description = 2131296295;
        public static final int exo_controls_pause_description = 2131296294;
        public static final int exo_controls_fastforward_description = 2131296292;
        public static final int exo_controls_rewind_description = 2131296297;
        public static final int exo_controls_previous_description = 2131296296;
        public static final int exo_controls_next_description = 2131296293;
        public static final int exo_controls_stop_description = 2131296298;

        public static final int text = 2131296625;
        public static final int audio = 2131296530;
        public static final int selection_default_none = 2131296615;
        public static final int video = 2131296637;

        public static final int exo_controls_fullscreen = 2131296548;
        public static final int controls_settings = 2131296533;

        public static final int drm_error_not_supported = 2131296535;
        public static final int error_drm_not_supported = 2131296539;
        public static final int drm_error_unsupported_scheme = 2131296537;
        public static final int error_drm_unsupported_scheme = 2131296541;
        public static final int drm_error_unknown = 2131296536;
        public static final int error_drm_unknown = 2131296540;

        public static final int error_no_decoder = 2131296543;
        public static final int error_instantiating_decoder = 2131296542;
        public static final int error_querying_decoders = 2131296545;
        public static final int error_no_secure_decoder = 2131296544;
        public static final int error_unsupported_audio = 2131296546;
        public static final int error_unsupported_video = 2131296547;

        public static final int key_last_quality = 2131296572;
        public static final int failed = 2131296550;
        public static final int key_show_subtitles = 2131296587;
        public static final int key_subtitle_font_size = 2131296588;
        public static final int key_last_window = 2131296580;
        public static final int key_seek_position = 2131296585;

        public static final int library_smoothprogressbar_author = 2131296591;
        public static final int define_smoothprogressbar = 2131296534;
        public static final int library_smoothprogressbar_authorWebsite = 2131296592;
        public static final int library_smoothprogressbar_isOpenSource = 2131296593;
        public static final int library_smoothprogressbar_libraryDescription = 2131296594;
        public static final int library_smoothprogressbar_libraryName = 2131296595;
        public static final int library_smoothprogressbar_libraryVersion = 2131296596;
        public static final int library_smoothprogressbar_libraryWebsite = 2131296597;
        public static final int library_smoothprogressbar_licenseId = 2131296598;
        public static final int library_smoothprogressbar_repositoryLink = 2131296599;

        public static final int selection_default = 2131296614;
        public static final int selection_disabled = 2131296616;
        public static final int sample_list_load_error = 2131296612;
        public static final int spb_default_speed = 2131296618;

        public static final int unexpected_intent_action = 2131296629;
        public static final int storage_permission_denied = 2131296619;
        public static final int enable_random_adaptation = 2131296538;
    }

    public static final class style {
        public style() {
        }

        public static final int ExoMediaButton = 2131492895;
        public static final int ExoMediaButton_Play = 2131493092;
        public static final int ExoMediaButton_Pause = 2131493091;
        public static final int ExoMediaButton_Rewind = 2131493094;
        public static final int ExoMediaButton_FastForward = 2131493088;
        public static final int ExoMediaButton_Previous = 2131493093;
        public static final int ExoMediaButton_Next = 2131493090;
        public static final int ExoMediaButton_Settings = 2131493095;
        public static final int SPB = 2131492901;
        public static final int SmoothProgressBar = 2131493097;

        public static final int qualityTextsStyle = 2131493269;
        public static final int Theme_SmoothProgressBarDefaults = 2131493177;
        public static final int ExoMediaButton_Fullscreen = 2131493089;
    }

    public static final class styleable {
        public styleable() {
        }

        public static final int[] AmazingTextView = new int[]{2130772026, 2130772027};

        public static final int AmazingTextView_radius = 0;
        public static final int AmazingTextView_backgroundColor = 1;
        public static final int[] AspectRatioFrameLayout = new int[]{2130771976};

        public static final int AspectRatioFrameLayout_resize_mode = 0;
        public static final int[] CircleProgress =
                new int[]{2130772166, 2130772167, 2130772168};

        public static final int CircleProgress_color1 = 0;
        public static final int CircleProgress_color2 = 1;
        public static final int CircleProgress_color3 = 2;
        public static final int[] ExpandableLayout = new int[]
                {android.R.attr.orientation, 2130772229, 2130772230, 2130772231
                        , 2130772232, 2130772233};

        public static final int ExpandableLayout_android_orientation = 0;
        public static final int ExpandableLayout_el_duration = 1;
        public static final int ExpandableLayout_el_expanded = 2;
        public static final int ExpandableLayout_el_parallax = 3;
        public static final int ExpandableLayout_el_translate_children = 4;
        public static final int ExpandableLayout_layout_expandable = 5;
        public static final int[] PlaybackControlView = new int[]
                {2130771969, 2130771971, 2130771977, 2130771978};

        public static final int PlaybackControlView_controller_layout_id = 0;
        public static final int PlaybackControlView_fastforward_increment = 1;
        public static final int PlaybackControlView_rewind_increment = 2;
        public static final int PlaybackControlView_show_timeout = 3;
        public static final int[] SimpleExoPlayerView = new int[]
                {2130771969, 2130771971, 2130771975, 2130771976, 2130771977
                        , 2130771978, 2130771979, 2130772303, 2130772304, 2130772305};

        public static final int SimpleExoPlayerView_controller_layout_id = 0;
        public static final int SimpleExoPlayerView_fastforward_increment = 1;
        public static final int SimpleExoPlayerView_player_layout_id = 2;
        public static final int SimpleExoPlayerView_resize_mode = 3;
        public static final int SimpleExoPlayerView_rewind_increment = 4;
        public static final int SimpleExoPlayerView_show_timeout = 5;
        public static final int SimpleExoPlayerView_surface_type = 6;
        public static final int SimpleExoPlayerView_use_artwork = 7;
        public static final int SimpleExoPlayerView_default_artwork = 8;
        public static final int SimpleExoPlayerView_use_controller = 9;

        public static final int[] SmoothProgressBar = new int[]
                {2130772306, 2130772307, 2130772308, 2130772309, 2130772310
                        , 2130772311, 2130772312, 2130772313, 2130772314, 2130772315
                        , 2130772316, 2130772317, 2130772318, 2130772319, 2130772320
                        , 2130772321};

        public static final int SmoothProgressBar_spbStyle = 0;
        public static final int SmoothProgressBar_spb_color = 1;
        public static final int SmoothProgressBar_spb_stroke_width = 2;
        public static final int SmoothProgressBar_spb_stroke_separator_length = 3;
        public static final int SmoothProgressBar_spb_sections_count = 4;
        public static final int SmoothProgressBar_spb_speed = 5;
        public static final int SmoothProgressBar_spb_progressiveStart_speed = 6;
        public static final int SmoothProgressBar_spb_progressiveStop_speed = 7;
        public static final int SmoothProgressBar_spb_interpolator = 8;
        public static final int SmoothProgressBar_spb_reversed = 9;
        public static final int SmoothProgressBar_spb_mirror_mode = 10;
        public static final int SmoothProgressBar_spb_colors = 11;
        public static final int SmoothProgressBar_spb_progressiveStart_activated = 12;
        public static final int SmoothProgressBar_spb_background = 13;
        public static final int SmoothProgressBar_spb_generate_background_with_colors = 14;
        public static final int SmoothProgressBar_spb_gradients = 15;
    }
}
