/*
 * Stand-in for the etransfar pay SDK's com.etransfar.pay.sdk.wechat.WXPayEntryActivityWrap, the
 * activity WeChat returns pay results to. No WeChat pay is ever started here, so it has no result to
 * read and closes at once.
 */
package com.etransfar.pay.sdk.wechat;

import android.app.Activity;
import android.os.Bundle;

public class WXPayEntryActivityWrap extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
