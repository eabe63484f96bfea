/*
 * Screen that shows the toolbar layout and then asks the MimcClient singleton to log in, so a
 * login call is made on every creation, including after a recreate.
 */
package com.belvinex.shejiao.activity;

import android.os.Bundle;

import com.belvinex.shejiao.R;
import com.belvinex.shejiao.activity.base.BaseActivity;
import com.belvinex.shejiao.im.MimcClient;

/**
 * Where a logged-in user lands; it connects to IM.
 */
public class MainActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar);
        MimcClient.getInstance().login();
    }
}
