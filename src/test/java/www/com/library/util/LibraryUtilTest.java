/*
 * Unit checks on library utilities: DataItemDetail defaults, number parsing and Parcel round trip,
 * the two AES helpers, date formatting in a set time zone, and the fast double-click guard.
 */
package www.com.library.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import www.com.library.model.DataItemDetail;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LibraryUtilTest {

    @Test
    public void dataItemDetailDefaultsAndParcelRoundTrip() {
        DataItemDetail item = new DataItemDetail();
        assertEquals("", item.getString("absent"));
        // Reading a missing key gives "" or 0 rather than throwing.
        assertEquals(0, item.getInt("absent"));
        item.setStringValue("a", "12.0");
        item.setStringValue("n", null);
        item.setBooleanValue("isOK", true);
        // "12.0" is read as the int 12.
        assertEquals(12, item.getInt("a"));
        assertEquals("", item.getString("n"));

        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        // The parcel is rewound to the start before the copy reads it back.
        parcel.setDataPosition(0);
        DataItemDetail copy = DataItemDetail.CREATOR.createFromParcel(parcel);
        assertEquals("12.0", copy.getString("a"));
        assertTrue(copy.getBoolean("isOK"));
        assertEquals("", copy.getString("n"));
    }

    @Test
    public void aesRoundTripsAndKeysDiffer() throws Exception {
        String plain = "uid=a1&pw=p2&type=1";
        String cipher = AESCrypto.Encrypt(plain);
        assertNotEquals(plain, cipher);
        assertEquals(plain, AESCrypto.Decrypt(cipher));
        String cipher2 = AESCrypto2.Encrypt(plain);
        // The two helpers give different ciphertexts for the same text, and each one decrypts its
        // own.
        assertNotEquals(cipher, cipher2);
        assertEquals(plain, AESCrypto2.Decrypt(cipher2));
    }

    @Test
    public void dateTextRoundTripsInTheServerZone() {
        StringFormatter.instance().updateZone(8);
        long ms = 1700000000000L;
        // At zone 8, 1700000000000 ms (2023-11-14 22:13:20 UTC) plus eight hours is 06:13:20 on
        // the 15th.
        assertEquals("2023-11-15 06:13:20", StringFormatter.instance().ms2Date(ms));
        assertEquals(ms, StringFormatter.instance().Date2ms(StringFormatter.instance().ms2Date(ms)));
        // An empty date string parses to 0.
        assertEquals(0, StringFormatter.instance().Date2ms(""));
    }

    @Test
    public void nestedChecksOfOneClickPassButASecondClickIsStopped() {
        // Sleeping first leaves any earlier click far enough in the past.
        SystemClock.sleep(1000);
        assertFalse(CommonUtils.isFastDoubleClick());
        // A second check right after the first, within the same click, is not counted as a double
        // click.
        assertFalse(CommonUtils.isFastDoubleClick());
        SystemClock.sleep(300);
        // A check 300 ms later is stopped, while one a further 700 ms on passes again.
        assertTrue(CommonUtils.isFastDoubleClick());
        SystemClock.sleep(700);
        assertFalse(CommonUtils.isFastDoubleClick());
    }
}
