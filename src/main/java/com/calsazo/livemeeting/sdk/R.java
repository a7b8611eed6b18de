package com.calsazo.livemeeting.sdk;

public final class R {
  private R() {}

  public static final class attr {
    private attr() {}
    public static final int aspect_ratio =
      0x7f040060;
    public static final int is_pubsh =
      0x7f040197;
    public static final int pubsh_hight =
      0x7f040266;
    public static final int pubsh_width =
      0x7f040267;
  }

  public static final class color {
    private color() {}
    public static final int G1 =
      0x7f060000;
    public static final int black_80_transparent =
      0x7f0600b2;
    public static final int button_dark_green =
      0x7f0600c5;
    public static final int button_gray =
      0x7f0600c6;
    public static final int common_btn_text_style =
      0x7f0600eb;
    public static final int gray_50 =
      0x7f06010f;
    public static final int kprogresshud_default_color =
      0x7f060118;
    public static final int kprogresshud_grey_color =
      0x7f060119;
    public static final int student_yellow =
      0x7f06019c;
    public static final int student_yellow_dark =
      0x7f06019d;
    public static final int text_color_black =
      0x7f0601a4;
    public static final int text_color_dark_yellow_default_white_pressed =
      0x7f0601a5;
    public static final int text_color_gray =
      0x7f0601a6;
    public static final int text_color_press =
      0x7f0601a7;
    public static final int text_color_yellow_default_white_pressed =
      0x7f0601a8;
    public static final int transparent_50 =
      0x7f0601b2;
  }

  public static final class dimen {
    private dimen() {}
    public static final int teacher_textsize_large =
      0x7f07016e;
    public static final int teacher_textsize_medium =
      0x7f07016f;
    public static final int teacher_textsize_small =
      0x7f070170;
    public static final int teacher_textsize_xlarge =
      0x7f070171;
    public static final int teacher_textsize_xsmall =
      0x7f070172;
    public static final int teacher_textsize_xxlarge =
      0x7f070173;
    public static final int teacher_textsize_xxsmall =
      0x7f070174;
    public static final int teacher_textsize_xxxlarge =
      0x7f070175;
  }

  public static final class drawable {
    private drawable() {}
    public static final int btn_bottom_left_radius =
      0x7f08025b;
    public static final int btn_bottom_radius =
      0x7f08025d;
    public static final int btn_bottom_right_radius =
      0x7f08025e;
    public static final int btn_bottom_right_radius_10dp =
      0x7f08025f;
    public static final int camera_focus_ring_fail =
      0x7f08027d;
    public static final int camera_focus_ring_success =
      0x7f08027e;
    public static final int cb_selected =
      0x7f080282;
    public static final int dialog_bottom =
      0x7f0802e5;
    public static final int dialog_btn_selector =
      0x7f0802e6;
    public static final int dialog_top =
      0x7f0802e7;
    public static final int drawable_transparent =
      0x7f0802e9;
    public static final int drawable_white =
      0x7f0802ea;
    public static final int ic_16_9_paper_landscape =
      0x7f080326;
    public static final int ic_16_9_paper_portrait =
      0x7f080327;
    public static final int ic_a5_paper_landscape =
      0x7f080328;
    public static final int ic_a_5_paper_portrait =
      0x7f08032b;
    public static final int ic_arrow =
      0x7f080335;
    public static final int kprogresshud_spinner =
      0x7f08048c;
    public static final int list_dialog_cancal_style =
      0x7f080495;
    public static final int round_menu_bg =
      0x7f08051e;
  }

  public static final class id {
    private id() {}
    public static final int background =
      0x7f0900a4;
    public static final int confirm_only =
      0x7f090135;
    public static final int container =
      0x7f09013b;
    public static final int details_label =
      0x7f090169;
    public static final int focus_view =
      0x7f090201;
    public static final int label =
      0x7f0902e1;
    public static final int left =
      0x7f0902ee;
    public static final int render_surface_view =
      0x7f0903ef;
    public static final int right =
      0x7f0903f7;
    public static final int right_confirm =
      0x7f0903fc;
    public static final int title =
      0x7f0904f9;
    public static final int yes_no =
      0x7f0906e5;
  }

  public static final class layout {
    private layout() {}
    public static final int kprogresshud_hud =
      0x7f0c01b6;
    public static final int layout_camera_view =
      0x7f0c01b9;
    public static final int yes_no_dialog =
      0x7f0c0253;
  }

  public static final class string {
    private string() {}
    public static final int app_name =
      0x7f100196;
  }

  public static final class style {
    private style() {}
    public static final int ActivityTranslucent =
      0x7f110005;
    public static final int class_dialog =
      0x7f11026f;
  }

  public static final class styleable {
    private styleable() {}
    public static final int[] ABCCameraLivingView =
    {
      0x7f040060
    };
    public static final int ABCCameraLivingView_aspect_ratio =
      0;
    public static final int[] ABCLivingView =
    {
      0x7f040197, 0x7f040266, 0x7f040267
    };
    public static final int ABCLivingView_is_pubsh =
      0;
    public static final int ABCLivingView_pubsh_hight =
      1;
    public static final int ABCLivingView_pubsh_width =
      2;
  }

  public static final class xml {
    private xml() {}
    public static final int device_filter =
      0x7f130002;
  }
}
