/*
 * Performs a one-tap memory boost: it draws a rotating arrow over the bounds of the view that
 * launched the intent, then after 2 seconds asks for running apps and kills background processes.
 * onCreate posts GET_RUNNING_TASKS, and onRunningTask stores the MemoryBoostData it receives and
 * sends its running-app list as KILL_BACKGROUD_PROCESS. onProcessKilled closes the activity and
 * reports, in a toast, the number of apps marked selected and the eligible RAM, both read from the
 * stored memoryBoostData.
 */
package com.symetor.mobiclean;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.symetor.mobiclean.app.commands.KillBackgroundProcessCommand;
import com.symetor.mobiclean.app.commands.RunningAppCommand;
import com.symetor.mobiclean.app.vo.Application;
import com.symetor.mobiclean.app.vo.MemoryBoostData;
import com.symetor.mobiclean.core.observer.CustomEventCallBack;
import com.symetor.mobiclean.core.observer.Event;
import com.symetor.mobiclean.core.observer.EventCallBack;

public class OneTapCleanerActivity extends ParentActivity {

    private Animation rotateAnimation;
    private FrameLayout one_tap_boost_container;
    private Context mContext;
    /**
     * Set by onRunningTask and read later by onProcessKilled, so the kill callback depends on this
     * earlier step.
     */
    private MemoryBoostData memoryBoostData;


    public OneTapCleanerActivity() {
        super(true);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_tap);
        mContext = this;
        registerCommand("GET_RUNNING_TASKS", RunningAppCommand.class);
        registerCommand("KILL_BACKGROUD_PROCESS", KillBackgroundProcessCommand.class);
        one_tap_boost_container = (FrameLayout) findViewById(R.id.one_tap_boost_container);
        rotateAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.boost_rotator);
        // The launcher's source bounds give the on-screen position of the launching icon;
        // addGraphics requires this rect to be non-null.
        Rect rawRect = getIntent().getSourceBounds();
        addGraphics(rawRect);
        one_tap_boost_container.postDelayed(new Runnable() {

            @Override
            public void run() {

                eventDispatcher.sendEvent(new Event("GET_RUNNING_TASKS", mContext, null), onRunningTask);
            }
        }, 2000);


    }

    /**
     * Only the two-argument form is used; it chains the second command with the apps it received.
     */
    private CustomEventCallBack onRunningTask = new CustomEventCallBack() {

        @Override
        public void onEventHappened(Object data, boolean isFinished) {

            memoryBoostData = (MemoryBoostData) data;

            eventDispatcher.sendEvent(new Event("KILL_BACKGROUD_PROCESS", mContext, memoryBoostData.getRunningApps()), onProcessKilled);

        }

        @Override
        public void onEventHappened(Object data) {

        }
    };

    private EventCallBack onProcessKilled = new EventCallBack() {

        @Override
        public void onEventHappened(Object data) {

            // A toast does not depend on the activity window, so it still appears after finish.
            finish();
            Toast.makeText(mContext, String.valueOf(getSizeOfProcessKilled()) +
                            " " + resources.getStringResources(R.string.process_killed_success_message_first) + " " +
                            memoryBoostData.getTotalRamElgibleToBoost() +
                            " " + resources.getStringResources(R.string.process_killed_success_message_second),
                    Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Counts running apps whose selected flag is set, for example 3 when 3 of 5 running apps are
     * marked.
     */
    private int getSizeOfProcessKilled() {

        int size = 0;

        for (Application app : memoryBoostData.getRunningApps()) {

            if (app.isSelected()) {
                size++;
            }
        }


        return size;

    }

    @SuppressLint("NewApi")
    private void addGraphics(Rect rawRect) {

        // Looks up the platform's status-bar height dimension by name at runtime.
        int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusHeight = getResources().getDimensionPixelSize(resourceId);

        // The arrow view takes the launching icon's size and offset; for example, a rect top of
        // 300 with a 75 px status bar gives a topMargin of 225.
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(rawRect.width(), rawRect.height());

        params.leftMargin = rawRect.left;

        // source bounds are in screen coordinates, which include the status bar
        params.topMargin = rawRect.top - statusHeight;

        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View animatedView = inflater.inflate(R.layout.one_tap_animated, null);
        ImageView arrowBoost = (ImageView) animatedView.findViewById(R.id.arrow_boost);
        // The rotation starts before the view is attached, so it runs as soon as the view is first
        // drawn.
        arrowBoost.startAnimation(rotateAnimation);
        one_tap_boost_container.addView(animatedView, params);

    }
}
