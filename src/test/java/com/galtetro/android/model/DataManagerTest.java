/*
 * Checks DataManager's quote and account state through its singleton, using item and list to build
 * records from key/value strings. The first test shows how ticks are grouped by QuoteType, looked
 * up by id or sub-symbol, marked as self-chosen and merged into the same objects on update. The
 * second shows that reset clears the account in place, along with positions and load flags.
 */
package com.galtetro.android.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import www.com.library.model.DataItemDetail;
import www.com.library.model.DataItemResult;

@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {

    private static DataItemDetail item(String... kv) {
        DataItemDetail d = new DataItemDetail();
        // Arguments are read as key/value pairs, so an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < kv.length; i += 2) {
            d.setStringValue(kv[i], kv[i + 1]);
        }
        return d;
    }

    private static DataItemResult list(DataItemDetail... items) {
        DataItemResult r = new DataItemResult();
        for (DataItemDetail d : items) {
            r.addItem(d);
        }
        return r;
    }

    @Test
    public void quotesUpdateTheObjectsTheScreensHoldAndGroupsFollowTheConfig() {
        DataManager dm = DataManager.instance();
        dm.setTickList(list(item("CodeId", "1", "QuoteType", "1", "ProductName", "黄金"),
                item("CodeId", "2", "QuoteType", "2", "ProductName", "白银", "SubSymbolName", "XAG")));
        // Self codes are a comma-separated list of CodeIds. Here only product 2 is marked.
        dm.setSelfCodes("2");
        // held is the object a screen would keep. Later assertions check that updates arrive in
        // this same object.
        DataItemDetail held = dm.getTickList("1").getItem(0);
        assertEquals(1, dm.getTickList("1").getDataCount());
        assertEquals(0, held.getInt("IsSelf"));
        assertSame(dm.getTickModel(2), dm.getSelfTickList().getItem(0));
        // A tick can be looked up by numeric CodeId or by SubSymbolName, and both lookups return
        // the same instance.
        assertSame(dm.getTickModel(2), dm.getTickModel("XAG"));

        dm.updateTick(item("CodeId", "1", "BuyPrice", "1900.5"));
        // A second setTickList merges into the existing objects. held keeps the BuyPrice set by
        // updateTick, gains the new SellPrice and is still the model for CodeId 1.
        dm.setTickList(list(item("CodeId", "1", "QuoteType", "1", "SellPrice", "1901.0"), item("CodeId", "2", "QuoteType", "2")));
        assertEquals("1900.5", held.getString("BuyPrice"));
        assertEquals("1901.0", held.getString("SellPrice"));
        assertSame(held, dm.getTickModel(1));

        dm.addSelfTick(held);
        // addSelfTick appends to the end, so codes "2" become "2,1".
        assertEquals("2,1", dm.getSelfCodes());
        assertEquals(1, held.getInt("IsSelf"));
        dm.removeSelfTick(dm.getTickModel(2));
        // Removing product 2 leaves "1", and the self list shrinks to that one tick.
        assertEquals("1", dm.getSelfCodes());
        assertEquals("1", dm.getSelfTickList().getItem(0).getString("CodeId"));
    }

    @Test
    public void resetForgetsTheAccountAndItsLists() {
        DataManager dm = DataManager.instance();
        dm.setAccount(item("Name", "81001001", "Balance", "1000.00", "Currency", "CNY"));
        dm.setPositionList(list(item("Id", "7", "CodeId", "1"), item("Id", "8", "CodeId", "1"), item("Id", "9", "CodeId", "2")));
        assertTrue(dm.hasAccount() && dm.isCNY());
        assertTrue(dm.getLoadDataState(ConfigType.TAB_POSITION_TYPE));
        // Three positions are loaded, and two of them belong to CodeId 1.
        assertEquals(2, dm.getPositionNum(1));

        DataItemDetail heldAccount = dm.mAccount;
        dm.reset();
        assertFalse(dm.hasAccount());
        assertFalse(dm.getLoadDataState(ConfigType.TAB_POSITION_TYPE));
        assertEquals(0, dm.getPositionNum(1));
        // The account object held before reset is emptied in place, so screens still holding it
        // see blank values.
        assertEquals("", heldAccount.getString("Balance"));
    }
}
