// Stand-in for com.hjq.umeng.UmengClient (analytics and OAID, not served here): does nothing and reports no OAID.
package com.hjq.umeng;

import android.content.Context;

public final class UmengClient {

    public interface OnOaidListener {
        void onOaid(String oaid);
    }

    private UmengClient() {
    }

    /** Calls back at once with null: no OAID is available. */
    public static void init(Context context, boolean debug, String channel, OnOaidListener listener) {
        listener.onOaid(null);
    }
}
