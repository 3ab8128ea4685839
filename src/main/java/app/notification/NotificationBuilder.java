/*
 * Turns a received or local push payload into a posted Android notification and passes the message
 * to the push store. On Android O and later the constructor registers the channel whose id show
 * passes to every builder. show first asks the session manager to load campaigns and then skips
 * broadcast payloads. It then either builds the notification (unless silent) and stores the
 * message, or restarts pending actions when pushes are not authorized and the payload is not
 * silent. Tapping the notification sends a one-shot broadcast that carries the payload's extras.
 */
package app.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import app.analytics.FollowAnalytics;
import app.badge.BadgeManager;
import app.config2.AppConfig;
import app.diagnostics.Logger;
import app.inapp.network.BitmapDownloadTask;
import app.lifecycle.ForegroundNotifier;
import app.pending.CampaignReporter;
import app.pending.SessionManager;
import app.push.PushData;
import app.push.model.InboxMessage;
import app.push.model.PushMessageStore;
import app.session.log.EventTracker;
import app.storage.db.Repository;
import app.webview.InAppEventHandler;

import com.dorbevex.android.internal.listener.FaSdkReceiver;

import androidx.core.app.NotificationManagerCompat;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class NotificationBuilder {
  public static final Logger LOG = new Logger(NotificationBuilder.class);

  public final Context context;
  public final EventTracker store;
  public final PushMessageStore storage;
  public final InAppEventHandler actionHandler;
  public final Repository settings;
  public final ForegroundNotifier appState;
  public final BadgeManager badge;
  public final CampaignReporter config;
  /**
   * Only getAppName is used here, to give the channel its visible name.
   */
  public final FollowAnalytics.Config channelNameProvider;
  public final SessionManager notifier;

  @TargetApi(Build.VERSION_CODES.O)
  public NotificationBuilder(Context context,
                             EventTracker store,
                             PushMessageStore storage,
                             InAppEventHandler actionHandler,
                             Repository settings,
                             ForegroundNotifier appState,
                             BadgeManager badge,
                             CampaignReporter config,
                             FollowAnalytics.Config channelNameProvider,
                             SessionManager notifier) {
    this.context = context;
    this.store = store;
    this.storage = storage;
    this.actionHandler = actionHandler;
    this.settings = settings;
    this.appState = appState;
    this.badge = badge;
    this.config = config;
    this.channelNameProvider = channelNameProvider;
    this.notifier = notifier;

    // Channels exist only from API 26 (O); below that, sound and the badge number are set per
    // notification in show instead.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

      int notificationPriority = NotificationManager.IMPORTANCE_DEFAULT;
      String channelId;
      String channelName;

      // Must match the channel id passed to the builder in show, because on O and later a
      // notification posted to an id with no channel is not shown.
      channelId = "default_notification_fa";
      channelName = channelNameProvider.getAppName(context);
      NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
      NotificationChannel mChannel = new NotificationChannel(channelId, channelName, notificationPriority);

      mChannel.enableLights(true);
      mChannel.setLightColor(Color.BLUE);
      mChannel.enableVibration(true);
      mChannel.setShowBadge(true);

      Uri defaultRingtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
      AudioAttributes audioAttributes = new AudioAttributes.Builder()
              .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
              .setUsage(AudioAttributes.USAGE_NOTIFICATION)
              .build();
      mChannel.setSound(defaultRingtone, audioAttributes);

      // Creating a channel whose id already exists does not reset settings the user changed, so
      // this can run on every construction.
      mNotificationManager.createNotificationChannel(mChannel);
    }
  }

  public void show(final PushData data, final boolean isLocal) {
    // Campaigns are requested before any filtering, so this runs even for broadcast and
    // unauthorized payloads; the argument is the app's foreground state.
    if (appState.inForeground) {
      notifier.requestCampaignsLoad(true);
    } else {
      notifier.requestCampaignsLoad(false);
    }

    // Identifiers starting with FABROADCAST produce no notification and are not stored.
    if (data.identifier.startsWith("FABROADCAST")) {
      return;
    } else {
      // Silent payloads pass even when pushes are not authorized, since they post nothing and only
      // reach the store.
      if (AppConfig.isPushAuthorized() || data.isSilent()) {
        // Millisecond timestamp used as the local id: it becomes message.id and the
        // EXTRA_NOTIFICATION_LOCAL_ID extra, so two pushes in the same millisecond share it.
        String notificationId = String.valueOf(System.currentTimeMillis());
        InboxMessage message = data.toNotification();
        message.id = notificationId;

        if (!data.isSilent()) {

          FollowAnalytics.NotificationBuilder builder;
          Context context1 = this.context;

          builder = new FollowAnalytics.NotificationBuilder(context1, "default_notification_fa");

          builder.setAutoCancelCompat(true);

          builder.setContentTextCompat(data.message);

          // Icon
          int resId = context1.getResources().getIdentifier("ic_fa_notification", "drawable", context1.getPackageName());

          // getIdentifier returns 0 when the drawable is absent, and the app's own icon is used
          // instead.
          if (resId == 0) {
            LOG.log("Since Lollipop android version, the icon of the application cannot be used. Please add \"ic_fa_notification.png\" image on \"drawable\" folder according to the google requirements.", FollowAnalytics.LogLevel.Warning);
            resId = context1.getApplicationInfo().icon;
          }
          builder.setSmallIcon(resId);
          if (!data.title.equals("")) {
            builder.setContentTitleCompat(data.title);
          }

          // Color of the background of the small icon
          int res1 = context1.getResources().getIdentifier("ic_fa_notification_color", "color", context1.getApplicationContext().getPackageName());

          // The accent colour is applied only when the app defines the color resource; otherwise
          // the system default stays.
          if (res1 != 0) {
            builder.setColor(context1.getResources().getColor(res1, context1.getTheme()));
          }


          int badgeCount = data.badge;
          boolean updateBadge = badgeCount != 0;

          // Below O the count goes to the badge manager and its current number is copied into the
          // notification; on O and later the channel's setShowBadge governs badges. A count of 0
          // changes nothing on any version.
          if (updateBadge && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            badge.badge(badgeCount);
            builder.setNumber(badge.getCurrentBadgeNumber());
          }

          PushData pushData = data;
          String deepLinkUrl = pushData.deepLinkUrl;
          Map<String, String> additionalParams = pushData.customParams;
          // customParams may be null; an empty map lets the loop below run with no extras.
          if (additionalParams == null) {
            additionalParams = new HashMap<>();
          }
          String campaignId = pushData.identifier;
          int notificationId1 = pushData.hashCode();
          Intent intent = FaSdkReceiver.createIntent(context1, "com.dorbevex.android.notification.content");

          // Custom params go in first so the internal keys written after them replace any custom
          // param with the same key.
          for (Map.Entry<String, String> entry : additionalParams.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
          }

          intent.putExtra("com.dorbevex.internal.CAMPAIGN_ID", campaignId);
          intent.putExtra("com.dorbevex.internal.EXTRA_NOTIFICATION_DL_URL", deepLinkUrl);
          intent.putExtra("com.dorbevex.internal.EXTRA_NOTIFICATION_ID", notificationId1);
          intent.putExtra("com.dorbevex.internal.IS_LOCAL_NOTIFICATION", isLocal);
          intent.putExtra("com.dorbevex.internal.EXTRA_NOTIFICATION_LOCAL_ID", notificationId);

          // The request code is the payload's hash, the same value used as the notify id below;
          // FLAG_ONE_SHOT lets the tap broadcast fire only once.
          PendingIntent pendingIntent = PendingIntent.getBroadcast(
                  context1,
                  data.hashCode(),
                  intent,
                  PendingIntent.FLAG_ONE_SHOT);

          builder.setContentIntent(pendingIntent);

          // Copies the same extras onto the notification itself, so they can be read from the
          // posted notification as well as from the tap broadcast.
          builder.setExtras(intent.getExtras());

          // sound
          String soundFile = data.sound;
          // Only the value "default" selects a sound, and only below O; on O and later the
          // channel's default ringtone applies.
          if (soundFile != null && "default".equals(soundFile)) {
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
              builder.setSoundUri(soundUri);
            }
          }

          NotificationStyler styler = new NotificationStyler(data, context);

          // If there is no big image
          if (TextUtils.isEmpty(data.getAttachment())) {
            styler.apply(builder, null);
          } else {
            // There is a big image to download
            if (!TextUtils.isEmpty(styler.data.getAttachment())) {
              Bitmap attachmentImg;

              try {
                String bigImageUrl = data.getAttachment();

                BitmapDownloadTask bitmapDownloadTask = new BitmapDownloadTask(bigImageUrl, 2 * 1024 * 1024);
                // get() waits for the download; an interruption or failure leaves attachmentImg
                // null, and the styler then uses the no-image style.
                attachmentImg = bitmapDownloadTask.execute().get();
              } catch (InterruptedException e) {
                e.printStackTrace();
                attachmentImg = null;
              } catch (ExecutionException e) {
                e.printStackTrace();
                attachmentImg = null;
              }

              if (attachmentImg != null) {
                // Show big image
                styler.apply(builder, attachmentImg);
              } else {
                // If no image
                styler.apply(builder, null);
              }
            }
          }

          NotificationManagerCompat mNotifyMgr = NotificationManagerCompat.from(context1);

          // Let the action handler work on the builder before it is shown
          NotificationBuilder.this.actionHandler.onCampaignAction(context1, builder, data.toNotification());

          // Show notification
          String tag = data.identifier;
          // Tag and id together identify the notification, so a later payload with the same
          // identifier and hash replaces this one instead of adding another.
          int shownNotificationId = data.hashCode();
          // Built after the action handler has run, so changes the handler makes to the builder
          // appear in the posted notification.
          Notification notification = builder.build();

          // NotificationManagerCompat queues it through the side channel when the extras ask for
          // it, and otherwise posts it directly.
          mNotifyMgr.notify(tag, shownNotificationId, notification);
        }

        // Runs for silent and visible payloads alike, after any notification is posted.
        storage.applyFilters(message);
      } else {
        // Reached only when pushes are not authorized and the payload is not silent; nothing is
        // shown or stored.
        notifier.restartPendingActions();
      }
    }
  }
}
