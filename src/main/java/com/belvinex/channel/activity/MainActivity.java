/*
 * Screen that runs the base activity's setup and then inflates the shared toolbar layout; it has
 * no other logic.
 */
package com.belvinex.channel.activity;

import android.os.Bundle;

import com.belvinex.shejiao.R;
import com.belvinex.shejiao.activity.base.BaseActivity;

/**
 * Where a user under review (reviewStatus 1) lands.
 */
public class MainActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar);
    }
}
