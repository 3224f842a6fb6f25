/*
 * Reacts to three feedback check boxes. Checking one records its number, 1 to 3, in
 * FeedbackState.selectedFeedback and makes the owner's submit button clickable with black text.
 * Every change, including unchecks and unknown ids, ends with owner.saveFeedbackChoice().
 */
package com.nq.familyguardian;

import android.widget.CompoundButton;

class FeedbackCheckListener
  implements CompoundButton.OnCheckedChangeListener
{
  final UninstallFeedBack owner;

  FeedbackCheckListener(UninstallFeedBack owner)
  {
    this.owner = owner;
  }

  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    switch (buttonView.getId())
    {
    case R.id.feedback_one:
      if (this.owner.feedbackOne.isChecked())
      {
        // CompoundButton.setChecked with the state the button already has does not notify
        // listeners again, so this call does not recurse into onCheckedChanged.
        this.owner.feedbackOne.setChecked(true);
        FeedbackState.selectedFeedback = 1;
        this.owner.submitButton.setClickable(true);
        this.owner.submitButton.setTextColor(this.owner.context.getResources().getColor(R.color.pc_black));
      }
      else
      {
        // Unchecking leaves selectedFeedback and the submit button as they were.
        this.owner.feedbackOne.setChecked(false);
      }
      break;
    case R.id.feedback_two:
      if (this.owner.feedbackTwo.isChecked())
      {
        this.owner.feedbackTwo.setChecked(true);
        FeedbackState.selectedFeedback = 2;
        this.owner.submitButton.setClickable(true);
        this.owner.submitButton.setTextColor(this.owner.context.getResources().getColor(R.color.pc_black));
      }
      else
      {
        this.owner.feedbackTwo.setChecked(false);
      }
      break;
    case R.id.feedback_three:
      if (this.owner.feedbackThree.isChecked())
      {
        this.owner.feedbackThree.setChecked(true);
        FeedbackState.selectedFeedback = 3;
        this.owner.submitButton.setClickable(true);
        this.owner.submitButton.setTextColor(this.owner.context.getResources().getColor(R.color.pc_black));
      }
      else
      {
        this.owner.feedbackThree.setChecked(false);
      }
      break;
    default:
      break;
    }
    this.owner.saveFeedbackChoice();
  }
}
