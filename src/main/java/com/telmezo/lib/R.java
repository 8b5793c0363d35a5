package com.telmezo.lib;

@SuppressWarnings("all")
public final class R {

  public static final class styleable {
    public static final int AspectRatioFrameLayout_resize_mode = 0;

    public static final int EnhancedListView_loadingView;

    public static final int EnhancedListView_retryView;

    public static final int GridLayout_Layout_android_layout_height = 1;

    public static final int GridLayout_Layout_android_layout_margin = 2;

    public static final int GridLayout_Layout_android_layout_marginBottom = 6;

    public static final int GridLayout_Layout_android_layout_marginLeft = 3;

    public static final int GridLayout_Layout_android_layout_marginRight = 5;

    public static final int GridLayout_Layout_android_layout_marginTop = 4;

    public static final int GridLayout_Layout_android_layout_width = 0;

    public static final int GridLayout_Layout_layout_column = 10;

    public static final int GridLayout_Layout_layout_columnSpan = 11;

    public static final int GridLayout_Layout_layout_columnWeight = 12;

    public static final int GridLayout_Layout_layout_gravity = 13;

    public static final int GridLayout_Layout_layout_row = 7;

    public static final int GridLayout_Layout_layout_rowSpan = 8;

    public static final int GridLayout_Layout_layout_rowWeight = 9;

    public static final int GridLayout_alignmentMode = 4;

    public static final int GridLayout_columnCount = 2;

    public static final int GridLayout_columnOrderPreserved = 6;

    public static final int GridLayout_orientation = 0;

    public static final int GridLayout_rowCount = 1;

    public static final int GridLayout_rowOrderPreserved = 5;

    public static final int GridLayout_useDefaultMargins = 3;

    public static final int LoadingImageView_circleCrop = 2;

    public static final int LoadingImageView_imageAspectRatio = 1;

    public static final int LoadingImageView_imageAspectRatioAdjust = 0;

    public static final int PlaybackControlView_controller_layout_id = 0;

    public static final int PlaybackControlView_fastforward_increment = 1;

    public static final int PlaybackControlView_rewind_increment = 2;

    public static final int PlaybackControlView_show_timeout = 3;

    public static final int RoundedImageView_android_scaleType = 0;

    public static final int RoundedImageView_border_color = 3;

    public static final int RoundedImageView_border_width = 2;

    public static final int RoundedImageView_corner_radius = 1;

    public static final int RoundedImageView_mutate_background = 4;

    public static final int RoundedImageView_oval = 5;

    public static final int SignInButton_buttonSize = 0;

    public static final int SignInButton_colorScheme = 1;

    public static final int SignInButton_scopeUris = 2;

    public static final int SimpleExoPlayerView_controller_layout_id = 0;

    public static final int SimpleExoPlayerView_fastforward_increment = 1;

    public static final int SimpleExoPlayerView_player_layout_id = 2;

    public static final int SimpleExoPlayerView_resize_mode = 3;

    public static final int SimpleExoPlayerView_rewind_increment = 4;

    public static final int SimpleExoPlayerView_show_timeout = 5;

    public static final int SimpleExoPlayerView_surface_type = 6;

    public static final int SimpleExoPlayerView_use_artwork = 7;

    public static final int SimpleExoPlayerView_use_controller = 8;

    public static final int SquareImageView_fixedAlong;

    public static final int StatisticsChartView_backgroundBottomColor = 1;

    public static final int StatisticsChartView_backgroundTopColor = 0;

    public static final int[] AspectRatioFrameLayout;

    public static final int[] EnhancedListView;

    public static final int[] GridLayout;

    public static final int[] GridLayout_Layout;

    public static final int[] LoadingImageView;

    public static final int[] PlaybackControlView;

    public static final int[] RoundedImageView;

    public static final int[] SignInButton;

    public static final int[] SimpleExoPlayerView;

    public static final int[] SquareImageView;

    public static final int[] StatisticsChartView;

    static {
      EnhancedListView_loadingView = 0;
      EnhancedListView_retryView = 1;
      SquareImageView_fixedAlong = 0;
      AspectRatioFrameLayout = new int[] {
        2130771974
      };
      EnhancedListView = new int[] {
        2130772155, 2130772156
      };
      GridLayout = new int[] {
        2130772157, 2130772158, 2130772159, 2130772160,
        2130772161, 2130772162, 2130772163
      };
      GridLayout_Layout = new int[] {
        16842996, 16842997, 16842998, 16842999,
        16843000, 16843001, 16843002, 2130772164,
        2130772165, 2130772166, 2130772167, 2130772168,
        2130772169, 2130772170
      };
      LoadingImageView = new int[] {
        2130772174, 2130772175, 2130772176
      };
      PlaybackControlView = new int[] {
        2130771968, 2130771970, 2130771975, 2130771976
      };
      RoundedImageView = new int[] {
        16843037, 2130772187, 2130772188, 2130772189,
        2130772190, 2130772191
      };
      SignInButton = new int[] {
        2130772205, 2130772206, 2130772207
      };
      SimpleExoPlayerView = new int[] {
        2130771968, 2130771970, 2130771973, 2130771974,
        2130771975, 2130771976, 2130771977, 2130772208,
        2130772209
      };
      SquareImageView = new int[] {
        2130772210
      };
      StatisticsChartView = new int[] {
        2130772211, 2130772212
      };
    }
  }
  public static final class string {
    public static final int common_google_play_services_enable_button=2131230757;

    public static final int common_google_play_services_enable_text=2131230758;

    public static final int common_google_play_services_enable_title=2131230759;

    public static final int common_google_play_services_install_button=2131230760;

    public static final int common_google_play_services_install_text=2131230761;

    public static final int common_google_play_services_install_title=2131230762;

    public static final int common_google_play_services_notification_ticker=2131230763;

    public static final int common_google_play_services_unknown_issue=2131230764;

    public static final int common_google_play_services_unsupported_text=2131230765;

    public static final int common_google_play_services_update_button=2131230766;

    public static final int common_google_play_services_update_text=2131230767;

    public static final int common_google_play_services_update_title=2131230768;

    public static final int common_google_play_services_updating_text=2131230769;

    public static final int common_google_play_services_wear_update_text=2131230770;

    public static final int common_open_on_phone=2131230771;

    public static final int common_signin_button_text=2131230772;

    public static final int common_signin_button_text_long=2131230773;

    public static final int dateformatter_ago_seconds;

    public static final int dateformatter_days_fri=2131230874;

    public static final int dateformatter_days_mon=2131230875;

    public static final int dateformatter_days_sat=2131230876;

    public static final int dateformatter_days_sun=2131230877;

    public static final int dateformatter_days_thu=2131230878;

    public static final int dateformatter_days_tue=2131230879;

    public static final int dateformatter_days_wed=2131230880;

    public static final int dateformatter_today;

    public static final int dateformatter_tomorrow;

    public static final int dateformatter_yesterday;

    public static final int exo_controls_fastforward_description=2131230774;

    public static final int exo_controls_next_description=2131230775;

    public static final int exo_controls_pause_description=2131230776;

    public static final int exo_controls_play_description=2131230777;

    public static final int exo_controls_previous_description=2131230778;

    public static final int exo_controls_rewind_description=2131230779;

    public static final int exo_controls_stop_description=2131230780;

    public static final int hockeyapp_crash_dialog_app_name_fallback=2131230784;

    public static final int hockeyapp_crash_dialog_message=2131230785;

    public static final int hockeyapp_crash_dialog_negative_button=2131230786;

    public static final int hockeyapp_crash_dialog_neutral_button=2131230787;

    public static final int hockeyapp_crash_dialog_positive_button=2131230788;

    public static final int hockeyapp_crash_dialog_title=2131230789;

    public static final int hockeyapp_dialog_error_message=2131230790;

    public static final int hockeyapp_dialog_error_title=2131230791;

    public static final int hockeyapp_dialog_negative_button=2131230792;

    public static final int hockeyapp_dialog_positive_button=2131230793;

    public static final int hockeyapp_download_failed_dialog_message=2131230794;

    public static final int hockeyapp_download_failed_dialog_negative_button=2131230795;

    public static final int hockeyapp_download_failed_dialog_positive_button=2131230796;

    public static final int hockeyapp_download_failed_dialog_title=2131230797;

    public static final int hockeyapp_error_no_network_message=2131230798;

    public static final int hockeyapp_expiry_info_text=2131230799;

    public static final int hockeyapp_expiry_info_title=2131230800;

    public static final int hockeyapp_feedback_attach_file=2131230801;

    public static final int hockeyapp_feedback_attach_picture=2131230802;

    public static final int hockeyapp_feedback_attachment_button_text=2131230803;

    public static final int hockeyapp_feedback_attachment_error=2131230804;

    public static final int hockeyapp_feedback_attachment_loading=2131230805;

    public static final int hockeyapp_feedback_email_hint=2131230806;

    public static final int hockeyapp_feedback_failed_text=2131230807;

    public static final int hockeyapp_feedback_failed_title=2131230808;

    public static final int hockeyapp_feedback_fetching_feedback_text=2131230809;

    public static final int hockeyapp_feedback_generic_error=2131230810;

    public static final int hockeyapp_feedback_last_updated_text=2131230811;

    public static final int hockeyapp_feedback_max_attachments_allowed=2131230812;

    public static final int hockeyapp_feedback_message_hint=2131230813;

    public static final int hockeyapp_feedback_name_hint=2131230814;

    public static final int hockeyapp_feedback_refresh_button_text=2131230815;

    public static final int hockeyapp_feedback_response_button_text=2131230816;

    public static final int hockeyapp_feedback_select_file=2131230817;

    public static final int hockeyapp_feedback_select_picture=2131230818;

    public static final int hockeyapp_feedback_send_button_text=2131230819;

    public static final int hockeyapp_feedback_send_generic_error=2131230820;

    public static final int hockeyapp_feedback_send_network_error=2131230821;

    public static final int hockeyapp_feedback_sending_feedback_text=2131230822;

    public static final int hockeyapp_feedback_subject_hint=2131230823;

    public static final int hockeyapp_feedback_title=2131230824;

    public static final int hockeyapp_feedback_validate_email_empty=2131230825;

    public static final int hockeyapp_feedback_validate_email_error=2131230826;

    public static final int hockeyapp_feedback_validate_name_error=2131230827;

    public static final int hockeyapp_feedback_validate_subject_error=2131230828;

    public static final int hockeyapp_feedback_validate_text_error=2131230829;

    public static final int hockeyapp_login_email_hint=2131230830;

    public static final int hockeyapp_login_headline_text=2131230831;

    public static final int hockeyapp_login_headline_text_email_only=2131230832;

    public static final int hockeyapp_login_login_button_text=2131230833;

    public static final int hockeyapp_login_missing_credentials_toast=2131230834;

    public static final int hockeyapp_login_password_hint=2131230835;

    public static final int hockeyapp_paint_dialog_message=2131230836;

    public static final int hockeyapp_paint_dialog_negative_button=2131230837;

    public static final int hockeyapp_paint_dialog_neutral_button=2131230838;

    public static final int hockeyapp_paint_dialog_positive_button=2131230839;

    public static final int hockeyapp_paint_indicator_toast=2131230840;

    public static final int hockeyapp_paint_menu_clear=2131230841;

    public static final int hockeyapp_paint_menu_save=2131230842;

    public static final int hockeyapp_paint_menu_undo=2131230843;

    public static final int hockeyapp_permission_dialog_negative_button=2131230844;

    public static final int hockeyapp_permission_dialog_positive_button=2131230845;

    public static final int hockeyapp_permission_update_message=2131230846;

    public static final int hockeyapp_permission_update_title=2131230847;

    public static final int hockeyapp_update_button=2131230848;

    public static final int hockeyapp_update_dialog_message=2131230849;

    public static final int hockeyapp_update_dialog_negative_button=2131230850;

    public static final int hockeyapp_update_dialog_positive_button=2131230851;

    public static final int hockeyapp_update_dialog_title=2131230852;

    public static final int hockeyapp_update_mandatory_toast=2131230853;

    public static final int hockeyapp_update_version_details_label=2131231006;

    public static final int settings_generalprefes_title=2131230936;

    public static final int settings_storage_summary=2131230937;

    public static final int settings_storage_title=2131230938;

    public static final int support_no_email;

    public static final int user_occupation_artist=2131230957;

    public static final int user_occupation_dj=2131230958;

    public static final int user_occupation_label=2131230959;

    public static final int user_occupation_podcaster=2131230960;

    public static final int user_occupation_radio=2131230961;

    public static final int user_occupation_undefined=2131230962;

    public static final int validator_error_contact_email=2131230963;

    public static final int validator_error_contact_facebook_page=2131230964;

    public static final int validator_error_contact_skype=2131230965;

    public static final int validator_error_contact_telephone=2131230966;

    public static final int validator_error_contact_twitter=2131230967;

    public static final int validator_error_contact_website=2131230968;

    public static final int validator_error_episode_description_length=2131230969;

    public static final int validator_error_episode_title_length=2131230970;

    public static final int validator_error_required=2131230971;

    public static final int validator_error_show_description_length=2131230972;

    public static final int validator_error_show_title_length=2131230973;

    public static final int validator_error_user_description_length=2131230974;

    public static final int validator_error_user_fullname_length=2131230975;

    static {
      dateformatter_ago_seconds = 2131230872;
      dateformatter_today = 2131230883;
      dateformatter_tomorrow = 2131230884;
      dateformatter_yesterday = 2131230885;
      support_no_email = 2131230954;
    }
  }
  public static final class plurals {
    public static final int dateformatter_ago_days;

    public static final int dateformatter_ago_hours;

    public static final int dateformatter_ago_minutes;

    public static final int dateformatter_ago_months;

    public static final int dateformatter_ago_years;

    static {
      dateformatter_ago_days = 2131361792;
      dateformatter_ago_hours = 2131361793;
      dateformatter_ago_minutes = 2131361794;
      dateformatter_ago_months = 2131361795;
      dateformatter_ago_years = 2131361796;
    }
  }
  public static final class id {
    public static final int adjust_height=2131689540;

    public static final int adjust_width=2131689541;

    public static final int alignBounds=2131689523;

    public static final int alignMargins=2131689524;

    public static final int auto=2131689550;

    public static final int bottom=2131689525;

    public static final int button_add_response=2131689674;

    public static final int button_attachment=2131689669;

    public static final int button_login=2131689679;

    public static final int button_refresh=2131689675;

    public static final int button_send=2131689670;

    public static final int button_update=2131689683;

    public static final int center=2131689526;

    public static final int center_horizontal=2131689527;

    public static final int center_vertical=2131689528;

    public static final int clip_horizontal=2131689529;

    public static final int clip_vertical=2131689530;

    public static final int dark=2131689551;

    public static final int end=2131689531;

    public static final int exo_artwork=2131689476;

    public static final int exo_content_frame=2131689477;

    public static final int exo_controller_placeholder=2131689478;

    public static final int exo_duration=2131689479;

    public static final int exo_ffwd=2131689480;

    public static final int exo_next=2131689481;

    public static final int exo_overlay=2131689482;

    public static final int exo_pause=2131689483;

    public static final int exo_play=2131689484;

    public static final int exo_position=2131689485;

    public static final int exo_prev=2131689486;

    public static final int exo_progress=2131689487;

    public static final int exo_rew=2131689488;

    public static final int exo_shutter=2131689489;

    public static final int exo_subtitles=2131689490;

    public static final int fill=2131689498;

    public static final int fill_horizontal=2131689532;

    public static final int fill_vertical=2131689533;

    public static final int fit=2131689499;

    public static final int fixed_height=2131689500;

    public static final int fixed_width=2131689501;

    public static final int horizontal=2131689521;

    public static final int icon_only=2131689547;

    public static final int input_email=2131689665;

    public static final int input_message=2131689667;

    public static final int input_name=2131689664;

    public static final int input_password=2131689678;

    public static final int input_subject=2131689666;

    public static final int label_author=2131689685;

    public static final int label_date=2131689686;

    public static final int label_last_updated=2131689672;

    public static final int label_message=2131689661;

    public static final int label_text=2131689687;

    public static final int label_title=2131689681;

    public static final int label_version=2131689682;

    public static final int left=2131689534;

    public static final int light=2131689552;

    public static final int list_attachments=2131689688;

    public static final int list_feedback_messages=2131689676;

    public static final int list_view_position;

    public static final int list_view_references;

    public static final int none=2131689502;

    public static final int right=2131689535;

    public static final int standard=2131689548;

    public static final int start=2131689536;

    public static final int surface_view=2131689503;

    public static final int text_headline=2131689677;

    public static final int texture_view=2131689504;

    public static final int top=2131689537;

    public static final int vertical=2131689522;

    public static final int view_header=2131689680;

    public static final int web_update_details=2131689684;

    public static final int wide=2131689549;

    public static final int wrapper_attachments=2131689668;

    public static final int wrapper_feedback=2131689663;

    public static final int wrapper_feedback_scroll=2131689662;

    public static final int wrapper_messages=2131689671;

    public static final int wrapper_messages_buttons=2131689673;

    static {
      list_view_position = 2131689492;
      list_view_references = 2131689493;
    }
  }
  public static final class drawable {
    public static final int common_full_open_on_phone=2130837633;

    public static final int common_google_signin_btn_icon_dark=2130837634;

    public static final int common_google_signin_btn_icon_dark_disabled=2130837635;

    public static final int common_google_signin_btn_icon_dark_focused=2130837636;

    public static final int common_google_signin_btn_icon_dark_normal=2130837637;

    public static final int common_google_signin_btn_icon_dark_pressed=2130837638;

    public static final int common_google_signin_btn_icon_light=2130837639;

    public static final int common_google_signin_btn_icon_light_disabled=2130837640;

    public static final int common_google_signin_btn_icon_light_focused=2130837641;

    public static final int common_google_signin_btn_icon_light_normal=2130837642;

    public static final int common_google_signin_btn_icon_light_pressed=2130837643;

    public static final int common_google_signin_btn_text_dark=2130837644;

    public static final int common_google_signin_btn_text_dark_disabled=2130837645;

    public static final int common_google_signin_btn_text_dark_focused=2130837646;

    public static final int common_google_signin_btn_text_dark_normal=2130837647;

    public static final int common_google_signin_btn_text_dark_pressed=2130837648;

    public static final int common_google_signin_btn_text_light=2130837649;

    public static final int common_google_signin_btn_text_light_disabled=2130837650;

    public static final int common_google_signin_btn_text_light_focused=2130837651;

    public static final int common_google_signin_btn_text_light_normal=2130837652;

    public static final int common_google_signin_btn_text_light_pressed=2130837653;

    public static final int exo_controls_fastforward=2130837656;

    public static final int exo_controls_next=2130837657;

    public static final int exo_controls_pause=2130837658;

    public static final int exo_controls_play=2130837659;

    public static final int exo_controls_previous=2130837660;

    public static final int exo_controls_rewind=2130837661;

    public static final int hockeyapp_btn_background=2130837662;

    public static final int player_seekbar_thumb;

    static {
      player_seekbar_thumb = 2130837721;
    }
  }
}
