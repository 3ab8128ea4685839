package app.notification;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.core.app.NotificationCompat;

import app.analytics.FollowAnalytics;
import app.push.PushData;

/**
 * Sets the expanded style of a push notification: the downloaded big picture when there is one,
 * else the whole message text.
 */
public class NotificationStyler {
  public final PushData data;

  public NotificationStyler(PushData data, Context context) {
    this.data = data;
  }

  /**
   * With a picture, the message becomes the summary line under it. Without one, the whole message
   * is shown as the expanded text.
   */
  public void apply(FollowAnalytics.NotificationBuilder builder, Bitmap bigPicture) {
    if (bigPicture != null) {
      builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bigPicture).setSummaryText(data.message));
    } else {
      builder.setStyle(new NotificationCompat.BigTextStyle().bigText(data.message));
    }
  }
}
