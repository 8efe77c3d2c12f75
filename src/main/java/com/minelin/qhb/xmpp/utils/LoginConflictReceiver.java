/*
 * Reacts to a login-conflict broadcast by logging an error and showing a short toast saying the
 * user was forced offline. Broadcasts with other actions are ignored, and any exception is printed
 * and swallowed.
 */
package com.minelin.qhb.xmpp.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

public class LoginConflictReceiver extends BroadcastReceiver{
    private static final String TAG = "LoginConflictReceiver";
    /**
     * This differs from TagUtil.LOGIN_CONFLICT_ACTION, so only broadcasts carrying this exact
     * string reach the toast.
     */
    public static final String ACTION_LOGIN_CONFLICT = "com.minelin.qhb.xmpp.ACTION_LOGIN_CONFLICT";
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (ACTION_LOGIN_CONFLICT.equals(intent.getAction())) {
                Log.e(TAG,"您已被迫下线");
                Toast.makeText(context, "您已被迫下线", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
