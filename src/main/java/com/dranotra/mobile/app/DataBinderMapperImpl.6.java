package com.dranotra.mobile.app;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.dranotra.mobile.app.databinding.FormChecklistCellBindingImpl;
import com.dranotra.mobile.app.databinding.FormCompletedListViewItemBindingImpl;
import com.dranotra.mobile.app.databinding.FormDateTimeCellBindingImpl;
import com.dranotra.mobile.app.databinding.FormDetailActivityBindingImpl;
import com.dranotra.mobile.app.databinding.FormDropdownCellBindingImpl;
import com.dranotra.mobile.app.databinding.FormExtraViewItemBindingImpl;
import com.dranotra.mobile.app.databinding.FormFileUploadCellBindingImpl;
import com.dranotra.mobile.app.databinding.FormListViewItemBindingImpl;
import com.dranotra.mobile.app.databinding.FormOptionCellBindingImpl;
import com.dranotra.mobile.app.databinding.FormPublishedChecklistCellBindingImpl;
import com.dranotra.mobile.app.databinding.FormPublishedDetailActivityBindingImpl;
import com.dranotra.mobile.app.databinding.FormPublishedFilesCellBindingImpl;
import com.dranotra.mobile.app.databinding.FormPublishedGenericCellBindingImpl;
import com.dranotra.mobile.app.databinding.FormYesNoCellBindingImpl;
import com.dranotra.mobile.app.databinding.FormsCompletedListFragmentBindingImpl;
import com.dranotra.mobile.app.databinding.FormsListFragmentBindingImpl;
import com.dranotra.mobile.app.databinding.FragmentArchivedChatListBindingImpl;
import com.dranotra.mobile.app.databinding.FragmentAttachemntPreviewBindingImpl;
import com.dranotra.mobile.app.databinding.FragmentBirthdayListBindingImpl;
import com.dranotra.mobile.app.databinding.FragmentBirthdaysBindingImpl;
import com.dranotra.mobile.app.databinding.FragmentCalendarBindingImpl;
import com.dranotra.mobile.app.databinding.FragmentCalendarPageBindingImpl;
import com.dranotra.mobile.app.databinding.FragmentCalenderBindingImpl;
import com.dranotra.mobile.app.databinding.FragmentCameraPageBindingImpl;
import com.dranotra.mobile.app.databinding.FragmentChangeFieldBindingImpl;
import com.dranotra.mobile.app.databinding.FragmentChangeMyBioBindingImpl;
import com.dranotra.mobile.app.databinding.FragmentChangeMyNameBindingImpl;
import com.dranotra.mobile.app.databinding.FragmentChangeMyPasswordBindingImpl;
import com.dranotra.mobile.app.databinding.FragmentChatBindingImpl;
import com.dranotra.mobile.app.databinding.FragmentChatListBindingImpl;
import com.dranotra.mobile.app.databinding.FragmentColleaguesListBindingImpl;
import com.dranotra.mobile.app.databinding.FragmentDialCodeChooserBindingImpl;
import com.dranotra.mobile.app.databinding.FragmentExchangeDetailsBindingImpl;
import com.dranotra.mobile.app.databinding.FragmentExchangeUserResponsesBindingImpl;
import com.dranotra.mobile.app.databinding.FragmentGroupchatBindingImpl;
import com.dranotra.mobile.app.databinding.FragmentIntroPageBindingImpl;
import com.dranotra.mobile.app.databinding.FragmentMorePageBindingImpl;
import com.dranotra.mobile.app.databinding.FragmentMyPersonalDataChangeBindingImpl;
import com.dranotra.mobile.app.databinding.FragmentNewChatBindingImpl;
import com.dranotra.mobile.app.databinding.FragmentNotificationsSettingsBindingImpl;
import com.dranotra.mobile.app.databinding.FragmentOnboardingv2OverviewBindingImpl;
import com.dranotra.mobile.app.databinding.FragmentPasswordPageBindingImpl;
import com.dranotra.mobile.app.databinding.FragmentPrivacyPageBindingImpl;
import com.dranotra.mobile.app.databinding.FragmentProfileBindingImpl;
import com.dranotra.mobile.app.databinding.FragmentRecyclerviewBindingImpl;
import com.dranotra.mobile.app.databinding.FragmentRightDrawerBindingImpl;
import com.dranotra.mobile.app.databinding.FragmentScheduleListBindingImpl;
import com.dranotra.mobile.app.databinding.FragmentScheduledMessagesBindingImpl;
import com.dranotra.mobile.app.databinding.FragmentSeenListBindingImpl;
import com.dranotra.mobile.app.databinding.FragmentSeenbyuserListBindingImpl;

/**
 * Resolves a layout id plus the tag found on a view into the matching generated binding
 * implementation. The part shown handles ids 151 to 200 in one private lookup, which returns null
 * for ids it does not own so that another branch can handle them.
 */
public class DataBinderMapperImpl extends DataBinderMapper {


  /**
   * Maps layout ids 151 to 200 to their generated binding implementations,
   * checking the supplied tag for each one and returning null for any other id.
   */
  private final ViewDataBinding internalGetViewDataBinding3(DataBindingComponent component,
      View view, int internalId, Object tag) {
    // Cases never fall through into one another, because each braced block ends in a return or a
    // throw. A new case must keep that shape. Otherwise a mismatched tag would drop into the next
    // case and be tested against the wrong layout name, and the wrong exception text would be
    // reported.
    switch(internalId) {
          case  151: {
              // The literal is the receiver of equals, so a null tag cannot raise a
              // NullPointerException here. A null tag simply fails the match and reaches the
              // IllegalArgumentException below, whose message then reads "Received: null". Every
              // case in this switch relies on the same ordering, so keep the literal on the left
              // when adding cases.
              if ("layout/form_checklist_cell_0".equals(tag)) {
                  // A fresh binding object is constructed on every call, and nothing is cached in
                  // this method. Two calls for the same view and id yield two separate instances.
                  return new FormChecklistCellBindingImpl(component, view);
              }
              // A recognised id paired with the wrong tag throws instead of falling through to the
              // null return. A view inflated from some other layout is therefore reported at once,
              // rather than quietly getting no binding and failing later when its fields are read.
              throw new IllegalArgumentException("The tag for form_checklist_cell is invalid. Received: " + tag);
          }
          case  152: {
              // Only the exact tag ending in "_0" is accepted. The comparison is case-sensitive
              // and whole-string, so the same layout name with any other suffix, a different case
              // or a missing "layout/" prefix is rejected with an exception.
              if ("layout/form_completed_list_view_item_0".equals(tag)) {
                  return new FormCompletedListViewItemBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for form_completed_list_view_item is invalid. Received: " + tag);
          }
          case  153: {
              if ("layout/form_date_time_cell_0".equals(tag)) {
                  return new FormDateTimeCellBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for form_date_time_cell is invalid. Received: " + tag);
          }
          case  154: {
              if ("layout/form_detail_activity_0".equals(tag)) {
                  return new FormDetailActivityBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for form_detail_activity is invalid. Received: " + tag);
          }
          case  155: {
              if ("layout/form_dropdown_cell_0".equals(tag)) {
                  return new FormDropdownCellBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for form_dropdown_cell is invalid. Received: " + tag);
          }
          case  156: {
              if ("layout/form_extra_view_item_0".equals(tag)) {
                  return new FormExtraViewItemBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for form_extra_view_item is invalid. Received: " + tag);
          }
          case  157: {
              if ("layout/form_file_upload_cell_0".equals(tag)) {
                  return new FormFileUploadCellBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for form_file_upload_cell is invalid. Received: " + tag);
          }
          case  158: {
              if ("layout/form_list_view_item_0".equals(tag)) {
                  return new FormListViewItemBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for form_list_view_item is invalid. Received: " + tag);
          }
          case  159: {
              if ("layout/form_option_cell_0".equals(tag)) {
                  return new FormOptionCellBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for form_option_cell is invalid. Received: " + tag);
          }
          case  160: {
              if ("layout/form_published_checklist_cell_0".equals(tag)) {
                  return new FormPublishedChecklistCellBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for form_published_checklist_cell is invalid. Received: " + tag);
          }
          case  161: {
              if ("layout/form_published_detail_activity_0".equals(tag)) {
                  return new FormPublishedDetailActivityBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for form_published_detail_activity is invalid. Received: " + tag);
          }
          case  162: {
              if ("layout/form_published_files_cell_0".equals(tag)) {
                  return new FormPublishedFilesCellBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for form_published_files_cell is invalid. Received: " + tag);
          }
          case  163: {
              if ("layout/form_published_generic_cell_0".equals(tag)) {
                  return new FormPublishedGenericCellBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for form_published_generic_cell is invalid. Received: " + tag);
          }
          case  164: {
              if ("layout/form_yes_no_cell_0".equals(tag)) {
                  return new FormYesNoCellBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for form_yes_no_cell is invalid. Received: " + tag);
          }
          case  165: {
              // form_detail_activity and form_published_detail_activity (case 161) map to
              // different binding classes. Each checks only its own tag.
              if ("layout/forms_completed_list_fragment_0".equals(tag)) {
                  return new FormsCompletedListFragmentBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for forms_completed_list_fragment is invalid. Received: " + tag);
          }
          case  166: {
              if ("layout/forms_list_fragment_0".equals(tag)) {
                  return new FormsListFragmentBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for forms_list_fragment is invalid. Received: " + tag);
          }
          // forms_completed_list_fragment and form_completed_list_view_item (case 152) differ in
          // prefix and suffix. The exact match keeps them apart.
          case  167: {
              if ("layout/fragment_archived_chat_list_0".equals(tag)) {
                  return new FragmentArchivedChatListBindingImpl(component, view);
              }
              // fragment_birthday_list and fragment_birthdays (case 170) are distinct layouts with
              // distinct bindings. A tag from one passed with the other's id throws.
              throw new IllegalArgumentException("The tag for fragment_archived_chat_list is invalid. Received: " + tag);
          }
          // fragment_calendar (id 171) and fragment_calender (id 173) are separate layouts, each
          // with its own binding class. Because the tag match is exact, a view tagged for one
          // never satisfies the other case, and an id sent with the other tag throws.
          case  168: {
              if ("layout/fragment_attachemnt_preview_0".equals(tag)) {
                  // This case builds FragmentCalenderBindingImpl, not the
                  // FragmentCalendarBindingImpl of case 171. The two names differ by a single
                  // letter, so check both when editing either.
                  return new FragmentAttachemntPreviewBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for fragment_attachemnt_preview is invalid. Received: " + tag);
          }
          case  169: {
              if ("layout/fragment_birthday_list_0".equals(tag)) {
                  return new FragmentBirthdayListBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for fragment_birthday_list is invalid. Received: " + tag);
          }
          case  170: {
              if ("layout/fragment_birthdays_0".equals(tag)) {
                  return new FragmentBirthdaysBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for fragment_birthdays is invalid. Received: " + tag);
          }
          case  171: {
              if ("layout/fragment_calendar_0".equals(tag)) {
                  return new FragmentCalendarBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for fragment_calendar is invalid. Received: " + tag);
          }
          case  172: {
              if ("layout/fragment_calendar_page_0".equals(tag)) {
                  return new FragmentCalendarPageBindingImpl(component, view);
              }
              // fragment_seen_list and fragment_seenbyuser_list (case 200) are distinct layouts.
              // Neither tag is a prefix match for the other, since equals compares whole strings.
              throw new IllegalArgumentException("The tag for fragment_calendar_page is invalid. Received: " + tag);
          }
          case  173: {
              if ("layout/fragment_calender_0".equals(tag)) {
                  return new FragmentCalenderBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for fragment_calender is invalid. Received: " + tag);
          }
          case  174: {
              if ("layout/fragment_camera_page_0".equals(tag)) {
                  return new FragmentCameraPageBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for fragment_camera_page is invalid. Received: " + tag);
          }
          case  175: {
              if ("layout/fragment_change_field_0".equals(tag)) {
                  return new FragmentChangeFieldBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for fragment_change_field is invalid. Received: " + tag);
          }
          case  176: {
              if ("layout/fragment_change_my_bio_0".equals(tag)) {
                  return new FragmentChangeMyBioBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for fragment_change_my_bio is invalid. Received: " + tag);
          }
          case  177: {
              if ("layout/fragment_change_my_name_0".equals(tag)) {
                  return new FragmentChangeMyNameBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for fragment_change_my_name is invalid. Received: " + tag);
          }
          case  178: {
              if ("layout/fragment_change_my_password_0".equals(tag)) {
                  return new FragmentChangeMyPasswordBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for fragment_change_my_password is invalid. Received: " + tag);
          }
          case  179: {
              if ("layout/fragment_chat_0".equals(tag)) {
                  return new FragmentChatBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for fragment_chat is invalid. Received: " + tag);
          }
          case  180: {
              if ("layout/fragment_chat_list_0".equals(tag)) {
                  return new FragmentChatListBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for fragment_chat_list is invalid. Received: " + tag);
          }
          case  181: {
              if ("layout/fragment_colleagues_list_0".equals(tag)) {
                  return new FragmentColleaguesListBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for fragment_colleagues_list is invalid. Received: " + tag);
          }
          case  182: {
              if ("layout/fragment_dial_code_chooser_0".equals(tag)) {
                  return new FragmentDialCodeChooserBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for fragment_dial_code_chooser is invalid. Received: " + tag);
          }
          case  183: {
              if ("layout/fragment_exchange_details_0".equals(tag)) {
                  return new FragmentExchangeDetailsBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for fragment_exchange_details is invalid. Received: " + tag);
          }
          case  184: {
              if ("layout/fragment_exchange_user_responses_0".equals(tag)) {
                  return new FragmentExchangeUserResponsesBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for fragment_exchange_user_responses is invalid. Received: " + tag);
          }
          case  185: {
              if ("layout/fragment_groupchat_0".equals(tag)) {
                  return new FragmentGroupchatBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for fragment_groupchat is invalid. Received: " + tag);
          }
          case  186: {
              if ("layout/fragment_intro_page_0".equals(tag)) {
                  return new FragmentIntroPageBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for fragment_intro_page is invalid. Received: " + tag);
          }
          case  187: {
              if ("layout/fragment_more_page_0".equals(tag)) {
                  return new FragmentMorePageBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for fragment_more_page is invalid. Received: " + tag);
          }
          case  188: {
              if ("layout/fragment_my_personal_data_change_0".equals(tag)) {
                  return new FragmentMyPersonalDataChangeBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for fragment_my_personal_data_change is invalid. Received: " + tag);
          }
          case  189: {
              if ("layout/fragment_new_chat_0".equals(tag)) {
                  return new FragmentNewChatBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for fragment_new_chat is invalid. Received: " + tag);
          }
          case  190: {
              if ("layout/fragment_notifications_settings_0".equals(tag)) {
                  return new FragmentNotificationsSettingsBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for fragment_notifications_settings is invalid. Received: " + tag);
          }
          case  191: {
              if ("layout/fragment_onboardingv2_overview_0".equals(tag)) {
                  return new FragmentOnboardingv2OverviewBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for fragment_onboardingv2_overview is invalid. Received: " + tag);
          }
          case  192: {
              if ("layout/fragment_password_page_0".equals(tag)) {
                  return new FragmentPasswordPageBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for fragment_password_page is invalid. Received: " + tag);
          }
          case  193: {
              if ("layout/fragment_privacy_page_0".equals(tag)) {
                  return new FragmentPrivacyPageBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for fragment_privacy_page is invalid. Received: " + tag);
          }
          case  194: {
              if ("layout/fragment_profile_0".equals(tag)) {
                  return new FragmentProfileBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for fragment_profile is invalid. Received: " + tag);
          }
          case  195: {
              if ("layout/fragment_recyclerview_0".equals(tag)) {
                  return new FragmentRecyclerviewBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for fragment_recyclerview is invalid. Received: " + tag);
          }
          case  196: {
              if ("layout/fragment_right_drawer_0".equals(tag)) {
                  return new FragmentRightDrawerBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for fragment_right_drawer is invalid. Received: " + tag);
          }
          case  197: {
              if ("layout/fragment_schedule_list_0".equals(tag)) {
                  return new FragmentScheduleListBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for fragment_schedule_list is invalid. Received: " + tag);
          }
          case  198: {
              if ("layout/fragment_scheduled_messages_0".equals(tag)) {
                  return new FragmentScheduledMessagesBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for fragment_scheduled_messages is invalid. Received: " + tag);
          }
          case  199: {
              if ("layout/fragment_seen_list_0".equals(tag)) {
                  return new FragmentSeenListBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for fragment_seen_list is invalid. Received: " + tag);
          }
          case  200: {
              if ("layout/fragment_seenbyuser_list_0".equals(tag)) {
                  return new FragmentSeenbyuserListBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for fragment_seenbyuser_list is invalid. Received: " + tag);
          }
    }
    // This line is reached only when internalId lies outside 151 to 200. Every case above ends in
    // either a return or a throw, so no listed id ever gets here. A null result therefore means
    // "not handled by this method", never "tag rejected".
    return null;
  }

}
