package app.jsbridge;

import android.webkit.JavascriptInterface;

import sdk.client.facade.api.Attributes;
import sdk.engine.core.Utils;
import app.attribute.AttributeAction;
import app.attribute.AttributeManager;
import app.attribute.AttributeType;
import sdk.engine.core.internal.storage.Repository;
import sdk.main.SdkFacade;

import java.util.Date;

/**
 * Javascript interface to perform attributes operations.
 */
public class UserBridge {

  @JavascriptInterface public void setGender(final int gender) {
    // gender == 0 => unspecified
    Attributes.setGender(gender == 0 ? null : gender);
  }

  @JavascriptInterface public void setGender(final Integer gender) {
    // gender == 0 => unspecified
    Attributes.setGender(gender == null || gender == 0 ? null : gender);
  }

  @JavascriptInterface public void __setDate(final String key, final long date) {
    final Date date2 = new Date(date);

    if (SdkFacade.isSdkInitialized(SdkFacade.sdk)) SdkFacade.sdk.attributes.setDateAttribute(key, date2);
  }

  @JavascriptInterface public void __setDateTime(final String key, final long date) {
    final Date date2 = new Date(date);

    if (SdkFacade.isSdkInitialized(SdkFacade.sdk)) {
      final AttributeManager attributes = SdkFacade.sdk.attributes;

      attributes.setAttribute(key, Utils.formatDate(date2), AttributeAction.NONE, AttributeType.STRING);
    }
  }

  @JavascriptInterface public void __setDateOfBirth(final long birthday) {
    final Date birthdayDate = new Date(birthday);

    if (SdkFacade.isSdkInitialized(SdkFacade.sdk)) SdkFacade.sdk.attributes.setDateAttribute("date_of_birth", birthdayDate);
  }

  @JavascriptInterface public void setString(final String key, final String string) {
    if (SdkFacade.isSdkInitialized(SdkFacade.sdk)) SdkFacade.sdk.attributes.setStringAttribute(key, string);
  }

  @JavascriptInterface public void setBoolean(final String key, final boolean bool) {
    if (SdkFacade.isSdkInitialized(SdkFacade.sdk)) {
      SdkFacade.sdk.attributes.setAttribute(key, bool, AttributeAction.NONE, AttributeType.BOOLEAN);
    }
  }

  @JavascriptInterface public void setNumber(final String key, final int value) {
    Attributes.setNumber(key, value);
  }

  @JavascriptInterface public void setNumber(final String key, final long value) {
    Attributes.setNumber(key, value);
  }

  @JavascriptInterface public void setNumber(final String key, final double value) {
    Attributes.setNumber(key, value);
  }

  @JavascriptInterface public void setNumber(final String key, final Integer value) {
    Attributes.setNumber(key, value);
  }

  @JavascriptInterface public void setNumber(final String key, final Long value) {
    Attributes.setNumber(key, value);
  }

  @JavascriptInterface public void setNumber(final String key, final Double value) {
    Attributes.setNumber(key, value);
  }

  @JavascriptInterface public void setEmail(final String emailAddress) {
    if (SdkFacade.isSdkInitialized(SdkFacade.sdk)) SdkFacade.sdk.attributes.setStringAttribute("email", emailAddress);
  }

  @JavascriptInterface public void setFirstName(final String firstName) {
    if (SdkFacade.isSdkInitialized(SdkFacade.sdk)) SdkFacade.sdk.attributes.setStringAttribute("first_name", firstName);
  }

  @JavascriptInterface public void setLastName(final String lastName) {
    if (SdkFacade.isSdkInitialized(SdkFacade.sdk)) SdkFacade.sdk.attributes.setStringAttribute("last_name", lastName);
  }

  @JavascriptInterface public void setProfilePictureUrl(final String url) {
    if (SdkFacade.isSdkInitialized(SdkFacade.sdk)) SdkFacade.sdk.attributes.setStringAttribute("profile_picture_url", url);
  }

  @JavascriptInterface public void setCity(final String city) {
    if (SdkFacade.isSdkInitialized(SdkFacade.sdk)) SdkFacade.sdk.attributes.setStringAttribute("city", city);
  }

  @JavascriptInterface public void setRegion(final String region) {
    if (SdkFacade.isSdkInitialized(SdkFacade.sdk)) SdkFacade.sdk.attributes.setStringAttribute("region", region);
  }

  @JavascriptInterface public void setCountry(final String country) {
    if (SdkFacade.isSdkInitialized(SdkFacade.sdk)) SdkFacade.sdk.attributes.setStringAttribute("country", country);
  }

  @JavascriptInterface public void setUserId(final String userId) {
    SdkFacade.setCustomerId(userId);
  }

  @JavascriptInterface public void addToSet(final String key, final String value) {
    final String[] values = {value};
    boolean success = SdkFacade.isSdkInitialized(SdkFacade.sdk);

    if (success) {
      for (final String item : values) {
        final AttributeManager attributes = SdkFacade.sdk.attributes;

        attributes.repository.deleteAttributeAction(key, attributes.customerId, AttributeAction.SET_REMOVE, item);

        final boolean added;

        if (item == null) {
          AttributeManager.logger.logMessage("Cannot add value null to set: " + key);
          added = false;
        } else if (attributes.isValueLengthValid(item)) {
          added = attributes.setAttribute(key, item, AttributeAction.SET_ADD, AttributeType.STRING);
        } else {
          AttributeManager.logger.logMessage("Cannot add value : " + item + " from this set : " + key
                                                 + ". Due to limitation in length restrictions : 256.");
          added = false;
        }

        success = success && added;
      }
    }
  }

  @JavascriptInterface public void removeFromSet(final String key, final String value) {
    final String[] values = {value};
    boolean success = SdkFacade.isSdkInitialized(SdkFacade.sdk);

    if (success) {
      for (final String item : values) {
        final AttributeManager attributes = SdkFacade.sdk.attributes;

        attributes.repository.deleteAttributeAction(key, attributes.customerId, AttributeAction.SET_ADD, item);

        final boolean removed;

        if (item == null) {
          AttributeManager.logger.logMessage("Cannot remove value null from set: " + key);
          removed = false;
        } else if (attributes.isValueLengthValid(item)) {
          removed = attributes.setAttribute(key, item, AttributeAction.SET_REMOVE, AttributeType.STRING);
        } else {
          AttributeManager.logger.logMessage("Cannot remove value : " + item + " from this set : " + key
                                                 + ". Due to limit length restrictions : 256.");
          removed = false;
        }

        success = success && removed;
      }
    }
  }

  @JavascriptInterface public void clear(final String key) {
    if (SdkFacade.isSdkInitialized(SdkFacade.sdk)) {
      final AttributeManager attributes = SdkFacade.sdk.attributes;
      final Repository repository = attributes.repository;
      final String customerId = attributes.customerId;

      synchronized (repository) {
        repository.getDatabase().delete("user_attribute",
                                        "attribute_key = ? and  customer_id = ? and  action_type =  ?   ",
                                        new String[] {key, customerId, "none"});
      }
      attributes.setAttribute(key, null, AttributeAction.NONE, null);
    }
  }

  @JavascriptInterface public void clearSet(final String key) {
    if (SdkFacade.isSdkInitialized(SdkFacade.sdk)) {
      final AttributeManager attributes = SdkFacade.sdk.attributes;
      final Repository repository = attributes.repository;
      final String customerId = attributes.customerId;

      synchronized (repository) {
        repository.getDatabase().delete("user_attribute", "attribute_key = ? and  customer_id = ?   ",
                                        new String[] {key, customerId});
      }
      attributes.setAttribute(key, null, AttributeAction.SET_EMPTY, null);
    }
  }
}
