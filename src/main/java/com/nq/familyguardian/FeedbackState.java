/*
 * Static shared counters and flags; FeedbackCheckListener stores 1, 2 or 3 in selectedFeedback.
 */
package com.nq.familyguardian;

public class FeedbackState
{
  static int selectedFeedback = 0;
  static int selectedMode = 0;
  static int firstFlag = 0;
  static int secondFlag = 0;
  static int thirdFlag = 0;
  static int fourthFlag = 1;
  static int fifthFlag = 0;
  static int sixthFlag = 1;
}
