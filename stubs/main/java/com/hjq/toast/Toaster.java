// Replacement for com.hjq.toast.Toaster (the library is not served here): shows a plain android.widget.Toast.
package com.hjq.toast;

import android.app.Application;
import android.widget.Toast;

public final class Toaster {

    private static Application application;

    private Toaster() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static void show(CharSequence text) {
        Toast.makeText(application, text, Toast.LENGTH_SHORT).show();
    }
}
