package www.com.library.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;
import java.util.Map;

import www.com.library.app.Logger;
import www.com.library.util.DoubleConverter;

/**
 * A record of string values by key. Absent keys read as "", 0 and false. Objects are shared by
 * reference (equals is identity), and access is synchronized because the terminal thread updates
 * records the UI reads.
 */
public class DataItemDetail implements Parcelable {
    private final LinkedHashMap<String, String> mValues = new LinkedHashMap<>();

    public DataItemDetail() {
    }

    public synchronized String getString(String key) {
        String value = mValues.get(key);
        return value == null ? "" : value;
    }

    /** The stored text as a number: "12" and "12.0" give 12, anything else 0. */
    public int getInt(String key) {
        return DoubleConverter.toIntData(getString(key));
    }

    /** "true" (any case) or "1". */
    public boolean getBoolean(String key) {
        String value = getString(key);
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    public synchronized void setStringValue(String key, String value) {
        mValues.put(key, value);
    }

    public void setIntValue(String key, int value) {
        setStringValue(key, String.valueOf(value));
    }

    public void setBooleanValue(String key, boolean value) {
        setStringValue(key, String.valueOf(value));
    }

    public synchronized DataItemDetail clear() {
        mValues.clear();
        return this;
    }

    /** Copies every key of the other record into this one. */
    public DataItemDetail append(DataItemDetail other) {
        Map<String, String> values;
        synchronized (other) {
            values = new LinkedHashMap<>(other.mValues);
        }
        synchronized (this) {
            mValues.putAll(values);
        }
        return this;
    }

    public synchronized void Dump() {
        for (Map.Entry<String, String> entry : mValues.entrySet()) {
            Logger.i("DataItemDetail", entry.getKey() + " = " + entry.getValue());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public synchronized void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mValues.size());
        for (Map.Entry<String, String> entry : mValues.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    public static final Creator<DataItemDetail> CREATOR = new Creator<DataItemDetail>() {
        @Override
        public DataItemDetail createFromParcel(Parcel source) {
            DataItemDetail item = new DataItemDetail();
            for (int i = source.readInt(); i > 0; i--) {
                item.mValues.put(source.readString(), source.readString());
            }
            return item;
        }

        @Override
        public DataItemDetail[] newArray(int size) {
            return new DataItemDetail[size];
        }
    };
}
