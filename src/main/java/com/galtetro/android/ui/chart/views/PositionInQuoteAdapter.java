/*
 * Lists open positions for the quote screen, one row per item passed to updateData. A row can be
 * expanded, or used to edit its stop loss and take profit, or to close the position. Only one row
 * is expanded at a time, tracked by position Id. When auto-close is on for the current name,
 * tradeCloseAuto sends the close itself: it builds the request with a new sequence number,
 * subscribes to the "7000" success and "7001" failure events, and submits it. closeFinish clears
 * the pending Id and both subscriptions. One pending close and one pair of subscriptions are
 * shared across all rows.
 */
package com.galtetro.android.ui.chart.views;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gwtsz.android.rxbus.RxBus;
import com.galtetro.android.R;
import com.galtetro.android.app.ActivityManager;
import com.galtetro.android.app.AppMain;
import com.galtetro.android.app.GTConfig;
import com.galtetro.android.model.ConfigUtil;
import com.galtetro.android.terminal.AppTerminal;
import com.galtetro.android.terminal.GTSDataListener;
import com.galtetro.android.ui.BaseActivity;
import com.galtetro.android.ui.dialog.PopupConfirmDialog;
import com.galtetro.android.ui.trade.TradeBusiness;
import com.galtetro.android.utils.ColorThemeUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

import www.com.library.app.Logger;
import www.com.library.model.DataItemDetail;
import www.com.library.model.DataItemResult;
import www.com.library.util.DoubleConverter;
import www.com.library.util.NetworkMonitor;
import www.com.library.view.UISpannableStringBuilder;

public class PositionInQuoteAdapter extends BaseAdapter {
	/**
	 * Starts empty, so getCount returns 0 until updateData replaces this reference.
	 */
	private DataItemResult mList = new DataItemResult();
	private BaseActivity mContext;
	private ListView mLvTarget;
	
	/**
	 * -1 means no row is expanded. Any other value is the Id of the expanded position, not a list
	 * index, so the expansion follows that position across data updates.
	 */
	private int mExpandOrderId = -1;
	
	/**
	 * One builder is shared by every row and reset before each use.
	 */
	protected UISpannableStringBuilder m_spannableTitle;  //止损止盈使用的可变文本

	public PositionInQuoteAdapter(Activity context, ListView target) {
		mContext = (BaseActivity) context;
		mLvTarget = target;
		
		m_spannableTitle = new UISpannableStringBuilder();
	}

	/**
	 * The expanded Id is kept, so a position whose Id is still present stays expanded after the
	 * refresh.
	 */
	public void updateData(DataItemResult data) {
		mList = data;

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.getDataCount();
	}

	@Override
	public Object getItem(int position) {
		return mList.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// Views are found once per inflated row and cached in the tag. Recycled rows reuse them,
		// so every view state below is set on both branches to clear what a previous row left
		// behind.
		if (convertView == null) {

			convertView = mContext.getLayoutInflater().inflate(
					R.layout.list_item_position_in_quote, null);

			holder = new ViewHolder();

			holder.mTvOrderDir = (TextView) convertView
					.findViewById(R.id.tv_order_dir);
			holder.mTvLots = (TextView) convertView.findViewById(R.id.tv_lots);
			holder.mTvPrice = (TextView) convertView
					.findViewById(R.id.tv_price);
			holder.mTvLimitLoss = (TextView) convertView
					.findViewById(R.id.tv_limit_loss);
			holder.mTvLimitWin = (TextView) convertView
					.findViewById(R.id.tv_limit_win);
			holder.mTvProfit = (TextView) convertView
					.findViewById(R.id.tv_profit);
			holder.mTvLimitLW = (TextView) convertView
					.findViewById(R.id.tv_limit_wl);
			holder.mTvClosePosition = (TextView) convertView
					.findViewById(R.id.tv_close_position);

			holder.mLlCollapsed = (LinearLayout) convertView
					.findViewById(R.id.ll_collapsed);

			holder.mIvSwitch = (ImageView) convertView
					.findViewById(R.id.iv_expand);
			
			holder.mRlExpanded = (RelativeLayout) convertView
					.findViewById(R.id.rl_expanded);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final DataItemDetail mItem = mList.getItem(position);

		// 展开操作
		if (mExpandOrderId == mItem.getInt("Id")) {
			holder.mLlCollapsed.setVisibility(View.VISIBLE);
			holder.mIvSwitch.setImageResource(R.mipmap.a_small_developup);
		} else {
			holder.mLlCollapsed.setVisibility(View.GONE);
			holder.mIvSwitch.setImageResource(R.mipmap.a_small_developdown);
		}

		//根据是否开启了自动平仓设置标题
		if(GTConfig.instance().getBooleanValue("tradeCloseAuto" + GTConfig.instance().mCurName, false)){
			holder.mTvClosePosition.setText(AppMain.getAppString(R.string.btn_trade_auto_close));
		}
		else{
			holder.mTvClosePosition.setText(AppMain.getAppString(R.string.order_btn_title_close));
		}

		//单击展开
		holder.mRlExpanded.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the expanded row collapses it. Tapping any other row moves the expansion
				// there.
				if (mExpandOrderId == mItem.getInt("Id")) {
					mExpandOrderId = -1;
                } else {    //目前仅支持单个展开
					mExpandOrderId = mItem.getInt("Id");
                }
				PositionInQuoteAdapter.this.notifyDataSetChanged();
				
				//展开打开状态之后，列表自动向下移动
				if(position < getCount() -1){
					mLvTarget.smoothScrollToPosition(position + 1);
				}
			}
		});
		
		//平仓
		holder.mTvClosePosition.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!checkTradable(mItem)){
					return;
				}
				
				//判断是否开启自动平仓
				if(GTConfig.instance().getBooleanValue("tradeCloseAuto" + GTConfig.instance().mCurName, false)){
					
					// A nonzero mOrder means an automatic close is already pending. The dialog
					// then reports that Id and no second request is sent.
					if(mOrder != 0 || mOrder == mItem.getInt("Id")){
						//一页面只允许一个自动平仓
						PopupConfirmDialog customDialog = PopupConfirmDialog.newInstance(mContext, "", AppMain.getAppString(R.string.order_trade_close_loading, mOrder));
						customDialog.show();
						
					}
					else{
						// With no network the tap does nothing.
						if(NetworkMonitor.hasNetWork()){
							tradeCloseAuto(mItem);
						}
					}
					
				}
				else{
					//非自动平仓
					ActivityManager.showCloseOrderActivity(mContext, mItem, 1);
				}
			}
		});
		
		//修改限损限盈
		holder.mTvLimitLW.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if(!checkTradable(mItem)){
					return;
				}
				
				ActivityManager.showOrderModifyActivity(mContext, mItem, 1);
			}
		});

		// Direction 1 is shown as buy; any other value is shown as sell.
		if (mItem.getInt("Direction") == 1) {
			holder.mTvOrderDir.setText(R.string.quote_title_buy);
			holder.mTvOrderDir.setTextColor(ColorThemeUtil.instance().color_trade_buy);
		} else {
			holder.mTvOrderDir.setText(R.string.quote_title_sell);
			holder.mTvOrderDir.setTextColor(ColorThemeUtil.instance().color_trade_sell);
		}

		holder.mTvLots.setText(AppMain.getAppString(R.string.order_trade_lot,mItem.getString("Volume")));
		
		holder.mTvPrice.setText(mItem.getString("OpenPrice"));
		//止损
		if(mItem.getString("StopLoss") != null && mItem.getString("StopLoss").length() > 0 && !mItem.getString("StopLoss").equals("0")){//初始化Item内容
			//重置文本
		    m_spannableTitle.reset();
			//设置标题颜色
			m_spannableTitle.setForegroundColorSpanString(AppMain.getAppString(R.string.order_item_title_loss), ColorThemeUtil.instance().color_c);
			//设置背景色
			if(mItem.getInt("StopLossState") != 0){
				m_spannableTitle.setBackgroundColorSpanString(mItem.getString("StopLoss"), ColorThemeUtil.instance().color_t);
			}else{
				m_spannableTitle.setBackgroundColorSpanString(mItem.getString("StopLoss"), ColorThemeUtil.instance().transparent);
			}
			holder.mTvLimitLoss.setText(m_spannableTitle.getBuilder());
			holder.mTvLimitLoss.setVisibility(View.VISIBLE);
		}else{
			holder.mTvLimitLoss.setText(AppMain.getAppString(R.string.order_item_title_loss)+"0");
			holder.mTvLimitLoss.setVisibility(View.VISIBLE);
		}
		//止盈
		if(mItem.getString("StopProfit") != null && mItem.getString("StopProfit").length() > 0 && !mItem.getString("StopProfit").equals("0")){//初始化Item内容
			//重置文本
		    m_spannableTitle.reset();
			//设置标题颜色
			m_spannableTitle.setForegroundColorSpanString(AppMain.getAppString(R.string.order_item_title_profit), ColorThemeUtil.instance().color_c);
			//设置背景色
			if(mItem.getInt("StopProfitState") != 0){
				m_spannableTitle.setBackgroundColorSpanString(mItem.getString("StopProfit"), ColorThemeUtil.instance().color_t);
			}else{
				m_spannableTitle.setBackgroundColorSpanString(mItem.getString("StopProfit"), ColorThemeUtil.instance().transparent);
			}
			holder.mTvLimitWin.setText(m_spannableTitle.getBuilder());
			holder.mTvLimitWin.setVisibility(View.VISIBLE);
		}else{
			holder.mTvLimitWin.setText(AppMain.getAppString(R.string.order_item_title_profit)+"0");
			holder.mTvLimitWin.setVisibility(View.VISIBLE);
		}

		holder.mTvProfit.setText(mItem.getString("Profit"));
		
		//利润显示涨跌
		ColorThemeUtil.instance().setPriceColor(holder.mTvProfit,mItem.getInt("ProfitState"));

		return convertView;
	}
	
	/**
	 * Passes false to PreOrderCheck and shows nothing itself when there is no network.
	 */
	private boolean checkTradable(DataItemDetail mModel){
		return NetworkMonitor.hasNetWork() &&  
		        TradeBusiness.PreOrderCheck(mContext,  mModel.getInt("Zone"), mModel.getInt("TradeState"),false);
	}
	
	/** 开启自动平仓后，正常平仓 **/
	public int mSeq = 0;
	/**
	 * Id of the position whose automatic close is in flight, with 0 meaning none. mSeq above holds
	 * that request's sequence number.
	 */
	private int mOrder = 0;
	
	private void tradeCloseAuto(final DataItemDetail mPositionModel){
		
		// A JSONException is only printed, and the request is still sent with whichever fields
		// were added before it.
		JSONObject jsonData = new JSONObject();
		try{
			int mTradeDir=0;
			// Closing reverses the direction. A buy (1) is closed with direction 2 at SellPrice,
			// and a sell is closed with direction 1 at BuyPrice.
			if(mPositionModel.getInt("Direction")==1){
				mTradeDir=2;
			}else{
				mTradeDir=1;
			}

			jsonData.put("Id", mPositionModel.getInt("Id"));
			jsonData.put("CodeId", mPositionModel.getInt("CodeId"));
			jsonData.put("Direction",  mTradeDir);

			jsonData.put("ExpireType", 1);
			
			if(mTradeDir==1){
				jsonData.put("OrderPrice", mPositionModel.getString("BuyPrice"));
			}else{
				jsonData.put("OrderPrice", mPositionModel.getString("SellPrice"));
			}
			
			//加入SeqList队列
			mSeq=GTSDataListener.curSeq++;
			// The sequence is read from the shared counter and then incremented, and it is
			// registered with type "12", the same type reqOrder gets, before sending. Example:
			// curSeq 41 gives mSeq 41 and leaves the counter at 42.
			GTSDataListener.instance().addSeqList(mSeq+"", "12");
			Logger.e("平仓下单的seq == " + mSeq);
			
			jsonData.put("Volume", mPositionModel.getString("Volume"));
			jsonData.put("Range", mPositionModel.getString("Range"));
			jsonData.put("OrderType",8);
			jsonData.put("Seq", mSeq);
			
		}catch(JSONException e){
			e.printStackTrace();
		}
		
		// Set before subscribing and sending, so a tap during the request already sees a pending
		// close.
		mOrder = mPositionModel.getInt("Id");
		
		// Both subscriptions deliver on the main thread and act only on events whose iNotification
		// equals mSeq. mSeq is a single field, so only the latest request's events match.
		successRegister = RxBus.getInstance().register("7000", Bundle.class)
				                .observeOn(AndroidSchedulers.mainThread())
				                .subscribe(new Consumer<Bundle>() {
					@Override
					public void accept(@NonNull Bundle bundleSuc) throws Exception {
						if (mSeq == bundleSuc.getInt("iNotification")) {
							//平仓结束
							closeFinish();

							DataItemDetail itemDetail = bundleSuc.getParcelable("model");
							//盈亏
							double profit =  DoubleConverter.add(Double.valueOf( itemDetail.getString("Profit")) ,Double.valueOf( itemDetail.getString("Interest")));
							mContext.showToastPopWindow(AppMain.getAppString(R.string.order_trade_success, DoubleConverter.to2Decimal(profit)));
						}
					}
				});
		
		failRegister = RxBus.getInstance().register("7001", Bundle.class)
				               .observeOn(AndroidSchedulers.mainThread())
				               .subscribe(new Consumer<Bundle>() {
					@Override
					public void accept(@NonNull Bundle bundleFail) throws Exception {
						if (mSeq == bundleFail.getInt("iNotification")) {
							closeFinish();

							JSONObject errorConfig = ConfigUtil.instance().getErrorConfigObject();
							// The failure text is the error config entry keyed by iValue as a
							// string; a missing key yields an empty string.
							mContext.showToastPopWindow(errorConfig.optString(""+bundleFail.getInt("iValue")));
						}
					}
				});

		//显示弹框

		mContext.showToastPopWindow(AppMain.getAppString(R.string.order_trade_loading));
		//自动平仓下单
		
		int mRet=AppTerminal.instance().reqOrder(12, jsonData.toString());
		// A nonzero return ends the pending state at once. 97 gets the product-unavailable prompt,
		// and any other nonzero code gets the order-closed prompt.
		if(mRet != 0){
			closeFinish();
			if(mRet == 97 ){
				//产品不可用
				PopupConfirmDialog.NotifyPrompt(mContext, AppMain.getAppString(R.string.error_product_not_user));
			}
			else{
				PopupConfirmDialog.NotifyPrompt(mContext, AppMain.getAppString(R.string.error_order_closed));
			}
		}
	}
	
	/**
	 * Called on a matching success or failure event, or when submission fails. Nulling the handles
	 * lets the next tradeCloseAuto start fresh.
	 */
	public void closeFinish(){
		//平仓完成
		mOrder = 0;
		if(successRegister != null && !successRegister.isDisposed()){
			successRegister.dispose();
			successRegister = null;
		}
		if(failRegister != null && !failRegister.isDisposed()){
			failRegister.dispose();
			failRegister = null;
		}
	}
	
	/**
	 * Set by tradeCloseAuto; null once closeFinish has run.
	 */
	public Disposable successRegister;
	public Disposable failRegister;

	// ViewHolder
	class ViewHolder {
		/**
		 * Child views of one row, found once when the row is inflated.
		 */
		TextView mTvOrderDir;
		TextView mTvLots;
		TextView mTvPrice;
		TextView mTvLimitLoss;
		TextView mTvLimitWin;
		TextView mTvProfit;
		TextView mTvLimitLW;
		TextView mTvClosePosition;
		
		LinearLayout mLlCollapsed;
		ImageView mIvSwitch;
		
		RelativeLayout mRlExpanded;
	}
}
