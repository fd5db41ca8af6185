package com.cyreto.yige.view;

import android.os.Handler;
import android.os.Looper;

/**
 * One countdown for the whole app. After startTime it calls updateTimer on the UI thread with the
 * milliseconds left, once a second, and last with 0.
 */
public class TimingRunnable implements Runnable {

    public interface TimeingCallback {
        void updateTimer(long time);
    }

    private static final long STEP = 1000;
    private static TimingRunnable instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TimeingCallback timeingCallback;
    private long remaining;

    private TimingRunnable() {
    }

    public static synchronized TimingRunnable getInstance() {
        if (instance == null) {
            instance = new TimingRunnable();
        }
        return instance;
    }

    public void setTimeingCallback(TimeingCallback timeingCallback) {
        this.timeingCallback = timeingCallback;
    }

    /**
     * Starts counting down from totalMillis; a countdown still running is replaced.
     */
    public void startTime(long totalMillis) {
        handler.removeCallbacks(this);
        remaining = totalMillis;
        handler.post(this);
    }

    /**
     * Stops the countdown; updateTimer is not called again.
     */
    public void finishTime() {
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        if (remaining > 0) {
            timeingCallback.updateTimer(remaining);
            remaining -= STEP;
            handler.postDelayed(this, STEP);
        } else {
            timeingCallback.updateTimer(0);
        }
    }
}
