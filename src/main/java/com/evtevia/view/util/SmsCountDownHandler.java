/*
 * Runs a one-second countdown on the Looper given to the constructor. The start methods send a
 * message that resets counter to 90, 60 or 150 and posts CounterRunnable. Each run lowers counter
 * by one and sends WAIT, which reports the remaining seconds and schedules the next run a second
 * later. When counter reaches zero, TIMEUP is sent instead and the listener's onTimeUp is called.
 */
package com.evtevia.view.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class SmsCountDownHandler extends Handler {

    private final static boolean DEBUG = false;

    /**
     * These constants are the msg.what codes that handleMessage switches on.
     */
    final int START = 0;
    final int START6 = 4;
    final int START150 = 5;
    final int WAIT = 1;
    final int TIMEUP = 2;
    final int STOP = 3;

    /**
     * The value 120 is replaced by each start message before any counting, so it is never counted
     * down from.
     */
    private volatile int counter = 120;

    private CounterRunnable counterTask = new CounterRunnable();
    private OnCountDownListener mOnCountDownListener;

    public interface OnCountDownListener {

        public void onCountDown(int remainSecond);

        public void onTimeUp();

    }

    /**
     * Decrements before reporting. Starting from 90, the first report is 89, and onCountDown sees
     * 89 down to 1 before onTimeUp.
     */
    private class CounterRunnable implements Runnable {

        @Override
        public void run() {
            counter--;
            if (counter == 0) {
                sendEmptyMessage(TIMEUP);
            } else {
                sendEmptyMessage(WAIT);
            }
        }

    }

    public SmsCountDownHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case (START):
            counter = 90;
            // A count that is still running is dropped first, so one task decrements the counter.
            removeCallbacks(counterTask);
            removeMessages(WAIT);
            post(counterTask);
            break;

        case (START6):
            // Same restart as START, but counting from 60.
            counter = 60;
            removeCallbacks(counterTask);
            removeMessages(WAIT);
            post(counterTask);
            break;
        case (START150):
            counter = 150;
            removeCallbacks(counterTask);
            removeMessages(WAIT);
            post(counterTask);
            break;
        // Reports the current value and then schedules the next decrement, so the loop continues
        // until a run reaches zero and sends TIMEUP.
        case (WAIT):
            triggerTimeer(counter);
            postDelayed(counterTask, 1000);
            break;
        // No repost here, so the countdown stops after onTimeUp.
        case (TIMEUP):
            triggerTimeer(counter);
            break;
        case (STOP):
            stop();

            break;

        default:
            break;
        }
    }

    private void triggerTimeer(int et) {

        if (mOnCountDownListener != null) {
            if (et != 0) {

                mOnCountDownListener.onCountDown(et);
            } else {

                mOnCountDownListener.onTimeUp();
            }

        }
    }

    public void start() {
        sendEmptyMessage(START);
    }

    public void start6() {
        sendEmptyMessage(START6);
    }

    public void start150() {
        sendEmptyMessage(START150);
    }

    /**
     * Quitting the Looper also ends every other Handler on that thread, and later messages to this
     * handler are no longer processed.
     */
    public void stop() {

        removeCallbacks(counterTask);

        getLooper().quit();
    }

    /**
     * Calls onTimeUp directly without a null check, so a listener must already be set.
     */
    public void stopCount() {
        mOnCountDownListener.onTimeUp();
        removeCallbacks(counterTask);

    }

    public void setOnCountDownListener(OnCountDownListener onCountDownListener) {
        this.mOnCountDownListener = onCountDownListener;

    }

    public OnCountDownListener getOnCountDownListener() {
        return mOnCountDownListener;
    }
}
