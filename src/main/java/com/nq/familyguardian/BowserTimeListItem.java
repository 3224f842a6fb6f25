/*
 * List row that holds one schedule's fields and a checked flag. The flag toggles when a tap lands
 * near the item_check child. onTouchEvent widens that child's horizontal span by 50 pixels on each
 * side. A down inside the span claims the gesture, and an up inside it flips checked and reports
 * the change to the adapter given to setListener. Touches outside the span fall through to
 * LinearLayout.
 */
package com.nq.familyguardian;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class BowserTimeListItem extends LinearLayout
{
  public String label;

  public boolean checked;

  public long scheduleId;
  public long startTime;
  public long endTime;
  public int eventType;
  public int repeat;
  public String appList;

  private BowserTimeListAdapter listener;

  private boolean touching;
  private int checkLeft;
  private int checkRight;

  public BowserTimeListItem(Context context)
  {
    super(context);
  }

  public BowserTimeListItem(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public void setListener(BowserTimeListAdapter listener)
  {
    this.listener = listener;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    boolean isDone = false;
    int x = (int) event.getX();
    checkLeft = findViewById(R.id.item_check).getLeft();
    checkRight = findViewById(R.id.item_check).getRight();
    switch (event.getAction())
    {
      case MotionEvent.ACTION_DOWN:
      {
        touching = true;
        // Only x is tested, so y is ignored; a check spanning 200 to 260 accepts x from 150 to
        // 310.
        if (x >= checkLeft - 50 && x <= checkRight + 50)
        {
          isDone = true;
        }
        break;
      }
      case MotionEvent.ACTION_UP:
      {
        if (x >= checkLeft - 50 && x <= checkRight + 50 && touching)
        {
          checked = !checked;
          // setListener must have been called before an up lands inside the span, since listener
          // is used here without a check.
          listener.setItemEnabled(this, checked);
          isDone = true;
        }
        break;
      }
      case MotionEvent.ACTION_CANCEL:
      {
        touching = false;
        break;
      }
    }
    if (isDone)
    {
      postInvalidate();
    } else
    {
      isDone = super.onTouchEvent(event);
    }
    return isDone;
  }
}
