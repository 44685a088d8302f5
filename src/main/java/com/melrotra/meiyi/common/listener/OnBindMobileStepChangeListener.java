package com.melrotra.meiyi.common.listener;

/**
 * Step one of binding a mobile is done with this number.
 */
public interface OnBindMobileStepChangeListener {
    void onStepOneChange(String mobile);

    void onStepTwoChange(String mobile);
}
