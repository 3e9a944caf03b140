package com.dranotra.mobile.app;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.dranotra.mobile.app.databinding.FragmentSettingsBindingImpl;
import com.dranotra.mobile.app.databinding.FragmentSettingsPrimaryBindingImpl;
import com.dranotra.mobile.app.databinding.FragmentSettingsPrivacyBindingImpl;
import com.dranotra.mobile.app.databinding.FragmentShiftBindingImpl;
import com.dranotra.mobile.app.databinding.FragmentShiftDetailsBindingImpl;
import com.dranotra.mobile.app.databinding.FragmentSurveyPageBindingImpl;
import com.dranotra.mobile.app.databinding.FragmentTimelineBirthdayBindingImpl;
import com.dranotra.mobile.app.databinding.FragmentTimelineListv2BindingImpl;
import com.dranotra.mobile.app.databinding.FragmentTimelineSearchBindingImpl;
import com.dranotra.mobile.app.databinding.FragmentViewerBindingImpl;
import com.dranotra.mobile.app.databinding.FunctionCellBindingImpl;
import com.dranotra.mobile.app.databinding.GenericChangeGroupCellBindingImpl;
import com.dranotra.mobile.app.databinding.GridImageViewItemBindingImpl;
import com.dranotra.mobile.app.databinding.GroupChatInfoActivityBindingImpl;
import com.dranotra.mobile.app.databinding.GroupChatSettingsCellBindingImpl;
import com.dranotra.mobile.app.databinding.GroupChatUsersSectionCellBindingImpl;
import com.dranotra.mobile.app.databinding.GroupHeaderCellBindingImpl;
import com.dranotra.mobile.app.databinding.GuestListFragmentBindingImpl;
import com.dranotra.mobile.app.databinding.GuestListPageFragmentBindingImpl;
import com.dranotra.mobile.app.databinding.HorizontalProfilePicturesViewBindingImpl;
import com.dranotra.mobile.app.databinding.ItemAcademyModuleBindingImpl;
import com.dranotra.mobile.app.databinding.ItemAddRemoveUserInGroupchatBindingImpl;
import com.dranotra.mobile.app.databinding.ItemAdminAddedInGroupchatBindingImpl;
import com.dranotra.mobile.app.databinding.ItemAdminRemovedInGroupchatBindingImpl;
import com.dranotra.mobile.app.databinding.ItemAttachmentBindingImpl;
import com.dranotra.mobile.app.databinding.ItemBannerUpdateBindingImpl;
import com.dranotra.mobile.app.databinding.ItemBirthdayCalendarlistHeaderBindingImpl;
import com.dranotra.mobile.app.databinding.ItemBirthdayCommentBindingImpl;
import com.dranotra.mobile.app.databinding.ItemBirthdayMessageCardBindingImpl;
import com.dranotra.mobile.app.databinding.ItemBirthdayScreenColleaguesHavingTheirBirthdayBindingImpl;
import com.dranotra.mobile.app.databinding.ItemChannelBindingImpl;
import com.dranotra.mobile.app.databinding.ItemChannelHeaderBindingImpl;
import com.dranotra.mobile.app.databinding.ItemChatAttachmentReceivedBindingImpl;
import com.dranotra.mobile.app.databinding.ItemChatAttachmentSentBindingImpl;
import com.dranotra.mobile.app.databinding.ItemChatBindingImpl;
import com.dranotra.mobile.app.databinding.ItemChatDategroupViewBindingImpl;
import com.dranotra.mobile.app.databinding.ItemChatDocumentReceivedBindingImpl;
import com.dranotra.mobile.app.databinding.ItemChatDocumentSentBindingImpl;
import com.dranotra.mobile.app.databinding.ItemColleagueBindingImpl;
import com.dranotra.mobile.app.databinding.ItemColleagueGridBindingImpl;
import com.dranotra.mobile.app.databinding.ItemEventRowContentLayoutBindingImpl;
import com.dranotra.mobile.app.databinding.ItemFileAttachmentBindingImpl;
import com.dranotra.mobile.app.databinding.ItemFileAttachmentVideoBindingImpl;
import com.dranotra.mobile.app.databinding.ItemGalleryPickerBindingImpl;
import com.dranotra.mobile.app.databinding.ItemGalleryPickerCameraBindingImpl;
import com.dranotra.mobile.app.databinding.ItemMessageReceivedBindingImpl;
import com.dranotra.mobile.app.databinding.ItemMessageSentBindingImpl;
import com.dranotra.mobile.app.databinding.ItemNewGroupschatCreatedBindingImpl;
import com.dranotra.mobile.app.databinding.ItemNewchatNetworkHeaderBindingImpl;
import com.dranotra.mobile.app.databinding.ItemOnboardingBirthdayBindingImpl;

/**
 * Resolves a layout ID and the root view's tag to the binding class for that layout. Two failure
 * modes are kept apart: an ID this switch does not know returns null, while a known ID paired with
 * the wrong tag throws.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  // Maps a range of layout IDs to their generated binding classes, checking each incoming tag first.
  private final ViewDataBinding internalGetViewDataBinding4(DataBindingComponent component,
      View view, int internalId, Object tag) {
    // Handles IDs 201 to 250 only, one layout per ID and none shared. The cases follow the
    // alphabetical order of the layout names, from fragment_settings to item_onboarding_birthday.
    // A new case must keep its ID, tag literal and binding class in step, or views are bound with
    // the wrong class.
    switch(internalId) {
      // Every case has the same shape. Return the binding when the tag matches exactly, otherwise
      // throw. Because each case ends in a return or a throw, control never falls through into the
      // next case.
      case 201: {
        // The literal is the receiver of equals, so a null tag compares false and reaches the
        // throw. It does not raise a NullPointerException here, and the message then reads
        // "Received: null". The match is exact and case-sensitive, and only the layout/ folder
        // form ending in _0 is accepted. For example, "layout/fragment_settings" without the
        // suffix, or the same name under any other folder prefix, is rejected.
        if ("layout/fragment_settings_0".equals(tag)) {
          // The component is handed to the binding untouched. No null check is made on it or on
          // the view at this level.
          return new FragmentSettingsBindingImpl(component, view);
        }
        // Throwing instead of returning null keeps a view whose tag names another layout from
        // being wrapped in this binding class. The received tag is echoed so the mismatch is
        // visible in the stack trace.
        throw new IllegalArgumentException("The tag for fragment_settings is invalid. Received: " + tag);
      }
      case 202: {
        if ("layout/fragment_settings_primary_0".equals(tag)) {
          return new FragmentSettingsPrimaryBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_settings_primary is invalid. Received: " + tag);
      }
      case 203: {
        if ("layout/fragment_settings_privacy_0".equals(tag)) {
          return new FragmentSettingsPrivacyBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_settings_privacy is invalid. Received: " + tag);
      }
      case 204: {
        if ("layout/fragment_shift_0".equals(tag)) {
          return new FragmentShiftBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_shift is invalid. Received: " + tag);
      }
      case 205: {
        if ("layout/fragment_shift_details_0".equals(tag)) {
          return new FragmentShiftDetailsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_shift_details is invalid. Received: " + tag);
      }
      case 206: {
        if ("layout/fragment_survey_page_0".equals(tag)) {
          return new FragmentSurveyPageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_survey_page is invalid. Received: " + tag);
      }
      case 207: {
        if ("layout/fragment_timeline_birthday_0".equals(tag)) {
          return new FragmentTimelineBirthdayBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_timeline_birthday is invalid. Received: " + tag);
      }
      // The ID is matched against the literal "layout/fragment_timeline_listv2_0" in full. A tag
      // of "layout/fragment_timeline_list_0" would fail even though the layouts share a prefix,
      // because prefixes count for nothing here.
      case 208: {
        if ("layout/fragment_timeline_listv2_0".equals(tag)) {
          return new FragmentTimelineListv2BindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_timeline_listv2 is invalid. Received: " + tag);
      }
      case 209: {
        if ("layout/fragment_timeline_search_0".equals(tag)) {
          return new FragmentTimelineSearchBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_timeline_search is invalid. Received: " + tag);
      }
      case 210: {
        if ("layout/fragment_viewer_0".equals(tag)) {
          return new FragmentViewerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_viewer is invalid. Received: " + tag);
      }
      case 211: {
        if ("layout/function_cell_0".equals(tag)) {
          return new FunctionCellBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for function_cell is invalid. Received: " + tag);
      }
      // Cases from here on follow the same tag-then-construct rule. Only the layout name inside
      // the literal and in the message changes.
      case 212: {
        if ("layout/generic_change_group_cell_0".equals(tag)) {
          return new GenericChangeGroupCellBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for generic_change_group_cell is invalid. Received: " + tag);
      }
      case 213: {
        if ("layout/grid_image_view_item_0".equals(tag)) {
          return new GridImageViewItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for grid_image_view_item is invalid. Received: " + tag);
      }
      case 214: {
        if ("layout/group_chat_info_activity_0".equals(tag)) {
          return new GroupChatInfoActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for group_chat_info_activity is invalid. Received: " + tag);
      }
      case 215: {
        if ("layout/group_chat_settings_cell_0".equals(tag)) {
          return new GroupChatSettingsCellBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for group_chat_settings_cell is invalid. Received: " + tag);
      }
      case 216: {
        if ("layout/group_chat_users_section_cell_0".equals(tag)) {
          return new GroupChatUsersSectionCellBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for group_chat_users_section_cell is invalid. Received: " + tag);
      }
      case 217: {
        if ("layout/group_header_cell_0".equals(tag)) {
          return new GroupHeaderCellBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for group_header_cell is invalid. Received: " + tag);
      }
      case 218: {
        if ("layout/guest_list_fragment_0".equals(tag)) {
          return new GuestListFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for guest_list_fragment is invalid. Received: " + tag);
      }
      case 219: {
        if ("layout/guest_list_page_fragment_0".equals(tag)) {
          return new GuestListPageFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for guest_list_page_fragment is invalid. Received: " + tag);
      }
      case 220: {
        if ("layout/horizontal_profile_pictures_view_0".equals(tag)) {
          return new HorizontalProfilePicturesViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for horizontal_profile_pictures_view is invalid. Received: " + tag);
      }
      case 221: {
        if ("layout/item_academy_module_0".equals(tag)) {
          return new ItemAcademyModuleBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_academy_module is invalid. Received: " + tag);
      }
      case 222: {
        if ("layout/item_add_remove_user_in_groupchat_0".equals(tag)) {
          return new ItemAddRemoveUserInGroupchatBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_add_remove_user_in_groupchat is invalid. Received: " + tag);
      }
      case 223: {
        if ("layout/item_admin_added_in_groupchat_0".equals(tag)) {
          return new ItemAdminAddedInGroupchatBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_admin_added_in_groupchat is invalid. Received: " + tag);
      }
      case 224: {
        if ("layout/item_admin_removed_in_groupchat_0".equals(tag)) {
          return new ItemAdminRemovedInGroupchatBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_admin_removed_in_groupchat is invalid. Received: " + tag);
      }
      case 225: {
        if ("layout/item_attachment_0".equals(tag)) {
          return new ItemAttachmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_attachment is invalid. Received: " + tag);
      }
      case 226: {
        if ("layout/item_banner_update_0".equals(tag)) {
          return new ItemBannerUpdateBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_banner_update is invalid. Received: " + tag);
      }
      // IDs 221 to 250 cover the item_ layouts up to item_onboarding_birthday. The name in each
      // message must match the name in its tag literal so errors point at the right layout.
      case 227: {
        if ("layout/item_birthday_calendarlist_header_0".equals(tag)) {
          return new ItemBirthdayCalendarlistHeaderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_birthday_calendarlist_header is invalid. Received: " + tag);
      }
      case 228: {
        if ("layout/item_birthday_comment_0".equals(tag)) {
          return new ItemBirthdayCommentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_birthday_comment is invalid. Received: " + tag);
      }
      case 229: {
        if ("layout/item_birthday_message_card_0".equals(tag)) {
          return new ItemBirthdayMessageCardBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_birthday_message_card is invalid. Received: " + tag);
      }
      case 230: {
        // item_colleague (239) and item_colleague_grid (240) are separate IDs with separate
        // bindings. A grid tag arriving with ID 239 throws rather than being bound as a list item.
        if ("layout/item_birthday_screen_colleagues_having_their_birthday_0".equals(tag)) {
          return new ItemBirthdayScreenColleaguesHavingTheirBirthdayBindingImpl(component, view);
        }
        // item_file_attachment and item_file_attachment_video differ only by suffix. Exact
        // equality is what keeps their tags from matching each other.
        throw new IllegalArgumentException("The tag for item_birthday_screen_colleagues_having_their_birthday is invalid. Received: " + tag);
      }
      // item_gallery_picker_camera follows the same exact-match rule as item_gallery_picker above
      // it. The two tags never match each other.
      case 231: {
        if ("layout/item_channel_0".equals(tag)) {
          return new ItemChannelBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_channel is invalid. Received: " + tag);
      }
      case 232: {
        if ("layout/item_channel_header_0".equals(tag)) {
          return new ItemChannelHeaderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_channel_header is invalid. Received: " + tag);
      }
      case 233: {
        if ("layout/item_chat_0".equals(tag)) {
          return new ItemChatBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_chat is invalid. Received: " + tag);
      }
      case 234: {
        if ("layout/item_chat_attachment_received_0".equals(tag)) {
          return new ItemChatAttachmentReceivedBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_chat_attachment_received is invalid. Received: " + tag);
      }
      case 235: {
        if ("layout/item_chat_attachment_sent_0".equals(tag)) {
          return new ItemChatAttachmentSentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_chat_attachment_sent is invalid. Received: " + tag);
      }
      case 236: {
        if ("layout/item_chat_dategroup_view_0".equals(tag)) {
          return new ItemChatDategroupViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_chat_dategroup_view is invalid. Received: " + tag);
      }
      case 237: {
        if ("layout/item_chat_document_received_0".equals(tag)) {
          return new ItemChatDocumentReceivedBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_chat_document_received is invalid. Received: " + tag);
      }
      case 238: {
        if ("layout/item_chat_document_sent_0".equals(tag)) {
          return new ItemChatDocumentSentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_chat_document_sent is invalid. Received: " + tag);
      }
      case 239: {
        if ("layout/item_colleague_0".equals(tag)) {
          return new ItemColleagueBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_colleague is invalid. Received: " + tag);
      }
      case 240: {
        if ("layout/item_colleague_grid_0".equals(tag)) {
          return new ItemColleagueGridBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_colleague_grid is invalid. Received: " + tag);
      }
      case 241: {
        if ("layout/item_event_row_content_layout_0".equals(tag)) {
          return new ItemEventRowContentLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_event_row_content_layout is invalid. Received: " + tag);
      }
      case 242: {
        if ("layout/item_file_attachment_0".equals(tag)) {
          return new ItemFileAttachmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_file_attachment is invalid. Received: " + tag);
      }
      case 243: {
        if ("layout/item_file_attachment_video_0".equals(tag)) {
          return new ItemFileAttachmentVideoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_file_attachment_video is invalid. Received: " + tag);
      }
      case 244: {
        if ("layout/item_gallery_picker_0".equals(tag)) {
          return new ItemGalleryPickerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_gallery_picker is invalid. Received: " + tag);
      }
      case 245: {
        if ("layout/item_gallery_picker_camera_0".equals(tag)) {
          return new ItemGalleryPickerCameraBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_gallery_picker_camera is invalid. Received: " + tag);
      }
      case 246: {
        if ("layout/item_message_received_0".equals(tag)) {
          return new ItemMessageReceivedBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_message_received is invalid. Received: " + tag);
      }
      case 247: {
        if ("layout/item_message_sent_0".equals(tag)) {
          return new ItemMessageSentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_message_sent is invalid. Received: " + tag);
      }
      case 248: {
        if ("layout/item_new_groupschat_created_0".equals(tag)) {
          return new ItemNewGroupschatCreatedBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_new_groupschat_created is invalid. Received: " + tag);
      }
      case 249: {
        if ("layout/item_newchat_network_header_0".equals(tag)) {
          return new ItemNewchatNetworkHeaderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_newchat_network_header is invalid. Received: " + tag);
      }
      case 250: {
        if ("layout/item_onboarding_birthday_0".equals(tag)) {
          return new ItemOnboardingBirthdayBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_onboarding_birthday is invalid. Received: " + tag);
      }
    }
    // Reached only when internalId lies outside 201 to 250, since every listed case returns or
    // throws first. The null result signals "not in this range" rather than an invalid tag.
    return null;
  }

}
