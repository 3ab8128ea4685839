package ads.model.element;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        parcel.setDataPosition(0);

        UrlAdElement copy = UrlAdElement.CREATOR.createFromParcel(parcel);
        assertEquals("c9", copy.identifier);
        assertEquals("{}", copy.content);
        assertEquals(7, copy.delay);
        assertEquals("https://example.org", copy.url);
    }
}
