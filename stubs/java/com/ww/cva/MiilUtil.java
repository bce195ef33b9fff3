/* Stand-in for the "miil" SDK initialiser (com.ww.cva), which can't be had: it only records that it was initialised. */
package com.ww.cva;

import android.content.Context;

public class MiilUtil {
    private Context context;

    public void init(Context c) {
        context = c;
    }
}
