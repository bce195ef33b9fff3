package com.galtetro.android.presenter;

/**
 * Presenter of the web page fragment; it has no requests of its own.
 */
public class WebPresenter extends BasePresenter {
}
