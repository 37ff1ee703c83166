/*
 * Shows a list of image URLs in a full-screen black dialog. Its ViewPager pages are ImageViews
 * that Universal Image Loader fills asynchronously, and tapping any page dismisses the dialog. The
 * pager is fully built in the constructor, so show can be called at any time afterwards.
 */
package com.project.purse.util.image_utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.project.purse.R;
import com.project.purse.util.ImageLoadOptions;

import java.util.List;

/**
 * 全屏查看图片，左右滑动切换，点击图片关闭
 */
public class ImagPagerUtil {

    private Dialog dialog;

    public ImagPagerUtil(Activity activity, final List<String> urls, int index) {
        dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ViewPager viewPager = new ViewPager(activity);
        viewPager.setBackgroundColor(Color.BLACK);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Reads the caller's list live; an empty list leaves only the black background.
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Loading is asynchronous: the ImageView is returned at once and filled when the
                // image arrives.
                ImageLoader.getInstance().displayImage(urls.get(position), imageView,
                        ImageLoadOptions.getOptions2(R.drawable.walletholebg));
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the dialog field, which is assigned at the top of the constructor
                        // before any page can be created.
                        dialog.dismiss();
                    }
                });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pairs with addView in instantiateItem; the pager keeps only pages near the
                // current one and recreates others on demand.
                container.removeView((View) object);
            }
        });
        // 超出范围时ViewPager停在最后一张
        viewPager.setCurrentItem(index);
        dialog.setContentView(viewPager);
    }

    public void show() {
        dialog.show();
    }
}
