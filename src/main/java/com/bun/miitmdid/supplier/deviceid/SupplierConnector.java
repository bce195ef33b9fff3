package com.bun.miitmdid.supplier.deviceid;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

// Method names are bound by the native library and must keep their short form.
public class SupplierConnector {
    /**
     * Every field is static, so all callers share one bound flag, one service, one set of three
     * callbacks and one identifier cache.
     */
    private static boolean bound = false;
    private static SupplierConnector instance = null;
    private static SupplierService service = null;
    private static SupplierCallback primaryCallback = null;
    private static SupplierCallback secondaryCallback = null;
    private static SupplierCallback tertiaryCallback = null;
    private static Context context = null;
    private static Object lock = new Object();
    private static HandlerThread handlerThread = null;
    private static Handler handler = null;
    /**
     * The four cached identifiers start as null until a value is stored.
     */
    private static String cachedOaid = null;
    private static String cachedVaid = null;
    private static String cachedAaid = null;
    private static String cachedUdid = null;

    /**
     * The constructor is private, so instances come only from this class itself, such as the
     * static native a(Context), which returns the shared connector.
     */
    private SupplierConnector() {}

    // Returns the shared connector for the given context.
    public static native SupplierConnector a(Context context);

    // Delivers a result for the given key.
    public native void a(int key, String value);

    // Forwards a result to the registered callbacks.
    private native void b(int key, String value);

    // Clears the connection state.
    private static native void f();

    // Tells whether the device supports the identifiers.
    public native boolean a();

    // Returns the value stored for the given key.
    public native String a(String key);

    // Returns the identifier for the given key.
    public native String b(String key);

    // Returns the device identifier.
    public native String b();

    // Prepares the connection.
    public static native void c();

    // Reads a property, falling back to the given value.
    public static native String a(String key, String value);

    // Handles a result received for the given context.
    private static native void a(Context ctx, int key, String value);

}
