/*
 * Builds a product review row entirely in code as a ConstraintLayout. It holds an avatar, a star
 * rating, a nickname, a "good comment" badge, a timestamp, the review text, an image grid and an
 * optional seller reply. The constructor creates and styles each child view, adds it, then clones
 * a ConstraintSet and applies connections: the header row is anchored to the 40dp avatar, and the
 * body views are stacked beneath it across the full width. Callers fill in data afterwards through
 * the setters, and getGridImageView hands back the grid's image views so the images can be loaded.
 * onDraw adds a thin divider across the top edge.
 */
package com.melrotra.meiyi.ui.widget.item;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.melrovel.library.listener.item.OnListItemClickListener;
import com.melrovel.library.ui.widget.image.CircleImageView;
import com.melrovel.library.ui.widget.image.MImageView;
import com.melrovel.library.ui.widget.layout.GridImageLayout;
import com.melrovel.library.ui.widget.ratingbar.CustomRatingBar;
import com.melrovel.library.ui.widget.textview.MTextView;
import com.melrovel.library.ui.widget.textview.TriangleIndicatorTextView;
import com.melrovel.library.utils.ColorUtils;
import com.melrovel.library.utils.ScreenSizeUtils;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 产品评价Item
 */
public class GoodsCommentItem extends ConstraintLayout {

    /**View*/
    private CircleImageView iv_goods_comment_avatar;
    /**
     * Pinned to the parent's right edge, with its bottom aligned to the avatar's bottom; the time
     * text is bounded on the right by this view.
     */
    private CustomRatingBar ll_goods_star;
    private MTextView tv_goods_comment_nickname;
    private MTextView tv_goods_comment_good_comment;
    private MTextView tv_goods_comment_time;
    private MTextView tv_goods_comment_content;
    /**
     * Image grid; getGridImageView adds images to it and collects its MImageView children.
     */
    private GridImageLayout ll_goods_comment_img;
    /**
     * Seller reply; setCommentSellerReply hides it with GONE when the reply is empty.
     */
    private TriangleIndicatorTextView tv_goods_comment_seller_reply;

    /**Path*/
    private Paint mPaint;
    /**
     * Reused on every onDraw pass to stroke the top divider, so no allocation happens while
     * drawing.
     */
    private Path mPath;

    /**Parameter*/
    private final int defaultWidth = 2;
    /**
     * Final and assigned in the constructor before init(), because init() reads it for the paint
     * color.
     */
    private final int defaultColor;

    public GoodsCommentItem(Context context) {
        // Every constructor chains down to the three-argument one, so init() runs exactly once
        // whichever one is used.
        this(context, null);
    }

    public GoodsCommentItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoodsCommentItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must come before init(); a blank final read before assignment yields 0, which would give
        // the divider a transparent color.
        defaultColor = ColorUtils.getColorById(context, R.color.color_f8f8f8);
        init();
        // True only in the layout editor preview; sample strings give the preview realistic line
        // counts and heights.
        if (isInEditMode()) {
            tv_goods_comment_nickname.setText("昵称");
            tv_goods_comment_time.setText("2019.07.05 15:15");
            tv_goods_comment_content.setText("挺不错的，使用感很好，推荐购买，很喜欢！！！挺不错的，使用感很好，推荐购买，很喜欢！！！");
            tv_goods_comment_seller_reply.setText("商家回复：挺不错的，使用感很好，推荐购买，很喜欢！！！挺不错的，使用感很好，推荐购买，很喜欢！！！");
        }
    }

    /**
     * 初始化
     */
    private void init() {
        mPaint = new Paint();
        mPath = new Path();
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(defaultColor);
        mPaint.setStrokeWidth(defaultWidth);
        mPaint.setAntiAlias(true);
        // ViewGroups skip onDraw by default; clearing this flag is what lets the divider be drawn
        // at all.
        setWillNotDraw(false);

        // dp values are converted to pixels once here and reused as sizes and margins in the
        // constraints below.
        int avatarSize = ScreenSizeUtils.dp2px(getContext(), 40);
        int defaultLineHeight = ScreenSizeUtils.dp2px(getContext(), 1);
        int defaultSpace = ScreenSizeUtils.dp2px(getContext(), 5);
        int defaultPadding = ScreenSizeUtils.dp2px(getContext(), 10);
        int defaultBottomPadding = ScreenSizeUtils.dp2px(getContext(), 15);
        int defaultSellerReplyPadding = ScreenSizeUtils.dp2px(getContext(), 20);

        iv_goods_comment_avatar = new CircleImageView(getContext());
        ll_goods_star = new CustomRatingBar(getContext());
        tv_goods_comment_nickname = new MTextView(getContext());
        tv_goods_comment_good_comment = new MTextView(getContext());
        tv_goods_comment_time = new MTextView(getContext());
        tv_goods_comment_content = new MTextView(getContext());
        ll_goods_comment_img = new GridImageLayout(getContext());
        tv_goods_comment_seller_reply = new TriangleIndicatorTextView(getContext());

        // Every child needs an id, because ConstraintSet addresses views by id and clone(this)
        // rejects children that have none.
        iv_goods_comment_avatar.setId(R.id.iv_goods_comment_avatar);
        iv_goods_comment_avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv_goods_comment_avatar.setImageResource(R.mipmap.bkg_square_placeholder);

        ll_goods_star.setId(R.id.ll_goods_star);
        ll_goods_star.setStarDrawable(R.mipmap.icon_header_p, R.mipmap.icon_header_p, R.mipmap.icon_header_n);

        tv_goods_comment_nickname.setId(R.id.tv_goods_comment_nickname);
        // A 200dp cap with one line and an end ellipsis keeps a long nickname from pushing the
        // badge, which is chained to the nickname's right edge, off the row.
        tv_goods_comment_nickname.setMaxWidth(ScreenSizeUtils.dp2px(getContext(), 200));
        tv_goods_comment_nickname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv_goods_comment_nickname.setTextColor(ColorUtils.getColorById(getContext(), R.color.color_333333));
        tv_goods_comment_nickname.setEllipsize(TextUtils.TruncateAt.END);
        tv_goods_comment_nickname.setLines(1);

        tv_goods_comment_good_comment.setId(R.id.tv_goods_comment_good_comment);
        tv_goods_comment_good_comment.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tv_goods_comment_good_comment.setTextColor(ColorUtils.getColorById(getContext(), R.color.color_c8161e));
        tv_goods_comment_good_comment.setGravity(Gravity.CENTER_VERTICAL);
        tv_goods_comment_good_comment.setPadding(defaultPadding, 0, defaultPadding, 0);
        tv_goods_comment_good_comment.setText(R.string.text_good_comment);
        tv_goods_comment_good_comment.setBackgroundResource(R.drawable.shape_border_round18);
        // Starts INVISIBLE rather than GONE, so it still takes its space; setIsGoodsEvaluate
        // switches only between VISIBLE and INVISIBLE.
        tv_goods_comment_good_comment.setVisibility(INVISIBLE);

        tv_goods_comment_time.setId(R.id.tv_goods_comment_time);
        tv_goods_comment_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tv_goods_comment_time.setTextColor(ColorUtils.getColorById(getContext(), R.color.color_999999));
        tv_goods_comment_time.setLines(1);
        tv_goods_comment_time.setEllipsize(TextUtils.TruncateAt.END);

        tv_goods_comment_content.setId(R.id.tv_goods_comment_content);
        tv_goods_comment_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv_goods_comment_content.setTextColor(ColorUtils.getColorById(getContext(), R.color.color_222222));
        tv_goods_comment_content.setLineSpacing(1, 1.1f);

        ll_goods_comment_img.setId(R.id.ll_goods_comment_img);

        tv_goods_comment_seller_reply.setPadding(defaultSellerReplyPadding, ScreenSizeUtils.dp2px(getContext(), 32), defaultSellerReplyPadding, defaultSellerReplyPadding);
        tv_goods_comment_seller_reply.setId(R.id.tv_goods_comment_seller_reply);
        tv_goods_comment_seller_reply.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv_goods_comment_seller_reply.setTextColor(ColorUtils.getColorById(getContext(), R.color.color_222222));
        tv_goods_comment_seller_reply.setLineSpacing(1, 1.1f);

        // Children must be added before clone(this) so that the cloned set contains their ids and
        // layout params.
        addView(iv_goods_comment_avatar);
        addView(ll_goods_star);
        addView(tv_goods_comment_nickname);
        addView(tv_goods_comment_good_comment);
        addView(tv_goods_comment_time);
        addView(tv_goods_comment_content);
        addView(ll_goods_comment_img);
        addView(tv_goods_comment_seller_reply);

        ConstraintSet constraintSet = new ConstraintSet();
        // clone copies the current children's layout params; the connect calls below are layered
        // on top, and applyTo writes the result back.
        constraintSet.clone(this);

        // A 40dp square at the top-left corner; the nickname, badge, time and star bar all
        // position themselves against it.
        constraintSet.constrainWidth(iv_goods_comment_avatar.getId(), avatarSize);
        constraintSet.constrainHeight(iv_goods_comment_avatar.getId(), avatarSize);
        constraintSet.connect(iv_goods_comment_avatar.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
        constraintSet.connect(iv_goods_comment_avatar.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);

        constraintSet.connect(ll_goods_star.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
        constraintSet.connect(ll_goods_star.getId(), ConstraintSet.BOTTOM, iv_goods_comment_avatar.getId(), ConstraintSet.BOTTOM);

        // The nickname sits 1dp below the avatar's top and 10dp to its right; the time below
        // shares its left edge and sits 1dp above the avatar's bottom, so both lines stay within
        // the avatar's height.
        constraintSet.connect(tv_goods_comment_nickname.getId(), ConstraintSet.TOP, iv_goods_comment_avatar.getId(), ConstraintSet.TOP, defaultLineHeight);
        constraintSet.connect(tv_goods_comment_nickname.getId(), ConstraintSet.LEFT, iv_goods_comment_avatar.getId(), ConstraintSet.RIGHT, defaultPadding);

        constraintSet.constrainHeight(tv_goods_comment_good_comment.getId(), ScreenSizeUtils.dp2px(getContext(), 18));
        constraintSet.connect(tv_goods_comment_good_comment.getId(), ConstraintSet.TOP, iv_goods_comment_avatar.getId(), ConstraintSet.TOP);
        constraintSet.connect(tv_goods_comment_good_comment.getId(), ConstraintSet.LEFT, tv_goods_comment_nickname.getId(), ConstraintSet.RIGHT, defaultSpace);

        // Width 0 means match constraints: the time stretches from the nickname's left edge to
        // 10dp before the star bar and ellipsizes if it overflows.
        constraintSet.constrainWidth(tv_goods_comment_time.getId(), 0);
        constraintSet.connect(tv_goods_comment_time.getId(), ConstraintSet.BOTTOM, iv_goods_comment_avatar.getId(), ConstraintSet.BOTTOM, defaultLineHeight);
        constraintSet.connect(tv_goods_comment_time.getId(), ConstraintSet.LEFT, tv_goods_comment_nickname.getId(), ConstraintSet.LEFT);
        constraintSet.connect(tv_goods_comment_time.getId(), ConstraintSet.RIGHT, ll_goods_star.getId(), ConstraintSet.LEFT, defaultPadding);

        // The content, grid and reply views all use width 0 between the parent's left and right
        // edges. They stack downward: content 15dp below the avatar, grid 10dp below the content,
        // and reply 5dp below the grid.
        constraintSet.constrainWidth(tv_goods_comment_content.getId(), 0);
        constraintSet.connect(tv_goods_comment_content.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
        constraintSet.connect(tv_goods_comment_content.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
        constraintSet.connect(tv_goods_comment_content.getId(), ConstraintSet.TOP, iv_goods_comment_avatar.getId(), ConstraintSet.BOTTOM, defaultBottomPadding);

        constraintSet.constrainWidth(ll_goods_comment_img.getId(), 0);
        constraintSet.connect(ll_goods_comment_img.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
        constraintSet.connect(ll_goods_comment_img.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
        constraintSet.connect(ll_goods_comment_img.getId(), ConstraintSet.TOP, tv_goods_comment_content.getId(), ConstraintSet.BOTTOM, defaultPadding);

        constraintSet.constrainWidth(tv_goods_comment_seller_reply.getId(), 0);
        constraintSet.connect(tv_goods_comment_seller_reply.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
        constraintSet.connect(tv_goods_comment_seller_reply.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
        constraintSet.connect(tv_goods_comment_seller_reply.getId(), ConstraintSet.TOP, ll_goods_comment_img.getId(), ConstraintSet.BOTTOM, defaultSpace);

        // Writes the accumulated constraints into each child's layout params; nothing set on
        // constraintSet has effect before this call.
        constraintSet.applyTo(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The path is rebuilt on each draw because the width can change between layouts. At y=1
        // with a 2px stroke centered on the line, the stroke covers y 0 to 2, so it stays inside
        // the view's bounds.
        mPath.reset();
        mPath.moveTo(0, 1);
        mPath.lineTo(getWidth(), 1);
        canvas.drawPath(mPath, mPaint);
    }

    public CircleImageView getAvatarImageView() {
        return iv_goods_comment_avatar;
    }

    /**
     * 添加图片
     * @param imagePathList
     */
    public List<MImageView> getGridImageView(List<String> imagePathList) {
        // Returns only the grid children that are MImageView, in child order, after the new paths
        // have been added; other child types are skipped, and the list is empty if there are none.
        List<MImageView> mImageViews = new ArrayList<>();
        ll_goods_comment_img.addImageView(imagePathList);
        if (ll_goods_comment_img != null) {
            int childCount = ll_goods_comment_img.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = ll_goods_comment_img.getChildAt(i);
                if (childView instanceof MImageView) {
                    MImageView imageView = (MImageView) childView;
                    mImageViews.add(imageView);
                }
            }
        }
       return mImageViews;
    }

    /**
     * 图片列表监听
     * @param listener
     */
    public void setGridImageViewClickListener(OnListItemClickListener listener) {
        // Passes the listener straight to the grid, which decides which item a click belongs to.
        ll_goods_comment_img.setOnGridItemClickListener(listener);
    }

    /**
     * 设置昵称
     * @param nickName
     */
    public void setNickName(String nickName) {
        // The view fields are assigned in init(), so these checks pass on any fully constructed
        // instance; the same holds for the setters below.
        if (tv_goods_comment_nickname != null) {
            tv_goods_comment_nickname.setText(nickName);
        }
    }

    /**
     * 设置评价时间
     * @param time
     */
    public void setCommentTime(String time) {
        if (tv_goods_comment_time != null) {
            tv_goods_comment_time.setText(time);
        }
    }

    /**
     * 是否优质评价
     * @param isGoodsEvaluate
     */
    public void setIsGoodsEvaluate(boolean isGoodsEvaluate) {
        if (tv_goods_comment_good_comment != null) {
            // Toggling to INVISIBLE instead of GONE keeps the header layout the same whether or
            // not the badge shows.
            tv_goods_comment_good_comment.setVisibility(isGoodsEvaluate ? VISIBLE : INVISIBLE);
        }
    }

    /**
     * 设置评分
     * @param score
     */
    public void setCommentScore(String score) {
        if (ll_goods_star != null) {
            // The score is passed as a string, and the rating bar does any parsing.
            ll_goods_star.setStar(score);
        }
    }

    /**
     * 设置评论内容
     * @param content
     */
    public void setCommentContent(String content) {
        if (tv_goods_comment_content != null) {
            tv_goods_comment_content.setText(content);
        }
    }

    /**
     * 商家回复
     */
    public void setCommentSellerReply(String sellerReply) {
       if (tv_goods_comment_seller_reply == null) return;
       // An empty reply sets GONE so the view takes no space and the item ends at the image grid;
       // a non-empty reply makes the view visible again before setting its text, which matters
       // when a row is reused for a different review.
       if (StringUtils.isEmpty(sellerReply)) {
           tv_goods_comment_seller_reply.setVisibility(GONE);
       } else {
           tv_goods_comment_seller_reply.setVisibility(VISIBLE);
           tv_goods_comment_seller_reply.setText(sellerReply);
       }
    }
}
