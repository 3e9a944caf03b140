package com.dranotra.mobile.app;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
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
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Maps layout resource ids to internal ids 1..369. SparseIntArray.get returns 0 for a missing
   * key, so internal ids start at 1 and 0 means this mapper does not handle the layout.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(369);

  /**
   * Internal ids, not layout resource ids. They must stay unique and inside 351..400 so that the
   * block switch in getDataBinder sends them to internalGetViewDataBinding7.
   */
  private static final int LAYOUT_SURVEYTIMELINECARD = 351;

  private static final int LAYOUT_SURVEYVIDEOCELL = 352;

  private static final int LAYOUT_SURVEYSACTIVITY = 353;

  private static final int LAYOUT_TABCELLLAYOUT = 354;

  private static final int LAYOUT_TEXTINPUTCELL = 355;

  private static final int LAYOUT_TIMEINTERVALPRESETVIEWITEM = 356;

  private static final int LAYOUT_TIMEINTERVALPRESETSFRAGMENT = 357;

  private static final int LAYOUT_TIMELINEFILTERSECTIONHEADER = 358;

  private static final int LAYOUT_TIMELINEFILTERSUBGROUPCELL = 359;

  private static final int LAYOUT_TIMELINESETTINGSFRAGMENT = 360;

  private static final int LAYOUT_TIMELINESETTINGSGROUPCELL = 361;

  private static final int LAYOUT_TIMELINESETTINGSHEADERCELL = 362;

  private static final int LAYOUT_TIMELINESETTINGSINFOCELL = 363;

  private static final int LAYOUT_TOGGLEFORMCELL = 364;

  private static final int LAYOUT_TOPCHIPMESSAGE = 365;

  private static final int LAYOUT_TRIALEXIPIREDDIALOG = 366;

  private static final int LAYOUT_UNREADCHATBADGELAYOUT = 367;

  private static final int LAYOUT_USERREACTIONSPAGEFRAGMENT = 368;

  private static final int LAYOUT_USERREACTIONSSHEETDIALOG = 369;

  /**
   * Handles the block of internal ids 351..400. The view tag must equal the exact
   * "layout/<name>_0" string for the matched layout, or an IllegalArgumentException names the
   * layout and the tag received. An id with no case here falls through to null.
   */
  private final ViewDataBinding internalGetViewDataBinding7(DataBindingComponent component,
      View view, int internalId, Object tag) {
    switch(internalId) {
      case  LAYOUT_SURVEYTIMELINECARD: {
        if ("layout/survey_timeline_card_0".equals(tag)) {
          return new SurveyTimelineCardBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for survey_timeline_card is invalid. Received: " + tag);
      }
      case  LAYOUT_SURVEYVIDEOCELL: {
        if ("layout/survey_video_cell_0".equals(tag)) {
          return new SurveyVideoCellBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for survey_video_cell is invalid. Received: " + tag);
      }
      case  LAYOUT_SURVEYSACTIVITY: {
        if ("layout/surveys_activity_0".equals(tag)) {
          return new SurveysActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for surveys_activity is invalid. Received: " + tag);
      }
      case  LAYOUT_TABCELLLAYOUT: {
        if ("layout/tab_cell_layout_0".equals(tag)) {
          return new TabCellLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for tab_cell_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_TEXTINPUTCELL: {
        if ("layout/text_input_cell_0".equals(tag)) {
          return new TextInputCellBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for text_input_cell is invalid. Received: " + tag);
      }
      case  LAYOUT_TIMEINTERVALPRESETVIEWITEM: {
        if ("layout/time_interval_preset_view_item_0".equals(tag)) {
          return new TimeIntervalPresetViewItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for time_interval_preset_view_item is invalid. Received: " + tag);
      }
      case  LAYOUT_TIMEINTERVALPRESETSFRAGMENT: {
        if ("layout/time_interval_presets_fragment_0".equals(tag)) {
          return new TimeIntervalPresetsFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for time_interval_presets_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_TIMELINEFILTERSECTIONHEADER: {
        if ("layout/timeline_filter_section_header_0".equals(tag)) {
          return new TimelineFilterSectionHeaderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for timeline_filter_section_header is invalid. Received: " + tag);
      }
      case  LAYOUT_TIMELINEFILTERSUBGROUPCELL: {
        if ("layout/timeline_filter_subgroup_cell_0".equals(tag)) {
          return new TimelineFilterSubgroupCellBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for timeline_filter_subgroup_cell is invalid. Received: " + tag);
      }
      case  LAYOUT_TIMELINESETTINGSFRAGMENT: {
        if ("layout/timeline_settings_fragment_0".equals(tag)) {
          return new TimelineSettingsFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for timeline_settings_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_TIMELINESETTINGSGROUPCELL: {
        if ("layout/timeline_settings_group_cell_0".equals(tag)) {
          return new TimelineSettingsGroupCellBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for timeline_settings_group_cell is invalid. Received: " + tag);
      }
      case  LAYOUT_TIMELINESETTINGSHEADERCELL: {
        if ("layout/timeline_settings_header_cell_0".equals(tag)) {
          return new TimelineSettingsHeaderCellBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for timeline_settings_header_cell is invalid. Received: " + tag);
      }
      case  LAYOUT_TIMELINESETTINGSINFOCELL: {
        if ("layout/timeline_settings_info_cell_0".equals(tag)) {
          return new TimelineSettingsInfoCellBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for timeline_settings_info_cell is invalid. Received: " + tag);
      }
      case  LAYOUT_TOGGLEFORMCELL: {
        if ("layout/toggle_form_cell_0".equals(tag)) {
          return new ToggleFormCellBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for toggle_form_cell is invalid. Received: " + tag);
      }
      case  LAYOUT_TOPCHIPMESSAGE: {
        if ("layout/top_chip_message_0".equals(tag)) {
          return new TopChipMessageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for top_chip_message is invalid. Received: " + tag);
      }
      case  LAYOUT_TRIALEXIPIREDDIALOG: {
        if ("layout/trial_exipired_dialog_0".equals(tag)) {
          return new TrialExipiredDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for trial_exipired_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_UNREADCHATBADGELAYOUT: {
        if ("layout/unread_chat_badge_layout_0".equals(tag)) {
          return new UnreadChatBadgeLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for unread_chat_badge_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_USERREACTIONSPAGEFRAGMENT: {
        if ("layout/user_reactions_page_fragment_0".equals(tag)) {
          return new UserReactionsPageFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for user_reactions_page_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_USERREACTIONSSHEETDIALOG: {
        if ("layout/user_reactions_sheet_dialog_0".equals(tag)) {
          return new UserReactionsSheetDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for user_reactions_sheet_dialog is invalid. Received: " + tag);
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Unknown layouts skip the tag check entirely and end at the null return below.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A mapped layout whose root view has no tag is an error and is not treated as unknown.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each helper handles a block of 50 internal layout ids.
      switch((localizedLayoutId - 1) / 50) {
        case 0: {
          return internalGetViewDataBinding0(component, view, localizedLayoutId, tag);
        }
        case 1: {
          return internalGetViewDataBinding1(component, view, localizedLayoutId, tag);
        }
        case 2: {
          return internalGetViewDataBinding2(component, view, localizedLayoutId, tag);
        }
        case 3: {
          return internalGetViewDataBinding3(component, view, localizedLayoutId, tag);
        }
        case 4: {
          return internalGetViewDataBinding4(component, view, localizedLayoutId, tag);
        }
        case 5: {
          return internalGetViewDataBinding5(component, view, localizedLayoutId, tag);
        }
        case 6: {
          return internalGetViewDataBinding6(component, view, localizedLayoutId, tag);
        }
        case 7: {
          return internalGetViewDataBinding7(component, view, localizedLayoutId, tag);
        }
      }
    }
    // Reached for an unmapped layout, or for a block number above 7 that has no helper.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Checked before views[0] is read, so a null or empty array returns null instead of throwing.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No cases are listed, so a mapped id still returns null here, but only after the null-tag
      // check has passed.
      switch((localizedLayoutId - 1) / 50) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, the same result as a tag with no entry.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Comparing with null first avoids the NullPointerException that unboxing a missing entry
    // would raise.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Adds the base adapters mapper from the data binding library as the single dependency. The
    // list capacity of 1 matches this one entry.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Maps tag strings to layout ids for getLayoutId. The initial capacity of 369 matches the number
   * of internal layout ids.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(369);

  }
}
