/*
 * Replaces a positive requested width with twice the height each time layout params are set.
 */
package com.mivario.mobile.framework.section.elements.ui.navbar.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Linear layout whose positive width is replaced by twice its height.
 *
 * @see LinearLayout
 */
public final class DoubleWidthLinearLayout extends LinearLayout {

  @Override public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
    if (layoutParams == null) {
      throw null;
    }

    // Height 40 and width 10 give width 80; MATCH_PARENT, WRAP_CONTENT (both negative) and 0 stay
    // as they are. The caller's params object is changed in place.
    if (layoutParams.width > 0) {
      layoutParams.width = layoutParams.height * 2;
    }
    super.setLayoutParams(layoutParams);
  }

  public DoubleWidthLinearLayout(Context context, AttributeSet attrs) {
    super(context, attrs, 0);
  }
}
