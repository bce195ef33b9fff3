package www.com.library.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import www.com.library.dialog.ToastPopWindow;

/**
 * Base of the tab and page fragments. The first onCreateView inflates getLayoutId() and then
 * calls initLayoutView(), initViewData() and registerRxBus() in that order; later calls reuse the
 * view. The subscriptions given to bindSubscription are disposed in onDestroy.
 */
public abstract class PushMsgTabFragment extends Fragment {
    protected View mRootView;
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(getLayoutId(), container, false);
            initLayoutView();
            initViewData();
            registerRxBus();
        } else if (mRootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        return mRootView;
    }

    protected abstract int getLayoutId();

    protected abstract void initLayoutView();

    protected abstract void initViewData();

    /** Hook for the bus subscriptions, called once after the views exist. */
    public void registerRxBus() {
    }

    protected void bindSubscription(Disposable disposable) {
        mDisposables.add(disposable);
    }

    protected void showToastPopWindow(String msg) {
        FragmentActivity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            new ToastPopWindow(activity, msg).show();
        }
    }

    /** Hook: resend this page's quote subscription. */
    public void onSendQuote() {
    }

    /** Hook: the account information changed. */
    public void onAccountNotify() {
    }

    @Override
    public void onDestroy() {
        mDisposables.clear();
        // A fragment added again after its destruction builds its views and subscriptions anew.
        mRootView = null;
        super.onDestroy();
    }
}
