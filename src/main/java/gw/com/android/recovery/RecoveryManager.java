package gw.com.android.recovery;

import www.com.library.app.Logger;

/** Recovery logs of an account. */
public class RecoveryManager {

    /** Records that the account's logs are due; no upload endpoint is configured, so nothing blocks. */
    public void LogUpload(String account) {
        Logger.i("RecoveryManager", "LogUpload " + account);
    }
}
