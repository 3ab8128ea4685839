package com.dorbevex.android.internal.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.Animation;

import app.webview.Utils;
import app.jsbridge.CampaignHost;
import app.config2.AppConfig;
import app.activity.InitActivity;
import app.inapp.network.CampaignFileCache;
import ads.model.element.Campaign;
import ads.model.element.HtmlCampaign;
import ads.model.element.display.DisplayOption;
import app.session.log.LogEvent;
import app.inapp.ui.CampaignView;

import java.util.HashMap;

/**
 * Il s'agit de la vue qui est appelée pour toute campagne InApp HTML quel que soit son template.
 * <p> La campagne est une campagne HTML et ses donnée sont détenues dans un
 * {@link HtmlCampaign} et lui est passés via l'{@link Intent}. </p>
 * <p> L'affichage est géré par une {@link CampaignView} qui s'occupe d'afficher l'index.html inclus dans la campagne HTML </p>
 */
public class InAppTemplateActivity extends InitActivity implements CampaignHost, Animation.AnimationListener
{

    public static final int DEFAULT_CODE = 0;
    /**
     * Options d'affichage de la campagne
     */
    public DisplayOption templateSettings = null;
    /**
     * Vue qui sera affichée
     */
    public CampaignView templateView;
    public String campaignId = null;
    /**
     * Si vrai, l'état de l'activité a été sauvegardé
     */
    public boolean stateSaved;
    /**
     * Si vrai l'activité est mise en pause
     */
    public boolean paused;
    /**
     * Campagne HTML dont les données seront transmises à la {@link CampaignView} qui l'affichera
     */
    public HtmlCampaign campaign;


    /**
     * Finish the activity, checking if it can be finished
     */
    @Override
    public void close()
    {
        // Closing is allowed when the campaign has no close button, or when the view reports it
        // closeable. Otherwise the call is ignored, so a timeout cannot dismiss a campaign whose
        // close button is still locked.
        if (!templateSettings.hasCloseButton || this.templateView.shown)
        {
            // The close runs on the main looper, so close() may be called from any thread, such as
            // a JavaScript bridge callback.
            Handler h = new Handler(Looper.getMainLooper());
            h.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // startExitAnimation gets the first chance to close. If it returns false, the
                    // activity is finished right away; if it returns true, the view handles its
                    // own exit.
                    if (!InAppTemplateActivity.this.templateView.startExitAnimation(InAppTemplateActivity.this, InAppTemplateActivity.this))
                    {
                        InAppTemplateActivity.this.finish();
                    }
                }
            });

        }
    }

    /**
     * Prend en charge le comportement du "return" de l'appareil
     */
    @Override
    public void onBackPressed()
    {
        boolean intercepted;
        // The back button first walks back through the web history. Only when there is no history
        // does it try to close, under the same closeable rule as close().
        if (this.templateView.webView.canGoBack())
        {
            this.templateView.webView.goBack();
            intercepted = true;
        }
        else
        {
            intercepted = false;
        }
        if (!intercepted)
        {
            if (this.templateView.shown || !templateSettings.hasCloseButton)
            {
                if (!this.templateView.startExitAnimation(this, this))
                {
                    this.finish();
                }
            }
        }
    }

    /**
     * Initialise la campagne
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Si le SDK est initialisée
        if (this.sdkInitialized)
        {
            if (savedInstanceState != null)
            {
                // The saved state takes priority over the intent, so a recreated activity reads
                // what onSaveInstanceState wrote, not the launch extras.
                campaignId = savedInstanceState.getString("com.dorbevex.internal.CAMPAIGN_ID");
            }
            else
            {
                campaignId = getIntent().getStringExtra("com.dorbevex.internal.CAMPAIGN_ID");
            }

            // Cas ou l'activity a été recréer. Si l'ID est nul, c'est l'objet qu'il faut charger
            // dans le cas contraire, il s'agit d'un restore qui peut être fait depuis le stockage.
            if (campaignId != null)
            {
                // The resumed flag chooses what onSaveInstanceState writes later: the ID when the
                // campaign came from storage, the whole object when it came as a parcelable.
                resumed = true;
                campaign = (HtmlCampaign) storage.getCampaign(campaignId);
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

            // Si la campagne ne peut être trouvée, on collecte une erreur
            if (campaign == null)
            {
                HashMap<String, String> details = new HashMap<>(2);
                // The ID asked for, read from the saved state or the intent.
                details.put("campaignId", campaignId);
                details.put("type", "CampaignNotFound");
                eventTracker.logWithMap(LogEvent.Origin.ERROR, "FALogNameSDKError", details);
                // The method returns right after finish(), so templateView stays null. Every later
                // lifecycle method that reads templateView or templateSettings assumes this path
                // was not taken.
                finish();
                return;
            }

            // The ID is taken from the campaign itself, so it is set even when the campaign
            // arrived as an object.
            campaignId = campaign.identifier;

            // Si la campagne comporte des paramètre qui assure son affichage, ils sont récupéré et appliqués ici
            templateSettings = campaign.option;

            // Plein écran, sauf si la taille demandée est plus petite que l'écran
            boolean fullscreen = true;
            // A size of zero on either axis means no size was given, and the view stays
            // fullscreen. Sizes are truncated to int before comparing, so 0.9 counts as 0.
            if (templateSettings.type != DisplayOption.DisplayType.FULLSCREEN && Double.valueOf(templateSettings.sizeVertical).intValue() != 0 && Double.valueOf(templateSettings.sizeHorizontal).intValue() != 0)
            {
                final int w = AppConfig.getScreenSize()[0];
                final int h = AppConfig.getScreenSize()[1];

                // One axis smaller than the screen is enough to leave fullscreen. For example, 600
                // x 1920 on a 1080 x 1920 screen is not fullscreen.
                if (Double.valueOf(templateSettings.sizeVertical).intValue() < h || Double.valueOf(templateSettings.sizeHorizontal).intValue() < w)
                {
                    fullscreen = false;
                }
            }
            // Chargement de la campagne
            templateView = new CampaignView(this, fullscreen, templateSettings, this);
            setContentView(templateView);

            // Si la campagne n'a pas été récupéré, on initialise la webview avec l'url du fichier HTML à afficher, et on lance l'animation en l'attachant
            if (savedInstanceState == null)
            {
                // Notification du lancement de la campagne
                eventTracker.logInAppDisplayed(campaignId);

                // Récupération et chargement du html dans la webview
                final String url = "file://" + CampaignFileCache.getCampaignDirectory(campaign.identifier).getAbsolutePath() + "/" + "index.html";
                this.templateView.webView.loadUrl(url);

                // Animation d'entrée, si une durée est définie (au plus 5 secondes)
                Animation a = null;
                DisplayOption viewOptions = templateView.settings;
                if (viewOptions.entryDelay != 0.0)
                {
                    a = Utils.createSlideAnimation(viewOptions.entryEffect, this, "entry");
                    // The duration is given in seconds and capped at 5. For example, 2.5 becomes
                    // 2500 ms and 8 becomes 5000 ms.
                    a.setDuration(Double.valueOf(Math.min(viewOptions.entryDelay, 5.0) * 1000.0).longValue());
                }
                // Si l'animation existe, on l'attache à la vue et la démarre
                if (a != null)
                {
                    templateView.startAnimation(a);
                }
            }
        }
        else
        {
            // Without the SDK there is no campaign to show: the activity closes at once
            finish();
        }
    }

    /**
     * Récupère l'état de la webview
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        Bundle history = savedInstanceState.getBundle("EXTRA_WEB_VIEW_HISTORY");
        if (history != null)
        {
            // Web history is restored only when a saved bundle exists, so the page is reloaded
            // from history rather than from the URL.
            templateView.webView.restoreState(history);
        }
    }

    /**
     * Programme la fermeture automatique si la campagne a un délai
     */
    @Override
    public void onResume()
    {
        super.onResume();

        // Comme l'activité reprend, on considère qu'elle n'est pas sauvegarder
        stateSaved = false;

        if (templateSettings != null)
        {
            // Si la campagne dispose d'un timeout, ajoute un timeout associé à la vue
            if (templateSettings.timeout > 0)
            {
                // This handler binds to the current thread's looper. A new timer is posted on
                // every resume, so several timers can be pending at once; each one is skipped if
                // the activity is paused when it fires.
                Handler closeH = new Handler();
                closeH.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (!paused)
                        {
                            InAppTemplateActivity.this.close();
                        }
                    }
                }, templateSettings.timeout);
            }
        }

        // L'activité reprend, elle n'est donc pas en pause
        paused = false;


        Utils.setFullscreenMode(this, false);
    }

    /**
     * Sauvegarde la campagne et l'état de la webview
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // The same key written here is read first in onCreate, so the two branches must stay in
        // sync.
        if (resumed)
        {
            outState.putString("com.dorbevex.internal.CAMPAIGN_ID", campaignId);
        }
        else
        {
            outState.putParcelable("com.dorbevex.internal.CAMPAIGN_OBJECT", campaign);
        }
        Bundle history = new Bundle();
        templateView.webView.saveState(history);
        outState.putBundle("EXTRA_WEB_VIEW_HISTORY", history);
        // This marks the state as saved, so a destroy that follows is treated as a recreation and
        // does not log a campaign close.
        stateSaved = true;

        super.onSaveInstanceState(outState);
    }

    @Override
    public Campaign.CampaignType getConfig()
    {
        return Campaign.CampaignType.IN_APP_TEMPLATE;
    }

    @Override
    public String getCampaignId()
    {
        return campaignId;
    }

    @Override
    public void finish()
    {
        super.finish();
        // Passing zero for both animations removes the system exit transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Returning from request code 100 clears the saved flag, so a destroy after this point
        // logs the close.
        if (requestCode == 100)
        {
            // Au retour de cette requête, l'état n'est plus considéré comme sauvegardé
            stateSaved = false;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Ferme la campagne quand l'animation est terminée
     */
    @Override
    public void onAnimationEnd(Animation animation)
    {
        // Any animation attached with this listener finishes the activity when it ends.
        finish();
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public void onAnimationStart(Animation animation)
    {
    }

    /**
     * Notifie la fermeture de la campagne
     */
    @Override
    public void onDestroy()
    {
        if (sdkInitialized)
        {
            // Si l'état n'a pas été sauvegardé, la campagne est réellement fermée
            if (!stateSaved)
            {
                this.eventTracker.logInAppDismissed(campaignId);
            }
        }

        super.onDestroy();
    }

    /**
     * Notifie la mise en pause de la campagne
     */
    @Override
    public void onPause()
    {
        super.onPause();
        paused = true;
    }
}
