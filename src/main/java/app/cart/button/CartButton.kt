/*
 * Describes the variants of a navbar cart button as a sealed hierarchy. Each variant names the
 * layout to inflate and may adjust the inflated view in bindView, while the base holds the normal
 * image and an optional pressed image. The variants that override bindView look up cardButtonText,
 * so they must be given a view inflated from their own layout.
 */
package app.cart.button

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import app.image.source.ImageSource
import app.webview.links.dpToPx
import app.webview.links.setTopMargin
import com.clubautomation.atlantic.coast.R

sealed class CartButton(open val context:Context, val image: ImageSource, val pressedImage: ImageSource? ) {
    abstract fun layoutResource() : Int;
    /**
     * Does nothing by default. CartNoneButton keeps this, so its layout is used as inflated.
     */
    open fun bindView(view: View) {

    };



    class CartNoneButton(context: Context, image: ImageSource, pressedImage: ImageSource?): CartButton(context, image, pressedImage) {
        override fun layoutResource(): Int {
            return R.layout.navbar_cart_button_none;
        }
    }


    class CartRightButton(override val context: Context, image: ImageSource, pressedImage: ImageSource?, val paddingDp: Float): CartButton(context, image, pressedImage) {

        override fun layoutResource(): Int {
            return R.layout.navbar_cart_button_right;
        }

        override fun bindView(view: View) {
            // paddingDp is converted to pixels for the device density and then set as the text's
            // top margin, not as padding.
            setTopMargin(view.findViewById(R.id.cardButtonText), dpToPx(paddingDp, context))
        }
    }

    class CartCenterButton(override val context: Context, image: ImageSource, pressedImage: ImageSource?, val paddingDp: Float): CartButton(context, image, pressedImage) {

        override fun layoutResource(): Int {
            return R.layout.navbar_cart_button_center;
        }

        override fun bindView(view: View) {
            setTopMargin(view.findViewById(R.id.cardButtonText), dpToPx(paddingDp, context))
        }
    }


    //Badge like button
    class CartBadgeButton(override val context: Context, image: ImageSource, pressedImage: ImageSource?, val paddingDp: Float, val backgroundColor: Int): CartButton(context, image, pressedImage) {

        override fun layoutResource(): Int {
            return R.layout.navbar_cart_button_badge;
        }

        override fun bindView(view: View) {
            // The cast assumes the layout gives the text a GradientDrawable background. Any other
            // background type throws ClassCastException.
            val bg = view.findViewById<TextView>(R.id.cardButtonText).background as GradientDrawable
            bg.setColor(backgroundColor)

            // The same text view is looked up again to set its top margin from paddingDp, after
            // the recolor.
            setTopMargin(view.findViewById(R.id.cardButtonText), dpToPx(paddingDp, context))
        }

    }

}
