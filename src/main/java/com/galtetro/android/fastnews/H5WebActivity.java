package com.galtetro.android.fastnews;

import android.os.Bundle;
import android.widget.TextView;

import com.galtetro.android.R;

/**
 * A page a shell page opens (extras "url" and "title"), under a title row with a back button; the
 * page may change the title through the bridge.
 */
public class H5WebActivity extends H5MainActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_h5_web;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppTitle(getIntent().getStringExtra("title"));
        findViewById(R.id.h5_back).setOnClickListener(v -> gobackpage());
    }

    public void setAppTitle(String title) {
        ((TextView) findViewById(R.id.h5_title)).setText(title);
    }
}
