/*
 * Builds a horizontal panel with a title and an introduction text stacked on the left and a button
 * on the right, all created in code from XML attributes or defaults. The constructor fills the
 * style fields first and only then calls addChildView, which reads them to style the three
 * children and adds them in the order title, introduction, button. onMeasure and onLayout find the
 * children by those indices and only place them when exactly three children exist. A button click
 * is forwarded to the OnChildViewClickListener with this layout as the parent view.
 */
package com.melrovel.library.ui.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.melrovel.library.R;
import com.melrovel.library.listener.CheckDoubleClickListener;
import com.melrovel.library.listener.OnChildViewClickListener;
import com.melrovel.library.ui.widget.view.BaseViewGroup;
import com.melrovel.library.utils.ScreenSizeUtils;

/**
 * 标题+简介+按钮面板
 */
public class TitleIntroduceButtonLayout extends BaseViewGroup {

    /**
     * Text sizes are plain integers read with getInt and applied as sp in addChildView, so 14
     * means 14sp.
     */
    private int mTitleTextSize;
    private int mIntroduceTextSize;
    private int mButtonTextSize;

    private int mTitleTextColor;
    private int mIntroduceTextColor;
    private int mButtonTextColor;

    private boolean mTitleTextBold;
    private boolean mButtonEnable;

    /**
     * Vertical gap in px between the title's bottom and the introduction's top; onLayout splits it
     * evenly around the vertical center.
     */
    private int mIntroduceTopMargin;

    /**
     * Horizontal gap in px kept between the text column and the button; onMeasure subtracts it
     * from the text width.
     */
    private int mButtonLeftMargin;

    /**
     * Button size in px; 0, the default, makes the button WRAP_CONTENT in that direction, while a
     * positive value fixes it through the layout params and the minimum size.
     */
    private int mButtonWidth;
    private int mButtonHeight;

    private String mTitleText;
    private String mIntroduceText;
    private String mButtonText;

    /**
     * Null unless tibButtonBackground is set; it is passed as is to setBackgroundDrawable, so null
     * leaves the button with no background.
     */
    private Drawable mButtonDrawable;

    private AppCompatTextView mTitleTextView;
    private AppCompatTextView mIntroduceTextView;
    private AppCompatButton mButtonView;

    public TitleIntroduceButtonLayout(Context context) {
        this(context, null);
    }

    public TitleIntroduceButtonLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleIntroduceButtonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Defaults (margins in px); attributes below override them only when attrs is given.
        mIntroduceTopMargin = ScreenSizeUtils.dp2px(context, 8);
        mButtonLeftMargin = ScreenSizeUtils.dp2px(context, 10);
        mTitleTextColor = getColor(R.color.color_333333);
        mIntroduceTextColor = getColor(R.color.color_8a8a8a);
        mButtonTextColor = getColor(R.color.white);
        mTitleTextSize = 14;
        mIntroduceTextSize = 10;
        mButtonTextSize = 12;
        mTitleTextBold = true;
        mButtonEnable = true;
        if (attrs != null) {
            // defStyleAttr lets a theme attribute supply values that the XML tag leaves out.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleIntroduceButtonLayoutStyleable, defStyleAttr, 0);
            // When attrs is given, sizes fall back to the same literals as the defaults above; the
            // three texts stay null if their attribute is absent.
            mTitleTextSize = typedArray.getInt(R.styleable.TitleIntroduceButtonLayoutStyleable_tibTitleTextSize, 14);
            mIntroduceTextSize = typedArray.getInt(R.styleable.TitleIntroduceButtonLayoutStyleable_tibIntroduceTextSize, 10);
            mButtonTextSize = typedArray.getInt(R.styleable.TitleIntroduceButtonLayoutStyleable_tibButtonTextSize, 12);

            mTitleTextColor = typedArray.getColor(R.styleable.TitleIntroduceButtonLayoutStyleable_tibTitleTextColor, mTitleTextColor);
            mIntroduceTextColor = typedArray.getColor(R.styleable.TitleIntroduceButtonLayoutStyleable_tibIntroduceTextColor, mIntroduceTextColor);
            mButtonTextColor = typedArray.getColor(R.styleable.TitleIntroduceButtonLayoutStyleable_tibButtonTextColor, mButtonTextColor);

            mTitleTextBold = typedArray.getBoolean(R.styleable.TitleIntroduceButtonLayoutStyleable_tibTitleTextBold, true);
            mButtonEnable = typedArray.getBoolean(R.styleable.TitleIntroduceButtonLayoutStyleable_tibButtonEnable, true);

            mTitleText = typedArray.getString(R.styleable.TitleIntroduceButtonLayoutStyleable_tibTitleText);
            mIntroduceText = typedArray.getString(R.styleable.TitleIntroduceButtonLayoutStyleable_tibIntroduceText);
            mButtonText = typedArray.getString(R.styleable.TitleIntroduceButtonLayoutStyleable_tibButtonText);

            mIntroduceTopMargin = typedArray.getDimensionPixelOffset(R.styleable.TitleIntroduceButtonLayoutStyleable_tibIntroduceTopMargin, mIntroduceTopMargin);

            mButtonWidth = typedArray.getDimensionPixelOffset(R.styleable.TitleIntroduceButtonLayoutStyleable_tibButtonWidth, 0);
            mButtonHeight = typedArray.getDimensionPixelOffset(R.styleable.TitleIntroduceButtonLayoutStyleable_tibButtonHeight, 0);
            mButtonLeftMargin = typedArray.getDimensionPixelOffset(R.styleable.TitleIntroduceButtonLayoutStyleable_tibButtonLeftMargin, mButtonLeftMargin);

            mButtonDrawable = typedArray.getDrawable(R.styleable.TitleIntroduceButtonLayoutStyleable_tibButtonBackground);

            typedArray.recycle();
        }
        // In the layout preview, placeholder texts give the panel a visible size; at run time
        // missing texts stay null and the views show nothing.
        if (isInEditMode()) {
            if (mTitleText == null) {
                mTitleText = "标题";
            }
            if (mIntroduceText == null) {
                mIntroduceText = "简介";
            }
            if (mButtonText == null) {
                mButtonText = "按钮";
            }
        }
        // Must run after every field above is set, because the children are styled from these
        // fields only once, here.
        addChildView();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        // With any other child count the panel just takes the size from BaseViewGroup's measure
        // helpers.
        if (getChildCount() != 3) {
            setMeasuredDimension(width, height);
            return;
        }
        int totalHeight = 0;
        View buttonView = getChildAt(2);
        // The button is measured first so that its width can be taken out of the space given to
        // the two text views.
        measureChild(buttonView, widthMeasureSpec, heightMeasureSpec);
        int rightViewWidth = buttonView.getMeasuredWidth();
        height = Math.max(height, buttonView.getMeasuredHeight() + getPaddingTop() + getPaddingBottom());
        for (int i = 0; i < 2; i++) {
            View view = getChildAt(i);
            // Both texts get exactly the remaining width; e.g. width 1080, padding 30 on each
            // side, gap 30 and button 200 leave 1080-60-30-200 = 790 px.
            view.measure(
                    MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight() - mButtonLeftMargin - rightViewWidth, MeasureSpec.EXACTLY)
                    ,
                    getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), view.getLayoutParams().height)
            );
            totalHeight += view.getMeasuredHeight();
        }
        // Height is the largest of the incoming height, the button plus padding, and the two texts
        // plus gap plus padding; e.g. title 35, introduction 35, gap 24 and no padding give 94.
        height = Math.max(height, totalHeight + mIntroduceTopMargin + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() != 3) {
            return;
        }
        View buttonView = getChildAt(2);
        int buttonRight = getMeasuredWidth() - getPaddingRight();
        // Centers the button vertically against the right padding: with height 100 and button 40,
        // the bottom is (100+40)/2 = 70 and the top 30.
        int buttonBottom = (getMeasuredHeight() + buttonView.getMeasuredHeight()) / 2;
        buttonView.layout(buttonRight - buttonView.getMeasuredWidth(), buttonBottom - buttonView.getMeasuredHeight(), buttonRight, buttonBottom);
        for (int i = 0; i < 2; i++) {
            View view = getChildAt(i);
            // x is the right edge, so every text view starts at the left padding.
            int x = getPaddingLeft() + view.getMeasuredWidth();
            int y = 0;
            switch (i) {
                case 0:
                    // The title's bottom sits half the gap above the center; e.g. height 94 and
                    // gap 24 give bottom 35, so a 35 px title starts at 0.
                    y = (getMeasuredHeight() - mIntroduceTopMargin) / 2;
                    break;
                case 1:
                    // The introduction's top sits half the gap below the center, so its height is
                    // added to get the bottom; with height 94, gap 24 and text 35 the top is 59
                    // and the bottom 94.
                    y = (getMeasuredHeight() + mIntroduceTopMargin) / 2 + view.getMeasuredHeight();
                    break;
            }
            view.layout(x - view.getMeasuredWidth(), y - view.getMeasuredHeight(), x, y);
        }
    }


    /**
     * 添加子视图
     */
    private void addChildView() {
        mTitleTextView = new AppCompatTextView(getContext());
        mIntroduceTextView = new AppCompatTextView(getContext());
        mButtonView = new AppCompatButton(getContext());

        mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTitleTextSize);
        mTitleTextView.setTextColor(mTitleTextColor);
        // Bold is synthesized by the paint instead of by switching to a bold typeface.
        mTitleTextView.getPaint().setFakeBoldText(mTitleTextBold);
        mTitleTextView.setText(mTitleText);

        mIntroduceTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mIntroduceTextSize);
        mIntroduceTextView.setTextColor(mIntroduceTextColor);
        mIntroduceTextView.setText(mIntroduceText);

        // Minimum sizes of 0 impose no limit; the padding is then cleared so the default button
        // padding does not add to the given size.
        mButtonView.setMinWidth(mButtonWidth);
        mButtonView.setMinHeight(mButtonHeight);
        mButtonView.setPadding(0, 0, 0, 0);

        mButtonView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mButtonTextSize);
        mButtonView.setTextColor(mButtonTextColor);
        mButtonView.setText(mButtonText);

        mButtonView.setBackgroundDrawable(mButtonDrawable);
        mButtonView.setEnabled(mButtonEnable);

        // Clicks go through CheckDoubleClickListener's onCheckDoubleClick; the listener field is
        // read at click time, so it may be set after construction, and while it is null the click
        // is dropped.
        mButtonView.setOnClickListener(new CheckDoubleClickListener() {
            @Override
            public void onCheckDoubleClick(View view) {
                if (onChildViewClickListener != null) {
                    onChildViewClickListener.onChildViewClick(TitleIntroduceButtonLayout.this, view);
                }
            }
        });
        // The add order fixes the indices 0 title, 1 introduction, 2 button that onMeasure and
        // onLayout rely on.
        addView(mTitleTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(mIntroduceTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(mButtonView, new LayoutParams(mButtonWidth > 0 ? mButtonWidth : LayoutParams.WRAP_CONTENT
                , mButtonHeight > 0 ? mButtonHeight : LayoutParams.WRAP_CONTENT));
    }


    /**
     * Changes only the shown text; mTitleText keeps the value read in the constructor.
     */
    public void setTitleText(String titleText) {
        mTitleTextView.setText(titleText);
    }

    public void setIntroduceText(String introduceText) {
        mIntroduceTextView.setText(introduceText);
    }

    /**
     * Keeps the field and the button's enabled state in step.
     */
    public void setButtonEnable(boolean buttonEnable) {
        this.mButtonEnable = buttonEnable;
        mButtonView.setEnabled(buttonEnable);
    }

    /**
     * Reads the state from the button itself, not from the field.
     */
    public boolean isButtonEnable() {
        return mButtonView.isEnabled();
    }

    private OnChildViewClickListener onChildViewClickListener;

    public void setOnChildViewClickListener(OnChildViewClickListener onChildViewClickListener) {
        this.onChildViewClickListener = onChildViewClickListener;
    }


}
