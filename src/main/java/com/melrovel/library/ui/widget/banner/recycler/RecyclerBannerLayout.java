/*
 * A FrameLayout banner that inflates a horizontal RecyclerView together with dot, number and title
 * views, pages it one item at a time with a PagerSnapHelper, and can advance on a timer. XML
 * attributes are read in the constructor, then the fluent setters adjust settings;
 * setBannerAdapter and setBannerStyle must come before start(), which copies the adapter's real
 * item count into mCount, shows the views for mBannerStyle and starts the timer. A scroll listener
 * turns the snapped adapter position into a real index by modulo and updates the dots, the number
 * text and the listener, sharing mLastPosition with createIndicator. Touch events pause the timer
 * on press and restart it on release or cancel.
 */
package com.melrovel.library.ui.widget.banner.recycler;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.melrovel.library.R;
import com.melrovel.library.adapter.BaseRecyclerBannerAdapter;
import com.melrovel.library.listener.OnSwitchBannerChangeListener;
import com.melrovel.library.ui.widget.banner.WeakHandler;
import com.melrovel.library.ui.widget.recycler.MRecyclerView;
import com.melrovel.library.utils.BaseCommonUtils;
import com.melrovel.library.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class RecyclerBannerLayout extends FrameLayout {
    // adapter
    private BaseRecyclerBannerAdapter mBannerAdapter;
    // recyclerView
    private MRecyclerView rcv_banner;
    // 指示器容器
    private LinearLayout ll_banner_circle_indicator;
    // 底部标题栏
    private TextView tv_banner_title;
    // 数字指示器(底部样式)
    private TextView tv_banner_num_indicator;
    // 数字指示器(内嵌)
    private TextView tv_banner_num_indicator_inside;

    // 是否自动轮播
    private boolean isAutoPlay = false;
    // 是否轮播
    private boolean isScroll = true;
    // 是否循环轮播,可否左右边界滚动更多
    private boolean isLoop = true;
    // 切换样式
    private int mBannerStyle = 1;

    // 图片轮播的位置
    private int mLastPosition;
    // 循环轮播间隔时间
    private int mDelayTime = 5000;
    // 滚动速度
    private int mScrollTime = 800;

    // 未选中指示器
    private int mIndicatorUnselectedResId = R.drawable.shape_indicator_gray_radius;
    // 选中指示器
    private int mIndicatorSelectedResId = R.drawable.shape_indicator_white_radius;
    // 底部指示器
    private List<AppCompatImageView> mIndicatorImages;
    // 指示器间隔
    private int mIndicatorPadding = 10;
    private int mIndicatorMargin = 10;
    // 指示器外层固定高度
    private int mIndicatorHeight;

    // 标题栏背景
    private int mTitleBackground;
    // 标题栏高度
    private int mTitleHeight;
    // 标题栏文字颜色
    private int mTitleTextColor;
    // 标题栏文字大小
    private int mTitleTextSize;

    // 图片宽高比
    private float mRatio;
    // 本地默认图片
    private int mDefaultImage;

    // 图片数量
    private int mCount = 0;
    // 图片间间距
    private int mPageMargin;

    // handler循环轮播
    private WeakHandler mHandler = new WeakHandler();
    // Runnable 轮播
    private final Runnable task = new Runnable() {
        @Override
        public void run() {
            // The task posts itself again at the end, so it keeps running until mCount is at most
            // 1, isAutoPlay is cleared, or startAutoPlay/stopAutoPlay remove it.
            if (mCount > 1 && isAutoPlay) {
                RecyclerView.Adapter adapter = rcv_banner.getAdapter();
                int itemCount = adapter != null ? adapter.getItemCount() : 0;
                RecyclerView.LayoutManager layoutManager = rcv_banner.getLayoutManager();
                int firstVisibleItem = 0;
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager llManager = (LinearLayoutManager) layoutManager;
                    firstVisibleItem = llManager.findFirstVisibleItemPosition();
                }
                // With 5 items and item 4 first visible the next target wraps to 0, while item 2
                // gives 3; if nothing is laid out findFirstVisibleItemPosition returns -1 and the
                // target becomes 0, and a non-linear manager leaves firstVisibleItem at 0 so the
                // target is 1.
                int nextPosition = firstVisibleItem < itemCount - 1 ? firstVisibleItem + 1 : 0;
                rcv_banner.smoothScrollToPosition(nextPosition);
                mHandler.postDelayed(task, mDelayTime);
            }
        }
    };

    /**
     * Receives the snapped view and its real index on every scroll callback, so it can fire many
     * times during one swipe.
     */
    private OnSwitchBannerChangeListener onSwitchBannerChangeListener;

    public RecyclerBannerLayout(Context context) {
        this(context, null);
    }

    public RecyclerBannerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes are read before initView because initView checks mDefaultImage; initData then
     * needs the RecyclerView that initView looked up.
     */
    public RecyclerBannerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        handleTypedArray(context, attrs);
        initView(context);
        initData();
    }

    /**
     * 解析参数
     */
    private void handleTypedArray(Context context, AttributeSet attrs) {
        // Without attrs the field initializers stay: mDelayTime keeps its 5s default and mRatio
        // stays 0 until set elsewhere.
        if (attrs == null) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RecyclerBannerStyleable);
        mIndicatorPadding = a.getDimensionPixelSize(R.styleable.RecyclerBannerStyleable_rcv_banner_indicator_padding, 10);
        mIndicatorMargin = a.getDimensionPixelSize(R.styleable.RecyclerBannerStyleable_rcv_banner_indicator_margin, 10);
        mIndicatorSelectedResId = a.getResourceId(R.styleable.RecyclerBannerStyleable_rcv_banner_indicator_drawable_selected, R.drawable.shape_indicator_white_radius);
        mIndicatorUnselectedResId = a.getResourceId(R.styleable.RecyclerBannerStyleable_rcv_banner_indicator_drawable_unselected, R.drawable.shape_indicator_gray_radius);
        // This height is added to the ratio-based image height in onMeasure, leaving room for the
        // indicator strip.
        mIndicatorHeight = a.getDimensionPixelOffset(R.styleable.RecyclerBannerStyleable_rcv_banner_indicator_height, 0);
        mDelayTime = a.getInt(R.styleable.RecyclerBannerStyleable_rcv_banner_delay_time, 5000);// 默认间隔5s
        mScrollTime = a.getInt(R.styleable.RecyclerBannerStyleable_rcv_banner_scroll_time, 800);// 默认滚动时间800ms
        mTitleBackground = a.getColor(R.styleable.RecyclerBannerStyleable_rcv_banner_title_background, Color.WHITE);
        mTitleHeight = a.getDimensionPixelSize(R.styleable.RecyclerBannerStyleable_rcv_banner_title_height, -1);
        mTitleTextColor = a.getColor(R.styleable.RecyclerBannerStyleable_rcv_banner_title_textColor, Color.WHITE);
        mTitleTextSize = a.getDimensionPixelSize(R.styleable.RecyclerBannerStyleable_rcv_banner_title_textSize, -1);
        mPageMargin = a.getDimensionPixelSize(R.styleable.RecyclerBannerStyleable_rcv_banner_pageMargin, 0);
        mDefaultImage = a.getResourceId(R.styleable.RecyclerBannerStyleable_rcv_banner_default_image, R.mipmap.bkg_square_placeholder);
        mRatio = a.getFloat(R.styleable.RecyclerBannerStyleable_rcv_banner_ratio, 0);

        // 默认手动轮播
        isAutoPlay = a.getBoolean(R.styleable.RecyclerBannerStyleable_rcv_banner_is_auto_play, false);
        // 默认循环轮播
        isLoop = a.getBoolean(R.styleable.RecyclerBannerStyleable_rcv_banner_is_loop, true);
        // Recycled only after every attribute has been read; the array must not be used after
        // this.
        a.recycle();

    }

    /**
     * 添加布局
     *
     * @param context 上下文
     */
    private void initView(Context context) {
        // With attachToRoot true the returned view is this layout itself, so the lookups below
        // search the inflated children.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_recycler_banner, this, true);
        rcv_banner = view.findViewById(R.id.rcv_banner);
        ll_banner_circle_indicator = view.findViewById(R.id.ll_banner_circle_indicator);
        tv_banner_title = view.findViewById(R.id.tv_banner_title);
        tv_banner_num_indicator = view.findViewById(R.id.tv_banner_num_indicator);
        tv_banner_num_indicator_inside = view.findViewById(R.id.tv_banner_num_indicator_inside);

        // In the layout editor preview with a default image, the overlays are hidden so only the
        // picture area shows.
        if (isInEditMode() && mDefaultImage > 0) {// isInEditMode()是否在AS中预览
            // 预览时隐藏指示器和标题
            ll_banner_circle_indicator.setVisibility(GONE);
            tv_banner_num_indicator.setVisibility(GONE);
            tv_banner_num_indicator_inside.setVisibility(GONE);
            tv_banner_title.setVisibility(GONE);
        }
    }

    private void initData() {
        mIndicatorImages = new ArrayList<>();

        rcv_banner.setHasFixedSize(true);
        // This manager scrolls at a fixed speed and centres the target item when the auto-play
        // task calls smoothScrollToPosition.
        ScrollSpeedLinearLayoutManager speedLayoutManager = new ScrollSpeedLinearLayoutManager(getContext());
        speedLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rcv_banner.setLayoutManager(speedLayoutManager);

        // Snapping leaves one item centred, and findSnapView below returns that item as the
        // current page.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(rcv_banner);
        // onScrolled fires on every scroll frame, so indicators and the callback are refreshed
        // repeatedly while a page moves.
        rcv_banner.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = rcv_banner.getLayoutManager();
                if (layoutManager == null || snapHelper == null) return;
                View snapView = snapHelper.findSnapView(layoutManager);
                RecyclerView.Adapter adapter = rcv_banner.getAdapter();
                if (snapView == null || adapter == null) return;
                int currentPosition = layoutManager.getPosition(snapView);
                if (adapter instanceof BaseRecyclerBannerAdapter) { // 取余
                    BaseRecyclerBannerAdapter bannerAdapter = (BaseRecyclerBannerAdapter) adapter;
                    // With a real count of 3, adapter position 7 maps to 7 % 3 = 1, the second
                    // dot.
                    currentPosition = currentPosition % bannerAdapter.getItemCountReal();
                }
                // 指示器是否更改
                if (!BaseCommonUtils.isArrayIndexOutOfBounds(mIndicatorImages, mLastPosition)) {
                    mIndicatorImages.get(mLastPosition).setImageResource(mIndicatorUnselectedResId);
                }
                if (!BaseCommonUtils.isArrayIndexOutOfBounds(mIndicatorImages, currentPosition)) {
                    mIndicatorImages.get(currentPosition).setImageResource(mIndicatorSelectedResId);
                }
                // Stores the real index so the next callback can switch this dot back to the
                // unselected drawable.
                mLastPosition = currentPosition;

                // callBack
                if (onSwitchBannerChangeListener != null) {
                    onSwitchBannerChangeListener.onSwitchBannerChange(snapView, currentPosition);
                }

                // 指示器类型
                switch (mBannerStyle) {
                    case 2:
                        tv_banner_num_indicator.setText((currentPosition + 1) + "/" + mCount);
                        break;
                    case 3:
                        tv_banner_num_indicator_inside.setText((currentPosition + 1) + "/" + mCount);
                        break;
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height follows the width: width 1080, ratio 0.5 and indicator height 60 give 540 + 60 =
        // 600, then resolveSize limits it to the parent's spec; with the default ratio 0 the
        // FrameLayout's own measurement stands.
        if (mRatio > 0) {
            // 由宽为基准设置高度
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = (int) (width * mRatio) + mIndicatorHeight;
            setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // A press stops the timer and a release or cancel restarts it with a full mDelayTime wait;
        // the event is still passed on so the RecyclerView can be swiped.
        if (isAutoPlay) {
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    stopAutoPlay();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_OUTSIDE:
                    startAutoPlay();
                    break;
            }
        }
        return super.dispatchTouchEvent(e);
    }

    /**
     * Without an adapter mCount is 0, so no dots are built and auto-play does not start; calling
     * this again rebuilds the indicator views and reschedules the timer once.
     */
    public RecyclerBannerLayout start() {
        if (mBannerAdapter != null) {
            mCount = mBannerAdapter.getItemCountReal();
        } else {
            mCount = 0;
        }
        setStyleUI();
        // 开启轮播
        if (isAutoPlay) {
            startAutoPlay();
        }
        return this;
    }

    /**
     * Recounts items after the adapter data changes and reruns start, which rebuilds the dots and
     * resets mLastPosition to 0 without scrolling the list.
     */
    public void update() {
        if (mBannerAdapter == null) {
            return;
        }
        mBannerAdapter.notifyDataSetChanged();
        mCount = mBannerAdapter.getItemCountReal();
        // 指示器,样式判换
        start();
    }

    /**
     * Styles 2 and 3 show a number text starting at "1/mCount", styles 1, 4, 5 and 6 build dots,
     * and any other value hides every overlay; the title view is hidden in every branch.
     */
    private void setStyleUI() {

        // 指示器类型
        switch (mBannerStyle) {
            case 2: // 数字指示器(底部)
                ll_banner_circle_indicator.setVisibility(VISIBLE);
                tv_banner_num_indicator_inside.setVisibility(View.GONE);
                tv_banner_title.setVisibility(View.GONE);
                tv_banner_num_indicator.setVisibility(View.VISIBLE);
                tv_banner_num_indicator.setText("1/" + mCount);
                break;
            case 3: // 数字指示器(内嵌)
                ll_banner_circle_indicator.setVisibility(VISIBLE);
                tv_banner_num_indicator.setVisibility(GONE);
                tv_banner_title.setVisibility(View.GONE);
                tv_banner_num_indicator_inside.setVisibility(View.VISIBLE);
                tv_banner_num_indicator_inside.setText("1/" + mCount);
                break;
            case 1: // CircleIndicator底部指示器(默认)
            case 4:
            case 5:
            case 6:
                tv_banner_num_indicator.setVisibility(GONE);
                tv_banner_num_indicator_inside.setVisibility(View.GONE);
                tv_banner_title.setVisibility(View.GONE);
                ll_banner_circle_indicator.setVisibility(VISIBLE);
                createIndicator();
                break;
            default:
                ll_banner_circle_indicator.setVisibility(View.GONE);
                tv_banner_num_indicator.setVisibility(GONE);
                tv_banner_num_indicator_inside.setVisibility(View.GONE);
                tv_banner_title.setVisibility(View.GONE);
        }
    }

    /**
     * 创建底部指示器圆点
     */
    private void createIndicator() {
        // Clearing first keeps repeated start or update calls from stacking duplicate dots.
        mIndicatorImages.clear();
        ll_banner_circle_indicator.removeAllViews();
        // No dots are shown for zero or one image.
        if (mCount <= 1) {
            return;
        }
        // 默认从0开始
        mLastPosition = 0;
        for (int i = 0; i < mCount; i++) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // mIndicatorPadding is applied on both sides, so two neighbouring dots are 2 × 10 = 20
            // px apart with the default.
            layoutParams.leftMargin = mIndicatorPadding;
            layoutParams.rightMargin = mIndicatorPadding;
            AppCompatImageView imageView = new AppCompatImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The first dot starts selected, matching mLastPosition set to 0 above.
            if (i == 0) {
                imageView.setImageResource(mIndicatorSelectedResId);
            } else {
                imageView.setImageResource(mIndicatorUnselectedResId);
            }
            mIndicatorImages.add(imageView);

            // 按样式添加指示器
            switch (mBannerStyle) {
                case 1:
                case 4:
                    ll_banner_circle_indicator.addView(imageView, layoutParams);
                    break;
                case 5:
                    ll_banner_circle_indicator.addView(imageView, layoutParams);
                    break;
                case 6:
                    ll_banner_circle_indicator.addView(imageView, layoutParams);
                    break;
            }
        }
    }

    /**
     * 开始轮播
     */
    public void startAutoPlay() {
        // 是否循环
        if (isLoop && mCount > 1) {
            // Removing first keeps a single pending task; with isLoop false no timer is posted
            // even when isAutoPlay is true.
            mHandler.removeCallbacks(task);
            mHandler.postDelayed(task, mDelayTime);
        }
    }

    /**
     * 停止轮播
     */
    public void stopAutoPlay() {
        if (isLoop) {
            mHandler.removeCallbacks(task);
        }
    }

    /**
     * Takes effect on the next start call or touch; clearing it makes a running task stop at its
     * next run, since run checks isAutoPlay.
     */
    public RecyclerBannerLayout setAutoPlay(boolean isAutoPlay) {
        this.isAutoPlay = isAutoPlay;
        return this;
    }

    public RecyclerBannerLayout setLoop(boolean loop) {
        isLoop = loop;
        return this;
    }


    /**
     * The new interval applies from the next time the task is posted.
     */
    public RecyclerBannerLayout setDelayTime(int delayTime) {
        mDelayTime = delayTime;
        return this;
    }

    /**
     * Read by setStyleUI and the scroll listener, so it must be set before start to choose the
     * visible indicator.
     */
    public RecyclerBannerLayout setBannerStyle(int bannerStyle) {
        this.mBannerStyle = bannerStyle;
        return this;
    }

    /**
     * A null adapter is logged and ignored, keeping any adapter set earlier.
     */
    public RecyclerBannerLayout setBannerAdapter(BaseRecyclerBannerAdapter bannerAdapter) {
        if (bannerAdapter == null) {
            LogUtils.e("bannerAdapter must be not null");
            return this;
        }
        mBannerAdapter = bannerAdapter;
        rcv_banner.setAdapter(mBannerAdapter);
        return this;
    }

    /**
     * Gives callers direct access to the inner RecyclerView, including its layout manager and
     * adapter.
     */
    public RecyclerView getRcvBanner() {
        return rcv_banner;
    }

    public void setOnSwitchBannerChangeListener(OnSwitchBannerChangeListener onSwitchBannerChangeListener) {
        this.onSwitchBannerChangeListener = onSwitchBannerChangeListener;
    }
}
