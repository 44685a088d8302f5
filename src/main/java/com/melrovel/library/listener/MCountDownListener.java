package com.melrovel.library.listener;

public interface MCountDownListener {
    void onTimerTick(long millisUntilFinished);

    void onTimerFinish();
}
