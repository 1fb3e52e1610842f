// Stand-in for the ad SDK (com.bytedance.sdk.openadsdk), which is not served here: shared helpers of the
// stand-in, not an SDK type. Every stand-in ad is the same placeholder: a solid-colour view with the word 广告.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

final class StandIn {

    private StandIn() {
    }

    /** Runs the task on the main looper after delayMs. */
    static void post(Runnable task, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMs);
    }

    /** The placeholder ad view: fixed to the slot's accepted size when it has one, else match_parent. */
    static TextView placeholder(Context context, AdSlot slot) {
        TextView view = new TextView(context);
        view.setText("广告");
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFF5C6BC0);
        view.setGravity(Gravity.CENTER);
        if (slot.width > 0 && slot.height > 0) {
            view.setWidth(slot.width);
            view.setHeight(slot.height);
        } else {
            view.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return view;
    }

    /** Runs onAttached (posted) every time the view is attached to a window. */
    static void whenAttached(View view, Runnable onAttached) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                post(onAttached, 0);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /** Full-screen ads: the placeholder covers the activity's decor view, reports show, and closes 1500 ms later. */
    static void showFullScreen(Activity activity, AdSlot slot, Runnable onShow, Runnable onClose) {
        post(() -> {
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            TextView view = placeholder(activity, slot);
            decorView.addView(view);
            onShow.run();
            post(() -> {
                decorView.removeView(view);
                onClose.run();
            }, 1500);
        }, 0);
    }
}
