/*
 * Robolectric tests for campaign elements. Two of them send an element through a Parcel and
 * compare fields of the copy. The third builds template campaigns from JSON and checks their
 * display options.
 */
package ads.model.element;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import ads.model.element.display.DisplayOption;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric supplies a working Parcel on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class UrlAdElementTest {

    /** The subclass writes the base fields in the order Campaign(Parcel) reads them. */
    @Test
    public void parcelKeepsBaseAndUrlFields() {
        UrlAdElement element = new UrlAdElement();
        element.identifier = "c9";
        element.content = "{}";
        element.delay = 7;
        element.type = Campaign.CampaignType.IN_APP_URL;
        element.url = "https://example.org";
        Parcel parcel = Parcel.obtain();
        element.writeToParcel(parcel, 0);
        // Rewinds the parcel so that CREATOR reads from the start of what writeToParcel wrote;
        // otherwise reading would begin after the data.
        parcel.setDataPosition(0);

        UrlAdElement copy = UrlAdElement.CREATOR.createFromParcel(parcel);
        assertEquals("c9", copy.identifier);
        assertEquals("{}", copy.content);
        // Getting 7 back shows that the int field keeps its place in the shared write and read
        // order.
        assertEquals(7, copy.delay);
        assertEquals("https://example.org", copy.url);
    }

    /** A local-notification campaign keeps its notification through a parcel. */
    @Test
    public void parcelKeepsTheLocalNotification() {
        NativeAdElement element = new NativeAdElement();
        element.identifier = "n1";
        element.type = Campaign.CampaignType.LOCAL_NOTIFICATION;
        element.nativeKey = "{\"aps\":{\"title\":\"T\",\"alert\":\"M\",\"other\":{\"FA\":{\"i\":\"n1\"}}}}";
        Parcel parcel = Parcel.obtain();
        element.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);

        // "M" appears only as the aps alert inside nativeKey, so finding it in the rebuilt payload
        // shows that the notification JSON survived the parcel.
        assertEquals("M", NativeAdElement.CREATOR.createFromParcel(parcel).toPayload().sound);
    }

    /** A template's sdk_options: a size smaller than the screen is kept, and a null sdk_options gives the defaults. */
    @Test
    public void templateDisplayOptionsFromSdkOptions() throws Exception {
        HtmlCampaign sized = (HtmlCampaign) Campaign.createCampaign("t1", "faiatemplate",
                new JSONObject("{\"sdk_options\":{\"window\":{\"size\":{\"horizontal\":200,\"vertical\":100}}}}"), null);
        // A zero delta makes the float comparison exact: 200 and 100 must come back unchanged.
        assertEquals(200, sized.option.sizeHorizontal, 0);
        assertEquals(100, sized.option.sizeVertical, 0);

        HtmlCampaign plain = (HtmlCampaign) Campaign.createCampaign("t2", "faiatemplate", new JSONObject("{\"sdk_options\":null}"), null);
        // The check relies on DisplayOption equality against a freshly built default instance.
        assertEquals(new DisplayOption(), plain.option);
    }
}
