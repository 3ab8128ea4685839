package com.mivario.mobile.framework.section.elements.ui.navbar.buttons;

import static android.view.View.MeasureSpec.AT_MOST;
import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 12: navbar button images stay square; the cart button with its count is twice as wide as high. */
@RunWith(RobolectricTestRunner.class)
public class NavbarButtonLayoutTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void squareImageTakesTheExactSideOrTheSmallerOfTwo() {
        SquareImageView image = new SquareImageView(context, null);
        image.measure(makeMeasureSpec(100, EXACTLY), makeMeasureSpec(60, EXACTLY));
        assertEquals(60, image.getMeasuredWidth());
        assertEquals(60, image.getMeasuredHeight());

        image.measure(makeMeasureSpec(100, AT_MOST), makeMeasureSpec(40, EXACTLY));
        assertEquals(40, image.getMeasuredWidth());
        assertEquals(40, image.getMeasuredHeight());
    }

    @Test
    public void doubleWidthLayoutDoublesTheHeightOnlyForAFixedWidth() {
        DoubleWidthLinearLayout layout = new DoubleWidthLinearLayout(context, null);
        layout.setLayoutParams(new LinearLayout.LayoutParams(36, 30));
        assertEquals(60, layout.getLayoutParams().width);

        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 30));
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, layout.getLayoutParams().width);
    }
}
