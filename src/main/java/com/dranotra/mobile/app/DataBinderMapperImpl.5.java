package com.dranotra.mobile.app;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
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

/**
 * Maps a layout id plus the tag on that layout's root view to the ViewDataBinding implementation
 * for that layout, one class per layout.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  
  /**
   * Builds the binding for a localizedLayoutId from 101 to 150. The component and view go
   * unchanged to the binding constructor. The tag never selects the class. It only confirms that
   * the view belongs to the layout the id names.
   */
  private final ViewDataBinding internalGetViewDataBinding2(DataBindingComponent component, View view, int localizedLayoutId, Object tag) {
    // Every case ends in a return or a throw, so no case falls through into the next. The braces
    // give each case its own scope.
    switch(localizedLayoutId) {
      // Each case keeps an id, a tag literal, a layout name in the message and a binding class
      // together. Moving an id or renaming a layout means changing all four at once, or a valid
      // view starts failing the tag check.
      case  101: {
        // The literal is the receiver of equals, so a null tag compares false and ends in the
        // IllegalArgumentException below with "Received: null", not a NullPointerException. The
        // match is exact: the "layout/" prefix, the layout name and the "_0" suffix must all be
        // present, e.g. "layout/elearning_course_detail_text_0" for id 101.
        if ("layout/elearning_course_detail_text_0".equals(tag)) {
          return new ElearningCourseDetailTextBindingImpl(component, view);
        }
        // A view whose tag names another layout is rejected here rather than passed to a binding
        // class built for a different layout. The message carries the received tag so the mismatch
        // can be traced.
        throw new IllegalArgumentException("The tag for elearning_course_detail_text is invalid. Received: " + tag);
      }
      case  102: {
        if ("layout/elearning_coursedetail_activity_0".equals(tag)) {
          return new ElearningCoursedetailActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for elearning_coursedetail_activity is invalid. Received: " + tag);
      }
      case  103: {
        if ("layout/elearning_fragment_block_0".equals(tag)) {
          return new ElearningFragmentBlockBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for elearning_fragment_block is invalid. Received: " + tag);
      }
      case  104: {
        if ("layout/elearning_module_cell_0".equals(tag)) {
          return new ElearningModuleCellBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for elearning_module_cell is invalid. Received: " + tag);
      }
      case  105: {
        if ("layout/elearning_module_detail_contentcell_0".equals(tag)) {
          return new ElearningModuleDetailContentcellBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for elearning_module_detail_contentcell is invalid. Received: " + tag);
      }
      case  106: {
        if ("layout/elearning_module_header_cell_0".equals(tag)) {
          return new ElearningModuleHeaderCellBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for elearning_module_header_cell is invalid. Received: " + tag);
      }
      case  107: {
        if ("layout/elearning_module_result_dialog_0".equals(tag)) {
          return new ElearningModuleResultDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for elearning_module_result_dialog is invalid. Received: " + tag);
      }
      case  108: {
        if ("layout/elearning_moduledetail_activity_0".equals(tag)) {
          return new ElearningModuledetailActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for elearning_moduledetail_activity is invalid. Received: " + tag);
      }
      case  109: {
        if ("layout/elearning_moduleresult_activity_0".equals(tag)) {
          return new ElearningModuleresultActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for elearning_moduleresult_activity is invalid. Received: " + tag);
      }
      case  110: {
        if ("layout/elearning_onboarding_activity_0".equals(tag)) {
          return new ElearningOnboardingActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for elearning_onboarding_activity is invalid. Received: " + tag);
      }
      case  111: {
        if ("layout/elearning_overview_cell_0".equals(tag)) {
          return new ElearningOverviewCellBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for elearning_overview_cell is invalid. Received: " + tag);
      }
      case  112: {
        if ("layout/elearning_overview_course_cell_0".equals(tag)) {
          return new ElearningOverviewCourseCellBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for elearning_overview_course_cell is invalid. Received: " + tag);
      }
      case  113: {
        if ("layout/elearning_overview_courses_activity_0".equals(tag)) {
          return new ElearningOverviewCoursesActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for elearning_overview_courses_activity is invalid. Received: " + tag);
      }
      case  114: {
        if ("layout/elearning_overview_onboarding_cell_0".equals(tag)) {
          return new ElearningOverviewOnboardingCellBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for elearning_overview_onboarding_cell is invalid. Received: " + tag);
      }
      case  115: {
        if ("layout/elearning_pdf_attachment_0".equals(tag)) {
          return new ElearningPdfAttachmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for elearning_pdf_attachment is invalid. Received: " + tag);
      }
      case  116: {
        if ("layout/emoji_action_sheet_dialog_0".equals(tag)) {
          return new EmojiActionSheetDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for emoji_action_sheet_dialog is invalid. Received: " + tag);
      }
      case  117: {
        if ("layout/empty_shortcut_item_cell_0".equals(tag)) {
          return new EmptyShortcutItemCellBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for empty_shortcut_item_cell is invalid. Received: " + tag);
      }
      case  118: {
        if ("layout/event_details_attending_view_item_0".equals(tag)) {
          return new EventDetailsAttendingViewItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for event_details_attending_view_item is invalid. Received: " + tag);
      }
      case  119: {
        if ("layout/event_details_basic_cell_0".equals(tag)) {
          return new EventDetailsBasicCellBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for event_details_basic_cell is invalid. Received: " + tag);
      }
      case  120: {
        if ("layout/event_details_date_time_cell_0".equals(tag)) {
          return new EventDetailsDateTimeCellBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for event_details_date_time_cell is invalid. Received: " + tag);
      }
      case  121: {
        if ("layout/event_details_date_view_item_0".equals(tag)) {
          return new EventDetailsDateViewItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for event_details_date_view_item is invalid. Received: " + tag);
      }
      case  122: {
        if ("layout/event_details_description_view_item_0".equals(tag)) {
          return new EventDetailsDescriptionViewItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for event_details_description_view_item is invalid. Received: " + tag);
      }
      case  123: {
        if ("layout/event_details_fragment_0".equals(tag)) {
          return new EventDetailsFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for event_details_fragment is invalid. Received: " + tag);
      }
      case  124: {
        if ("layout/event_details_header_layout_0".equals(tag)) {
          return new EventDetailsHeaderLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for event_details_header_layout is invalid. Received: " + tag);
      }
      case  125: {
        if ("layout/event_details_link_view_item_0".equals(tag)) {
          return new EventDetailsLinkViewItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for event_details_link_view_item is invalid. Received: " + tag);
      }
      case  126: {
        // The tag literal, the message and the class name must agree letter for letter as written,
        // "locaiton" included. Correcting the spelling in only one of them breaks the match for
        // this layout.
        if ("layout/event_details_locaiton_view_item_0".equals(tag)) {
          return new EventDetailsLocaitonViewItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for event_details_locaiton_view_item is invalid. Received: " + tag);
      }
      case  127: {
        if ("layout/event_discussions_page_fragment_0".equals(tag)) {
          return new EventDiscussionsPageFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for event_discussions_page_fragment is invalid. Received: " + tag);
      }
      case  128: {
        if ("layout/event_info_page_fragment_0".equals(tag)) {
          return new EventInfoPageFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for event_info_page_fragment is invalid. Received: " + tag);
      }
      case  129: {
        if ("layout/event_list_fragment_0".equals(tag)) {
          return new EventListFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for event_list_fragment is invalid. Received: " + tag);
      }
      case  130: {
        if ("layout/event_row_item_0".equals(tag)) {
          return new EventRowItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for event_row_item is invalid. Received: " + tag);
      }
      case  131: {
        if ("layout/event_timeline_card_0".equals(tag)) {
          return new EventTimelineCardBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for event_timeline_card is invalid. Received: " + tag);
      }
      case  132: {
        if ("layout/event_view_item_0".equals(tag)) {
          return new EventViewItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for event_view_item is invalid. Received: " + tag);
      }
      case  133: {
        if ("layout/exchage_status_cell_0".equals(tag)) {
          return new ExchageStatusCellBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for exchage_status_cell is invalid. Received: " + tag);
      }
      case  134: {
        if ("layout/exchange_activity_cell_0".equals(tag)) {
          return new ExchangeActivityCellBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for exchange_activity_cell is invalid. Received: " + tag);
      }
      case  135: {
        if ("layout/exchange_buttons_cell_0".equals(tag)) {
          return new ExchangeButtonsCellBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for exchange_buttons_cell is invalid. Received: " + tag);
      }
      case  136: {
        if ("layout/exchange_change_status_cell_0".equals(tag)) {
          return new ExchangeChangeStatusCellBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for exchange_change_status_cell is invalid. Received: " + tag);
      }
      case  137: {
        if ("layout/exchange_details_footer_cell_0".equals(tag)) {
          return new ExchangeDetailsFooterCellBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for exchange_details_footer_cell is invalid. Received: " + tag);
      }
      case  138: {
        if ("layout/exchange_response_header_cell_0".equals(tag)) {
          return new ExchangeResponseHeaderCellBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for exchange_response_header_cell is invalid. Received: " + tag);
      }
      case  139: {
        if ("layout/exchange_response_user_cell_0".equals(tag)) {
          return new ExchangeResponseUserCellBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for exchange_response_user_cell is invalid. Received: " + tag);
      }
      case  140: {
        if ("layout/exchange_status_result_cell_0".equals(tag)) {
          return new ExchangeStatusResultCellBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for exchange_status_result_cell is invalid. Received: " + tag);
      }
      case  141: {
        if ("layout/exchange_user_cell_0".equals(tag)) {
          return new ExchangeUserCellBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for exchange_user_cell is invalid. Received: " + tag);
      }
      case  142: {
        if ("layout/exchange_user_cell_with_actions_0".equals(tag)) {
          return new ExchangeUserCellWithActionsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for exchange_user_cell_with_actions is invalid. Received: " + tag);
      }
      case  143: {
        if ("layout/expandapanel_layout_category_0".equals(tag)) {
          return new ExpandapanelLayoutCategoryBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for expandapanel_layout_category is invalid. Received: " + tag);
      }
      case  144: {
        if ("layout/expanded_attachment_composer_menu_0".equals(tag)) {
          return new ExpandedAttachmentComposerMenuBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for expanded_attachment_composer_menu is invalid. Received: " + tag);
      }
      case  145: {
        if ("layout/fa_button_view_0".equals(tag)) {
          return new FaButtonViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fa_button_view is invalid. Received: " + tag);
      }
      case  146: {
        if ("layout/fa_chat_toobar_0".equals(tag)) {
          return new FaChatToobarBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fa_chat_toobar is invalid. Received: " + tag);
      }
      case  147: {
        if ("layout/fa_edit_box_view_0".equals(tag)) {
          return new FaEditBoxViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fa_edit_box_view is invalid. Received: " + tag);
      }
      case  148: {
        if ("layout/fa_loading_button_view_0".equals(tag)) {
          return new FaLoadingButtonViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fa_loading_button_view is invalid. Received: " + tag);
      }
      case  149: {
        if ("layout/fa_login_toobar_0".equals(tag)) {
          return new FaLoginToobarBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fa_login_toobar is invalid. Received: " + tag);
      }
      case  150: {
        if ("layout/fa_search_bar_0".equals(tag)) {
          return new FaSearchBarBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fa_search_bar is invalid. Received: " + tag);
      }
    }
    // Ids outside 101 to 150 reach this line and yield null, not an exception, so a caller must
    // handle a null binding for an unknown id. An id in range with a mismatched tag throws
    // instead, so the two kinds of bad input fail differently.
    return null;
  }

}
