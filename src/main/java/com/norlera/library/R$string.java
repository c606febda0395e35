/*
 * Holds one public static final int id per named string entry, grouped in a single final class so
 * callers refer to each id by name rather than by its number. Most ids are written inline as
 * constant expressions, while two are blank finals that the static initializer fills in.
 */
package com.norlera.library;

public final class R$string {
  public static final int EXTERNAL_FILE_PERMISSION_EXPLANATION = 2131820669;
  
  public static final int READ_PERMISSION_EXPLANATION = 2131820776;
  
  public static final int abc_action_bar_home_description = 2131820839;
  
  public static final int abc_action_bar_up_description = 2131820840;
  
  public static final int abc_action_menu_overflow_description = 2131820841;
  
  public static final int abc_action_mode_done = 2131820842;
  
  public static final int abc_activity_chooser_view_see_all = 2131820843;
  
  public static final int abc_activitychooserview_choose_application = 2131820844;
  
  public static final int abc_capital_off = 2131820845;
  
  public static final int abc_capital_on = 2131820846;
  
  public static final int abc_search_hint = 2131820857;
  
  public static final int abc_searchview_description_clear = 2131820858;
  
  public static final int abc_searchview_description_query = 2131820859;
  
  public static final int abc_searchview_description_search = 2131820860;
  
  public static final int abc_searchview_description_submit = 2131820861;
  
  public static final int abc_searchview_description_voice = 2131820862;
  
  public static final int abc_shareactionprovider_share_with = 2131820863;
  
  public static final int abc_shareactionprovider_share_with_application = 2131820864;
  
  public static final int abc_toolbar_collapse_description = 2131820865;
  
  public static final int app_name = 2131821165;
  
  /**
   * Blank final assigned in the static block. Unlike the inline fields it is not a constant
   * expression, so it can't appear as a switch case label, and its value is read when the class
   * initializes.
   */
  public static final int error_message_communication_failure;
  
  public static final int error_message_device_not_detected;
  
  public static final int search_menu_title = 2131823168;
  
  public static final int status_bar_notification_info_overflow = 2131823383;
  
  public static final int toast_error_command_running = 2131823432;
  
  public static final int toast_error_input_output = 2131823433;
  
  static {
    // Each blank final must be assigned exactly once here, or the class won't compile.
    error_message_communication_failure = 2131821961;
    error_message_device_not_detected = 2131821962;
  }
}
