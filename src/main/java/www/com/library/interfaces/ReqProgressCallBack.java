package www.com.library.interfaces;

/** Upload progress in bytes, delivered on the main thread. */
public interface ReqProgressCallBack {
    void onProgress(long total, long current);
}
