package www.com.library.interfaces;

/** Result of an HTTP request, delivered on the main thread; RequestManager passes the body as a String. */
public interface ReqCallBack<T> {
    void onReqSuccess(T result);

    void onReqFailed(String errorMsg);
}
