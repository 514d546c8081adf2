package com.cydero.ads.utils;

import com.cydero.ads.networks.AdFailureReason;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Wrapper for Java Timer class. this class can notify timeouts and then stop the timer.
 */
public class AdsTimer {
    private final String timerName;
    private final double timeOutSeconds;
    private final AdsTimerListener timerListener;
    private final Timer timer;
    private boolean isTimedOut = false;
    private boolean isInvalidated = false; //  Invalidate timer to prevent further timeout notifications

    /**
     * Initialize a timer with the desired timeout in seconds and a listener for that timer.
     * @param timerName A name to identify the timer
     * @param timeOutSeconds How long until the timer should timeout
     * @param timerListener Callback interface that should be called when the timer times out
     */
    public AdsTimer(String timerName, double timeOutSeconds, AdsTimerListener timerListener) {
        this.timerName = timerName;
        this.timeOutSeconds = timeOutSeconds;
        this.timerListener = timerListener;
        // Each AdsTimer has its own Timer thread, and the listener is called on that thread.
        this.timer = new Timer(timerName);
        // The countdown starts in the constructor.
        initializeTimer();
    }

    public static void notifyTimeOut(AdsTimer timer) {
        timer.onTimeOut();
    }

    /**
     * Schedules the timer to time out in the configured number of seconds.
     */
    private void initializeTimer() {
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                notifyTimeOut(AdsTimer.this);
            }
        };

        // Converts seconds to whole milliseconds, e.g. 2.5 becomes 2500. A negative value makes
        // Timer.schedule throw IllegalArgumentException.
        timer.schedule(timerTask, (long) (timeOutSeconds * 1000));
    }

    /**
     * internal method to handle Timeout
     */
    private synchronized void onTimeOut() {
        // After invalidateTimer the listener is skipped, but the timer is still cancelled. The
        // task fires at most once.
        if (!isInvalidated) {
            isTimedOut = true;
            timerListener.onTimeOut(
                    AdFailureReason.TIMEOUT,
                    String.format("Timeout on Cydero SDK after %.2f seconds for timer %s", timeOutSeconds, timerName));
        }

        timer.cancel();
    }

    /**
     * Prevents further timeout notifications and cancels the timer.
     */
    public synchronized void invalidateTimer() {
        // isTimedOut stays true if the timeout already fired.
        isInvalidated = true;
        timer.cancel();
    }

    /**
     * @return true if the timer timed out.
     */
    public synchronized boolean isTimedOut() {
        return isTimedOut;
    }

    /**
     * Interface used to notify when the AdsTimer has timed out
     */
    public interface AdsTimerListener {
        void onTimeOut(AdFailureReason reason, String message);
    }
}
