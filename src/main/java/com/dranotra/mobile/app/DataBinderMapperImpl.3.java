package com.dranotra.mobile.app;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dranotra.mobile.app.databinding.AcademyFragmentBindingImpl;
import com.dranotra.mobile.app.databinding.AccessRequestDetailsCellBindingImpl;
import com.dranotra.mobile.app.databinding.AccessRequestDetailsFragmentBindingImpl;
import com.dranotra.mobile.app.databinding.AccessRequestHeaderCellBindingImpl;
import com.dranotra.mobile.app.databinding.AccessRequestQrCodeFragmentBindingImpl;
import com.dranotra.mobile.app.databinding.AccessRequestUserCellBindingImpl;
import com.dranotra.mobile.app.databinding.AccessRequestsListFragmentBindingImpl;
import com.dranotra.mobile.app.databinding.ActionSheetDialogBindingImpl;
import com.dranotra.mobile.app.databinding.ActivityAcademyV2ResultBindingImpl;
import com.dranotra.mobile.app.databinding.ActivityAcademyv2ContentBindingImpl;
import com.dranotra.mobile.app.databinding.ActivityAppOnboardingBindingImpl;
import com.dranotra.mobile.app.databinding.ActivityAttachemntComposerBindingImpl;
import com.dranotra.mobile.app.databinding.ActivityAttachmentDetailBindingImpl;
import com.dranotra.mobile.app.databinding.ActivityForgotPasswordBindingImpl;
import com.dranotra.mobile.app.databinding.ActivityHelpBindingImpl;
import com.dranotra.mobile.app.databinding.ActivityIntroBindingImpl;
import com.dranotra.mobile.app.databinding.ActivityLoginBindingImpl;
import com.dranotra.mobile.app.databinding.ActivityMainBindingImpl;
import com.dranotra.mobile.app.databinding.ActivityMediapickerBindingImpl;
import com.dranotra.mobile.app.databinding.ActivityNewUserChangePhoneNumberBindingImpl;
import com.dranotra.mobile.app.databinding.ActivityPollComposerBindingImpl;
import com.dranotra.mobile.app.databinding.ActivitySelectFunctionsBindingImpl;
import com.dranotra.mobile.app.databinding.ActivitySelectNetworkBindingImpl;
import com.dranotra.mobile.app.databinding.ActivitySplashScreenBindingImpl;
import com.dranotra.mobile.app.databinding.ActivitySurveyCompletedBindingImpl;
import com.dranotra.mobile.app.databinding.ActivitySwitchTeamBindingImpl;
import com.dranotra.mobile.app.databinding.ActivityVideoViewBindingImpl;
import com.dranotra.mobile.app.databinding.ActivityYoutubeVideoViewBindingImpl;
import com.dranotra.mobile.app.databinding.AddExchangeActivityBindingImpl;
import com.dranotra.mobile.app.databinding.AddExchangeDateTimeCellBindingImpl;
import com.dranotra.mobile.app.databinding.AddExchangeGenericCellBindingImpl;
import com.dranotra.mobile.app.databinding.AddExchangeInfoTextCellBindingImpl;
import com.dranotra.mobile.app.databinding.AddExchangeSwitchCellBindingImpl;
import com.dranotra.mobile.app.databinding.AddNewColleagueCellBindingImpl;
import com.dranotra.mobile.app.databinding.AttachemntPreviewActivityBindingImpl;
import com.dranotra.mobile.app.databinding.AttachmentComposerChipItemBindingImpl;
import com.dranotra.mobile.app.databinding.AttachmentComposerChipListItemBindingImpl;
import com.dranotra.mobile.app.databinding.AttachmentComposerDocumentItemBindingImpl;
import com.dranotra.mobile.app.databinding.AttachmentComposerDocumentListItemBindingImpl;
import com.dranotra.mobile.app.databinding.AttachmentComposerInputTextItemBindingImpl;
import com.dranotra.mobile.app.databinding.AttachmentComposerMentionItemBindingImpl;
import com.dranotra.mobile.app.databinding.AttachmentComposerMentionPopupWindowBindingImpl;
import com.dranotra.mobile.app.databinding.AttachmentComposerPhotoGridItemBindingImpl;
import com.dranotra.mobile.app.databinding.AttachmentComposerPollPreviewAnswerItemBindingImpl;
import com.dranotra.mobile.app.databinding.AttachmentComposerPollPreviewItemBindingImpl;
import com.dranotra.mobile.app.databinding.AttachmentComposerUrlPreviewItemBindingImpl;
import com.dranotra.mobile.app.databinding.AttachmentNavigatorCollapsedItemBindingImpl;
import com.dranotra.mobile.app.databinding.AttachmentNavigatorExpandedItemBindingImpl;
import com.dranotra.mobile.app.databinding.AttachmentNavigatorViewBindingImpl;
import com.dranotra.mobile.app.databinding.AttachmentPreviewCellBindingImpl;

/**
 * Maps layout ids to their view-binding implementations, checking the layout tag
 * before creating each binding.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Creates the binding for one layout id in the range 1 to 50, after checking that the view's tag
   * names that same layout. The id says which layout is expected and the tag confirms the view
   * really carries that layout's tag, so a binding class is never built over a view tagged for
   * another layout. Any id outside 1 to 50 gives null. A known id with a tag that does not match
   * throws IllegalArgumentException.
   */
  private final ViewDataBinding internalGetViewDataBinding0(DataBindingComponent component,
      View view, int internalId, Object tag) {
    // Every case is its own braced block that ends in either a return or a throw, so no case can
    // fall through into the next one. A new case must keep that shape.
    switch(internalId) {
      // Ids run from 1 to 50 with no gaps, in alphabetical order of layout name. Each id must stay
      // paired with the tag and binding class of its own layout.
      case  1: {
        // The constant string is the receiver of equals, so a null tag, or a tag that is not a
        // String, fails the check instead of raising NullPointerException. It then reaches the
        // throw below, which for a null tag reads "Received: null". The match is exact and
        // case-sensitive, including the "layout/" prefix and the "_0" suffix.
        if ("layout/academy_fragment_0".equals(tag)) {
          return new AcademyFragmentBindingImpl(component, view);
        }
        // A known id with a wrong tag is an error, not a miss. Unlike an unknown id it never
        // yields null, so a caller cannot mistake it for "this layout is not handled here".
        throw new IllegalArgumentException("The tag for academy_fragment is invalid. Received: " + tag);
      }
      case  2: {
        if ("layout/access_request_details_cell_0".equals(tag)) {
          return new AccessRequestDetailsCellBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for access_request_details_cell is invalid. Received: " + tag);
      }
      case  3: {
        if ("layout/access_request_details_fragment_0".equals(tag)) {
          return new AccessRequestDetailsFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for access_request_details_fragment is invalid. Received: " + tag);
      }
      case  4: {
        if ("layout/access_request_header_cell_0".equals(tag)) {
          return new AccessRequestHeaderCellBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for access_request_header_cell is invalid. Received: " + tag);
      }
      case  5: {
        if ("layout/access_request_qr_code_fragment_0".equals(tag)) {
          return new AccessRequestQrCodeFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for access_request_qr_code_fragment is invalid. Received: " + tag);
      }
      case  6: {
        if ("layout/access_request_user_cell_0".equals(tag)) {
          return new AccessRequestUserCellBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for access_request_user_cell is invalid. Received: " + tag);
      }
      case  7: {
        if ("layout/access_requests_list_fragment_0".equals(tag)) {
          return new AccessRequestsListFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for access_requests_list_fragment is invalid. Received: " + tag);
      }
      case  8: {
        if ("layout/action_sheet_dialog_0".equals(tag)) {
          return new ActionSheetDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for action_sheet_dialog is invalid. Received: " + tag);
      }
      case  9: {
        if ("layout/activity_academy_v2_result_0".equals(tag)) {
          return new ActivityAcademyV2ResultBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_academy_v2_result is invalid. Received: " + tag);
      }
      case  10: {
        // This tag and the one in case 9 differ in more than their endings ("academy_v2" against
        // "academyv2"), so they name two separate layouts. Each id accepts only its own spelling.
        if ("layout/activity_academyv2_content_0".equals(tag)) {
          return new ActivityAcademyv2ContentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_academyv2_content is invalid. Received: " + tag);
      }
      case  11: {
        if ("layout/activity_app_onboarding_0".equals(tag)) {
          return new ActivityAppOnboardingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_app_onboarding is invalid. Received: " + tag);
      }
      case  12: {
        // The tag and the binding class use the spelling "attachemnt" as it stands, and case 35
        // does the same. Changing the tag string here without changing the tag the view actually
        // carries makes this case always throw.
        if ("layout/activity_attachemnt_composer_0".equals(tag)) {
          return new ActivityAttachemntComposerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_attachemnt_composer is invalid. Received: " + tag);
      }
      case  13: {
        if ("layout/activity_attachment_detail_0".equals(tag)) {
          return new ActivityAttachmentDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_attachment_detail is invalid. Received: " + tag);
      }
      case  14: {
        if ("layout/activity_forgot_password_0".equals(tag)) {
          return new ActivityForgotPasswordBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_forgot_password is invalid. Received: " + tag);
      }
      case  15: {
        if ("layout/activity_help_0".equals(tag)) {
          return new ActivityHelpBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_help is invalid. Received: " + tag);
      }
      case  16: {
        if ("layout/activity_intro_0".equals(tag)) {
          return new ActivityIntroBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_intro is invalid. Received: " + tag);
      }
      case  17: {
        if ("layout/activity_login_0".equals(tag)) {
          return new ActivityLoginBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
      }
      case  18: {
        if ("layout/activity_main_0".equals(tag)) {
          return new ActivityMainBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
      }
      case  19: {
        if ("layout/activity_mediapicker_0".equals(tag)) {
          return new ActivityMediapickerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_mediapicker is invalid. Received: " + tag);
      }
      case  20: {
        if ("layout/activity_new_user_change_phone_number_0".equals(tag)) {
          return new ActivityNewUserChangePhoneNumberBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_new_user_change_phone_number is invalid. Received: " + tag);
      }
      case  21: {
        if ("layout/activity_poll_composer_0".equals(tag)) {
          return new ActivityPollComposerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_poll_composer is invalid. Received: " + tag);
      }
      case  22: {
        if ("layout/activity_select_functions_0".equals(tag)) {
          return new ActivitySelectFunctionsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_select_functions is invalid. Received: " + tag);
      }
      case  23: {
        if ("layout/activity_select_network_0".equals(tag)) {
          return new ActivitySelectNetworkBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_select_network is invalid. Received: " + tag);
      }
      case  24: {
        if ("layout/activity_splash_screen_0".equals(tag)) {
          return new ActivitySplashScreenBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_splash_screen is invalid. Received: " + tag);
      }
      case  25: {
        if ("layout/activity_survey_completed_0".equals(tag)) {
          return new ActivitySurveyCompletedBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_survey_completed is invalid. Received: " + tag);
      }
      case  26: {
        if ("layout/activity_switch_team_0".equals(tag)) {
          return new ActivitySwitchTeamBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_switch_team is invalid. Received: " + tag);
      }
      case  27: {
        if ("layout/activity_video_view_0".equals(tag)) {
          return new ActivityVideoViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_video_view is invalid. Received: " + tag);
      }
      case  28: {
        if ("layout/activity_youtube_video_view_0".equals(tag)) {
          return new ActivityYoutubeVideoViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_youtube_video_view is invalid. Received: " + tag);
      }
      case  29: {
        if ("layout/add_exchange_activity_0".equals(tag)) {
          return new AddExchangeActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for add_exchange_activity is invalid. Received: " + tag);
      }
      case  30: {
        if ("layout/add_exchange_date_time_cell_0".equals(tag)) {
          return new AddExchangeDateTimeCellBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for add_exchange_date_time_cell is invalid. Received: " + tag);
      }
      case  31: {
        if ("layout/add_exchange_generic_cell_0".equals(tag)) {
          return new AddExchangeGenericCellBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for add_exchange_generic_cell is invalid. Received: " + tag);
      }
      case  32: {
        if ("layout/add_exchange_info_text_cell_0".equals(tag)) {
          return new AddExchangeInfoTextCellBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for add_exchange_info_text_cell is invalid. Received: " + tag);
      }
      case  33: {
        if ("layout/add_exchange_switch_cell_0".equals(tag)) {
          return new AddExchangeSwitchCellBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for add_exchange_switch_cell is invalid. Received: " + tag);
      }
      case  34: {
        if ("layout/add_new_colleague_cell_0".equals(tag)) {
          return new AddNewColleagueCellBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for add_new_colleague_cell is invalid. Received: " + tag);
      }
      case  35: {
        if ("layout/attachemnt_preview_activity_0".equals(tag)) {
          return new AttachemntPreviewActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for attachemnt_preview_activity is invalid. Received: " + tag);
      }
      case  36: {
        if ("layout/attachment_composer_chip_item_0".equals(tag)) {
          return new AttachmentComposerChipItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for attachment_composer_chip_item is invalid. Received: " + tag);
      }
      case  37: {
        if ("layout/attachment_composer_chip_list_item_0".equals(tag)) {
          return new AttachmentComposerChipListItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for attachment_composer_chip_list_item is invalid. Received: " + tag);
      }
      case  38: {
        if ("layout/attachment_composer_document_item_0".equals(tag)) {
          return new AttachmentComposerDocumentItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for attachment_composer_document_item is invalid. Received: " + tag);
      }
      case  39: {
        if ("layout/attachment_composer_document_list_item_0".equals(tag)) {
          return new AttachmentComposerDocumentListItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for attachment_composer_document_list_item is invalid. Received: " + tag);
      }
      case  40: {
        if ("layout/attachment_composer_input_text_item_0".equals(tag)) {
          return new AttachmentComposerInputTextItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for attachment_composer_input_text_item is invalid. Received: " + tag);
      }
      case  41: {
        if ("layout/attachment_composer_mention_item_0".equals(tag)) {
          return new AttachmentComposerMentionItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for attachment_composer_mention_item is invalid. Received: " + tag);
      }
      case  42: {
        if ("layout/attachment_composer_mention_popup_window_0".equals(tag)) {
          return new AttachmentComposerMentionPopupWindowBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for attachment_composer_mention_popup_window is invalid. Received: " + tag);
      }
      case  43: {
        if ("layout/attachment_composer_photo_grid_item_0".equals(tag)) {
          return new AttachmentComposerPhotoGridItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for attachment_composer_photo_grid_item is invalid. Received: " + tag);
      }
      case  44: {
        if ("layout/attachment_composer_poll_preview_answer_item_0".equals(tag)) {
          return new AttachmentComposerPollPreviewAnswerItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for attachment_composer_poll_preview_answer_item is invalid. Received: " + tag);
      }
      case  45: {
        if ("layout/attachment_composer_poll_preview_item_0".equals(tag)) {
          return new AttachmentComposerPollPreviewItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for attachment_composer_poll_preview_item is invalid. Received: " + tag);
      }
      case  46: {
        if ("layout/attachment_composer_url_preview_item_0".equals(tag)) {
          return new AttachmentComposerUrlPreviewItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for attachment_composer_url_preview_item is invalid. Received: " + tag);
      }
      case  47: {
        if ("layout/attachment_navigator_collapsed_item_0".equals(tag)) {
          return new AttachmentNavigatorCollapsedItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for attachment_navigator_collapsed_item is invalid. Received: " + tag);
      }
      case  48: {
        if ("layout/attachment_navigator_expanded_item_0".equals(tag)) {
          return new AttachmentNavigatorExpandedItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for attachment_navigator_expanded_item is invalid. Received: " + tag);
      }
      case  49: {
        if ("layout/attachment_navigator_view_0".equals(tag)) {
          return new AttachmentNavigatorViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for attachment_navigator_view is invalid. Received: " + tag);
      }
      case  50: {
        if ("layout/attachment_preview_cell_0".equals(tag)) {
          return new AttachmentPreviewCellBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for attachment_preview_cell is invalid. Received: " + tag);
      }
    }
    // Reached only when internalId is outside 1 to 50, because every case inside that range
    // returns or throws first. This null means "not handled here", which is different from the
    // exception thrown for a known id whose tag does not match.
    return null;
  }

}
