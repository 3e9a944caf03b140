package com.dranotra.mobile.app;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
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

/**
 * Data binder mapper that builds the binding for a layout id, checking each
 * tag before creating it.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Builds the binding for one layout number in the range 301 to 350, checking the view's tag
     * before any binding object is created. A number outside that range gives null, while a known
     * number with a wrong tag throws. A caller can use the null to try another lookup, but a tag
     * mismatch for a known layout ends the call. Every case returns or throws, so no case falls
     * through into the next one.
     */
    private final ViewDataBinding internalGetViewDataBinding6(DataBindingComponent bindingComponent, View view,
                                                              int localizedLayoutId, Object tag) {
        // The number is matched exactly as passed in, with no lookup or offset. For example, 309
        // selects notification_hearder and 310 selects notification_schedule_day_cell. Each number
        // must map to exactly one tag string and one binding class, so adding or renumbering a
        // layout means changing all three together in its case.
        switch (localizedLayoutId) {
            // This is the lower bound of the range this method handles. A number below it never
            // matches and ends in the null at the bottom.
            case 301: {
                // equals is called on the literal, not on the tag, so a null tag gives false and
                // ends in the exception below instead of a NullPointerException. The match is
                // exact and case sensitive. It includes the "layout/" prefix and the "_0" suffix,
                // so a tag carrying any other prefix or suffix for the same layout is rejected.
                if ("layout/more_shortcuts_grid_cell_0".equals(tag)) {
                    // The view passed in is handed to the binding as given. This method neither
                    // inflates nor checks it, and only the tag decides whether the binding is
                    // built.
                    return new MoreShortcutsGridCellBindingImpl(bindingComponent, view);
                }
                // The message repeats the received tag through string concatenation, so a null tag
                // shows up as "Received: null". A tag that belongs to a different layout shows up
                // under that other layout's name, which points to a number and tag that have been
                // paired wrongly.
                throw new IllegalArgumentException("The tag for more_shortcuts_grid_cell is invalid. Received: " + tag);
            }
            case 302: {
                if ("layout/more_user_profile_cell_0".equals(tag)) {
                    return new MoreUserProfileCellBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for more_user_profile_cell is invalid. Received: " + tag);
            }
            case 303: {
                if ("layout/name_input_cell_0".equals(tag)) {
                    return new NameInputCellBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for name_input_cell is invalid. Received: " + tag);
            }
            case 304: {
                if ("layout/network_cell_0".equals(tag)) {
                    return new NetworkCellBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for network_cell is invalid. Received: " + tag);
            }
            case 305: {
                if ("layout/new_user_form_activity_0".equals(tag)) {
                    return new NewUserFormActivityBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for new_user_form_activity is invalid. Received: " + tag);
            }
            case 306: {
                if ("layout/non_editable_form_cell_0".equals(tag)) {
                    return new NonEditableFormCellBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for non_editable_form_cell is invalid. Received: " + tag);
            }
            case 307: {
                if ("layout/notification_cell_0".equals(tag)) {
                    return new NotificationCellBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for notification_cell is invalid. Received: " + tag);
            }
            case 308: {
                if ("layout/notification_center_activity_0".equals(tag)) {
                    return new NotificationCenterActivityBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for notification_center_activity is invalid. Received: " + tag);
            }
            // The tag has to match the layout's name exactly as it is spelled here,
            // "notification_hearder". Renaming the layout without changing this string and the
            // binding class makes every lookup for 309 throw.
            case 309: {
                if ("layout/notification_hearder_0".equals(tag)) {
                    return new NotificationHearderBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for notification_hearder is invalid. Received: " + tag);
            }
            case 310: {
                if ("layout/notification_schedule_day_cell_0".equals(tag)) {
                    return new NotificationScheduleDayCellBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for notification_schedule_day_cell is invalid. Received: " + tag);
            }
            case 311: {
                if ("layout/notification_schedule_day_fragment_0".equals(tag)) {
                    return new NotificationScheduleDayFragmentBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for notification_schedule_day_fragment is invalid. Received: " + tag);
            }
            case 312: {
                if ("layout/notification_schedule_fragment_0".equals(tag)) {
                    return new NotificationScheduleFragmentBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for notification_schedule_fragment is invalid. Received: " + tag);
            }
            // Like 309, this case depends on the exact spelling "notification_stauts_view_item".
            // The tag, the message and the class name must change together if the layout's name
            // changes.
            case 313: {
                if ("layout/notification_stauts_view_item_0".equals(tag)) {
                    return new NotificationStautsViewItemBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for notification_stauts_view_item is invalid. Received: " + tag);
            }
            case 314: {
                if ("layout/notification_switch_cell_0".equals(tag)) {
                    return new NotificationSwitchCellBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for notification_switch_cell is invalid. Received: " + tag);
            }
            case 315: {
                if ("layout/notification_time_cell_0".equals(tag)) {
                    return new NotificationTimeCellBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for notification_time_cell is invalid. Received: " + tag);
            }
            case 316: {
                if ("layout/notifications_turned_off_view_0".equals(tag)) {
                    return new NotificationsTurnedOffViewBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for notifications_turned_off_view is invalid. Received: " + tag);
            }
            case 317: {
                if ("layout/onboarding_fragment_0".equals(tag)) {
                    return new OnboardingFragmentBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for onboarding_fragment is invalid. Received: " + tag);
            }
            case 318: {
                if ("layout/organisation_cell_0".equals(tag)) {
                    return new OrganisationCellBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for organisation_cell is invalid. Received: " + tag);
            }
            case 319: {
                if ("layout/organisation_fragment_0".equals(tag)) {
                    return new OrganisationFragmentBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for organisation_fragment is invalid. Received: " + tag);
            }
            // The "ot_" and "pmt_" layout names here and below are used exactly as written. The
            // tag check compares raw strings, so the prefix is part of what must match.
            case 320: {
                if ("layout/ot_tab_bar_layout_0".equals(tag)) {
                    return new OtTabBarLayoutBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for ot_tab_bar_layout is invalid. Received: " + tag);
            }
            case 321: {
                if ("layout/past_events_row_item_0".equals(tag)) {
                    return new PastEventsRowItemBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for past_events_row_item is invalid. Received: " + tag);
            }
            case 322: {
                if ("layout/pmt_colleagues_activity_0".equals(tag)) {
                    return new PmtColleaguesActivityBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for pmt_colleagues_activity is invalid. Received: " + tag);
            }
            case 323: {
                if ("layout/pmt_user_cell_0".equals(tag)) {
                    return new PmtUserCellBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for pmt_user_cell is invalid. Received: " + tag);
            }
            case 324: {
                if ("layout/poll_answer_add_item_0".equals(tag)) {
                    return new PollAnswerAddItemBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for poll_answer_add_item is invalid. Received: " + tag);
            }
            case 325: {
                if ("layout/poll_answer_input_item_0".equals(tag)) {
                    return new PollAnswerInputItemBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for poll_answer_input_item is invalid. Received: " + tag);
            }
            case 326: {
                if ("layout/poll_question_input_item_0".equals(tag)) {
                    return new PollQuestionInputItemBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for poll_question_input_item is invalid. Received: " + tag);
            }
            case 327: {
                if ("layout/profile_extra_info_cell_0".equals(tag)) {
                    return new ProfileExtraInfoCellBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for profile_extra_info_cell is invalid. Received: " + tag);
            }
            case 328: {
                if ("layout/profile_header_item_0".equals(tag)) {
                    return new ProfileHeaderItemBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for profile_header_item is invalid. Received: " + tag);
            }
            case 329: {
                if ("layout/profile_header_layout_0".equals(tag)) {
                    return new ProfileHeaderLayoutBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for profile_header_layout is invalid. Received: " + tag);
            }
            case 330: {
                if ("layout/profile_row_item_0".equals(tag)) {
                    return new ProfileRowItemBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for profile_row_item is invalid. Received: " + tag);
            }
            case 331: {
                if ("layout/pulse_survey_timeline_card_0".equals(tag)) {
                    return new PulseSurveyTimelineCardBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for pulse_survey_timeline_card is invalid. Received: " + tag);
            }
            // Two separate selection layouts live at 332 and 333. A view tagged for one of them
            // but looked up with the other's number throws rather than being bound with the wrong
            // class.
            case 332: {
                if ("layout/selection_cell_with_checkboxes_0".equals(tag)) {
                    return new SelectionCellWithCheckboxesBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for selection_cell_with_checkboxes is invalid. Received: " + tag);
            }
            case 333: {
                if ("layout/selection_cell_with_switch_0".equals(tag)) {
                    return new SelectionCellWithSwitchBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for selection_cell_with_switch is invalid. Received: " + tag);
            }
            case 334: {
                if ("layout/share_to_base_activity_0".equals(tag)) {
                    return new ShareToBaseActivityBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for share_to_base_activity is invalid. Received: " + tag);
            }
            case 335: {
                if ("layout/sheet_dialog_emoji_option_0".equals(tag)) {
                    return new SheetDialogEmojiOptionBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for sheet_dialog_emoji_option is invalid. Received: " + tag);
            }
            case 336: {
                if ("layout/sheet_dialog_option_0".equals(tag)) {
                    return new SheetDialogOptionBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for sheet_dialog_option is invalid. Received: " + tag);
            }
            case 337: {
                if ("layout/shift_exchange_view_item_0".equals(tag)) {
                    return new ShiftExchangeViewItemBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for shift_exchange_view_item is invalid. Received: " + tag);
            }
            case 338: {
                if ("layout/show_all_fields_form_cell_0".equals(tag)) {
                    return new ShowAllFieldsFormCellBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for show_all_fields_form_cell is invalid. Received: " + tag);
            }
            case 339: {
                if ("layout/status_input_view_item_0".equals(tag)) {
                    return new StatusInputViewItemBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for status_input_view_item is invalid. Received: " + tag);
            }
            case 340: {
                if ("layout/status_preset_view_item_0".equals(tag)) {
                    return new StatusPresetViewItemBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for status_preset_view_item is invalid. Received: " + tag);
            }
            case 341: {
                if ("layout/status_settings_fragment_0".equals(tag)) {
                    return new StatusSettingsFragmentBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for status_settings_fragment is invalid. Received: " + tag);
            }
            case 342: {
                if ("layout/survey_detail_activity_0".equals(tag)) {
                    return new SurveyDetailActivityBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for survey_detail_activity is invalid. Received: " + tag);
            }
            case 343: {
                if ("layout/survey_image_cell_0".equals(tag)) {
                    return new SurveyImageCellBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for survey_image_cell is invalid. Received: " + tag);
            }
            case 344: {
                if ("layout/survey_input_cell_0".equals(tag)) {
                    return new SurveyInputCellBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for survey_input_cell is invalid. Received: " + tag);
            }
            case 345: {
                if ("layout/survey_option_cell_0".equals(tag)) {
                    return new SurveyOptionCellBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for survey_option_cell is invalid. Received: " + tag);
            }
            case 346: {
                if ("layout/survey_pdf_cell_0".equals(tag)) {
                    return new SurveyPdfCellBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for survey_pdf_cell is invalid. Received: " + tag);
            }
            case 347: {
                if ("layout/survey_question_cell_0".equals(tag)) {
                    return new SurveyQuestionCellBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for survey_question_cell is invalid. Received: " + tag);
            }
            case 348: {
                if ("layout/survey_question_slider_0".equals(tag)) {
                    return new SurveyQuestionSliderBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for survey_question_slider is invalid. Received: " + tag);
            }
            case 349: {
                if ("layout/survey_row_item_cell_0".equals(tag)) {
                    return new SurveyRowItemCellBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for survey_row_item_cell is invalid. Received: " + tag);
            }
            // This is the upper bound of the range this method handles. A number above it never
            // matches and ends in the null below.
            case 350: {
                if ("layout/survey_text_cell_0".equals(tag)) {
                    return new SurveyTextCellBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for survey_text_cell is invalid. Received: " + tag);
            }
        }
        // Reached only for numbers outside 301 to 350, because every case inside the range either
        // returns a binding or throws. Null therefore means "not handled here", never a tag error.
        return null;
    }
}
