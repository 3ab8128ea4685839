/*
 * Measures an image view as a square by choosing one side length and passing it as an EXACTLY spec
 * for both dimensions.
 */
package com.mivario.mobile.framework.section.elements.ui.navbar.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Custom ImageView for create square image buttons.
 */
public final class SquareImageView extends AppCompatImageView {

  @Override public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

    int width;

    int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
    int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);

    int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
    int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

    // An exact positive size wins; when both are exact the smaller is used, so 100 by 60 gives 60
    // by 60.
    if (widthMode == View.MeasureSpec.EXACTLY && widthSize > 0) {
      if (heightMode == View.MeasureSpec.EXACTLY && heightSize > 0) {
        width = Math.min(widthSize, heightSize);
      } else {
        width = widthSize;
      }
    } else if (heightMode == View.MeasureSpec.EXACTLY && heightSize > 0) {
      // A width that is not exact with an exact height of 48 gives 48 by 48.
      width = heightSize;
    } else {
      // When neither is exact the smaller size is used, so AT_MOST 300 with UNSPECIFIED 0 gives 0.
      width = Math.min(widthSize, heightSize);
    }

    int newMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
    super.onMeasure(newMeasureSpec, newMeasureSpec);
  }

  /**
   * Constructs a new instance of the square image view.
   *
   * @param context {@link Context}.
   * @param attrs   {@link AttributeSet}.
   * @see AppCompatImageView
   */
  public SquareImageView(Context context, AttributeSet attrs) {
    super(context, attrs, 0);
  }
}
