/*
 * Wraps an in-app campaign web view in a card laid out from the campaign's display options:
 * gravity, size, corner radius, padding and background. When the options ask for a close button,
 * it is added on top of the card after a delay, and a click on it asks the campaign host to close.
 * startExitAnimation lets a caller run an optional slide-out animation and learn whether one was
 * started.
 */
package app.inapp.ui;

import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.clubautomation.atlantic.coast.R;

import androidx.cardview.widget.CardView;
import app.webview.InAppWebView;
import app.jsbridge.CampaignHost;
import app.config2.AppConfig;
import app.webview.Utils;
import ads.model.element.Campaign;
import ads.model.element.display.DisplayOption;

public class CampaignView extends LinearLayout {
    /**
     * Becomes true only once the delayed close button has been added; it stays false when there is
     * no close button.
     */
    public boolean shown = false;

    public DisplayOption settings;

    public final InAppWebView webView;

    public final CampaignHost campaignAdapter;

    public CampaignView(Context context, boolean next, DisplayOption settings, final CampaignHost campaignHost) {
        super(context);
        this.settings = settings;
        this.campaignAdapter = campaignHost;
        // The web view is given the same host object, so web content and the close button act on
        // one campaign.
        this.webView = new InAppWebView(getContext(), this.campaignAdapter);
        setGravity(settings.position);
        Campaign.CampaignType campaignType = campaignHost.getConfig();
        final CardView card = new CardView(getContext());
        this.webView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // URL campaigns get opaque white (-1 is 0xFFFFFFFF) and template campaigns full
        // transparency (0); any other type keeps the default backgrounds.
        if (campaignType.equals(Campaign.CampaignType.IN_APP_URL)) {
            this.webView.setBackgroundColor(-1);
            card.setCardBackgroundColor(-1);
            card.setBackgroundColor(-1);
            setBackgroundColor(-1);
        } else if (campaignType.equals(Campaign.CampaignType.IN_APP_TEMPLATE)) {
            this.webView.setBackgroundColor(0);
            card.setCardBackgroundColor(0);
            card.setBackgroundColor(0);
            setBackgroundColor(0);
        }
        card.addView(this.webView);
        card.setCardElevation(settings.closeButtonSize);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // When next is true the card fills the parent; otherwise it takes the configured size
        // converted from dp, and rounded corners only apply when cornerType is 0.
        if (!next) {
            params = new LinearLayout.LayoutParams(AppConfig.dpToPx(Double.valueOf(settings.sizeHorizontal).intValue()), AppConfig.dpToPx(Double.valueOf(settings.sizeVertical).intValue()));
            if (settings.cornerType == 0) {
                card.setRadius(settings.cornerRadius);
            }
        }
        card.setLayoutParams(params);
        addView(card);
        if (settings.hasCloseButton) {
            // The Handler binds to the constructing thread's looper, and the close button appears
            // after closeButtonAppearTime milliseconds.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The close button sits at the top-right of a full-width RelativeLayout
                    // overlay added to the card, above the web view.
                    ViewGroup viewGroup = card;
                    CloseClickListener listener = new CloseClickListener(CampaignView.this);
                    ImageView button = new ImageView(viewGroup.getContext());
                    button.setImageResource(R.drawable.ic_menu_close_clear_cancel);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                    button.setLayoutParams(layoutParams);
                    button.setOnClickListener(listener);
                    button.setId(R.id.button);
                    RelativeLayout relativeLayout = new RelativeLayout(button.getContext());
                    ViewGroup.LayoutParams closeParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    relativeLayout.addView(button);
                    viewGroup.addView(relativeLayout, closeParams);
                    CampaignView.this.shown = true;
                }
            }, (long) settings.closeButtonAppearTime);
        }
        // Padding values are given in dp and converted to pixels.
        setPadding(AppConfig.dpToPx(settings.paddingLeft), AppConfig.dpToPx(settings.paddingTop), AppConfig.dpToPx(settings.paddingRight), AppConfig.dpToPx(settings.paddingBottom));
    }

    public CampaignHost getCurrentCampaignAdapter() {
        return this.campaignAdapter;
    }

    /**
     * Returns false without animating when exitDelay is 0, leaving the caller to finish the exit
     * itself; otherwise the listener receives the animation's callbacks.
     */
    public boolean startExitAnimation(Context context, Animation.AnimationListener listener) {
        Animation animation;
        if (this.settings.exitDelay == 0d) {
            animation = null;
        } else {
            animation = Utils.createSlideAnimation(this.settings.exitEffect, context, "exit");
            // exitDelay is in seconds and capped at 5: 2.5 gives 2500 ms, 8 gives 5000 ms.
            animation.setDuration(Double.valueOf(Math.min(this.settings.exitDelay, 5d) * 1000d).longValue());
        }
        if (animation == null) {
            return false;
        }
        animation.setAnimationListener(listener);
        startAnimation(animation);
        return true;
    }
}
