/*
 * Full-screen image viewer. getIntent packs a start position and a list of image URLs; onCreate
 * reads them, fills a ViewPager with one ImageView per URL and keeps a position label in step
 * through the page-change listener. Pages are created and removed by the pager as the user swipes,
 * and each image is loaded asynchronously by the shared ImageLoader.
 */
package com.ixtemex.lawyer.gallery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtemex.lawyer.R;
import com.ixtemex.lawyer.base.MyApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 图片全屏浏览：左右滑动，从 index 那张开始，底部显示 "第几张/共几张"
 */
public class BasePicViewerActivity extends ActionBarActivity {

    private static final String EXTRA_INDEX = "index";
    private static final String EXTRA_URLS = "urls";

    /**
     * Read once in onCreate and used by both the adapter and the label, so both share the same
     * count.
     */
    private ArrayList<String> urls;
    private TextView indicator;

    /**
     * 打开浏览页的 Intent。urls 是完整的图片地址，存的是副本，调用方之后可以清空自己的列表。
     */
    public static Intent getIntent(int index, ArrayList<String> urls, Context context) {
        Intent intent = new Intent(context, BasePicViewerActivity.class);
        intent.putExtra(EXTRA_INDEX, index);
        intent.putStringArrayListExtra(EXTRA_URLS, new ArrayList<String>(urls));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the window is full screen from the first frame.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pic_viewer);

        // The extra must be present; this screen is meant to be started with the Intent from
        // getIntent.
        urls = getIntent().getStringArrayListExtra(EXTRA_URLS);
        // Defaults to the first picture when no index was packed.
        int index = getIntent().getIntExtra(EXTRA_INDEX, 0);
        indicator = (TextView) findViewById(R.id.pic_viewer_indicator);
        ViewPager pager = (ViewPager) findViewById(R.id.pic_viewer_pager);
        pager.setAdapter(new ImageAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        // An index beyond the list is clamped by the pager to the last page, while the label below
        // still shows the raw index.
        pager.setCurrentItem(index);
        // Sets the label for the starting page directly rather than waiting for the listener.
        showIndicator(index);
    }

    private void showIndicator(int position) {
        // Shown one-based: position 0 of 5 pictures reads 1/5.
        indicator.setText((position + 1) + "/" + urls.size());
    }

    class ImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page object is the ImageView itself, so identity is enough to match them.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(BasePicViewerActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The view must be added to the container here; the pager only keeps track of the
            // returned object.
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // URLs are used as given, so callers pass full addresses.
            ImageLoader.getInstance().displayImage(urls.get(position), imageView, MyApplication.options);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view the pager no longer needs; a swipe back builds a new one and loads
            // the image again, normally from the cache.
            container.removeView((View) object);
        }
    }
}
