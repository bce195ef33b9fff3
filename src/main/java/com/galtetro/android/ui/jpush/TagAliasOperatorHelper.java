package com.galtetro.android.ui.jpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galtetro.android.app.GTConfig;

import java.util.Set;

import cn.jpush.android.api.TagAliasCallback;
import www.com.library.app.Logger;

/**
 * Tells JPush the push alias and tags of the current account (after a login and after a language
 * change).
 */
public class TagAliasOperatorHelper {
    /** JPush result code of a request that timed out. */
    static final int CODE_TIMEOUT = 6002;
    static final long RETRY_DELAY = 60 * 1000;

    private static final TagAliasOperatorHelper mInstance = new TagAliasOperatorHelper();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mRetry = new Runnable() {
        @Override
        public void run() {
            handleAction(null);
        }
    };

    private final TagAliasCallback mCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            Logger.i("TagAlias", "gotResult code = " + code + ", alias = " + alias + ", tags = " + tags);
            // A timeout is sent again later, with the alias and tags current at that time.
            if (code == CODE_TIMEOUT) {
                mHandler.removeCallbacks(mRetry);
                mHandler.postDelayed(mRetry, RETRY_DELAY);
            }
        }
    };

    public static TagAliasOperatorHelper getInstance() {
        return mInstance;
    }

    /**
     * Sends the alias (the account name, "0" for a guest) and the language, account-type and
     * company tags. The context may be null: the push SDK is given the application.
     */
    public void handleAction(Context context) {
        mHandler.removeCallbacks(mRetry);
        GTConfig.instance().setJpushAliasAndTags(mCallback);
    }
}
