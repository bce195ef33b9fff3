/*
 * Header bar shown when the server connection fails. It inflates its layout horizontally and
 * handles clicks on two children itself. Tapping custom_click opens the service-center contact
 * page, and tapping error_layout asks AppTerminal to reconnect, but only when a network is
 * available. Every click, including one dropped as a fast double click, is reported to SensorsData
 * before the method returns.
 */
package com.galtetro.android.ui.quote2.view;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.galtetro.android.R;
import com.galtetro.android.model.ConfigSettingDeal;
import com.galtetro.android.model.ConfigType;
import com.galtetro.android.terminal.AppTerminal;

import www.com.library.util.CommonUtils;
import www.com.library.util.NetworkMonitor;
import www.com.library.view.TintImageTextView;
import www.com.library.view.TintTextView;

/**
 *   服务器连接失败header
 * 
 */
public class ServerErrorView extends LinearLayout implements View.OnClickListener{

	private FragmentActivity cxt;
	private TintImageTextView mImageView;
	private TintTextView mCustomView;
	public ServerErrorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ServerErrorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ServerErrorView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context ctx) {
		setOrientation(LinearLayout.HORIZONTAL);
		// The cast requires a FragmentActivity context; any other Context throws
		// ClassCastException here.
		cxt = (FragmentActivity) ctx;
		
		View view = LayoutInflater.from(ctx).inflate(R.layout.view_common_server_error,this,true);
		mImageView = (TintImageTextView) view.findViewById(R.id.severerror_icon);
		view.findViewById(R.id.error_layout).setOnClickListener(this);
		mCustomView = (TintTextView) view.findViewById(R.id.custom_click);
		mCustomView.setOnClickListener(this);
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View view) {
		// A fast repeated tap is ignored but still reported, so the tracking call has to be on
		// this early-return path as well.
		if(CommonUtils.isFastDoubleClick()){
			SensorsDataAutoTrackHelper.trackViewOnClick(view);
			return;
		}

		if(view.getId() == R.id.custom_click){
			ConfigSettingDeal mDeal = new ConfigSettingDeal();
			mDeal.openContact(cxt, ConfigType.SERVICE_CENTER_TAG,"quotes");
		}else if(view.getId() == R.id.error_layout){
			// Without a network the tap does nothing, so no reconnect is requested while offline.
			if(NetworkMonitor.hasNetWork()){
				AppTerminal.instance().setReConnect(2);
			}
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}
}
