/*
 * Binds poll option view models to item_poll rows in one of two modes. In EDITING state the row
 * shows an editable text field, and its text changes and delete taps are reported by position to
 * the PollListInterface. In any other state the row shows the option as a choice with its vote
 * count, radio icon, percentage label and progress bar, and forwards taps on the option and on the
 * results frame to the same interface.
 */
package com.dranotra.mobile.app.module.timeline.polls;

import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.dranotra.mobile.app.R;
import com.dranotra.mobile.app.common.adapter.BindingRecyclerViewAdapter;
import com.dranotra.mobile.app.common.util.ColorUtil;
import com.dranotra.mobile.app.databinding.ItemPollBinding;

public class PollListAdapter extends BindingRecyclerViewAdapter<PollOptionViewModel, ItemPollBinding> {

  /**
   * Receives every edit, delete, vote and results callback made by the rows.
   */
  private PollListInterface pollListInterface;

  public PollListAdapter(PollListInterface pollListInterface) {
    super(R.layout.item_poll);
    this.pollListInterface = pollListInterface;
  }

  @Override
  protected void bind(ItemPollBinding itemPollBinding, PollOptionViewModel pollOptionViewModel, int position) {
    if (pollOptionViewModel.pollOptionState == PollOptionViewModel.PollOptionState.EDITING) {
      /*
      In this case the option is in editing state. This means that the user is free of texting
      the options as he/she want.
       */
      itemPollBinding.editState.setVisibility(View.VISIBLE);


      // The previous watcher is kept in the field's tag; removing it before adding a new one stops
      // a recycled row from reporting edits under the position it had before.
      TextWatcher textWatcher = (TextWatcher) itemPollBinding.pollOptionName.getTag();
      if (textWatcher != null) {
        itemPollBinding.pollOptionName.removeTextChangedListener(textWatcher);
      }

      // Sends the full current text with the bound position both before and after each change.
      textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
          pollListInterface.pollOptionValueChanged(position, itemPollBinding.pollOptionName.getText().toString());
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
          if (pollListInterface != null) {
            pollListInterface.pollOptionValueChanged(position, itemPollBinding.pollOptionName.getText().toString());
          }
        }
      };
      // setText runs before the new watcher is attached, so loading the stored value is not
      // reported back as an edit.
      itemPollBinding.pollOptionName.setText(pollOptionViewModel.value);
      itemPollBinding.pollOptionName.addTextChangedListener(textWatcher);

      itemPollBinding.pollOptionName.setTag(textWatcher);

      itemPollBinding.pollOptionName.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
      // Focus is requested only for the last option while it is still empty, as with a freshly
      // added blank option.
      if (pollOptionViewModel.isLast && TextUtils.isEmpty(pollOptionViewModel.value)) {
        itemPollBinding.pollOptionName.requestFocus();
      }

      // Obligated options hide the delete button so they cannot be removed.
      int visibility = pollOptionViewModel.obligated ? View.GONE : View.VISIBLE;
      itemPollBinding.deleteButton.setVisibility(visibility);
      itemPollBinding.deleteButton.setOnClickListener(view -> pollListInterface.didClickPollOptionDelete(position));
    } else {
      itemPollBinding.selectedState.setVisibility(View.VISIBLE);
      // NOTVOTABLE rows clear both click listeners, dropping any left from an earlier bind of the
      // recycled view.
      if (pollOptionViewModel.pollOptionState == PollOptionViewModel.PollOptionState.NOTVOTABLE) {
        itemPollBinding.pollSelectableRadioButton.setOnClickListener(null);
        itemPollBinding.pollFrame.setOnClickListener(null);
      } else {
        itemPollBinding.pollSelectableRadioButton.setOnClickListener(view -> pollListInterface.didClickPollOption(pollOptionViewModel));
        itemPollBinding.pollFrame.setOnClickListener(view -> pollListInterface.didClickPollOption(pollOptionViewModel));
      }

      // Exactly one vote uses its own string; every other count, zero included, uses the formatted
      // string with the number.
      if(pollOptionViewModel.voteCount == 1){
        itemPollBinding.numberOfVotesPolloption.setText(R.string.counted_number_of_one_vote);
      } else{
        itemPollBinding.numberOfVotesPolloption.setText(itemPollBinding.getRoot().getResources().getString(R.string.counted_number_of_votes, pollOptionViewModel.voteCount));
      }

      int color;
      int resource;
      // Only the VOTED state gets the filled icon in the main color; all other states show the
      // empty icon in light gray.
      if (pollOptionViewModel.pollOptionState != PollOptionViewModel.PollOptionState.VOTED) {
        resource = R.drawable.ic_radio_button_empty;
        color = ContextCompat.getColor(itemPollBinding.getRoot().getContext(), R.color.light_gray);
      } else {
        resource = R.drawable.ic_radio_button_filled;
        color = ColorUtil.INSTANCE.getMainColor();
      }

      ImageViewCompat.setImageTintList(itemPollBinding.pollSelectableRadioButton, ColorStateList.valueOf(color));
      itemPollBinding.pollSelectableRadioButton.setImageDrawable(itemPollBinding.getRoot().getContext().getDrawable(resource));

      // The frame's visibility follows canSeePollObjectResults, while its click listener and text
      // label follow canSeePollResults.
      itemPollBinding.checkPollResultsFrame.setVisibility(pollOptionViewModel.canSeePollObjectResults ? View.VISIBLE : View.GONE);
      if(pollOptionViewModel.canSeePollResults) {
        itemPollBinding.checkPollResultsFrame.setOnClickListener(view -> pollListInterface.didClickPollResults(pollOptionViewModel));
        itemPollBinding.checkPollResultsTextview.setVisibility(View.VISIBLE);
      } else{
        itemPollBinding.checkPollResultsTextview.setVisibility(View.GONE);
      }

      // Values are hidden only for a VOTABLE option whose results cannot be seen; a VOTED option
      // at 33.6 shows progress 33 and label "34%", since the bar truncates and the label rounds.
      boolean showValue = pollOptionViewModel.canSeePollResults || pollOptionViewModel.pollOptionState != PollOptionViewModel.PollOptionState.VOTABLE;
      int percentage = showValue ? (int) pollOptionViewModel.percentageCount : 0;

      itemPollBinding.optionValueLabel.setText(pollOptionViewModel.value);
      itemPollBinding.optionValueProgress.setProgress(percentage);
      animateProgress(itemPollBinding.optionValueProgress, itemPollBinding.optionValueProgress.getProgress(), percentage);
      String percValue = showValue ? Math.round(pollOptionViewModel.percentageCount) + "%" : "";
      itemPollBinding.percValue.setText(percValue);
    }
  }

  private void animateProgress(RoundCornerProgressBar progressBar, float currentProgress, float progress) {
    // A single value makes the animator run from 0 to that value over 200 ms, so the bar refills
    // from empty on each bind.
    ValueAnimator progressAnimator = ValueAnimator.ofFloat(progress);
    progressAnimator.setDuration(200);
    progressAnimator.addUpdateListener(valueAnimator -> progressBar.setProgress((float) valueAnimator.getAnimatedValue()));
    progressAnimator.start();
  }

  @Override
  protected void recycle(ItemPollBinding binding) {

  }
}
