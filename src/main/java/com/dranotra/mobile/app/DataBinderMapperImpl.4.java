package com.dranotra.mobile.app;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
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

/**
 * Maps a layout id to the matching view data binding, checking the layout tag
 * and creating the binding for the layouts it knows.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Builds the binding for layout ids 51 through 100 only. The tag read from the inflated root
   * view is checked against one fixed string per id before any binding is made. Because of this
   * check, a view inflated from a different layout fails loudly rather than being wrapped in a
   * binding class meant for another view tree. Ids outside this range are not an error here. They
   * fall through to null, so the caller has to tell "not mine" apart from "wrong tag".
   */
  private final ViewDataBinding internalGetViewDataBinding1(DataBindingComponent bindingComponent,
      View view, int layoutId, Object tag) {
    // Each case pairs exactly one id with one tag literal and one binding class, and the three
    // must change together. If the ids passed in ever shift, the tag check turns that mismatch
    // into an exception instead of a wrong binding. For example, id 52 arriving with
    // "layout/calendar_filter_cell_0" is rejected even though that tag is valid for id 53.
    switch(layoutId) {
      case 51: {
        // equals is called on the literal rather than on tag, so a null tag is just a mismatch and
        // reaches the throw below instead of raising a NullPointerException. The match is exact
        // and case-sensitive. A tag that differs in any character, suffix or letter case is
        // rejected, such as "layout/attachment_preview_document_item_1" or
        // "Layout/attachment_preview_document_item_0".
        if ("layout/attachment_preview_document_item_0".equals(tag)) {
          // A new binding object is constructed on every matching call; nothing is cached or
          // reused between calls. bindingComponent and view are handed to the constructor exactly
          // as received, without being inspected here.
          return new AttachmentPreviewDocumentItemBindingImpl(bindingComponent, view);
        }
        // This throws rather than returning null, so a known id with a bad tag stays distinct from
        // an unknown id. String concatenation puts the received tag into the message, and a null
        // tag shows up as "Received: null". Any other object is rendered through its toString.
        throw new IllegalArgumentException("The tag for attachment_preview_document_item is invalid. Received: " + tag);
      }
      // Every case from here on follows the same three-step shape: compare the tag, construct the
      // binding on a match, otherwise throw. When a case is copied to add a layout, the tag
      // literal and the class name must both be edited. If only the id changes, every inflation of
      // the new layout either throws or builds the copied class.
      case  52: {
        if ("layout/birthday_view_item_0".equals(tag)) {
          return new BirthdayViewItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for birthday_view_item is invalid. Received: " + tag);
      }
      case  53: {
        if ("layout/calendar_filter_cell_0".equals(tag)) {
          return new CalendarFilterCellBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for calendar_filter_cell is invalid. Received: " + tag);
      }
      case  54: {
        if ("layout/calendar_schedules_cell_0".equals(tag)) {
          return new CalendarSchedulesCellBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for calendar_schedules_cell is invalid. Received: " + tag);
      }
      case  55: {
        if ("layout/calendar_week_date_cell_0".equals(tag)) {
          return new CalendarWeekDateCellBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for calendar_week_date_cell is invalid. Received: " + tag);
      }
      case  56: {
        if ("layout/cardview_editable_password_0".equals(tag)) {
          return new CardviewEditablePasswordBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for cardview_editable_password is invalid. Received: " + tag);
      }
      case  57: {
        if ("layout/cardview_editable_profile_0".equals(tag)) {
          return new CardviewEditableProfileBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for cardview_editable_profile is invalid. Received: " + tag);
      }
      case  58: {
        if ("layout/cardview_schedule_0".equals(tag)) {
          return new CardviewScheduleBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for cardview_schedule is invalid. Received: " + tag);
      }
      case  59: {
        if ("layout/cardview_shift_detail_0".equals(tag)) {
          return new CardviewShiftDetailBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for cardview_shift_detail is invalid. Received: " + tag);
      }
      case  60: {
        if ("layout/cardview_teams_0".equals(tag)) {
          return new CardviewTeamsBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for cardview_teams is invalid. Received: " + tag);
      }
      case  61: {
        if ("layout/cell_attachment_small_preview_0".equals(tag)) {
          return new CellAttachmentSmallPreviewBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for cell_attachment_small_preview is invalid. Received: " + tag);
      }
      case  62: {
        if ("layout/change_organisation_activity_0".equals(tag)) {
          return new ChangeOrganisationActivityBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for change_organisation_activity is invalid. Received: " + tag);
      }
      case  63: {
        if ("layout/change_password_row_item_0".equals(tag)) {
          return new ChangePasswordRowItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for change_password_row_item is invalid. Received: " + tag);
      }
      case  64: {
        if ("layout/chat_message_reaction_view_item_0".equals(tag)) {
          return new ChatMessageReactionViewItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for chat_message_reaction_view_item is invalid. Received: " + tag);
      }
      case  65: {
        if ("layout/chat_reply_preview_0".equals(tag)) {
          return new ChatReplyPreviewBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for chat_reply_preview is invalid. Received: " + tag);
      }
      case  66: {
        if ("layout/chat_search_activity_0".equals(tag)) {
          return new ChatSearchActivityBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for chat_search_activity is invalid. Received: " + tag);
      }
      case  67: {
        if ("layout/chat_search_list_view_item_0".equals(tag)) {
          return new ChatSearchListViewItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for chat_search_list_view_item is invalid. Received: " + tag);
      }
      case  68: {
        if ("layout/chat_search_message_details_activity_0".equals(tag)) {
          return new ChatSearchMessageDetailsActivityBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for chat_search_message_details_activity is invalid. Received: " + tag);
      }
      case  69: {
        if ("layout/chat_search_results_counter_view_item_0".equals(tag)) {
          return new ChatSearchResultsCounterViewItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for chat_search_results_counter_view_item is invalid. Received: " + tag);
      }
      case  70: {
        if ("layout/clear_after_view_item_0".equals(tag)) {
          return new ClearAfterViewItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for clear_after_view_item is invalid. Received: " + tag);
      }
      case  71: {
        if ("layout/collapsed_attachment_composer_menu_0".equals(tag)) {
          return new CollapsedAttachmentComposerMenuBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for collapsed_attachment_composer_menu is invalid. Received: " + tag);
      }
      case  72: {
        if ("layout/comment_extra_info_view_0".equals(tag)) {
          return new CommentExtraInfoViewBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for comment_extra_info_view is invalid. Received: " + tag);
      }
      case  73: {
        if ("layout/comment_view_item_0".equals(tag)) {
          return new CommentViewItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for comment_view_item is invalid. Received: " + tag);
      }
      case  74: {
        if ("layout/component_empty_view_0".equals(tag)) {
          return new ComponentEmptyViewBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for component_empty_view is invalid. Received: " + tag);
      }
      case  75: {
        if ("layout/component_file_attachment_list_0".equals(tag)) {
          return new ComponentFileAttachmentListBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for component_file_attachment_list is invalid. Received: " + tag);
      }
      case  76: {
        if ("layout/component_iconic_empty_view_0".equals(tag)) {
          return new ComponentIconicEmptyViewBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for component_iconic_empty_view is invalid. Received: " + tag);
      }
      case  77: {
        if ("layout/component_poll_list_0".equals(tag)) {
          return new ComponentPollListBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for component_poll_list is invalid. Received: " + tag);
      }
      case  78: {
        if ("layout/component_timeline_button_footer_0".equals(tag)) {
          return new ComponentTimelineButtonFooterBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for component_timeline_button_footer is invalid. Received: " + tag);
      }
      case  79: {
        if ("layout/component_timeline_message_footer_0".equals(tag)) {
          return new ComponentTimelineMessageFooterBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for component_timeline_message_footer is invalid. Received: " + tag);
      }
      case  80: {
        if ("layout/custom_tab_bar_layout_0".equals(tag)) {
          return new CustomTabBarLayoutBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for custom_tab_bar_layout is invalid. Received: " + tag);
      }
      case  81: {
        if ("layout/data_text_test_cell_0".equals(tag)) {
          return new DataTextTestCellBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for data_text_test_cell is invalid. Received: " + tag);
      }
      case  82: {
        if ("layout/date_header_cell_0".equals(tag)) {
          return new DateHeaderCellBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for date_header_cell is invalid. Received: " + tag);
      }
      case  83: {
        if ("layout/dial_code_cell_0".equals(tag)) {
          return new DialCodeCellBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dial_code_cell is invalid. Received: " + tag);
      }
      case  84: {
        if ("layout/document_cell_0".equals(tag)) {
          return new DocumentCellBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for document_cell is invalid. Received: " + tag);
      }
      case  85: {
        if ("layout/document_details_fragment_0".equals(tag)) {
          return new DocumentDetailsFragmentBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for document_details_fragment is invalid. Received: " + tag);
      }
      case  86: {
        if ("layout/document_details_generic_info_cell_0".equals(tag)) {
          return new DocumentDetailsGenericInfoCellBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for document_details_generic_info_cell is invalid. Received: " + tag);
      }
      case  87: {
        if ("layout/document_details_header_cell_0".equals(tag)) {
          return new DocumentDetailsHeaderCellBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for document_details_header_cell is invalid. Received: " + tag);
      }
      case  88: {
        if ("layout/document_details_preview_cell_0".equals(tag)) {
          return new DocumentDetailsPreviewCellBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for document_details_preview_cell is invalid. Received: " + tag);
      }
      case  89: {
        if ("layout/document_filter_cell_0".equals(tag)) {
          return new DocumentFilterCellBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for document_filter_cell is invalid. Received: " + tag);
      }
      case  90: {
        if ("layout/document_preview_cell_0".equals(tag)) {
          return new DocumentPreviewCellBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for document_preview_cell is invalid. Received: " + tag);
      }
      case  91: {
        if ("layout/documents_fragment_0".equals(tag)) {
          return new DocumentsFragmentBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for documents_fragment is invalid. Received: " + tag);
      }
      case  92: {
        if ("layout/documents_page_fragment_0".equals(tag)) {
          return new DocumentsPageFragmentBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for documents_page_fragment is invalid. Received: " + tag);
      }
      case  93: {
        if ("layout/dynamic_dropdown_sheet_dialog_0".equals(tag)) {
          return new DynamicDropdownSheetDialogBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dynamic_dropdown_sheet_dialog is invalid. Received: " + tag);
      }
      case  94: {
        if ("layout/dynamic_sheet_dialog_option_0".equals(tag)) {
          return new DynamicSheetDialogOptionBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dynamic_sheet_dialog_option is invalid. Received: " + tag);
      }
      case  95: {
        if ("layout/editable_form_cell_0".equals(tag)) {
          return new EditableFormCellBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for editable_form_cell is invalid. Received: " + tag);
      }
      case  96: {
        if ("layout/elearning_activity_0".equals(tag)) {
          return new ElearningActivityBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for elearning_activity is invalid. Received: " + tag);
      }
      case  97: {
        if ("layout/elearning_component_image_0".equals(tag)) {
          return new ElearningComponentImageBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for elearning_component_image is invalid. Received: " + tag);
      }
      case  98: {
        if ("layout/elearning_component_quiz_0".equals(tag)) {
          return new ElearningComponentQuizBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for elearning_component_quiz is invalid. Received: " + tag);
      }
      case  99: {
        if ("layout/elearning_component_text_0".equals(tag)) {
          return new ElearningComponentTextBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for elearning_component_text is invalid. Received: " + tag);
      }
      // Id 100 is the upper end of the range this method covers. Id 101 skips every case and
      // returns null below, just as any id under 51 does.
      case  100: {
        if ("layout/elearning_component_video_0".equals(tag)) {
          return new ElearningComponentVideoBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for elearning_component_video is invalid. Received: " + tag);
      }
    }
    // This is reached for any id without a case above, including 0, negative ids and anything past
    // 100. It is never reached by an id that has a case, because every case either returns a
    // binding or throws.
    return null;
  }

}
