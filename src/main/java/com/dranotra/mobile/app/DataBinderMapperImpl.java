/*
 * Tells the data binding library which generated binding class to build for each of the app's
 * layouts. The static table turns an R.layout id into an internal code from 1 to 369.
 * getDataBinder checks that the root view has a tag, then sends the code to one of eight private
 * helpers in blocks of 50. Each helper's switch compares the tag with one exact string and
 * constructs the matching BindingImpl. getLayoutId maps a tag string back to its R.layout id, and
 * convertBrIdToString reads a one-entry name table. collectDependencies adds the library's base
 * adapters mapper so that its layouts are also covered.
 */
package com.dranotra.mobile.app;

import android.util.SparseArray;
import android.util.SparseIntArray;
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
import com.dranotra.mobile.app.databinding.AttachmentPreviewDocumentItemBindingImpl;
import com.dranotra.mobile.app.databinding.BirthdayViewItemBindingImpl;
import com.dranotra.mobile.app.databinding.CalendarFilterCellBindingImpl;
import com.dranotra.mobile.app.databinding.CalendarSchedulesCellBindingImpl;
import com.dranotra.mobile.app.databinding.CalendarWeekDateCellBindingImpl;
import com.dranotra.mobile.app.databinding.CardviewEditablePasswordBindingImpl;
import com.dranotra.mobile.app.databinding.CardviewEditableProfileBindingImpl;
import com.dranotra.mobile.app.databinding.CardviewScheduleBindingImpl;
import com.dranotra.mobile.app.databinding.CardviewShiftDetailBindingImpl;
import com.dranotra.mobile.app.databinding.CardviewTeamsBindingImpl;
import com.dranotra.mobile.app.databinding.CellAttachmentSmallPreviewBindingImpl;
import com.dranotra.mobile.app.databinding.ChangeOrganisationActivityBindingImpl;
import com.dranotra.mobile.app.databinding.ChangePasswordRowItemBindingImpl;
import com.dranotra.mobile.app.databinding.ChatMessageReactionViewItemBindingImpl;
import com.dranotra.mobile.app.databinding.ChatReplyPreviewBindingImpl;
import com.dranotra.mobile.app.databinding.ChatSearchActivityBindingImpl;
import com.dranotra.mobile.app.databinding.ChatSearchListViewItemBindingImpl;
import com.dranotra.mobile.app.databinding.ChatSearchMessageDetailsActivityBindingImpl;
import com.dranotra.mobile.app.databinding.ChatSearchResultsCounterViewItemBindingImpl;
import com.dranotra.mobile.app.databinding.ClearAfterViewItemBindingImpl;
import com.dranotra.mobile.app.databinding.CollapsedAttachmentComposerMenuBindingImpl;
import com.dranotra.mobile.app.databinding.CommentExtraInfoViewBindingImpl;
import com.dranotra.mobile.app.databinding.CommentViewItemBindingImpl;
import com.dranotra.mobile.app.databinding.ComponentEmptyViewBindingImpl;
import com.dranotra.mobile.app.databinding.ComponentFileAttachmentListBindingImpl;
import com.dranotra.mobile.app.databinding.ComponentIconicEmptyViewBindingImpl;
import com.dranotra.mobile.app.databinding.ComponentPollListBindingImpl;
import com.dranotra.mobile.app.databinding.ComponentTimelineButtonFooterBindingImpl;
import com.dranotra.mobile.app.databinding.ComponentTimelineMessageFooterBindingImpl;
import com.dranotra.mobile.app.databinding.CustomTabBarLayoutBindingImpl;
import com.dranotra.mobile.app.databinding.DataTextTestCellBindingImpl;
import com.dranotra.mobile.app.databinding.DateHeaderCellBindingImpl;
import com.dranotra.mobile.app.databinding.DialCodeCellBindingImpl;
import com.dranotra.mobile.app.databinding.DocumentCellBindingImpl;
import com.dranotra.mobile.app.databinding.DocumentDetailsFragmentBindingImpl;
import com.dranotra.mobile.app.databinding.DocumentDetailsGenericInfoCellBindingImpl;
import com.dranotra.mobile.app.databinding.DocumentDetailsHeaderCellBindingImpl;
import com.dranotra.mobile.app.databinding.DocumentDetailsPreviewCellBindingImpl;
import com.dranotra.mobile.app.databinding.DocumentFilterCellBindingImpl;
import com.dranotra.mobile.app.databinding.DocumentPreviewCellBindingImpl;
import com.dranotra.mobile.app.databinding.DocumentsFragmentBindingImpl;
import com.dranotra.mobile.app.databinding.DocumentsPageFragmentBindingImpl;
import com.dranotra.mobile.app.databinding.DynamicDropdownSheetDialogBindingImpl;
import com.dranotra.mobile.app.databinding.DynamicSheetDialogOptionBindingImpl;
import com.dranotra.mobile.app.databinding.EditableFormCellBindingImpl;
import com.dranotra.mobile.app.databinding.ElearningActivityBindingImpl;
import com.dranotra.mobile.app.databinding.ElearningComponentImageBindingImpl;
import com.dranotra.mobile.app.databinding.ElearningComponentQuizBindingImpl;
import com.dranotra.mobile.app.databinding.ElearningComponentTextBindingImpl;
import com.dranotra.mobile.app.databinding.ElearningComponentVideoBindingImpl;
import com.dranotra.mobile.app.databinding.ElearningCourseDetailTextBindingImpl;
import com.dranotra.mobile.app.databinding.ElearningCoursedetailActivityBindingImpl;
import com.dranotra.mobile.app.databinding.ElearningFragmentBlockBindingImpl;
import com.dranotra.mobile.app.databinding.ElearningModuleCellBindingImpl;
import com.dranotra.mobile.app.databinding.ElearningModuleDetailContentcellBindingImpl;
import com.dranotra.mobile.app.databinding.ElearningModuleHeaderCellBindingImpl;
import com.dranotra.mobile.app.databinding.ElearningModuleResultDialogBindingImpl;
import com.dranotra.mobile.app.databinding.ElearningModuledetailActivityBindingImpl;
import com.dranotra.mobile.app.databinding.ElearningModuleresultActivityBindingImpl;
import com.dranotra.mobile.app.databinding.ElearningOnboardingActivityBindingImpl;
import com.dranotra.mobile.app.databinding.ElearningOverviewCellBindingImpl;
import com.dranotra.mobile.app.databinding.ElearningOverviewCourseCellBindingImpl;
import com.dranotra.mobile.app.databinding.ElearningOverviewCoursesActivityBindingImpl;
import com.dranotra.mobile.app.databinding.ElearningOverviewOnboardingCellBindingImpl;
import com.dranotra.mobile.app.databinding.ElearningPdfAttachmentBindingImpl;
import com.dranotra.mobile.app.databinding.EmojiActionSheetDialogBindingImpl;
import com.dranotra.mobile.app.databinding.EmptyShortcutItemCellBindingImpl;
import com.dranotra.mobile.app.databinding.EventDetailsAttendingViewItemBindingImpl;
import com.dranotra.mobile.app.databinding.EventDetailsBasicCellBindingImpl;
import com.dranotra.mobile.app.databinding.EventDetailsDateTimeCellBindingImpl;
import com.dranotra.mobile.app.databinding.EventDetailsDateViewItemBindingImpl;
import com.dranotra.mobile.app.databinding.EventDetailsDescriptionViewItemBindingImpl;
import com.dranotra.mobile.app.databinding.EventDetailsFragmentBindingImpl;
import com.dranotra.mobile.app.databinding.EventDetailsHeaderLayoutBindingImpl;
import com.dranotra.mobile.app.databinding.EventDetailsLinkViewItemBindingImpl;
import com.dranotra.mobile.app.databinding.EventDetailsLocaitonViewItemBindingImpl;
import com.dranotra.mobile.app.databinding.EventDiscussionsPageFragmentBindingImpl;
import com.dranotra.mobile.app.databinding.EventInfoPageFragmentBindingImpl;
import com.dranotra.mobile.app.databinding.EventListFragmentBindingImpl;
import com.dranotra.mobile.app.databinding.EventRowItemBindingImpl;
import com.dranotra.mobile.app.databinding.EventTimelineCardBindingImpl;
import com.dranotra.mobile.app.databinding.EventViewItemBindingImpl;
import com.dranotra.mobile.app.databinding.ExchageStatusCellBindingImpl;
import com.dranotra.mobile.app.databinding.ExchangeActivityCellBindingImpl;
import com.dranotra.mobile.app.databinding.ExchangeButtonsCellBindingImpl;
import com.dranotra.mobile.app.databinding.ExchangeChangeStatusCellBindingImpl;
import com.dranotra.mobile.app.databinding.ExchangeDetailsFooterCellBindingImpl;
import com.dranotra.mobile.app.databinding.ExchangeResponseHeaderCellBindingImpl;
import com.dranotra.mobile.app.databinding.ExchangeResponseUserCellBindingImpl;
import com.dranotra.mobile.app.databinding.ExchangeStatusResultCellBindingImpl;
import com.dranotra.mobile.app.databinding.ExchangeUserCellBindingImpl;
import com.dranotra.mobile.app.databinding.ExchangeUserCellWithActionsBindingImpl;
import com.dranotra.mobile.app.databinding.ExpandapanelLayoutCategoryBindingImpl;
import com.dranotra.mobile.app.databinding.ExpandedAttachmentComposerMenuBindingImpl;
import com.dranotra.mobile.app.databinding.FaButtonViewBindingImpl;
import com.dranotra.mobile.app.databinding.FaChatToobarBindingImpl;
import com.dranotra.mobile.app.databinding.FaEditBoxViewBindingImpl;
import com.dranotra.mobile.app.databinding.FaLoadingButtonViewBindingImpl;
import com.dranotra.mobile.app.databinding.FaLoginToobarBindingImpl;
import com.dranotra.mobile.app.databinding.FaSearchBarBindingImpl;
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
import com.dranotra.mobile.app.databinding.MoreShortcutsGridCellBindingImpl;
import com.dranotra.mobile.app.databinding.MoreUserProfileCellBindingImpl;
import com.dranotra.mobile.app.databinding.NameInputCellBindingImpl;
import com.dranotra.mobile.app.databinding.NetworkCellBindingImpl;
import com.dranotra.mobile.app.databinding.NewUserFormActivityBindingImpl;
import com.dranotra.mobile.app.databinding.NonEditableFormCellBindingImpl;
import com.dranotra.mobile.app.databinding.NotificationCellBindingImpl;
import com.dranotra.mobile.app.databinding.NotificationCenterActivityBindingImpl;
import com.dranotra.mobile.app.databinding.NotificationHearderBindingImpl;
import com.dranotra.mobile.app.databinding.NotificationScheduleDayCellBindingImpl;
import com.dranotra.mobile.app.databinding.NotificationScheduleDayFragmentBindingImpl;
import com.dranotra.mobile.app.databinding.NotificationScheduleFragmentBindingImpl;
import com.dranotra.mobile.app.databinding.NotificationStautsViewItemBindingImpl;
import com.dranotra.mobile.app.databinding.NotificationSwitchCellBindingImpl;
import com.dranotra.mobile.app.databinding.NotificationTimeCellBindingImpl;
import com.dranotra.mobile.app.databinding.NotificationsTurnedOffViewBindingImpl;
import com.dranotra.mobile.app.databinding.OnboardingFragmentBindingImpl;
import com.dranotra.mobile.app.databinding.OrganisationCellBindingImpl;
import com.dranotra.mobile.app.databinding.OrganisationFragmentBindingImpl;
import com.dranotra.mobile.app.databinding.OtTabBarLayoutBindingImpl;
import com.dranotra.mobile.app.databinding.PastEventsRowItemBindingImpl;
import com.dranotra.mobile.app.databinding.PmtColleaguesActivityBindingImpl;
import com.dranotra.mobile.app.databinding.PmtUserCellBindingImpl;
import com.dranotra.mobile.app.databinding.PollAnswerAddItemBindingImpl;
import com.dranotra.mobile.app.databinding.PollAnswerInputItemBindingImpl;
import com.dranotra.mobile.app.databinding.PollQuestionInputItemBindingImpl;
import com.dranotra.mobile.app.databinding.ProfileExtraInfoCellBindingImpl;
import com.dranotra.mobile.app.databinding.ProfileHeaderItemBindingImpl;
import com.dranotra.mobile.app.databinding.ProfileHeaderLayoutBindingImpl;
import com.dranotra.mobile.app.databinding.ProfileRowItemBindingImpl;
import com.dranotra.mobile.app.databinding.PulseSurveyTimelineCardBindingImpl;
import com.dranotra.mobile.app.databinding.SelectionCellWithCheckboxesBindingImpl;
import com.dranotra.mobile.app.databinding.SelectionCellWithSwitchBindingImpl;
import com.dranotra.mobile.app.databinding.ShareToBaseActivityBindingImpl;
import com.dranotra.mobile.app.databinding.SheetDialogEmojiOptionBindingImpl;
import com.dranotra.mobile.app.databinding.SheetDialogOptionBindingImpl;
import com.dranotra.mobile.app.databinding.ShiftExchangeViewItemBindingImpl;
import com.dranotra.mobile.app.databinding.ShowAllFieldsFormCellBindingImpl;
import com.dranotra.mobile.app.databinding.StatusInputViewItemBindingImpl;
import com.dranotra.mobile.app.databinding.StatusPresetViewItemBindingImpl;
import com.dranotra.mobile.app.databinding.StatusSettingsFragmentBindingImpl;
import com.dranotra.mobile.app.databinding.SurveyDetailActivityBindingImpl;
import com.dranotra.mobile.app.databinding.SurveyImageCellBindingImpl;
import com.dranotra.mobile.app.databinding.SurveyInputCellBindingImpl;
import com.dranotra.mobile.app.databinding.SurveyOptionCellBindingImpl;
import com.dranotra.mobile.app.databinding.SurveyPdfCellBindingImpl;
import com.dranotra.mobile.app.databinding.SurveyQuestionCellBindingImpl;
import com.dranotra.mobile.app.databinding.SurveyQuestionSliderBindingImpl;
import com.dranotra.mobile.app.databinding.SurveyRowItemCellBindingImpl;
import com.dranotra.mobile.app.databinding.SurveyTextCellBindingImpl;
import com.dranotra.mobile.app.databinding.SurveyTimelineCardBindingImpl;
import com.dranotra.mobile.app.databinding.SurveyVideoCellBindingImpl;
import com.dranotra.mobile.app.databinding.SurveysActivityBindingImpl;
import com.dranotra.mobile.app.databinding.TabCellLayoutBindingImpl;
import com.dranotra.mobile.app.databinding.TextInputCellBindingImpl;
import com.dranotra.mobile.app.databinding.TimeIntervalPresetViewItemBindingImpl;
import com.dranotra.mobile.app.databinding.TimeIntervalPresetsFragmentBindingImpl;
import com.dranotra.mobile.app.databinding.TimelineFilterSectionHeaderBindingImpl;
import com.dranotra.mobile.app.databinding.TimelineFilterSubgroupCellBindingImpl;
import com.dranotra.mobile.app.databinding.TimelineSettingsFragmentBindingImpl;
import com.dranotra.mobile.app.databinding.TimelineSettingsGroupCellBindingImpl;
import com.dranotra.mobile.app.databinding.TimelineSettingsHeaderCellBindingImpl;
import com.dranotra.mobile.app.databinding.TimelineSettingsInfoCellBindingImpl;
import com.dranotra.mobile.app.databinding.ToggleFormCellBindingImpl;
import com.dranotra.mobile.app.databinding.TopChipMessageBindingImpl;
import com.dranotra.mobile.app.databinding.TrialExipiredDialogBindingImpl;
import com.dranotra.mobile.app.databinding.UnreadChatBadgeLayoutBindingImpl;
import com.dranotra.mobile.app.databinding.UserReactionsPageFragmentBindingImpl;
import com.dranotra.mobile.app.databinding.UserReactionsSheetDialogBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Data binder mapper that resolves layout ids to their generated binding classes,
 * and provides the layout id and binding id name lookups.
 *
 * Registers this app's layouts with the data binding library by extending androidx
 * DataBinderMapper. Each LAYOUT_ constant below gives one layout its own small int key.
 *
 * Data binding asks this DataBinderMapper subclass which binding belongs to a layout. The LAYOUT_
 * constants give each layout a small int code, and INTERNAL_LAYOUT_ID_LOOKUP is an int-to-int
 * SparseIntArray. SparseIntArray avoids boxing the ints, which a HashMap of Integer keys would
 * need. All fields are private static final, so the codes and the map reference are shared by
 * every instance and cannot be reassigned.
 *
 * Maps layout ids to their view-binding implementations, checking the layout tag
 * before creating each binding.
 *
 * Maps a layout id to the matching view data binding, checking the layout tag
 * and creating the binding for the layouts it knows.
 *
 * Maps a layout id plus the tag on that layout's root view to the ViewDataBinding implementation
 * for that layout, one class per layout.
 *
 * Resolves a layout ID and the root view's tag to the binding class for that layout. Two failure
 * modes are kept apart: an ID this switch does not know returns null, while a known ID paired with
 * the wrong tag throws.
 *
 * Resolves a layout's integer id plus the view's root tag to the binding class for that layout.
 * Every case pairs one id with one layout name, and that name appears three times: in the expected
 * tag, in the error text and in the binding class. They must stay in step, or the layout either
 * always throws or binds through the wrong class.
 *
 * Data binder mapper that builds the binding for a layout id, checking each
 * tag before creating it.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Lowest code. Bucket (1-1)/50 = 0 sends it to internalGetViewDataBinding0. No code may be 0, or
   * the positivity check in getDataBinder would skip the layout.
   */
  private static final int LAYOUT_ACADEMYFRAGMENT = 1;

  /**
   * Bucket (2-1)/50 = 0, so internalGetViewDataBinding0 builds this binding.
   */
  private static final int LAYOUT_ACCESSREQUESTDETAILSCELL = 2;

  /**
   * Bucket (3-1)/50 = 0, so internalGetViewDataBinding0 builds this binding.
   */
  private static final int LAYOUT_ACCESSREQUESTDETAILSFRAGMENT = 3;

  /**
   * Bucket (4-1)/50 = 0, so internalGetViewDataBinding0 builds this binding.
   */
  private static final int LAYOUT_ACCESSREQUESTHEADERCELL = 4;

  /**
   * Bucket (5-1)/50 = 0, so internalGetViewDataBinding0 builds this binding.
   */
  private static final int LAYOUT_ACCESSREQUESTQRCODEFRAGMENT = 5;

  /**
   * Bucket (6-1)/50 = 0, so internalGetViewDataBinding0 builds this binding.
   */
  private static final int LAYOUT_ACCESSREQUESTUSERCELL = 6;

  /**
   * Bucket (7-1)/50 = 0, so internalGetViewDataBinding0 builds this binding.
   */
  private static final int LAYOUT_ACCESSREQUESTSLISTFRAGMENT = 7;

  /**
   * Bucket (8-1)/50 = 0, so internalGetViewDataBinding0 builds this binding.
   */
  private static final int LAYOUT_ACTIONSHEETDIALOG = 8;

  /**
   * Bucket (9-1)/50 = 0, so internalGetViewDataBinding0 builds this binding.
   */
  private static final int LAYOUT_ACTIVITYACADEMYV2RESULT = 9;

  /**
   * Bucket (10-1)/50 = 0, so internalGetViewDataBinding0 builds this binding.
   */
  private static final int LAYOUT_ACTIVITYACADEMYV2CONTENT = 10;

  /**
   * Bucket (11-1)/50 = 0, so internalGetViewDataBinding0 builds this binding.
   */
  private static final int LAYOUT_ACTIVITYAPPONBOARDING = 11;

  /**
   * Bucket (12-1)/50 = 0, so internalGetViewDataBinding0 builds this binding.
   */
  private static final int LAYOUT_ACTIVITYATTACHEMNTCOMPOSER = 12;

  /**
   * Bucket (13-1)/50 = 0, so internalGetViewDataBinding0 builds this binding.
   */
  private static final int LAYOUT_ACTIVITYATTACHMENTDETAIL = 13;

  /**
   * Bucket (14-1)/50 = 0, so internalGetViewDataBinding0 builds this binding.
   */
  private static final int LAYOUT_ACTIVITYFORGOTPASSWORD = 14;

  /**
   * Bucket (15-1)/50 = 0, so internalGetViewDataBinding0 builds this binding.
   */
  private static final int LAYOUT_ACTIVITYHELP = 15;

  /**
   * Bucket (16-1)/50 = 0, so internalGetViewDataBinding0 builds this binding.
   */
  private static final int LAYOUT_ACTIVITYINTRO = 16;

  /**
   * Bucket (17-1)/50 = 0, so internalGetViewDataBinding0 builds this binding.
   */
  private static final int LAYOUT_ACTIVITYLOGIN = 17;

  /**
   * Bucket (18-1)/50 = 0, so internalGetViewDataBinding0 builds this binding.
   */
  private static final int LAYOUT_ACTIVITYMAIN = 18;

  /**
   * Bucket (19-1)/50 = 0, so internalGetViewDataBinding0 builds this binding.
   */
  private static final int LAYOUT_ACTIVITYMEDIAPICKER = 19;

  /**
   * Bucket (20-1)/50 = 0, so internalGetViewDataBinding0 builds this binding.
   */
  private static final int LAYOUT_ACTIVITYNEWUSERCHANGEPHONENUMBER = 20;

  /**
   * Bucket (21-1)/50 = 0, so internalGetViewDataBinding0 builds this binding.
   */
  private static final int LAYOUT_ACTIVITYPOLLCOMPOSER = 21;

  /**
   * Bucket (22-1)/50 = 0, so internalGetViewDataBinding0 builds this binding.
   */
  private static final int LAYOUT_ACTIVITYSELECTFUNCTIONS = 22;

  /**
   * Bucket (23-1)/50 = 0, so internalGetViewDataBinding0 builds this binding.
   */
  private static final int LAYOUT_ACTIVITYSELECTNETWORK = 23;

  /**
   * Bucket (24-1)/50 = 0, so internalGetViewDataBinding0 builds this binding.
   */
  private static final int LAYOUT_ACTIVITYSPLASHSCREEN = 24;

  /**
   * Bucket (25-1)/50 = 0, so internalGetViewDataBinding0 builds this binding.
   */
  private static final int LAYOUT_ACTIVITYSURVEYCOMPLETED = 25;

  /**
   * Bucket (26-1)/50 = 0, so internalGetViewDataBinding0 builds this binding.
   */
  private static final int LAYOUT_ACTIVITYSWITCHTEAM = 26;

  /**
   * Bucket (27-1)/50 = 0, so internalGetViewDataBinding0 builds this binding.
   */
  private static final int LAYOUT_ACTIVITYVIDEOVIEW = 27;

  /**
   * Bucket (28-1)/50 = 0, so internalGetViewDataBinding0 builds this binding.
   */
  private static final int LAYOUT_ACTIVITYYOUTUBEVIDEOVIEW = 28;

  /**
   * Bucket (29-1)/50 = 0, so internalGetViewDataBinding0 builds this binding.
   */
  private static final int LAYOUT_ADDEXCHANGEACTIVITY = 29;

  /**
   * Bucket (30-1)/50 = 0, so internalGetViewDataBinding0 builds this binding.
   */
  private static final int LAYOUT_ADDEXCHANGEDATETIMECELL = 30;

  /**
   * Bucket (31-1)/50 = 0, so internalGetViewDataBinding0 builds this binding.
   */
  private static final int LAYOUT_ADDEXCHANGEGENERICCELL = 31;

  /**
   * Bucket (32-1)/50 = 0, so internalGetViewDataBinding0 builds this binding.
   */
  private static final int LAYOUT_ADDEXCHANGEINFOTEXTCELL = 32;

  /**
   * Bucket (33-1)/50 = 0, so internalGetViewDataBinding0 builds this binding.
   */
  private static final int LAYOUT_ADDEXCHANGESWITCHCELL = 33;

  /**
   * Bucket (34-1)/50 = 0, so internalGetViewDataBinding0 builds this binding.
   */
  private static final int LAYOUT_ADDNEWCOLLEAGUECELL = 34;

  /**
   * Bucket (35-1)/50 = 0, so internalGetViewDataBinding0 builds this binding.
   */
  private static final int LAYOUT_ATTACHEMNTPREVIEWACTIVITY = 35;

  /**
   * Bucket (36-1)/50 = 0, so internalGetViewDataBinding0 builds this binding.
   */
  private static final int LAYOUT_ATTACHMENTCOMPOSERCHIPITEM = 36;

  /**
   * Bucket (37-1)/50 = 0, so internalGetViewDataBinding0 builds this binding.
   */
  private static final int LAYOUT_ATTACHMENTCOMPOSERCHIPLISTITEM = 37;

  /**
   * Bucket (38-1)/50 = 0, so internalGetViewDataBinding0 builds this binding.
   */
  private static final int LAYOUT_ATTACHMENTCOMPOSERDOCUMENTITEM = 38;

  /**
   * Bucket (39-1)/50 = 0, so internalGetViewDataBinding0 builds this binding.
   */
  private static final int LAYOUT_ATTACHMENTCOMPOSERDOCUMENTLISTITEM = 39;

  /**
   * Bucket (40-1)/50 = 0, so internalGetViewDataBinding0 builds this binding.
   */
  private static final int LAYOUT_ATTACHMENTCOMPOSERINPUTTEXTITEM = 40;

  /**
   * Bucket (41-1)/50 = 0, so internalGetViewDataBinding0 builds this binding.
   */
  private static final int LAYOUT_ATTACHMENTCOMPOSERMENTIONITEM = 41;

  /**
   * Bucket (42-1)/50 = 0, so internalGetViewDataBinding0 builds this binding.
   */
  private static final int LAYOUT_ATTACHMENTCOMPOSERMENTIONPOPUPWINDOW = 42;

  /**
   * Bucket (43-1)/50 = 0, so internalGetViewDataBinding0 builds this binding.
   */
  private static final int LAYOUT_ATTACHMENTCOMPOSERPHOTOGRIDITEM = 43;

  /**
   * Bucket (44-1)/50 = 0, so internalGetViewDataBinding0 builds this binding.
   */
  private static final int LAYOUT_ATTACHMENTCOMPOSERPOLLPREVIEWANSWERITEM = 44;

  /**
   * Bucket (45-1)/50 = 0, so internalGetViewDataBinding0 builds this binding.
   */
  private static final int LAYOUT_ATTACHMENTCOMPOSERPOLLPREVIEWITEM = 45;

  /**
   * Bucket (46-1)/50 = 0, so internalGetViewDataBinding0 builds this binding.
   */
  private static final int LAYOUT_ATTACHMENTCOMPOSERURLPREVIEWITEM = 46;

  /**
   * Bucket (47-1)/50 = 0, so internalGetViewDataBinding0 builds this binding.
   */
  private static final int LAYOUT_ATTACHMENTNAVIGATORCOLLAPSEDITEM = 47;

  /**
   * Bucket (48-1)/50 = 0, so internalGetViewDataBinding0 builds this binding.
   */
  private static final int LAYOUT_ATTACHMENTNAVIGATOREXPANDEDITEM = 48;

  /**
   * Bucket (49-1)/50 = 0, so internalGetViewDataBinding0 builds this binding.
   */
  private static final int LAYOUT_ATTACHMENTNAVIGATORVIEW = 49;

  /**
   * Last code of bucket 0: (50-1)/50 = 0, while 51 gives 1. This is the final case
   * internalGetViewDataBinding0 handles.
   */
  private static final int LAYOUT_ATTACHMENTPREVIEWCELL = 50;

  /**
   * First code of bucket 1: (51-1)/50 = 1, so internalGetViewDataBinding1 builds this binding.
   */
  private static final int LAYOUT_ATTACHMENTPREVIEWDOCUMENTITEM = 51;

  /**
   * Bucket (52-1)/50 = 1, so internalGetViewDataBinding1 builds this binding.
   */
  private static final int LAYOUT_BIRTHDAYVIEWITEM = 52;

  /**
   * Bucket (53-1)/50 = 1, so internalGetViewDataBinding1 builds this binding.
   */
  private static final int LAYOUT_CALENDARFILTERCELL = 53;

  /**
   * Bucket (54-1)/50 = 1, so internalGetViewDataBinding1 builds this binding.
   */
  private static final int LAYOUT_CALENDARSCHEDULESCELL = 54;

  /**
   * Bucket (55-1)/50 = 1, so internalGetViewDataBinding1 builds this binding.
   */
  private static final int LAYOUT_CALENDARWEEKDATECELL = 55;

  /**
   * Bucket (56-1)/50 = 1, so internalGetViewDataBinding1 builds this binding.
   */
  private static final int LAYOUT_CARDVIEWEDITABLEPASSWORD = 56;

  /**
   * Bucket (57-1)/50 = 1, so internalGetViewDataBinding1 builds this binding.
   */
  private static final int LAYOUT_CARDVIEWEDITABLEPROFILE = 57;

  /**
   * Bucket (58-1)/50 = 1, so internalGetViewDataBinding1 builds this binding.
   */
  private static final int LAYOUT_CARDVIEWSCHEDULE = 58;

  /**
   * Bucket (59-1)/50 = 1, so internalGetViewDataBinding1 builds this binding.
   */
  private static final int LAYOUT_CARDVIEWSHIFTDETAIL = 59;

  /**
   * Bucket (60-1)/50 = 1, so internalGetViewDataBinding1 builds this binding.
   */
  private static final int LAYOUT_CARDVIEWTEAMS = 60;

  /**
   * Bucket (61-1)/50 = 1, so internalGetViewDataBinding1 builds this binding.
   */
  private static final int LAYOUT_CELLATTACHMENTSMALLPREVIEW = 61;

  /**
   * Bucket (62-1)/50 = 1, so internalGetViewDataBinding1 builds this binding.
   */
  private static final int LAYOUT_CHANGEORGANISATIONACTIVITY = 62;

  /**
   * Bucket (63-1)/50 = 1, so internalGetViewDataBinding1 builds this binding.
   */
  private static final int LAYOUT_CHANGEPASSWORDROWITEM = 63;

  /**
   * Bucket (64-1)/50 = 1, so internalGetViewDataBinding1 builds this binding.
   */
  private static final int LAYOUT_CHATMESSAGEREACTIONVIEWITEM = 64;

  /**
   * Bucket (65-1)/50 = 1, so internalGetViewDataBinding1 builds this binding.
   */
  private static final int LAYOUT_CHATREPLYPREVIEW = 65;

  /**
   * Bucket (66-1)/50 = 1, so internalGetViewDataBinding1 builds this binding.
   */
  private static final int LAYOUT_CHATSEARCHACTIVITY = 66;

  /**
   * Bucket (67-1)/50 = 1, so internalGetViewDataBinding1 builds this binding.
   */
  private static final int LAYOUT_CHATSEARCHLISTVIEWITEM = 67;

  /**
   * Bucket (68-1)/50 = 1, so internalGetViewDataBinding1 builds this binding.
   */
  private static final int LAYOUT_CHATSEARCHMESSAGEDETAILSACTIVITY = 68;

  /**
   * Bucket (69-1)/50 = 1, so internalGetViewDataBinding1 builds this binding.
   */
  private static final int LAYOUT_CHATSEARCHRESULTSCOUNTERVIEWITEM = 69;

  /**
   * Bucket (70-1)/50 = 1, so internalGetViewDataBinding1 builds this binding.
   */
  private static final int LAYOUT_CLEARAFTERVIEWITEM = 70;

  /**
   * Bucket (71-1)/50 = 1, so internalGetViewDataBinding1 builds this binding.
   */
  private static final int LAYOUT_COLLAPSEDATTACHMENTCOMPOSERMENU = 71;

  /**
   * Bucket (72-1)/50 = 1, so internalGetViewDataBinding1 builds this binding.
   */
  private static final int LAYOUT_COMMENTEXTRAINFOVIEW = 72;

  /**
   * Bucket (73-1)/50 = 1, so internalGetViewDataBinding1 builds this binding.
   */
  private static final int LAYOUT_COMMENTVIEWITEM = 73;

  /**
   * Bucket (74-1)/50 = 1, so internalGetViewDataBinding1 builds this binding.
   */
  private static final int LAYOUT_COMPONENTEMPTYVIEW = 74;

  /**
   * Bucket (75-1)/50 = 1, so internalGetViewDataBinding1 builds this binding.
   */
  private static final int LAYOUT_COMPONENTFILEATTACHMENTLIST = 75;

  /**
   * Bucket (76-1)/50 = 1, so internalGetViewDataBinding1 builds this binding.
   */
  private static final int LAYOUT_COMPONENTICONICEMPTYVIEW = 76;

  /**
   * Bucket (77-1)/50 = 1, so internalGetViewDataBinding1 builds this binding.
   */
  private static final int LAYOUT_COMPONENTPOLLLIST = 77;

  /**
   * Bucket (78-1)/50 = 1, so internalGetViewDataBinding1 builds this binding.
   */
  private static final int LAYOUT_COMPONENTTIMELINEBUTTONFOOTER = 78;

  /**
   * Bucket (79-1)/50 = 1, so internalGetViewDataBinding1 builds this binding.
   */
  private static final int LAYOUT_COMPONENTTIMELINEMESSAGEFOOTER = 79;

  /**
   * Bucket (80-1)/50 = 1, so internalGetViewDataBinding1 builds this binding.
   */
  private static final int LAYOUT_CUSTOMTABBARLAYOUT = 80;

  /**
   * Bucket (81-1)/50 = 1, so internalGetViewDataBinding1 builds this binding.
   */
  private static final int LAYOUT_DATATEXTTESTCELL = 81;

  /**
   * Bucket (82-1)/50 = 1, so internalGetViewDataBinding1 builds this binding.
   */
  private static final int LAYOUT_DATEHEADERCELL = 82;

  /**
   * Bucket (83-1)/50 = 1, so internalGetViewDataBinding1 builds this binding.
   */
  private static final int LAYOUT_DIALCODECELL = 83;

  /**
   * Bucket (84-1)/50 = 1, so internalGetViewDataBinding1 builds this binding.
   */
  private static final int LAYOUT_DOCUMENTCELL = 84;

  /**
   * Bucket (85-1)/50 = 1, so internalGetViewDataBinding1 builds this binding.
   */
  private static final int LAYOUT_DOCUMENTDETAILSFRAGMENT = 85;

  /**
   * Bucket (86-1)/50 = 1, so internalGetViewDataBinding1 builds this binding.
   */
  private static final int LAYOUT_DOCUMENTDETAILSGENERICINFOCELL = 86;

  /**
   * Bucket (87-1)/50 = 1, so internalGetViewDataBinding1 builds this binding.
   */
  private static final int LAYOUT_DOCUMENTDETAILSHEADERCELL = 87;

  /**
   * Bucket (88-1)/50 = 1, so internalGetViewDataBinding1 builds this binding.
   */
  private static final int LAYOUT_DOCUMENTDETAILSPREVIEWCELL = 88;

  /**
   * Bucket (89-1)/50 = 1, so internalGetViewDataBinding1 builds this binding.
   */
  private static final int LAYOUT_DOCUMENTFILTERCELL = 89;

  /**
   * Bucket (90-1)/50 = 1, so internalGetViewDataBinding1 builds this binding.
   */
  private static final int LAYOUT_DOCUMENTPREVIEWCELL = 90;

  /**
   * Bucket (91-1)/50 = 1, so internalGetViewDataBinding1 builds this binding.
   */
  private static final int LAYOUT_DOCUMENTSFRAGMENT = 91;

  /**
   * Bucket (92-1)/50 = 1, so internalGetViewDataBinding1 builds this binding.
   */
  private static final int LAYOUT_DOCUMENTSPAGEFRAGMENT = 92;

  /**
   * Bucket (93-1)/50 = 1, so internalGetViewDataBinding1 builds this binding.
   */
  private static final int LAYOUT_DYNAMICDROPDOWNSHEETDIALOG = 93;

  /**
   * Bucket (94-1)/50 = 1, so internalGetViewDataBinding1 builds this binding.
   */
  private static final int LAYOUT_DYNAMICSHEETDIALOGOPTION = 94;

  /**
   * Bucket (95-1)/50 = 1, so internalGetViewDataBinding1 builds this binding.
   */
  private static final int LAYOUT_EDITABLEFORMCELL = 95;

  /**
   * Bucket (96-1)/50 = 1, so internalGetViewDataBinding1 builds this binding.
   */
  private static final int LAYOUT_ELEARNINGACTIVITY = 96;

  /**
   * Bucket (97-1)/50 = 1, so internalGetViewDataBinding1 builds this binding.
   */
  private static final int LAYOUT_ELEARNINGCOMPONENTIMAGE = 97;

  /**
   * Bucket (98-1)/50 = 1, so internalGetViewDataBinding1 builds this binding.
   */
  private static final int LAYOUT_ELEARNINGCOMPONENTQUIZ = 98;

  /**
   * Bucket (99-1)/50 = 1, so internalGetViewDataBinding1 builds this binding.
   */
  private static final int LAYOUT_ELEARNINGCOMPONENTTEXT = 99;

  /**
   * Last code of bucket 1: (100-1)/50 = 1, while 101 moves on to bucket 2.
   */
  private static final int LAYOUT_ELEARNINGCOMPONENTVIDEO = 100;

  /**
   * First code of bucket 2: (101-1)/50 = 2, so internalGetViewDataBinding2 builds this binding.
   */
  private static final int LAYOUT_ELEARNINGCOURSEDETAILTEXT = 101;

  /**
   * Bucket (102-1)/50 = 2, so internalGetViewDataBinding2 builds this binding.
   */
  private static final int LAYOUT_ELEARNINGCOURSEDETAILACTIVITY = 102;

  /**
   * Bucket (103-1)/50 = 2, so internalGetViewDataBinding2 builds this binding.
   */
  private static final int LAYOUT_ELEARNINGFRAGMENTBLOCK = 103;

  /**
   * Bucket (104-1)/50 = 2, so internalGetViewDataBinding2 builds this binding.
   */
  private static final int LAYOUT_ELEARNINGMODULECELL = 104;

  /**
   * Bucket (105-1)/50 = 2, so internalGetViewDataBinding2 builds this binding.
   */
  private static final int LAYOUT_ELEARNINGMODULEDETAILCONTENTCELL = 105;

  /**
   * Bucket (106-1)/50 = 2, so internalGetViewDataBinding2 builds this binding.
   */
  private static final int LAYOUT_ELEARNINGMODULEHEADERCELL = 106;

  /**
   * Bucket (107-1)/50 = 2, so internalGetViewDataBinding2 builds this binding.
   */
  private static final int LAYOUT_ELEARNINGMODULERESULTDIALOG = 107;

  /**
   * Bucket (108-1)/50 = 2, so internalGetViewDataBinding2 builds this binding.
   */
  private static final int LAYOUT_ELEARNINGMODULEDETAILACTIVITY = 108;

  /**
   * Bucket (109-1)/50 = 2, so internalGetViewDataBinding2 builds this binding.
   */
  private static final int LAYOUT_ELEARNINGMODULERESULTACTIVITY = 109;

  /**
   * Bucket (110-1)/50 = 2, so internalGetViewDataBinding2 builds this binding.
   */
  private static final int LAYOUT_ELEARNINGONBOARDINGACTIVITY = 110;

  /**
   * Bucket (111-1)/50 = 2, so internalGetViewDataBinding2 builds this binding.
   */
  private static final int LAYOUT_ELEARNINGOVERVIEWCELL = 111;

  /**
   * Bucket (112-1)/50 = 2, so internalGetViewDataBinding2 builds this binding.
   */
  private static final int LAYOUT_ELEARNINGOVERVIEWCOURSECELL = 112;

  /**
   * Bucket (113-1)/50 = 2, so internalGetViewDataBinding2 builds this binding.
   */
  private static final int LAYOUT_ELEARNINGOVERVIEWCOURSESACTIVITY = 113;

  /**
   * Bucket (114-1)/50 = 2, so internalGetViewDataBinding2 builds this binding.
   */
  private static final int LAYOUT_ELEARNINGOVERVIEWONBOARDINGCELL = 114;

  /**
   * Bucket (115-1)/50 = 2, so internalGetViewDataBinding2 builds this binding.
   */
  private static final int LAYOUT_ELEARNINGPDFATTACHMENT = 115;

  /**
   * Bucket (116-1)/50 = 2, so internalGetViewDataBinding2 builds this binding.
   */
  private static final int LAYOUT_EMOJIACTIONSHEETDIALOG = 116;

  /**
   * Bucket (117-1)/50 = 2, so internalGetViewDataBinding2 builds this binding.
   */
  private static final int LAYOUT_EMPTYSHORTCUTITEMCELL = 117;

  /**
   * Bucket (118-1)/50 = 2, so internalGetViewDataBinding2 builds this binding.
   */
  private static final int LAYOUT_EVENTDETAILSATTENDINGVIEWITEM = 118;

  /**
   * Bucket (119-1)/50 = 2, so internalGetViewDataBinding2 builds this binding.
   */
  private static final int LAYOUT_EVENTDETAILSBASICCELL = 119;

  /**
   * Bucket (120-1)/50 = 2, so internalGetViewDataBinding2 builds this binding.
   */
  private static final int LAYOUT_EVENTDETAILSDATETIMECELL = 120;

  /**
   * Bucket (121-1)/50 = 2, so internalGetViewDataBinding2 builds this binding.
   */
  private static final int LAYOUT_EVENTDETAILSDATEVIEWITEM = 121;

  /**
   * Bucket (122-1)/50 = 2, so internalGetViewDataBinding2 builds this binding.
   */
  private static final int LAYOUT_EVENTDETAILSDESCRIPTIONVIEWITEM = 122;

  /**
   * Bucket (123-1)/50 = 2, so internalGetViewDataBinding2 builds this binding.
   */
  private static final int LAYOUT_EVENTDETAILSFRAGMENT = 123;

  /**
   * Bucket (124-1)/50 = 2, so internalGetViewDataBinding2 builds this binding.
   */
  private static final int LAYOUT_EVENTDETAILSHEADERLAYOUT = 124;

  /**
   * Bucket (125-1)/50 = 2, so internalGetViewDataBinding2 builds this binding.
   */
  private static final int LAYOUT_EVENTDETAILSLINKVIEWITEM = 125;

  /**
   * Bucket (126-1)/50 = 2, so internalGetViewDataBinding2 builds this binding.
   */
  private static final int LAYOUT_EVENTDETAILSLOCAITONVIEWITEM = 126;

  /**
   * Bucket (127-1)/50 = 2, so internalGetViewDataBinding2 builds this binding.
   */
  private static final int LAYOUT_EVENTDISCUSSIONSPAGEFRAGMENT = 127;

  /**
   * Bucket (128-1)/50 = 2, so internalGetViewDataBinding2 builds this binding.
   */
  private static final int LAYOUT_EVENTINFOPAGEFRAGMENT = 128;

  /**
   * Bucket (129-1)/50 = 2, so internalGetViewDataBinding2 builds this binding.
   */
  private static final int LAYOUT_EVENTLISTFRAGMENT = 129;

  /**
   * Bucket (130-1)/50 = 2, so internalGetViewDataBinding2 builds this binding.
   */
  private static final int LAYOUT_EVENTROWITEM = 130;

  /**
   * Bucket (131-1)/50 = 2, so internalGetViewDataBinding2 builds this binding.
   */
  private static final int LAYOUT_EVENTTIMELINECARD = 131;

  /**
   * Bucket (132-1)/50 = 2, so internalGetViewDataBinding2 builds this binding.
   */
  private static final int LAYOUT_EVENTVIEWITEM = 132;

  /**
   * Bucket (133-1)/50 = 2, so internalGetViewDataBinding2 builds this binding.
   */
  private static final int LAYOUT_EXCHAGESTATUSCELL = 133;

  /**
   * Bucket (134-1)/50 = 2, so internalGetViewDataBinding2 builds this binding.
   */
  private static final int LAYOUT_EXCHANGEACTIVITYCELL = 134;

  /**
   * Bucket (135-1)/50 = 2, so internalGetViewDataBinding2 builds this binding.
   */
  private static final int LAYOUT_EXCHANGEBUTTONSCELL = 135;

  /**
   * Bucket (136-1)/50 = 2, so internalGetViewDataBinding2 builds this binding.
   */
  private static final int LAYOUT_EXCHANGECHANGESTATUSCELL = 136;

  /**
   * Bucket (137-1)/50 = 2, so internalGetViewDataBinding2 builds this binding.
   */
  private static final int LAYOUT_EXCHANGEDETAILSFOOTERCELL = 137;

  /**
   * Bucket (138-1)/50 = 2, so internalGetViewDataBinding2 builds this binding.
   */
  private static final int LAYOUT_EXCHANGERESPONSEHEADERCELL = 138;

  /**
   * Bucket (139-1)/50 = 2, so internalGetViewDataBinding2 builds this binding.
   */
  private static final int LAYOUT_EXCHANGERESPONSEUSERCELL = 139;

  /**
   * Bucket (140-1)/50 = 2, so internalGetViewDataBinding2 builds this binding.
   */
  private static final int LAYOUT_EXCHANGESTATUSRESULTCELL = 140;

  /**
   * Bucket (141-1)/50 = 2, so internalGetViewDataBinding2 builds this binding.
   */
  private static final int LAYOUT_EXCHANGEUSERCELL = 141;

  /**
   * Bucket (142-1)/50 = 2, so internalGetViewDataBinding2 builds this binding.
   */
  private static final int LAYOUT_EXCHANGEUSERCELLWITHACTIONS = 142;

  /**
   * Bucket (143-1)/50 = 2, so internalGetViewDataBinding2 builds this binding.
   */
  private static final int LAYOUT_EXPANDAPANELLAYOUTCATEGORY = 143;

  /**
   * Bucket (144-1)/50 = 2, so internalGetViewDataBinding2 builds this binding.
   */
  private static final int LAYOUT_EXPANDEDATTACHMENTCOMPOSERMENU = 144;

  /**
   * Bucket (145-1)/50 = 2, so internalGetViewDataBinding2 builds this binding.
   */
  private static final int LAYOUT_FABUTTONVIEW = 145;

  /**
   * Bucket (146-1)/50 = 2, so internalGetViewDataBinding2 builds this binding.
   */
  private static final int LAYOUT_FACHATTOOBAR = 146;

  /**
   * Bucket (147-1)/50 = 2, so internalGetViewDataBinding2 builds this binding.
   */
  private static final int LAYOUT_FAEDITBOXVIEW = 147;

  /**
   * Bucket (148-1)/50 = 2, so internalGetViewDataBinding2 builds this binding.
   */
  private static final int LAYOUT_FALOADINGBUTTONVIEW = 148;

  /**
   * Bucket (149-1)/50 = 2, so internalGetViewDataBinding2 builds this binding.
   */
  private static final int LAYOUT_FALOGINTOOBAR = 149;

  /**
   * Last code of bucket 2: (150-1)/50 = 2, while 151 moves on to bucket 3.
   */
  private static final int LAYOUT_FASEARCHBAR = 150;

  /**
   * First code of bucket 3: (151-1)/50 = 3, so internalGetViewDataBinding3 builds this binding.
   */
  private static final int LAYOUT_FORMCHECKLISTCELL = 151;

  /**
   * Bucket (152-1)/50 = 3, so internalGetViewDataBinding3 builds this binding.
   */
  private static final int LAYOUT_FORMCOMPLETEDLISTVIEWITEM = 152;

  /**
   * Bucket (153-1)/50 = 3, so internalGetViewDataBinding3 builds this binding.
   */
  private static final int LAYOUT_FORMDATETIMECELL = 153;

  /**
   * Bucket (154-1)/50 = 3, so internalGetViewDataBinding3 builds this binding.
   */
  private static final int LAYOUT_FORMDETAILACTIVITY = 154;

  /**
   * Bucket (155-1)/50 = 3, so internalGetViewDataBinding3 builds this binding.
   */
  private static final int LAYOUT_FORMDROPDOWNCELL = 155;

  /**
   * Bucket (156-1)/50 = 3, so internalGetViewDataBinding3 builds this binding.
   */
  private static final int LAYOUT_FORMEXTRAVIEWITEM = 156;

  /**
   * Bucket (157-1)/50 = 3, so internalGetViewDataBinding3 builds this binding.
   */
  private static final int LAYOUT_FORMFILEUPLOADCELL = 157;

  /**
   * Bucket (158-1)/50 = 3, so internalGetViewDataBinding3 builds this binding.
   */
  private static final int LAYOUT_FORMLISTVIEWITEM = 158;

  /**
   * Bucket (159-1)/50 = 3, so internalGetViewDataBinding3 builds this binding.
   */
  private static final int LAYOUT_FORMOPTIONCELL = 159;

  /**
   * Bucket (160-1)/50 = 3, so internalGetViewDataBinding3 builds this binding.
   */
  private static final int LAYOUT_FORMPUBLISHEDCHECKLISTCELL = 160;

  /**
   * Bucket (161-1)/50 = 3, so internalGetViewDataBinding3 builds this binding.
   */
  private static final int LAYOUT_FORMPUBLISHEDDETAILACTIVITY = 161;

  /**
   * Bucket (162-1)/50 = 3, so internalGetViewDataBinding3 builds this binding.
   */
  private static final int LAYOUT_FORMPUBLISHEDFILESCELL = 162;

  /**
   * Bucket (163-1)/50 = 3, so internalGetViewDataBinding3 builds this binding.
   */
  private static final int LAYOUT_FORMPUBLISHEDGENERICCELL = 163;

  /**
   * Bucket (164-1)/50 = 3, so internalGetViewDataBinding3 builds this binding.
   */
  private static final int LAYOUT_FORMYESNOCELL = 164;

  /**
   * Bucket (165-1)/50 = 3, so internalGetViewDataBinding3 builds this binding.
   */
  private static final int LAYOUT_FORMSCOMPLETEDLISTFRAGMENT = 165;

  /**
   * Bucket (166-1)/50 = 3, so internalGetViewDataBinding3 builds this binding.
   */
  private static final int LAYOUT_FORMSLISTFRAGMENT = 166;

  /**
   * Bucket (167-1)/50 = 3, so internalGetViewDataBinding3 builds this binding.
   */
  private static final int LAYOUT_FRAGMENTARCHIVEDCHATLIST = 167;

  /**
   * Bucket (168-1)/50 = 3, so internalGetViewDataBinding3 builds this binding.
   */
  private static final int LAYOUT_FRAGMENTATTACHEMNTPREVIEW = 168;

  /**
   * Bucket (169-1)/50 = 3, so internalGetViewDataBinding3 builds this binding.
   */
  private static final int LAYOUT_FRAGMENTBIRTHDAYLIST = 169;

  /**
   * Bucket (170-1)/50 = 3, so internalGetViewDataBinding3 builds this binding.
   */
  private static final int LAYOUT_FRAGMENTBIRTHDAYS = 170;

  /**
   * Bucket (171-1)/50 = 3, so internalGetViewDataBinding3 builds this binding.
   */
  private static final int LAYOUT_FRAGMENTCALENDAR = 171;

  /**
   * Bucket (172-1)/50 = 3, so internalGetViewDataBinding3 builds this binding.
   */
  private static final int LAYOUT_FRAGMENTCALENDARPAGE = 172;

  /**
   * Bucket (173-1)/50 = 3, so internalGetViewDataBinding3 builds this binding.
   */
  private static final int LAYOUT_FRAGMENTCALENDER = 173;

  /**
   * Bucket (174-1)/50 = 3, so internalGetViewDataBinding3 builds this binding.
   */
  private static final int LAYOUT_FRAGMENTCAMERAPAGE = 174;

  /**
   * Bucket (175-1)/50 = 3, so internalGetViewDataBinding3 builds this binding.
   */
  private static final int LAYOUT_FRAGMENTCHANGEFIELD = 175;

  /**
   * Bucket (176-1)/50 = 3, so internalGetViewDataBinding3 builds this binding.
   */
  private static final int LAYOUT_FRAGMENTCHANGEMYBIO = 176;

  /**
   * Bucket (177-1)/50 = 3, so internalGetViewDataBinding3 builds this binding.
   */
  private static final int LAYOUT_FRAGMENTCHANGEMYNAME = 177;

  /**
   * Bucket (178-1)/50 = 3, so internalGetViewDataBinding3 builds this binding.
   */
  private static final int LAYOUT_FRAGMENTCHANGEMYPASSWORD = 178;

  /**
   * Bucket (179-1)/50 = 3, so internalGetViewDataBinding3 builds this binding.
   */
  private static final int LAYOUT_FRAGMENTCHAT = 179;

  /**
   * Bucket (180-1)/50 = 3, so internalGetViewDataBinding3 builds this binding.
   */
  private static final int LAYOUT_FRAGMENTCHATLIST = 180;

  /**
   * Bucket (181-1)/50 = 3, so internalGetViewDataBinding3 builds this binding.
   */
  private static final int LAYOUT_FRAGMENTCOLLEAGUESLIST = 181;

  /**
   * Bucket (182-1)/50 = 3, so internalGetViewDataBinding3 builds this binding.
   */
  private static final int LAYOUT_FRAGMENTDIALCODECHOOSER = 182;

  /**
   * Bucket (183-1)/50 = 3, so internalGetViewDataBinding3 builds this binding.
   */
  private static final int LAYOUT_FRAGMENTEXCHANGEDETAILS = 183;

  /**
   * Bucket (184-1)/50 = 3, so internalGetViewDataBinding3 builds this binding.
   */
  private static final int LAYOUT_FRAGMENTEXCHANGEUSERRESPONSES = 184;

  /**
   * Bucket (185-1)/50 = 3, so internalGetViewDataBinding3 builds this binding.
   */
  private static final int LAYOUT_FRAGMENTGROUPCHAT = 185;

  /**
   * Bucket (186-1)/50 = 3, so internalGetViewDataBinding3 builds this binding.
   */
  private static final int LAYOUT_FRAGMENTINTROPAGE = 186;

  /**
   * Bucket (187-1)/50 = 3, so internalGetViewDataBinding3 builds this binding.
   */
  private static final int LAYOUT_FRAGMENTMOREPAGE = 187;

  /**
   * Bucket (188-1)/50 = 3, so internalGetViewDataBinding3 builds this binding.
   */
  private static final int LAYOUT_FRAGMENTMYPERSONALDATACHANGE = 188;

  /**
   * Bucket (189-1)/50 = 3, so internalGetViewDataBinding3 builds this binding.
   */
  private static final int LAYOUT_FRAGMENTNEWCHAT = 189;

  /**
   * Bucket (190-1)/50 = 3, so internalGetViewDataBinding3 builds this binding.
   */
  private static final int LAYOUT_FRAGMENTNOTIFICATIONSSETTINGS = 190;

  /**
   * Bucket (191-1)/50 = 3, so internalGetViewDataBinding3 builds this binding.
   */
  private static final int LAYOUT_FRAGMENTONBOARDINGV2OVERVIEW = 191;

  /**
   * Bucket (192-1)/50 = 3, so internalGetViewDataBinding3 builds this binding.
   */
  private static final int LAYOUT_FRAGMENTPASSWORDPAGE = 192;

  /**
   * Bucket (193-1)/50 = 3, so internalGetViewDataBinding3 builds this binding.
   */
  private static final int LAYOUT_FRAGMENTPRIVACYPAGE = 193;

  /**
   * Bucket (194-1)/50 = 3, so internalGetViewDataBinding3 builds this binding.
   */
  private static final int LAYOUT_FRAGMENTPROFILE = 194;

  /**
   * Bucket (195-1)/50 = 3, so internalGetViewDataBinding3 builds this binding.
   */
  private static final int LAYOUT_FRAGMENTRECYCLERVIEW = 195;

  /**
   * Bucket (196-1)/50 = 3, so internalGetViewDataBinding3 builds this binding.
   */
  private static final int LAYOUT_FRAGMENTRIGHTDRAWER = 196;

  /**
   * Bucket (197-1)/50 = 3, so internalGetViewDataBinding3 builds this binding.
   */
  private static final int LAYOUT_FRAGMENTSCHEDULELIST = 197;

  /**
   * Bucket (198-1)/50 = 3, so internalGetViewDataBinding3 builds this binding.
   */
  private static final int LAYOUT_FRAGMENTSCHEDULEDMESSAGES = 198;

  /**
   * Bucket (199-1)/50 = 3, so internalGetViewDataBinding3 builds this binding.
   */
  private static final int LAYOUT_FRAGMENTSEENLIST = 199;

  /**
   * Last code of bucket 3: (200-1)/50 = 3, while 201 moves on to bucket 4.
   */
  private static final int LAYOUT_FRAGMENTSEENBYUSERLIST = 200;

  /**
   * First code of bucket 4: (201-1)/50 = 4, so internalGetViewDataBinding4 builds this binding.
   */
  private static final int LAYOUT_FRAGMENTSETTINGS = 201;

  /**
   * Bucket (202-1)/50 = 4, so internalGetViewDataBinding4 builds this binding.
   */
  private static final int LAYOUT_FRAGMENTSETTINGSPRIMARY = 202;

  /**
   * Bucket (203-1)/50 = 4, so internalGetViewDataBinding4 builds this binding.
   */
  private static final int LAYOUT_FRAGMENTSETTINGSPRIVACY = 203;

  /**
   * Bucket (204-1)/50 = 4, so internalGetViewDataBinding4 builds this binding.
   */
  private static final int LAYOUT_FRAGMENTSHIFT = 204;

  /**
   * Bucket (205-1)/50 = 4, so internalGetViewDataBinding4 builds this binding.
   */
  private static final int LAYOUT_FRAGMENTSHIFTDETAILS = 205;

  /**
   * Bucket (206-1)/50 = 4, so internalGetViewDataBinding4 builds this binding.
   */
  private static final int LAYOUT_FRAGMENTSURVEYPAGE = 206;

  /**
   * Bucket (207-1)/50 = 4, so internalGetViewDataBinding4 builds this binding.
   */
  private static final int LAYOUT_FRAGMENTTIMELINEBIRTHDAY = 207;

  /**
   * Bucket (208-1)/50 = 4, so internalGetViewDataBinding4 builds this binding.
   */
  private static final int LAYOUT_FRAGMENTTIMELINELISTV2 = 208;

  /**
   * Bucket (209-1)/50 = 4, so internalGetViewDataBinding4 builds this binding.
   */
  private static final int LAYOUT_FRAGMENTTIMELINESEARCH = 209;

  /**
   * Bucket (210-1)/50 = 4, so internalGetViewDataBinding4 builds this binding.
   */
  private static final int LAYOUT_FRAGMENTVIEWER = 210;

  /**
   * Bucket (211-1)/50 = 4, so internalGetViewDataBinding4 builds this binding.
   */
  private static final int LAYOUT_FUNCTIONCELL = 211;

  /**
   * Bucket (212-1)/50 = 4, so internalGetViewDataBinding4 builds this binding.
   */
  private static final int LAYOUT_GENERICCHANGEGROUPCELL = 212;

  /**
   * Bucket (213-1)/50 = 4, so internalGetViewDataBinding4 builds this binding.
   */
  private static final int LAYOUT_GRIDIMAGEVIEWITEM = 213;

  /**
   * Bucket (214-1)/50 = 4, so internalGetViewDataBinding4 builds this binding.
   */
  private static final int LAYOUT_GROUPCHATINFOACTIVITY = 214;

  /**
   * Bucket (215-1)/50 = 4, so internalGetViewDataBinding4 builds this binding.
   */
  private static final int LAYOUT_GROUPCHATSETTINGSCELL = 215;

  /**
   * Bucket (216-1)/50 = 4, so internalGetViewDataBinding4 builds this binding.
   */
  private static final int LAYOUT_GROUPCHATUSERSSECTIONCELL = 216;

  /**
   * Bucket (217-1)/50 = 4, so internalGetViewDataBinding4 builds this binding.
   */
  private static final int LAYOUT_GROUPHEADERCELL = 217;

  /**
   * Bucket (218-1)/50 = 4, so internalGetViewDataBinding4 builds this binding.
   */
  private static final int LAYOUT_GUESTLISTFRAGMENT = 218;

  /**
   * Bucket (219-1)/50 = 4, so internalGetViewDataBinding4 builds this binding.
   */
  private static final int LAYOUT_GUESTLISTPAGEFRAGMENT = 219;

  /**
   * Bucket (220-1)/50 = 4, so internalGetViewDataBinding4 builds this binding.
   */
  private static final int LAYOUT_HORIZONTALPROFILEPICTURESVIEW = 220;

  /**
   * Bucket (221-1)/50 = 4, so internalGetViewDataBinding4 builds this binding.
   */
  private static final int LAYOUT_ITEMACADEMYMODULE = 221;

  /**
   * Bucket (222-1)/50 = 4, so internalGetViewDataBinding4 builds this binding.
   */
  private static final int LAYOUT_ITEMADDREMOVEUSERINGROUPCHAT = 222;

  /**
   * Bucket (223-1)/50 = 4, so internalGetViewDataBinding4 builds this binding.
   */
  private static final int LAYOUT_ITEMADMINADDEDINGROUPCHAT = 223;

  /**
   * Bucket (224-1)/50 = 4, so internalGetViewDataBinding4 builds this binding.
   */
  private static final int LAYOUT_ITEMADMINREMOVEDINGROUPCHAT = 224;

  /**
   * Bucket (225-1)/50 = 4, so internalGetViewDataBinding4 builds this binding.
   */
  private static final int LAYOUT_ITEMATTACHMENT = 225;

  /**
   * Bucket (226-1)/50 = 4, so internalGetViewDataBinding4 builds this binding.
   */
  private static final int LAYOUT_ITEMBANNERUPDATE = 226;

  /**
   * Bucket (227-1)/50 = 4, so internalGetViewDataBinding4 builds this binding.
   */
  private static final int LAYOUT_ITEMBIRTHDAYCALENDARLISTHEADER = 227;

  /**
   * Bucket (228-1)/50 = 4, so internalGetViewDataBinding4 builds this binding.
   */
  private static final int LAYOUT_ITEMBIRTHDAYCOMMENT = 228;

  /**
   * Bucket (229-1)/50 = 4, so internalGetViewDataBinding4 builds this binding.
   */
  private static final int LAYOUT_ITEMBIRTHDAYMESSAGECARD = 229;

  /**
   * Bucket (230-1)/50 = 4, so internalGetViewDataBinding4 builds this binding.
   */
  private static final int LAYOUT_ITEMBIRTHDAYSCREENCOLLEAGUESHAVINGTHEIRBIRTHDAY = 230;

  /**
   * Bucket (231-1)/50 = 4, so internalGetViewDataBinding4 builds this binding.
   */
  private static final int LAYOUT_ITEMCHANNEL = 231;

  /**
   * Bucket (232-1)/50 = 4, so internalGetViewDataBinding4 builds this binding.
   */
  private static final int LAYOUT_ITEMCHANNELHEADER = 232;

  /**
   * Bucket (233-1)/50 = 4, so internalGetViewDataBinding4 builds this binding.
   */
  private static final int LAYOUT_ITEMCHAT = 233;

  /**
   * Bucket (234-1)/50 = 4, so internalGetViewDataBinding4 builds this binding.
   */
  private static final int LAYOUT_ITEMCHATATTACHMENTRECEIVED = 234;

  /**
   * Bucket (235-1)/50 = 4, so internalGetViewDataBinding4 builds this binding.
   */
  private static final int LAYOUT_ITEMCHATATTACHMENTSENT = 235;

  /**
   * Bucket (236-1)/50 = 4, so internalGetViewDataBinding4 builds this binding.
   */
  private static final int LAYOUT_ITEMCHATDATEGROUPVIEW = 236;

  /**
   * Bucket (237-1)/50 = 4, so internalGetViewDataBinding4 builds this binding.
   */
  private static final int LAYOUT_ITEMCHATDOCUMENTRECEIVED = 237;

  /**
   * Bucket (238-1)/50 = 4, so internalGetViewDataBinding4 builds this binding.
   */
  private static final int LAYOUT_ITEMCHATDOCUMENTSENT = 238;

  /**
   * Bucket (239-1)/50 = 4, so internalGetViewDataBinding4 builds this binding.
   */
  private static final int LAYOUT_ITEMCOLLEAGUE = 239;

  /**
   * Bucket (240-1)/50 = 4, so internalGetViewDataBinding4 builds this binding.
   */
  private static final int LAYOUT_ITEMCOLLEAGUEGRID = 240;

  /**
   * Bucket (241-1)/50 = 4, so internalGetViewDataBinding4 builds this binding.
   */
  private static final int LAYOUT_ITEMEVENTROWCONTENTLAYOUT = 241;

  /**
   * Bucket (242-1)/50 = 4, so internalGetViewDataBinding4 builds this binding.
   */
  private static final int LAYOUT_ITEMFILEATTACHMENT = 242;

  /**
   * Bucket (243-1)/50 = 4, so internalGetViewDataBinding4 builds this binding.
   */
  private static final int LAYOUT_ITEMFILEATTACHMENTVIDEO = 243;

  /**
   * Bucket (244-1)/50 = 4, so internalGetViewDataBinding4 builds this binding.
   */
  private static final int LAYOUT_ITEMGALLERYPICKER = 244;

  /**
   * Bucket (245-1)/50 = 4, so internalGetViewDataBinding4 builds this binding.
   */
  private static final int LAYOUT_ITEMGALLERYPICKERCAMERA = 245;

  /**
   * Bucket (246-1)/50 = 4, so internalGetViewDataBinding4 builds this binding.
   */
  private static final int LAYOUT_ITEMMESSAGERECEIVED = 246;

  /**
   * Bucket (247-1)/50 = 4, so internalGetViewDataBinding4 builds this binding.
   */
  private static final int LAYOUT_ITEMMESSAGESENT = 247;

  /**
   * Bucket (248-1)/50 = 4, so internalGetViewDataBinding4 builds this binding.
   */
  private static final int LAYOUT_ITEMNEWGROUPSCHATCREATED = 248;

  /**
   * Bucket (249-1)/50 = 4, so internalGetViewDataBinding4 builds this binding.
   */
  private static final int LAYOUT_ITEMNEWCHATNETWORKHEADER = 249;

  /**
   * Last code of bucket 4: (250-1)/50 = 4, while 251 moves on to bucket 5.
   */
  private static final int LAYOUT_ITEMONBOARDINGBIRTHDAY = 250;

  /**
   * First code of bucket 5: (251-1)/50 = 5, so internalGetViewDataBinding5 builds this binding.
   */
  private static final int LAYOUT_ITEMONBOARDINGINTEGRATION = 251;

  /**
   * Bucket (252-1)/50 = 5, so internalGetViewDataBinding5 builds this binding.
   */
  private static final int LAYOUT_ITEMONBOARDINGPHONENUMBER = 252;

  /**
   * Bucket (253-1)/50 = 5, so internalGetViewDataBinding5 builds this binding.
   */
  private static final int LAYOUT_ITEMONBOARDINGPROFILEPICTURE = 253;

  /**
   * Bucket (254-1)/50 = 5, so internalGetViewDataBinding5 builds this binding.
   */
  private static final int LAYOUT_ITEMONBOARDINGWELCOME = 254;

  /**
   * Bucket (255-1)/50 = 5, so internalGetViewDataBinding5 builds this binding.
   */
  private static final int LAYOUT_ITEMONBOARDINGV2SCORECARD = 255;

  /**
   * Bucket (256-1)/50 = 5, so internalGetViewDataBinding5 builds this binding.
   */
  private static final int LAYOUT_ITEMONBOARDINGV2TRAININGSTARTTIMELINECARD = 256;

  /**
   * Bucket (257-1)/50 = 5, so internalGetViewDataBinding5 builds this binding.
   */
  private static final int LAYOUT_ITEMPOLL = 257;

  /**
   * Bucket (258-1)/50 = 5, so internalGetViewDataBinding5 builds this binding.
   */
  private static final int LAYOUT_ITEMPROCESS = 258;

  /**
   * Bucket (259-1)/50 = 5, so internalGetViewDataBinding5 builds this binding.
   */
  private static final int LAYOUT_ITEMRIGHTDRAWER = 259;

  /**
   * Bucket (260-1)/50 = 5, so internalGetViewDataBinding5 builds this binding.
   */
  private static final int LAYOUT_ITEMSCHEDULE = 260;

  /**
   * Bucket (261-1)/50 = 5, so internalGetViewDataBinding5 builds this binding.
   */
  private static final int LAYOUT_ITEMSHIFT = 261;

  /**
   * Bucket (262-1)/50 = 5, so internalGetViewDataBinding5 builds this binding.
   */
  private static final int LAYOUT_ITEMSHOWMOREUSERS = 262;

  /**
   * Bucket (263-1)/50 = 5, so internalGetViewDataBinding5 builds this binding.
   */
  private static final int LAYOUT_ITEMSORTINGHEADERCELL = 263;

  /**
   * Bucket (264-1)/50 = 5, so internalGetViewDataBinding5 builds this binding.
   */
  private static final int LAYOUT_ITEMTEAM = 264;

  /**
   * Bucket (265-1)/50 = 5, so internalGetViewDataBinding5 builds this binding.
   */
  private static final int LAYOUT_ITEMTIMELINEATTACHMENT = 265;

  /**
   * Bucket (266-1)/50 = 5, so internalGetViewDataBinding5 builds this binding.
   */
  private static final int LAYOUT_ITEMTIMELINEBIRTHDAY = 266;

  /**
   * Bucket (267-1)/50 = 5, so internalGetViewDataBinding5 builds this binding.
   */
  private static final int LAYOUT_ITEMTIMELINEBIRTHDAYPRIVACYCARD = 267;

  /**
   * Bucket (268-1)/50 = 5, so internalGetViewDataBinding5 builds this binding.
   */
  private static final int LAYOUT_ITEMTIMELINECOMMENT = 268;

  /**
   * Bucket (269-1)/50 = 5, so internalGetViewDataBinding5 builds this binding.
   */
  private static final int LAYOUT_ITEMTIMELINEEMPTYITEM = 269;

  /**
   * Bucket (270-1)/50 = 5, so internalGetViewDataBinding5 builds this binding.
   */
  private static final int LAYOUT_ITEMTIMELINEEXCHANGE = 270;

  /**
   * Bucket (271-1)/50 = 5, so internalGetViewDataBinding5 builds this binding.
   */
  private static final int LAYOUT_ITEMTIMELINEFILEATTACHEMNT = 271;

  /**
   * Bucket (272-1)/50 = 5, so internalGetViewDataBinding5 builds this binding.
   */
  private static final int LAYOUT_ITEMTIMELINEIMPORTANTHEADER = 272;

  /**
   * Bucket (273-1)/50 = 5, so internalGetViewDataBinding5 builds this binding.
   */
  private static final int LAYOUT_ITEMTIMELINELINKPREVIEW = 273;

  /**
   * Bucket (274-1)/50 = 5, so internalGetViewDataBinding5 builds this binding.
   */
  private static final int LAYOUT_ITEMTIMELINEMESSAGE = 274;

  /**
   * Bucket (275-1)/50 = 5, so internalGetViewDataBinding5 builds this binding.
   */
  private static final int LAYOUT_ITEMTIMELINENETWORKBIRTHDAY = 275;

  /**
   * Bucket (276-1)/50 = 5, so internalGetViewDataBinding5 builds this binding.
   */
  private static final int LAYOUT_ITEMTIMELINENEWMEMBERCARD = 276;

  /**
   * Bucket (277-1)/50 = 5, so internalGetViewDataBinding5 builds this binding.
   */
  private static final int LAYOUT_ITEMTIMELINENEWMEMBERMESSAGE = 277;

  /**
   * Bucket (278-1)/50 = 5, so internalGetViewDataBinding5 builds this binding.
   */
  private static final int LAYOUT_ITEMTIMELINEPLACEHOLDERCARD = 278;

  /**
   * Bucket (279-1)/50 = 5, so internalGetViewDataBinding5 builds this binding.
   */
  private static final int LAYOUT_ITEMTIMELINESCHEDULEMESSAGE = 279;

  /**
   * Bucket (280-1)/50 = 5, so internalGetViewDataBinding5 builds this binding.
   */
  private static final int LAYOUT_ITEMTIMELINESCHEDULEDMESSAGES = 280;

  /**
   * Bucket (281-1)/50 = 5, so internalGetViewDataBinding5 builds this binding.
   */
  private static final int LAYOUT_ITEMTIMELINESHAREWITHCOLLEAGUES = 281;

  /**
   * Bucket (282-1)/50 = 5, so internalGetViewDataBinding5 builds this binding.
   */
  private static final int LAYOUT_ITEMTIMELINEUPLOADINGMESSAGECARD = 282;

  /**
   * Bucket (283-1)/50 = 5, so internalGetViewDataBinding5 builds this binding.
   */
  private static final int LAYOUT_ITEMUSERCELL = 283;

  /**
   * Bucket (284-1)/50 = 5, so internalGetViewDataBinding5 builds this binding.
   */
  private static final int LAYOUT_LANGUAGEFRAGMENT = 284;

  /**
   * Bucket (285-1)/50 = 5, so internalGetViewDataBinding5 builds this binding.
   */
  private static final int LAYOUT_LANGUAGEROW = 285;

  /**
   * Bucket (286-1)/50 = 5, so internalGetViewDataBinding5 builds this binding.
   */
  private static final int LAYOUT_LANGUAGESETTINGSFRAGMENT = 286;

  /**
   * Bucket (287-1)/50 = 5, so internalGetViewDataBinding5 builds this binding.
   */
  private static final int LAYOUT_LANGUAGESETTINGSROW = 287;

  /**
   * Bucket (288-1)/50 = 5, so internalGetViewDataBinding5 builds this binding.
   */
  private static final int LAYOUT_LEAVEGROUPCHATCELL = 288;

  /**
   * Bucket (289-1)/50 = 5, so internalGetViewDataBinding5 builds this binding.
   */
  private static final int LAYOUT_LOADINGERRORVIEW = 289;

  /**
   * Bucket (290-1)/50 = 5, so internalGetViewDataBinding5 builds this binding.
   */
  private static final int LAYOUT_MENTIONVIEWLAYOUT = 290;

  /**
   * Bucket (291-1)/50 = 5, so internalGetViewDataBinding5 builds this binding.
   */
  private static final int LAYOUT_MENUUSERMENTION = 291;

  /**
   * Bucket (292-1)/50 = 5, so internalGetViewDataBinding5 builds this binding.
   */
  private static final int LAYOUT_MESSAGEDETAILFRAGMENT = 292;

  /**
   * Bucket (293-1)/50 = 5, so internalGetViewDataBinding5 builds this binding.
   */
  private static final int LAYOUT_MESSAGEINPUTBAR = 293;

  /**
   * Bucket (294-1)/50 = 5, so internalGetViewDataBinding5 builds this binding.
   */
  private static final int LAYOUT_MOREHEADERCELL = 294;

  /**
   * Bucket (295-1)/50 = 5, so internalGetViewDataBinding5 builds this binding.
   */
  private static final int LAYOUT_MOREITEMCELL = 295;

  /**
   * Bucket (296-1)/50 = 5, so internalGetViewDataBinding5 builds this binding.
   */
  private static final int LAYOUT_MOREITEMLOGOUTCELL = 296;

  /**
   * Bucket (297-1)/50 = 5, so internalGetViewDataBinding5 builds this binding.
   */
  private static final int LAYOUT_MOREITEMSTATUSCELL = 297;

  /**
   * Bucket (298-1)/50 = 5, so internalGetViewDataBinding5 builds this binding.
   */
  private static final int LAYOUT_MORELISTLINK = 298;

  /**
   * Bucket (299-1)/50 = 5, so internalGetViewDataBinding5 builds this binding.
   */
  private static final int LAYOUT_MORENOTIFICATIONSCELL = 299;

  /**
   * Last code of bucket 5: (300-1)/50 = 5, while 301 moves on to bucket 6.
   */
  private static final int LAYOUT_MORESHORTCUTITEMCELL = 300;

  /**
   * First code of bucket 6: (301-1)/50 = 6, so internalGetViewDataBinding6 builds this binding.
   */
  private static final int LAYOUT_MORESHORTCUTSGRIDCELL = 301;

  /**
   * Bucket (302-1)/50 = 6, so internalGetViewDataBinding6 builds this binding.
   */
  private static final int LAYOUT_MOREUSERPROFILECELL = 302;

  /**
   * Bucket (303-1)/50 = 6, so internalGetViewDataBinding6 builds this binding.
   */
  private static final int LAYOUT_NAMEINPUTCELL = 303;

  /**
   * Bucket (304-1)/50 = 6, so internalGetViewDataBinding6 builds this binding.
   */
  private static final int LAYOUT_NETWORKCELL = 304;

  /**
   * Bucket (305-1)/50 = 6, so internalGetViewDataBinding6 builds this binding.
   */
  private static final int LAYOUT_NEWUSERFORMACTIVITY = 305;

  /**
   * Bucket (306-1)/50 = 6, so internalGetViewDataBinding6 builds this binding.
   */
  private static final int LAYOUT_NONEDITABLEFORMCELL = 306;

  /**
   * Bucket (307-1)/50 = 6, so internalGetViewDataBinding6 builds this binding.
   */
  private static final int LAYOUT_NOTIFICATIONCELL = 307;

  /**
   * Bucket (308-1)/50 = 6, so internalGetViewDataBinding6 builds this binding.
   */
  private static final int LAYOUT_NOTIFICATIONCENTERACTIVITY = 308;

  /**
   * Bucket (309-1)/50 = 6, so internalGetViewDataBinding6 builds this binding.
   */
  private static final int LAYOUT_NOTIFICATIONHEARDER = 309;

  /**
   * Bucket (310-1)/50 = 6, so internalGetViewDataBinding6 builds this binding.
   */
  private static final int LAYOUT_NOTIFICATIONSCHEDULEDAYCELL = 310;

  /**
   * Bucket (311-1)/50 = 6, so internalGetViewDataBinding6 builds this binding.
   */
  private static final int LAYOUT_NOTIFICATIONSCHEDULEDAYFRAGMENT = 311;

  /**
   * Bucket (312-1)/50 = 6, so internalGetViewDataBinding6 builds this binding.
   */
  private static final int LAYOUT_NOTIFICATIONSCHEDULEFRAGMENT = 312;

  /**
   * Bucket (313-1)/50 = 6, so internalGetViewDataBinding6 builds this binding.
   */
  private static final int LAYOUT_NOTIFICATIONSTAUTSVIEWITEM = 313;

  /**
   * Bucket (314-1)/50 = 6, so internalGetViewDataBinding6 builds this binding.
   */
  private static final int LAYOUT_NOTIFICATIONSWITCHCELL = 314;

  /**
   * Bucket (315-1)/50 = 6, so internalGetViewDataBinding6 builds this binding.
   */
  private static final int LAYOUT_NOTIFICATIONTIMECELL = 315;

  /**
   * Bucket (316-1)/50 = 6, so internalGetViewDataBinding6 builds this binding.
   */
  private static final int LAYOUT_NOTIFICATIONSTURNEDOFFVIEW = 316;

  /**
   * Bucket (317-1)/50 = 6, so internalGetViewDataBinding6 builds this binding.
   */
  private static final int LAYOUT_ONBOARDINGFRAGMENT = 317;

  /**
   * Bucket (318-1)/50 = 6, so internalGetViewDataBinding6 builds this binding.
   */
  private static final int LAYOUT_ORGANISATIONCELL = 318;

  /**
   * Bucket (319-1)/50 = 6, so internalGetViewDataBinding6 builds this binding.
   */
  private static final int LAYOUT_ORGANISATIONFRAGMENT = 319;

  /**
   * Bucket (320-1)/50 = 6, so internalGetViewDataBinding6 builds this binding.
   */
  private static final int LAYOUT_OTTABBARLAYOUT = 320;

  /**
   * Bucket (321-1)/50 = 6, so internalGetViewDataBinding6 builds this binding.
   */
  private static final int LAYOUT_PASTEVENTSROWITEM = 321;

  /**
   * Bucket (322-1)/50 = 6, so internalGetViewDataBinding6 builds this binding.
   */
  private static final int LAYOUT_PMTCOLLEAGUESACTIVITY = 322;

  /**
   * Bucket (323-1)/50 = 6, so internalGetViewDataBinding6 builds this binding.
   */
  private static final int LAYOUT_PMTUSERCELL = 323;

  /**
   * Bucket (324-1)/50 = 6, so internalGetViewDataBinding6 builds this binding.
   */
  private static final int LAYOUT_POLLANSWERADDITEM = 324;

  /**
   * Bucket (325-1)/50 = 6, so internalGetViewDataBinding6 builds this binding.
   */
  private static final int LAYOUT_POLLANSWERINPUTITEM = 325;

  /**
   * Bucket (326-1)/50 = 6, so internalGetViewDataBinding6 builds this binding.
   */
  private static final int LAYOUT_POLLQUESTIONINPUTITEM = 326;

  /**
   * Bucket (327-1)/50 = 6, so internalGetViewDataBinding6 builds this binding.
   */
  private static final int LAYOUT_PROFILEEXTRAINFOCELL = 327;

  /**
   * Bucket (328-1)/50 = 6, so internalGetViewDataBinding6 builds this binding.
   */
  private static final int LAYOUT_PROFILEHEADERITEM = 328;

  /**
   * Bucket (329-1)/50 = 6, so internalGetViewDataBinding6 builds this binding.
   */
  private static final int LAYOUT_PROFILEHEADERLAYOUT = 329;

  /**
   * Bucket (330-1)/50 = 6, so internalGetViewDataBinding6 builds this binding.
   */
  private static final int LAYOUT_PROFILEROWITEM = 330;

  /**
   * Bucket (331-1)/50 = 6, so internalGetViewDataBinding6 builds this binding.
   */
  private static final int LAYOUT_PULSESURVEYTIMELINECARD = 331;

  /**
   * Bucket (332-1)/50 = 6, so internalGetViewDataBinding6 builds this binding.
   */
  private static final int LAYOUT_SELECTIONCELLWITHCHECKBOXES = 332;

  /**
   * Bucket (333-1)/50 = 6, so internalGetViewDataBinding6 builds this binding.
   */
  private static final int LAYOUT_SELECTIONCELLWITHSWITCH = 333;

  /**
   * Bucket (334-1)/50 = 6, so internalGetViewDataBinding6 builds this binding.
   */
  private static final int LAYOUT_SHARETOBASEACTIVITY = 334;

  /**
   * Bucket (335-1)/50 = 6, so internalGetViewDataBinding6 builds this binding.
   */
  private static final int LAYOUT_SHEETDIALOGEMOJIOPTION = 335;

  /**
   * Bucket (336-1)/50 = 6, so internalGetViewDataBinding6 builds this binding.
   */
  private static final int LAYOUT_SHEETDIALOGOPTION = 336;

  /**
   * Bucket (337-1)/50 = 6, so internalGetViewDataBinding6 builds this binding.
   */
  private static final int LAYOUT_SHIFTEXCHANGEVIEWITEM = 337;

  /**
   * Bucket (338-1)/50 = 6, so internalGetViewDataBinding6 builds this binding.
   */
  private static final int LAYOUT_SHOWALLFIELDSFORMCELL = 338;

  /**
   * Bucket (339-1)/50 = 6, so internalGetViewDataBinding6 builds this binding.
   */
  private static final int LAYOUT_STATUSINPUTVIEWITEM = 339;

  /**
   * Bucket (340-1)/50 = 6, so internalGetViewDataBinding6 builds this binding.
   */
  private static final int LAYOUT_STATUSPRESETVIEWITEM = 340;

  /**
   * Bucket (341-1)/50 = 6, so internalGetViewDataBinding6 builds this binding.
   */
  private static final int LAYOUT_STATUSSETTINGSFRAGMENT = 341;

  /**
   * Bucket (342-1)/50 = 6, so internalGetViewDataBinding6 builds this binding.
   */
  private static final int LAYOUT_SURVEYDETAILACTIVITY = 342;

  /**
   * Bucket (343-1)/50 = 6, so internalGetViewDataBinding6 builds this binding.
   */
  private static final int LAYOUT_SURVEYIMAGECELL = 343;

  /**
   * Bucket (344-1)/50 = 6, so internalGetViewDataBinding6 builds this binding.
   */
  private static final int LAYOUT_SURVEYINPUTCELL = 344;

  /**
   * Bucket (345-1)/50 = 6, so internalGetViewDataBinding6 builds this binding.
   */
  private static final int LAYOUT_SURVEYOPTIONCELL = 345;

  /**
   * Bucket (346-1)/50 = 6, so internalGetViewDataBinding6 builds this binding.
   */
  private static final int LAYOUT_SURVEYPDFCELL = 346;

  /**
   * Bucket (347-1)/50 = 6, so internalGetViewDataBinding6 builds this binding.
   */
  private static final int LAYOUT_SURVEYQUESTIONCELL = 347;

  /**
   * Bucket (348-1)/50 = 6, so internalGetViewDataBinding6 builds this binding.
   */
  private static final int LAYOUT_SURVEYQUESTIONSLIDER = 348;

  /**
   * Bucket (349-1)/50 = 6, so internalGetViewDataBinding6 builds this binding.
   */
  private static final int LAYOUT_SURVEYROWITEMCELL = 349;

  /**
   * Last code of bucket 6: (350-1)/50 = 6, while 351 moves on to bucket 7.
   */
  private static final int LAYOUT_SURVEYTEXTCELL = 350;

  /**
   * First code of bucket 7: (351-1)/50 = 7. internalGetViewDataBinding7 matches it through this
   * constant's name rather than a literal.
   */
  private static final int LAYOUT_SURVEYTIMELINECARD = 351;

  /**
   * Bucket (352-1)/50 = 7. The case label in internalGetViewDataBinding7 uses this constant
   * directly.
   */
  private static final int LAYOUT_SURVEYVIDEOCELL = 352;

  /**
   * Bucket (353-1)/50 = 7. The case label in internalGetViewDataBinding7 uses this constant
   * directly.
   */
  private static final int LAYOUT_SURVEYSACTIVITY = 353;

  /**
   * Bucket (354-1)/50 = 7. The case label in internalGetViewDataBinding7 uses this constant
   * directly.
   */
  private static final int LAYOUT_TABCELLLAYOUT = 354;

  /**
   * Bucket (355-1)/50 = 7. The case label in internalGetViewDataBinding7 uses this constant
   * directly.
   */
  private static final int LAYOUT_TEXTINPUTCELL = 355;

  /**
   * Bucket (356-1)/50 = 7. The case label in internalGetViewDataBinding7 uses this constant
   * directly.
   */
  private static final int LAYOUT_TIMEINTERVALPRESETVIEWITEM = 356;

  /**
   * Bucket (357-1)/50 = 7. The case label in internalGetViewDataBinding7 uses this constant
   * directly.
   */
  private static final int LAYOUT_TIMEINTERVALPRESETSFRAGMENT = 357;

  /**
   * Bucket (358-1)/50 = 7. The case label in internalGetViewDataBinding7 uses this constant
   * directly.
   */
  private static final int LAYOUT_TIMELINEFILTERSECTIONHEADER = 358;

  /**
   * Bucket (359-1)/50 = 7. The case label in internalGetViewDataBinding7 uses this constant
   * directly.
   */
  private static final int LAYOUT_TIMELINEFILTERSUBGROUPCELL = 359;

  /**
   * Bucket (360-1)/50 = 7. The case label in internalGetViewDataBinding7 uses this constant
   * directly.
   */
  private static final int LAYOUT_TIMELINESETTINGSFRAGMENT = 360;

  /**
   * Bucket (361-1)/50 = 7. The case label in internalGetViewDataBinding7 uses this constant
   * directly.
   */
  private static final int LAYOUT_TIMELINESETTINGSGROUPCELL = 361;

  /**
   * Bucket (362-1)/50 = 7. The case label in internalGetViewDataBinding7 uses this constant
   * directly.
   */
  private static final int LAYOUT_TIMELINESETTINGSHEADERCELL = 362;

  /**
   * Bucket (363-1)/50 = 7. The case label in internalGetViewDataBinding7 uses this constant
   * directly.
   */
  private static final int LAYOUT_TIMELINESETTINGSINFOCELL = 363;

  /**
   * Bucket (364-1)/50 = 7. The case label in internalGetViewDataBinding7 uses this constant
   * directly.
   */
  private static final int LAYOUT_TOGGLEFORMCELL = 364;

  /**
   * Bucket (365-1)/50 = 7. The case label in internalGetViewDataBinding7 uses this constant
   * directly.
   */
  private static final int LAYOUT_TOPCHIPMESSAGE = 365;

  /**
   * Bucket (366-1)/50 = 7. The case label in internalGetViewDataBinding7 uses this constant
   * directly.
   */
  private static final int LAYOUT_TRIALEXIPIREDDIALOG = 366;

  /**
   * Bucket (367-1)/50 = 7. The case label in internalGetViewDataBinding7 uses this constant
   * directly.
   */
  private static final int LAYOUT_UNREADCHATBADGELAYOUT = 367;

  /**
   * Bucket (368-1)/50 = 7. The case label in internalGetViewDataBinding7 uses this constant
   * directly.
   */
  private static final int LAYOUT_USERREACTIONSPAGEFRAGMENT = 368;

  /**
   * Highest code. (369-1)/50 = 7 is the last bucket getDataBinder has a case for; a code of 401 or
   * more would give bucket 8 and match no case.
   */
  private static final int LAYOUT_USERREACTIONSSHEETDIALOG = 369;
  /**
   * Maps layout resource ids to internal ids 1..369. SparseIntArray.get returns 0 for a missing
   * key, so internal ids start at 1 and 0 means this mapper does not handle the layout.
   *
   * Capacity 369 matches the highest code below, the one for LAYOUT_USERREACTIONSSHEETDIALOG, so
   * one entry per code up to that number fits without regrowing. The capacity is only a sizing
   * hint: SparseIntArray grows when more entries are put, so a higher code still works but may
   * cost a reallocation. It keeps one value per int key, and a second put with the same key
   * replaces the first, so any two entries sharing a key would leave only the later one.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(369);

  static {
    // Runs once, when the class initializes, before any getDataBinder call can read the table.
    // Each put keys on a generated R.layout id and stores the code that getDataBinder routes on.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.academy_fragment, LAYOUT_ACADEMYFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.access_request_details_cell, LAYOUT_ACCESSREQUESTDETAILSCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.access_request_details_fragment, LAYOUT_ACCESSREQUESTDETAILSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.access_request_header_cell, LAYOUT_ACCESSREQUESTHEADERCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.access_request_qr_code_fragment, LAYOUT_ACCESSREQUESTQRCODEFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.access_request_user_cell, LAYOUT_ACCESSREQUESTUSERCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.access_requests_list_fragment, LAYOUT_ACCESSREQUESTSLISTFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.action_sheet_dialog, LAYOUT_ACTIONSHEETDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.activity_academy_v2_result, LAYOUT_ACTIVITYACADEMYV2RESULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.activity_academyv2_content, LAYOUT_ACTIVITYACADEMYV2CONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.activity_app_onboarding, LAYOUT_ACTIVITYAPPONBOARDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.activity_attachemnt_composer, LAYOUT_ACTIVITYATTACHEMNTCOMPOSER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.activity_attachment_detail, LAYOUT_ACTIVITYATTACHMENTDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.activity_forgot_password, LAYOUT_ACTIVITYFORGOTPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.activity_help, LAYOUT_ACTIVITYHELP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.activity_intro, LAYOUT_ACTIVITYINTRO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.activity_login, LAYOUT_ACTIVITYLOGIN);
    // activity_main is stored as 18, so getDataBinder with R.layout.activity_main computes
    // (18-1)/50 = 0 and calls internalGetViewDataBinding0.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.activity_mediapicker, LAYOUT_ACTIVITYMEDIAPICKER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.activity_new_user_change_phone_number, LAYOUT_ACTIVITYNEWUSERCHANGEPHONENUMBER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.activity_poll_composer, LAYOUT_ACTIVITYPOLLCOMPOSER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.activity_select_functions, LAYOUT_ACTIVITYSELECTFUNCTIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.activity_select_network, LAYOUT_ACTIVITYSELECTNETWORK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.activity_splash_screen, LAYOUT_ACTIVITYSPLASHSCREEN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.activity_survey_completed, LAYOUT_ACTIVITYSURVEYCOMPLETED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.activity_switch_team, LAYOUT_ACTIVITYSWITCHTEAM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.activity_video_view, LAYOUT_ACTIVITYVIDEOVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.activity_youtube_video_view, LAYOUT_ACTIVITYYOUTUBEVIDEOVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.add_exchange_activity, LAYOUT_ADDEXCHANGEACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.add_exchange_date_time_cell, LAYOUT_ADDEXCHANGEDATETIMECELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.add_exchange_generic_cell, LAYOUT_ADDEXCHANGEGENERICCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.add_exchange_info_text_cell, LAYOUT_ADDEXCHANGEINFOTEXTCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.add_exchange_switch_cell, LAYOUT_ADDEXCHANGESWITCHCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.add_new_colleague_cell, LAYOUT_ADDNEWCOLLEAGUECELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.attachemnt_preview_activity, LAYOUT_ATTACHEMNTPREVIEWACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.attachment_composer_chip_item, LAYOUT_ATTACHMENTCOMPOSERCHIPITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.attachment_composer_chip_list_item, LAYOUT_ATTACHMENTCOMPOSERCHIPLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.attachment_composer_document_item, LAYOUT_ATTACHMENTCOMPOSERDOCUMENTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.attachment_composer_document_list_item, LAYOUT_ATTACHMENTCOMPOSERDOCUMENTLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.attachment_composer_input_text_item, LAYOUT_ATTACHMENTCOMPOSERINPUTTEXTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.attachment_composer_mention_item, LAYOUT_ATTACHMENTCOMPOSERMENTIONITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.attachment_composer_mention_popup_window, LAYOUT_ATTACHMENTCOMPOSERMENTIONPOPUPWINDOW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.attachment_composer_photo_grid_item, LAYOUT_ATTACHMENTCOMPOSERPHOTOGRIDITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.attachment_composer_poll_preview_answer_item, LAYOUT_ATTACHMENTCOMPOSERPOLLPREVIEWANSWERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.attachment_composer_poll_preview_item, LAYOUT_ATTACHMENTCOMPOSERPOLLPREVIEWITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.attachment_composer_url_preview_item, LAYOUT_ATTACHMENTCOMPOSERURLPREVIEWITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.attachment_navigator_collapsed_item, LAYOUT_ATTACHMENTNAVIGATORCOLLAPSEDITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.attachment_navigator_expanded_item, LAYOUT_ATTACHMENTNAVIGATOREXPANDEDITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.attachment_navigator_view, LAYOUT_ATTACHMENTNAVIGATORVIEW);
    // Last entry that lands in internalGetViewDataBinding0. The code value, not the order of the
    // puts, decides where a layout is routed.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.attachment_preview_cell, LAYOUT_ATTACHMENTPREVIEWCELL);
    // First entry of the second block; code 51 routes to internalGetViewDataBinding1.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.attachment_preview_document_item, LAYOUT_ATTACHMENTPREVIEWDOCUMENTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.birthday_view_item, LAYOUT_BIRTHDAYVIEWITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.calendar_filter_cell, LAYOUT_CALENDARFILTERCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.calendar_schedules_cell, LAYOUT_CALENDARSCHEDULESCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.calendar_week_date_cell, LAYOUT_CALENDARWEEKDATECELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.cardview_editable_password, LAYOUT_CARDVIEWEDITABLEPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.cardview_editable_profile, LAYOUT_CARDVIEWEDITABLEPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.cardview_schedule, LAYOUT_CARDVIEWSCHEDULE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.cardview_shift_detail, LAYOUT_CARDVIEWSHIFTDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.cardview_teams, LAYOUT_CARDVIEWTEAMS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.cell_attachment_small_preview, LAYOUT_CELLATTACHMENTSMALLPREVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.change_organisation_activity, LAYOUT_CHANGEORGANISATIONACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.change_password_row_item, LAYOUT_CHANGEPASSWORDROWITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.chat_message_reaction_view_item, LAYOUT_CHATMESSAGEREACTIONVIEWITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.chat_reply_preview, LAYOUT_CHATREPLYPREVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.chat_search_activity, LAYOUT_CHATSEARCHACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.chat_search_list_view_item, LAYOUT_CHATSEARCHLISTVIEWITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.chat_search_message_details_activity, LAYOUT_CHATSEARCHMESSAGEDETAILSACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.chat_search_results_counter_view_item, LAYOUT_CHATSEARCHRESULTSCOUNTERVIEWITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.clear_after_view_item, LAYOUT_CLEARAFTERVIEWITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.collapsed_attachment_composer_menu, LAYOUT_COLLAPSEDATTACHMENTCOMPOSERMENU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.comment_extra_info_view, LAYOUT_COMMENTEXTRAINFOVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.comment_view_item, LAYOUT_COMMENTVIEWITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.component_empty_view, LAYOUT_COMPONENTEMPTYVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.component_file_attachment_list, LAYOUT_COMPONENTFILEATTACHMENTLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.component_iconic_empty_view, LAYOUT_COMPONENTICONICEMPTYVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.component_poll_list, LAYOUT_COMPONENTPOLLLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.component_timeline_button_footer, LAYOUT_COMPONENTTIMELINEBUTTONFOOTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.component_timeline_message_footer, LAYOUT_COMPONENTTIMELINEMESSAGEFOOTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.custom_tab_bar_layout, LAYOUT_CUSTOMTABBARLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.data_text_test_cell, LAYOUT_DATATEXTTESTCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.date_header_cell, LAYOUT_DATEHEADERCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.dial_code_cell, LAYOUT_DIALCODECELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.document_cell, LAYOUT_DOCUMENTCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.document_details_fragment, LAYOUT_DOCUMENTDETAILSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.document_details_generic_info_cell, LAYOUT_DOCUMENTDETAILSGENERICINFOCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.document_details_header_cell, LAYOUT_DOCUMENTDETAILSHEADERCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.document_details_preview_cell, LAYOUT_DOCUMENTDETAILSPREVIEWCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.document_filter_cell, LAYOUT_DOCUMENTFILTERCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.document_preview_cell, LAYOUT_DOCUMENTPREVIEWCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.documents_fragment, LAYOUT_DOCUMENTSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.documents_page_fragment, LAYOUT_DOCUMENTSPAGEFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.dynamic_dropdown_sheet_dialog, LAYOUT_DYNAMICDROPDOWNSHEETDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.dynamic_sheet_dialog_option, LAYOUT_DYNAMICSHEETDIALOGOPTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.editable_form_cell, LAYOUT_EDITABLEFORMCELL);
    // elearning_activity gets 96, and (96-1)/50 = 1 places it in internalGetViewDataBinding1.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.elearning_activity, LAYOUT_ELEARNINGACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.elearning_component_image, LAYOUT_ELEARNINGCOMPONENTIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.elearning_component_quiz, LAYOUT_ELEARNINGCOMPONENTQUIZ);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.elearning_component_text, LAYOUT_ELEARNINGCOMPONENTTEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.elearning_component_video, LAYOUT_ELEARNINGCOMPONENTVIDEO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.elearning_course_detail_text, LAYOUT_ELEARNINGCOURSEDETAILTEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.elearning_coursedetail_activity, LAYOUT_ELEARNINGCOURSEDETAILACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.elearning_fragment_block, LAYOUT_ELEARNINGFRAGMENTBLOCK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.elearning_module_cell, LAYOUT_ELEARNINGMODULECELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.elearning_module_detail_contentcell, LAYOUT_ELEARNINGMODULEDETAILCONTENTCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.elearning_module_header_cell, LAYOUT_ELEARNINGMODULEHEADERCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.elearning_module_result_dialog, LAYOUT_ELEARNINGMODULERESULTDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.elearning_moduledetail_activity, LAYOUT_ELEARNINGMODULEDETAILACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.elearning_moduleresult_activity, LAYOUT_ELEARNINGMODULERESULTACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.elearning_onboarding_activity, LAYOUT_ELEARNINGONBOARDINGACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.elearning_overview_cell, LAYOUT_ELEARNINGOVERVIEWCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.elearning_overview_course_cell, LAYOUT_ELEARNINGOVERVIEWCOURSECELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.elearning_overview_courses_activity, LAYOUT_ELEARNINGOVERVIEWCOURSESACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.elearning_overview_onboarding_cell, LAYOUT_ELEARNINGOVERVIEWONBOARDINGCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.elearning_pdf_attachment, LAYOUT_ELEARNINGPDFATTACHMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.emoji_action_sheet_dialog, LAYOUT_EMOJIACTIONSHEETDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.empty_shortcut_item_cell, LAYOUT_EMPTYSHORTCUTITEMCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.event_details_attending_view_item, LAYOUT_EVENTDETAILSATTENDINGVIEWITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.event_details_basic_cell, LAYOUT_EVENTDETAILSBASICCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.event_details_date_time_cell, LAYOUT_EVENTDETAILSDATETIMECELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.event_details_date_view_item, LAYOUT_EVENTDETAILSDATEVIEWITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.event_details_description_view_item, LAYOUT_EVENTDETAILSDESCRIPTIONVIEWITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.event_details_fragment, LAYOUT_EVENTDETAILSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.event_details_header_layout, LAYOUT_EVENTDETAILSHEADERLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.event_details_link_view_item, LAYOUT_EVENTDETAILSLINKVIEWITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.event_details_locaiton_view_item, LAYOUT_EVENTDETAILSLOCAITONVIEWITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.event_discussions_page_fragment, LAYOUT_EVENTDISCUSSIONSPAGEFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.event_info_page_fragment, LAYOUT_EVENTINFOPAGEFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.event_list_fragment, LAYOUT_EVENTLISTFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.event_row_item, LAYOUT_EVENTROWITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.event_timeline_card, LAYOUT_EVENTTIMELINECARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.event_view_item, LAYOUT_EVENTVIEWITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.exchage_status_cell, LAYOUT_EXCHAGESTATUSCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.exchange_activity_cell, LAYOUT_EXCHANGEACTIVITYCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.exchange_buttons_cell, LAYOUT_EXCHANGEBUTTONSCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.exchange_change_status_cell, LAYOUT_EXCHANGECHANGESTATUSCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.exchange_details_footer_cell, LAYOUT_EXCHANGEDETAILSFOOTERCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.exchange_response_header_cell, LAYOUT_EXCHANGERESPONSEHEADERCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.exchange_response_user_cell, LAYOUT_EXCHANGERESPONSEUSERCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.exchange_status_result_cell, LAYOUT_EXCHANGESTATUSRESULTCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.exchange_user_cell, LAYOUT_EXCHANGEUSERCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.exchange_user_cell_with_actions, LAYOUT_EXCHANGEUSERCELLWITHACTIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.expandapanel_layout_category, LAYOUT_EXPANDAPANELLAYOUTCATEGORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.expanded_attachment_composer_menu, LAYOUT_EXPANDEDATTACHMENTCOMPOSERMENU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.fa_button_view, LAYOUT_FABUTTONVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.fa_chat_toobar, LAYOUT_FACHATTOOBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.fa_edit_box_view, LAYOUT_FAEDITBOXVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.fa_loading_button_view, LAYOUT_FALOADINGBUTTONVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.fa_login_toobar, LAYOUT_FALOGINTOOBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.fa_search_bar, LAYOUT_FASEARCHBAR);
    // form_checklist_cell opens block 3 with code 151.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.form_checklist_cell, LAYOUT_FORMCHECKLISTCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.form_completed_list_view_item, LAYOUT_FORMCOMPLETEDLISTVIEWITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.form_date_time_cell, LAYOUT_FORMDATETIMECELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.form_detail_activity, LAYOUT_FORMDETAILACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.form_dropdown_cell, LAYOUT_FORMDROPDOWNCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.form_extra_view_item, LAYOUT_FORMEXTRAVIEWITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.form_file_upload_cell, LAYOUT_FORMFILEUPLOADCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.form_list_view_item, LAYOUT_FORMLISTVIEWITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.form_option_cell, LAYOUT_FORMOPTIONCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.form_published_checklist_cell, LAYOUT_FORMPUBLISHEDCHECKLISTCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.form_published_detail_activity, LAYOUT_FORMPUBLISHEDDETAILACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.form_published_files_cell, LAYOUT_FORMPUBLISHEDFILESCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.form_published_generic_cell, LAYOUT_FORMPUBLISHEDGENERICCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.form_yes_no_cell, LAYOUT_FORMYESNOCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.forms_completed_list_fragment, LAYOUT_FORMSCOMPLETEDLISTFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.forms_list_fragment, LAYOUT_FORMSLISTFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.fragment_archived_chat_list, LAYOUT_FRAGMENTARCHIVEDCHATLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.fragment_attachemnt_preview, LAYOUT_FRAGMENTATTACHEMNTPREVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.fragment_birthday_list, LAYOUT_FRAGMENTBIRTHDAYLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.fragment_birthdays, LAYOUT_FRAGMENTBIRTHDAYS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.fragment_calendar, LAYOUT_FRAGMENTCALENDAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.fragment_calendar_page, LAYOUT_FRAGMENTCALENDARPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.fragment_calender, LAYOUT_FRAGMENTCALENDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.fragment_camera_page, LAYOUT_FRAGMENTCAMERAPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.fragment_change_field, LAYOUT_FRAGMENTCHANGEFIELD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.fragment_change_my_bio, LAYOUT_FRAGMENTCHANGEMYBIO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.fragment_change_my_name, LAYOUT_FRAGMENTCHANGEMYNAME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.fragment_change_my_password, LAYOUT_FRAGMENTCHANGEMYPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.fragment_chat, LAYOUT_FRAGMENTCHAT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.fragment_chat_list, LAYOUT_FRAGMENTCHATLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.fragment_colleagues_list, LAYOUT_FRAGMENTCOLLEAGUESLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.fragment_dial_code_chooser, LAYOUT_FRAGMENTDIALCODECHOOSER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.fragment_exchange_details, LAYOUT_FRAGMENTEXCHANGEDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.fragment_exchange_user_responses, LAYOUT_FRAGMENTEXCHANGEUSERRESPONSES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.fragment_groupchat, LAYOUT_FRAGMENTGROUPCHAT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.fragment_intro_page, LAYOUT_FRAGMENTINTROPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.fragment_more_page, LAYOUT_FRAGMENTMOREPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.fragment_my_personal_data_change, LAYOUT_FRAGMENTMYPERSONALDATACHANGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.fragment_new_chat, LAYOUT_FRAGMENTNEWCHAT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.fragment_notifications_settings, LAYOUT_FRAGMENTNOTIFICATIONSSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.fragment_onboardingv2_overview, LAYOUT_FRAGMENTONBOARDINGV2OVERVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.fragment_password_page, LAYOUT_FRAGMENTPASSWORDPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.fragment_privacy_page, LAYOUT_FRAGMENTPRIVACYPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.fragment_profile, LAYOUT_FRAGMENTPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.fragment_recyclerview, LAYOUT_FRAGMENTRECYCLERVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.fragment_right_drawer, LAYOUT_FRAGMENTRIGHTDRAWER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.fragment_schedule_list, LAYOUT_FRAGMENTSCHEDULELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.fragment_scheduled_messages, LAYOUT_FRAGMENTSCHEDULEDMESSAGES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.fragment_seen_list, LAYOUT_FRAGMENTSEENLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.fragment_seenbyuser_list, LAYOUT_FRAGMENTSEENBYUSERLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.fragment_settings, LAYOUT_FRAGMENTSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.fragment_settings_primary, LAYOUT_FRAGMENTSETTINGSPRIMARY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.fragment_settings_privacy, LAYOUT_FRAGMENTSETTINGSPRIVACY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.fragment_shift, LAYOUT_FRAGMENTSHIFT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.fragment_shift_details, LAYOUT_FRAGMENTSHIFTDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.fragment_survey_page, LAYOUT_FRAGMENTSURVEYPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.fragment_timeline_birthday, LAYOUT_FRAGMENTTIMELINEBIRTHDAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.fragment_timeline_listv2, LAYOUT_FRAGMENTTIMELINELISTV2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.fragment_timeline_search, LAYOUT_FRAGMENTTIMELINESEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.fragment_viewer, LAYOUT_FRAGMENTVIEWER);
    // function_cell is code 211, and (211-1)/50 = 4 routes it to internalGetViewDataBinding4.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.function_cell, LAYOUT_FUNCTIONCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.generic_change_group_cell, LAYOUT_GENERICCHANGEGROUPCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.grid_image_view_item, LAYOUT_GRIDIMAGEVIEWITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.group_chat_info_activity, LAYOUT_GROUPCHATINFOACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.group_chat_settings_cell, LAYOUT_GROUPCHATSETTINGSCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.group_chat_users_section_cell, LAYOUT_GROUPCHATUSERSSECTIONCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.group_header_cell, LAYOUT_GROUPHEADERCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.guest_list_fragment, LAYOUT_GUESTLISTFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.guest_list_page_fragment, LAYOUT_GUESTLISTPAGEFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.horizontal_profile_pictures_view, LAYOUT_HORIZONTALPROFILEPICTURESVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.item_academy_module, LAYOUT_ITEMACADEMYMODULE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.item_add_remove_user_in_groupchat, LAYOUT_ITEMADDREMOVEUSERINGROUPCHAT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.item_admin_added_in_groupchat, LAYOUT_ITEMADMINADDEDINGROUPCHAT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.item_admin_removed_in_groupchat, LAYOUT_ITEMADMINREMOVEDINGROUPCHAT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.item_attachment, LAYOUT_ITEMATTACHMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.item_banner_update, LAYOUT_ITEMBANNERUPDATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.item_birthday_calendarlist_header, LAYOUT_ITEMBIRTHDAYCALENDARLISTHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.item_birthday_comment, LAYOUT_ITEMBIRTHDAYCOMMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.item_birthday_message_card, LAYOUT_ITEMBIRTHDAYMESSAGECARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.item_birthday_screen_colleagues_having_their_birthday, LAYOUT_ITEMBIRTHDAYSCREENCOLLEAGUESHAVINGTHEIRBIRTHDAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.item_channel, LAYOUT_ITEMCHANNEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.item_channel_header, LAYOUT_ITEMCHANNELHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.item_chat, LAYOUT_ITEMCHAT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.item_chat_attachment_received, LAYOUT_ITEMCHATATTACHMENTRECEIVED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.item_chat_attachment_sent, LAYOUT_ITEMCHATATTACHMENTSENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.item_chat_dategroup_view, LAYOUT_ITEMCHATDATEGROUPVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.item_chat_document_received, LAYOUT_ITEMCHATDOCUMENTRECEIVED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.item_chat_document_sent, LAYOUT_ITEMCHATDOCUMENTSENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.item_colleague, LAYOUT_ITEMCOLLEAGUE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.item_colleague_grid, LAYOUT_ITEMCOLLEAGUEGRID);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.item_event_row_content_layout, LAYOUT_ITEMEVENTROWCONTENTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.item_file_attachment, LAYOUT_ITEMFILEATTACHMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.item_file_attachment_video, LAYOUT_ITEMFILEATTACHMENTVIDEO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.item_gallery_picker, LAYOUT_ITEMGALLERYPICKER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.item_gallery_picker_camera, LAYOUT_ITEMGALLERYPICKERCAMERA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.item_message_received, LAYOUT_ITEMMESSAGERECEIVED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.item_message_sent, LAYOUT_ITEMMESSAGESENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.item_new_groupschat_created, LAYOUT_ITEMNEWGROUPSCHATCREATED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.item_newchat_network_header, LAYOUT_ITEMNEWCHATNETWORKHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.item_onboarding_birthday, LAYOUT_ITEMONBOARDINGBIRTHDAY);
    // item_onboarding_integration opens block 5 with code 251.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.item_onboarding_integration, LAYOUT_ITEMONBOARDINGINTEGRATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.item_onboarding_phonenumber, LAYOUT_ITEMONBOARDINGPHONENUMBER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.item_onboarding_profile_picture, LAYOUT_ITEMONBOARDINGPROFILEPICTURE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.item_onboarding_welcome, LAYOUT_ITEMONBOARDINGWELCOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.item_onboardingv2_scorecard, LAYOUT_ITEMONBOARDINGV2SCORECARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.item_onboardingv2_training_start_timelinecard, LAYOUT_ITEMONBOARDINGV2TRAININGSTARTTIMELINECARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.item_poll, LAYOUT_ITEMPOLL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.item_process, LAYOUT_ITEMPROCESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.item_right_drawer, LAYOUT_ITEMRIGHTDRAWER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.item_schedule, LAYOUT_ITEMSCHEDULE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.item_shift, LAYOUT_ITEMSHIFT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.item_show_more_users, LAYOUT_ITEMSHOWMOREUSERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.item_sorting_header_cell, LAYOUT_ITEMSORTINGHEADERCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.item_team, LAYOUT_ITEMTEAM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.item_timeline_attachment, LAYOUT_ITEMTIMELINEATTACHMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.item_timeline_birthday, LAYOUT_ITEMTIMELINEBIRTHDAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.item_timeline_birthday_privacy_card, LAYOUT_ITEMTIMELINEBIRTHDAYPRIVACYCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.item_timeline_comment, LAYOUT_ITEMTIMELINECOMMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.item_timeline_empty_item, LAYOUT_ITEMTIMELINEEMPTYITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.item_timeline_exchange, LAYOUT_ITEMTIMELINEEXCHANGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.item_timeline_file_attachemnt, LAYOUT_ITEMTIMELINEFILEATTACHEMNT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.item_timeline_important_header, LAYOUT_ITEMTIMELINEIMPORTANTHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.item_timeline_link_preview, LAYOUT_ITEMTIMELINELINKPREVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.item_timeline_message, LAYOUT_ITEMTIMELINEMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.item_timeline_network_birthday, LAYOUT_ITEMTIMELINENETWORKBIRTHDAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.item_timeline_new_member_card, LAYOUT_ITEMTIMELINENEWMEMBERCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.item_timeline_new_member_message, LAYOUT_ITEMTIMELINENEWMEMBERMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.item_timeline_placeholder_card, LAYOUT_ITEMTIMELINEPLACEHOLDERCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.item_timeline_schedule_message, LAYOUT_ITEMTIMELINESCHEDULEMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.item_timeline_scheduled_messages, LAYOUT_ITEMTIMELINESCHEDULEDMESSAGES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.item_timeline_share_with_colleagues, LAYOUT_ITEMTIMELINESHAREWITHCOLLEAGUES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.item_timeline_uploading_message_card, LAYOUT_ITEMTIMELINEUPLOADINGMESSAGECARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.item_user_cell, LAYOUT_ITEMUSERCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.language_fragment, LAYOUT_LANGUAGEFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.language_row, LAYOUT_LANGUAGEROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.language_settings_fragment, LAYOUT_LANGUAGESETTINGSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.language_settings_row, LAYOUT_LANGUAGESETTINGSROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.leave_group_chat_cell, LAYOUT_LEAVEGROUPCHATCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.loading_error_view, LAYOUT_LOADINGERRORVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.mention_view_layout, LAYOUT_MENTIONVIEWLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.menu_user_mention, LAYOUT_MENUUSERMENTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.message_detail_fragment, LAYOUT_MESSAGEDETAILFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.message_input_bar, LAYOUT_MESSAGEINPUTBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.more_header_cell, LAYOUT_MOREHEADERCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.more_item_cell, LAYOUT_MOREITEMCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.more_item_logout_cell, LAYOUT_MOREITEMLOGOUTCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.more_item_status_cell, LAYOUT_MOREITEMSTATUSCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.more_list_link, LAYOUT_MORELISTLINK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.more_notifications_cell, LAYOUT_MORENOTIFICATIONSCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.more_shortcut_item_cell, LAYOUT_MORESHORTCUTITEMCELL);
    // more_shortcuts_grid_cell opens block 6 with code 301.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.more_shortcuts_grid_cell, LAYOUT_MORESHORTCUTSGRIDCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.more_user_profile_cell, LAYOUT_MOREUSERPROFILECELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.name_input_cell, LAYOUT_NAMEINPUTCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.network_cell, LAYOUT_NETWORKCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.new_user_form_activity, LAYOUT_NEWUSERFORMACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.non_editable_form_cell, LAYOUT_NONEDITABLEFORMCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.notification_cell, LAYOUT_NOTIFICATIONCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.notification_center_activity, LAYOUT_NOTIFICATIONCENTERACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.notification_hearder, LAYOUT_NOTIFICATIONHEARDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.notification_schedule_day_cell, LAYOUT_NOTIFICATIONSCHEDULEDAYCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.notification_schedule_day_fragment, LAYOUT_NOTIFICATIONSCHEDULEDAYFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.notification_schedule_fragment, LAYOUT_NOTIFICATIONSCHEDULEFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.notification_stauts_view_item, LAYOUT_NOTIFICATIONSTAUTSVIEWITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.notification_switch_cell, LAYOUT_NOTIFICATIONSWITCHCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.notification_time_cell, LAYOUT_NOTIFICATIONTIMECELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.notifications_turned_off_view, LAYOUT_NOTIFICATIONSTURNEDOFFVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.onboarding_fragment, LAYOUT_ONBOARDINGFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.organisation_cell, LAYOUT_ORGANISATIONCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.organisation_fragment, LAYOUT_ORGANISATIONFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.ot_tab_bar_layout, LAYOUT_OTTABBARLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.past_events_row_item, LAYOUT_PASTEVENTSROWITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.pmt_colleagues_activity, LAYOUT_PMTCOLLEAGUESACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.pmt_user_cell, LAYOUT_PMTUSERCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.poll_answer_add_item, LAYOUT_POLLANSWERADDITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.poll_answer_input_item, LAYOUT_POLLANSWERINPUTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.poll_question_input_item, LAYOUT_POLLQUESTIONINPUTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.profile_extra_info_cell, LAYOUT_PROFILEEXTRAINFOCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.profile_header_item, LAYOUT_PROFILEHEADERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.profile_header_layout, LAYOUT_PROFILEHEADERLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.profile_row_item, LAYOUT_PROFILEROWITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.pulse_survey_timeline_card, LAYOUT_PULSESURVEYTIMELINECARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.selection_cell_with_checkboxes, LAYOUT_SELECTIONCELLWITHCHECKBOXES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.selection_cell_with_switch, LAYOUT_SELECTIONCELLWITHSWITCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.share_to_base_activity, LAYOUT_SHARETOBASEACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.sheet_dialog_emoji_option, LAYOUT_SHEETDIALOGEMOJIOPTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.sheet_dialog_option, LAYOUT_SHEETDIALOGOPTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.shift_exchange_view_item, LAYOUT_SHIFTEXCHANGEVIEWITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.show_all_fields_form_cell, LAYOUT_SHOWALLFIELDSFORMCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.status_input_view_item, LAYOUT_STATUSINPUTVIEWITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.status_preset_view_item, LAYOUT_STATUSPRESETVIEWITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.status_settings_fragment, LAYOUT_STATUSSETTINGSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.survey_detail_activity, LAYOUT_SURVEYDETAILACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.survey_image_cell, LAYOUT_SURVEYIMAGECELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.survey_input_cell, LAYOUT_SURVEYINPUTCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.survey_option_cell, LAYOUT_SURVEYOPTIONCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.survey_pdf_cell, LAYOUT_SURVEYPDFCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.survey_question_cell, LAYOUT_SURVEYQUESTIONCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.survey_question_slider, LAYOUT_SURVEYQUESTIONSLIDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.survey_row_item_cell, LAYOUT_SURVEYROWITEMCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.survey_text_cell, LAYOUT_SURVEYTEXTCELL);
    // survey_timeline_card opens block 7 with code 351.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.survey_timeline_card, LAYOUT_SURVEYTIMELINECARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.survey_video_cell, LAYOUT_SURVEYVIDEOCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.surveys_activity, LAYOUT_SURVEYSACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.tab_cell_layout, LAYOUT_TABCELLLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.text_input_cell, LAYOUT_TEXTINPUTCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.time_interval_preset_view_item, LAYOUT_TIMEINTERVALPRESETVIEWITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.time_interval_presets_fragment, LAYOUT_TIMEINTERVALPRESETSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.timeline_filter_section_header, LAYOUT_TIMELINEFILTERSECTIONHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.timeline_filter_subgroup_cell, LAYOUT_TIMELINEFILTERSUBGROUPCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.timeline_settings_fragment, LAYOUT_TIMELINESETTINGSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.timeline_settings_group_cell, LAYOUT_TIMELINESETTINGSGROUPCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.timeline_settings_header_cell, LAYOUT_TIMELINESETTINGSHEADERCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.timeline_settings_info_cell, LAYOUT_TIMELINESETTINGSINFOCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.toggle_form_cell, LAYOUT_TOGGLEFORMCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.top_chip_message, LAYOUT_TOPCHIPMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.trial_exipired_dialog, LAYOUT_TRIALEXIPIREDDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.unread_chat_badge_layout, LAYOUT_UNREADCHATBADGELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.user_reactions_page_fragment, LAYOUT_USERREACTIONSPAGEFRAGMENT);
    // Last of the 369 puts. Because each R.layout id is a distinct key, the table ends with one
    // entry per code from 1 to 369.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dranotra.mobile.app.R.layout.user_reactions_sheet_dialog, LAYOUT_USERREACTIONSSHEETDIALOG);
  }

  /**
   * Handles codes 1 to 50. Each case builds its BindingImpl from the component and view only when
   * the tag equals that layout's exact _0 string. The string literal's equals is the one called,
   * so a non-String tag simply fails the comparison and reaches the throw. getDataBinder has
   * already rejected a null tag, so the message never reports null from this path.
   */
  private final ViewDataBinding internalGetViewDataBinding0(DataBindingComponent component,
      View view, int internalId, Object tag) {
    // internalId is the code from INTERNAL_LAYOUT_ID_LOOKUP, not an R.layout id.
    switch(internalId) {
      // Code 1 is LAYOUT_ACADEMYFRAGMENT. A tag with any other text, even another numeric suffix,
      // throws below.
      case  1: {
        if ("layout/academy_fragment_0".equals(tag)) {
          return new AcademyFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for academy_fragment is invalid. Received: " + tag);
      }
      // Code 2 is LAYOUT_ACCESSREQUESTDETAILSCELL; only the exact tag below builds it, anything
      // else throws.
      case  2: {
        if ("layout/access_request_details_cell_0".equals(tag)) {
          return new AccessRequestDetailsCellBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for access_request_details_cell is invalid. Received: " + tag);
      }
      // Code 3 is LAYOUT_ACCESSREQUESTDETAILSFRAGMENT; only the exact tag below builds it,
      // anything else throws.
      case  3: {
        if ("layout/access_request_details_fragment_0".equals(tag)) {
          return new AccessRequestDetailsFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for access_request_details_fragment is invalid. Received: " + tag);
      }
      // Code 4 is LAYOUT_ACCESSREQUESTHEADERCELL; only the exact tag below builds it, anything
      // else throws.
      case  4: {
        if ("layout/access_request_header_cell_0".equals(tag)) {
          return new AccessRequestHeaderCellBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for access_request_header_cell is invalid. Received: " + tag);
      }
      // Code 5 is LAYOUT_ACCESSREQUESTQRCODEFRAGMENT; only the exact tag below builds it, anything
      // else throws.
      case  5: {
        if ("layout/access_request_qr_code_fragment_0".equals(tag)) {
          return new AccessRequestQrCodeFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for access_request_qr_code_fragment is invalid. Received: " + tag);
      }
      // Code 6 is LAYOUT_ACCESSREQUESTUSERCELL; only the exact tag below builds it, anything else
      // throws.
      case  6: {
        if ("layout/access_request_user_cell_0".equals(tag)) {
          return new AccessRequestUserCellBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for access_request_user_cell is invalid. Received: " + tag);
      }
      // Code 7 is LAYOUT_ACCESSREQUESTSLISTFRAGMENT; only the exact tag below builds it, anything
      // else throws.
      case  7: {
        if ("layout/access_requests_list_fragment_0".equals(tag)) {
          return new AccessRequestsListFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for access_requests_list_fragment is invalid. Received: " + tag);
      }
      // Code 8 is LAYOUT_ACTIONSHEETDIALOG; only the exact tag below builds it, anything else
      // throws.
      case  8: {
        if ("layout/action_sheet_dialog_0".equals(tag)) {
          return new ActionSheetDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for action_sheet_dialog is invalid. Received: " + tag);
      }
      // Code 9 is LAYOUT_ACTIVITYACADEMYV2RESULT; only the exact tag below builds it, anything
      // else throws.
      case  9: {
        if ("layout/activity_academy_v2_result_0".equals(tag)) {
          return new ActivityAcademyV2ResultBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_academy_v2_result is invalid. Received: " + tag);
      }
      // Code 10 is LAYOUT_ACTIVITYACADEMYV2CONTENT; only the exact tag below builds it, anything
      // else throws.
      case  10: {
        if ("layout/activity_academyv2_content_0".equals(tag)) {
          return new ActivityAcademyv2ContentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_academyv2_content is invalid. Received: " + tag);
      }
      // Code 11 is LAYOUT_ACTIVITYAPPONBOARDING; only the exact tag below builds it, anything else
      // throws.
      case  11: {
        if ("layout/activity_app_onboarding_0".equals(tag)) {
          return new ActivityAppOnboardingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_app_onboarding is invalid. Received: " + tag);
      }
      // Code 12 is LAYOUT_ACTIVITYATTACHEMNTCOMPOSER; only the exact tag below builds it, anything
      // else throws.
      case  12: {
        if ("layout/activity_attachemnt_composer_0".equals(tag)) {
          return new ActivityAttachemntComposerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_attachemnt_composer is invalid. Received: " + tag);
      }
      // Code 13 is LAYOUT_ACTIVITYATTACHMENTDETAIL; only the exact tag below builds it, anything
      // else throws.
      case  13: {
        if ("layout/activity_attachment_detail_0".equals(tag)) {
          return new ActivityAttachmentDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_attachment_detail is invalid. Received: " + tag);
      }
      // Code 14 is LAYOUT_ACTIVITYFORGOTPASSWORD; only the exact tag below builds it, anything
      // else throws.
      case  14: {
        if ("layout/activity_forgot_password_0".equals(tag)) {
          return new ActivityForgotPasswordBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_forgot_password is invalid. Received: " + tag);
      }
      // Code 15 is LAYOUT_ACTIVITYHELP; only the exact tag below builds it, anything else throws.
      case  15: {
        if ("layout/activity_help_0".equals(tag)) {
          return new ActivityHelpBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_help is invalid. Received: " + tag);
      }
      // Code 16 is LAYOUT_ACTIVITYINTRO; only the exact tag below builds it, anything else throws.
      case  16: {
        if ("layout/activity_intro_0".equals(tag)) {
          return new ActivityIntroBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_intro is invalid. Received: " + tag);
      }
      // Code 17 is LAYOUT_ACTIVITYLOGIN; only the exact tag below builds it, anything else throws.
      case  17: {
        if ("layout/activity_login_0".equals(tag)) {
          return new ActivityLoginBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
      }
      // Code 18 is LAYOUT_ACTIVITYMAIN; only the exact tag below builds it, anything else throws.
      case  18: {
        if ("layout/activity_main_0".equals(tag)) {
          return new ActivityMainBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
      }
      // Code 19 is LAYOUT_ACTIVITYMEDIAPICKER; only the exact tag below builds it, anything else
      // throws.
      case  19: {
        if ("layout/activity_mediapicker_0".equals(tag)) {
          return new ActivityMediapickerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_mediapicker is invalid. Received: " + tag);
      }
      // Code 20 is LAYOUT_ACTIVITYNEWUSERCHANGEPHONENUMBER; only the exact tag below builds it,
      // anything else throws.
      case  20: {
        if ("layout/activity_new_user_change_phone_number_0".equals(tag)) {
          return new ActivityNewUserChangePhoneNumberBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_new_user_change_phone_number is invalid. Received: " + tag);
      }
      // Code 21 is LAYOUT_ACTIVITYPOLLCOMPOSER; only the exact tag below builds it, anything else
      // throws.
      case  21: {
        if ("layout/activity_poll_composer_0".equals(tag)) {
          return new ActivityPollComposerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_poll_composer is invalid. Received: " + tag);
      }
      // Code 22 is LAYOUT_ACTIVITYSELECTFUNCTIONS; only the exact tag below builds it, anything
      // else throws.
      case  22: {
        if ("layout/activity_select_functions_0".equals(tag)) {
          return new ActivitySelectFunctionsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_select_functions is invalid. Received: " + tag);
      }
      // Code 23 is LAYOUT_ACTIVITYSELECTNETWORK; only the exact tag below builds it, anything else
      // throws.
      case  23: {
        if ("layout/activity_select_network_0".equals(tag)) {
          return new ActivitySelectNetworkBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_select_network is invalid. Received: " + tag);
      }
      // Code 24 is LAYOUT_ACTIVITYSPLASHSCREEN; only the exact tag below builds it, anything else
      // throws.
      case  24: {
        if ("layout/activity_splash_screen_0".equals(tag)) {
          return new ActivitySplashScreenBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_splash_screen is invalid. Received: " + tag);
      }
      // Code 25 is LAYOUT_ACTIVITYSURVEYCOMPLETED; only the exact tag below builds it, anything
      // else throws.
      case  25: {
        if ("layout/activity_survey_completed_0".equals(tag)) {
          return new ActivitySurveyCompletedBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_survey_completed is invalid. Received: " + tag);
      }
      // Code 26 is LAYOUT_ACTIVITYSWITCHTEAM; only the exact tag below builds it, anything else
      // throws.
      case  26: {
        if ("layout/activity_switch_team_0".equals(tag)) {
          return new ActivitySwitchTeamBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_switch_team is invalid. Received: " + tag);
      }
      // Code 27 is LAYOUT_ACTIVITYVIDEOVIEW; only the exact tag below builds it, anything else
      // throws.
      case  27: {
        if ("layout/activity_video_view_0".equals(tag)) {
          return new ActivityVideoViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_video_view is invalid. Received: " + tag);
      }
      // Code 28 is LAYOUT_ACTIVITYYOUTUBEVIDEOVIEW; only the exact tag below builds it, anything
      // else throws.
      case  28: {
        if ("layout/activity_youtube_video_view_0".equals(tag)) {
          return new ActivityYoutubeVideoViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_youtube_video_view is invalid. Received: " + tag);
      }
      // Code 29 is LAYOUT_ADDEXCHANGEACTIVITY; only the exact tag below builds it, anything else
      // throws.
      case  29: {
        if ("layout/add_exchange_activity_0".equals(tag)) {
          return new AddExchangeActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for add_exchange_activity is invalid. Received: " + tag);
      }
      // Code 30 is LAYOUT_ADDEXCHANGEDATETIMECELL; only the exact tag below builds it, anything
      // else throws.
      case  30: {
        if ("layout/add_exchange_date_time_cell_0".equals(tag)) {
          return new AddExchangeDateTimeCellBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for add_exchange_date_time_cell is invalid. Received: " + tag);
      }
      // Code 31 is LAYOUT_ADDEXCHANGEGENERICCELL; only the exact tag below builds it, anything
      // else throws.
      case  31: {
        if ("layout/add_exchange_generic_cell_0".equals(tag)) {
          return new AddExchangeGenericCellBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for add_exchange_generic_cell is invalid. Received: " + tag);
      }
      // Code 32 is LAYOUT_ADDEXCHANGEINFOTEXTCELL; only the exact tag below builds it, anything
      // else throws.
      case  32: {
        if ("layout/add_exchange_info_text_cell_0".equals(tag)) {
          return new AddExchangeInfoTextCellBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for add_exchange_info_text_cell is invalid. Received: " + tag);
      }
      // Code 33 is LAYOUT_ADDEXCHANGESWITCHCELL; only the exact tag below builds it, anything else
      // throws.
      case  33: {
        if ("layout/add_exchange_switch_cell_0".equals(tag)) {
          return new AddExchangeSwitchCellBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for add_exchange_switch_cell is invalid. Received: " + tag);
      }
      // Code 34 is LAYOUT_ADDNEWCOLLEAGUECELL; only the exact tag below builds it, anything else
      // throws.
      case  34: {
        if ("layout/add_new_colleague_cell_0".equals(tag)) {
          return new AddNewColleagueCellBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for add_new_colleague_cell is invalid. Received: " + tag);
      }
      // Code 35 is LAYOUT_ATTACHEMNTPREVIEWACTIVITY; only the exact tag below builds it, anything
      // else throws.
      case  35: {
        if ("layout/attachemnt_preview_activity_0".equals(tag)) {
          return new AttachemntPreviewActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for attachemnt_preview_activity is invalid. Received: " + tag);
      }
      // Code 36 is LAYOUT_ATTACHMENTCOMPOSERCHIPITEM; only the exact tag below builds it, anything
      // else throws.
      case  36: {
        if ("layout/attachment_composer_chip_item_0".equals(tag)) {
          return new AttachmentComposerChipItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for attachment_composer_chip_item is invalid. Received: " + tag);
      }
      // Code 37 is LAYOUT_ATTACHMENTCOMPOSERCHIPLISTITEM; only the exact tag below builds it,
      // anything else throws.
      case  37: {
        if ("layout/attachment_composer_chip_list_item_0".equals(tag)) {
          return new AttachmentComposerChipListItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for attachment_composer_chip_list_item is invalid. Received: " + tag);
      }
      // Code 38 is LAYOUT_ATTACHMENTCOMPOSERDOCUMENTITEM; only the exact tag below builds it,
      // anything else throws.
      case  38: {
        if ("layout/attachment_composer_document_item_0".equals(tag)) {
          return new AttachmentComposerDocumentItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for attachment_composer_document_item is invalid. Received: " + tag);
      }
      // Code 39 is LAYOUT_ATTACHMENTCOMPOSERDOCUMENTLISTITEM; only the exact tag below builds it,
      // anything else throws.
      case  39: {
        if ("layout/attachment_composer_document_list_item_0".equals(tag)) {
          return new AttachmentComposerDocumentListItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for attachment_composer_document_list_item is invalid. Received: " + tag);
      }
      // Code 40 is LAYOUT_ATTACHMENTCOMPOSERINPUTTEXTITEM; only the exact tag below builds it,
      // anything else throws.
      case  40: {
        if ("layout/attachment_composer_input_text_item_0".equals(tag)) {
          return new AttachmentComposerInputTextItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for attachment_composer_input_text_item is invalid. Received: " + tag);
      }
      // Code 41 is LAYOUT_ATTACHMENTCOMPOSERMENTIONITEM; only the exact tag below builds it,
      // anything else throws.
      case  41: {
        if ("layout/attachment_composer_mention_item_0".equals(tag)) {
          return new AttachmentComposerMentionItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for attachment_composer_mention_item is invalid. Received: " + tag);
      }
      // Code 42 is LAYOUT_ATTACHMENTCOMPOSERMENTIONPOPUPWINDOW; only the exact tag below builds
      // it, anything else throws.
      case  42: {
        if ("layout/attachment_composer_mention_popup_window_0".equals(tag)) {
          return new AttachmentComposerMentionPopupWindowBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for attachment_composer_mention_popup_window is invalid. Received: " + tag);
      }
      // Code 43 is LAYOUT_ATTACHMENTCOMPOSERPHOTOGRIDITEM; only the exact tag below builds it,
      // anything else throws.
      case  43: {
        if ("layout/attachment_composer_photo_grid_item_0".equals(tag)) {
          return new AttachmentComposerPhotoGridItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for attachment_composer_photo_grid_item is invalid. Received: " + tag);
      }
      // Code 44 is LAYOUT_ATTACHMENTCOMPOSERPOLLPREVIEWANSWERITEM; only the exact tag below builds
      // it, anything else throws.
      case  44: {
        if ("layout/attachment_composer_poll_preview_answer_item_0".equals(tag)) {
          return new AttachmentComposerPollPreviewAnswerItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for attachment_composer_poll_preview_answer_item is invalid. Received: " + tag);
      }
      // Code 45 is LAYOUT_ATTACHMENTCOMPOSERPOLLPREVIEWITEM; only the exact tag below builds it,
      // anything else throws.
      case  45: {
        if ("layout/attachment_composer_poll_preview_item_0".equals(tag)) {
          return new AttachmentComposerPollPreviewItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for attachment_composer_poll_preview_item is invalid. Received: " + tag);
      }
      // Code 46 is LAYOUT_ATTACHMENTCOMPOSERURLPREVIEWITEM; only the exact tag below builds it,
      // anything else throws.
      case  46: {
        if ("layout/attachment_composer_url_preview_item_0".equals(tag)) {
          return new AttachmentComposerUrlPreviewItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for attachment_composer_url_preview_item is invalid. Received: " + tag);
      }
      // Code 47 is LAYOUT_ATTACHMENTNAVIGATORCOLLAPSEDITEM; only the exact tag below builds it,
      // anything else throws.
      case  47: {
        if ("layout/attachment_navigator_collapsed_item_0".equals(tag)) {
          return new AttachmentNavigatorCollapsedItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for attachment_navigator_collapsed_item is invalid. Received: " + tag);
      }
      // Code 48 is LAYOUT_ATTACHMENTNAVIGATOREXPANDEDITEM; only the exact tag below builds it,
      // anything else throws.
      case  48: {
        if ("layout/attachment_navigator_expanded_item_0".equals(tag)) {
          return new AttachmentNavigatorExpandedItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for attachment_navigator_expanded_item is invalid. Received: " + tag);
      }
      // Code 49 is LAYOUT_ATTACHMENTNAVIGATORVIEW; only the exact tag below builds it, anything
      // else throws.
      case  49: {
        if ("layout/attachment_navigator_view_0".equals(tag)) {
          return new AttachmentNavigatorViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for attachment_navigator_view is invalid. Received: " + tag);
      }
      // Code 50 is LAYOUT_ATTACHMENTPREVIEWCELL, the last case in this block; only the exact tag
      // below builds it.
      case  50: {
        if ("layout/attachment_preview_cell_0".equals(tag)) {
          return new AttachmentPreviewCellBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for attachment_preview_cell is invalid. Received: " + tag);
      }
    }
    // Reached only for a code with no case above. Codes 1 to 50 each have one, so in practice a
    // block-0 code either returns a binding or throws.
    return null;
  }

  /**
   * Handles codes 51 to 100. Despite its name, layoutId carries the internal code from
   * INTERNAL_LAYOUT_ID_LOOKUP, not an R.layout id. For example, 51 arrives when getDataBinder is
   * given R.layout.attachment_preview_document_item.
   */
  private final ViewDataBinding internalGetViewDataBinding1(DataBindingComponent bindingComponent,
      View view, int layoutId, Object tag) {
    // Matches on the internal code; the raw R.layout value never reaches this switch.
    switch(layoutId) {
      // Code 51 is LAYOUT_ATTACHMENTPREVIEWDOCUMENTITEM; only the exact tag below builds it,
      // anything else throws.
      case 51: {
        if ("layout/attachment_preview_document_item_0".equals(tag)) {
          return new AttachmentPreviewDocumentItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for attachment_preview_document_item is invalid. Received: " + tag);
      }
      // Code 52 is LAYOUT_BIRTHDAYVIEWITEM; only the exact tag below builds it, anything else
      // throws.
      case  52: {
        if ("layout/birthday_view_item_0".equals(tag)) {
          return new BirthdayViewItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for birthday_view_item is invalid. Received: " + tag);
      }
      // Code 53 is LAYOUT_CALENDARFILTERCELL; only the exact tag below builds it, anything else
      // throws.
      case  53: {
        if ("layout/calendar_filter_cell_0".equals(tag)) {
          return new CalendarFilterCellBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for calendar_filter_cell is invalid. Received: " + tag);
      }
      // Code 54 is LAYOUT_CALENDARSCHEDULESCELL; only the exact tag below builds it, anything else
      // throws.
      case  54: {
        if ("layout/calendar_schedules_cell_0".equals(tag)) {
          return new CalendarSchedulesCellBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for calendar_schedules_cell is invalid. Received: " + tag);
      }
      // Code 55 is LAYOUT_CALENDARWEEKDATECELL; only the exact tag below builds it, anything else
      // throws.
      case  55: {
        if ("layout/calendar_week_date_cell_0".equals(tag)) {
          return new CalendarWeekDateCellBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for calendar_week_date_cell is invalid. Received: " + tag);
      }
      // Code 56 is LAYOUT_CARDVIEWEDITABLEPASSWORD; only the exact tag below builds it, anything
      // else throws.
      case  56: {
        if ("layout/cardview_editable_password_0".equals(tag)) {
          return new CardviewEditablePasswordBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for cardview_editable_password is invalid. Received: " + tag);
      }
      // Code 57 is LAYOUT_CARDVIEWEDITABLEPROFILE; only the exact tag below builds it, anything
      // else throws.
      case  57: {
        if ("layout/cardview_editable_profile_0".equals(tag)) {
          return new CardviewEditableProfileBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for cardview_editable_profile is invalid. Received: " + tag);
      }
      // Code 58 is LAYOUT_CARDVIEWSCHEDULE; only the exact tag below builds it, anything else
      // throws.
      case  58: {
        if ("layout/cardview_schedule_0".equals(tag)) {
          return new CardviewScheduleBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for cardview_schedule is invalid. Received: " + tag);
      }
      // Code 59 is LAYOUT_CARDVIEWSHIFTDETAIL; only the exact tag below builds it, anything else
      // throws.
      case  59: {
        if ("layout/cardview_shift_detail_0".equals(tag)) {
          return new CardviewShiftDetailBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for cardview_shift_detail is invalid. Received: " + tag);
      }
      // Code 60 is LAYOUT_CARDVIEWTEAMS; only the exact tag below builds it, anything else throws.
      case  60: {
        if ("layout/cardview_teams_0".equals(tag)) {
          return new CardviewTeamsBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for cardview_teams is invalid. Received: " + tag);
      }
      // Code 61 is LAYOUT_CELLATTACHMENTSMALLPREVIEW; only the exact tag below builds it, anything
      // else throws.
      case  61: {
        if ("layout/cell_attachment_small_preview_0".equals(tag)) {
          return new CellAttachmentSmallPreviewBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for cell_attachment_small_preview is invalid. Received: " + tag);
      }
      // Code 62 is LAYOUT_CHANGEORGANISATIONACTIVITY; only the exact tag below builds it, anything
      // else throws.
      case  62: {
        if ("layout/change_organisation_activity_0".equals(tag)) {
          return new ChangeOrganisationActivityBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for change_organisation_activity is invalid. Received: " + tag);
      }
      // Code 63 is LAYOUT_CHANGEPASSWORDROWITEM; only the exact tag below builds it, anything else
      // throws.
      case  63: {
        if ("layout/change_password_row_item_0".equals(tag)) {
          return new ChangePasswordRowItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for change_password_row_item is invalid. Received: " + tag);
      }
      // Code 64 is LAYOUT_CHATMESSAGEREACTIONVIEWITEM; only the exact tag below builds it,
      // anything else throws.
      case  64: {
        if ("layout/chat_message_reaction_view_item_0".equals(tag)) {
          return new ChatMessageReactionViewItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for chat_message_reaction_view_item is invalid. Received: " + tag);
      }
      // Code 65 is LAYOUT_CHATREPLYPREVIEW; only the exact tag below builds it, anything else
      // throws.
      case  65: {
        if ("layout/chat_reply_preview_0".equals(tag)) {
          return new ChatReplyPreviewBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for chat_reply_preview is invalid. Received: " + tag);
      }
      // Code 66 is LAYOUT_CHATSEARCHACTIVITY; only the exact tag below builds it, anything else
      // throws.
      case  66: {
        if ("layout/chat_search_activity_0".equals(tag)) {
          return new ChatSearchActivityBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for chat_search_activity is invalid. Received: " + tag);
      }
      // Code 67 is LAYOUT_CHATSEARCHLISTVIEWITEM; only the exact tag below builds it, anything
      // else throws.
      case  67: {
        if ("layout/chat_search_list_view_item_0".equals(tag)) {
          return new ChatSearchListViewItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for chat_search_list_view_item is invalid. Received: " + tag);
      }
      // Code 68 is LAYOUT_CHATSEARCHMESSAGEDETAILSACTIVITY; only the exact tag below builds it,
      // anything else throws.
      case  68: {
        if ("layout/chat_search_message_details_activity_0".equals(tag)) {
          return new ChatSearchMessageDetailsActivityBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for chat_search_message_details_activity is invalid. Received: " + tag);
      }
      // Code 69 is LAYOUT_CHATSEARCHRESULTSCOUNTERVIEWITEM; only the exact tag below builds it,
      // anything else throws.
      case  69: {
        if ("layout/chat_search_results_counter_view_item_0".equals(tag)) {
          return new ChatSearchResultsCounterViewItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for chat_search_results_counter_view_item is invalid. Received: " + tag);
      }
      // Code 70 is LAYOUT_CLEARAFTERVIEWITEM; only the exact tag below builds it, anything else
      // throws.
      case  70: {
        if ("layout/clear_after_view_item_0".equals(tag)) {
          return new ClearAfterViewItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for clear_after_view_item is invalid. Received: " + tag);
      }
      // Code 71 is LAYOUT_COLLAPSEDATTACHMENTCOMPOSERMENU; only the exact tag below builds it,
      // anything else throws.
      case  71: {
        if ("layout/collapsed_attachment_composer_menu_0".equals(tag)) {
          return new CollapsedAttachmentComposerMenuBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for collapsed_attachment_composer_menu is invalid. Received: " + tag);
      }
      // Code 72 is LAYOUT_COMMENTEXTRAINFOVIEW; only the exact tag below builds it, anything else
      // throws.
      case  72: {
        if ("layout/comment_extra_info_view_0".equals(tag)) {
          return new CommentExtraInfoViewBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for comment_extra_info_view is invalid. Received: " + tag);
      }
      // Code 73 is LAYOUT_COMMENTVIEWITEM; only the exact tag below builds it, anything else
      // throws.
      case  73: {
        if ("layout/comment_view_item_0".equals(tag)) {
          return new CommentViewItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for comment_view_item is invalid. Received: " + tag);
      }
      // Code 74 is LAYOUT_COMPONENTEMPTYVIEW; only the exact tag below builds it, anything else
      // throws.
      case  74: {
        if ("layout/component_empty_view_0".equals(tag)) {
          return new ComponentEmptyViewBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for component_empty_view is invalid. Received: " + tag);
      }
      // Code 75 is LAYOUT_COMPONENTFILEATTACHMENTLIST; only the exact tag below builds it,
      // anything else throws.
      case  75: {
        if ("layout/component_file_attachment_list_0".equals(tag)) {
          return new ComponentFileAttachmentListBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for component_file_attachment_list is invalid. Received: " + tag);
      }
      // Code 76 is LAYOUT_COMPONENTICONICEMPTYVIEW; only the exact tag below builds it, anything
      // else throws.
      case  76: {
        if ("layout/component_iconic_empty_view_0".equals(tag)) {
          return new ComponentIconicEmptyViewBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for component_iconic_empty_view is invalid. Received: " + tag);
      }
      // Code 77 is LAYOUT_COMPONENTPOLLLIST; only the exact tag below builds it, anything else
      // throws.
      case  77: {
        if ("layout/component_poll_list_0".equals(tag)) {
          return new ComponentPollListBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for component_poll_list is invalid. Received: " + tag);
      }
      // Code 78 is LAYOUT_COMPONENTTIMELINEBUTTONFOOTER; only the exact tag below builds it,
      // anything else throws.
      case  78: {
        if ("layout/component_timeline_button_footer_0".equals(tag)) {
          return new ComponentTimelineButtonFooterBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for component_timeline_button_footer is invalid. Received: " + tag);
      }
      // Code 79 is LAYOUT_COMPONENTTIMELINEMESSAGEFOOTER; only the exact tag below builds it,
      // anything else throws.
      case  79: {
        if ("layout/component_timeline_message_footer_0".equals(tag)) {
          return new ComponentTimelineMessageFooterBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for component_timeline_message_footer is invalid. Received: " + tag);
      }
      // Code 80 is LAYOUT_CUSTOMTABBARLAYOUT; only the exact tag below builds it, anything else
      // throws.
      case  80: {
        if ("layout/custom_tab_bar_layout_0".equals(tag)) {
          return new CustomTabBarLayoutBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for custom_tab_bar_layout is invalid. Received: " + tag);
      }
      // Code 81 is LAYOUT_DATATEXTTESTCELL; only the exact tag below builds it, anything else
      // throws.
      case  81: {
        if ("layout/data_text_test_cell_0".equals(tag)) {
          return new DataTextTestCellBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for data_text_test_cell is invalid. Received: " + tag);
      }
      // Code 82 is LAYOUT_DATEHEADERCELL; only the exact tag below builds it, anything else
      // throws.
      case  82: {
        if ("layout/date_header_cell_0".equals(tag)) {
          return new DateHeaderCellBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for date_header_cell is invalid. Received: " + tag);
      }
      // Code 83 is LAYOUT_DIALCODECELL; only the exact tag below builds it, anything else throws.
      case  83: {
        if ("layout/dial_code_cell_0".equals(tag)) {
          return new DialCodeCellBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dial_code_cell is invalid. Received: " + tag);
      }
      // Code 84 is LAYOUT_DOCUMENTCELL; only the exact tag below builds it, anything else throws.
      case  84: {
        if ("layout/document_cell_0".equals(tag)) {
          return new DocumentCellBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for document_cell is invalid. Received: " + tag);
      }
      // Code 85 is LAYOUT_DOCUMENTDETAILSFRAGMENT; only the exact tag below builds it, anything
      // else throws.
      case  85: {
        if ("layout/document_details_fragment_0".equals(tag)) {
          return new DocumentDetailsFragmentBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for document_details_fragment is invalid. Received: " + tag);
      }
      // Code 86 is LAYOUT_DOCUMENTDETAILSGENERICINFOCELL; only the exact tag below builds it,
      // anything else throws.
      case  86: {
        if ("layout/document_details_generic_info_cell_0".equals(tag)) {
          return new DocumentDetailsGenericInfoCellBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for document_details_generic_info_cell is invalid. Received: " + tag);
      }
      // Code 87 is LAYOUT_DOCUMENTDETAILSHEADERCELL; only the exact tag below builds it, anything
      // else throws.
      case  87: {
        if ("layout/document_details_header_cell_0".equals(tag)) {
          return new DocumentDetailsHeaderCellBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for document_details_header_cell is invalid. Received: " + tag);
      }
      // Code 88 is LAYOUT_DOCUMENTDETAILSPREVIEWCELL; only the exact tag below builds it, anything
      // else throws.
      case  88: {
        if ("layout/document_details_preview_cell_0".equals(tag)) {
          return new DocumentDetailsPreviewCellBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for document_details_preview_cell is invalid. Received: " + tag);
      }
      // Code 89 is LAYOUT_DOCUMENTFILTERCELL; only the exact tag below builds it, anything else
      // throws.
      case  89: {
        if ("layout/document_filter_cell_0".equals(tag)) {
          return new DocumentFilterCellBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for document_filter_cell is invalid. Received: " + tag);
      }
      // Code 90 is LAYOUT_DOCUMENTPREVIEWCELL; only the exact tag below builds it, anything else
      // throws.
      case  90: {
        if ("layout/document_preview_cell_0".equals(tag)) {
          return new DocumentPreviewCellBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for document_preview_cell is invalid. Received: " + tag);
      }
      // Code 91 is LAYOUT_DOCUMENTSFRAGMENT; only the exact tag below builds it, anything else
      // throws.
      case  91: {
        if ("layout/documents_fragment_0".equals(tag)) {
          return new DocumentsFragmentBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for documents_fragment is invalid. Received: " + tag);
      }
      // Code 92 is LAYOUT_DOCUMENTSPAGEFRAGMENT; only the exact tag below builds it, anything else
      // throws.
      case  92: {
        if ("layout/documents_page_fragment_0".equals(tag)) {
          return new DocumentsPageFragmentBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for documents_page_fragment is invalid. Received: " + tag);
      }
      // Code 93 is LAYOUT_DYNAMICDROPDOWNSHEETDIALOG; only the exact tag below builds it, anything
      // else throws.
      case  93: {
        if ("layout/dynamic_dropdown_sheet_dialog_0".equals(tag)) {
          return new DynamicDropdownSheetDialogBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dynamic_dropdown_sheet_dialog is invalid. Received: " + tag);
      }
      // Code 94 is LAYOUT_DYNAMICSHEETDIALOGOPTION; only the exact tag below builds it, anything
      // else throws.
      case  94: {
        if ("layout/dynamic_sheet_dialog_option_0".equals(tag)) {
          return new DynamicSheetDialogOptionBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dynamic_sheet_dialog_option is invalid. Received: " + tag);
      }
      // Code 95 is LAYOUT_EDITABLEFORMCELL; only the exact tag below builds it, anything else
      // throws.
      case  95: {
        if ("layout/editable_form_cell_0".equals(tag)) {
          return new EditableFormCellBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for editable_form_cell is invalid. Received: " + tag);
      }
      // Code 96 is LAYOUT_ELEARNINGACTIVITY; only the exact tag below builds it, anything else
      // throws.
      case  96: {
        if ("layout/elearning_activity_0".equals(tag)) {
          return new ElearningActivityBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for elearning_activity is invalid. Received: " + tag);
      }
      // Code 97 is LAYOUT_ELEARNINGCOMPONENTIMAGE; only the exact tag below builds it, anything
      // else throws.
      case  97: {
        if ("layout/elearning_component_image_0".equals(tag)) {
          return new ElearningComponentImageBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for elearning_component_image is invalid. Received: " + tag);
      }
      // Code 98 is LAYOUT_ELEARNINGCOMPONENTQUIZ; only the exact tag below builds it, anything
      // else throws.
      case  98: {
        if ("layout/elearning_component_quiz_0".equals(tag)) {
          return new ElearningComponentQuizBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for elearning_component_quiz is invalid. Received: " + tag);
      }
      // Code 99 is LAYOUT_ELEARNINGCOMPONENTTEXT; only the exact tag below builds it, anything
      // else throws.
      case  99: {
        if ("layout/elearning_component_text_0".equals(tag)) {
          return new ElearningComponentTextBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for elearning_component_text is invalid. Received: " + tag);
      }
      // Code 100 is LAYOUT_ELEARNINGCOMPONENTVIDEO, the last case in this block; only the exact
      // tag below builds it.
      case  100: {
        if ("layout/elearning_component_video_0".equals(tag)) {
          return new ElearningComponentVideoBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for elearning_component_video is invalid. Received: " + tag);
      }
    }
    // Reached only for a code with no case above. All of 51 to 100 have one, so a block-1 code
    // returns a binding or throws.
    return null;
  }

  /**
   * Handles codes 101 to 150 with the same tag-then-construct pattern. localizedLayoutId is the
   * internal code getDataBinder computed, passed through unchanged.
   */
  private final ViewDataBinding internalGetViewDataBinding2(DataBindingComponent component, View view, int localizedLayoutId, Object tag) {
    // Every case returns a new binding or throws, so the switch never falls through from one case
    // into the next.
    switch(localizedLayoutId) {
      // Code 101 is LAYOUT_ELEARNINGCOURSEDETAILTEXT; only the exact tag below builds it, anything
      // else throws.
      case  101: {
        if ("layout/elearning_course_detail_text_0".equals(tag)) {
          return new ElearningCourseDetailTextBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for elearning_course_detail_text is invalid. Received: " + tag);
      }
      // Code 102 is LAYOUT_ELEARNINGCOURSEDETAILACTIVITY; only the exact tag below builds it,
      // anything else throws.
      case  102: {
        if ("layout/elearning_coursedetail_activity_0".equals(tag)) {
          return new ElearningCoursedetailActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for elearning_coursedetail_activity is invalid. Received: " + tag);
      }
      // Code 103 is LAYOUT_ELEARNINGFRAGMENTBLOCK; only the exact tag below builds it, anything
      // else throws.
      case  103: {
        if ("layout/elearning_fragment_block_0".equals(tag)) {
          return new ElearningFragmentBlockBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for elearning_fragment_block is invalid. Received: " + tag);
      }
      // Code 104 is LAYOUT_ELEARNINGMODULECELL; only the exact tag below builds it, anything else
      // throws.
      case  104: {
        if ("layout/elearning_module_cell_0".equals(tag)) {
          return new ElearningModuleCellBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for elearning_module_cell is invalid. Received: " + tag);
      }
      // Code 105 is LAYOUT_ELEARNINGMODULEDETAILCONTENTCELL; only the exact tag below builds it,
      // anything else throws.
      case  105: {
        if ("layout/elearning_module_detail_contentcell_0".equals(tag)) {
          return new ElearningModuleDetailContentcellBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for elearning_module_detail_contentcell is invalid. Received: " + tag);
      }
      // Code 106 is LAYOUT_ELEARNINGMODULEHEADERCELL; only the exact tag below builds it, anything
      // else throws.
      case  106: {
        if ("layout/elearning_module_header_cell_0".equals(tag)) {
          return new ElearningModuleHeaderCellBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for elearning_module_header_cell is invalid. Received: " + tag);
      }
      // Code 107 is LAYOUT_ELEARNINGMODULERESULTDIALOG; only the exact tag below builds it,
      // anything else throws.
      case  107: {
        if ("layout/elearning_module_result_dialog_0".equals(tag)) {
          return new ElearningModuleResultDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for elearning_module_result_dialog is invalid. Received: " + tag);
      }
      // Code 108 is LAYOUT_ELEARNINGMODULEDETAILACTIVITY; only the exact tag below builds it,
      // anything else throws.
      case  108: {
        if ("layout/elearning_moduledetail_activity_0".equals(tag)) {
          return new ElearningModuledetailActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for elearning_moduledetail_activity is invalid. Received: " + tag);
      }
      // Code 109 is LAYOUT_ELEARNINGMODULERESULTACTIVITY; only the exact tag below builds it,
      // anything else throws.
      case  109: {
        if ("layout/elearning_moduleresult_activity_0".equals(tag)) {
          return new ElearningModuleresultActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for elearning_moduleresult_activity is invalid. Received: " + tag);
      }
      // Code 110 is LAYOUT_ELEARNINGONBOARDINGACTIVITY; only the exact tag below builds it,
      // anything else throws.
      case  110: {
        if ("layout/elearning_onboarding_activity_0".equals(tag)) {
          return new ElearningOnboardingActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for elearning_onboarding_activity is invalid. Received: " + tag);
      }
      // Code 111 is LAYOUT_ELEARNINGOVERVIEWCELL; only the exact tag below builds it, anything
      // else throws.
      case  111: {
        if ("layout/elearning_overview_cell_0".equals(tag)) {
          return new ElearningOverviewCellBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for elearning_overview_cell is invalid. Received: " + tag);
      }
      // Code 112 is LAYOUT_ELEARNINGOVERVIEWCOURSECELL; only the exact tag below builds it,
      // anything else throws.
      case  112: {
        if ("layout/elearning_overview_course_cell_0".equals(tag)) {
          return new ElearningOverviewCourseCellBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for elearning_overview_course_cell is invalid. Received: " + tag);
      }
      // Code 113 is LAYOUT_ELEARNINGOVERVIEWCOURSESACTIVITY; only the exact tag below builds it,
      // anything else throws.
      case  113: {
        if ("layout/elearning_overview_courses_activity_0".equals(tag)) {
          return new ElearningOverviewCoursesActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for elearning_overview_courses_activity is invalid. Received: " + tag);
      }
      // Code 114 is LAYOUT_ELEARNINGOVERVIEWONBOARDINGCELL; only the exact tag below builds it,
      // anything else throws.
      case  114: {
        if ("layout/elearning_overview_onboarding_cell_0".equals(tag)) {
          return new ElearningOverviewOnboardingCellBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for elearning_overview_onboarding_cell is invalid. Received: " + tag);
      }
      // Code 115 is LAYOUT_ELEARNINGPDFATTACHMENT; only the exact tag below builds it, anything
      // else throws.
      case  115: {
        if ("layout/elearning_pdf_attachment_0".equals(tag)) {
          return new ElearningPdfAttachmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for elearning_pdf_attachment is invalid. Received: " + tag);
      }
      // Code 116 is LAYOUT_EMOJIACTIONSHEETDIALOG; only the exact tag below builds it, anything
      // else throws.
      case  116: {
        if ("layout/emoji_action_sheet_dialog_0".equals(tag)) {
          return new EmojiActionSheetDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for emoji_action_sheet_dialog is invalid. Received: " + tag);
      }
      // Code 117 is LAYOUT_EMPTYSHORTCUTITEMCELL; only the exact tag below builds it, anything
      // else throws.
      case  117: {
        if ("layout/empty_shortcut_item_cell_0".equals(tag)) {
          return new EmptyShortcutItemCellBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for empty_shortcut_item_cell is invalid. Received: " + tag);
      }
      // Code 118 is LAYOUT_EVENTDETAILSATTENDINGVIEWITEM; only the exact tag below builds it,
      // anything else throws.
      case  118: {
        if ("layout/event_details_attending_view_item_0".equals(tag)) {
          return new EventDetailsAttendingViewItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for event_details_attending_view_item is invalid. Received: " + tag);
      }
      // Code 119 is LAYOUT_EVENTDETAILSBASICCELL; only the exact tag below builds it, anything
      // else throws.
      case  119: {
        if ("layout/event_details_basic_cell_0".equals(tag)) {
          return new EventDetailsBasicCellBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for event_details_basic_cell is invalid. Received: " + tag);
      }
      // Code 120 is LAYOUT_EVENTDETAILSDATETIMECELL; only the exact tag below builds it, anything
      // else throws.
      case  120: {
        if ("layout/event_details_date_time_cell_0".equals(tag)) {
          return new EventDetailsDateTimeCellBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for event_details_date_time_cell is invalid. Received: " + tag);
      }
      // Code 121 is LAYOUT_EVENTDETAILSDATEVIEWITEM; only the exact tag below builds it, anything
      // else throws.
      case  121: {
        if ("layout/event_details_date_view_item_0".equals(tag)) {
          return new EventDetailsDateViewItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for event_details_date_view_item is invalid. Received: " + tag);
      }
      // Code 122 is LAYOUT_EVENTDETAILSDESCRIPTIONVIEWITEM; only the exact tag below builds it,
      // anything else throws.
      case  122: {
        if ("layout/event_details_description_view_item_0".equals(tag)) {
          return new EventDetailsDescriptionViewItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for event_details_description_view_item is invalid. Received: " + tag);
      }
      // Code 123 is LAYOUT_EVENTDETAILSFRAGMENT; only the exact tag below builds it, anything else
      // throws.
      case  123: {
        if ("layout/event_details_fragment_0".equals(tag)) {
          return new EventDetailsFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for event_details_fragment is invalid. Received: " + tag);
      }
      // Code 124 is LAYOUT_EVENTDETAILSHEADERLAYOUT; only the exact tag below builds it, anything
      // else throws.
      case  124: {
        if ("layout/event_details_header_layout_0".equals(tag)) {
          return new EventDetailsHeaderLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for event_details_header_layout is invalid. Received: " + tag);
      }
      // Code 125 is LAYOUT_EVENTDETAILSLINKVIEWITEM; only the exact tag below builds it, anything
      // else throws.
      case  125: {
        if ("layout/event_details_link_view_item_0".equals(tag)) {
          return new EventDetailsLinkViewItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for event_details_link_view_item is invalid. Received: " + tag);
      }
      // Code 126 is LAYOUT_EVENTDETAILSLOCAITONVIEWITEM; only the exact tag below builds it,
      // anything else throws.
      case  126: {
        if ("layout/event_details_locaiton_view_item_0".equals(tag)) {
          return new EventDetailsLocaitonViewItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for event_details_locaiton_view_item is invalid. Received: " + tag);
      }
      // Code 127 is LAYOUT_EVENTDISCUSSIONSPAGEFRAGMENT; only the exact tag below builds it,
      // anything else throws.
      case  127: {
        if ("layout/event_discussions_page_fragment_0".equals(tag)) {
          return new EventDiscussionsPageFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for event_discussions_page_fragment is invalid. Received: " + tag);
      }
      // Code 128 is LAYOUT_EVENTINFOPAGEFRAGMENT; only the exact tag below builds it, anything
      // else throws.
      case  128: {
        if ("layout/event_info_page_fragment_0".equals(tag)) {
          return new EventInfoPageFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for event_info_page_fragment is invalid. Received: " + tag);
      }
      // Code 129 is LAYOUT_EVENTLISTFRAGMENT; only the exact tag below builds it, anything else
      // throws.
      case  129: {
        if ("layout/event_list_fragment_0".equals(tag)) {
          return new EventListFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for event_list_fragment is invalid. Received: " + tag);
      }
      // Code 130 is LAYOUT_EVENTROWITEM; only the exact tag below builds it, anything else throws.
      case  130: {
        if ("layout/event_row_item_0".equals(tag)) {
          return new EventRowItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for event_row_item is invalid. Received: " + tag);
      }
      // Code 131 is LAYOUT_EVENTTIMELINECARD; only the exact tag below builds it, anything else
      // throws.
      case  131: {
        if ("layout/event_timeline_card_0".equals(tag)) {
          return new EventTimelineCardBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for event_timeline_card is invalid. Received: " + tag);
      }
      // Code 132 is LAYOUT_EVENTVIEWITEM; only the exact tag below builds it, anything else
      // throws.
      case  132: {
        if ("layout/event_view_item_0".equals(tag)) {
          return new EventViewItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for event_view_item is invalid. Received: " + tag);
      }
      // Code 133 is LAYOUT_EXCHAGESTATUSCELL; only the exact tag below builds it, anything else
      // throws.
      case  133: {
        if ("layout/exchage_status_cell_0".equals(tag)) {
          return new ExchageStatusCellBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for exchage_status_cell is invalid. Received: " + tag);
      }
      // Code 134 is LAYOUT_EXCHANGEACTIVITYCELL; only the exact tag below builds it, anything else
      // throws.
      case  134: {
        if ("layout/exchange_activity_cell_0".equals(tag)) {
          return new ExchangeActivityCellBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for exchange_activity_cell is invalid. Received: " + tag);
      }
      // Code 135 is LAYOUT_EXCHANGEBUTTONSCELL; only the exact tag below builds it, anything else
      // throws.
      case  135: {
        if ("layout/exchange_buttons_cell_0".equals(tag)) {
          return new ExchangeButtonsCellBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for exchange_buttons_cell is invalid. Received: " + tag);
      }
      // Code 136 is LAYOUT_EXCHANGECHANGESTATUSCELL; only the exact tag below builds it, anything
      // else throws.
      case  136: {
        if ("layout/exchange_change_status_cell_0".equals(tag)) {
          return new ExchangeChangeStatusCellBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for exchange_change_status_cell is invalid. Received: " + tag);
      }
      // Code 137 is LAYOUT_EXCHANGEDETAILSFOOTERCELL; only the exact tag below builds it, anything
      // else throws.
      case  137: {
        if ("layout/exchange_details_footer_cell_0".equals(tag)) {
          return new ExchangeDetailsFooterCellBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for exchange_details_footer_cell is invalid. Received: " + tag);
      }
      // Code 138 is LAYOUT_EXCHANGERESPONSEHEADERCELL; only the exact tag below builds it,
      // anything else throws.
      case  138: {
        if ("layout/exchange_response_header_cell_0".equals(tag)) {
          return new ExchangeResponseHeaderCellBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for exchange_response_header_cell is invalid. Received: " + tag);
      }
      // Code 139 is LAYOUT_EXCHANGERESPONSEUSERCELL; only the exact tag below builds it, anything
      // else throws.
      case  139: {
        if ("layout/exchange_response_user_cell_0".equals(tag)) {
          return new ExchangeResponseUserCellBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for exchange_response_user_cell is invalid. Received: " + tag);
      }
      // Code 140 is LAYOUT_EXCHANGESTATUSRESULTCELL; only the exact tag below builds it, anything
      // else throws.
      case  140: {
        if ("layout/exchange_status_result_cell_0".equals(tag)) {
          return new ExchangeStatusResultCellBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for exchange_status_result_cell is invalid. Received: " + tag);
      }
      // Code 141 is LAYOUT_EXCHANGEUSERCELL; only the exact tag below builds it, anything else
      // throws.
      case  141: {
        if ("layout/exchange_user_cell_0".equals(tag)) {
          return new ExchangeUserCellBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for exchange_user_cell is invalid. Received: " + tag);
      }
      // Code 142 is LAYOUT_EXCHANGEUSERCELLWITHACTIONS; only the exact tag below builds it,
      // anything else throws.
      case  142: {
        if ("layout/exchange_user_cell_with_actions_0".equals(tag)) {
          return new ExchangeUserCellWithActionsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for exchange_user_cell_with_actions is invalid. Received: " + tag);
      }
      // Code 143 is LAYOUT_EXPANDAPANELLAYOUTCATEGORY; only the exact tag below builds it,
      // anything else throws.
      case  143: {
        if ("layout/expandapanel_layout_category_0".equals(tag)) {
          return new ExpandapanelLayoutCategoryBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for expandapanel_layout_category is invalid. Received: " + tag);
      }
      // Code 144 is LAYOUT_EXPANDEDATTACHMENTCOMPOSERMENU; only the exact tag below builds it,
      // anything else throws.
      case  144: {
        if ("layout/expanded_attachment_composer_menu_0".equals(tag)) {
          return new ExpandedAttachmentComposerMenuBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for expanded_attachment_composer_menu is invalid. Received: " + tag);
      }
      // Code 145 is LAYOUT_FABUTTONVIEW; only the exact tag below builds it, anything else throws.
      case  145: {
        if ("layout/fa_button_view_0".equals(tag)) {
          return new FaButtonViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fa_button_view is invalid. Received: " + tag);
      }
      // Code 146 is LAYOUT_FACHATTOOBAR; only the exact tag below builds it, anything else throws.
      case  146: {
        if ("layout/fa_chat_toobar_0".equals(tag)) {
          return new FaChatToobarBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fa_chat_toobar is invalid. Received: " + tag);
      }
      // Code 147 is LAYOUT_FAEDITBOXVIEW; only the exact tag below builds it, anything else
      // throws.
      case  147: {
        if ("layout/fa_edit_box_view_0".equals(tag)) {
          return new FaEditBoxViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fa_edit_box_view is invalid. Received: " + tag);
      }
      // Code 148 is LAYOUT_FALOADINGBUTTONVIEW; only the exact tag below builds it, anything else
      // throws.
      case  148: {
        if ("layout/fa_loading_button_view_0".equals(tag)) {
          return new FaLoadingButtonViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fa_loading_button_view is invalid. Received: " + tag);
      }
      // Code 149 is LAYOUT_FALOGINTOOBAR; only the exact tag below builds it, anything else
      // throws.
      case  149: {
        if ("layout/fa_login_toobar_0".equals(tag)) {
          return new FaLoginToobarBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fa_login_toobar is invalid. Received: " + tag);
      }
      // Code 150 is LAYOUT_FASEARCHBAR, the last case in this block; only the exact tag below
      // builds it.
      case  150: {
        if ("layout/fa_search_bar_0".equals(tag)) {
          return new FaSearchBarBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fa_search_bar is invalid. Received: " + tag);
      }
    }
    // Reached only for a code with no case above. All of 101 to 150 have one, so a block-2 code
    // returns a binding or throws.
    return null;
  }

  /**
   * Resolves a layout id plus the tag found on a view into the matching generated binding
   * implementation. The part shown handles ids 151 to 200 in one private lookup, which returns null
   * for ids it does not own so that another branch can handle them.
   *
   * Maps layout ids 151 to 200 to their generated binding implementations,
   * checking the supplied tag for each one and returning null for any other id.
   */
  private final ViewDataBinding internalGetViewDataBinding3(DataBindingComponent component,
      View view, int internalId, Object tag) {
    // internalId is the internal code from the lookup; bucket 3 sends exactly 151 to 200 here.
    switch(internalId) {
          // Code 151 is LAYOUT_FORMCHECKLISTCELL; only the exact tag below builds it, anything
          // else throws.
          case  151: {
              if ("layout/form_checklist_cell_0".equals(tag)) {
                  return new FormChecklistCellBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for form_checklist_cell is invalid. Received: " + tag);
          }
          // Code 152 is LAYOUT_FORMCOMPLETEDLISTVIEWITEM; only the exact tag below builds it,
          // anything else throws.
          case  152: {
              if ("layout/form_completed_list_view_item_0".equals(tag)) {
                  return new FormCompletedListViewItemBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for form_completed_list_view_item is invalid. Received: " + tag);
          }
          // Code 153 is LAYOUT_FORMDATETIMECELL; only the exact tag below builds it, anything else
          // throws.
          case  153: {
              if ("layout/form_date_time_cell_0".equals(tag)) {
                  return new FormDateTimeCellBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for form_date_time_cell is invalid. Received: " + tag);
          }
          // Code 154 is LAYOUT_FORMDETAILACTIVITY; only the exact tag below builds it, anything
          // else throws.
          case  154: {
              if ("layout/form_detail_activity_0".equals(tag)) {
                  return new FormDetailActivityBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for form_detail_activity is invalid. Received: " + tag);
          }
          // Code 155 is LAYOUT_FORMDROPDOWNCELL; only the exact tag below builds it, anything else
          // throws.
          case  155: {
              if ("layout/form_dropdown_cell_0".equals(tag)) {
                  return new FormDropdownCellBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for form_dropdown_cell is invalid. Received: " + tag);
          }
          // Code 156 is LAYOUT_FORMEXTRAVIEWITEM; only the exact tag below builds it, anything
          // else throws.
          case  156: {
              if ("layout/form_extra_view_item_0".equals(tag)) {
                  return new FormExtraViewItemBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for form_extra_view_item is invalid. Received: " + tag);
          }
          // Code 157 is LAYOUT_FORMFILEUPLOADCELL; only the exact tag below builds it, anything
          // else throws.
          case  157: {
              if ("layout/form_file_upload_cell_0".equals(tag)) {
                  return new FormFileUploadCellBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for form_file_upload_cell is invalid. Received: " + tag);
          }
          // Code 158 is LAYOUT_FORMLISTVIEWITEM; only the exact tag below builds it, anything else
          // throws.
          case  158: {
              if ("layout/form_list_view_item_0".equals(tag)) {
                  return new FormListViewItemBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for form_list_view_item is invalid. Received: " + tag);
          }
          // Code 159 is LAYOUT_FORMOPTIONCELL; only the exact tag below builds it, anything else
          // throws.
          case  159: {
              if ("layout/form_option_cell_0".equals(tag)) {
                  return new FormOptionCellBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for form_option_cell is invalid. Received: " + tag);
          }
          // Code 160 is LAYOUT_FORMPUBLISHEDCHECKLISTCELL; only the exact tag below builds it,
          // anything else throws.
          case  160: {
              if ("layout/form_published_checklist_cell_0".equals(tag)) {
                  return new FormPublishedChecklistCellBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for form_published_checklist_cell is invalid. Received: " + tag);
          }
          // Code 161 is LAYOUT_FORMPUBLISHEDDETAILACTIVITY; only the exact tag below builds it,
          // anything else throws.
          case  161: {
              if ("layout/form_published_detail_activity_0".equals(tag)) {
                  return new FormPublishedDetailActivityBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for form_published_detail_activity is invalid. Received: " + tag);
          }
          // Code 162 is LAYOUT_FORMPUBLISHEDFILESCELL; only the exact tag below builds it,
          // anything else throws.
          case  162: {
              if ("layout/form_published_files_cell_0".equals(tag)) {
                  return new FormPublishedFilesCellBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for form_published_files_cell is invalid. Received: " + tag);
          }
          // Code 163 is LAYOUT_FORMPUBLISHEDGENERICCELL; only the exact tag below builds it,
          // anything else throws.
          case  163: {
              if ("layout/form_published_generic_cell_0".equals(tag)) {
                  return new FormPublishedGenericCellBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for form_published_generic_cell is invalid. Received: " + tag);
          }
          // Code 164 is LAYOUT_FORMYESNOCELL; only the exact tag below builds it, anything else
          // throws.
          case  164: {
              if ("layout/form_yes_no_cell_0".equals(tag)) {
                  return new FormYesNoCellBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for form_yes_no_cell is invalid. Received: " + tag);
          }
          // Code 165 is LAYOUT_FORMSCOMPLETEDLISTFRAGMENT; only the exact tag below builds it,
          // anything else throws.
          case  165: {
              if ("layout/forms_completed_list_fragment_0".equals(tag)) {
                  return new FormsCompletedListFragmentBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for forms_completed_list_fragment is invalid. Received: " + tag);
          }
          // Code 166 is LAYOUT_FORMSLISTFRAGMENT; only the exact tag below builds it, anything
          // else throws.
          case  166: {
              if ("layout/forms_list_fragment_0".equals(tag)) {
                  return new FormsListFragmentBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for forms_list_fragment is invalid. Received: " + tag);
          }
          // Code 167 is LAYOUT_FRAGMENTARCHIVEDCHATLIST; only the exact tag below builds it,
          // anything else throws.
          case  167: {
              if ("layout/fragment_archived_chat_list_0".equals(tag)) {
                  return new FragmentArchivedChatListBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for fragment_archived_chat_list is invalid. Received: " + tag);
          }
          // Code 168 is LAYOUT_FRAGMENTATTACHEMNTPREVIEW; only the exact tag below builds it,
          // anything else throws.
          case  168: {
              if ("layout/fragment_attachemnt_preview_0".equals(tag)) {
                  return new FragmentAttachemntPreviewBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for fragment_attachemnt_preview is invalid. Received: " + tag);
          }
          // Code 169 is LAYOUT_FRAGMENTBIRTHDAYLIST; only the exact tag below builds it, anything
          // else throws.
          case  169: {
              if ("layout/fragment_birthday_list_0".equals(tag)) {
                  return new FragmentBirthdayListBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for fragment_birthday_list is invalid. Received: " + tag);
          }
          // Code 170 is LAYOUT_FRAGMENTBIRTHDAYS; only the exact tag below builds it, anything
          // else throws.
          case  170: {
              if ("layout/fragment_birthdays_0".equals(tag)) {
                  return new FragmentBirthdaysBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for fragment_birthdays is invalid. Received: " + tag);
          }
          // Code 171 is LAYOUT_FRAGMENTCALENDAR; only the exact tag below builds it, anything else
          // throws.
          case  171: {
              if ("layout/fragment_calendar_0".equals(tag)) {
                  return new FragmentCalendarBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for fragment_calendar is invalid. Received: " + tag);
          }
          // Code 172 is LAYOUT_FRAGMENTCALENDARPAGE; only the exact tag below builds it, anything
          // else throws.
          case  172: {
              if ("layout/fragment_calendar_page_0".equals(tag)) {
                  return new FragmentCalendarPageBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for fragment_calendar_page is invalid. Received: " + tag);
          }
          // Code 173 is LAYOUT_FRAGMENTCALENDER, a different layout from code 171; each has its
          // own tag string.
          case  173: {
              if ("layout/fragment_calender_0".equals(tag)) {
                  return new FragmentCalenderBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for fragment_calender is invalid. Received: " + tag);
          }
          // Code 174 is LAYOUT_FRAGMENTCAMERAPAGE; only the exact tag below builds it, anything
          // else throws.
          case  174: {
              if ("layout/fragment_camera_page_0".equals(tag)) {
                  return new FragmentCameraPageBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for fragment_camera_page is invalid. Received: " + tag);
          }
          // Code 175 is LAYOUT_FRAGMENTCHANGEFIELD; only the exact tag below builds it, anything
          // else throws.
          case  175: {
              if ("layout/fragment_change_field_0".equals(tag)) {
                  return new FragmentChangeFieldBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for fragment_change_field is invalid. Received: " + tag);
          }
          // Code 176 is LAYOUT_FRAGMENTCHANGEMYBIO; only the exact tag below builds it, anything
          // else throws.
          case  176: {
              if ("layout/fragment_change_my_bio_0".equals(tag)) {
                  return new FragmentChangeMyBioBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for fragment_change_my_bio is invalid. Received: " + tag);
          }
          // Code 177 is LAYOUT_FRAGMENTCHANGEMYNAME; only the exact tag below builds it, anything
          // else throws.
          case  177: {
              if ("layout/fragment_change_my_name_0".equals(tag)) {
                  return new FragmentChangeMyNameBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for fragment_change_my_name is invalid. Received: " + tag);
          }
          // Code 178 is LAYOUT_FRAGMENTCHANGEMYPASSWORD; only the exact tag below builds it,
          // anything else throws.
          case  178: {
              if ("layout/fragment_change_my_password_0".equals(tag)) {
                  return new FragmentChangeMyPasswordBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for fragment_change_my_password is invalid. Received: " + tag);
          }
          // Code 179 is LAYOUT_FRAGMENTCHAT; only the exact tag below builds it, anything else
          // throws.
          case  179: {
              if ("layout/fragment_chat_0".equals(tag)) {
                  return new FragmentChatBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for fragment_chat is invalid. Received: " + tag);
          }
          // Code 180 is LAYOUT_FRAGMENTCHATLIST; only the exact tag below builds it, anything else
          // throws.
          case  180: {
              if ("layout/fragment_chat_list_0".equals(tag)) {
                  return new FragmentChatListBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for fragment_chat_list is invalid. Received: " + tag);
          }
          // Code 181 is LAYOUT_FRAGMENTCOLLEAGUESLIST; only the exact tag below builds it,
          // anything else throws.
          case  181: {
              if ("layout/fragment_colleagues_list_0".equals(tag)) {
                  return new FragmentColleaguesListBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for fragment_colleagues_list is invalid. Received: " + tag);
          }
          // Code 182 is LAYOUT_FRAGMENTDIALCODECHOOSER; only the exact tag below builds it,
          // anything else throws.
          case  182: {
              if ("layout/fragment_dial_code_chooser_0".equals(tag)) {
                  return new FragmentDialCodeChooserBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for fragment_dial_code_chooser is invalid. Received: " + tag);
          }
          // Code 183 is LAYOUT_FRAGMENTEXCHANGEDETAILS; only the exact tag below builds it,
          // anything else throws.
          case  183: {
              if ("layout/fragment_exchange_details_0".equals(tag)) {
                  return new FragmentExchangeDetailsBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for fragment_exchange_details is invalid. Received: " + tag);
          }
          // Code 184 is LAYOUT_FRAGMENTEXCHANGEUSERRESPONSES; only the exact tag below builds it,
          // anything else throws.
          case  184: {
              if ("layout/fragment_exchange_user_responses_0".equals(tag)) {
                  return new FragmentExchangeUserResponsesBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for fragment_exchange_user_responses is invalid. Received: " + tag);
          }
          // Code 185 is LAYOUT_FRAGMENTGROUPCHAT; only the exact tag below builds it, anything
          // else throws.
          case  185: {
              if ("layout/fragment_groupchat_0".equals(tag)) {
                  return new FragmentGroupchatBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for fragment_groupchat is invalid. Received: " + tag);
          }
          // Code 186 is LAYOUT_FRAGMENTINTROPAGE; only the exact tag below builds it, anything
          // else throws.
          case  186: {
              if ("layout/fragment_intro_page_0".equals(tag)) {
                  return new FragmentIntroPageBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for fragment_intro_page is invalid. Received: " + tag);
          }
          // Code 187 is LAYOUT_FRAGMENTMOREPAGE; only the exact tag below builds it, anything else
          // throws.
          case  187: {
              if ("layout/fragment_more_page_0".equals(tag)) {
                  return new FragmentMorePageBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for fragment_more_page is invalid. Received: " + tag);
          }
          // Code 188 is LAYOUT_FRAGMENTMYPERSONALDATACHANGE; only the exact tag below builds it,
          // anything else throws.
          case  188: {
              if ("layout/fragment_my_personal_data_change_0".equals(tag)) {
                  return new FragmentMyPersonalDataChangeBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for fragment_my_personal_data_change is invalid. Received: " + tag);
          }
          // Code 189 is LAYOUT_FRAGMENTNEWCHAT; only the exact tag below builds it, anything else
          // throws.
          case  189: {
              if ("layout/fragment_new_chat_0".equals(tag)) {
                  return new FragmentNewChatBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for fragment_new_chat is invalid. Received: " + tag);
          }
          // Code 190 is LAYOUT_FRAGMENTNOTIFICATIONSSETTINGS; only the exact tag below builds it,
          // anything else throws.
          case  190: {
              if ("layout/fragment_notifications_settings_0".equals(tag)) {
                  return new FragmentNotificationsSettingsBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for fragment_notifications_settings is invalid. Received: " + tag);
          }
          // Code 191 is LAYOUT_FRAGMENTONBOARDINGV2OVERVIEW; only the exact tag below builds it,
          // anything else throws.
          case  191: {
              if ("layout/fragment_onboardingv2_overview_0".equals(tag)) {
                  return new FragmentOnboardingv2OverviewBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for fragment_onboardingv2_overview is invalid. Received: " + tag);
          }
          // Code 192 is LAYOUT_FRAGMENTPASSWORDPAGE; only the exact tag below builds it, anything
          // else throws.
          case  192: {
              if ("layout/fragment_password_page_0".equals(tag)) {
                  return new FragmentPasswordPageBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for fragment_password_page is invalid. Received: " + tag);
          }
          // Code 193 is LAYOUT_FRAGMENTPRIVACYPAGE; only the exact tag below builds it, anything
          // else throws.
          case  193: {
              if ("layout/fragment_privacy_page_0".equals(tag)) {
                  return new FragmentPrivacyPageBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for fragment_privacy_page is invalid. Received: " + tag);
          }
          // Code 194 is LAYOUT_FRAGMENTPROFILE; only the exact tag below builds it, anything else
          // throws.
          case  194: {
              if ("layout/fragment_profile_0".equals(tag)) {
                  return new FragmentProfileBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for fragment_profile is invalid. Received: " + tag);
          }
          // Code 195 is LAYOUT_FRAGMENTRECYCLERVIEW; only the exact tag below builds it, anything
          // else throws.
          case  195: {
              if ("layout/fragment_recyclerview_0".equals(tag)) {
                  return new FragmentRecyclerviewBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for fragment_recyclerview is invalid. Received: " + tag);
          }
          // Code 196 is LAYOUT_FRAGMENTRIGHTDRAWER; only the exact tag below builds it, anything
          // else throws.
          case  196: {
              if ("layout/fragment_right_drawer_0".equals(tag)) {
                  return new FragmentRightDrawerBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for fragment_right_drawer is invalid. Received: " + tag);
          }
          // Code 197 is LAYOUT_FRAGMENTSCHEDULELIST; only the exact tag below builds it, anything
          // else throws.
          case  197: {
              if ("layout/fragment_schedule_list_0".equals(tag)) {
                  return new FragmentScheduleListBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for fragment_schedule_list is invalid. Received: " + tag);
          }
          // Code 198 is LAYOUT_FRAGMENTSCHEDULEDMESSAGES; only the exact tag below builds it,
          // anything else throws.
          case  198: {
              if ("layout/fragment_scheduled_messages_0".equals(tag)) {
                  return new FragmentScheduledMessagesBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for fragment_scheduled_messages is invalid. Received: " + tag);
          }
          // Code 199 is LAYOUT_FRAGMENTSEENLIST; only the exact tag below builds it, anything else
          // throws.
          case  199: {
              if ("layout/fragment_seen_list_0".equals(tag)) {
                  return new FragmentSeenListBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for fragment_seen_list is invalid. Received: " + tag);
          }
          // Code 200 is LAYOUT_FRAGMENTSEENBYUSERLIST, the last case in this block; only the exact
          // tag below builds it.
          case  200: {
              if ("layout/fragment_seenbyuser_list_0".equals(tag)) {
                  return new FragmentSeenbyuserListBindingImpl(component, view);
              }
              throw new IllegalArgumentException("The tag for fragment_seenbyuser_list is invalid. Received: " + tag);
          }
    }
    // Reached only for a code with no case above. All of 151 to 200 have one, so a block-3 code
    // returns a binding or throws.
    return null;
  }

  // Maps a range of layout IDs to their generated binding classes, checking each incoming tag first.
  private final ViewDataBinding internalGetViewDataBinding4(DataBindingComponent component,
      View view, int internalId, Object tag) {
    // Bucket 4 delivers codes 201 to 250 here, each with its own case below.
    switch(internalId) {
      // Code 201 is LAYOUT_FRAGMENTSETTINGS; only the exact tag below builds it, anything else
      // throws.
      case 201: {
        if ("layout/fragment_settings_0".equals(tag)) {
          return new FragmentSettingsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_settings is invalid. Received: " + tag);
      }
      // Code 202 is LAYOUT_FRAGMENTSETTINGSPRIMARY; only the exact tag below builds it, anything
      // else throws.
      case 202: {
        if ("layout/fragment_settings_primary_0".equals(tag)) {
          return new FragmentSettingsPrimaryBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_settings_primary is invalid. Received: " + tag);
      }
      // Code 203 is LAYOUT_FRAGMENTSETTINGSPRIVACY; only the exact tag below builds it, anything
      // else throws.
      case 203: {
        if ("layout/fragment_settings_privacy_0".equals(tag)) {
          return new FragmentSettingsPrivacyBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_settings_privacy is invalid. Received: " + tag);
      }
      // Code 204 is LAYOUT_FRAGMENTSHIFT; only the exact tag below builds it, anything else
      // throws.
      case 204: {
        if ("layout/fragment_shift_0".equals(tag)) {
          return new FragmentShiftBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_shift is invalid. Received: " + tag);
      }
      // Code 205 is LAYOUT_FRAGMENTSHIFTDETAILS; only the exact tag below builds it, anything else
      // throws.
      case 205: {
        if ("layout/fragment_shift_details_0".equals(tag)) {
          return new FragmentShiftDetailsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_shift_details is invalid. Received: " + tag);
      }
      // Code 206 is LAYOUT_FRAGMENTSURVEYPAGE; only the exact tag below builds it, anything else
      // throws.
      case 206: {
        if ("layout/fragment_survey_page_0".equals(tag)) {
          return new FragmentSurveyPageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_survey_page is invalid. Received: " + tag);
      }
      // Code 207 is LAYOUT_FRAGMENTTIMELINEBIRTHDAY; only the exact tag below builds it, anything
      // else throws.
      case 207: {
        if ("layout/fragment_timeline_birthday_0".equals(tag)) {
          return new FragmentTimelineBirthdayBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_timeline_birthday is invalid. Received: " + tag);
      }
      // Code 208 is LAYOUT_FRAGMENTTIMELINELISTV2; only the exact tag below builds it, anything
      // else throws.
      case 208: {
        if ("layout/fragment_timeline_listv2_0".equals(tag)) {
          return new FragmentTimelineListv2BindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_timeline_listv2 is invalid. Received: " + tag);
      }
      // Code 209 is LAYOUT_FRAGMENTTIMELINESEARCH; only the exact tag below builds it, anything
      // else throws.
      case 209: {
        if ("layout/fragment_timeline_search_0".equals(tag)) {
          return new FragmentTimelineSearchBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_timeline_search is invalid. Received: " + tag);
      }
      // Code 210 is LAYOUT_FRAGMENTVIEWER; only the exact tag below builds it, anything else
      // throws.
      case 210: {
        if ("layout/fragment_viewer_0".equals(tag)) {
          return new FragmentViewerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_viewer is invalid. Received: " + tag);
      }
      // Code 211 is LAYOUT_FUNCTIONCELL; only the exact tag below builds it, anything else throws.
      case 211: {
        if ("layout/function_cell_0".equals(tag)) {
          return new FunctionCellBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for function_cell is invalid. Received: " + tag);
      }
      // Code 212 is LAYOUT_GENERICCHANGEGROUPCELL; only the exact tag below builds it, anything
      // else throws.
      case 212: {
        if ("layout/generic_change_group_cell_0".equals(tag)) {
          return new GenericChangeGroupCellBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for generic_change_group_cell is invalid. Received: " + tag);
      }
      // Code 213 is LAYOUT_GRIDIMAGEVIEWITEM; only the exact tag below builds it, anything else
      // throws.
      case 213: {
        if ("layout/grid_image_view_item_0".equals(tag)) {
          return new GridImageViewItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for grid_image_view_item is invalid. Received: " + tag);
      }
      // Code 214 is LAYOUT_GROUPCHATINFOACTIVITY; only the exact tag below builds it, anything
      // else throws.
      case 214: {
        if ("layout/group_chat_info_activity_0".equals(tag)) {
          return new GroupChatInfoActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for group_chat_info_activity is invalid. Received: " + tag);
      }
      // Code 215 is LAYOUT_GROUPCHATSETTINGSCELL; only the exact tag below builds it, anything
      // else throws.
      case 215: {
        if ("layout/group_chat_settings_cell_0".equals(tag)) {
          return new GroupChatSettingsCellBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for group_chat_settings_cell is invalid. Received: " + tag);
      }
      // Code 216 is LAYOUT_GROUPCHATUSERSSECTIONCELL; only the exact tag below builds it, anything
      // else throws.
      case 216: {
        if ("layout/group_chat_users_section_cell_0".equals(tag)) {
          return new GroupChatUsersSectionCellBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for group_chat_users_section_cell is invalid. Received: " + tag);
      }
      // Code 217 is LAYOUT_GROUPHEADERCELL; only the exact tag below builds it, anything else
      // throws.
      case 217: {
        if ("layout/group_header_cell_0".equals(tag)) {
          return new GroupHeaderCellBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for group_header_cell is invalid. Received: " + tag);
      }
      // Code 218 is LAYOUT_GUESTLISTFRAGMENT; only the exact tag below builds it, anything else
      // throws.
      case 218: {
        if ("layout/guest_list_fragment_0".equals(tag)) {
          return new GuestListFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for guest_list_fragment is invalid. Received: " + tag);
      }
      // Code 219 is LAYOUT_GUESTLISTPAGEFRAGMENT; only the exact tag below builds it, anything
      // else throws.
      case 219: {
        if ("layout/guest_list_page_fragment_0".equals(tag)) {
          return new GuestListPageFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for guest_list_page_fragment is invalid. Received: " + tag);
      }
      // Code 220 is LAYOUT_HORIZONTALPROFILEPICTURESVIEW; only the exact tag below builds it,
      // anything else throws.
      case 220: {
        if ("layout/horizontal_profile_pictures_view_0".equals(tag)) {
          return new HorizontalProfilePicturesViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for horizontal_profile_pictures_view is invalid. Received: " + tag);
      }
      // Code 221 is LAYOUT_ITEMACADEMYMODULE; only the exact tag below builds it, anything else
      // throws.
      case 221: {
        if ("layout/item_academy_module_0".equals(tag)) {
          return new ItemAcademyModuleBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_academy_module is invalid. Received: " + tag);
      }
      // Code 222 is LAYOUT_ITEMADDREMOVEUSERINGROUPCHAT; only the exact tag below builds it,
      // anything else throws.
      case 222: {
        if ("layout/item_add_remove_user_in_groupchat_0".equals(tag)) {
          return new ItemAddRemoveUserInGroupchatBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_add_remove_user_in_groupchat is invalid. Received: " + tag);
      }
      // Code 223 is LAYOUT_ITEMADMINADDEDINGROUPCHAT; only the exact tag below builds it, anything
      // else throws.
      case 223: {
        if ("layout/item_admin_added_in_groupchat_0".equals(tag)) {
          return new ItemAdminAddedInGroupchatBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_admin_added_in_groupchat is invalid. Received: " + tag);
      }
      // Code 224 is LAYOUT_ITEMADMINREMOVEDINGROUPCHAT; only the exact tag below builds it,
      // anything else throws.
      case 224: {
        if ("layout/item_admin_removed_in_groupchat_0".equals(tag)) {
          return new ItemAdminRemovedInGroupchatBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_admin_removed_in_groupchat is invalid. Received: " + tag);
      }
      // Code 225 is LAYOUT_ITEMATTACHMENT; only the exact tag below builds it, anything else
      // throws.
      case 225: {
        if ("layout/item_attachment_0".equals(tag)) {
          return new ItemAttachmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_attachment is invalid. Received: " + tag);
      }
      // Code 226 is LAYOUT_ITEMBANNERUPDATE; only the exact tag below builds it, anything else
      // throws.
      case 226: {
        if ("layout/item_banner_update_0".equals(tag)) {
          return new ItemBannerUpdateBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_banner_update is invalid. Received: " + tag);
      }
      // Code 227 is LAYOUT_ITEMBIRTHDAYCALENDARLISTHEADER; only the exact tag below builds it,
      // anything else throws.
      case 227: {
        if ("layout/item_birthday_calendarlist_header_0".equals(tag)) {
          return new ItemBirthdayCalendarlistHeaderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_birthday_calendarlist_header is invalid. Received: " + tag);
      }
      // Code 228 is LAYOUT_ITEMBIRTHDAYCOMMENT; only the exact tag below builds it, anything else
      // throws.
      case 228: {
        if ("layout/item_birthday_comment_0".equals(tag)) {
          return new ItemBirthdayCommentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_birthday_comment is invalid. Received: " + tag);
      }
      // Code 229 is LAYOUT_ITEMBIRTHDAYMESSAGECARD; only the exact tag below builds it, anything
      // else throws.
      case 229: {
        if ("layout/item_birthday_message_card_0".equals(tag)) {
          return new ItemBirthdayMessageCardBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_birthday_message_card is invalid. Received: " + tag);
      }
      // Code 230 is LAYOUT_ITEMBIRTHDAYSCREENCOLLEAGUESHAVINGTHEIRBIRTHDAY; only the exact tag
      // below builds it, anything else throws.
      case 230: {
        if ("layout/item_birthday_screen_colleagues_having_their_birthday_0".equals(tag)) {
          return new ItemBirthdayScreenColleaguesHavingTheirBirthdayBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_birthday_screen_colleagues_having_their_birthday is invalid. Received: " + tag);
      }
      // Code 231 is LAYOUT_ITEMCHANNEL; only the exact tag below builds it, anything else throws.
      case 231: {
        if ("layout/item_channel_0".equals(tag)) {
          return new ItemChannelBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_channel is invalid. Received: " + tag);
      }
      // Code 232 is LAYOUT_ITEMCHANNELHEADER; only the exact tag below builds it, anything else
      // throws.
      case 232: {
        if ("layout/item_channel_header_0".equals(tag)) {
          return new ItemChannelHeaderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_channel_header is invalid. Received: " + tag);
      }
      // Code 233 is LAYOUT_ITEMCHAT; only the exact tag below builds it, anything else throws.
      case 233: {
        if ("layout/item_chat_0".equals(tag)) {
          return new ItemChatBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_chat is invalid. Received: " + tag);
      }
      // Code 234 is LAYOUT_ITEMCHATATTACHMENTRECEIVED; only the exact tag below builds it,
      // anything else throws.
      case 234: {
        if ("layout/item_chat_attachment_received_0".equals(tag)) {
          return new ItemChatAttachmentReceivedBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_chat_attachment_received is invalid. Received: " + tag);
      }
      // Code 235 is LAYOUT_ITEMCHATATTACHMENTSENT; only the exact tag below builds it, anything
      // else throws.
      case 235: {
        if ("layout/item_chat_attachment_sent_0".equals(tag)) {
          return new ItemChatAttachmentSentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_chat_attachment_sent is invalid. Received: " + tag);
      }
      // Code 236 is LAYOUT_ITEMCHATDATEGROUPVIEW; only the exact tag below builds it, anything
      // else throws.
      case 236: {
        if ("layout/item_chat_dategroup_view_0".equals(tag)) {
          return new ItemChatDategroupViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_chat_dategroup_view is invalid. Received: " + tag);
      }
      // Code 237 is LAYOUT_ITEMCHATDOCUMENTRECEIVED; only the exact tag below builds it, anything
      // else throws.
      case 237: {
        if ("layout/item_chat_document_received_0".equals(tag)) {
          return new ItemChatDocumentReceivedBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_chat_document_received is invalid. Received: " + tag);
      }
      // Code 238 is LAYOUT_ITEMCHATDOCUMENTSENT; only the exact tag below builds it, anything else
      // throws.
      case 238: {
        if ("layout/item_chat_document_sent_0".equals(tag)) {
          return new ItemChatDocumentSentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_chat_document_sent is invalid. Received: " + tag);
      }
      // Code 239 is LAYOUT_ITEMCOLLEAGUE; only the exact tag below builds it, anything else
      // throws.
      case 239: {
        if ("layout/item_colleague_0".equals(tag)) {
          return new ItemColleagueBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_colleague is invalid. Received: " + tag);
      }
      // Code 240 is LAYOUT_ITEMCOLLEAGUEGRID; only the exact tag below builds it, anything else
      // throws.
      case 240: {
        if ("layout/item_colleague_grid_0".equals(tag)) {
          return new ItemColleagueGridBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_colleague_grid is invalid. Received: " + tag);
      }
      // Code 241 is LAYOUT_ITEMEVENTROWCONTENTLAYOUT; only the exact tag below builds it, anything
      // else throws.
      case 241: {
        if ("layout/item_event_row_content_layout_0".equals(tag)) {
          return new ItemEventRowContentLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_event_row_content_layout is invalid. Received: " + tag);
      }
      // Code 242 is LAYOUT_ITEMFILEATTACHMENT; only the exact tag below builds it, anything else
      // throws.
      case 242: {
        if ("layout/item_file_attachment_0".equals(tag)) {
          return new ItemFileAttachmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_file_attachment is invalid. Received: " + tag);
      }
      // Code 243 is LAYOUT_ITEMFILEATTACHMENTVIDEO; only the exact tag below builds it, anything
      // else throws.
      case 243: {
        if ("layout/item_file_attachment_video_0".equals(tag)) {
          return new ItemFileAttachmentVideoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_file_attachment_video is invalid. Received: " + tag);
      }
      // Code 244 is LAYOUT_ITEMGALLERYPICKER; only the exact tag below builds it, anything else
      // throws.
      case 244: {
        if ("layout/item_gallery_picker_0".equals(tag)) {
          return new ItemGalleryPickerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_gallery_picker is invalid. Received: " + tag);
      }
      // Code 245 is LAYOUT_ITEMGALLERYPICKERCAMERA; only the exact tag below builds it, anything
      // else throws.
      case 245: {
        if ("layout/item_gallery_picker_camera_0".equals(tag)) {
          return new ItemGalleryPickerCameraBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_gallery_picker_camera is invalid. Received: " + tag);
      }
      // Code 246 is LAYOUT_ITEMMESSAGERECEIVED; only the exact tag below builds it, anything else
      // throws.
      case 246: {
        if ("layout/item_message_received_0".equals(tag)) {
          return new ItemMessageReceivedBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_message_received is invalid. Received: " + tag);
      }
      // Code 247 is LAYOUT_ITEMMESSAGESENT; only the exact tag below builds it, anything else
      // throws.
      case 247: {
        if ("layout/item_message_sent_0".equals(tag)) {
          return new ItemMessageSentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_message_sent is invalid. Received: " + tag);
      }
      // Code 248 is LAYOUT_ITEMNEWGROUPSCHATCREATED; only the exact tag below builds it, anything
      // else throws.
      case 248: {
        if ("layout/item_new_groupschat_created_0".equals(tag)) {
          return new ItemNewGroupschatCreatedBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_new_groupschat_created is invalid. Received: " + tag);
      }
      // Code 249 is LAYOUT_ITEMNEWCHATNETWORKHEADER; only the exact tag below builds it, anything
      // else throws.
      case 249: {
        if ("layout/item_newchat_network_header_0".equals(tag)) {
          return new ItemNewchatNetworkHeaderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_newchat_network_header is invalid. Received: " + tag);
      }
      // Code 250 is LAYOUT_ITEMONBOARDINGBIRTHDAY, the last case in this block; only the exact tag
      // below builds it.
      case 250: {
        if ("layout/item_onboarding_birthday_0".equals(tag)) {
          return new ItemOnboardingBirthdayBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_onboarding_birthday is invalid. Received: " + tag);
      }
    }
    // Reached only for a code with no case above. All of 201 to 250 have one, so a block-4 code
    // returns a binding or throws.
    return null;
  }

    /**
     * Maps a layout id and tag to the matching generated binding class, for ids 251 through 300.
     */
    private final ViewDataBinding internalGetViewDataBinding5(DataBindingComponent component,
            View view, int internalId, Object tag) {
        // The cases here have no braces. Each one ends in a return or a throw, so control never
        // falls into the next label.
        switch (internalId) {
        // Code 251 is LAYOUT_ITEMONBOARDINGINTEGRATION; only the exact tag below builds it,
        // anything else throws.
        case  251:
            if ("layout/item_onboarding_integration_0".equals(tag)) {
                return new ItemOnboardingIntegrationBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_onboarding_integration is invalid. Received: " + tag);
        // Code 252 is LAYOUT_ITEMONBOARDINGPHONENUMBER; only the exact tag below builds it,
        // anything else throws.
        case  252:
            if ("layout/item_onboarding_phonenumber_0".equals(tag)) {
                return new ItemOnboardingPhonenumberBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_onboarding_phonenumber is invalid. Received: " + tag);
        // Code 253 is LAYOUT_ITEMONBOARDINGPROFILEPICTURE; only the exact tag below builds it,
        // anything else throws.
        case  253:
            if ("layout/item_onboarding_profile_picture_0".equals(tag)) {
                return new ItemOnboardingProfilePictureBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_onboarding_profile_picture is invalid. Received: " + tag);
        // Code 254 is LAYOUT_ITEMONBOARDINGWELCOME; only the exact tag below builds it, anything
        // else throws.
        case  254:
            if ("layout/item_onboarding_welcome_0".equals(tag)) {
                return new ItemOnboardingWelcomeBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_onboarding_welcome is invalid. Received: " + tag);
        // Code 255 is LAYOUT_ITEMONBOARDINGV2SCORECARD; only the exact tag below builds it,
        // anything else throws.
        case  255:
            if ("layout/item_onboardingv2_scorecard_0".equals(tag)) {
                return new ItemOnboardingv2ScorecardBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_onboardingv2_scorecard is invalid. Received: " + tag);
        // Code 256 is LAYOUT_ITEMONBOARDINGV2TRAININGSTARTTIMELINECARD; only the exact tag below
        // builds it, anything else throws.
        case  256:
            if ("layout/item_onboardingv2_training_start_timelinecard_0".equals(tag)) {
                return new ItemOnboardingv2TrainingStartTimelinecardBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_onboardingv2_training_start_timelinecard is invalid. Received: " + tag);
        // Code 257 is LAYOUT_ITEMPOLL; only the exact tag below builds it, anything else throws.
        case  257:
            if ("layout/item_poll_0".equals(tag)) {
                return new ItemPollBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_poll is invalid. Received: " + tag);
        // Code 258 is LAYOUT_ITEMPROCESS; only the exact tag below builds it, anything else
        // throws.
        case  258:
            if ("layout/item_process_0".equals(tag)) {
                return new ItemProcessBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_process is invalid. Received: " + tag);
        // Code 259 is LAYOUT_ITEMRIGHTDRAWER; only the exact tag below builds it, anything else
        // throws.
        case  259:
            if ("layout/item_right_drawer_0".equals(tag)) {
                return new ItemRightDrawerBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_right_drawer is invalid. Received: " + tag);
        // Code 260 is LAYOUT_ITEMSCHEDULE; only the exact tag below builds it, anything else
        // throws.
        case  260:
            if ("layout/item_schedule_0".equals(tag)) {
                return new ItemScheduleBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_schedule is invalid. Received: " + tag);
        // Code 261 is LAYOUT_ITEMSHIFT; only the exact tag below builds it, anything else throws.
        case  261:
            if ("layout/item_shift_0".equals(tag)) {
                return new ItemShiftBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_shift is invalid. Received: " + tag);
        // Code 262 is LAYOUT_ITEMSHOWMOREUSERS; only the exact tag below builds it, anything else
        // throws.
        case  262:
            if ("layout/item_show_more_users_0".equals(tag)) {
                return new ItemShowMoreUsersBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_show_more_users is invalid. Received: " + tag);
        // Code 263 is LAYOUT_ITEMSORTINGHEADERCELL; only the exact tag below builds it, anything
        // else throws.
        case  263:
            if ("layout/item_sorting_header_cell_0".equals(tag)) {
                return new ItemSortingHeaderCellBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_sorting_header_cell is invalid. Received: " + tag);
        // Code 264 is LAYOUT_ITEMTEAM; only the exact tag below builds it, anything else throws.
        case  264:
            if ("layout/item_team_0".equals(tag)) {
                return new ItemTeamBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_team is invalid. Received: " + tag);
        // Code 265 is LAYOUT_ITEMTIMELINEATTACHMENT; only the exact tag below builds it, anything
        // else throws.
        case  265:
            if ("layout/item_timeline_attachment_0".equals(tag)) {
                return new ItemTimelineAttachmentBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_timeline_attachment is invalid. Received: " + tag);
        // Code 266 is LAYOUT_ITEMTIMELINEBIRTHDAY; only the exact tag below builds it, anything
        // else throws.
        case  266:
            if ("layout/item_timeline_birthday_0".equals(tag)) {
                return new ItemTimelineBirthdayBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_timeline_birthday is invalid. Received: " + tag);
        // Code 267 is LAYOUT_ITEMTIMELINEBIRTHDAYPRIVACYCARD; only the exact tag below builds it,
        // anything else throws.
        case  267:
            if ("layout/item_timeline_birthday_privacy_card_0".equals(tag)) {
                return new ItemTimelineBirthdayPrivacyCardBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_timeline_birthday_privacy_card is invalid. Received: " + tag);
        // Code 268 is LAYOUT_ITEMTIMELINECOMMENT; only the exact tag below builds it, anything
        // else throws.
        case  268:
            if ("layout/item_timeline_comment_0".equals(tag)) {
                return new ItemTimelineCommentBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_timeline_comment is invalid. Received: " + tag);
        // Code 269 is LAYOUT_ITEMTIMELINEEMPTYITEM; only the exact tag below builds it, anything
        // else throws.
        case  269:
            if ("layout/item_timeline_empty_item_0".equals(tag)) {
                return new ItemTimelineEmptyItemBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_timeline_empty_item is invalid. Received: " + tag);
        // Code 270 is LAYOUT_ITEMTIMELINEEXCHANGE; only the exact tag below builds it, anything
        // else throws.
        case  270:
            if ("layout/item_timeline_exchange_0".equals(tag)) {
                return new ItemTimelineExchangeBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_timeline_exchange is invalid. Received: " + tag);
        // Code 271 is LAYOUT_ITEMTIMELINEFILEATTACHEMNT; only the exact tag below builds it,
        // anything else throws.
        case  271:
            if ("layout/item_timeline_file_attachemnt_0".equals(tag)) {
                return new ItemTimelineFileAttachemntBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_timeline_file_attachemnt is invalid. Received: " + tag);
        // Code 272 is LAYOUT_ITEMTIMELINEIMPORTANTHEADER; only the exact tag below builds it,
        // anything else throws.
        case  272:
            if ("layout/item_timeline_important_header_0".equals(tag)) {
                return new ItemTimelineImportantHeaderBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_timeline_important_header is invalid. Received: " + tag);
        // Code 273 is LAYOUT_ITEMTIMELINELINKPREVIEW; only the exact tag below builds it, anything
        // else throws.
        case  273:
            if ("layout/item_timeline_link_preview_0".equals(tag)) {
                return new ItemTimelineLinkPreviewBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_timeline_link_preview is invalid. Received: " + tag);
        // Code 274 is LAYOUT_ITEMTIMELINEMESSAGE; only the exact tag below builds it, anything
        // else throws.
        case  274:
            if ("layout/item_timeline_message_0".equals(tag)) {
                return new ItemTimelineMessageBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_timeline_message is invalid. Received: " + tag);
        // Code 275 is LAYOUT_ITEMTIMELINENETWORKBIRTHDAY; only the exact tag below builds it,
        // anything else throws.
        case  275:
            if ("layout/item_timeline_network_birthday_0".equals(tag)) {
                return new ItemTimelineNetworkBirthdayBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_timeline_network_birthday is invalid. Received: " + tag);
        // Code 276 is LAYOUT_ITEMTIMELINENEWMEMBERCARD; only the exact tag below builds it,
        // anything else throws.
        case  276:
            if ("layout/item_timeline_new_member_card_0".equals(tag)) {
                return new ItemTimelineNewMemberCardBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_timeline_new_member_card is invalid. Received: " + tag);
        // Code 277 is LAYOUT_ITEMTIMELINENEWMEMBERMESSAGE; only the exact tag below builds it,
        // anything else throws.
        case  277:
            if ("layout/item_timeline_new_member_message_0".equals(tag)) {
                return new ItemTimelineNewMemberMessageBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_timeline_new_member_message is invalid. Received: " + tag);
        // Code 278 is LAYOUT_ITEMTIMELINEPLACEHOLDERCARD; only the exact tag below builds it,
        // anything else throws.
        case  278:
            if ("layout/item_timeline_placeholder_card_0".equals(tag)) {
                return new ItemTimelinePlaceholderCardBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_timeline_placeholder_card is invalid. Received: " + tag);
        // Code 279 is LAYOUT_ITEMTIMELINESCHEDULEMESSAGE, a different layout from code 280; the
        // tags differ by the plural.
        case  279:
            if ("layout/item_timeline_schedule_message_0".equals(tag)) {
                return new ItemTimelineScheduleMessageBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_timeline_schedule_message is invalid. Received: " + tag);
        // Code 280 is LAYOUT_ITEMTIMELINESCHEDULEDMESSAGES; only the exact tag below builds it,
        // anything else throws.
        case  280:
            if ("layout/item_timeline_scheduled_messages_0".equals(tag)) {
                return new ItemTimelineScheduledMessagesBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_timeline_scheduled_messages is invalid. Received: " + tag);
        // Code 281 is LAYOUT_ITEMTIMELINESHAREWITHCOLLEAGUES; only the exact tag below builds it,
        // anything else throws.
        case  281:
            if ("layout/item_timeline_share_with_colleagues_0".equals(tag)) {
                return new ItemTimelineShareWithColleaguesBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_timeline_share_with_colleagues is invalid. Received: " + tag);
        // Code 282 is LAYOUT_ITEMTIMELINEUPLOADINGMESSAGECARD; only the exact tag below builds it,
        // anything else throws.
        case  282:
            if ("layout/item_timeline_uploading_message_card_0".equals(tag)) {
                return new ItemTimelineUploadingMessageCardBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_timeline_uploading_message_card is invalid. Received: " + tag);
        // Code 283 is LAYOUT_ITEMUSERCELL; only the exact tag below builds it, anything else
        // throws.
        case  283:
            if ("layout/item_user_cell_0".equals(tag)) {
                return new ItemUserCellBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_user_cell is invalid. Received: " + tag);
        // Code 284 is LAYOUT_LANGUAGEFRAGMENT; only the exact tag below builds it, anything else
        // throws.
        case  284:
            if ("layout/language_fragment_0".equals(tag)) {
                return new LanguageFragmentBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for language_fragment is invalid. Received: " + tag);
        // Code 285 is LAYOUT_LANGUAGEROW; only the exact tag below builds it, anything else
        // throws.
        case  285:
            if ("layout/language_row_0".equals(tag)) {
                return new LanguageRowBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for language_row is invalid. Received: " + tag);
        // Code 286 is LAYOUT_LANGUAGESETTINGSFRAGMENT; only the exact tag below builds it,
        // anything else throws.
        case  286:
            if ("layout/language_settings_fragment_0".equals(tag)) {
                return new LanguageSettingsFragmentBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for language_settings_fragment is invalid. Received: " + tag);
        // Code 287 is LAYOUT_LANGUAGESETTINGSROW; only the exact tag below builds it, anything
        // else throws.
        case  287:
            if ("layout/language_settings_row_0".equals(tag)) {
                return new LanguageSettingsRowBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for language_settings_row is invalid. Received: " + tag);
        // Code 288 is LAYOUT_LEAVEGROUPCHATCELL; only the exact tag below builds it, anything else
        // throws.
        case  288:
            if ("layout/leave_group_chat_cell_0".equals(tag)) {
                return new LeaveGroupChatCellBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for leave_group_chat_cell is invalid. Received: " + tag);
        // Code 289 is LAYOUT_LOADINGERRORVIEW; only the exact tag below builds it, anything else
        // throws.
        case  289:
            if ("layout/loading_error_view_0".equals(tag)) {
                return new LoadingErrorViewBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for loading_error_view is invalid. Received: " + tag);
        // Code 290 is LAYOUT_MENTIONVIEWLAYOUT; only the exact tag below builds it, anything else
        // throws.
        case  290:
            if ("layout/mention_view_layout_0".equals(tag)) {
                return new MentionViewLayoutBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for mention_view_layout is invalid. Received: " + tag);
        // Code 291 is LAYOUT_MENUUSERMENTION; only the exact tag below builds it, anything else
        // throws.
        case  291:
            if ("layout/menu_user_mention_0".equals(tag)) {
                return new MenuUserMentionBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for menu_user_mention is invalid. Received: " + tag);
        // Code 292 is LAYOUT_MESSAGEDETAILFRAGMENT; only the exact tag below builds it, anything
        // else throws.
        case  292:
            if ("layout/message_detail_fragment_0".equals(tag)) {
                return new MessageDetailFragmentBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for message_detail_fragment is invalid. Received: " + tag);
        // Code 293 is LAYOUT_MESSAGEINPUTBAR; only the exact tag below builds it, anything else
        // throws.
        case  293:
            if ("layout/message_input_bar_0".equals(tag)) {
                return new MessageInputBarBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for message_input_bar is invalid. Received: " + tag);
        // Code 294 is LAYOUT_MOREHEADERCELL; only the exact tag below builds it, anything else
        // throws.
        case  294:
            if ("layout/more_header_cell_0".equals(tag)) {
                return new MoreHeaderCellBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for more_header_cell is invalid. Received: " + tag);
        // Code 295 is LAYOUT_MOREITEMCELL; only the exact tag below builds it, anything else
        // throws.
        case  295:
            if ("layout/more_item_cell_0".equals(tag)) {
                return new MoreItemCellBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for more_item_cell is invalid. Received: " + tag);
        // Code 296 is LAYOUT_MOREITEMLOGOUTCELL; only the exact tag below builds it, anything else
        // throws.
        case  296:
            if ("layout/more_item_logout_cell_0".equals(tag)) {
                return new MoreItemLogoutCellBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for more_item_logout_cell is invalid. Received: " + tag);
        // Code 297 is LAYOUT_MOREITEMSTATUSCELL; only the exact tag below builds it, anything else
        // throws.
        case  297:
            if ("layout/more_item_status_cell_0".equals(tag)) {
                return new MoreItemStatusCellBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for more_item_status_cell is invalid. Received: " + tag);
        // Code 298 is LAYOUT_MORELISTLINK; only the exact tag below builds it, anything else
        // throws.
        case  298:
            if ("layout/more_list_link_0".equals(tag)) {
                return new MoreListLinkBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for more_list_link is invalid. Received: " + tag);
        // Code 299 is LAYOUT_MORENOTIFICATIONSCELL; only the exact tag below builds it, anything
        // else throws.
        case  299:
            if ("layout/more_notifications_cell_0".equals(tag)) {
                return new MoreNotificationsCellBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for more_notifications_cell is invalid. Received: " + tag);
        // Code 300 is LAYOUT_MORESHORTCUTITEMCELL, the last case in this block; only the exact tag
        // below builds it.
        case  300:
            if ("layout/more_shortcut_item_cell_0".equals(tag)) {
                return new MoreShortcutItemCellBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for more_shortcut_item_cell is invalid. Received: " + tag);
        }
        // Reached only for a code with no case above. All of 251 to 300 have one, so a block-5
        // code returns a binding or throws.
        return null;
    }

    /**
     * Handles codes 301 to 350. localizedLayoutId is the internal code from the lookup, and
     * bindingComponent is passed untouched into each constructor.
     */
    private final ViewDataBinding internalGetViewDataBinding6(DataBindingComponent bindingComponent, View view,
                                                              int localizedLayoutId, Object tag) {
        // Bucket 6 covers 301 to 350, one case per code.
        switch (localizedLayoutId) {
            // Code 301 is LAYOUT_MORESHORTCUTSGRIDCELL; only the exact tag below builds it,
            // anything else throws.
            case 301: {
                if ("layout/more_shortcuts_grid_cell_0".equals(tag)) {
                    return new MoreShortcutsGridCellBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for more_shortcuts_grid_cell is invalid. Received: " + tag);
            }
            // Code 302 is LAYOUT_MOREUSERPROFILECELL; only the exact tag below builds it, anything
            // else throws.
            case 302: {
                if ("layout/more_user_profile_cell_0".equals(tag)) {
                    return new MoreUserProfileCellBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for more_user_profile_cell is invalid. Received: " + tag);
            }
            // Code 303 is LAYOUT_NAMEINPUTCELL; only the exact tag below builds it, anything else
            // throws.
            case 303: {
                if ("layout/name_input_cell_0".equals(tag)) {
                    return new NameInputCellBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for name_input_cell is invalid. Received: " + tag);
            }
            // Code 304 is LAYOUT_NETWORKCELL; only the exact tag below builds it, anything else
            // throws.
            case 304: {
                if ("layout/network_cell_0".equals(tag)) {
                    return new NetworkCellBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for network_cell is invalid. Received: " + tag);
            }
            // Code 305 is LAYOUT_NEWUSERFORMACTIVITY; only the exact tag below builds it, anything
            // else throws.
            case 305: {
                if ("layout/new_user_form_activity_0".equals(tag)) {
                    return new NewUserFormActivityBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for new_user_form_activity is invalid. Received: " + tag);
            }
            // Code 306 is LAYOUT_NONEDITABLEFORMCELL; only the exact tag below builds it, anything
            // else throws.
            case 306: {
                if ("layout/non_editable_form_cell_0".equals(tag)) {
                    return new NonEditableFormCellBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for non_editable_form_cell is invalid. Received: " + tag);
            }
            // Code 307 is LAYOUT_NOTIFICATIONCELL; only the exact tag below builds it, anything
            // else throws.
            case 307: {
                if ("layout/notification_cell_0".equals(tag)) {
                    return new NotificationCellBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for notification_cell is invalid. Received: " + tag);
            }
            // Code 308 is LAYOUT_NOTIFICATIONCENTERACTIVITY; only the exact tag below builds it,
            // anything else throws.
            case 308: {
                if ("layout/notification_center_activity_0".equals(tag)) {
                    return new NotificationCenterActivityBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for notification_center_activity is invalid. Received: " + tag);
            }
            // Code 309 is LAYOUT_NOTIFICATIONHEARDER; only the exact tag below builds it, anything
            // else throws.
            case 309: {
                if ("layout/notification_hearder_0".equals(tag)) {
                    return new NotificationHearderBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for notification_hearder is invalid. Received: " + tag);
            }
            // Code 310 is LAYOUT_NOTIFICATIONSCHEDULEDAYCELL; only the exact tag below builds it,
            // anything else throws.
            case 310: {
                if ("layout/notification_schedule_day_cell_0".equals(tag)) {
                    return new NotificationScheduleDayCellBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for notification_schedule_day_cell is invalid. Received: " + tag);
            }
            // Code 311 is LAYOUT_NOTIFICATIONSCHEDULEDAYFRAGMENT; only the exact tag below builds
            // it, anything else throws.
            case 311: {
                if ("layout/notification_schedule_day_fragment_0".equals(tag)) {
                    return new NotificationScheduleDayFragmentBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for notification_schedule_day_fragment is invalid. Received: " + tag);
            }
            // Code 312 is LAYOUT_NOTIFICATIONSCHEDULEFRAGMENT; only the exact tag below builds it,
            // anything else throws.
            case 312: {
                if ("layout/notification_schedule_fragment_0".equals(tag)) {
                    return new NotificationScheduleFragmentBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for notification_schedule_fragment is invalid. Received: " + tag);
            }
            // Code 313 is LAYOUT_NOTIFICATIONSTAUTSVIEWITEM; only the exact tag below builds it,
            // anything else throws.
            case 313: {
                if ("layout/notification_stauts_view_item_0".equals(tag)) {
                    return new NotificationStautsViewItemBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for notification_stauts_view_item is invalid. Received: " + tag);
            }
            // Code 314 is LAYOUT_NOTIFICATIONSWITCHCELL; only the exact tag below builds it,
            // anything else throws.
            case 314: {
                if ("layout/notification_switch_cell_0".equals(tag)) {
                    return new NotificationSwitchCellBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for notification_switch_cell is invalid. Received: " + tag);
            }
            // Code 315 is LAYOUT_NOTIFICATIONTIMECELL; only the exact tag below builds it,
            // anything else throws.
            case 315: {
                if ("layout/notification_time_cell_0".equals(tag)) {
                    return new NotificationTimeCellBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for notification_time_cell is invalid. Received: " + tag);
            }
            // Code 316 is LAYOUT_NOTIFICATIONSTURNEDOFFVIEW; only the exact tag below builds it,
            // anything else throws.
            case 316: {
                if ("layout/notifications_turned_off_view_0".equals(tag)) {
                    return new NotificationsTurnedOffViewBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for notifications_turned_off_view is invalid. Received: " + tag);
            }
            // Code 317 is LAYOUT_ONBOARDINGFRAGMENT; only the exact tag below builds it, anything
            // else throws.
            case 317: {
                if ("layout/onboarding_fragment_0".equals(tag)) {
                    return new OnboardingFragmentBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for onboarding_fragment is invalid. Received: " + tag);
            }
            // Code 318 is LAYOUT_ORGANISATIONCELL; only the exact tag below builds it, anything
            // else throws.
            case 318: {
                if ("layout/organisation_cell_0".equals(tag)) {
                    return new OrganisationCellBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for organisation_cell is invalid. Received: " + tag);
            }
            // Code 319 is LAYOUT_ORGANISATIONFRAGMENT; only the exact tag below builds it,
            // anything else throws.
            case 319: {
                if ("layout/organisation_fragment_0".equals(tag)) {
                    return new OrganisationFragmentBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for organisation_fragment is invalid. Received: " + tag);
            }
            // Code 320 is LAYOUT_OTTABBARLAYOUT; only the exact tag below builds it, anything else
            // throws.
            case 320: {
                if ("layout/ot_tab_bar_layout_0".equals(tag)) {
                    return new OtTabBarLayoutBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for ot_tab_bar_layout is invalid. Received: " + tag);
            }
            // Code 321 is LAYOUT_PASTEVENTSROWITEM; only the exact tag below builds it, anything
            // else throws.
            case 321: {
                if ("layout/past_events_row_item_0".equals(tag)) {
                    return new PastEventsRowItemBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for past_events_row_item is invalid. Received: " + tag);
            }
            // Code 322 is LAYOUT_PMTCOLLEAGUESACTIVITY; only the exact tag below builds it,
            // anything else throws.
            case 322: {
                if ("layout/pmt_colleagues_activity_0".equals(tag)) {
                    return new PmtColleaguesActivityBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for pmt_colleagues_activity is invalid. Received: " + tag);
            }
            // Code 323 is LAYOUT_PMTUSERCELL; only the exact tag below builds it, anything else
            // throws.
            case 323: {
                if ("layout/pmt_user_cell_0".equals(tag)) {
                    return new PmtUserCellBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for pmt_user_cell is invalid. Received: " + tag);
            }
            // Code 324 is LAYOUT_POLLANSWERADDITEM; only the exact tag below builds it, anything
            // else throws.
            case 324: {
                if ("layout/poll_answer_add_item_0".equals(tag)) {
                    return new PollAnswerAddItemBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for poll_answer_add_item is invalid. Received: " + tag);
            }
            // Code 325 is LAYOUT_POLLANSWERINPUTITEM; only the exact tag below builds it, anything
            // else throws.
            case 325: {
                if ("layout/poll_answer_input_item_0".equals(tag)) {
                    return new PollAnswerInputItemBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for poll_answer_input_item is invalid. Received: " + tag);
            }
            // Code 326 is LAYOUT_POLLQUESTIONINPUTITEM; only the exact tag below builds it,
            // anything else throws.
            case 326: {
                if ("layout/poll_question_input_item_0".equals(tag)) {
                    return new PollQuestionInputItemBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for poll_question_input_item is invalid. Received: " + tag);
            }
            // Code 327 is LAYOUT_PROFILEEXTRAINFOCELL; only the exact tag below builds it,
            // anything else throws.
            case 327: {
                if ("layout/profile_extra_info_cell_0".equals(tag)) {
                    return new ProfileExtraInfoCellBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for profile_extra_info_cell is invalid. Received: " + tag);
            }
            // Code 328 is LAYOUT_PROFILEHEADERITEM; only the exact tag below builds it, anything
            // else throws.
            case 328: {
                if ("layout/profile_header_item_0".equals(tag)) {
                    return new ProfileHeaderItemBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for profile_header_item is invalid. Received: " + tag);
            }
            // Code 329 is LAYOUT_PROFILEHEADERLAYOUT; only the exact tag below builds it, anything
            // else throws.
            case 329: {
                if ("layout/profile_header_layout_0".equals(tag)) {
                    return new ProfileHeaderLayoutBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for profile_header_layout is invalid. Received: " + tag);
            }
            // Code 330 is LAYOUT_PROFILEROWITEM; only the exact tag below builds it, anything else
            // throws.
            case 330: {
                if ("layout/profile_row_item_0".equals(tag)) {
                    return new ProfileRowItemBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for profile_row_item is invalid. Received: " + tag);
            }
            // Code 331 is LAYOUT_PULSESURVEYTIMELINECARD; only the exact tag below builds it,
            // anything else throws.
            case 331: {
                if ("layout/pulse_survey_timeline_card_0".equals(tag)) {
                    return new PulseSurveyTimelineCardBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for pulse_survey_timeline_card is invalid. Received: " + tag);
            }
            // Code 332 is LAYOUT_SELECTIONCELLWITHCHECKBOXES; only the exact tag below builds it,
            // anything else throws.
            case 332: {
                if ("layout/selection_cell_with_checkboxes_0".equals(tag)) {
                    return new SelectionCellWithCheckboxesBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for selection_cell_with_checkboxes is invalid. Received: " + tag);
            }
            // Code 333 is LAYOUT_SELECTIONCELLWITHSWITCH; only the exact tag below builds it,
            // anything else throws.
            case 333: {
                if ("layout/selection_cell_with_switch_0".equals(tag)) {
                    return new SelectionCellWithSwitchBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for selection_cell_with_switch is invalid. Received: " + tag);
            }
            // Code 334 is LAYOUT_SHARETOBASEACTIVITY; only the exact tag below builds it, anything
            // else throws.
            case 334: {
                if ("layout/share_to_base_activity_0".equals(tag)) {
                    return new ShareToBaseActivityBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for share_to_base_activity is invalid. Received: " + tag);
            }
            // Code 335 is LAYOUT_SHEETDIALOGEMOJIOPTION; only the exact tag below builds it,
            // anything else throws.
            case 335: {
                if ("layout/sheet_dialog_emoji_option_0".equals(tag)) {
                    return new SheetDialogEmojiOptionBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for sheet_dialog_emoji_option is invalid. Received: " + tag);
            }
            // Code 336 is LAYOUT_SHEETDIALOGOPTION; only the exact tag below builds it, anything
            // else throws.
            case 336: {
                if ("layout/sheet_dialog_option_0".equals(tag)) {
                    return new SheetDialogOptionBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for sheet_dialog_option is invalid. Received: " + tag);
            }
            // Code 337 is LAYOUT_SHIFTEXCHANGEVIEWITEM; only the exact tag below builds it,
            // anything else throws.
            case 337: {
                if ("layout/shift_exchange_view_item_0".equals(tag)) {
                    return new ShiftExchangeViewItemBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for shift_exchange_view_item is invalid. Received: " + tag);
            }
            // Code 338 is LAYOUT_SHOWALLFIELDSFORMCELL; only the exact tag below builds it,
            // anything else throws.
            case 338: {
                if ("layout/show_all_fields_form_cell_0".equals(tag)) {
                    return new ShowAllFieldsFormCellBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for show_all_fields_form_cell is invalid. Received: " + tag);
            }
            // Code 339 is LAYOUT_STATUSINPUTVIEWITEM; only the exact tag below builds it, anything
            // else throws.
            case 339: {
                if ("layout/status_input_view_item_0".equals(tag)) {
                    return new StatusInputViewItemBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for status_input_view_item is invalid. Received: " + tag);
            }
            // Code 340 is LAYOUT_STATUSPRESETVIEWITEM; only the exact tag below builds it,
            // anything else throws.
            case 340: {
                if ("layout/status_preset_view_item_0".equals(tag)) {
                    return new StatusPresetViewItemBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for status_preset_view_item is invalid. Received: " + tag);
            }
            // Code 341 is LAYOUT_STATUSSETTINGSFRAGMENT; only the exact tag below builds it,
            // anything else throws.
            case 341: {
                if ("layout/status_settings_fragment_0".equals(tag)) {
                    return new StatusSettingsFragmentBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for status_settings_fragment is invalid. Received: " + tag);
            }
            // Code 342 is LAYOUT_SURVEYDETAILACTIVITY; only the exact tag below builds it,
            // anything else throws.
            case 342: {
                if ("layout/survey_detail_activity_0".equals(tag)) {
                    return new SurveyDetailActivityBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for survey_detail_activity is invalid. Received: " + tag);
            }
            // Code 343 is LAYOUT_SURVEYIMAGECELL; only the exact tag below builds it, anything
            // else throws.
            case 343: {
                if ("layout/survey_image_cell_0".equals(tag)) {
                    return new SurveyImageCellBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for survey_image_cell is invalid. Received: " + tag);
            }
            // Code 344 is LAYOUT_SURVEYINPUTCELL; only the exact tag below builds it, anything
            // else throws.
            case 344: {
                if ("layout/survey_input_cell_0".equals(tag)) {
                    return new SurveyInputCellBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for survey_input_cell is invalid. Received: " + tag);
            }
            // Code 345 is LAYOUT_SURVEYOPTIONCELL; only the exact tag below builds it, anything
            // else throws.
            case 345: {
                if ("layout/survey_option_cell_0".equals(tag)) {
                    return new SurveyOptionCellBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for survey_option_cell is invalid. Received: " + tag);
            }
            // Code 346 is LAYOUT_SURVEYPDFCELL; only the exact tag below builds it, anything else
            // throws.
            case 346: {
                if ("layout/survey_pdf_cell_0".equals(tag)) {
                    return new SurveyPdfCellBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for survey_pdf_cell is invalid. Received: " + tag);
            }
            // Code 347 is LAYOUT_SURVEYQUESTIONCELL; only the exact tag below builds it, anything
            // else throws.
            case 347: {
                if ("layout/survey_question_cell_0".equals(tag)) {
                    return new SurveyQuestionCellBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for survey_question_cell is invalid. Received: " + tag);
            }
            // Code 348 is LAYOUT_SURVEYQUESTIONSLIDER; only the exact tag below builds it,
            // anything else throws.
            case 348: {
                if ("layout/survey_question_slider_0".equals(tag)) {
                    return new SurveyQuestionSliderBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for survey_question_slider is invalid. Received: " + tag);
            }
            // Code 349 is LAYOUT_SURVEYROWITEMCELL; only the exact tag below builds it, anything
            // else throws.
            case 349: {
                if ("layout/survey_row_item_cell_0".equals(tag)) {
                    return new SurveyRowItemCellBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for survey_row_item_cell is invalid. Received: " + tag);
            }
            // Code 350 is LAYOUT_SURVEYTEXTCELL, the last case in this block; only the exact tag
            // below builds it.
            case 350: {
                if ("layout/survey_text_cell_0".equals(tag)) {
                    return new SurveyTextCellBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for survey_text_cell is invalid. Received: " + tag);
            }
        }
        // Reached only for a code with no case above. All of 301 to 350 have one, so a block-6
        // code returns a binding or throws.
        return null;
    }

  /**
   * Handles codes 351 to 369, the part-filled last bucket. Bucket 7 would span 351 to 400, but the
   * table stops at 369, so only 19 cases exist here.
   */
  private final ViewDataBinding internalGetViewDataBinding7(DataBindingComponent component,
      View view, int internalId, Object tag) {
    // The case labels are the LAYOUT_ constants rather than literals. Java accepts them because
    // they are compile-time constant ints, and they evaluate to 351 through 369.
    switch(internalId) {
      // LAYOUT_SURVEYTIMELINECARD is 351, the first code of this bucket; only the exact tag below
      // builds it.
      case  LAYOUT_SURVEYTIMELINECARD: {
        if ("layout/survey_timeline_card_0".equals(tag)) {
          return new SurveyTimelineCardBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for survey_timeline_card is invalid. Received: " + tag);
      }
      // LAYOUT_SURVEYVIDEOCELL is 352; only the exact tag below builds it, anything else throws.
      case  LAYOUT_SURVEYVIDEOCELL: {
        if ("layout/survey_video_cell_0".equals(tag)) {
          return new SurveyVideoCellBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for survey_video_cell is invalid. Received: " + tag);
      }
      // LAYOUT_SURVEYSACTIVITY is 353; only the exact tag below builds it, anything else throws.
      case  LAYOUT_SURVEYSACTIVITY: {
        if ("layout/surveys_activity_0".equals(tag)) {
          return new SurveysActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for surveys_activity is invalid. Received: " + tag);
      }
      // LAYOUT_TABCELLLAYOUT is 354; only the exact tag below builds it, anything else throws.
      case  LAYOUT_TABCELLLAYOUT: {
        if ("layout/tab_cell_layout_0".equals(tag)) {
          return new TabCellLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for tab_cell_layout is invalid. Received: " + tag);
      }
      // LAYOUT_TEXTINPUTCELL is 355; only the exact tag below builds it, anything else throws.
      case  LAYOUT_TEXTINPUTCELL: {
        if ("layout/text_input_cell_0".equals(tag)) {
          return new TextInputCellBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for text_input_cell is invalid. Received: " + tag);
      }
      // LAYOUT_TIMEINTERVALPRESETVIEWITEM is 356; only the exact tag below builds it, anything
      // else throws.
      case  LAYOUT_TIMEINTERVALPRESETVIEWITEM: {
        if ("layout/time_interval_preset_view_item_0".equals(tag)) {
          return new TimeIntervalPresetViewItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for time_interval_preset_view_item is invalid. Received: " + tag);
      }
      // LAYOUT_TIMEINTERVALPRESETSFRAGMENT is 357; only the exact tag below builds it, anything
      // else throws.
      case  LAYOUT_TIMEINTERVALPRESETSFRAGMENT: {
        if ("layout/time_interval_presets_fragment_0".equals(tag)) {
          return new TimeIntervalPresetsFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for time_interval_presets_fragment is invalid. Received: " + tag);
      }
      // LAYOUT_TIMELINEFILTERSECTIONHEADER is 358; only the exact tag below builds it, anything
      // else throws.
      case  LAYOUT_TIMELINEFILTERSECTIONHEADER: {
        if ("layout/timeline_filter_section_header_0".equals(tag)) {
          return new TimelineFilterSectionHeaderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for timeline_filter_section_header is invalid. Received: " + tag);
      }
      // LAYOUT_TIMELINEFILTERSUBGROUPCELL is 359; only the exact tag below builds it, anything
      // else throws.
      case  LAYOUT_TIMELINEFILTERSUBGROUPCELL: {
        if ("layout/timeline_filter_subgroup_cell_0".equals(tag)) {
          return new TimelineFilterSubgroupCellBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for timeline_filter_subgroup_cell is invalid. Received: " + tag);
      }
      // LAYOUT_TIMELINESETTINGSFRAGMENT is 360; only the exact tag below builds it, anything else
      // throws.
      case  LAYOUT_TIMELINESETTINGSFRAGMENT: {
        if ("layout/timeline_settings_fragment_0".equals(tag)) {
          return new TimelineSettingsFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for timeline_settings_fragment is invalid. Received: " + tag);
      }
      // LAYOUT_TIMELINESETTINGSGROUPCELL is 361; only the exact tag below builds it, anything else
      // throws.
      case  LAYOUT_TIMELINESETTINGSGROUPCELL: {
        if ("layout/timeline_settings_group_cell_0".equals(tag)) {
          return new TimelineSettingsGroupCellBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for timeline_settings_group_cell is invalid. Received: " + tag);
      }
      // LAYOUT_TIMELINESETTINGSHEADERCELL is 362; only the exact tag below builds it, anything
      // else throws.
      case  LAYOUT_TIMELINESETTINGSHEADERCELL: {
        if ("layout/timeline_settings_header_cell_0".equals(tag)) {
          return new TimelineSettingsHeaderCellBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for timeline_settings_header_cell is invalid. Received: " + tag);
      }
      // LAYOUT_TIMELINESETTINGSINFOCELL is 363; only the exact tag below builds it, anything else
      // throws.
      case  LAYOUT_TIMELINESETTINGSINFOCELL: {
        if ("layout/timeline_settings_info_cell_0".equals(tag)) {
          return new TimelineSettingsInfoCellBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for timeline_settings_info_cell is invalid. Received: " + tag);
      }
      // LAYOUT_TOGGLEFORMCELL is 364; only the exact tag below builds it, anything else throws.
      case  LAYOUT_TOGGLEFORMCELL: {
        if ("layout/toggle_form_cell_0".equals(tag)) {
          return new ToggleFormCellBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for toggle_form_cell is invalid. Received: " + tag);
      }
      // LAYOUT_TOPCHIPMESSAGE is 365; only the exact tag below builds it, anything else throws.
      case  LAYOUT_TOPCHIPMESSAGE: {
        if ("layout/top_chip_message_0".equals(tag)) {
          return new TopChipMessageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for top_chip_message is invalid. Received: " + tag);
      }
      // LAYOUT_TRIALEXIPIREDDIALOG is 366; only the exact tag below builds it, anything else
      // throws.
      case  LAYOUT_TRIALEXIPIREDDIALOG: {
        if ("layout/trial_exipired_dialog_0".equals(tag)) {
          return new TrialExipiredDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for trial_exipired_dialog is invalid. Received: " + tag);
      }
      // LAYOUT_UNREADCHATBADGELAYOUT is 367; only the exact tag below builds it, anything else
      // throws.
      case  LAYOUT_UNREADCHATBADGELAYOUT: {
        if ("layout/unread_chat_badge_layout_0".equals(tag)) {
          return new UnreadChatBadgeLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for unread_chat_badge_layout is invalid. Received: " + tag);
      }
      // LAYOUT_USERREACTIONSPAGEFRAGMENT is 368; only the exact tag below builds it, anything else
      // throws.
      case  LAYOUT_USERREACTIONSPAGEFRAGMENT: {
        if ("layout/user_reactions_page_fragment_0".equals(tag)) {
          return new UserReactionsPageFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for user_reactions_page_fragment is invalid. Received: " + tag);
      }
      // LAYOUT_USERREACTIONSSHEETDIALOG is 369, the highest code in the table; only the exact tag
      // below builds it.
      case  LAYOUT_USERREACTIONSSHEETDIALOG: {
        if ("layout/user_reactions_sheet_dialog_0".equals(tag)) {
          return new UserReactionsSheetDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for user_reactions_sheet_dialog is invalid. Received: " + tag);
      }
    }
    // Reached for codes 370 to 400 if any were ever routed here. The current table produces none,
    // since its top code is 369.
    return null;
  }

  /**
   * Entry point for a single root view. It turns the R.layout id into an internal code, requires a
   * tag on the view, and delegates to the helper for the code's block of 50. It returns null for
   * layouts the table lacks. It throws when a known layout's view has no tag or the wrong tag.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For R.layout.activity_main this yields 18. For an id absent from the static block it yields
    // 0, and the method skips straight to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Codes run from 1 to 369, so any positive value means a layout registered above. Zero marks
    // "not mine".
    if(localizedLayoutId > 0) {
      // Read from the root view passed in; the helpers compare this object with one exact string
      // per layout.
      final Object tag = view.getTag();
      // Rejected here, before routing, so no helper is ever called with a null tag. This throws a
      // plain RuntimeException, unlike the IllegalArgumentException the helpers raise for a
      // mismatched tag.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each helper handles a block of 50 internal layout ids.
      switch((localizedLayoutId - 1) / 50) {
        // Worked edges: code 1 gives 0/50 = 0 and code 50 gives 49/50 = 0, while 51 gives 50/50 =
        // 1. Each block is therefore exactly 50 codes wide.
        case 0: {
          return internalGetViewDataBinding0(component, view, localizedLayoutId, tag);
        }
        // Codes 51 to 100.
        case 1: {
          return internalGetViewDataBinding1(component, view, localizedLayoutId, tag);
        }
        // Codes 101 to 150.
        case 2: {
          return internalGetViewDataBinding2(component, view, localizedLayoutId, tag);
        }
        // Codes 151 to 200.
        case 3: {
          return internalGetViewDataBinding3(component, view, localizedLayoutId, tag);
        }
        // Codes 201 to 250.
        case 4: {
          return internalGetViewDataBinding4(component, view, localizedLayoutId, tag);
        }
        // Codes 251 to 300.
        case 5: {
          return internalGetViewDataBinding5(component, view, localizedLayoutId, tag);
        }
        // Codes 301 to 350.
        case 6: {
          return internalGetViewDataBinding6(component, view, localizedLayoutId, tag);
        }
        // Codes 351 to 369. Code 369 gives 368/50 = 7, the highest bucket with a case here.
        case 7: {
          return internalGetViewDataBinding7(component, view, localizedLayoutId, tag);
        }
      }
    }
    // Returned when the layout id is not in the table, or when a bucket has no case. A known
    // layout with a bad tag never gets here, because its helper throws first.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup or tag check.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same R.layout-to-code translation as the single-view overload; 0 means the layout is not in
    // the table.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read; the remaining entries in views are not inspected.
      final Object tag = views[0].getTag();
      // A missing tag on views[0] throws, matching the single-view overload's rule.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch((localizedLayoutId - 1) / 50) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0, the same value as an unknown tag, so callers cannot tell the two
    // apart.
    if (tag == null) {
      return 0;
    }
    // Exact-match lookup: "layout/activity_main_0" yields R.layout.activity_main.
    // "layout/activity_main" or any other suffix is absent and yields null.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // A hit is unboxed to its int. A miss becomes 0, which Android never assigns as a resource id.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an absent key, so only id 0 maps to a name ("_all"); every
    // other id returns null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 fits the single dependency added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Creates a new base adapters mapper on every call, so each call returns a fresh list holding
    // a fresh instance.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  // Nested lookup holders: one maps layout tags to layout resource ids, and the other maps a
  // binding id to its name.

  private static class InnerBrLookup {
    /**
     * Capacity 1 for the one entry put below.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      // Id 0 is named "_all"; convertBrIdToString returns it only for 0.
      sKeys.put(0, "_all");
    }
  }

  /**
   * Maps tag strings to layout ids for getLayoutId. The initial capacity of 369 matches the number
   * of internal layout ids.
   *
   * Holder for the tag-to-layout table. The JVM initializes a nested class only on first use of
   * one of its static members, so the whole table is built the first time sKeys is read, not when
   * the outer class loads. Class initialization runs at most once and is synchronized by the JVM.
   * Any thread that reads sKeys after that sees the fully populated map without extra locking. The
   * shown code writes to the map only inside this static block.
   */
  private static class InnerLayoutIdLookup {
    /**
     * HashMap rounds 369 up to a 512-slot table, and with the default 0.75 load factor its resize
     * threshold is 384. All 369 entries therefore fit without a rehash.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(369);

    static {
      // Each key is the same string the matching helper case compares against, so getLayoutId and
      // getDataBinder agree. This one matches case 1 in internalGetViewDataBinding0.
      sKeys.put("layout/academy_fragment_0", com.dranotra.mobile.app.R.layout.academy_fragment);
      sKeys.put("layout/access_request_details_cell_0", com.dranotra.mobile.app.R.layout.access_request_details_cell);
      sKeys.put("layout/access_request_details_fragment_0", com.dranotra.mobile.app.R.layout.access_request_details_fragment);
      sKeys.put("layout/access_request_header_cell_0", com.dranotra.mobile.app.R.layout.access_request_header_cell);
      sKeys.put("layout/access_request_qr_code_fragment_0", com.dranotra.mobile.app.R.layout.access_request_qr_code_fragment);
      sKeys.put("layout/access_request_user_cell_0", com.dranotra.mobile.app.R.layout.access_request_user_cell);
      sKeys.put("layout/access_requests_list_fragment_0", com.dranotra.mobile.app.R.layout.access_requests_list_fragment);
      sKeys.put("layout/action_sheet_dialog_0", com.dranotra.mobile.app.R.layout.action_sheet_dialog);
      sKeys.put("layout/activity_academy_v2_result_0", com.dranotra.mobile.app.R.layout.activity_academy_v2_result);
      sKeys.put("layout/activity_academyv2_content_0", com.dranotra.mobile.app.R.layout.activity_academyv2_content);
      sKeys.put("layout/activity_app_onboarding_0", com.dranotra.mobile.app.R.layout.activity_app_onboarding);
      sKeys.put("layout/activity_attachemnt_composer_0", com.dranotra.mobile.app.R.layout.activity_attachemnt_composer);
      sKeys.put("layout/activity_attachment_detail_0", com.dranotra.mobile.app.R.layout.activity_attachment_detail);
      sKeys.put("layout/activity_forgot_password_0", com.dranotra.mobile.app.R.layout.activity_forgot_password);
      sKeys.put("layout/activity_help_0", com.dranotra.mobile.app.R.layout.activity_help);
      sKeys.put("layout/activity_intro_0", com.dranotra.mobile.app.R.layout.activity_intro);
      sKeys.put("layout/activity_login_0", com.dranotra.mobile.app.R.layout.activity_login);
      // "layout/activity_main_0" returns R.layout.activity_main. Passing that id to getDataBinder
      // gives code 18, whose case tests this same string.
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
      // Tag for code 50, the last key whose layout routes through internalGetViewDataBinding0.
      sKeys.put("layout/attachment_preview_cell_0", com.dranotra.mobile.app.R.layout.attachment_preview_cell);
      // Tag for code 51, the first key whose layout routes through internalGetViewDataBinding1.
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
      // Tag for code 101, where internalGetViewDataBinding2 takes over.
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
      // Tag for code 151, where internalGetViewDataBinding3 takes over.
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
      // Tag for code 201, where internalGetViewDataBinding4 takes over.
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
      // Tag for code 251, where internalGetViewDataBinding5 takes over.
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
      // Tag for code 301, where internalGetViewDataBinding6 takes over.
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
      // Tag for code 351, the first one checked by internalGetViewDataBinding7.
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
      // Last of 369 distinct keys, one per layout in INTERNAL_LAYOUT_ID_LOOKUP. A repeated key
      // here would overwrite the earlier entry and leave one tag unresolvable.
      sKeys.put("layout/user_reactions_sheet_dialog_0", com.dranotra.mobile.app.R.layout.user_reactions_sheet_dialog);
    }
  }
}
