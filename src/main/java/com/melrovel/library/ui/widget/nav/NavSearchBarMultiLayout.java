/*
 * Builds a search navigation bar in code: a rounded FrameLayout holding a single-line search
 * EditText with an overlaid float chip (a ClearTextView), followed by a text button on the right.
 * The constructor reads XML attributes into fields first, and init() then creates the child views
 * from those fields. init() adds exactly two children, the frame and then the button, which
 * onMeasure and onLayout look up by index. The keyboard's search action and the button click are
 * forwarded to an OnNavSearchBarClickListener. When float mode is enabled, focus changes and the
 * chip's close callback call switchShowSearchFloat, which moves the typed text between the
 * EditText and the chip.
 */
package com.melrovel.library.ui.widget.nav;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.melrovel.library.R;
import com.melrovel.library.listener.CheckDoubleClickListener;
import com.melrovel.library.listener.nav.OnNavSearchBarClickListener;
import com.melrovel.library.ui.widget.textview.ClearTextView;
import com.melrovel.library.ui.widget.view.BaseViewGroup;
import com.melrovel.library.utils.AppUtils;
import com.melrovel.library.utils.ColorUtils;
import com.melrovel.library.utils.ScreenSizeUtils;
import com.melrovel.library.utils.StringUtils;

/**
 * 自定义导航栏搜索布局
 * <p>
 * 可设置属性：
 * <li>navBarSearchBackResId       返回按钮Icon
 * <li>navBarSearEditHint          提示输入内容
 * <li>navBarSearchText            搜索文本标题
 * <li>navBarSearchEditSize        输入EditText字号大小（默认：13）
 * <li>navBarSearchTextSize        搜索标题TextView字号大小（默认：15）
 * <li>navBarSearEditHintColor     提示输入内容文字颜色
 * <li>navBarEditTextColor         输入文字颜色
 * <li>navBarSearchTextColor       搜索标题文字颜色
 * <li>navBarSearchBackground      搜索区域背景
 * <li>navBarShowEditFloat         是否显示输入字符串浮标效果
 */
public class NavSearchBarMultiLayout extends BaseViewGroup implements TextView.OnEditorActionListener {
    /**
     * Receives back-button clicks and keyboard search actions; it may stay null, and each dispatch
     * checks for null before calling it.
     */
    private OnNavSearchBarClickListener onNavSearchBarClickListener;
    /**
     * 导航栏高度
     */
    private final int mNavBarHeight;
    /**
     * 状态栏高度
     */
    private final int mStatusBarHeight;
    /**
     * 搜索框高度
     */
    private final int mSearchHeight;
    /**
     * 搜索框左边距
     */
    private final int mLeftMargin;

    /**
     * 布局
     */
    private FrameLayout mFrameLayout;

    /**
     * 搜索EditText
     */
    private AppCompatEditText mSearchEditText;
    /**
     * 搜索文本浮标效果
     */
    private ClearTextView mClearTextView;
    /**
     * 搜索区域右侧搜索文本标题
     */
    private AppCompatTextView mBackTextView;
    /**
     * 返回按钮（箭头）
     */
    private int mBackResourceId;
    /**
     * 搜索框提示内容
     */
    private String mSearchEditHint;
    /**
     * 搜索文本
     */
    private String mSearchText;
    /**
     * 搜索区域背景
     */
    private Drawable mSearchEditBackground;
    /**
     * 搜索框文字颜色
     */
    private int mSearchEditColor;
    /**
     * 搜索框提示内容文字颜色
     */
    private int mSearchEditHintColor;
    /**
     * 搜索标题文字颜色
     */
    private int mSearchTextColor;
    /**
     * 搜索框文字尺寸
     */
    private int mSearchEditSize;
    /**
     * 搜索标题文字尺寸
     */
    private int mSearchTextSize;
    /**
     * Drawable
     */
    private Drawable mLeftDrawable;
    /**
     * Together with mLeftDrawable, these come from the android:drawable* attributes and are
     * applied to the right-hand text view, not to the EditText; any of them may be null, which
     * leaves that side empty.
     */
    private Drawable mTopDrawable;
    private Drawable mRightDrawable;
    private Drawable mBottomDrawable;

    /**
     * Gap in pixels between the right-hand text and its compound drawables, read from
     * android:drawablePadding with a default of 0.
     */
    private int mSearchTextDrawPadding;
    /**
     * 是否显示浮标效果
     */
    private boolean mShowEditFloat;

    public NavSearchBarMultiLayout(Context context) {
        this(context, null);
    }

    public NavSearchBarMultiLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The fixed sizes are resolved first, and initAttr must run before init because init copies
     * the attribute fields into the new child views.
     */
    public NavSearchBarMultiLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mNavBarHeight = context.getResources().getDimensionPixelSize(R.dimen.height_navigation_bar);
        // Space for the status bar is reserved above the bar only when the AppUtils version check
        // passes and the view is not in the layout editor; otherwise this is 0 and the bar is just
        // mNavBarHeight tall.
        mStatusBarHeight = AppUtils.isVersionCodeGreaterThanOrEqualToKITKAT() && !isInEditMode() ? ScreenSizeUtils.getStatusBarHeightWithAndroid(context) : 0;
        mSearchHeight = ScreenSizeUtils.dp2px(context, 36);
        mLeftMargin = ScreenSizeUtils.dp2px(context, 15);

        initAttr(attrs);

        init();
    }

    /**
     * 初始化属性
     */
    private void initAttr(AttributeSet attrs) {
        // These defaults survive when an attribute is absent, because each getColor and getInt
        // call below falls back to the field's current value.
        mSearchEditColor = ColorUtils.getColorById(getContext(), R.color.color_333333);
        mSearchEditHintColor = ColorUtils.getColorById(getContext(), R.color.color_999999);
        mSearchTextColor = ColorUtils.getColorById(getContext(), R.color.color_333333);
        mSearchEditSize = 13;
        mSearchTextSize = 15;

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.NavigationBarSearchLayoutStyleable);
        if (typedArray != null) {
            // When no back icon attribute is given, the id falls back to R.mipmap.icon_back.
            mBackResourceId = typedArray.getResourceId(R.styleable.NavigationBarSearchLayoutStyleable_navBarSearchBackResId, R.mipmap.icon_back);
            mSearchEditHint = typedArray.getString(R.styleable.NavigationBarSearchLayoutStyleable_navBarSearEditHint);
            mSearchText = typedArray.getString(R.styleable.NavigationBarSearchLayoutStyleable_navBarSearchText);
            mSearchEditBackground = typedArray.getDrawable(R.styleable.NavigationBarLayoutStyleable_navBarSearchBackground);
            mSearchEditColor = typedArray.getColor(R.styleable.NavigationBarLayoutStyleable_navBarEditTextColor, mSearchEditColor);
            mSearchEditHintColor = typedArray.getColor(R.styleable.NavigationBarSearchLayoutStyleable_navBarSearEditHintColor, mSearchEditHintColor);
            mSearchTextColor = typedArray.getColor(R.styleable.NavigationBarSearchLayoutStyleable_navBarSearchTextColor, mSearchTextColor);
            // Both text sizes are read as plain integers rather than dimensions, and init applies
            // them in sp units, so a value of 13 means 13sp.
            mSearchEditSize = typedArray.getInt(R.styleable.NavigationBarSearchLayoutStyleable_navBarSearchEditSize, mSearchEditSize);
            mSearchTextSize = typedArray.getInt(R.styleable.NavigationBarSearchLayoutStyleable_navBarSearchTextSize, mSearchTextSize);
            mLeftDrawable = typedArray.getDrawable(R.styleable.NavigationBarSearchLayoutStyleable_android_drawableLeft);
            mTopDrawable = typedArray.getDrawable(R.styleable.NavigationBarSearchLayoutStyleable_android_drawableTop);
            mRightDrawable = typedArray.getDrawable(R.styleable.NavigationBarSearchLayoutStyleable_android_drawableRight);
            mBottomDrawable = typedArray.getDrawable(R.styleable.NavigationBarSearchLayoutStyleable_android_drawableBottom);
            mSearchTextDrawPadding = typedArray.getDimensionPixelOffset(R.styleable.NavigationBarSearchLayoutStyleable_android_drawablePadding, 0);
            mShowEditFloat = typedArray.getBoolean(R.styleable.NavigationBarSearchLayoutStyleable_navBarShowEditFloat, false);
            typedArray.recycle();
        }
        // getString returns null when an attribute is absent, so the hint and the right-hand text
        // fall back to string resources.
        if (mSearchEditHint == null) {
            mSearchEditHint = getContext().getString(R.string.text_hint_input_search_content);
        }
        if (mSearchText == null) {
            mSearchText = getContext().getString(R.string.text_cancel);
        }
    }

    /**
     * The children are created here rather than inflated. The order of the addView calls at the
     * end fixes the child indices that onMeasure and onLayout depend on.
     */
    private void init() {
        // 初始化
        mFrameLayout = new FrameLayout(getContext());
        mSearchEditText = new AppCompatEditText(getContext());
        mClearTextView = new ClearTextView(getContext());
        mBackTextView = new AppCompatTextView(getContext());
        int clearTextHeight = ScreenSizeUtils.dp2px(getContext(), 20);
        int backPadding = ScreenSizeUtils.dp2px(getContext(), 15);
        int editPadding = ScreenSizeUtils.dp2px(getContext(), 12);
        int smallPadding = ScreenSizeUtils.dp2px(getContext(), 8);

        // FrameLayout
        mFrameLayout.setBackgroundResource(R.drawable.shape_bkg_round18_f6f6f6);
        // A navBarSearchBackground drawable replaces the default rounded background set on the
        // line above.
        if (mSearchEditBackground != null) {
            mFrameLayout.setBackgroundDrawable(mSearchEditBackground);
        }
        mFrameLayout.setClickable(true);

        // 返回
        mBackTextView.setPadding(backPadding, 0, backPadding, 0);
        mBackTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mSearchTextSize);
        mBackTextView.setTextColor(mSearchTextColor);
        mBackTextView.setGravity(Gravity.CENTER);
        mBackTextView.setCompoundDrawablePadding(mSearchTextDrawPadding);//draw与text的间隔
        mBackTextView.setText(mSearchText);
        // The four attribute drawables go on the right-hand text view at their intrinsic sizes;
        // any null side is left empty.
        mBackTextView.setCompoundDrawablesWithIntrinsicBounds(mLeftDrawable, mTopDrawable, mRightDrawable, mBottomDrawable);

        // EditText
        mSearchEditText.setPadding(editPadding, 0, editPadding, 0);
        mSearchEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, mSearchEditSize);
        mSearchEditText.setTextColor(mSearchEditColor);
        mSearchEditText.setGravity(Gravity.CENTER_VERTICAL);
        mSearchEditText.setLines(1);
        mSearchEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        // Makes the keyboard show a search action, which onEditorAction turns into an
        // onSearchClick call.
        mSearchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mSearchEditText.setCompoundDrawablePadding(smallPadding);
        mSearchEditText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_nav_search, 0, 0, 0);
        // The EditText gets no background of its own, so the frame's rounded background shows
        // behind it.
        mSearchEditText.setBackgroundDrawable(null);
        mSearchEditText.setHint(mSearchEditHint);// 提示输入内容
        mSearchEditText.setHintTextColor(mSearchEditHintColor);
        mSearchEditText.setClickable(true);

        // Clear
        mClearTextView.setPadding(smallPadding, 0, smallPadding, 0);
        mClearTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mClearTextView.setTextColor(Color.WHITE);
        mClearTextView.setGravity(Gravity.CENTER_VERTICAL);
        mClearTextView.setLines(1);
        mClearTextView.setEllipsize(TextUtils.TruncateAt.END);
        // The chip starts hidden; only switchShowSearchFloat or the layout-editor preview below
        // make it visible.
        mClearTextView.setVisibility(GONE);
        mClearTextView.setClickable(true);
        mClearTextView.setBackgroundResource(R.drawable.shape_bkg_round10_8c8c8c);

        // 监听事件
        mBackTextView.setOnClickListener(new CheckDoubleClickListener() {
            @Override
            public void onCheckDoubleClick(View v) {
                if (onNavSearchBarClickListener != null) {
                    onNavSearchBarClickListener.onBackClick(v);
                }
            }
        });
        mSearchEditText.setOnEditorActionListener(this);
        // With float mode on, losing focus passes true, which shows the chip if there is text.
        // Gaining focus passes false, which hides it. With float mode off nothing happens.
        mSearchEditText.setOnFocusChangeListener((view, hasFocus) -> {
            if (!mShowEditFloat) return;
            switchShowSearchFloat(!hasFocus);
        });
        // The chip's close callback hides the chip and restores the EditText's text colour; the
        // EditText's text itself is kept.
        mClearTextView.setOnClearTextCloseListener(view -> {
            if (!mShowEditFloat) return;
            switchShowSearchFloat(false);
        });

        // The EditText fills the frame's width at the search height, while the chip is only 20dp
        // tall, vertically centred and 36dp in from the frame's left edge.
        FrameLayout.LayoutParams editFrameParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                mSearchHeight
        );
        FrameLayout.LayoutParams clearFrameParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                clearTextHeight
        );
        clearFrameParams.gravity = Gravity.CENTER_VERTICAL;
        clearFrameParams.leftMargin = ScreenSizeUtils.dp2px(getContext(), 36);
        // The EditText is added before the chip, so the chip draws above it.
        mFrameLayout.addView(mSearchEditText, editFrameParams);
        mFrameLayout.addView(mClearTextView, clearFrameParams);

        // The right-hand text is as tall as the navigation bar, which gives it a full-height touch
        // area.
        ViewGroup.LayoutParams backLayoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                mNavBarHeight
        );
        // In the layout editor the chip is shown with sample text, so the float look can be
        // previewed.
        if (isInEditMode()) {
            mClearTextView.setVisibility(VISIBLE);
            mClearTextView.setText("搜索内容");
        }
        // The frame must be child 0 and the text view child 1; onMeasure and onLayout rely on this
        // order.
        addView(mFrameLayout);
        addView(mBackTextView, backLayoutParams);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Any other child count, such as extra children declared in XML, collapses the view to
        // zero size, and onLayout then skips placement.
        if (getChildCount() != 2) {
            setMeasuredDimension(0, 0);
            return;
        }
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        // 搜索区域Layout
        View editLayout = getChildAt(0);
        // 返回区域
        View backLayout = getChildAt(1);

        // The right-hand text is measured first because the frame gets whatever width it leaves
        // over.
        measureChild(backLayout, widthMeasureSpec, heightMeasureSpec);
        // 总宽度 - 返回View宽度 - 内边距 - 左边距
        int editWidth = measuredWidth - backLayout.getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - mLeftMargin;
        // For example, 1080px available, a 150px text view, no padding and a 45px left margin give
        // an exact frame width of 1080 - 150 - 0 - 0 - 45 = 885px; a negative result is clamped to
        // 0. The view's own height is always the nav bar height plus the status bar height,
        // regardless of heightMeasureSpec.
        editLayout.measure(
                MeasureSpec.makeMeasureSpec(Math.max(editWidth, 0), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mSearchHeight, MeasureSpec.EXACTLY)
        );

        // set self view
        setMeasuredDimension(measuredWidth, mNavBarHeight + mStatusBarHeight);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() != 2) return;

        // Children are placed left to right, starting after the left padding and mLeftMargin.
        // right advances by each child's measured width, so the text view starts where the frame
        // ends.
        int right = getPaddingLeft() + mLeftMargin;
        for (int i = 0; i < getChildCount(); i++) {
            View childLayout = getChildAt(i);
            right += childLayout.getMeasuredWidth();
            // 子View在状态栏下方区域垂直居中
            int bottom = mStatusBarHeight + ((getMeasuredHeight() - mStatusBarHeight) + childLayout.getMeasuredHeight()) / 2;
            // Centring example: a measured height of 80 with a 24px status bar and a 36px child
            // gives bottom = 24 + (56 + 36) / 2 = 70 and top = 34. That centres the child in the
            // 24–80 area below the status bar.
            childLayout.layout(right - childLayout.getMeasuredWidth(), bottom - childLayout.getMeasuredHeight(), right, bottom);
        }
    }

    /**
     * 搜索回车事件
     *
     * @param v        EditText
     * @param actionId actionId
     * @param event    KeyEvent
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only IME_ACTION_SEARCH is handled; any other action id does nothing here.
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                if (onNavSearchBarClickListener != null) {
                    onNavSearchBarClickListener.onSearchClick(v, getEditTextValue());
                }
                break;
        }
        // Returning false leaves the action unconsumed, so the EditText's default handling still
        // runs.
        return false;
    }

    public AppCompatEditText getSearchEditText() {
        return mSearchEditText;
    }

    public String getEditTextValue() {
        // This is the value passed to onSearchClick. mSearchEditText is created in init, so it is
        // set once construction finishes.
        return StringUtils.getEditTextString(mSearchEditText.getText());
    }

    /**
     * 设置输入框内容
     *
     * @param text 输入框内容
     */
    public void setSearchEditText(String text) {
        if (mSearchEditText != null) {
            mSearchEditText.setText(text);
        }
    }

    /**
     * 设置输入框提示内容
     *
     * @param hintString 输入框提示内容
     */
    public void setSearchEditHint(String hintString) {
        if (mSearchEditText != null) {
            mSearchEditText.setHint(hintString);
        }
    }

    /**
     * 设置点击监听
     *
     * @param onNavSearchBarClickListener 事件回调
     */
    public void setOnNavSearchBarClickListener(OnNavSearchBarClickListener onNavSearchBarClickListener) {
        // Passing null stops both the back-click and the search callbacks.
        this.onNavSearchBarClickListener = onNavSearchBarClickListener;
    }

    /**
     * 在不同的时候，显示隐藏 搜索文本
     *
     * @param isShow true：状态为EditText输入文本至ClearTextView；false：状态为EditText等相关信息，默认为false
     */
    public void switchShowSearchFloat(boolean isShow) {
        // The chip is shown only when isShow is true and there is text. The EditText's text is
        // made transparent rather than cleared, so it keeps its content and size while the chip on
        // top shows a copy of it.
        if (isShow && !StringUtils.isEmpty(mSearchEditText.getText())) {
            mSearchEditText.setTextColor(Color.TRANSPARENT);
            mClearTextView.setVisibility(VISIBLE);
            mClearTextView.setText(mSearchEditText.getText());
        } else {
            // Every other case, including isShow with empty text, restores the configured text
            // colour and hides the chip.
            mSearchEditText.setTextColor(mSearchEditColor);
            mClearTextView.setVisibility(GONE);
            if (!StringUtils.isEmpty(mSearchEditText.getText())) {
                // The caret is placed at the length of the trimmed text; for example, "abc  " puts
                // it at 3.
                mSearchEditText.setSelection(mSearchEditText.getText().toString().trim().length());
            }
        }
    }

    /**
     * 设置搜索文本View
     *
     * @param left   left DrawResourceId
     * @param top    top DrawResourceId
     * @param right  right DrawResourceId
     * @param bottom bottom DrawResourceId
     */
    public void setSearchTextViewDrawable(int left, int top, int right, int bottom) {
        if (mBackTextView == null) {
            return;
        }
        // The arguments are drawable resource ids, and 0 leaves that side empty. This replaces the
        // attribute drawables set in init but keeps the drawable padding.
        mBackTextView.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }
}
