package com.dranotra.mobile.app;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.dranotra.mobile.app.databinding.ItemOnboardingIntegrationBindingImpl;
import com.dranotra.mobile.app.databinding.ItemOnboardingPhonenumberBindingImpl;
import com.dranotra.mobile.app.databinding.ItemOnboardingProfilePictureBindingImpl;
import com.dranotra.mobile.app.databinding.ItemOnboardingWelcomeBindingImpl;
import com.dranotra.mobile.app.databinding.ItemOnboardingv2ScorecardBindingImpl;
import com.dranotra.mobile.app.databinding.ItemOnboardingv2TrainingStartTimelinecardBindingImpl;
import com.dranotra.mobile.app.databinding.ItemPollBindingImpl;
import com.dranotra.mobile.app.databinding.ItemProcessBindingImpl;
import com.dranotra.mobile.app.databinding.ItemRightDrawerBindingImpl;
import com.dranotra.mobile.app.databinding.ItemScheduleBindingImpl;
import com.dranotra.mobile.app.databinding.ItemShiftBindingImpl;
import com.dranotra.mobile.app.databinding.ItemShowMoreUsersBindingImpl;
import com.dranotra.mobile.app.databinding.ItemSortingHeaderCellBindingImpl;
import com.dranotra.mobile.app.databinding.ItemTeamBindingImpl;
import com.dranotra.mobile.app.databinding.ItemTimelineAttachmentBindingImpl;
import com.dranotra.mobile.app.databinding.ItemTimelineBirthdayBindingImpl;
import com.dranotra.mobile.app.databinding.ItemTimelineBirthdayPrivacyCardBindingImpl;
import com.dranotra.mobile.app.databinding.ItemTimelineCommentBindingImpl;
import com.dranotra.mobile.app.databinding.ItemTimelineEmptyItemBindingImpl;
import com.dranotra.mobile.app.databinding.ItemTimelineExchangeBindingImpl;
import com.dranotra.mobile.app.databinding.ItemTimelineFileAttachemntBindingImpl;
import com.dranotra.mobile.app.databinding.ItemTimelineImportantHeaderBindingImpl;
import com.dranotra.mobile.app.databinding.ItemTimelineLinkPreviewBindingImpl;
import com.dranotra.mobile.app.databinding.ItemTimelineMessageBindingImpl;
import com.dranotra.mobile.app.databinding.ItemTimelineNetworkBirthdayBindingImpl;
import com.dranotra.mobile.app.databinding.ItemTimelineNewMemberCardBindingImpl;
import com.dranotra.mobile.app.databinding.ItemTimelineNewMemberMessageBindingImpl;
import com.dranotra.mobile.app.databinding.ItemTimelinePlaceholderCardBindingImpl;
import com.dranotra.mobile.app.databinding.ItemTimelineScheduleMessageBindingImpl;
import com.dranotra.mobile.app.databinding.ItemTimelineScheduledMessagesBindingImpl;
import com.dranotra.mobile.app.databinding.ItemTimelineShareWithColleaguesBindingImpl;
import com.dranotra.mobile.app.databinding.ItemTimelineUploadingMessageCardBindingImpl;
import com.dranotra.mobile.app.databinding.ItemUserCellBindingImpl;
import com.dranotra.mobile.app.databinding.LanguageFragmentBindingImpl;
import com.dranotra.mobile.app.databinding.LanguageRowBindingImpl;
import com.dranotra.mobile.app.databinding.LanguageSettingsFragmentBindingImpl;
import com.dranotra.mobile.app.databinding.LanguageSettingsRowBindingImpl;
import com.dranotra.mobile.app.databinding.LeaveGroupChatCellBindingImpl;
import com.dranotra.mobile.app.databinding.LoadingErrorViewBindingImpl;
import com.dranotra.mobile.app.databinding.MentionViewLayoutBindingImpl;
import com.dranotra.mobile.app.databinding.MenuUserMentionBindingImpl;
import com.dranotra.mobile.app.databinding.MessageDetailFragmentBindingImpl;
import com.dranotra.mobile.app.databinding.MessageInputBarBindingImpl;
import com.dranotra.mobile.app.databinding.MoreHeaderCellBindingImpl;
import com.dranotra.mobile.app.databinding.MoreItemCellBindingImpl;
import com.dranotra.mobile.app.databinding.MoreItemLogoutCellBindingImpl;
import com.dranotra.mobile.app.databinding.MoreItemStatusCellBindingImpl;
import com.dranotra.mobile.app.databinding.MoreListLinkBindingImpl;
import com.dranotra.mobile.app.databinding.MoreNotificationsCellBindingImpl;
import com.dranotra.mobile.app.databinding.MoreShortcutItemCellBindingImpl;

/**
 * Resolves a layout's integer id plus the view's root tag to the binding class for that layout.
 * Every case pairs one id with one layout name, and that name appears three times: in the expected
 * tag, in the error text and in the binding class. They must stay in step, or the layout either
 * always throws or binds through the wrong class.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Maps a layout id and tag to the matching generated binding class, for ids 251 through 300.
     */
    private final ViewDataBinding internalGetViewDataBinding5(DataBindingComponent component,
            View view, int internalId, Object tag) {
        // The switch covers only ids 251 through 300. The ids are consecutive and each maps to
        // exactly one layout, so adding, removing or renumbering a layout shifts which case a
        // given id lands in.
        switch (internalId) {
        // Each case either returns a new binding or throws, so no case falls through into the
        // next. A missing throw or return would let one layout's view be checked against the
        // following layout's tag.
        case  251:
            // The check calls equals on the literal, not on the tag, so a null tag gives false
            // instead of a NullPointerException. It then reaches the throw below, whose message
            // reads "Received: null". The match is exact and case-sensitive, so a tag with any
            // other suffix than "_0" is rejected.
            if ("layout/item_onboarding_integration_0".equals(tag)) {
                // Every call builds a fresh binding over the given view. Nothing is cached here,
                // so two calls for the same view produce two separate binding objects.
                return new ItemOnboardingIntegrationBindingImpl(component, view);
            }
            // A known id with an unexpected tag is treated as an error, not as "no binding". The
            // message carries the received tag, so the mismatch is visible without a debugger.
            throw new IllegalArgumentException("The tag for item_onboarding_integration is invalid. Received: " + tag);
        case  252:
            if ("layout/item_onboarding_phonenumber_0".equals(tag)) {
                return new ItemOnboardingPhonenumberBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_onboarding_phonenumber is invalid. Received: " + tag);
        case  253:
            if ("layout/item_onboarding_profile_picture_0".equals(tag)) {
                return new ItemOnboardingProfilePictureBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_onboarding_profile_picture is invalid. Received: " + tag);
        case  254:
            if ("layout/item_onboarding_welcome_0".equals(tag)) {
                return new ItemOnboardingWelcomeBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_onboarding_welcome is invalid. Received: " + tag);
        case  255:
            if ("layout/item_onboardingv2_scorecard_0".equals(tag)) {
                return new ItemOnboardingv2ScorecardBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_onboardingv2_scorecard is invalid. Received: " + tag);
        case  256:
            if ("layout/item_onboardingv2_training_start_timelinecard_0".equals(tag)) {
                return new ItemOnboardingv2TrainingStartTimelinecardBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_onboardingv2_training_start_timelinecard is invalid. Received: " + tag);
        case  257:
            if ("layout/item_poll_0".equals(tag)) {
                return new ItemPollBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_poll is invalid. Received: " + tag);
        case  258:
            if ("layout/item_process_0".equals(tag)) {
                return new ItemProcessBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_process is invalid. Received: " + tag);
        case  259:
            if ("layout/item_right_drawer_0".equals(tag)) {
                return new ItemRightDrawerBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_right_drawer is invalid. Received: " + tag);
        case  260:
            if ("layout/item_schedule_0".equals(tag)) {
                return new ItemScheduleBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_schedule is invalid. Received: " + tag);
        case  261:
            if ("layout/item_shift_0".equals(tag)) {
                return new ItemShiftBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_shift is invalid. Received: " + tag);
        case  262:
            if ("layout/item_show_more_users_0".equals(tag)) {
                return new ItemShowMoreUsersBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_show_more_users is invalid. Received: " + tag);
        case  263:
            if ("layout/item_sorting_header_cell_0".equals(tag)) {
                return new ItemSortingHeaderCellBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_sorting_header_cell is invalid. Received: " + tag);
        case  264:
            if ("layout/item_team_0".equals(tag)) {
                return new ItemTeamBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_team is invalid. Received: " + tag);
        case  265:
            if ("layout/item_timeline_attachment_0".equals(tag)) {
                return new ItemTimelineAttachmentBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_timeline_attachment is invalid. Received: " + tag);
        case  266:
            if ("layout/item_timeline_birthday_0".equals(tag)) {
                return new ItemTimelineBirthdayBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_timeline_birthday is invalid. Received: " + tag);
        case  267:
            if ("layout/item_timeline_birthday_privacy_card_0".equals(tag)) {
                return new ItemTimelineBirthdayPrivacyCardBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_timeline_birthday_privacy_card is invalid. Received: " + tag);
        case  268:
            if ("layout/item_timeline_comment_0".equals(tag)) {
                return new ItemTimelineCommentBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_timeline_comment is invalid. Received: " + tag);
        case  269:
            if ("layout/item_timeline_empty_item_0".equals(tag)) {
                return new ItemTimelineEmptyItemBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_timeline_empty_item is invalid. Received: " + tag);
        case  270:
            if ("layout/item_timeline_exchange_0".equals(tag)) {
                return new ItemTimelineExchangeBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_timeline_exchange is invalid. Received: " + tag);
        case  271:
            // The tag, message and class name all use this exact spelling. Correcting it in only
            // one place would make this case always throw.
            if ("layout/item_timeline_file_attachemnt_0".equals(tag)) {
                return new ItemTimelineFileAttachemntBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_timeline_file_attachemnt is invalid. Received: " + tag);
        case  272:
            if ("layout/item_timeline_important_header_0".equals(tag)) {
                return new ItemTimelineImportantHeaderBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_timeline_important_header is invalid. Received: " + tag);
        case  273:
            if ("layout/item_timeline_link_preview_0".equals(tag)) {
                return new ItemTimelineLinkPreviewBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_timeline_link_preview is invalid. Received: " + tag);
        case  274:
            if ("layout/item_timeline_message_0".equals(tag)) {
                return new ItemTimelineMessageBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_timeline_message is invalid. Received: " + tag);
        case  275:
            if ("layout/item_timeline_network_birthday_0".equals(tag)) {
                return new ItemTimelineNetworkBirthdayBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_timeline_network_birthday is invalid. Received: " + tag);
        case  276:
            if ("layout/item_timeline_new_member_card_0".equals(tag)) {
                return new ItemTimelineNewMemberCardBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_timeline_new_member_card is invalid. Received: " + tag);
        case  277:
            if ("layout/item_timeline_new_member_message_0".equals(tag)) {
                return new ItemTimelineNewMemberMessageBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_timeline_new_member_message is invalid. Received: " + tag);
        case  278:
            if ("layout/item_timeline_placeholder_card_0".equals(tag)) {
                return new ItemTimelinePlaceholderCardBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_timeline_placeholder_card is invalid. Received: " + tag);
        case  279:
            // This entry and the next differ only by "schedule_message" versus
            // "scheduled_messages". Because equals needs a full match, neither tag is accepted by
            // the other's case.
            if ("layout/item_timeline_schedule_message_0".equals(tag)) {
                return new ItemTimelineScheduleMessageBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_timeline_schedule_message is invalid. Received: " + tag);
        case  280:
            if ("layout/item_timeline_scheduled_messages_0".equals(tag)) {
                return new ItemTimelineScheduledMessagesBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_timeline_scheduled_messages is invalid. Received: " + tag);
        case  281:
            if ("layout/item_timeline_share_with_colleagues_0".equals(tag)) {
                return new ItemTimelineShareWithColleaguesBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_timeline_share_with_colleagues is invalid. Received: " + tag);
        case  282:
            if ("layout/item_timeline_uploading_message_card_0".equals(tag)) {
                return new ItemTimelineUploadingMessageCardBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_timeline_uploading_message_card is invalid. Received: " + tag);
        case  283:
            if ("layout/item_user_cell_0".equals(tag)) {
                return new ItemUserCellBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_user_cell is invalid. Received: " + tag);
        case  284:
            // "language_fragment" and "language_settings_fragment" are separate ids with separate
            // tags. Neither tag matches the other by prefix, because the comparison is
            // whole-string.
            if ("layout/language_fragment_0".equals(tag)) {
                return new LanguageFragmentBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for language_fragment is invalid. Received: " + tag);
        case  285:
            if ("layout/language_row_0".equals(tag)) {
                return new LanguageRowBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for language_row is invalid. Received: " + tag);
        case  286:
            // Same rule as the language_fragment case: the settings variant is accepted only by
            // its own id.
            if ("layout/language_settings_fragment_0".equals(tag)) {
                return new LanguageSettingsFragmentBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for language_settings_fragment is invalid. Received: " + tag);
        case  287:
            if ("layout/language_settings_row_0".equals(tag)) {
                return new LanguageSettingsRowBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for language_settings_row is invalid. Received: " + tag);
        case  288:
            if ("layout/leave_group_chat_cell_0".equals(tag)) {
                return new LeaveGroupChatCellBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for leave_group_chat_cell is invalid. Received: " + tag);
        case  289:
            if ("layout/loading_error_view_0".equals(tag)) {
                return new LoadingErrorViewBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for loading_error_view is invalid. Received: " + tag);
        case  290:
            if ("layout/mention_view_layout_0".equals(tag)) {
                return new MentionViewLayoutBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for mention_view_layout is invalid. Received: " + tag);
        case  291:
            if ("layout/menu_user_mention_0".equals(tag)) {
                return new MenuUserMentionBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for menu_user_mention is invalid. Received: " + tag);
        case  292:
            if ("layout/message_detail_fragment_0".equals(tag)) {
                return new MessageDetailFragmentBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for message_detail_fragment is invalid. Received: " + tag);
        case  293:
            if ("layout/message_input_bar_0".equals(tag)) {
                return new MessageInputBarBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for message_input_bar is invalid. Received: " + tag);
        case  294:
            if ("layout/more_header_cell_0".equals(tag)) {
                return new MoreHeaderCellBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for more_header_cell is invalid. Received: " + tag);
        case  295:
            if ("layout/more_item_cell_0".equals(tag)) {
                return new MoreItemCellBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for more_item_cell is invalid. Received: " + tag);
        case  296:
            if ("layout/more_item_logout_cell_0".equals(tag)) {
                return new MoreItemLogoutCellBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for more_item_logout_cell is invalid. Received: " + tag);
        case  297:
            if ("layout/more_item_status_cell_0".equals(tag)) {
                return new MoreItemStatusCellBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for more_item_status_cell is invalid. Received: " + tag);
        case  298:
            if ("layout/more_list_link_0".equals(tag)) {
                return new MoreListLinkBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for more_list_link is invalid. Received: " + tag);
        case  299:
            if ("layout/more_notifications_cell_0".equals(tag)) {
                return new MoreNotificationsCellBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for more_notifications_cell is invalid. Received: " + tag);
        // This is the upper bound of the range handled here. An id of 301 or more falls past the
        // switch.
        case  300:
            if ("layout/more_shortcut_item_cell_0".equals(tag)) {
                return new MoreShortcutItemCellBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for more_shortcut_item_cell is invalid. Received: " + tag);
        }
        // Reached only when the id is outside 251..300. It returns null rather than throwing, so
        // an unknown id and a known id with a bad tag behave differently: the first yields null,
        // the second throws IllegalArgumentException.
        return null;
    }

}
