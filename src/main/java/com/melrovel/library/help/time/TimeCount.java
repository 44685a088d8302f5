package com.melrovel.library.help.time;

import android.os.CountDownTimer;

import com.melrovel.library.listener.MCountDownListener;

/**
 * A CountDownTimer that reports to a listener, which may be changed or cleared (null) at any time.
 */
public class TimeCount extends CountDownTimer {
    private MCountDownListener mListener;

    public TimeCount(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public void setCountDownListener(MCountDownListener listener) {
        mListener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (mListener != null) {
            mListener.onTimerTick(millisUntilFinished);
        }
    }

    @Override
    public void onFinish() {
        if (mListener != null) {
            mListener.onTimerFinish();
        }
    }
}
