/*
 * Builds the "my" tab: an account header with login or phone, a balance that can be masked, and
 * deposit and withdraw buttons, plus an expandable menu list read from config. initLayoutView
 * binds the views, then initViewData fills mGroupData with group titles and mResult with one child
 * list per group, and SystemTypeAdapter reads both to draw the rows. Customer info and file status
 * replies arrive on RxBus and are matched to the latest request by sequence number.
 * validateCustomerInfo sets isActiviceUser and then asks for file status, and
 * validateCustomerFileInfo sets hasCustomerInfoCompleted; together these decide the status text on
 * the personal info row. LoginPresenter and SwitchAccountPresenter report back through
 * onRequestSuc and onRequestFail.
 */
package com.galtetro.android.ui.system;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.gwtsz.android.rxbus.RxBus;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.galtetro.android.R;
import com.galtetro.android.app.ActivityManager;
import com.galtetro.android.app.AppMain;
import com.galtetro.android.app.GTConfig;
import com.galtetro.android.fastnews.SpUtils;
import com.galtetro.android.model.ConfigMenuDeal;
import com.galtetro.android.model.ConfigSettingDeal;
import com.galtetro.android.model.ConfigType;
import com.galtetro.android.model.ConfigUtil;
import com.galtetro.android.model.DataManager;
import com.galtetro.android.presenter.LoginPresenter;
import com.galtetro.android.presenter.PresenterImpl;
import com.galtetro.android.presenter.SwitchAccountPresenter;
import com.galtetro.android.terminal.AppTerminal;
import com.galtetro.android.terminal.GTSDataListener;
import com.galtetro.android.ui.BaseActivity;
import com.galtetro.android.ui.MainActivity;
import com.galtetro.android.ui.dialog.BottomChangeAccountDialog;
import com.galtetro.android.ui.dialog.LoginDialog;
import com.galtetro.android.ui.dialog.PopupConfirmDialog;
import com.galtetro.android.ui.wxlogin.WxLoginPresenter;
import com.galtetro.android.ui.wxlogin.WxProvider;
import com.galtetro.android.utils.MobclickEventUtlis;
import com.galtetro.android.utils.SensorsEventUtils;
import com.galtetro.android.utils.ServerConnnectUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import www.com.library.app.Logger;
import www.com.library.app.PushMsgTabFragment;
import www.com.library.dialog.ToastPopWindow;
import www.com.library.interfaces.ReqCallBack;
import www.com.library.model.DataItemDetail;
import www.com.library.model.DataItemResult;
import www.com.library.util.NetworkMonitor;
import www.com.library.view.BtnClickListener;
import www.com.library.view.TintImageTextView;
import www.com.library.view.TintTextView;

/**
 * Implements PresenterImpl so the login and switch presenters can call back into it. Both
 * callbacks drop their presenter references at the end, so a later click builds a fresh presenter.
 */
public class AppSystemFragment extends PushMsgTabFragment implements PresenterImpl
{
    /**
     * Bound in initLayoutView. Its group clicks are consumed there, so once expandAllGroups runs
     * the groups stay open.
     */
    @BindView(R.id.list_view)
    FullExpandListView listView;

    /**
     * Shown only when a phone number is stored; refreshView toggles this together with drawLayout
     * and the login and open-account buttons.
     */
    @BindView(R.id.asset_layout)
    View assetLayout;
    @BindView(R.id.draw_layout)
    View drawLayout;

    /**
     * Shows the stored phone number. Clicking it opens the account change popup through
     * LoginPresenter.
     */
    @BindView(R.id.account_btn)
    TextView mAccountBtn;
    @BindView(R.id.change_account)
    TextView mChangeAccountBtn;
    /**
     * The balance text is built by setAssetView and flipped by onAssetsClick. onAccountNotify and
     * onHiddenChanged check it for null, so they skip the repaint while the views are not bound.
     */
    @BindView(R.id.assets_btn)
    TextView mAssetsBtn;
    /**
     * The title comes from the deposit config entry in initViewData. Clicking opens mDepositDetail
     * for real accounts only.
     */
    @BindView(R.id.deposit_btn)
    TintTextView mDepositBtn;
    /**
     * The title comes from the withdraw config entry in initViewData, and clicking opens
     * mDrawDetail for real accounts only.
     */
    @BindView(R.id.draw_btn)
    TintTextView mDrawBtn;

    @BindView(R.id.contact_btn)
    TintTextView mContactBtn;
    @BindView(R.id.login_btn)
    TextView mLoginBtn;

    @BindView(R.id.open_account_btn)
    TextView mOpenBtn;

    /**
     * Created in initViewData. listRefresh and the child click handler use it, so they depend on
     * initViewData having run.
     */
    private ConfigMenuDeal mMenuDeal;
    private ConfigSettingDeal mSettingDeal;
    /**
     * Config entries read once in initViewData. They supply the button titles and are handed to
     * the web page activity on click.
     */
    private DataItemDetail mDepositDetail, mDrawDetail;

    /**
     * Child lists, one DataItemResult per group, in the same order as mGroupData. The adapter
     * indexes this by group position, so it needs at least as many entries as mGroupData has
     * items.
     */
    private ArrayList<DataItemResult> mResult;
    /**
     * Group header items, filled by getMyList. Its count is the adapter's group count and the
     * number of groups expandAllGroups opens.
     */
    private DataItemResult mGroupData;
    private SystemTypeAdapter mAdapter;
    /**
     * Non-null only while an account change started from the account button is pending. Its
     * isLoading flag blocks a second popup.
     */
    private LoginPresenter mPresenter = null;
    private SwitchAccountPresenter mSwitchPresenter;

    /**
     * Sequence number of the newest customer info request. A reply whose iNotification differs is
     * ignored. For example, after requests numbered 5 and then 6, a late reply for 5 is dropped.
     */
    private int mCustomInfoSeq = 0;
    /**
     * Sequence number of the newest file status request, matched against iNotification in the same
     * way as mCustomInfoSeq.
     */
    private int mCustomFileStatuSeq = 0;

    /**
     * Set true only by a customer info reply with account status "A". It is reset to false after a
     * switch to a real account. Together with hasCustomerInfoCompleted, it decides whether the
     * personal info row shows its status text.
     */
    private boolean isActiviceUser = false;

    /**
     * Attaches an empty Bundle, so getArguments returns non-null for instances made here.
     */
    public static AppSystemFragment newInstance() {
        AppSystemFragment fragment = new AppSystemFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_system;
    }

    @Override
    protected void initLayoutView() {
        // Binding must come first; until it runs, listView and the other annotated fields are
        // null.
        ButterKnife.bind(this, mRootView);
        // Passing null removes the expand and collapse arrow from the group headers.
        listView.setGroupIndicator(null);
        // Consumes every group click so a group can never be collapsed. Together with
        // expandAllGroups, every menu item stays visible.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
        {
            @Override
            @SensorsDataInstrumented
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // The method is marked for automatic analytics tracking, so the click is reported
                // to the tracker before it is consumed.
                SensorsDataAutoTrackHelper.trackExpandableListViewOnGroupClick(parent, v, groupPosition);
                return true;
            }
        });

        // Posts REPLY_RFRESH_MESSAGE with true on the shared bus. Subscribers outside this class
        // decide what that refreshes.
        RxBus.getInstance().post("REPLY_RFRESH_MESSAGE", true);
    }

    @Override
    protected void initViewData() {
        // The host is cast to BaseActivity, so this fragment must live in one; any other host
        // throws ClassCastException.
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.setTransparentBar(true);
        }

        mSettingDeal = new ConfigSettingDeal();
        // The deposit and withdraw entries are used without a null check, so the settings config
        // must contain both tags.
        mDepositDetail = mSettingDeal.getItemValue(ConfigType.DEPOSIT_TAG);
        mDrawDetail = mSettingDeal.getItemValue(ConfigType.DRAW_TAG);
        mDepositBtn.setText(mDepositDetail.getString(ConfigType.CONFIG_TYPE_TITLE_TAG));
        mDrawBtn.setText(mDrawDetail.getString(ConfigType.CONFIG_TYPE_TITLE_TAG));

        // send quote
        onSendQuote();

        mMenuDeal = new ConfigMenuDeal();
        mGroupData = new DataItemResult();
        // getMyList appends the group headers to the passed mGroupData and returns the matching
        // child lists.
        mResult = mMenuDeal.getMyList(mGroupData, ConfigType.SYSTEM_LIST_TAG1);

        // The adapter is created after both lists exist, so its first layout pass already sees
        // every group.
        mAdapter = new SystemTypeAdapter(getActivity());
        listView.setAdapter(mAdapter);
        // Must follow setAdapter, because expandGroup works on the groups the adapter reports.
        expandAllGroups();

        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
        {
            @Override
            @SensorsDataInstrumented
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // getChild returns null for positions out of range. The click is then consumed
                // without further action.
                DataItemDetail mItem = mAdapter.getChild(groupPosition, childPosition);
                if (mItem == null) {
                    SensorsDataAutoTrackHelper.trackExpandableListViewOnChildClick(parent, v, groupPosition, childPosition);
                    return true;
                }

                // For a real account already bound, the first click on the alarm row records the
                // per-user seen flag. getChildView then hides that row's badge. The code falls
                // through to onViewClick afterwards.
                if (mItem.getString(ConfigType.CONFIG_TYPE_KEY_TAG).equals(ConfigType.INTELLIGENT_ALARM_TAG)) {
                    if (GTConfig.instance().getAccountType() == GTConfig.ACC_TYPE_REAL) {
                        if (GTConfig.instance().getBooleanValue("app_isBind" + GTConfig.instance().mCurName) &&
                                !GTConfig.instance().getBooleanValue("intelligentAlarmTag" + GTConfig.instance().mCurName)) {
                            GTConfig.instance().setBooleanValue("intelligentAlarmTag" + GTConfig.instance().mCurName,
                                    true);
                        }
                    }
                    RxBus.getInstance().post("REPLY_RFRESH_MESSAGE", true);
                }

                // Setting the WeChat login type to 2 makes the authorization success and failure
                // handlers in registerRxBus act on the reply. Returning early skips the generic
                // onViewClick.
                if (mItem.getString(ConfigType.CONFIG_TYPE_KEY_TAG).equals(ConfigType.BINDWECHAT_TAG)) {
                    showLoading();
                    GTConfig.instance().setWxLoginType(2);
                    WxLoginPresenter.WxLogin(getActivity());
                    SensorsDataAutoTrackHelper.trackExpandableListViewOnChildClick(parent, v, groupPosition, childPosition);
                    return true;
                }
                // Every other row, and the alarm row, is handled by the menu deal using its config
                // item and the tab name.
                mMenuDeal.onViewClick(getActivity(), mItem, AppMain.getAppString(R.string.main_menu_item_my));
                // Check-type rows change state in onViewClick, so the list is redrawn to show the
                // new state.
                if (mItem.getString(ConfigType.CONFIG_TYPE_TYPE_TAG).equals(ConfigType.CONFIG_TYPE_TYPE_CHECK_TAG)) {
                    mAdapter.notifyDataSetChanged();
                }
                SensorsDataAutoTrackHelper.trackExpandableListViewOnChildClick(parent, v, groupPosition, childPosition);
                // Returning false leaves the click unconsumed, so the list's default child click
                // handling also runs.
                return false;
            }
        });

        messageVisibility();
        // The reply listeners are registered before the first request goes out, so an early reply
        // is not lost.
        registerCustomerFileStatus();

        // Only real accounts request customer info here. onResume requests it for every account
        // type.
        if (GTConfig.instance().getAccountType() == GTConfig.ACC_TYPE_REAL) {
            requestCustomInfo();
        }
    }

    /**
     * @des 展开ListView
     */
    private void expandAllGroups() {
        // Counts groups from mGroupData, so it must run after getMyList has filled it.
        for (int i = 0; i < mGroupData.getDataCount(); i++) {
            listView.expandGroup(i);
        }
    }

    /**
     * An empty stored phone means no login. The asset block, the withdraw row and the open-account
     * button are hidden, and the login button is shown. Otherwise they are shown with the balance,
     * the login button is hidden and the phone number replaces the account title.
     */
    public void refreshView() {
        // Caches the phone in the phone field. An empty or null value takes the logged-out branch.
        phone = SpUtils.getInstance().getCurrentPhone();
        if (TextUtils.isEmpty(phone)) {
            assetLayout.setVisibility(View.GONE);
            mLoginBtn.setVisibility(View.VISIBLE);
            drawLayout.setVisibility(View.GONE);
            mOpenBtn.setVisibility(View.GONE);
        } else {
            assetLayout.setVisibility(View.VISIBLE);
            mLoginBtn.setVisibility(View.GONE);
            drawLayout.setVisibility(View.VISIBLE);
            mOpenBtn.setVisibility(View.VISIBLE);
            mAccountBtn.setText(phone);
            setAssetView();
        }

    }

    public void requestCustomerFileStatus() {
        // curSeq++ hands out the current shared counter value and then advances it, so each
        // request gets its own number. addSeqList tags that number with a label.
        mCustomFileStatuSeq = GTSDataListener.curSeq++;
        GTSDataListener.instance().addSeqList("" + mCustomFileStatuSeq, "get_CustomerFileStatus");
        // The reply is expected on REPLY_GET_CUSTOMERFILE_STATUS, carrying this number as
        // iNotification; see registerCustomerFileStatus.
        AppTerminal.instance().NormalReqConfigSvr("getCustomerFileStatus", "", mCustomFileStatuSeq);
    }

    private void requestCustomInfo() {
        // Takes the next number from the shared counter and overwrites mCustomInfoSeq, so only a
        // reply to this newest request is handled.
        mCustomInfoSeq = GTSDataListener.curSeq++;
        GTSDataListener.instance().addSeqList("" + mCustomInfoSeq, "get_CustomerInfo");
        AppTerminal.instance().NormalReqConfigSvr("getCustomerInfo", "", mCustomInfoSeq);
    }

    private void registerCustomerFileStatus() {
        // Replies are observed on the main thread because their handlers repaint the adapter. Both
        // disposables go to bindSubscription.
        Disposable disposableInfo = RxBus.getInstance().register("REPLY_GET_CUSTOMERINFO", Bundle.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bundle>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Bundle bundle) throws Exception {

                        // Matches the reply to the newest request. Replies to other sequence
                        // numbers, or to other senders, are skipped.
                        if (mCustomInfoSeq == bundle.getInt("iNotification")) {
                            String strObject = bundle.getString("strObject");
                            Logger.e("CustomerInfo：" + strObject);
                            validateCustomerInfo(strObject);
                        }
                    }
                });

        bindSubscription(disposableInfo);

        // The second subscription handles file status replies the same way, filtering on
        // mCustomFileStatuSeq.
        Disposable disposable = RxBus.getInstance().register("REPLY_GET_CUSTOMERFILE_STATUS", Bundle.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bundle>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Bundle bundle) throws Exception {

                        if (mCustomFileStatuSeq == bundle.getInt("iNotification")) {
                            String strObject = bundle.getString("strObject");
                            Logger.e("CustomerFileStatus：" + strObject);
                            validateCustomerFileInfo(strObject);
                        }
                    }
                });

        bindSubscription(disposable);
    }

    private void validateCustomerInfo(String strObject) {
        // The file status request goes out before parsing starts. Every handled customer info
        // reply therefore leads to one file status request, even if its content is empty or
        // invalid.
        requestCustomerFileStatus();

        if (!TextUtils.isEmpty(strObject)) {
            try {
                JSONObject resultObj = new JSONObject(strObject);
                // getString throws JSONException when "code" is missing. The catch below logs it
                // and leaves isActiviceUser unchanged.
                String code = resultObj.getString("code");
                if ("SUCCESS".equals(code)) {
                    // Walks the path result, result, accountGroupMap, GTS2. If any level is
                    // missing, isActiviceUser and the stored type keep their old values.
                    JSONObject objResult = resultObj.optJSONObject("result");
                    if (objResult != null) {
                        objResult = objResult.optJSONObject("result");

                        if (objResult != null) {
                            objResult = objResult.optJSONObject("accountGroupMap");

                            if (objResult != null) {
                                objResult = objResult.optJSONObject("GTS2");

                                if (objResult != null) {
                                    // optString gives "" when the key is absent, so a missing
                                    // status code takes the not-active branch.
                                    String statusCode = objResult.optString("accountStatusCode");
                                    // Only "A" counts as active. Any other code, including "",
                                    // stores "N" under the user's real_Type key. The raw code goes
                                    // to the analytics profile either way.
                                    if (statusCode.equals("A")) {
                                        isActiviceUser = true;
                                        SensorsEventUtils.profileSet(statusCode);
                                        GTConfig.instance().saveStringValue(GTConfig.instance().mCurName + "real_Type", "A");
                                    } else {
                                        isActiviceUser = false;
                                        SensorsEventUtils.profileSet(statusCode);
                                        GTConfig.instance().saveStringValue(GTConfig.instance().mCurName + "real_Type", "N");
                                    }
                                }
                            }
                        }

                    }
                }
            } catch (JSONException e) {
                Logger.e(e);
            }
        }
    }

    private void validateCustomerFileInfo(String strObject) {
        // An empty reply, a code other than SUCCESS, a missing result, or a JSONException all
        // reach the default at the end of this method.
        if (!TextUtils.isEmpty(strObject)) {
            try {
                JSONObject resultObj = new JSONObject(strObject);
                String code = resultObj.getString("code");
                if ("SUCCESS".equals(code)) {
                    JSONObject objResult = resultObj.optJSONObject("result");
                    if (objResult != null) {
                        // The ID card flag starts true and is only lowered by an ID card that is
                        // present but not approved. A bank flag starts false and is only raised
                        // by a bank that is present and approved, so a bank not uploaded counts
                        // as none.
                        boolean idCardInfo = true;
                        boolean bankInfo1 = false;
                        boolean bankInfo2 = false;
                        boolean bankInfo3 = false;

                        // The reply leaves out the file groups not uploaded; optJSONObject gives
                        // null for those.
                        JSONObject idCardFrontJson = objResult.optJSONObject("FILE_TYPE_IDCARD_FRONT");
                        JSONObject idCardBackJson = objResult.optJSONObject("FILE_TYPE_IDCARD_BACK");
                        // The ID check needs both sides present, and one approved side is enough.
                        // Front APPROVAL with back PENDING gives true; both PENDING gives false;
                        // only the front present leaves the starting value true.
                        if (idCardFrontJson != null && idCardBackJson != null) {
                            if ("APPROVAL".equals(idCardFrontJson.optString("status")) || "APPROVAL".equals(idCardBackJson.optString("status"))) {
                                idCardInfo = true;
                            } else {
                                idCardInfo = false;
                            }
                        }

                        JSONObject bank1InfoJson = objResult.optJSONObject("FILE_TYPE_BANK_1");

                        JSONObject bank1FrontJson = objResult.optJSONObject("FILE_TYPE_BANK_1_CARD_FRONT");
                        JSONObject bank1BackJson = objResult.optJSONObject("FILE_TYPE_BANK_1_CARD_BACK");
                        // A bank is only judged when its info group and both card sides are
                        // present. It passes if the info group is approved, or if both card sides
                        // are. Info PENDING with both sides APPROVAL gives true; info PENDING with
                        // one side APPROVAL gives false.
                        if (bank1InfoJson != null && bank1FrontJson != null && bank1BackJson != null) {
                            boolean bank1Info = "APPROVAL".equals(bank1InfoJson.optString("status"));
                            boolean bank1InfoFront = "APPROVAL".equals(bank1FrontJson.optString("status"));
                            boolean bank1InfoBack = "APPROVAL".equals(bank1BackJson.optString("status"));
                            if (bank1Info || (bank1InfoFront && bank1InfoBack)) {
                                bankInfo1 = true;
                            } else {
                                bankInfo1 = false;
                            }
                        }

                        // The second bank follows the same rule as the first: all three groups
                        // present, and either the info group or both card sides approved.
                        JSONObject bank2InfoJson = objResult.optJSONObject("FILE_TYPE_BANK_2");

                        JSONObject bank2FrontJson = objResult.optJSONObject("FILE_TYPE_BANK_2_CARD_FRONT");
                        JSONObject bank2BackJson = objResult.optJSONObject("FILE_TYPE_BANK_2_CARD_BACK");
                        if (bank2InfoJson != null && bank2FrontJson != null && bank2BackJson != null) {
                            boolean bank2Info = "APPROVAL".equals(bank2InfoJson.optString("status"));
                            boolean bank2InfoFront = "APPROVAL".equals(bank2FrontJson.optString("status"));
                            boolean bank2InfoBack = "APPROVAL".equals(bank2BackJson.optString("status"));
                            if (bank2Info || (bank2InfoFront && bank2InfoBack)) {
                                bankInfo2 = true;
                            } else {
                                bankInfo2 = false;
                            }
                        }

                        // The third bank uses the same presence and approval rule as the other
                        // two.
                        JSONObject bank3InfoJson = objResult.optJSONObject("FILE_TYPE_BANK_3");
                        JSONObject bank3FrontJson = objResult.optJSONObject("FILE_TYPE_BANK_3_CARD_FRONT");
                        JSONObject bank3BackJson = objResult.optJSONObject("FILE_TYPE_BANK_3_CARD_BACK");
                        if (bank3InfoJson != null && bank3FrontJson != null && bank3BackJson != null) {
                            boolean bank3Info = "APPROVAL".equals(bank3InfoJson.optString("status"));
                            boolean bank3InfoFront = "APPROVAL".equals(bank3FrontJson.optString("status"));
                            boolean bank3InfoBack = "APPROVAL".equals(bank3BackJson.optString("status"));
                            if (bank3Info || (bank3InfoFront && bank3InfoBack)) {
                                bankInfo3 = true;
                            } else {
                                bankInfo3 = false;
                            }
                        }


                        boolean bankInfo;

                        // One approved bank out of the three is enough.
                        if (bankInfo1 || bankInfo2 || bankInfo3) {
                            bankInfo = true;
                        } else {
                            bankInfo = false;
                        }

                        // Example: no ID groups uploaded keeps idCardInfo true, but with no bank
                        // approved the result is false. For an active user, the personal info row
                        // then shows its status text.
                        GTConfig.instance().hasCustomerInfoCompleted = idCardInfo && bankInfo;

                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                        // Returning here skips the default below, which would otherwise overwrite
                        // the computed value with true.
                        return;
                    }
                }

            } catch (JSONException e) {
                Logger.e(e);
            }
        }

        // here default is true not use red point
        GTConfig.instance().hasCustomerInfoCompleted = true;
        // A JSONException thrown partway through parsing also ends here, after the catch has
        // logged it.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

    }

    private void setAssetView() {
        // The second argument makes both sizes dip. The 18 size covers only the currency symbol
        // and the 22 size covers the digits.
        AbsoluteSizeSpan mFirstSizeSpan = new AbsoluteSizeSpan(18, true);
        AbsoluteSizeSpan mSecondSizeSpan = new AbsoluteSizeSpan(22, true);
        SpannableStringBuilder mSpanBuilder = new SpannableStringBuilder();
        // KeepAssetsshow defaults to true, so the balance is shown until onAssetsClick masks it.
        if (GTConfig.instance().getBooleanValue("KeepAssetsshow", true)) {
            if (DataManager.instance().hasAccount()) {
                if (DataManager.instance().isCNY()) {
                    mSpanBuilder.append("¥");
                } else {
                    mSpanBuilder.append("$");
                }
                mSpanBuilder.append(DataManager.instance().mAccount.getString("Balance"));
                // For "$" plus a balance of "1234.56", the span at index 0 to 1 sizes "$" at 18
                // and the span from 1 to the end sizes "1234.56" at 22.
                mSpanBuilder.setSpan(mFirstSizeSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mSpanBuilder.setSpan(mSecondSizeSpan, 1, mSpanBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mAssetsBtn.setText(mSpanBuilder);
            } else {
                mSpanBuilder.append("--");
                mSpanBuilder.setSpan(mSecondSizeSpan, 0, mSpanBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mAssetsBtn.setText(mSpanBuilder);
            }

            // The open-eye icon marks the shown state and the _p icon marks the masked state.
            // onAssetsClick uses the same pairing.
            mAssetsBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.a_me_display, 0);

        } else {
            mAssetsBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.a_me_display_p, 0);
            if (DataManager.instance().hasAccount()) {
                // When masked, six asterisks replace the amount if an account exists; "--" is used
                // when there is none.
                mSpanBuilder.append("******");
            } else {
                mSpanBuilder.append("--");
            }
            mSpanBuilder.setSpan(mSecondSizeSpan, 0, mSpanBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mAssetsBtn.setText(mSpanBuilder);
        }
    }

    /**
     * Phone number last read by refreshView. An empty value means logged out.
     */
    String phone = "";

    @Override
    public void onResume() {
        super.onResume();

        // Every resume redraws the header and asks for customer info again, whatever the account
        // type. A reply then refreshes both status flags.
        refreshView();
        requestCustomInfo();
    }

    @Override
    public void onSendQuote() {
        // Subscribes to quotes using the code list DataManager returns for index 0.
        AppTerminal.instance().sendQuoteSubscribe(DataManager.instance().getQuoteSubscribeCode(0));
    }

    /**
     * @des 注册RxBus
     */
    @Override
    public void registerRxBus() {
        // The sticky registration also delivers the last value already posted on "6002" at
        // subscribe time. Each delivery repaints the balance through onAccountNotify.
        Disposable accountRegister = RxBus.getInstance().registertoObservableSticky("6002", DataItemDetail.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataItemDetail>() {
                    @Override
                    public void accept(@NonNull DataItemDetail account) throws Exception {
                        onAccountNotify();
                    }
                });
        bindSubscription(accountRegister);

        //微信登录-接收授权成功的Event消息，绑定微信账号
        Disposable wxLoginSuccessRegister = RxBus.getInstance().registertoObservableSticky("WX_AUTHORIZATION_SUCCESS", Bundle.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bundle>() {
                    @Override
                    public void accept(@NonNull Bundle bundle) throws Exception {
                        // Acts only when the bind-WeChat row set login type 2. Authorization
                        // results with any other type are ignored here.
                        if (GTConfig.instance().getWxLoginType() == 2) {
                            showLoading();

                            // The current account name and stored password are sent with the
                            // WeChat access data and OpenId. An empty string fills the remaining
                            // argument.
                            String account = DataManager.instance().mAccount.getString("Name");
                            String pwd = GTConfig.instance().mUserPwd;

                            String wxAccessData = bundle.getString("wxAccessData");
                            String openId = bundle.getString("OpenId");
                            WxProvider mWxProvider = new WxProvider(getActivity());
                            mWxProvider.executWxRelated(wxAccessData, openId, account, pwd, "", new ReqCallBack<String>() {
                                @Override
                                public void onReqSuccess(String result) {
                                    // Success hides the loading view and shows the bind success
                                    // message. Failure shows the server's error text instead.
                                    hideLoading(AppMain.getAppString(R.string.wx_bind_success_tips));
                                }

                                @Override
                                public void onReqFailed(String errorMsg) {
                                    hideLoading(errorMsg);
                                }
                            });


                        }


                    }
                });

        bindSubscription(wxLoginSuccessRegister);

        //微信登录-接收授权失败的Event消息，显示授权失败信息
        Disposable wxLoginFailRegister = RxBus.getInstance().registertoObservableSticky("WX_AUTHORIZATION_FAIL", Bundle.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bundle>() {
                    @Override
                    public void accept(@NonNull Bundle bundle) throws Exception {
                        if (GTConfig.instance().getWxLoginType() == 2) {
                            // An empty message only hides the loading view. The authorization
                            // failure toast appears only for errCode 100.
                            hideLoading("");
                            int errCode = bundle.getInt("errCode");
                            if (errCode == 100) {
                                showToastPopWindow("授权失败");
                            }
                        }


                    }
                });

        bindSubscription(wxLoginFailRegister);

    }

    /**
     * Only redraws the list, so badge rows re-read the notification count and the alarm flag.
     */
    public void messageVisibility() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds the child lists from the config and repaints. getMyList appends the group titles to
     * mGroupData, so it is emptied first.
     */
    public void listRefresh() {
        mGroupData.clear();
        mResult = mMenuDeal.getMyList(mGroupData, ConfigType.SYSTEM_LIST_TAG1);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAccountNotify() {
        // The guard skips the balance repaint while the views are not yet bound.
        super.onAccountNotify();
        if (mAssetsBtn != null) {
            setAssetView();
        }
    }

    @OnClick(R.id.login_btn)
    void onLoginClick() {
        // Login from this tab forces the real account type before returning to the login screen.
        GTConfig.instance().setAccountType(GTConfig.ACC_TYPE_REAL);
        MobclickEventUtlis.MobclickEventByAccountType(getActivity(), "me_Login");
        ActivityManager.backLogin(getActivity(), false, ConfigType.TAB_MYSELF_TAG);
        SensorsEventUtils.SensorsclickEvent(SensorsEventUtils.IncidentEvent.LOGIN.getValue(), "我的", true);
    }

    @OnClick(R.id.account_btn)
    void onAccountClick() {
        // A pending change keeps isLoading true, so another click only logs instead of stacking a
        // second popup.
        if (mPresenter != null && mPresenter.isLoading) {
            Logger.e("切换账号 isLoading is true");
        } else {
            mPresenter = new LoginPresenter(getActivity());
            // Passing this as the PresenterImpl routes the result to onRequestSuc or
            // onRequestFail.
            mPresenter.showChangePop(getActivity(), this);
        }

    }

    @OnClick(R.id.change_account)
    void onChangeAccountClick() {

        // Without a network, the click does nothing. Otherwise it switches real to demo or demo to
        // real; any other account type is left as is.
        if (NetworkMonitor.hasNetWork()) {
            mSwitchPresenter = new SwitchAccountPresenter(getActivity(), this, ConfigType.TAB_QUOTE_TAG);
            if (GTConfig.instance().getAccountType() == GTConfig.ACC_TYPE_REAL) {
                mSwitchPresenter.AccAccountSwitch(GTConfig.ACC_TYPE_DEMO, "from_quote");
            } else if (GTConfig.instance().getAccountType() == GTConfig.ACC_TYPE_DEMO) {
                mSwitchPresenter.AccAccountSwitch(GTConfig.ACC_TYPE_REAL, "from_quote");
            }
        }
    }

    @OnClick(R.id.assets_btn)
    void onAssetsClick() {
        // Without an account, the click does nothing, and the header keeps showing "--" from
        // setAssetView.
        if (DataManager.instance().hasAccount()) {
            AbsoluteSizeSpan mFirstSizeSpan = new AbsoluteSizeSpan(18, true);
            AbsoluteSizeSpan mSecondSizeSpan = new AbsoluteSizeSpan(22, true);
            SpannableStringBuilder mSpanBuilder = new SpannableStringBuilder();
            // Flips the current state: a shown balance is masked, a masked one is shown. The
            // stored flag is flipped too, so a later setAssetView draws the same state.
            if (GTConfig.instance().getBooleanValue("KeepAssetsshow", true)) {
                mAssetsBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.a_me_display_p, 0);
                mSpanBuilder.append("******");
                mSpanBuilder.setSpan(mSecondSizeSpan, 0, mSpanBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mAssetsBtn.setText(mSpanBuilder);
                GTConfig.instance().setBooleanValue("KeepAssetsshow", false);
            } else {
                mAssetsBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.a_me_display, 0);
                if (DataManager.instance().isCNY()) {
                    mSpanBuilder.append("¥");
                } else {
                    mSpanBuilder.append("$");
                }
                mSpanBuilder.append(DataManager.instance().mAccount.getString("Balance"));
                mSpanBuilder.setSpan(mFirstSizeSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mSpanBuilder.setSpan(mSecondSizeSpan, 1, mSpanBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mAssetsBtn.setText(mSpanBuilder);
                GTConfig.instance().setBooleanValue("KeepAssetsshow", true);
            }
            MobclickEventUtlis.MobclickEventByAccountType(getActivity(), "me_assets_btn");
        }
    }

    @OnClick(R.id.deposit_btn)
    void onDepositClick() {
        // Demo accounts with a network are switched to real. Account types other than demo or real
        // get the not-real login dialog. Only real accounts open the deposit page.
        if (GTConfig.instance().getAccountType() != GTConfig.ACC_TYPE_REAL) {
            if (GTConfig.instance().getAccountType() == GTConfig.ACC_TYPE_DEMO) {
                if (NetworkMonitor.hasNetWork()) {
                    mSwitchPresenter = new SwitchAccountPresenter(getActivity(), this, ConfigType.TAB_MYSELF_TAG);
                    mSwitchPresenter.AccAccountSwitch(GTConfig.ACC_TYPE_REAL, "from_need_login");
                }
            } else {
                LoginDialog.showLoginDialog(getActivity(), AppMain.getAppString(R.string.error_not_real), ConfigType.TAB_MYSELF_TAG);
            }

        } else {
            MobclickEventUtlis.MobclickEventByAccountType(getActivity(), "me_deposit");
            ActivityManager.showWebPageActivity(getActivity(), mDepositDetail, AppMain.getAppString(R.string.main_menu_item_my));
        }
    }

    @OnClick(R.id.draw_btn)
    void onDrawClick() {
        // Uses the same account rules as onDepositClick, but opens the withdraw page from
        // mDrawDetail.
        if (GTConfig.instance().getAccountType() != GTConfig.ACC_TYPE_REAL) {
            if (GTConfig.instance().getAccountType() == GTConfig.ACC_TYPE_DEMO) {
                if (NetworkMonitor.hasNetWork()) {
                    mSwitchPresenter = new SwitchAccountPresenter(getActivity(), this, ConfigType.TAB_MYSELF_TAG);
                    mSwitchPresenter.AccAccountSwitch(GTConfig.ACC_TYPE_REAL, "from_need_login");
                }
            } else {
                LoginDialog.showLoginDialog(getActivity(), AppMain.getAppString(R.string.error_not_real), ConfigType.TAB_MYSELF_TAG);
            }
        } else {
            MobclickEventUtlis.MobclickEventByAccountType(getActivity(), "me_withdrawal");
            ActivityManager.showWebPageActivity(getActivity(), mDrawDetail, AppMain.getAppString(R.string.main_menu_item_my));
        }
    }

    @OnClick(R.id.set_btn)
    void onSetClick() {
        // Opens the system settings page under the "my" tab name with the setup title.
        ActivityManager
                .showSettingActivity(getActivity(), ConfigType.SYSTEM_SETTING_TAG, AppMain.getAppString(R.string.main_menu_item_my), AppMain.getAppString(R.string.system_set_up));
        MobclickEventUtlis.MobclickEventByAccountType(getActivity(), "Title_System");
    }

    @OnClick(R.id.contact_btn)
    void onContactClick() {
        ConfigSettingDeal mDeal = new ConfigSettingDeal();
        // Opens the service center contact entry from the settings config, tagged with "me".
        mDeal.openContact(getActivity(), ConfigType.SERVICE_CENTER_TAG, "me");
        MobclickEventUtlis.MobclickEventByAccountType(getActivity(), "me_contact");
    }

    /**
     * 开通账号
     */
    @OnClick(R.id.open_account_btn)
    void onOpenClick() {
        // Starts account opening with the real-account login tag.
        ActivityManager.showOpenAccount(getActivity(), ConfigType.ADD_LOGIN_REAL_TAG);
    }


    /**
     * @param hidden:是否隐藏
     * @des 显示时透明化状态栏并订阅行情，隐藏时关闭切换账号弹窗
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // On becoming visible, the bar and quote subscription are restored. The header is redrawn
        // only once the views are bound.
        if (!hidden) {
            BaseActivity activity = (BaseActivity) getActivity();
            if (activity != null) {
                activity.setTransparentBar(true);
            }

            // send quote
            onSendQuote();

            if (mAssetsBtn != null) {
                refreshView();
            }

        } else {
            // On hiding, a change-account dialog that is still open is hidden through its static
            // instance.
            if (BottomChangeAccountDialog.mInstance != null) {
                BottomChangeAccountDialog.mInstance.hidden();
            }
        }
    }

    @Override
    public void onRequestSuc(Object result) {
        // While the fragment is not visible, the success only logs, and both presenter references
        // are kept.
        if (!isVisible()) {
            Logger.e("切换账号 isVisible is false");
        } else {
            Logger.e("切换账号 isVisible is true");
            MainActivity mainActivity = (MainActivity) getActivity();
            if (mainActivity != null) {
                mainActivity.hideLoading();
                // Hides the host's loading view and asks MainActivity to remove the fragment
                // registered under the "my" tab tag.
                mainActivity.removeFragment(ConfigType.TAB_MYSELF_TAG);
            } else {
                Logger.e("切换账号 getActivity() is null");
            }

            refreshView();
            // After a switch to a real account, the flags are reset to their neutral state so no
            // stale status text shows. A new customer info request then refreshes them.
            if (GTConfig.instance().getAccountType() == GTConfig.ACC_TYPE_REAL) {
                isActiviceUser = false;
                GTConfig.instance().hasCustomerInfoCompleted = true;
                requestCustomInfo();
            }


            AppTerminal.instance().setLoginView(0);

            // Releases the login presenter, clearing its loading flag and its callback, so the
            // account button can open a new popup.
            if (mPresenter != null) {
                mPresenter.isLoading = false;
                mPresenter.setPresenterImpl(null);
                mPresenter = null;
            }
            if (mSwitchPresenter != null) {
                mSwitchPresenter.clearData();
                mSwitchPresenter = null;
            }
        }
    }

    @Override
    public void onRequestFail(int failCode) {
        final BaseActivity mActivity = (BaseActivity) getActivity();
        if (mActivity != null) {
            mActivity.hideLoading();
            // Codes 1 and 34 only hide the loading view with no dialog; the presenters are still
            // released below.
            if (failCode == 1 || failCode == 34) {
                return;
            } else {
                String error;
                // Codes from 1100 to 1199 show the no-response text with the code appended, for
                // example text plus "1105". Other codes are looked up by their decimal string in
                // the error config, and an absent key gives "".
                if (failCode >= 1100 && failCode < 1200) {
                    error = AppMain.getAppString(R.string.error_server_no_response) + failCode;
                } else {
                    error = ConfigUtil.instance().getErrorConfigObject().optString("" + failCode);
                }

                // Confirming clears the phone login state, marks quote and trade connections down,
                // and returns to login. The dialog cannot be cancelled, so confirming is the only
                // way out.
                PopupConfirmDialog dialog = PopupConfirmDialog.newInstance(mActivity, error, new BtnClickListener() {
                    @Override
                    public void onBtnClick(int viewID) {
                        GTConfig.instance().isPhoneLogin = false;
                        GTConfig.instance().mCurLoginPhone = "";
                        ServerConnnectUtil.instance().setQuoteState(false);
                        ServerConnnectUtil.instance().setTradeState(false);
                        ActivityManager.backLogin(mActivity, true, ConfigType.TAB_MYSELF_TAG);
                    }
                });
                dialog.setCancelable(false);
                dialog.show();
            }
        }

        // A failed login attempt also clears the stored password and the from-login flag before
        // the presenter is released.
        if (mPresenter != null) {
            GTConfig.instance().isFromLogin = false;
            GTConfig.instance().mUserPwd = "";
            mPresenter.isLoading = false;
            mPresenter.setPresenterImpl(null);
            mPresenter = null;
        }
        if (mSwitchPresenter != null) {
            mSwitchPresenter.clearData();
            mSwitchPresenter = null;
        }
    }

    private void showLoading() {
        // The runnable reads the activity again when it runs and does nothing if there is none by
        // then.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BaseActivity mActivity = (BaseActivity) getActivity();
                if (mActivity != null) {
                    mActivity.showLoading();
                }
            }
        });
    }


    private void hideLoading(final String errorMessage) {
        // Posted through the app's main handler: a reply may come after the fragment has left its
        // activity, and run then finds no activity.
        AppMain.getApp().getHandler().post(new Runnable() {
            @Override
            public void run() {
                BaseActivity mActivity = (BaseActivity) getActivity();
                if (mActivity != null) {
                    mActivity.hideLoading();
                    // An empty message only hides the loading view; a non-empty one is also shown
                    // as a toast.
                    if (!TextUtils.isEmpty(errorMessage)) {
                        new ToastPopWindow(getActivity(), errorMessage).show();
                    }
                }
            }
        });
    }

    /**
     * @des ListView的数据适配器
     *
     */
    public class SystemTypeAdapter extends BaseExpandableListAdapter
    {
        private FragmentActivity mContext;

        /**
         * The cast to FragmentActivity gives access to getLayoutInflater for the row layouts.
         */
        public SystemTypeAdapter(Activity act) {
            mContext = (FragmentActivity) act;
        }

        @Override
        public int getGroupCount() {
            return mGroupData.getDataCount();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Indexes mResult by group position, so every group needs a matching child list.
            return mResult.get(groupPosition).getDataCount();
        }

        @Override
        public String getGroup(int groupPosition) {
            // Positions out of range give "" instead of throwing.
            return (groupPosition < 0 || groupPosition >= this.getGroupCount()) ? "" : mGroupData.getItem(
                    groupPosition).getString(
                    ConfigType.CONFIG_TYPE_TITLE_TAG);
        }

        @Override
        public DataItemDetail getChild(int groupPosition, int childPosition) {
            // Positions out of range give null. The click handler and getChildView both check for
            // that.
            if (groupPosition < 0 || groupPosition >= this.getGroupCount()) {
                return null;
            }
            DataItemResult result = mResult.get(groupPosition);
            if (childPosition < 0 || childPosition >= this.getChildrenCount(groupPosition)) {
                return null;
            }
            return result.getItem(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are the positions themselves, and hasStableIds reports true.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // A new row gets its holder stored as the tag. A recycled row reuses the holder it
            // already carries.
            if (convertView == null) {
                convertView = mContext.getLayoutInflater().inflate(R.layout.list_item_setting_group, parent, false);
                GroupView vh = new GroupView(convertView);
                convertView.setTag(vh);
            }
            if (convertView != null) {
                GroupView vh = (GroupView) convertView.getTag();
                String str = getGroup(groupPosition);
                if (str != null) {
                    vh.mView.setText(str);
                }
                // The first group's header text is hidden, so the first menu block has no title.
                if (groupPosition == 0) {
                    vh.mView.setVisibility(View.GONE);
                } else {
                    vh.mView.setVisibility(View.VISIBLE);
                }
            }
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mContext.getLayoutInflater().inflate(R.layout.list_item_my_system, parent, false);
                ItemView vh = new ItemView(convertView);
                convertView.setTag(vh);
            }
            if (convertView != null) {
                ItemView viewHold = (ItemView) convertView.getTag();
                DataItemDetail mItem = getChild(groupPosition, childPosition);
                if (mItem != null) {
                    viewHold.mView.setText(mItem.getString(ConfigType.CONFIG_TYPE_TITLE_TAG));
                    viewHold.newTips.setText(mItem.getString(ConfigType.CONFIG_TYPE_TYPE_NEW_TIPS_TAG));
                    
                    // A configured icon URL takes priority and is loaded by Glide with the default
                    // icon as placeholder and on error. Otherwise an iconID of 0 gives the default
                    // icon, and any other value is used as the image resource.
                    if (!TextUtils.isEmpty(mItem.getString(ConfigType.CONFIG_TYPE_TYPE_ICONURL_TAG))) {
                        Glide.with(AppSystemFragment.this).load(mItem.getString(ConfigType.CONFIG_TYPE_TYPE_ICONURL_TAG))
                                .placeholder(R.mipmap.a_me_default).error(R.mipmap.a_me_default).into(viewHold.mImageView);
                    } else if (mItem.getInt("iconID") == 0) {
                        viewHold.mImageView.setImageResource(R.mipmap.a_me_default);
                    } else {
                        viewHold.mImageView.setImageResource(mItem.getInt("iconID"));
                    }
                    // The last child of each group draws no divider.
                    if (childPosition == getChildrenCount(groupPosition) - 1) {
                        viewHold.divider.setVisibility(View.GONE);
                    } else {
                        viewHold.divider.setVisibility(View.VISIBLE);
                    }
                    // Recycled rows keep old text, so the value is cleared before the personal
                    // info check may set it.
                    viewHold.mItemValue.setText("");

                    if (mItem.getString(ConfigType.CONFIG_TYPE_KEY_TAG).equals(ConfigType.MY_INFO_TAG)) {
                        // The status text appears only for an active user whose files are not
                        // complete.
                        if (isActiviceUser && !GTConfig.instance().hasCustomerInfoCompleted) {
                            viewHold.mItemValue.setText(AppMain.getAppString(R.string.system_info_status));
                        } else {
                            viewHold.mItemValue.setText("");
                        }
                    }

                    // All badges are reset first, so a recycled row never keeps another row's
                    // badge.
                    viewHold.mTipsView.setVisibility(View.GONE);
                    viewHold.newTips.setVisibility(View.GONE);
                    viewHold.mImageNews.setVisibility(View.GONE);
                    if (mItem.getString(ConfigType.CONFIG_TYPE_KEY_TAG).equals(ConfigType.BULLENTIN_TYPE_TAG)) {
                        // The bulletin dot shows only when the stored notification count is 1 or
                        // more.
                        if (GTConfig.instance().getNotifiCount(GTConfig.PREF_NOTIFICATION_COUNT) < 1) {
                            viewHold.mTipsView.setVisibility(View.GONE);
                        } else {
                            viewHold.mTipsView.setVisibility(View.VISIBLE);
                        }
                    }

                    if (mItem.getString(ConfigType.CONFIG_TYPE_KEY_TAG).equals(ConfigType.BINDWECHAT_TAG)) {
                        viewHold.newTips.setVisibility(View.VISIBLE);
                        viewHold.newTips.setText(AppMain.getAppString(R.string.wx_bind_tips));
                        viewHold.newTips.setTextColor(AppMain.getApp().getResources().getColor(R.color.color_aaaaaa));
                    }

                    // On a real account, the alarm badge hides once the per-user seen flag is set
                    // by a click. On any other account type, it always shows.
                    if (mItem.getString(ConfigType.CONFIG_TYPE_KEY_TAG).equals(ConfigType.INTELLIGENT_ALARM_TAG)) {
                        viewHold.newTips.setTextColor(AppMain.getApp().getResources().getColor(R.color.color_aaaaaa));
                        if (GTConfig.instance().getAccountType() == GTConfig.ACC_TYPE_REAL) {
                            if (GTConfig.instance().getBooleanValue("intelligentAlarmTag" + GTConfig.instance().mCurName)) {
                                viewHold.mImageNews.setVisibility(View.GONE);
                                viewHold.newTips.setVisibility(View.GONE);
                            } else {
                                viewHold.mImageNews.setVisibility(View.VISIBLE);
                                viewHold.newTips.setVisibility(View.VISIBLE);
                            }
                        } else {
                            viewHold.mImageNews.setVisibility(View.VISIBLE);
                            viewHold.newTips.setVisibility(View.VISIBLE);
                        }
                    }

                }
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Every child reports selectable, so the child click listener fires for every row.
            return true;
        }

        /**
         * @des 二级列表的ViewHolder
         */
        class ItemView
        {
            /**
             * Holder for a menu row: title, tip text, value text, icon, bulletin dot, news badge
             * and divider, all bound by ButterKnife.
             */
            @BindView(R.id.item_title)
            TextView mView;
            @BindView(R.id.new_tips)
            TextView newTips;
            @BindView(R.id.item_value)
            TintImageTextView mItemValue;
            @BindView(R.id.item_icon)
            ImageView mImageView;
            @BindView(R.id.message_tips)
            View mTipsView;
            @BindView(R.id.item_news)
            ImageView mImageNews;
            @BindView(R.id.divider)
            View divider;

            public ItemView(View itemView) {
                ButterKnife.bind(this, itemView);
            }
        }

        /**
         * @des 一级列表的ViewHolder
         */
        class GroupView
        {
            /**
             * Holder for a group header; only the title view is bound.
             */
            @BindView(R.id.item_title)
            TextView mView;

            public GroupView(View itemView) {
                ButterKnife.bind(this, itemView);
            }
        }
    }

}
