/*
 * TextView that scales itself up while pressed and back down on release. Each change of the
 * pressed state cancels any running scale animation, then starts a very short one that drives
 * scaleX and scaleY together. A flag makes sure the shrink runs only once after each press.
 */
package com.melrovel.library.ui.widget.textview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 按下时放大的TextView
 *
 */

public class PressedTextView extends AppCompatTextView {
    private AnimatorSet mAnimatorSet;
    /**
     * Scale factor reached while pressed; 1.1 means ten percent larger.
     */
    private float pressedScale=1.1f;

    /**
     * 1 after a press, 2 once the shrink has run; this keeps repeated unpressed calls from
     * starting the shrink again.
     */
    private int pressedFlag=1;
    public PressedTextView(Context context) {
        super(context);
    }

    public PressedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PressedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (isPressed()) {
            pressedFlag=1;
            // Cancels the earlier set so two animations never drive the scale at the same time.
            if(mAnimatorSet!=null && mAnimatorSet.isRunning())
            {
                mAnimatorSet.cancel();
            }
            mAnimatorSet = new AnimatorSet();
            // 5 ms, so the change looks almost instant.
            mAnimatorSet.setDuration(5);
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(this, "scaleX", 1.0f, pressedScale);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(this, "scaleY", 1.0f, pressedScale);

            mAnimatorSet.play(scaleXAnimator).with(scaleYAnimator);
            mAnimatorSet.start();
        }else
        {
            // Returns here for every unpressed call after the first one that follows a press.
            if(pressedFlag!=1) return;
            pressedFlag=2;
            if(mAnimatorSet!=null && mAnimatorSet.isRunning())
            {
                mAnimatorSet.cancel();
            }
            mAnimatorSet = new AnimatorSet();
            mAnimatorSet.setDuration(5);
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(this, "scaleX", pressedScale, 1.0f);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(this, "scaleY", pressedScale, 1.0f);

            mAnimatorSet.play(scaleXAnimator).with(scaleYAnimator);
            mAnimatorSet.start();
        }
    }

    /**
     * Takes effect on the next press, since each animation reads the value when it is built.
     */
    public void setPressedScale(float pressedScale) {
        this.pressedScale = pressedScale;
    }

}
