/*
 * On each broadcast it receives, checks connectivity. With no usable network it shows a short
 * toast warning that the network seems poor. Otherwise it calls NotificationService.preProccess
 * with the context and a null second argument.
 */
package com.minelin.qhb.xmpp.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.minelin.qhb.xmpp.NotificationService;

public class NetworkReceiver extends BroadcastReceiver {

    private static final String TAG ="NetworkReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!checkNetwork(context)) {
            Toast.makeText(context, "网络好像不通畅啊", Toast.LENGTH_SHORT)
                    .show();
        } else {
            NotificationService.preProccess(context, null);
        }
    }

    /**
     * Returns false when getActiveNetworkInfo() gives null, meaning there is no active network.
     * Otherwise it returns that network's isAvailable() flag.
     */
    public static boolean checkNetwork(Context mContext) {
        boolean result = false;
        ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo != null) {
            result = mNetworkInfo.isAvailable();
        }
        return result;
    }

}
