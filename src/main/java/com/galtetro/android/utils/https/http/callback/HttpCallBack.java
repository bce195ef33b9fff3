package com.galtetro.android.utils.https.http.callback;

/**
 * HttpUtils 的回调，在主线程执行。成功时 data 是响应体文本。
 */
public interface HttpCallBack<T> {

    void onSuccess(T data);

    /** errorCode 为 HTTP 状态码，连接或读取失败时为 -1 */
    void onFailure(int errorCode, String msg);
}
