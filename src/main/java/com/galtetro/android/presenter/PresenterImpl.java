package com.galtetro.android.presenter;

/**
 * Result callback of the presenters (login, account switch), implemented by the screens.
 */
public interface PresenterImpl {

    void onRequestSuc(Object data);

    void onRequestFail(int failCode);
}
