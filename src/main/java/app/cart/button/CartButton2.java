/*
 * Builds a navbar cart button by inflating the layout from the inflate behavior and starting an
 * image binder on it. It turns each click into an event from the click behavior and passes that
 * event to the current listener. It keeps the count label in sync with the cart repository through
 * a CartCountListener, and styles the label from the config. The listener is set after
 * construction through setListener, and clicks before then, or after it is set to null, send
 * nothing.
 */
package app.cart.button;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.clubautomation.atlantic.coast.R;

import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.internal.MainDispatcherLoader;

import app.cart.button.click.ClickBehavior;
import app.config.model.ConfigStyle;
import app.navbar.event.NavbarEvent;
import app.navbar.event.NavbarListener;
import app.navbar.event.NavbarMarker;
import app.section.spacer.element.NavBar;
import app.state.CartRepository;
import app.web.section.BaseWebSection;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class CartButton2 implements CartButtonContract {

    public final String identifier;
    public NavbarListener listener;
    public final View view;

    public CartButton2(androidx.appcompat.app.AppCompatActivity context, CartButton inflateBehavior, ClickBehavior clickBehavior, CounterLabel counterBehavior, CartRepository cartRepository, ConfigStyle style, String uniqueId) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(inflateBehavior, "inflateBehavior");
        Intrinsics.checkNotNullParameter(clickBehavior, "clickBehavior");
        Intrinsics.checkNotNullParameter(counterBehavior, "counterBehavior");
        Intrinsics.checkNotNullParameter(cartRepository, "cartRepository");
        Intrinsics.checkNotNullParameter(style, "style");
        this.identifier = uniqueId;
        // A null root means the layout params of the XML root are not applied until the view is
        // added to a parent.
        View inflatedView = ViewGroup.inflate(inflateBehavior.getContext(), inflateBehavior.layoutResource(), null);
        GlobalScope scope = GlobalScope.INSTANCE;
        // GlobalScope has no parent job, so nothing this button owns cancels work started in it.
        new CartImageBinder(inflatedView, inflateBehavior, style).launchIn(scope, MainDispatcherLoader.dispatcher);
        inflateBehavior.bindView(inflatedView);
        // If the layout has no view with this id, the result is null and the not-null check
        // further down throws.
        TextView cartButtonText = inflatedView.findViewById(R.id.cardButtonText);
        inflatedView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View it) {
                // Casting the listener to NavBar throws ClassCastException for any other
                // NavbarListener implementation.
                NavbarListener listener = CartButton2.this.listener;
                if (listener != null) {
                    NavbarMarker owner = ((NavBar) listener).listener;
                    if (owner != null) {
                        // fails fast if the owner is not a web section
                        Objects.requireNonNull((BaseWebSection) owner);
                    }
                }
                // The listener field is read again, so a listener replaced or cleared since the
                // first read is honoured here.
                NavbarListener currentListener = CartButton2.this.listener;
                if (currentListener != null) {
                    // The click behavior is asked for an event on every click; NoopClickBehavior
                    // hands back one shared instance.
                    NavbarEvent event = clickBehavior.createEvent();
                    ((NavBar) currentListener).handleEvent(event);
                }
            }
        });
        // Registering before reading the count means a change made between the two steps still
        // reaches the label.
        cartRepository.addListener(new CartCountListener(cartButtonText, counterBehavior));
        Intrinsics.checkNotNullExpressionValue(cartButtonText, "cartButtonText");
        counterBehavior.updateLabel(cartButtonText, cartRepository.getCount());
        float fontSize = style.navBarCartButtonFontSize;
        // A value of -1 keeps the size from the layout; any other value is taken as scaled pixels
        // by setTextSize(float).
        if (fontSize != -1.0f) {
            cartButtonText.setTextSize(fontSize);
        }
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, which
        // aborts construction.
        cartButtonText.setTextColor(Color.parseColor(style.navBarCartButtonTextColor));
        // ResourcesCompat.getFont throws Resources.NotFoundException if the font resource cannot
        // be loaded.
        cartButtonText.setTypeface(ResourcesCompat.getFont(context, R.font.cart_button_title));
        this.view = inflatedView;
    }

    /**
     * Attaching needs no work here, because all wiring happens in the constructor.
     */
    @Override // app.section.view.SectionLifecycle
    public void onAttached() {
    }

    @Override // app.cart.button.CartButtonContract
    public void setListener(NavbarListener handler) {
        // Passing null is allowed and turns later clicks into no-ops.
        this.listener = handler;
    }

    @Override // app.cart.button.CartButtonContract
    public View getView() {
        return this.view;
    }

    @Override // app.cart.button.CartButtonContract
    public String getIdentifier() {
        return this.identifier;
    }
}
