/*
 * A horizontal row of CompoundButton children that works like a rating bar: the first mMax
 * children are shown, and the first mProgress of those are checked. setMax and setProgress clamp
 * their input, store it, and call updateView to redraw every child. A hierarchy listener checks
 * each child as it is added, gives it the current state, and wires its click to setProgress.
 * Because setMax clamps to the current child count, it only works once the children are attached.
 */
package kx.domeafavour.app.ui.misc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

public class PeopleBar extends LinearLayout implements ViewGroup.OnHierarchyChangeListener,
    View.OnClickListener {

  /**
   * Kept within zero and the child count at the time setMax was called.
   */
  private int mMax = 0;
  private int mProgress = 0;
  private boolean isIndicator = false;

  public PeopleBar(Context context) {
    super(context);
    init();
  }

  public PeopleBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public PeopleBar(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  private void init() {
    setOnHierarchyChangeListener(this);
    updateView();
  }

  public synchronized void setIsIndicator(boolean flag) {
    isIndicator = flag;
    setFocusable(!flag);
  }

  /**
   * Clamps to the range zero to child count, then pulls progress down if needed; for example, with
   * 5 children, setMax(8) stores 5.
   */
  public synchronized void setMax(int max) {
    if (max < 0) {
      max = 0;
    }
    int childCount = getChildCount();
    if (max > childCount) {
      max = childCount;
    }
    if (max != mMax) {
      mMax = max;
      updateView();
      if (mProgress > max) {
        mProgress = max;
      }
    }
  }

  public synchronized int getProgress() {
    return mProgress;
  }

  public synchronized int getMax() {
    return mMax;
  }

  public synchronized void setProgress(int progress) {
    setProgress(progress, false);
  }

  /**
   * Clamps to zero through mMax, so with mMax 5 a call with 7 stores 5; it only redraws when the
   * value changes.
   */
  synchronized void setProgress(int progress, boolean fromUser) {
    if (progress < 0) {
      progress = 0;
    }
    if (progress > mMax) {
      progress = mMax;
    }
    if (progress != mProgress) {
      mProgress = progress;
      updateView();
    }
  }

  /**
   * The cast is valid because onChildViewAdded rejects any child that is not a CompoundButton.
   */
  private void updateView() {
    int N = getChildCount();
    for (int i = 0; i < N; i++) {
      CompoundButton view = (CompoundButton) getChildAt(i);
      if (i < mMax) {
        view.setVisibility(VISIBLE);
        view.setChecked(i < mProgress);
      } else {
        view.setVisibility(GONE);
      }
    }
  }

  @Override
  public void onChildViewAdded(View parent, View child) {
    if (!(child instanceof CompoundButton)) {
      throw new RuntimeException(
          "We can only add views that extends CompoundButton, provided: " + child.getClass()
              .getSimpleName());
    }
    // A child added later takes on the current visibility and checked state straight away.
    int index = indexOfChild(child);
    child.setVisibility(index < mMax ? VISIBLE : GONE);
    ((CompoundButton) child).setChecked(index < mProgress);
    child.setOnClickListener(this);
  }

  @Override
  public void onChildViewRemoved(View parent, View child) {
    child.setOnClickListener(null);
  }

  @Override
  public void onClick(View v) {
    // Clicking the child at index 2 sets progress to 3, which checks it and every child before it.
    int index = indexOfChild(v);
    if (index >= 0) {
      setProgress(index + 1);
    }
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // Returning true keeps touches away from the children, so clicks cannot change progress in
    // indicator mode or while disabled.
    return isIndicator || !isEnabled();
  }
}
