/*
 * Decides when queued campaigns are shown and schedules them on a dedicated handler thread.
 * Callers add campaign identifiers with addToQueue. displayNext checks whether an in-app campaign
 * may be shown now and sends the head identifier to the handler. handleMessage looks the campaign
 * up. For a campaign that repeats every time, it first undoes any earlier delayed task or alarm.
 * It then either posts a delayed task keyed by identifier in the DelayedTaskHandler's pendingTasks
 * or sets an exact alarm for a local notification. Those tasks remove themselves from pendingTasks
 * when they run, and stop() re-runs the queue on the handler thread.
 */
package app.pending;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.dorbevex.android.internal.listener.FaSdkReceiver;

import ads.model.element.Campaign;
import ads.model.element.HtmlCampaign;
import ads.model.element.NativeAdElement;
import ads.model.element.UrlAdElement;
import ads.model.element.display.DisplayOption;
import app.config2.AppConfig;
import app.diagnostics.Logger;
import app.events.DelayedTaskHandler;
import app.inapp.network.CampaignFileCache;
import app.lifecycle.ForegroundNotifier;
import app.storage.db.Repository;
import app.util.text.TextHelper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;

public class CampaignReporter implements Handler.Callback {

    public static final Logger LOG = new Logger(CampaignReporter.class);

    /**
     * While true, in-app campaigns stay queued in displayNext; local notifications are not held
     * back by it.
     */
    public final AtomicBoolean isDisplaying = new AtomicBoolean();
    /**
     * Campaign identifiers waiting to be shown, in arrival order and without duplicates. Every
     * access synchronizes on the queue itself, because addToQueue and displayNext run on caller
     * threads as well as on the handler thread.
     */
    public final Queue<String> displayQueue = new LinkedList<>();
    public final Context context;
    public final ForegroundNotifier appStateMonitor;
    public final DelayedTaskHandler delayedHandler;
    public final Handler handler;
    /**
     * Alarms set for local-notification campaigns, keyed by campaign identifier, so that a
     * repeating campaign's earlier alarm can be cancelled. Only handleMessage reads or writes it,
     * so it is used only on the handler thread.
     */
    public final Map<String, PendingIntent> alarmIntents;
    public final Repository campaignRepository;

    public CampaignReporter(Context context, ForegroundNotifier appStateMonitor,
                            DelayedTaskHandler delayedHandler,
                            Repository campaignRepository) {
        alarmIntents = new HashMap<>();
        this.appStateMonitor = appStateMonitor;
        this.delayedHandler = delayedHandler;
        this.campaignRepository = campaignRepository;
        this.context = context;

        // A looper thread of its own, so that display messages are handled one at a time, away
        // from the caller's thread.
        HandlerThread handlerThread =
                new HandlerThread(CampaignReporter.class.getCanonicalName() + "Thread");
        handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper(), this);
    }

    public void addToQueue(List<Campaign> campaigns) {
        // An empty list returns before displayNext, so it never prompts a display attempt.
        if(campaigns.isEmpty()) {
            return;
        }
        synchronized (displayQueue) {
            for (Campaign campaign : campaigns) {
                // Identifiers already queued are skipped, so adding the same campaign twice queues
                // it once.
                if (!displayQueue.contains(campaign.identifier)) {
                    LOG.debug("Adding campaign " + campaign.identifier + " to display queue");
                    displayQueue.add(campaign.identifier);
                }
            }
        }
        // Called after the lock is released; displayNext takes the lock again itself.
        displayNext();
    }

    public void displayNext() {
        String next = null;
        synchronized (displayQueue) {
            // Peek rather than poll, so a campaign that fails the checks below stays at the head
            // for the next attempt.
            String nextCampaignId = displayQueue.peek();
            LOG.debug("shouldDisplayCampaign() : campaignId = " + nextCampaignId);

            boolean isLocalNotification = false;
            // A queued identifier missing from the repository is treated as an in-app campaign and
            // must pass the checks.
            if (nextCampaignId != null) {
                Campaign nextCampaign = campaignRepository.getCampaign(nextCampaignId);
                if (nextCampaign != null) {
                    isLocalNotification = nextCampaign.type.equals(Campaign.CampaignType.LOCAL_NOTIFICATION);
                }
            }

            // Local notifications skip the foreground, pause and busy checks, because they are
            // scheduled as alarms rather than shown on screen.
            if (!isLocalNotification) {
                if (!appStateMonitor.inForeground) {
                    LOG.debug(
                            "shouldDisplayCampaign() : an in-app campaign could not be displayed "
                                    + "while app is in background");
                    return;
                }
                if (AppConfig.campaignsPaused) {
                    LOG.debug("shouldDisplayCampaign() : campaigns are paused");
                    return;
                }
                if (isDisplaying.get()) {
                    LOG.debug("shouldDisplayCampaign() : a campaign is already displayed");
                    return;
                }
            }

            // With an empty queue, poll returns null and that null is still sent. For example,
            // with nothing queued, the app in the foreground, not paused and nothing displayed,
            // the handler gets a null identifier and findCampaign takes the first campaign from
            // the repository.
            next = displayQueue.poll();
        }
        sendDisplayMessage(next);
    }

    /**
     * Called when an in-app screen closes: the queue is tried again on the reporter thread.
     */
    public void stop() {
        handler.sendEmptyMessage(1);
    }

    public final void sendDisplayMessage(String campaignId) {
        // what 0 is the display request; the identifier, possibly null, travels in the data bundle
        // under the key that handleMessage reads back.
        Message msg = Message.obtain(this.handler, 0);
        Bundle bundle = new Bundle();
        bundle.putString("com.dorbevex.internal.CAMPAIGN_ID", campaignId);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    @Override
    public boolean handleMessage(Message message) {
        int type = message.what;
        Bundle extra = message.getData();
        LOG.debug("handleMessage:\n" + message);
        if (0 == type) {
            if (extra != null) {
                String campaignId = extra.getString("com.dorbevex.internal.CAMPAIGN_ID");
                LOG.debug("displayCampaign(" + campaignId + ")");
                // A null identifier selects the repository's first campaign; see findCampaign.
                Campaign campaign = findCampaign(campaignId);

                if (campaign != null) {
                    LOG.debug(TextHelper.newBuilderFrom(
                            "displayCampaign() : found campaign with identifier ")
                            .append(campaign.identifier)
                            .toString());
                    // Type ordinals: 0 html template, 1 and 3 dialog, 2 url, 4 local notification
                    if (campaign.repeatsEveryTime()) {
                        // Reached only for campaigns that repeat every time: an earlier delayed
                        // task or alarm for the same identifier is cancelled, so the scheduling
                        // below replaces it.
                        switch (campaign.type.ordinal()) {
                            case 0:
                                HtmlCampaign html = (HtmlCampaign) campaign;
                                // Banner and embedded templates never get a delayed task below, so
                                // there is nothing to cancel; other template display types fall
                                // through to the cancel path.
                                if (html.option.type == DisplayOption.DisplayType.BANNER
                                        || html.option.type == DisplayOption.DisplayType.EMBEDDED) {
                                    break;
                                }
                                // fall through
                            case 1:
                            case 2:
                            case 3:
                                DelayedTaskHandler taskHandler = delayedHandler;
                                String identifier = campaign.identifier;
                                // Looked up by campaign identifier, the same key the scheduling
                                // switch puts the tasks under.
                                Runnable runnable = taskHandler.pendingTasks.get(identifier);
                                if (runnable != null) {
                                    // cancel an outstanding runnable
                                    taskHandler.removeCallbacks(runnable);
                                    taskHandler.pendingTasks.remove(identifier);
                                }
                                break;

                            case 4:
                                PendingIntent current =
                                        alarmIntents.get(campaign.identifier);
                                // With push not authorized the scheduling branch sets no alarm, so
                                // there is nothing of this reporter's to cancel.
                                if (AppConfig.isPushAuthorized() && current != null) {
                                    AlarmManager am =
                                            (AlarmManager) context
                                                    .getSystemService(Context.ALARM_SERVICE);
                                    if (am != null) {
                                        am.cancel(current);
                                        alarmIntents.remove(campaign.identifier);
                                    }
                                }
                                break;
                            default:
                                // Any other type cancels nothing and just tries the next queued
                                // campaign.
                                displayNext();
                                break;
                        }
                        // Marked viewed whichever branch ran, banner and embedded templates
                        // included.
                        campaignRepository.markViewed(campaign);
                    }
                    switch (campaign.type.ordinal()) {
                        case 0:
                            // A template whose files are not cached yet is queued again instead of
                            // shown, and stays queued until displayNext runs again from addToQueue
                            // or stop().
                            if (CampaignFileCache.isCampaignCached(campaign)) {
                                HtmlCampaign html = (HtmlCampaign) campaign;
                                // Only popup and fullscreen templates get a delayed task; other
                                // display types are neither scheduled nor queued again here.
                                if (html.option.type == DisplayOption.DisplayType.POPUP
                                        || html.option.type
                                        == DisplayOption.DisplayType.FULLSCREEN) {
                                    InAppTemplateTask task = new InAppTemplateTask(this, html);
                                    long delay = html.delay;
                                    // Registered before it is posted so the cancel path can find
                                    // it; delay is in seconds, so a delay of 3 posts after 3000
                                    // ms.
                                    delayedHandler.pendingTasks.put(html.identifier, task);
                                    delayedHandler.postDelayed(task, delay * 1000L);
                                }
                            } else {
                                LOG.debug("displayCampaign() : InApp template not ready");
                                synchronized (displayQueue) {
                                    if (!displayQueue.contains(campaign.identifier)) {
                                        LOG.debug("Adding campaign " + campaign.identifier
                                                + " to display queue");
                                        displayQueue.add(campaign.identifier);
                                    }
                                }
                            }
                            break;

                        case 1:
                        case 3:
                            DialogTask dialogRequest = new DialogTask(this, campaign.identifier);
                            long delay = campaign.delay * 1000L;
                            // Kept under its identifier so a later repeat can cancel it; a delay
                            // of 2 posts after 2000 ms.
                            delayedHandler.pendingTasks.put(dialogRequest.campaignId, dialogRequest);
                            delayedHandler.postDelayed(dialogRequest, delay);
                            break;

                        case 2:
                            UrlAdElement url = (UrlAdElement) campaign;
                            long time = campaign.delay;
                            InAppUrlTask urlRequest = new InAppUrlTask(this, url);
                            // Registered under the campaign identifier, like the dialog case, so
                            // the cancel path can find it.
                            delayedHandler.pendingTasks.put(url.identifier, urlRequest);
                            delayedHandler.postDelayed(urlRequest, time * 1000L);
                            break;

                        case 4:
                            if (AppConfig.isPushAuthorized()) {
                                NativeAdElement nativeAdElement = (NativeAdElement) campaign;
                                Intent intent =
                                        FaSdkReceiver.createIntent(context,
                                                "com.dorbevex.android.notification.locale");
                                intent.putExtra("message", nativeAdElement.nativeKey);
                                PendingIntent current =
                                        PendingIntent.getBroadcast(context, campaign.identifier.hashCode(),
                                                intent, PendingIntent.FLAG_UPDATE_CURRENT);
                                AlarmManager am =
                                        (AlarmManager) context
                                                .getSystemService(Context.ALARM_SERVICE);
                                if (am != null) {
                                    long now = System.currentTimeMillis();
                                    // Delay is seconds from now in wall-clock time, so a delay of
                                    // 30 fires at now plus 30000 ms, waking the device.
                                    long then = now + campaign.delay * 1000L;
                                    am.setExact(AlarmManager.RTC_WAKEUP, then, current);
                                }
                                // Recorded so a repeat of this campaign can cancel the alarm in
                                // the first switch.
                                alarmIntents.put(campaign.identifier, current);
                            } else {
                                LOG.debug("displayCampaign() : push is not allowed");
                            }
                            // A local notification waits on no delayed task, so the queue moves on
                            // at once. One without triggers is marked viewed first, or an empty
                            // queue would find it again.
                            if (!campaign.hasTriggers) {
                                campaignRepository.markViewed(campaign);
                            }
                            displayNext();
                            break;
                        default:
                            break;
                    }
                } else {
                    LOG.debug("displayCampaign() : campaign not found");
                }
            }
        } else if (1 == type) {
            displayNext();
        }
        return true;
    }

    /**
     * Returns the campaign with this identifier. With a null identifier it returns the first entry
     * of getCampaigns(false) and logs when there are more. It gives null when nothing matches or
     * that list is empty. The delayed tasks also call it to re-read a campaign when they run.
     */
    public final Campaign findCampaign(String campaignId) {
        Campaign campaign;
        if (campaignId == null) {
            List<Campaign> queuedCampaigns = campaignRepository.getCampaigns(false);
            if (queuedCampaigns.isEmpty()) {
                LOG.debug("No campaigns");
                campaign = null;
            } else {
                if (queuedCampaigns.size() > 1) {
                    LOG.debug("More than one campaign ! Will only treat the first one");
                }
                campaign = queuedCampaigns.get(0);
            }
        } else {
            campaign = campaignRepository.getCampaign(campaignId);
        }
        return campaign;
    }

    public static Intent addNewTaskFlag(Context context, Intent intent) {
        // Activities started from an application context need their own task.
        if (context instanceof Application) {
            // setFlags replaces any flags already on the intent instead of adding to them.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
