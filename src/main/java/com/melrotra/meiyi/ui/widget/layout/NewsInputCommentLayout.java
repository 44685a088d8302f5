/*
 * Builds a one-row comment bar: a rounded "write a comment" prompt on the left, an icon after it,
 * and a small count badge pinned over the icon's upper-right corner. init creates the three
 * children in that order, and onMeasure and onLayout address them by index 0, 1 and 2, so neither
 * sizes nor places the children unless there are exactly three. The icon and half of the badge are
 * measured first, and the prompt is then stretched to fill whatever width remains. setCommentCount
 * sets the badge text and its visibility.
 */
package com.melrotra.meiyi.ui.widget.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.melrovel.library.ui.widget.image.MImageView;
import com.melrovel.library.ui.widget.textview.MTextView;
import com.melrovel.library.ui.widget.view.BaseViewGroup;
import com.melrovel.library.utils.ScreenSizeUtils;
import com.melrotra.meiyi.R;

/**
 * 文章评论输入布局
 */
public class NewsInputCommentLayout extends BaseViewGroup {

    /**
     * 15dp gap in pixels, used both when sizing the prompt in onMeasure and when positioning
     * children in onLayout.
     */
    private final int mChildSpacing ;
    private MTextView mInputTextView ;
    private MTextView mCountTextView ;
    private MImageView mIconView ;

    public NewsInputCommentLayout(Context context) {
        this(context, null);
    }

    public NewsInputCommentLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsInputCommentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mChildSpacing = ScreenSizeUtils.dp2px(context , 15) ;

        init() ;

        // In the layout editor preview a count of 1 is shown so the badge is visible there.
        if (isInEditMode()) {
            setCommentCount(1);
        }

    }

    private void init() {
        mInputTextView =  new MTextView(getContext()) ;
        mCountTextView = new MTextView(getContext()) ;
        mIconView = new MImageView(getContext()) ;

        int childHeight = ScreenSizeUtils.dp2px(getContext() , 32) ;
        int tipCountSize = ScreenSizeUtils.dp2px(getContext() , 18) ;

        mInputTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP , 13);
        mInputTextView.setTextColor(getColor(R.color.color_666666)) ;
        mInputTextView.setPadding(ScreenSizeUtils.dp2px(getContext() , 10) , 0 , 0 , 0);
        mInputTextView.setGravity(Gravity.CENTER_VERTICAL);
        mInputTextView.setText(R.string.text_write_comment_dot);
        mInputTextView.setBackgroundResource(R.drawable.shape_bkg_round16_f7f7f7);

        mCountTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP , 10);
        mCountTextView.setTextColor(Color.WHITE) ;
        mCountTextView.setGravity(Gravity.CENTER);
        mCountTextView.setLines(1);
        mCountTextView.setBackgroundResource(R.drawable.shape_bkg_comment_count);
        // Starts at 0, which hides the badge until a positive count arrives.
        setCommentCount(0);

        mIconView.setImageResource(R.mipmap.icon_news_count);

        // The order of these addView calls fixes the child indices: 0 prompt, 1 icon, 2 badge.
        addView(mInputTextView , new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT , childHeight));
        addView(mIconView , new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT , ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(mCountTextView , new ViewGroup.LayoutParams(tipCountSize , tipCountSize));

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec) ;
        int height = measureHeight(heightMeasureSpec) ;

        if (getChildCount() != 3) {
            setMeasuredDimension(width , height);
            return;
        }

        int childWidth = 0 ;

        // Starts at index 1 because the prompt's width depends on the others. The badge adds only
        // half its width because onLayout overlaps its other half onto the icon.
        for (int i = 1 ; i < getChildCount() ; i++) {
            View child = getChildAt(i) ;
            measureChild(child , widthMeasureSpec , heightMeasureSpec);
            int w = child.getMeasuredWidth() ;
            if (i == 2) {
                w /= 2 ;
            }
            childWidth += w ;
            height = Math.max(height , child.getMeasuredHeight()) ;
        }

        View inputView = getChildAt(0) ;
        // The prompt gets an EXACTLY width of what is left after padding, the icon, half the badge
        // and one spacing; its height comes from its own 32dp layout param resolved against the
        // parent spec.
        inputView.measure(MeasureSpec.makeMeasureSpec(width - (getPaddingLeft() + getPaddingRight() + childWidth + mChildSpacing) , MeasureSpec.EXACTLY) ,
                getChildMeasureSpec(heightMeasureSpec , getPaddingTop() + getPaddingBottom() , inputView.getLayoutParams().height));

        height = Math.max(height , inputView.getMeasuredHeight());

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        if (getChildCount() != 3) {
            return;
        }

        // Children are placed left to right: lastRight runs one spacing past each child's right
        // edge, and each child is centred vertically, with top holding its bottom edge.
        int lastRight = getPaddingLeft(); ;
        for (int i = 0 ; i < getChildCount() ; i++) {

            View child = getChildAt(i) ;

            lastRight += child.getMeasuredWidth() + mChildSpacing ;
            int top = (getMeasuredHeight() + child.getMeasuredHeight()) / 2;

           // The badge is pulled back left by one and a half of its widths and raised by half its
           // height, so its bottom sits on the vertical centre line. With 15dp spacing and an 18dp
           // badge it spans from 12dp left of the icon's right edge to 6dp past it, ending 3dp
           // inside the right padding given the width onMeasure gave the prompt.
           if (i == getChildCount() - 1) {
               lastRight -= child.getMeasuredWidth() * 3 / 2;
               top -= child.getMeasuredHeight() / 2 ;
           }

           child.layout(lastRight - child.getMeasuredWidth() - mChildSpacing , top - child.getMeasuredHeight() ,
                   lastRight - mChildSpacing , top);

        }
    }

    public void setCommentCount(int count) {
        // Zero or negative counts hide the badge with INVISIBLE, so it is still measured and keeps
        // its space; counts above 99 are capped to the text "99+".
        if (count <= 0) {
            mCountTextView.setVisibility(INVISIBLE);
        } else {
            String str ;
            if (count > 99) {
                str = "99+" ;
            } else {
                str = String.valueOf(count) ;
            }
            mCountTextView.setVisibility(VISIBLE);
            mCountTextView.setText(str);
        }
    }

    /**
     * The badge and prompt are exposed so callers can change them beyond what setCommentCount
     * covers.
     */
    public AppCompatTextView getCountTextView() {
        return mCountTextView;
    }

    public AppCompatTextView getInputTextView() {
        return mInputTextView;
    }
}
