package com.dranotra.mobile.app;

import android.util.SparseArray;

import androidx.databinding.DataBinderMapper;
import java.util.HashMap;

// Nested lookup holders: one maps layout tags to layout resource ids, and the other maps a
// binding id to its name.
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Holder for the binding-id-to-name table. Like the layout holder, it is initialized lazily and
   * at most once by the JVM, on first access to sKeys.
   */
  private static class InnerBrLookup {
    /**
     * Capacity 1 matches the single entry put below, so the array never grows while loading.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      // Id 0 mapped to "_all" is the only binding id registered. SparseArray.get returns null for
      // any other key, so every other id resolves to no name.
      sKeys.put(0, "_all");
    }
  }

  /**
   * Holder for the tag-to-layout table. The JVM initializes a nested class only on first use of
   * one of its static members, so the whole table is built the first time sKeys is read, not when
   * the outer class loads. Class initialization runs at most once and is synchronized by the JVM.
   * Any thread that reads sKeys after that sees the fully populated map without extra locking. The
   * shown code writes to the map only inside this static block.
   */
  private static class InnerLayoutIdLookup {
    /**
     * The initial capacity of 369 equals the number of put calls below. HashMap rounds it up to a
     * 512-bucket table, which resizes only after 384 entries (512 × 0.75), so all 369 entries load
     * without a rehash. If entries are added, there is room for 15 more before a resize. Past that
     * the map still works but grows its table once while loading. Raising this number to match the
     * new entry count keeps the single-allocation behaviour.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(369);

    static {
      // Every key has the form "layout/" + resource name + "_0", and its value is the R.layout
      // field with that same resource name. The name part must match the R.layout field character
      // for character, including its exact spelling. If the key is renamed without the field, or
      // the other way round, the entry stops matching. HashMap.get returns null for a key that is
      // not present. A caller that unboxes that result straight into an int would get a
      // NullPointerException. HashMap.put replaces the value of an existing key without complaint,
      // so a repeated key silently keeps only the last layout id and leaves the map with fewer
      // entries than put calls. The entries are listed in ASCII order of their keys, which makes a
      // repeated key easy to spot. The order has no effect on lookup.
      sKeys.put("layout/academy_fragment_0", com.dranotra.mobile.app.R.layout.academy_fragment);
      sKeys.put("layout/access_request_details_cell_0", com.dranotra.mobile.app.R.layout.access_request_details_cell);
      sKeys.put("layout/access_request_details_fragment_0", com.dranotra.mobile.app.R.layout.access_request_details_fragment);
      sKeys.put("layout/access_request_header_cell_0", com.dranotra.mobile.app.R.layout.access_request_header_cell);
      sKeys.put("layout/access_request_qr_code_fragment_0", com.dranotra.mobile.app.R.layout.access_request_qr_code_fragment);
      sKeys.put("layout/access_request_user_cell_0", com.dranotra.mobile.app.R.layout.access_request_user_cell);
      sKeys.put("layout/access_requests_list_fragment_0", com.dranotra.mobile.app.R.layout.access_requests_list_fragment);
      sKeys.put("layout/action_sheet_dialog_0", com.dranotra.mobile.app.R.layout.action_sheet_dialog);
      // activity_academy_v2_result and activity_academyv2_content (next line) follow different
      // naming patterns, and each key copies its own resource name as it stands. Neither one
      // should be rewritten to match the other.
      sKeys.put("layout/activity_academy_v2_result_0", com.dranotra.mobile.app.R.layout.activity_academy_v2_result);
      sKeys.put("layout/activity_academyv2_content_0", com.dranotra.mobile.app.R.layout.activity_academyv2_content);
      sKeys.put("layout/activity_app_onboarding_0", com.dranotra.mobile.app.R.layout.activity_app_onboarding);
      sKeys.put("layout/activity_attachemnt_composer_0", com.dranotra.mobile.app.R.layout.activity_attachemnt_composer);
      sKeys.put("layout/activity_attachment_detail_0", com.dranotra.mobile.app.R.layout.activity_attachment_detail);
      sKeys.put("layout/activity_forgot_password_0", com.dranotra.mobile.app.R.layout.activity_forgot_password);
      sKeys.put("layout/activity_help_0", com.dranotra.mobile.app.R.layout.activity_help);
      sKeys.put("layout/activity_intro_0", com.dranotra.mobile.app.R.layout.activity_intro);
      sKeys.put("layout/activity_login_0", com.dranotra.mobile.app.R.layout.activity_login);
      sKeys.put("layout/activity_main_0", com.dranotra.mobile.app.R.layout.activity_main);
      sKeys.put("layout/activity_mediapicker_0", com.dranotra.mobile.app.R.layout.activity_mediapicker);
      sKeys.put("layout/activity_new_user_change_phone_number_0", com.dranotra.mobile.app.R.layout.activity_new_user_change_phone_number);
      sKeys.put("layout/activity_poll_composer_0", com.dranotra.mobile.app.R.layout.activity_poll_composer);
      sKeys.put("layout/activity_select_functions_0", com.dranotra.mobile.app.R.layout.activity_select_functions);
      sKeys.put("layout/activity_select_network_0", com.dranotra.mobile.app.R.layout.activity_select_network);
      sKeys.put("layout/activity_splash_screen_0", com.dranotra.mobile.app.R.layout.activity_splash_screen);
      sKeys.put("layout/activity_survey_completed_0", com.dranotra.mobile.app.R.layout.activity_survey_completed);
      sKeys.put("layout/activity_switch_team_0", com.dranotra.mobile.app.R.layout.activity_switch_team);
      sKeys.put("layout/activity_video_view_0", com.dranotra.mobile.app.R.layout.activity_video_view);
      sKeys.put("layout/activity_youtube_video_view_0", com.dranotra.mobile.app.R.layout.activity_youtube_video_view);
      sKeys.put("layout/add_exchange_activity_0", com.dranotra.mobile.app.R.layout.add_exchange_activity);
      sKeys.put("layout/add_exchange_date_time_cell_0", com.dranotra.mobile.app.R.layout.add_exchange_date_time_cell);
      sKeys.put("layout/add_exchange_generic_cell_0", com.dranotra.mobile.app.R.layout.add_exchange_generic_cell);
      sKeys.put("layout/add_exchange_info_text_cell_0", com.dranotra.mobile.app.R.layout.add_exchange_info_text_cell);
      sKeys.put("layout/add_exchange_switch_cell_0", com.dranotra.mobile.app.R.layout.add_exchange_switch_cell);
      sKeys.put("layout/add_new_colleague_cell_0", com.dranotra.mobile.app.R.layout.add_new_colleague_cell);
      sKeys.put("layout/attachemnt_preview_activity_0", com.dranotra.mobile.app.R.layout.attachemnt_preview_activity);
      sKeys.put("layout/attachment_composer_chip_item_0", com.dranotra.mobile.app.R.layout.attachment_composer_chip_item);
      sKeys.put("layout/attachment_composer_chip_list_item_0", com.dranotra.mobile.app.R.layout.attachment_composer_chip_list_item);
      sKeys.put("layout/attachment_composer_document_item_0", com.dranotra.mobile.app.R.layout.attachment_composer_document_item);
      sKeys.put("layout/attachment_composer_document_list_item_0", com.dranotra.mobile.app.R.layout.attachment_composer_document_list_item);
      sKeys.put("layout/attachment_composer_input_text_item_0", com.dranotra.mobile.app.R.layout.attachment_composer_input_text_item);
      sKeys.put("layout/attachment_composer_mention_item_0", com.dranotra.mobile.app.R.layout.attachment_composer_mention_item);
      sKeys.put("layout/attachment_composer_mention_popup_window_0", com.dranotra.mobile.app.R.layout.attachment_composer_mention_popup_window);
      sKeys.put("layout/attachment_composer_photo_grid_item_0", com.dranotra.mobile.app.R.layout.attachment_composer_photo_grid_item);
      sKeys.put("layout/attachment_composer_poll_preview_answer_item_0", com.dranotra.mobile.app.R.layout.attachment_composer_poll_preview_answer_item);
      sKeys.put("layout/attachment_composer_poll_preview_item_0", com.dranotra.mobile.app.R.layout.attachment_composer_poll_preview_item);
      sKeys.put("layout/attachment_composer_url_preview_item_0", com.dranotra.mobile.app.R.layout.attachment_composer_url_preview_item);
      sKeys.put("layout/attachment_navigator_collapsed_item_0", com.dranotra.mobile.app.R.layout.attachment_navigator_collapsed_item);
      sKeys.put("layout/attachment_navigator_expanded_item_0", com.dranotra.mobile.app.R.layout.attachment_navigator_expanded_item);
      sKeys.put("layout/attachment_navigator_view_0", com.dranotra.mobile.app.R.layout.attachment_navigator_view);
      sKeys.put("layout/attachment_preview_cell_0", com.dranotra.mobile.app.R.layout.attachment_preview_cell);
      sKeys.put("layout/attachment_preview_document_item_0", com.dranotra.mobile.app.R.layout.attachment_preview_document_item);
      sKeys.put("layout/birthday_view_item_0", com.dranotra.mobile.app.R.layout.birthday_view_item);
      sKeys.put("layout/calendar_filter_cell_0", com.dranotra.mobile.app.R.layout.calendar_filter_cell);
      sKeys.put("layout/calendar_schedules_cell_0", com.dranotra.mobile.app.R.layout.calendar_schedules_cell);
      sKeys.put("layout/calendar_week_date_cell_0", com.dranotra.mobile.app.R.layout.calendar_week_date_cell);
      sKeys.put("layout/cardview_editable_password_0", com.dranotra.mobile.app.R.layout.cardview_editable_password);
      sKeys.put("layout/cardview_editable_profile_0", com.dranotra.mobile.app.R.layout.cardview_editable_profile);
      sKeys.put("layout/cardview_schedule_0", com.dranotra.mobile.app.R.layout.cardview_schedule);
      sKeys.put("layout/cardview_shift_detail_0", com.dranotra.mobile.app.R.layout.cardview_shift_detail);
      sKeys.put("layout/cardview_teams_0", com.dranotra.mobile.app.R.layout.cardview_teams);
      sKeys.put("layout/cell_attachment_small_preview_0", com.dranotra.mobile.app.R.layout.cell_attachment_small_preview);
      sKeys.put("layout/change_organisation_activity_0", com.dranotra.mobile.app.R.layout.change_organisation_activity);
      sKeys.put("layout/change_password_row_item_0", com.dranotra.mobile.app.R.layout.change_password_row_item);
      sKeys.put("layout/chat_message_reaction_view_item_0", com.dranotra.mobile.app.R.layout.chat_message_reaction_view_item);
      sKeys.put("layout/chat_reply_preview_0", com.dranotra.mobile.app.R.layout.chat_reply_preview);
      sKeys.put("layout/chat_search_activity_0", com.dranotra.mobile.app.R.layout.chat_search_activity);
      sKeys.put("layout/chat_search_list_view_item_0", com.dranotra.mobile.app.R.layout.chat_search_list_view_item);
      sKeys.put("layout/chat_search_message_details_activity_0", com.dranotra.mobile.app.R.layout.chat_search_message_details_activity);
      sKeys.put("layout/chat_search_results_counter_view_item_0", com.dranotra.mobile.app.R.layout.chat_search_results_counter_view_item);
      sKeys.put("layout/clear_after_view_item_0", com.dranotra.mobile.app.R.layout.clear_after_view_item);
      sKeys.put("layout/collapsed_attachment_composer_menu_0", com.dranotra.mobile.app.R.layout.collapsed_attachment_composer_menu);
      sKeys.put("layout/comment_extra_info_view_0", com.dranotra.mobile.app.R.layout.comment_extra_info_view);
      sKeys.put("layout/comment_view_item_0", com.dranotra.mobile.app.R.layout.comment_view_item);
      sKeys.put("layout/component_empty_view_0", com.dranotra.mobile.app.R.layout.component_empty_view);
      sKeys.put("layout/component_file_attachment_list_0", com.dranotra.mobile.app.R.layout.component_file_attachment_list);
      sKeys.put("layout/component_iconic_empty_view_0", com.dranotra.mobile.app.R.layout.component_iconic_empty_view);
      sKeys.put("layout/component_poll_list_0", com.dranotra.mobile.app.R.layout.component_poll_list);
      sKeys.put("layout/component_timeline_button_footer_0", com.dranotra.mobile.app.R.layout.component_timeline_button_footer);
      sKeys.put("layout/component_timeline_message_footer_0", com.dranotra.mobile.app.R.layout.component_timeline_message_footer);
      sKeys.put("layout/custom_tab_bar_layout_0", com.dranotra.mobile.app.R.layout.custom_tab_bar_layout);
      sKeys.put("layout/data_text_test_cell_0", com.dranotra.mobile.app.R.layout.data_text_test_cell);
      sKeys.put("layout/date_header_cell_0", com.dranotra.mobile.app.R.layout.date_header_cell);
      sKeys.put("layout/dial_code_cell_0", com.dranotra.mobile.app.R.layout.dial_code_cell);
      sKeys.put("layout/document_cell_0", com.dranotra.mobile.app.R.layout.document_cell);
      sKeys.put("layout/document_details_fragment_0", com.dranotra.mobile.app.R.layout.document_details_fragment);
      sKeys.put("layout/document_details_generic_info_cell_0", com.dranotra.mobile.app.R.layout.document_details_generic_info_cell);
      sKeys.put("layout/document_details_header_cell_0", com.dranotra.mobile.app.R.layout.document_details_header_cell);
      sKeys.put("layout/document_details_preview_cell_0", com.dranotra.mobile.app.R.layout.document_details_preview_cell);
      sKeys.put("layout/document_filter_cell_0", com.dranotra.mobile.app.R.layout.document_filter_cell);
      sKeys.put("layout/document_preview_cell_0", com.dranotra.mobile.app.R.layout.document_preview_cell);
      sKeys.put("layout/documents_fragment_0", com.dranotra.mobile.app.R.layout.documents_fragment);
      sKeys.put("layout/documents_page_fragment_0", com.dranotra.mobile.app.R.layout.documents_page_fragment);
      sKeys.put("layout/dynamic_dropdown_sheet_dialog_0", com.dranotra.mobile.app.R.layout.dynamic_dropdown_sheet_dialog);
      sKeys.put("layout/dynamic_sheet_dialog_option_0", com.dranotra.mobile.app.R.layout.dynamic_sheet_dialog_option);
      sKeys.put("layout/editable_form_cell_0", com.dranotra.mobile.app.R.layout.editable_form_cell);
      sKeys.put("layout/elearning_activity_0", com.dranotra.mobile.app.R.layout.elearning_activity);
      sKeys.put("layout/elearning_component_image_0", com.dranotra.mobile.app.R.layout.elearning_component_image);
      sKeys.put("layout/elearning_component_quiz_0", com.dranotra.mobile.app.R.layout.elearning_component_quiz);
      sKeys.put("layout/elearning_component_text_0", com.dranotra.mobile.app.R.layout.elearning_component_text);
      sKeys.put("layout/elearning_component_video_0", com.dranotra.mobile.app.R.layout.elearning_component_video);
      sKeys.put("layout/elearning_course_detail_text_0", com.dranotra.mobile.app.R.layout.elearning_course_detail_text);
      sKeys.put("layout/elearning_coursedetail_activity_0", com.dranotra.mobile.app.R.layout.elearning_coursedetail_activity);
      sKeys.put("layout/elearning_fragment_block_0", com.dranotra.mobile.app.R.layout.elearning_fragment_block);
      sKeys.put("layout/elearning_module_cell_0", com.dranotra.mobile.app.R.layout.elearning_module_cell);
      sKeys.put("layout/elearning_module_detail_contentcell_0", com.dranotra.mobile.app.R.layout.elearning_module_detail_contentcell);
      sKeys.put("layout/elearning_module_header_cell_0", com.dranotra.mobile.app.R.layout.elearning_module_header_cell);
      sKeys.put("layout/elearning_module_result_dialog_0", com.dranotra.mobile.app.R.layout.elearning_module_result_dialog);
      sKeys.put("layout/elearning_moduledetail_activity_0", com.dranotra.mobile.app.R.layout.elearning_moduledetail_activity);
      sKeys.put("layout/elearning_moduleresult_activity_0", com.dranotra.mobile.app.R.layout.elearning_moduleresult_activity);
      sKeys.put("layout/elearning_onboarding_activity_0", com.dranotra.mobile.app.R.layout.elearning_onboarding_activity);
      sKeys.put("layout/elearning_overview_cell_0", com.dranotra.mobile.app.R.layout.elearning_overview_cell);
      sKeys.put("layout/elearning_overview_course_cell_0", com.dranotra.mobile.app.R.layout.elearning_overview_course_cell);
      sKeys.put("layout/elearning_overview_courses_activity_0", com.dranotra.mobile.app.R.layout.elearning_overview_courses_activity);
      sKeys.put("layout/elearning_overview_onboarding_cell_0", com.dranotra.mobile.app.R.layout.elearning_overview_onboarding_cell);
      sKeys.put("layout/elearning_pdf_attachment_0", com.dranotra.mobile.app.R.layout.elearning_pdf_attachment);
      sKeys.put("layout/emoji_action_sheet_dialog_0", com.dranotra.mobile.app.R.layout.emoji_action_sheet_dialog);
      sKeys.put("layout/empty_shortcut_item_cell_0", com.dranotra.mobile.app.R.layout.empty_shortcut_item_cell);
      sKeys.put("layout/event_details_attending_view_item_0", com.dranotra.mobile.app.R.layout.event_details_attending_view_item);
      sKeys.put("layout/event_details_basic_cell_0", com.dranotra.mobile.app.R.layout.event_details_basic_cell);
      sKeys.put("layout/event_details_date_time_cell_0", com.dranotra.mobile.app.R.layout.event_details_date_time_cell);
      sKeys.put("layout/event_details_date_view_item_0", com.dranotra.mobile.app.R.layout.event_details_date_view_item);
      sKeys.put("layout/event_details_description_view_item_0", com.dranotra.mobile.app.R.layout.event_details_description_view_item);
      sKeys.put("layout/event_details_fragment_0", com.dranotra.mobile.app.R.layout.event_details_fragment);
      sKeys.put("layout/event_details_header_layout_0", com.dranotra.mobile.app.R.layout.event_details_header_layout);
      sKeys.put("layout/event_details_link_view_item_0", com.dranotra.mobile.app.R.layout.event_details_link_view_item);
      sKeys.put("layout/event_details_locaiton_view_item_0", com.dranotra.mobile.app.R.layout.event_details_locaiton_view_item);
      sKeys.put("layout/event_discussions_page_fragment_0", com.dranotra.mobile.app.R.layout.event_discussions_page_fragment);
      sKeys.put("layout/event_info_page_fragment_0", com.dranotra.mobile.app.R.layout.event_info_page_fragment);
      sKeys.put("layout/event_list_fragment_0", com.dranotra.mobile.app.R.layout.event_list_fragment);
      sKeys.put("layout/event_row_item_0", com.dranotra.mobile.app.R.layout.event_row_item);
      sKeys.put("layout/event_timeline_card_0", com.dranotra.mobile.app.R.layout.event_timeline_card);
      sKeys.put("layout/event_view_item_0", com.dranotra.mobile.app.R.layout.event_view_item);
      sKeys.put("layout/exchage_status_cell_0", com.dranotra.mobile.app.R.layout.exchage_status_cell);
      sKeys.put("layout/exchange_activity_cell_0", com.dranotra.mobile.app.R.layout.exchange_activity_cell);
      sKeys.put("layout/exchange_buttons_cell_0", com.dranotra.mobile.app.R.layout.exchange_buttons_cell);
      sKeys.put("layout/exchange_change_status_cell_0", com.dranotra.mobile.app.R.layout.exchange_change_status_cell);
      sKeys.put("layout/exchange_details_footer_cell_0", com.dranotra.mobile.app.R.layout.exchange_details_footer_cell);
      sKeys.put("layout/exchange_response_header_cell_0", com.dranotra.mobile.app.R.layout.exchange_response_header_cell);
      sKeys.put("layout/exchange_response_user_cell_0", com.dranotra.mobile.app.R.layout.exchange_response_user_cell);
      sKeys.put("layout/exchange_status_result_cell_0", com.dranotra.mobile.app.R.layout.exchange_status_result_cell);
      sKeys.put("layout/exchange_user_cell_0", com.dranotra.mobile.app.R.layout.exchange_user_cell);
      sKeys.put("layout/exchange_user_cell_with_actions_0", com.dranotra.mobile.app.R.layout.exchange_user_cell_with_actions);
      sKeys.put("layout/expandapanel_layout_category_0", com.dranotra.mobile.app.R.layout.expandapanel_layout_category);
      sKeys.put("layout/expanded_attachment_composer_menu_0", com.dranotra.mobile.app.R.layout.expanded_attachment_composer_menu);
      sKeys.put("layout/fa_button_view_0", com.dranotra.mobile.app.R.layout.fa_button_view);
      sKeys.put("layout/fa_chat_toobar_0", com.dranotra.mobile.app.R.layout.fa_chat_toobar);
      sKeys.put("layout/fa_edit_box_view_0", com.dranotra.mobile.app.R.layout.fa_edit_box_view);
      sKeys.put("layout/fa_loading_button_view_0", com.dranotra.mobile.app.R.layout.fa_loading_button_view);
      sKeys.put("layout/fa_login_toobar_0", com.dranotra.mobile.app.R.layout.fa_login_toobar);
      sKeys.put("layout/fa_search_bar_0", com.dranotra.mobile.app.R.layout.fa_search_bar);
      sKeys.put("layout/form_checklist_cell_0", com.dranotra.mobile.app.R.layout.form_checklist_cell);
      sKeys.put("layout/form_completed_list_view_item_0", com.dranotra.mobile.app.R.layout.form_completed_list_view_item);
      sKeys.put("layout/form_date_time_cell_0", com.dranotra.mobile.app.R.layout.form_date_time_cell);
      sKeys.put("layout/form_detail_activity_0", com.dranotra.mobile.app.R.layout.form_detail_activity);
      sKeys.put("layout/form_dropdown_cell_0", com.dranotra.mobile.app.R.layout.form_dropdown_cell);
      sKeys.put("layout/form_extra_view_item_0", com.dranotra.mobile.app.R.layout.form_extra_view_item);
      sKeys.put("layout/form_file_upload_cell_0", com.dranotra.mobile.app.R.layout.form_file_upload_cell);
      sKeys.put("layout/form_list_view_item_0", com.dranotra.mobile.app.R.layout.form_list_view_item);
      sKeys.put("layout/form_option_cell_0", com.dranotra.mobile.app.R.layout.form_option_cell);
      sKeys.put("layout/form_published_checklist_cell_0", com.dranotra.mobile.app.R.layout.form_published_checklist_cell);
      sKeys.put("layout/form_published_detail_activity_0", com.dranotra.mobile.app.R.layout.form_published_detail_activity);
      sKeys.put("layout/form_published_files_cell_0", com.dranotra.mobile.app.R.layout.form_published_files_cell);
      sKeys.put("layout/form_published_generic_cell_0", com.dranotra.mobile.app.R.layout.form_published_generic_cell);
      sKeys.put("layout/form_yes_no_cell_0", com.dranotra.mobile.app.R.layout.form_yes_no_cell);
      sKeys.put("layout/forms_completed_list_fragment_0", com.dranotra.mobile.app.R.layout.forms_completed_list_fragment);
      sKeys.put("layout/forms_list_fragment_0", com.dranotra.mobile.app.R.layout.forms_list_fragment);
      sKeys.put("layout/fragment_archived_chat_list_0", com.dranotra.mobile.app.R.layout.fragment_archived_chat_list);
      sKeys.put("layout/fragment_attachemnt_preview_0", com.dranotra.mobile.app.R.layout.fragment_attachemnt_preview);
      sKeys.put("layout/fragment_birthday_list_0", com.dranotra.mobile.app.R.layout.fragment_birthday_list);
      sKeys.put("layout/fragment_birthdays_0", com.dranotra.mobile.app.R.layout.fragment_birthdays);
      sKeys.put("layout/fragment_calendar_0", com.dranotra.mobile.app.R.layout.fragment_calendar);
      sKeys.put("layout/fragment_calendar_page_0", com.dranotra.mobile.app.R.layout.fragment_calendar_page);
      // fragment_calender and fragment_calendar (two entries up) are different resource names with
      // separate entries. Removing either one removes only that layout's lookup.
      sKeys.put("layout/fragment_calender_0", com.dranotra.mobile.app.R.layout.fragment_calender);
      sKeys.put("layout/fragment_camera_page_0", com.dranotra.mobile.app.R.layout.fragment_camera_page);
      sKeys.put("layout/fragment_change_field_0", com.dranotra.mobile.app.R.layout.fragment_change_field);
      sKeys.put("layout/fragment_change_my_bio_0", com.dranotra.mobile.app.R.layout.fragment_change_my_bio);
      sKeys.put("layout/fragment_change_my_name_0", com.dranotra.mobile.app.R.layout.fragment_change_my_name);
      sKeys.put("layout/fragment_change_my_password_0", com.dranotra.mobile.app.R.layout.fragment_change_my_password);
      sKeys.put("layout/fragment_chat_0", com.dranotra.mobile.app.R.layout.fragment_chat);
      sKeys.put("layout/fragment_chat_list_0", com.dranotra.mobile.app.R.layout.fragment_chat_list);
      sKeys.put("layout/fragment_colleagues_list_0", com.dranotra.mobile.app.R.layout.fragment_colleagues_list);
      sKeys.put("layout/fragment_dial_code_chooser_0", com.dranotra.mobile.app.R.layout.fragment_dial_code_chooser);
      sKeys.put("layout/fragment_exchange_details_0", com.dranotra.mobile.app.R.layout.fragment_exchange_details);
      sKeys.put("layout/fragment_exchange_user_responses_0", com.dranotra.mobile.app.R.layout.fragment_exchange_user_responses);
      sKeys.put("layout/fragment_groupchat_0", com.dranotra.mobile.app.R.layout.fragment_groupchat);
      sKeys.put("layout/fragment_intro_page_0", com.dranotra.mobile.app.R.layout.fragment_intro_page);
      sKeys.put("layout/fragment_more_page_0", com.dranotra.mobile.app.R.layout.fragment_more_page);
      sKeys.put("layout/fragment_my_personal_data_change_0", com.dranotra.mobile.app.R.layout.fragment_my_personal_data_change);
      sKeys.put("layout/fragment_new_chat_0", com.dranotra.mobile.app.R.layout.fragment_new_chat);
      sKeys.put("layout/fragment_notifications_settings_0", com.dranotra.mobile.app.R.layout.fragment_notifications_settings);
      sKeys.put("layout/fragment_onboardingv2_overview_0", com.dranotra.mobile.app.R.layout.fragment_onboardingv2_overview);
      sKeys.put("layout/fragment_password_page_0", com.dranotra.mobile.app.R.layout.fragment_password_page);
      sKeys.put("layout/fragment_privacy_page_0", com.dranotra.mobile.app.R.layout.fragment_privacy_page);
      sKeys.put("layout/fragment_profile_0", com.dranotra.mobile.app.R.layout.fragment_profile);
      sKeys.put("layout/fragment_recyclerview_0", com.dranotra.mobile.app.R.layout.fragment_recyclerview);
      sKeys.put("layout/fragment_right_drawer_0", com.dranotra.mobile.app.R.layout.fragment_right_drawer);
      sKeys.put("layout/fragment_schedule_list_0", com.dranotra.mobile.app.R.layout.fragment_schedule_list);
      sKeys.put("layout/fragment_scheduled_messages_0", com.dranotra.mobile.app.R.layout.fragment_scheduled_messages);
      sKeys.put("layout/fragment_seen_list_0", com.dranotra.mobile.app.R.layout.fragment_seen_list);
      sKeys.put("layout/fragment_seenbyuser_list_0", com.dranotra.mobile.app.R.layout.fragment_seenbyuser_list);
      sKeys.put("layout/fragment_settings_0", com.dranotra.mobile.app.R.layout.fragment_settings);
      sKeys.put("layout/fragment_settings_primary_0", com.dranotra.mobile.app.R.layout.fragment_settings_primary);
      sKeys.put("layout/fragment_settings_privacy_0", com.dranotra.mobile.app.R.layout.fragment_settings_privacy);
      sKeys.put("layout/fragment_shift_0", com.dranotra.mobile.app.R.layout.fragment_shift);
      sKeys.put("layout/fragment_shift_details_0", com.dranotra.mobile.app.R.layout.fragment_shift_details);
      sKeys.put("layout/fragment_survey_page_0", com.dranotra.mobile.app.R.layout.fragment_survey_page);
      sKeys.put("layout/fragment_timeline_birthday_0", com.dranotra.mobile.app.R.layout.fragment_timeline_birthday);
      sKeys.put("layout/fragment_timeline_listv2_0", com.dranotra.mobile.app.R.layout.fragment_timeline_listv2);
      sKeys.put("layout/fragment_timeline_search_0", com.dranotra.mobile.app.R.layout.fragment_timeline_search);
      sKeys.put("layout/fragment_viewer_0", com.dranotra.mobile.app.R.layout.fragment_viewer);
      sKeys.put("layout/function_cell_0", com.dranotra.mobile.app.R.layout.function_cell);
      sKeys.put("layout/generic_change_group_cell_0", com.dranotra.mobile.app.R.layout.generic_change_group_cell);
      sKeys.put("layout/grid_image_view_item_0", com.dranotra.mobile.app.R.layout.grid_image_view_item);
      sKeys.put("layout/group_chat_info_activity_0", com.dranotra.mobile.app.R.layout.group_chat_info_activity);
      sKeys.put("layout/group_chat_settings_cell_0", com.dranotra.mobile.app.R.layout.group_chat_settings_cell);
      sKeys.put("layout/group_chat_users_section_cell_0", com.dranotra.mobile.app.R.layout.group_chat_users_section_cell);
      sKeys.put("layout/group_header_cell_0", com.dranotra.mobile.app.R.layout.group_header_cell);
      sKeys.put("layout/guest_list_fragment_0", com.dranotra.mobile.app.R.layout.guest_list_fragment);
      sKeys.put("layout/guest_list_page_fragment_0", com.dranotra.mobile.app.R.layout.guest_list_page_fragment);
      sKeys.put("layout/horizontal_profile_pictures_view_0", com.dranotra.mobile.app.R.layout.horizontal_profile_pictures_view);
      sKeys.put("layout/item_academy_module_0", com.dranotra.mobile.app.R.layout.item_academy_module);
      sKeys.put("layout/item_add_remove_user_in_groupchat_0", com.dranotra.mobile.app.R.layout.item_add_remove_user_in_groupchat);
      sKeys.put("layout/item_admin_added_in_groupchat_0", com.dranotra.mobile.app.R.layout.item_admin_added_in_groupchat);
      sKeys.put("layout/item_admin_removed_in_groupchat_0", com.dranotra.mobile.app.R.layout.item_admin_removed_in_groupchat);
      sKeys.put("layout/item_attachment_0", com.dranotra.mobile.app.R.layout.item_attachment);
      sKeys.put("layout/item_banner_update_0", com.dranotra.mobile.app.R.layout.item_banner_update);
      sKeys.put("layout/item_birthday_calendarlist_header_0", com.dranotra.mobile.app.R.layout.item_birthday_calendarlist_header);
      sKeys.put("layout/item_birthday_comment_0", com.dranotra.mobile.app.R.layout.item_birthday_comment);
      sKeys.put("layout/item_birthday_message_card_0", com.dranotra.mobile.app.R.layout.item_birthday_message_card);
      sKeys.put("layout/item_birthday_screen_colleagues_having_their_birthday_0", com.dranotra.mobile.app.R.layout.item_birthday_screen_colleagues_having_their_birthday);
      sKeys.put("layout/item_channel_0", com.dranotra.mobile.app.R.layout.item_channel);
      sKeys.put("layout/item_channel_header_0", com.dranotra.mobile.app.R.layout.item_channel_header);
      sKeys.put("layout/item_chat_0", com.dranotra.mobile.app.R.layout.item_chat);
      sKeys.put("layout/item_chat_attachment_received_0", com.dranotra.mobile.app.R.layout.item_chat_attachment_received);
      sKeys.put("layout/item_chat_attachment_sent_0", com.dranotra.mobile.app.R.layout.item_chat_attachment_sent);
      sKeys.put("layout/item_chat_dategroup_view_0", com.dranotra.mobile.app.R.layout.item_chat_dategroup_view);
      sKeys.put("layout/item_chat_document_received_0", com.dranotra.mobile.app.R.layout.item_chat_document_received);
      sKeys.put("layout/item_chat_document_sent_0", com.dranotra.mobile.app.R.layout.item_chat_document_sent);
      sKeys.put("layout/item_colleague_0", com.dranotra.mobile.app.R.layout.item_colleague);
      sKeys.put("layout/item_colleague_grid_0", com.dranotra.mobile.app.R.layout.item_colleague_grid);
      sKeys.put("layout/item_event_row_content_layout_0", com.dranotra.mobile.app.R.layout.item_event_row_content_layout);
      sKeys.put("layout/item_file_attachment_0", com.dranotra.mobile.app.R.layout.item_file_attachment);
      sKeys.put("layout/item_file_attachment_video_0", com.dranotra.mobile.app.R.layout.item_file_attachment_video);
      sKeys.put("layout/item_gallery_picker_0", com.dranotra.mobile.app.R.layout.item_gallery_picker);
      sKeys.put("layout/item_gallery_picker_camera_0", com.dranotra.mobile.app.R.layout.item_gallery_picker_camera);
      sKeys.put("layout/item_message_received_0", com.dranotra.mobile.app.R.layout.item_message_received);
      sKeys.put("layout/item_message_sent_0", com.dranotra.mobile.app.R.layout.item_message_sent);
      sKeys.put("layout/item_new_groupschat_created_0", com.dranotra.mobile.app.R.layout.item_new_groupschat_created);
      sKeys.put("layout/item_newchat_network_header_0", com.dranotra.mobile.app.R.layout.item_newchat_network_header);
      sKeys.put("layout/item_onboarding_birthday_0", com.dranotra.mobile.app.R.layout.item_onboarding_birthday);
      sKeys.put("layout/item_onboarding_integration_0", com.dranotra.mobile.app.R.layout.item_onboarding_integration);
      sKeys.put("layout/item_onboarding_phonenumber_0", com.dranotra.mobile.app.R.layout.item_onboarding_phonenumber);
      sKeys.put("layout/item_onboarding_profile_picture_0", com.dranotra.mobile.app.R.layout.item_onboarding_profile_picture);
      sKeys.put("layout/item_onboarding_welcome_0", com.dranotra.mobile.app.R.layout.item_onboarding_welcome);
      sKeys.put("layout/item_onboardingv2_scorecard_0", com.dranotra.mobile.app.R.layout.item_onboardingv2_scorecard);
      sKeys.put("layout/item_onboardingv2_training_start_timelinecard_0", com.dranotra.mobile.app.R.layout.item_onboardingv2_training_start_timelinecard);
      sKeys.put("layout/item_poll_0", com.dranotra.mobile.app.R.layout.item_poll);
      sKeys.put("layout/item_process_0", com.dranotra.mobile.app.R.layout.item_process);
      sKeys.put("layout/item_right_drawer_0", com.dranotra.mobile.app.R.layout.item_right_drawer);
      sKeys.put("layout/item_schedule_0", com.dranotra.mobile.app.R.layout.item_schedule);
      sKeys.put("layout/item_shift_0", com.dranotra.mobile.app.R.layout.item_shift);
      sKeys.put("layout/item_show_more_users_0", com.dranotra.mobile.app.R.layout.item_show_more_users);
      sKeys.put("layout/item_sorting_header_cell_0", com.dranotra.mobile.app.R.layout.item_sorting_header_cell);
      sKeys.put("layout/item_team_0", com.dranotra.mobile.app.R.layout.item_team);
      sKeys.put("layout/item_timeline_attachment_0", com.dranotra.mobile.app.R.layout.item_timeline_attachment);
      sKeys.put("layout/item_timeline_birthday_0", com.dranotra.mobile.app.R.layout.item_timeline_birthday);
      sKeys.put("layout/item_timeline_birthday_privacy_card_0", com.dranotra.mobile.app.R.layout.item_timeline_birthday_privacy_card);
      sKeys.put("layout/item_timeline_comment_0", com.dranotra.mobile.app.R.layout.item_timeline_comment);
      sKeys.put("layout/item_timeline_empty_item_0", com.dranotra.mobile.app.R.layout.item_timeline_empty_item);
      sKeys.put("layout/item_timeline_exchange_0", com.dranotra.mobile.app.R.layout.item_timeline_exchange);
      sKeys.put("layout/item_timeline_file_attachemnt_0", com.dranotra.mobile.app.R.layout.item_timeline_file_attachemnt);
      sKeys.put("layout/item_timeline_important_header_0", com.dranotra.mobile.app.R.layout.item_timeline_important_header);
      sKeys.put("layout/item_timeline_link_preview_0", com.dranotra.mobile.app.R.layout.item_timeline_link_preview);
      sKeys.put("layout/item_timeline_message_0", com.dranotra.mobile.app.R.layout.item_timeline_message);
      sKeys.put("layout/item_timeline_network_birthday_0", com.dranotra.mobile.app.R.layout.item_timeline_network_birthday);
      sKeys.put("layout/item_timeline_new_member_card_0", com.dranotra.mobile.app.R.layout.item_timeline_new_member_card);
      sKeys.put("layout/item_timeline_new_member_message_0", com.dranotra.mobile.app.R.layout.item_timeline_new_member_message);
      sKeys.put("layout/item_timeline_placeholder_card_0", com.dranotra.mobile.app.R.layout.item_timeline_placeholder_card);
      sKeys.put("layout/item_timeline_schedule_message_0", com.dranotra.mobile.app.R.layout.item_timeline_schedule_message);
      sKeys.put("layout/item_timeline_scheduled_messages_0", com.dranotra.mobile.app.R.layout.item_timeline_scheduled_messages);
      sKeys.put("layout/item_timeline_share_with_colleagues_0", com.dranotra.mobile.app.R.layout.item_timeline_share_with_colleagues);
      sKeys.put("layout/item_timeline_uploading_message_card_0", com.dranotra.mobile.app.R.layout.item_timeline_uploading_message_card);
      sKeys.put("layout/item_user_cell_0", com.dranotra.mobile.app.R.layout.item_user_cell);
      sKeys.put("layout/language_fragment_0", com.dranotra.mobile.app.R.layout.language_fragment);
      sKeys.put("layout/language_row_0", com.dranotra.mobile.app.R.layout.language_row);
      sKeys.put("layout/language_settings_fragment_0", com.dranotra.mobile.app.R.layout.language_settings_fragment);
      sKeys.put("layout/language_settings_row_0", com.dranotra.mobile.app.R.layout.language_settings_row);
      sKeys.put("layout/leave_group_chat_cell_0", com.dranotra.mobile.app.R.layout.leave_group_chat_cell);
      sKeys.put("layout/loading_error_view_0", com.dranotra.mobile.app.R.layout.loading_error_view);
      sKeys.put("layout/mention_view_layout_0", com.dranotra.mobile.app.R.layout.mention_view_layout);
      sKeys.put("layout/menu_user_mention_0", com.dranotra.mobile.app.R.layout.menu_user_mention);
      sKeys.put("layout/message_detail_fragment_0", com.dranotra.mobile.app.R.layout.message_detail_fragment);
      sKeys.put("layout/message_input_bar_0", com.dranotra.mobile.app.R.layout.message_input_bar);
      sKeys.put("layout/more_header_cell_0", com.dranotra.mobile.app.R.layout.more_header_cell);
      sKeys.put("layout/more_item_cell_0", com.dranotra.mobile.app.R.layout.more_item_cell);
      sKeys.put("layout/more_item_logout_cell_0", com.dranotra.mobile.app.R.layout.more_item_logout_cell);
      sKeys.put("layout/more_item_status_cell_0", com.dranotra.mobile.app.R.layout.more_item_status_cell);
      sKeys.put("layout/more_list_link_0", com.dranotra.mobile.app.R.layout.more_list_link);
      sKeys.put("layout/more_notifications_cell_0", com.dranotra.mobile.app.R.layout.more_notifications_cell);
      sKeys.put("layout/more_shortcut_item_cell_0", com.dranotra.mobile.app.R.layout.more_shortcut_item_cell);
      sKeys.put("layout/more_shortcuts_grid_cell_0", com.dranotra.mobile.app.R.layout.more_shortcuts_grid_cell);
      sKeys.put("layout/more_user_profile_cell_0", com.dranotra.mobile.app.R.layout.more_user_profile_cell);
      sKeys.put("layout/name_input_cell_0", com.dranotra.mobile.app.R.layout.name_input_cell);
      sKeys.put("layout/network_cell_0", com.dranotra.mobile.app.R.layout.network_cell);
      sKeys.put("layout/new_user_form_activity_0", com.dranotra.mobile.app.R.layout.new_user_form_activity);
      sKeys.put("layout/non_editable_form_cell_0", com.dranotra.mobile.app.R.layout.non_editable_form_cell);
      sKeys.put("layout/notification_cell_0", com.dranotra.mobile.app.R.layout.notification_cell);
      sKeys.put("layout/notification_center_activity_0", com.dranotra.mobile.app.R.layout.notification_center_activity);
      sKeys.put("layout/notification_hearder_0", com.dranotra.mobile.app.R.layout.notification_hearder);
      sKeys.put("layout/notification_schedule_day_cell_0", com.dranotra.mobile.app.R.layout.notification_schedule_day_cell);
      sKeys.put("layout/notification_schedule_day_fragment_0", com.dranotra.mobile.app.R.layout.notification_schedule_day_fragment);
      sKeys.put("layout/notification_schedule_fragment_0", com.dranotra.mobile.app.R.layout.notification_schedule_fragment);
      sKeys.put("layout/notification_stauts_view_item_0", com.dranotra.mobile.app.R.layout.notification_stauts_view_item);
      sKeys.put("layout/notification_switch_cell_0", com.dranotra.mobile.app.R.layout.notification_switch_cell);
      sKeys.put("layout/notification_time_cell_0", com.dranotra.mobile.app.R.layout.notification_time_cell);
      sKeys.put("layout/notifications_turned_off_view_0", com.dranotra.mobile.app.R.layout.notifications_turned_off_view);
      sKeys.put("layout/onboarding_fragment_0", com.dranotra.mobile.app.R.layout.onboarding_fragment);
      sKeys.put("layout/organisation_cell_0", com.dranotra.mobile.app.R.layout.organisation_cell);
      sKeys.put("layout/organisation_fragment_0", com.dranotra.mobile.app.R.layout.organisation_fragment);
      sKeys.put("layout/ot_tab_bar_layout_0", com.dranotra.mobile.app.R.layout.ot_tab_bar_layout);
      sKeys.put("layout/past_events_row_item_0", com.dranotra.mobile.app.R.layout.past_events_row_item);
      sKeys.put("layout/pmt_colleagues_activity_0", com.dranotra.mobile.app.R.layout.pmt_colleagues_activity);
      sKeys.put("layout/pmt_user_cell_0", com.dranotra.mobile.app.R.layout.pmt_user_cell);
      sKeys.put("layout/poll_answer_add_item_0", com.dranotra.mobile.app.R.layout.poll_answer_add_item);
      sKeys.put("layout/poll_answer_input_item_0", com.dranotra.mobile.app.R.layout.poll_answer_input_item);
      sKeys.put("layout/poll_question_input_item_0", com.dranotra.mobile.app.R.layout.poll_question_input_item);
      sKeys.put("layout/profile_extra_info_cell_0", com.dranotra.mobile.app.R.layout.profile_extra_info_cell);
      sKeys.put("layout/profile_header_item_0", com.dranotra.mobile.app.R.layout.profile_header_item);
      sKeys.put("layout/profile_header_layout_0", com.dranotra.mobile.app.R.layout.profile_header_layout);
      sKeys.put("layout/profile_row_item_0", com.dranotra.mobile.app.R.layout.profile_row_item);
      sKeys.put("layout/pulse_survey_timeline_card_0", com.dranotra.mobile.app.R.layout.pulse_survey_timeline_card);
      sKeys.put("layout/selection_cell_with_checkboxes_0", com.dranotra.mobile.app.R.layout.selection_cell_with_checkboxes);
      sKeys.put("layout/selection_cell_with_switch_0", com.dranotra.mobile.app.R.layout.selection_cell_with_switch);
      sKeys.put("layout/share_to_base_activity_0", com.dranotra.mobile.app.R.layout.share_to_base_activity);
      sKeys.put("layout/sheet_dialog_emoji_option_0", com.dranotra.mobile.app.R.layout.sheet_dialog_emoji_option);
      sKeys.put("layout/sheet_dialog_option_0", com.dranotra.mobile.app.R.layout.sheet_dialog_option);
      sKeys.put("layout/shift_exchange_view_item_0", com.dranotra.mobile.app.R.layout.shift_exchange_view_item);
      sKeys.put("layout/show_all_fields_form_cell_0", com.dranotra.mobile.app.R.layout.show_all_fields_form_cell);
      sKeys.put("layout/status_input_view_item_0", com.dranotra.mobile.app.R.layout.status_input_view_item);
      sKeys.put("layout/status_preset_view_item_0", com.dranotra.mobile.app.R.layout.status_preset_view_item);
      sKeys.put("layout/status_settings_fragment_0", com.dranotra.mobile.app.R.layout.status_settings_fragment);
      sKeys.put("layout/survey_detail_activity_0", com.dranotra.mobile.app.R.layout.survey_detail_activity);
      sKeys.put("layout/survey_image_cell_0", com.dranotra.mobile.app.R.layout.survey_image_cell);
      sKeys.put("layout/survey_input_cell_0", com.dranotra.mobile.app.R.layout.survey_input_cell);
      sKeys.put("layout/survey_option_cell_0", com.dranotra.mobile.app.R.layout.survey_option_cell);
      sKeys.put("layout/survey_pdf_cell_0", com.dranotra.mobile.app.R.layout.survey_pdf_cell);
      sKeys.put("layout/survey_question_cell_0", com.dranotra.mobile.app.R.layout.survey_question_cell);
      sKeys.put("layout/survey_question_slider_0", com.dranotra.mobile.app.R.layout.survey_question_slider);
      sKeys.put("layout/survey_row_item_cell_0", com.dranotra.mobile.app.R.layout.survey_row_item_cell);
      sKeys.put("layout/survey_text_cell_0", com.dranotra.mobile.app.R.layout.survey_text_cell);
      sKeys.put("layout/survey_timeline_card_0", com.dranotra.mobile.app.R.layout.survey_timeline_card);
      sKeys.put("layout/survey_video_cell_0", com.dranotra.mobile.app.R.layout.survey_video_cell);
      sKeys.put("layout/surveys_activity_0", com.dranotra.mobile.app.R.layout.surveys_activity);
      sKeys.put("layout/tab_cell_layout_0", com.dranotra.mobile.app.R.layout.tab_cell_layout);
      sKeys.put("layout/text_input_cell_0", com.dranotra.mobile.app.R.layout.text_input_cell);
      sKeys.put("layout/time_interval_preset_view_item_0", com.dranotra.mobile.app.R.layout.time_interval_preset_view_item);
      sKeys.put("layout/time_interval_presets_fragment_0", com.dranotra.mobile.app.R.layout.time_interval_presets_fragment);
      sKeys.put("layout/timeline_filter_section_header_0", com.dranotra.mobile.app.R.layout.timeline_filter_section_header);
      sKeys.put("layout/timeline_filter_subgroup_cell_0", com.dranotra.mobile.app.R.layout.timeline_filter_subgroup_cell);
      sKeys.put("layout/timeline_settings_fragment_0", com.dranotra.mobile.app.R.layout.timeline_settings_fragment);
      sKeys.put("layout/timeline_settings_group_cell_0", com.dranotra.mobile.app.R.layout.timeline_settings_group_cell);
      sKeys.put("layout/timeline_settings_header_cell_0", com.dranotra.mobile.app.R.layout.timeline_settings_header_cell);
      sKeys.put("layout/timeline_settings_info_cell_0", com.dranotra.mobile.app.R.layout.timeline_settings_info_cell);
      sKeys.put("layout/toggle_form_cell_0", com.dranotra.mobile.app.R.layout.toggle_form_cell);
      sKeys.put("layout/top_chip_message_0", com.dranotra.mobile.app.R.layout.top_chip_message);
      sKeys.put("layout/trial_exipired_dialog_0", com.dranotra.mobile.app.R.layout.trial_exipired_dialog);
      sKeys.put("layout/unread_chat_badge_layout_0", com.dranotra.mobile.app.R.layout.unread_chat_badge_layout);
      sKeys.put("layout/user_reactions_page_fragment_0", com.dranotra.mobile.app.R.layout.user_reactions_page_fragment);
      // This is the 369th entry, which is the count the capacity passed to the HashMap constructor
      // is sized for. Any new entry added here or elsewhere in the block changes that count.
      sKeys.put("layout/user_reactions_sheet_dialog_0", com.dranotra.mobile.app.R.layout.user_reactions_sheet_dialog);
    }
  }
}
