/*
 * A general version of the request tasks: the caller supplies the IQ id as interfaceName, plus a
 * JSON string that is already serialized and a token, so no bean or Gson is involved. run
 * addresses a GET NotificationIQ to the logic service from the connection's user. It attaches the
 * GBK URL-encoded JSON when there is any, sends the packet and calls runTask.
 */
package com.minelin.qhb.xmpp.task;

import android.text.TextUtils;
import android.util.Log;

import com.minelin.qhb.xmpp.XMPPManager;
import com.minelin.qhb.xmpp.utils.NotificationIQ;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jivesoftware.smack.packet.IQ;

public class RequestServerDataTask implements Runnable {
    private static final String TAG = RequestServerDataTask.class.getSimpleName();
    private XMPPManager mXmppManager;
    private String jsonString;
    private String token;
    private String interfaceName;

    public RequestServerDataTask(XMPPManager mXmppManager, String jsonString, String interfaceName, String token) {
        this.mXmppManager = mXmppManager;
        this.jsonString = jsonString;
        this.token = token;
        this.interfaceName = interfaceName;
    }

    @Override
    public void run() {
        Log.i(TAG, "ready to request setver interface is: " + interfaceName);
        try {
            NotificationIQ niq = new NotificationIQ();
            niq.setTo("logic.service.example");
            niq.setFrom(mXmppManager.getmConnection().getUser());
            niq.setType(IQ.Type.GET);
            niq.setId(interfaceName);
            niq.setToken(token);

            // A null or empty jsonString leaves the message unset, so the IQ carries only its id
            // and token.
            if (!TextUtils.isEmpty(jsonString)) {
                String msg = URLEncoder.encode(jsonString, "gbk");
                niq.setMessage(msg);
            }

            mXmppManager.getmConnection().sendPacket(niq);

            mXmppManager.runTask();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }
}
