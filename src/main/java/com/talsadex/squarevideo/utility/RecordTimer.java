/*
 * Counts recording time on the main looper. startTimer posts a repeating tick that adds the
 * interval to a running total and reports it as minutes and seconds. stopTimer removes the tick.
 */
package com.talsadex.squarevideo.utility;

import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

/**
 * Ticks with the elapsed recording time as "mm:ss"; stopping and starting again counts on from
 * where it stopped.
 */
public class RecordTimer {

    public interface TickListener {
        void onTick(String timerText);
    }

    private final TickListener tickListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable tick;
    private long elapsedMillis;

    public RecordTimer(TickListener tickListener) {
        this.tickListener = tickListener;
    }

    public void startTimer(final long intervalMillis) {
        // At most one tick is ever pending. elapsedMillis is never reset, so a restart continues
        // the count.
        stopTimer();
        tick = new Runnable() {
            @Override
            public void run() {
                elapsedMillis += intervalMillis;
                // Example: an interval of 500 ms after 130 ticks gives 65000 ms, or 65 s, shown as
                // 01:05. Past 99 minutes the minutes take three digits.
                long seconds = elapsedMillis / 1000;
                tickListener.onTick(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
                handler.postDelayed(this, intervalMillis);
            }
        };
        handler.postDelayed(tick, intervalMillis);
    }

    public void stopTimer() {
        if (tick != null) {
            handler.removeCallbacks(tick);
            tick = null;
        }
    }
}
