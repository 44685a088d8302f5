/*
 * Stand-in for the 7moor customer-service SDK's com.m7.imkfsdk.KfStartHelper. The chat service is
 * not available here: starting a chat only tells the user so.
 */
package com.m7.imkfsdk;

import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

public class KfStartHelper {
    private final FragmentActivity activity;

    public KfStartHelper(FragmentActivity activity) {
        this.activity = activity;
    }

    public void initSdkChat(String accessId, String userName, String userId) {
        Toast.makeText(activity, "Customer service chat is not available", Toast.LENGTH_SHORT).show();
    }
}
