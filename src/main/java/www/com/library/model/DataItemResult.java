/*
 * Every list access locks the instance. appendItems copies the other list under its lock and then
 * adds the copy under this one, so the two locks are never held together.
 */
package www.com.library.model;

import java.util.ArrayList;

import www.com.library.app.Logger;

/** An ordered list of DataItemDetail, holding the items by reference. */
public class DataItemResult {
    private final ArrayList<DataItemDetail> mItems = new ArrayList<>();
    /** Error text of a failed parse. */
    public String message;

    public synchronized int getDataCount() {
        return mItems.size();
    }

    /** The item at index, or null out of range. */
    public synchronized DataItemDetail getItem(int index) {
        // For example, with three items, index 3 or -1 gives null rather than throwing.
        return index >= 0 && index < mItems.size() ? mItems.get(index) : null;
    }

    public synchronized void addItem(DataItemDetail item) {
        mItems.add(item);
    }

    public void appendItems(DataItemResult other) {
        if (other == null) {
            return;
        }
        ArrayList<DataItemDetail> items;
        synchronized (other) {
            items = new ArrayList<>(other.mItems);
        }
        synchronized (this) {
            mItems.addAll(items);
        }
    }

    public synchronized void removeItem(DataItemDetail item) {
        // Removes only the first occurrence; DataItemDetail keeps identity equality, so a
        // different record with the same values stays.
        mItems.remove(item);
    }

    public synchronized void clear() {
        mItems.clear();
    }

    public synchronized void Dump() {
        Logger.i("DataItemResult", "count = " + mItems.size());
        for (DataItemDetail item : mItems) {
            item.Dump();
        }
    }
}
