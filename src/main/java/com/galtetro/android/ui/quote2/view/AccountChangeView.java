/*
 * Shows a small account switcher with two rows whose labels and visibility depend on the current
 * account type read from GTConfig. Construction inflates the layout into this view, lets
 * ButterKnife bind the children and runs initData to set the texts. refreshView does the same and
 * also resets the arrow. Tapping the lower row (two_layout) toggles the upper row. Tapping the
 * upper row asks the listener given to setAccountChangeViewClickListener to switch to the other
 * account type, so that listener must be set before a non-guest user can tap it.
 */
package com.galtetro.android.ui.quote2.view;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galtetro.android.R;
import com.galtetro.android.app.GTConfig;
import com.galtetro.android.utils.MobclickEventUtlis;

import www.com.library.util.CommonUtils;
import www.com.library.view.TintImageView;

public class AccountChangeView extends LinearLayout{

    private FragmentActivity mOwnerAct;
    @BindView(R.id.one_layout)
    LinearLayout mOneLayout;
    @BindView(R.id.two_layout)
    LinearLayout mTwoLayout;
    @BindView(R.id.tv_up)
    TextView mUpView;
    @BindView(R.id.tv_down)
    TextView mDownView;
    @BindView(R.id.arrow_up)
    TintImageView mArrowup;

    private UserInfoHBar.AccountChangeViewClickListener mCallback;

    public AccountChangeView(Context context) {
        super(context);
        initView(context);
    }

    public AccountChangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AccountChangeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        // The cast requires this view to be created with a FragmentActivity context; any other
        // Context throws ClassCastException here.
        mOwnerAct = (FragmentActivity) context;
        View mView = LayoutInflater.from(context).inflate(R.layout.account_change_view,this,true);
        ButterKnife.bind(this,mView);
        initData();
    }

    public void initData(){
        // Guests see only the upper row with the tourist label. Demo and every other type show the
        // lower row labelled with the current type, while the upper row is labelled with the other
        // type and starts hidden.
        if(GTConfig.instance().getAccountType() == GTConfig.ACC_TYPE_GUEST){
            mUpView.setText(mOwnerAct.getString(R.string.quote_title_tourist));
            mOneLayout.setVisibility(VISIBLE);
            mTwoLayout.setVisibility(GONE);
        }else if(GTConfig.instance().getAccountType() == GTConfig.ACC_TYPE_DEMO){
            mDownView.setText(mOwnerAct.getString(R.string.quote_title_demo));
            mUpView.setText(mOwnerAct.getString(R.string.quote_title_real));
            mOneLayout.setVisibility(GONE);
            mTwoLayout.setVisibility(VISIBLE);
        }else{
            mDownView.setText(mOwnerAct.getString(R.string.quote_title_real));
            mUpView.setText(mOwnerAct.getString(R.string.quote_title_demo));
            mOneLayout.setVisibility(GONE);
            mTwoLayout.setVisibility(VISIBLE);
        }
    }

    public void refreshView(){
        initData();
        // initData never touches the arrow, so this restores the icon that onExpandClick uses when
        // the upper row is hidden.
        mArrowup.setImageResource(R.mipmap.a_small_developup);
    }

    @OnClick(R.id.one_layout)
    void onSwitchClick() {
        if(!CommonUtils.isFastDoubleClick()) {
            // Guests do nothing here. Demo asks for ACC_TYPE_REAL and every other type asks for
            // ACC_TYPE_DEMO, and each case is logged under its own event name.
            if(GTConfig.instance().getAccountType() != GTConfig.ACC_TYPE_GUEST){
                if(GTConfig.instance().getAccountType() == GTConfig.ACC_TYPE_DEMO){
                    mCallback.onViewClick(GTConfig.ACC_TYPE_REAL);
                    MobclickEventUtlis.MobclickEventByAccountType(mOwnerAct,"ClickChangeToReal");
                }else{
                    mCallback.onViewClick(GTConfig.ACC_TYPE_DEMO);
                    MobclickEventUtlis.MobclickEventByAccountType(mOwnerAct,"ClickChangeToDemo");
                }
            }
        }
    }

    @OnClick(R.id.two_layout)
    void onExpandClick() {
        if(!CommonUtils.isFastDoubleClick()) {
            // The toggle depends only on the upper row's visibility. The lower row stays visible
            // in both branches, and the arrow icon follows the new state.
            if(mOneLayout.getVisibility() == GONE){
                mOneLayout.setVisibility(VISIBLE);
                mTwoLayout.setVisibility(VISIBLE);
                mArrowup.setImageResource(R.mipmap.a_small_developdown);
            }else{
                mOneLayout.setVisibility(GONE);
                mTwoLayout.setVisibility(VISIBLE);
                mArrowup.setImageResource(R.mipmap.a_small_developup);
            }
            MobclickEventUtlis.MobclickEventByAccountType(mOwnerAct,"CilckChange");
        }
    }

    public void setAccountChangeViewClickListener(UserInfoHBar.AccountChangeViewClickListener mCallback){
        this.mCallback = mCallback;
    }
}
