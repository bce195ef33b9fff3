/*
 * Horizontal account bar for the quote screen. It holds a RecyclerView of account figures, a guest
 * login row, a deposit button and the nested AccountChangeView, all shown or hidden according to
 * the account type in GTConfig. Construction inflates and binds the layout, sets up a horizontal
 * list with dividers, loads the deposit config entry and calls initData. initData and refreshView
 * apply the layout for the current type, update the nested switcher and rebind the list through
 * updateUserInfo, which re-reads the account from DataManager. Adapter rows come from a
 * string-array resource, and each row's value is fetched by position through loadData.
 */
package com.galtetro.android.ui.quote2.view;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galtetro.android.R;
import com.galtetro.android.app.ActivityManager;
import com.galtetro.android.app.AppMain;
import com.galtetro.android.app.GTConfig;
import com.galtetro.android.model.ConfigSettingDeal;
import com.galtetro.android.model.ConfigType;
import com.galtetro.android.model.DataManager;
import com.galtetro.android.utils.ColorThemeUtil;
import com.galtetro.android.utils.MobclickEventUtlis;

import www.com.library.app.Logger;
import www.com.library.model.DataItemDetail;
import www.com.library.util.CommonUtils;
import www.com.library.view.BtnClickListener;
import www.com.library.view.RecycleViewDivider;

/**
 *    用户信息bar
 * 
 */
public class UserInfoHBar extends RelativeLayout {

	private FragmentActivity mOwnerAct;
	/**
	 * Kept alongside the copy handed to mChangeView, which is the one that actually calls it.
	 */
	private AccountChangeViewClickListener mCallback;
	/**
	 * mUsrInfo is re-read from DataManager on every updateUserInfo call. mDepositDetail is read
	 * once at construction and supplies both the deposit button title and the page that button
	 * opens.
	 */
	private DataItemDetail mUsrInfo,mDepositDetail;
	private ConfigSettingDeal mSettingDeal;
	private LinearLayoutManager mLayoutManager;
	
	@BindView(R.id.user_profit_view)
	RecyclerView mRecyclerView;
	@BindView(R.id.user_profit_right)
	ImageView mRightBtn;
	@BindView(R.id.btn_to_deposit)
	TextView mdeposit;
	@BindView(R.id.troust_layout)
	LinearLayout mGuestlayout;
	@BindView(R.id.change_view)
	AccountChangeView mChangeView;
	
	private UserHBarAdapter mAdapter;

	/**
	 * Receives deposit clicks for accounts that are neither real nor guest, so it must be set
	 * before such an account can tap the button.
	 */
	private BtnClickListener mBtnClickListener;
	
	public UserInfoHBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public UserInfoHBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public UserInfoHBar(Context context) {
		super(context);
		initView(context);
	}

	public void setBtnClickListener(BtnClickListener mBtnClickListener) {
		this.mBtnClickListener = mBtnClickListener;
	}
	
	private void initView(Context act) {
		// The cast requires a FragmentActivity context; the adapter also relies on it for its
		// inflater and resources.
		mOwnerAct = (FragmentActivity) act;
		
		View mView = LayoutInflater.from(act).inflate(R.layout.account_h_info_view, this,true);

		ButterKnife.bind(this, mView);

		mLayoutManager = new LinearLayoutManager(mOwnerAct, LinearLayoutManager.HORIZONTAL, false);
		mRecyclerView.setLayoutManager(mLayoutManager);
		mRecyclerView.addItemDecoration(new RecycleViewDivider(mOwnerAct, LinearLayoutManager.HORIZONTAL));

		// Read before the adapter exists because onBindViewHolder reads mUsrInfo through loadData.
		mUsrInfo = DataManager.instance().mAccount;
		mAdapter = new UserHBarAdapter();
		mRecyclerView.setAdapter(mAdapter);
		mSettingDeal = new ConfigSettingDeal();
		// Must be loaded before initData runs, since non-guest accounts take the button title from
		// it.
		mDepositDetail = mSettingDeal.getItemValue(ConfigType.DEPOSIT_TAG);
		initData();
	}

	public void initData() {
		// Guests get the open-account text and the login row instead of the figures list and
		// scroll arrow. Demo and every other type get the deposit title, the list and the arrow.
		if(GTConfig.instance().getAccountType() == GTConfig.ACC_TYPE_GUEST){
			mdeposit.setText(mOwnerAct.getString(R.string.quote_title_open));
			mRecyclerView.setVisibility(GONE);
			mGuestlayout.setVisibility(VISIBLE);
			mRightBtn.setVisibility(GONE);
		} else if(GTConfig.instance().getAccountType() == GTConfig.ACC_TYPE_DEMO) {
			mdeposit.setText(mDepositDetail.getString(ConfigType.CONFIG_TYPE_TITLE_TAG));
			mRecyclerView.setVisibility(VISIBLE);
			mGuestlayout.setVisibility(GONE);
			mRightBtn.setVisibility(VISIBLE);
		} else{
			mdeposit.setText(mDepositDetail.getString(ConfigType.CONFIG_TYPE_TITLE_TAG));
			mRecyclerView.setVisibility(VISIBLE);
			mGuestlayout.setVisibility(GONE);
			mRightBtn.setVisibility(VISIBLE);
		}

		if(mChangeView != null){
			// Keeps the switcher's labels and row visibility in step with the same account type.
			mChangeView.initData();
		}
		updateUserInfo();
	}

	/**
	 * Same as initData except that the switcher gets refreshView, which also resets its arrow
	 * icon.
	 */
	public void refreshView(){
		if(GTConfig.instance().getAccountType() == GTConfig.ACC_TYPE_GUEST){
			mdeposit.setText(mOwnerAct.getString(R.string.quote_title_open));
			mRecyclerView.setVisibility(GONE);
			mGuestlayout.setVisibility(VISIBLE);
			mRightBtn.setVisibility(GONE);
		} else if(GTConfig.instance().getAccountType() == GTConfig.ACC_TYPE_DEMO) {
			mdeposit.setText(mDepositDetail.getString(ConfigType.CONFIG_TYPE_TITLE_TAG));
			mRecyclerView.setVisibility(VISIBLE);
			mGuestlayout.setVisibility(GONE);
			mRightBtn.setVisibility(VISIBLE);
		} else{
			mdeposit.setText(mDepositDetail.getString(ConfigType.CONFIG_TYPE_TITLE_TAG));
			mRecyclerView.setVisibility(VISIBLE);
			mGuestlayout.setVisibility(GONE);
			mRightBtn.setVisibility(VISIBLE);
		}

		if(mChangeView != null){
			mChangeView.refreshView();
		}
		updateUserInfo();
	}

	public void updateUserInfo() {
		mUsrInfo = DataManager.instance().mAccount;
		// With no account loaded the list is left as it was rather than cleared. Otherwise every
		// row is rebound and runs loadData again.
		if (mUsrInfo != null) {
			mAdapter.notifyDataSetChanged();
		}
	}
	
	@OnClick(R.id.troust_layout)
	void onGuestClick() {
		if(!CommonUtils.isFastDoubleClick()) {
			MobclickEventUtlis.MobclickEventByAccountType(mOwnerAct,"ClickLogin");
			// The account type is changed before backLogin runs, so code reading GTConfig from
			// then on sees ACC_TYPE_REAL.
			GTConfig.instance().setAccountType(GTConfig.ACC_TYPE_REAL);
			ActivityManager.backLogin(mOwnerAct, false, ConfigType.TAB_QUOTE_TAG);
		}
	}
	
	@OnClick(R.id.user_profit_right)
	void onRightArrowClick() {
		if(!CommonUtils.isFastDoubleClick()) {
			// Scrolls two items past the last fully visible row. For example, if rows 0 to 2 are
			// fully shown, position is 2 and the list scrolls to bring row 4 into view. If no row
			// is fully visible, position is RecyclerView.NO_POSITION (-1), so the target becomes
			// row 1. Posting defers the scroll to a later pass of the UI message queue.
			int position = mLayoutManager.findLastCompletelyVisibleItemPosition();
			Logger.i("position == " + position);
			mRecyclerView.post(new Runnable() {

				@Override
				public void run() {
					mRecyclerView.smoothScrollToPosition(position + 2);
				}
			});
		}
	}

	@OnClick(R.id.btn_to_deposit)
	void onToDepositClick(){
		if (!CommonUtils.isFastDoubleClick()) {
			// Real accounts open the deposit web page described by mDepositDetail and guests go to
			// account opening. Every other type passes the button id to mBtnClickListener.
			if(GTConfig.instance().getAccountType() == GTConfig.ACC_TYPE_REAL){
				MobclickEventUtlis.MobclickEventByAccountType(mOwnerAct,"ClickMoneySave");
				ActivityManager.showWebPageActivity(mOwnerAct,mDepositDetail,AppMain.getAppString(R.string.btn_back));
			}else if(GTConfig.instance().getAccountType() == GTConfig.ACC_TYPE_GUEST){
				MobclickEventUtlis.MobclickEventByAccountType(mOwnerAct,"ClickRegBy");
				ActivityManager.showOpenAccount(mOwnerAct,ConfigType.ADD_LOGIN_REAL_TAG);
			}else{
				MobclickEventUtlis.MobclickEventByAccountType(mOwnerAct,"ClickRegByDemo");
				mBtnClickListener.onBtnClick(R.id.btn_to_deposit);
			}
		}
	}
	
	/**
	 * Returns the display text for row idx, or null when no account is loaded or idx is outside 0
	 * to 5. Rows 0 to 2 show "---" while getLoadDataState(TAB_POSITION_TYPE) is false. Rows 3 to 5
	 * show "---" while hasAccount is false.
	 */
	private String loadData(int idx) {
		String s = null;
		if(mUsrInfo != null){
			switch (idx) {
			case 0:// 可用基金
				s = DataManager.instance().getLoadDataState(ConfigType.TAB_POSITION_TYPE) ? mUsrInfo.getString("Available") : "---";
				break;
	
			case 1:// 浮动权益
				s = DataManager.instance().getLoadDataState(ConfigType.TAB_POSITION_TYPE) ? mUsrInfo.getString("Networth") : "---";
				break;
			case 2:// 浮动盈亏
				s = DataManager.instance().getLoadDataState(ConfigType.TAB_POSITION_TYPE) ? mUsrInfo.getString("Profit") : "---";
				break;
	
			case 3:// 占用保证金
				s = DataManager.instance().hasAccount() ? mUsrInfo.getString("Occupy") : "---";
				break;
			case 4:// 静态权益
				s = DataManager.instance().hasAccount() ? mUsrInfo.getString("Balance") : "---";
				break;
			case 5:// 强平预警
				s = DataManager.instance().hasAccount() ? mUsrInfo.getString("ForceLevel") : "---";
				break;
			default:
				break;
			}
		}
		return s;
	}


	/**
	 * Used by the nested AccountChangeView to ask for a switch to the given account type.
	 */
	public interface AccountChangeViewClickListener {
		void onViewClick(int type);
	}

	public void setAccountChangeViewClickListener(UserInfoHBar.AccountChangeViewClickListener mCallback){
		this.mCallback = mCallback;

		// mChangeView must already be bound, which happens during construction, or this line
		// throws.
		mChangeView.setAccountChangeViewClickListener(mCallback);
	}

	public class UserHBarAdapter extends RecyclerView.Adapter {

		private LayoutInflater mInflater = null;
		private String[] mProfileTitle;

		public UserHBarAdapter() {
			this.mInflater = mOwnerAct.getLayoutInflater();
			// The item count is this array's length and each position doubles as the loadData
			// index, so the array order must match loadData's cases 0 to 5.
			mProfileTitle = mOwnerAct.getResources().getStringArray(R.array.quote_account_rows);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemView = mInflater.inflate(R.layout.list_item_user_info,parent,false);
			return new MenuHolder(itemView);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// A null value skips the value text and colour entirely, so a recycled holder keeps
			// whatever it last showed.
			String valueStr = loadData(position);
			MenuHolder holderView = (MenuHolder) holder;
			// Removes the full-width colon from the resource title before display.
			holderView.mTextV.setText(mProfileTitle[position].replace("：",""));
			if (valueStr != null) {
				holderView.mValueV.setText(valueStr);
				// Rows are recognised by comparing the raw array title with other string
				// resources, so the colouring only applies when those strings match the array
				// entries exactly.
				if (mProfileTitle[position].equals(AppMain.getAppString(R.string.user_info_profit))) {
					// Exactly "0.00" and the "---" placeholder are neutral. Any other value
					// containing a minus sign gets the negative price colour, and all others get
					// the positive one.
					if(valueStr.equals("0.00") || valueStr.equals("---")){
						holderView.mValueV.setTextColor(ColorThemeUtil.instance().color_b);
					}else{
						if (valueStr.contains("-")) {
							ColorThemeUtil.instance().setPriceColor(holderView.mValueV, -1);
						} else {
							ColorThemeUtil.instance().setPriceColor(holderView.mValueV, 1);
						}
					}
				}else {
					if(mProfileTitle[position].equals(AppMain.getAppString(R.string.user_info_equity))){
						// The equity row turns red only when NetworthState is -1; any other state
						// gets the default colour.
						if(mUsrInfo != null && mUsrInfo.getInt("NetworthState") == -1){
							holderView.mValueV.setTextColor(ColorThemeUtil.instance().color_red);
						}else{
							holderView.mValueV.setTextColor(ColorThemeUtil.instance().color_b);
						}
					}else{
						holderView.mValueV.setTextColor(ColorThemeUtil.instance().color_b);
					}
				}
			}
		}

		@Override
		public int getItemCount() {
			return mProfileTitle.length;
		}

		/**
		 * Caches the title and value TextViews of one list_item_user_info row so binding does not
		 * search the view tree again.
		 */
		private class MenuHolder extends RecyclerView.ViewHolder {
			public TextView mTextV;
			public TextView mValueV;
			public MenuHolder(View itemView) {
				super(itemView);
				mTextV = (TextView) itemView.findViewById(R.id.item_title);
				mValueV = (TextView) itemView.findViewById(R.id.item_value);
			}
		}
	}
}
