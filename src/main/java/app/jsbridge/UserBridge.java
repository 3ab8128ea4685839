/*
 * Lets web content set user profile attributes. Most setters go to the SDK's attribute manager and
 * are ignored when the SDK is not initialized. Gender, numbers and the user id go through static
 * helpers and have no initialization check here. Dates arrive as epoch milliseconds. Set
 * operations first delete any pending opposite action for the same value, so the latest add or
 * remove is the one kept. clear and clearSet delete local rows under the repository lock and then
 * record a null value.
 */
package app.jsbridge;

import android.webkit.JavascriptInterface;

import app.main.AnalyticsKt;
import app.webview.Utils;
import app.attribute.AttributeAction;
import app.attribute.AttributeManager;
import app.attribute.AttributeType;
import app.storage.db.Repository;
import app.analytics.FollowAnalytics;

import java.util.Date;

/**
 * Javascript interface to perform attributes operations.
 */
public class UserBridge {

  /**
   * There are two overloads so JavaScript can pass either a plain number or null. For example, 2
   * is passed on as 2, while 0 or null become null.
   */
  @JavascriptInterface public void setGender(final int gender) {
    // gender == 0 => unspecified
    AnalyticsKt.setGender(gender == 0 ? null : gender);
  }

  @JavascriptInterface public void setGender(final Integer gender) {
    // gender == 0 => unspecified
    AnalyticsKt.setGender(gender == null || gender == 0 ? null : gender);
  }

  /**
   * Treats the long as milliseconds since the epoch; for example, 0 becomes 1970-01-01T00:00:00Z.
   * The result is stored as a date attribute.
   */
  @JavascriptInterface public void __setDate(final String key, final long date) {
    final Date date2 = new Date(date);

    if (FollowAnalytics.isSdkInitialized(FollowAnalytics.sdk)) FollowAnalytics.sdk.attributeManager.setDateAttribute(key, date2);
  }

  /**
   * Stores the value as an ISO-8601 string of STRING type rather than as a date attribute, which
   * keeps the time of day.
   */
  @JavascriptInterface public void __setDateTime(final String key, final long date) {
    final Date date2 = new Date(date);

    if (FollowAnalytics.isSdkInitialized(FollowAnalytics.sdk)) {
      final AttributeManager attributes = FollowAnalytics.sdk.attributeManager;

      attributes.setAttribute(key, Utils.formatIso8601(date2), AttributeAction.NONE, AttributeType.STRING);
    }
  }

  /**
   * Stored under the fixed key "date_of_birth" with the same date conversion as __setDate.
   */
  @JavascriptInterface public void __setDateOfBirth(final long birthday) {
    final Date birthdayDate = new Date(birthday);

    if (FollowAnalytics.isSdkInitialized(FollowAnalytics.sdk)) FollowAnalytics.sdk.attributeManager.setDateAttribute("date_of_birth", birthdayDate);
  }

  @JavascriptInterface public void setString(final String key, final String string) {
    if (FollowAnalytics.isSdkInitialized(FollowAnalytics.sdk)) FollowAnalytics.sdk.attributeManager.setStringAttribute(key, string);
  }

  /**
   * Stored with type BOOLEAN and no set action, so it replaces the attribute's single value.
   */
  @JavascriptInterface public void setBoolean(final String key, final boolean bool) {
    if (FollowAnalytics.isSdkInitialized(FollowAnalytics.sdk)) {
      FollowAnalytics.sdk.attributeManager.setAttribute(key, bool, AttributeAction.NONE, AttributeType.BOOLEAN);
    }
  }

  /**
   * The six overloads let the bridge choose by the JavaScript argument. The boxed versions also
   * accept null, which is passed to the helpers unchanged.
   */
  @JavascriptInterface public void setNumber(final String key, final int value) {
    AnalyticsKt.setIntegerProperty(key, value);
  }

  @JavascriptInterface public void setNumber(final String key, final long value) {
    AnalyticsKt.setLongProperty(key, value);
  }

  @JavascriptInterface public void setNumber(final String key, final double value) {
    AnalyticsKt.setDoubleProperty(key, value);
  }

  @JavascriptInterface public void setNumber(final String key, final Integer value) {
    AnalyticsKt.setIntegerProperty(key, value);
  }

  @JavascriptInterface public void setNumber(final String key, final Long value) {
    AnalyticsKt.setLongProperty(key, value);
  }

  @JavascriptInterface public void setNumber(final String key, final Double value) {
    AnalyticsKt.setDoubleProperty(key, value);
  }

  /**
   * This setter and the ones that follow store plain strings under fixed attribute keys.
   */
  @JavascriptInterface public void setEmail(final String emailAddress) {
    if (FollowAnalytics.isSdkInitialized(FollowAnalytics.sdk)) FollowAnalytics.sdk.attributeManager.setStringAttribute("email", emailAddress);
  }

  @JavascriptInterface public void setFirstName(final String firstName) {
    if (FollowAnalytics.isSdkInitialized(FollowAnalytics.sdk)) FollowAnalytics.sdk.attributeManager.setStringAttribute("first_name", firstName);
  }

  @JavascriptInterface public void setLastName(final String lastName) {
    if (FollowAnalytics.isSdkInitialized(FollowAnalytics.sdk)) FollowAnalytics.sdk.attributeManager.setStringAttribute("last_name", lastName);
  }

  @JavascriptInterface public void setProfilePictureUrl(final String url) {
    if (FollowAnalytics.isSdkInitialized(FollowAnalytics.sdk)) FollowAnalytics.sdk.attributeManager.setStringAttribute("profile_picture_url", url);
  }

  @JavascriptInterface public void setCity(final String city) {
    if (FollowAnalytics.isSdkInitialized(FollowAnalytics.sdk)) FollowAnalytics.sdk.attributeManager.setStringAttribute("city", city);
  }

  @JavascriptInterface public void setRegion(final String region) {
    if (FollowAnalytics.isSdkInitialized(FollowAnalytics.sdk)) FollowAnalytics.sdk.attributeManager.setStringAttribute("region", region);
  }

  @JavascriptInterface public void setCountry(final String country) {
    if (FollowAnalytics.isSdkInitialized(FollowAnalytics.sdk)) FollowAnalytics.sdk.attributeManager.setStringAttribute("country", country);
  }

  /**
   * Unlike the attribute setters, this goes straight to the facade with no initialization check.
   */
  @JavascriptInterface public void setUserId(final String userId) {
    FollowAnalytics.setCustomerId(userId);
  }

  /**
   * Wraps the single value in an array and runs the loop once. For the same key, customer and
   * value, it first deletes any pending SET_REMOVE row, so adding after removing keeps the value.
   * That deletion runs even when the value is null or too long, and in those cases only a log
   * message follows. Values of allowed length are recorded as SET_ADD strings.
   */
  @JavascriptInterface public void addToSet(final String key, final String value) {
    final String[] values = {value};
    boolean success = FollowAnalytics.isSdkInitialized(FollowAnalytics.sdk);

    if (success) {
      for (final String item : values) {
        final AttributeManager attributes = FollowAnalytics.sdk.attributeManager;

        attributes.repository.deleteUserAttributeValue(key, attributes.customerIdType, AttributeAction.SET_REMOVE, item);

        final boolean added;

        if (item == null) {
          AttributeManager.logger.log("Cannot add value null to set: " + key);
          added = false;
        } else if (attributes.isValidLength(item)) {
          added = attributes.setAttribute(key, item, AttributeAction.SET_ADD, AttributeType.STRING);
        } else {
          AttributeManager.logger.log("Cannot add value : " + item + " from this set : " + key
                                                 + ". Due to limitation in length restrictions : 256.");
          added = false;
        }

        success = success && added;
      }
    }
  }

  /**
   * Mirrors addToSet. It deletes any pending SET_ADD row for the value, then records SET_REMOVE
   * when the length is allowed. Null and over-length values are only logged after the deletion.
   */
  @JavascriptInterface public void removeFromSet(final String key, final String value) {
    final String[] values = {value};
    boolean success = FollowAnalytics.isSdkInitialized(FollowAnalytics.sdk);

    if (success) {
      for (final String item : values) {
        final AttributeManager attributes = FollowAnalytics.sdk.attributeManager;

        attributes.repository.deleteUserAttributeValue(key, attributes.customerIdType, AttributeAction.SET_ADD, item);

        final boolean removed;

        if (item == null) {
          AttributeManager.logger.log("Cannot remove value null from set: " + key);
          removed = false;
        } else if (attributes.isValidLength(item)) {
          removed = attributes.setAttribute(key, item, AttributeAction.SET_REMOVE, AttributeType.STRING);
        } else {
          AttributeManager.logger.log("Cannot remove value : " + item + " from this set : " + key
                                                 + ". Due to limit length restrictions : 256.");
          removed = false;
        }

        success = success && removed;
      }
    }
  }

  /**
   * Deletes only rows whose action_type is "none" for this key and the current customer id, then
   * records a null value with action NONE.
   */
  @JavascriptInterface public void clear(final String key) {
    if (FollowAnalytics.isSdkInitialized(FollowAnalytics.sdk)) {
      final AttributeManager attributes = FollowAnalytics.sdk.attributeManager;
      final Repository repository = attributes.repository;
      final String customerId = attributes.customerIdType;

      // Locking the repository object serializes this delete with other code that locks the same
      // repository.
      synchronized (repository) {
        repository.getDatabase().delete("user_attribute",
                                        "attribute_key = ? and  customer_id = ? and  action_type =  ?   ",
                                        new String[] {key, customerId, "none"});
      }
      attributes.setAttribute(key, null, AttributeAction.NONE, null);
    }
  }

  /**
   * Deletes every row for the key and customer whatever its action, so pending set additions and
   * removals are dropped too. It then records SET_EMPTY with a null value.
   */
  @JavascriptInterface public void clearSet(final String key) {
    if (FollowAnalytics.isSdkInitialized(FollowAnalytics.sdk)) {
      final AttributeManager attributes = FollowAnalytics.sdk.attributeManager;
      final Repository repository = attributes.repository;
      final String customerId = attributes.customerIdType;

      synchronized (repository) {
        repository.getDatabase().delete("user_attribute", "attribute_key = ? and  customer_id = ?   ",
                                        new String[] {key, customerId});
      }
      attributes.setAttribute(key, null, AttributeAction.SET_EMPTY, null);
    }
  }
}
