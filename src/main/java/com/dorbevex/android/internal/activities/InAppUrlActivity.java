package com.dorbevex.android.internal.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import app.webview.Utils;
import app.jsbridge.CampaignHost;
import app.activity.InitActivity;
import ads.model.element.Campaign;
import ads.model.element.UrlAdElement;
import app.inapp.ui.CampaignView;

/**
 * <p> This is the view which displays the campaign of type URL. </p>
 * <p> The URL of the campaign is stored inside a {@link UrlAdElement} which is passed to the activity via the {@link Intent}. </p>
 * <p> The activity displays one {@link CampaignView} that displays the WebPage at the URL of the campaign. </p>
 * <p> The webview is displayed in full-screen; the back button goes back in the webview history, or closes the activity. </p>
 */
public class InAppUrlActivity extends InitActivity implements CampaignHost
{

    public static final int DEFAULT_CODE = 0;
    /**
     * Webpage we display
     */
    public CampaignView urlView;
    public String campaignId = null;
    /**
     * Campaign with the URL
     */
    public UrlAdElement campaign;
    /**
     * True once the instance state has been saved
     */
    public boolean stateSaved;


    /**
     * Goes back in the webview history, or closes the activity
     */
    @Override
    public void onBackPressed()
    {
        boolean intercepted;
        if (this.urlView.webView.canGoBack())
        {
            this.urlView.webView.goBack();
            intercepted = true;
        }
        else
        {
            intercepted = false;
        }
        if (!intercepted)
        {
            this.finish();
        }
    }

    /**
     * Retrieves the data for the displaying. Either from the campaignId, or from the campaign directly
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // This is called after super.onCreate but before setContentView, which Android requires
        // for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // If the SDK is initialized
        if (this.sdkInitialized)
        {
            // The saved state takes priority over the intent when restoring the campaign ID.
            if (savedInstanceState != null)
            {
                campaignId = savedInstanceState.getString("com.dorbevex.internal.CAMPAIGN_ID");
            }
            else
            {
                campaignId = getIntent().getStringExtra("com.dorbevex.internal.CAMPAIGN_ID");
            }

            // If a campaign ID is known, load the campaign from the storage, otherwise from the object
            if (campaignId != null)
            {
                // The resumed flag chooses whether onSaveInstanceState stores the ID or the whole
                // parcelable campaign.
                resumed = true;
                campaign = (UrlAdElement) storage.getCampaign(campaignId);
            }
            else
            {
                resumed = false;
                if (savedInstanceState != null)
                {
                    campaign = savedInstanceState.getParcelable("com.dorbevex.internal.CAMPAIGN_OBJECT");
                }
                else
                {
                    campaign = getIntent().getParcelableExtra("com.dorbevex.internal.CAMPAIGN_OBJECT");
                }
            }

            // If the campaign is null, urlView is never created, and the activity closes below.
            if (campaign != null)
            {
                campaignId = campaign.identifier;

                // Display the webpage in full-width and full-height
                urlView = new CampaignView(this, true, campaign.displayOption, this);
                setContentView(urlView);

                // First creation: load the campaign URL
                if (savedInstanceState == null)
                {
                    // Notify to log the opening of a URL
                    eventTracker.logInAppDisplayed(campaignId);

                    urlView.webView.loadUrl(campaign.url);
                }
            }
        }

        // Without a campaign to show, the activity closes at once
        if (this.urlView == null)
        {
            finish();
        }
    }

    /**
     * Recover the state of the webpage
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        Bundle history = savedInstanceState.getBundle("EXTRA_WEB_VIEW_HISTORY");
        if (history != null)
        {
            this.urlView.webView.restoreState(history);
        }
    }

    /**
     * Save the campaign and the state of the webpage
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        if (resumed)
        {
            outState.putString("com.dorbevex.internal.CAMPAIGN_ID", campaignId);
        }
        else
        {
            outState.putParcelable("com.dorbevex.internal.CAMPAIGN_OBJECT", campaign);
        }
        Bundle history = new Bundle();
        this.urlView.webView.saveState(history);
        outState.putBundle("EXTRA_WEB_VIEW_HISTORY", history);
        // Once the state is saved, the following onDestroy does not log a close.
        stateSaved = true;

        super.onSaveInstanceState(outState);
    }

    /**
     * Close the current activity
     */
    @Override
    public void close()
    {
        finish();
    }

    @Override
    public Campaign.CampaignType getConfig()
    {
        return Campaign.CampaignType.IN_APP_URL;
    }

    @Override
    public String getCampaignId()
    {
        return campaignId;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Returning from request code 100 clears the saved flag, so a later destroy logs the
        // close.
        if (requestCode == 100)
        {
            // Back from this request, the state is no longer considered saved
            stateSaved = false;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Notify the close of the Campaign
     */
    @Override
    public void onDestroy()
    {
        if (sdkInitialized)
        {
            // A close is logged only when no state save came before the destroy.
            if (!stateSaved)
            {
                this.eventTracker.logInAppDismissed(campaignId);
            }
        }

        super.onDestroy();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        Utils.setFullscreenMode(this, false);
        // Resuming clears the saved flag, so a final destroy after this point logs the close.
        stateSaved = false;
    }
}
