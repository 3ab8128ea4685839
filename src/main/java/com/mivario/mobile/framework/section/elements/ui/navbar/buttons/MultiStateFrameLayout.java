package com.mivario.mobile.framework.section.elements.ui.navbar.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.ViewGroupKt;

import java.util.Iterator;

/**
 * Frame layout that wraps its width and keeps its children centered
 * at the size first requested for the layout.
 *
 * @see FrameLayout
 */
public final class MultiStateFrameLayout extends FrameLayout {
  /**
   * Captured from the first params set on this layout and never refreshed afterwards.
   */
  public android.widget.FrameLayout.LayoutParams centerLayoutParams;

  @Override public void setLayoutParams(ViewGroup.LayoutParams params) {
    if (centerLayoutParams == null) {
      // Uses the size from the first call. Later calls keep the original child size.
      centerLayoutParams = new FrameLayout.LayoutParams(params.width, params.height, Gravity.CENTER);
    }

    // The layout itself always wraps its content, whatever width was requested.
    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
    super.setLayoutParams(params);

    // Only the first child gets the centered parameters.
    Iterator<View> children = ViewGroupKt.iterator(this);
    View view = (View) (!children.hasNext() ? null : children.next());
    if (view != null) {
      view.setLayoutParams(centerLayoutParams);
    }
  }

  @Override public void addView(View child) {
    super.addView(child);
    // Children added before the first setLayoutParams keep their own params until that call.
    if (centerLayoutParams != null) {
      child.setLayoutParams(centerLayoutParams);
    }
  }

  /**
   * Constructs a new instance of the layout.
   *
   * @param context {@link Context}.
   * @param attrs   {@link AttributeSet}.
   * @see FrameLayout
   */
  public MultiStateFrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs, 0);
  }
}
