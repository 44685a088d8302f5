/*
 * Shows a swipeable pager of pictures built from the intent's url list. The views are looked up in
 * onInitView and used in onInitData, so that order is required. onInitData installs an adapter
 * that makes one ImageView per page and jumps to the requested page. A page-change listener keeps
 * the "position/count" label in step with swipes, while each page sends taps to widgetClick and
 * long presses to the subclass's save hook.
 */
package com.melrovel.library.pickerimage.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melrovel.library.R;
import com.melrovel.library.ui.activity.BaseActivity;
import com.melrovel.library.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pager over the pictures in the StringArrayList extra "keyUrl" (urls or local
 * paths), opened at the int extra "keyPos" and showing "position/count". A tap closes the screen;
 * a long press asks the subclass to save the picture shown.
 */
public abstract class BasePicturePreviewActivity extends BaseActivity {
    private ViewPager vp_picture_preview;
    private TextView tv_picture_preview_index;
    private List<String> mUrls;

    @Override
    protected int getResID() {
        return R.layout.activity_picture_preview;
    }

    @Override
    protected void onInitView() {
        vp_picture_preview = findViewById(R.id.vp_picture_preview);
        tv_picture_preview_index = findViewById(R.id.tv_picture_preview_index);
    }

    @Override
    protected void onInitData(@Nullable Bundle savedInstanceState) {
        ArrayList<String> urls = getIntent().getStringArrayListExtra("keyUrl");
        // A missing list becomes empty rather than null, so later code needs no null check; with
        // no pictures the pager has no pages and the label is blank.
        mUrls = urls != null ? urls : new ArrayList<String>();
        vp_picture_preview.setAdapter(new PreviewAdapter());
        // A position outside the list opens the first picture.
        int position = getIntExtra("keyPos");
        // For example, keyPos 5 with three urls falls back to 0 and the label reads "1/3".
        if (position < 0 || position >= mUrls.size()) {
            position = 0;
        }
        // false jumps straight to the page without the scroll animation.
        vp_picture_preview.setCurrentItem(position, false);
        // Jumping to the page already current, such as 0, reports no page selection to listeners,
        // so the label is set here directly.
        showIndex(position);
    }

    @Override
    protected void onInitListener() {
        vp_picture_preview.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
    }

    @Override
    protected void widgetClick(View v) {
        finish();
    }

    private void showIndex(int position) {
        // Positions start at 0, so page 0 of 4 reads "1/4".
        tv_picture_preview_index.setText(mUrls.isEmpty() ? "" : (position + 1) + "/" + mUrls.size());
    }

    /**
     * Saves the picture at url; called on a long press.
     */
    protected abstract void doPreviewPictureSave(String url);

    private class PreviewAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mUrls.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as its key, so a page matches only its
            // own view.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            final String url = mUrls.get(position);
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Taps on any picture go to this activity's click handling, which closes the screen.
            imageView.setOnClickListener(BasePicturePreviewActivity.this);
            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    doPreviewPictureSave(url);
                    // Returning true consumes the long press, so lifting the finger does not also
                    // count as a tap and close the screen.
                    return true;
                }
            });
            // Each page builds a new ImageView and destroyItem removes it again, so page views are
            // not reused.
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            GlideUtils.load(BasePicturePreviewActivity.this, imageView, url);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
