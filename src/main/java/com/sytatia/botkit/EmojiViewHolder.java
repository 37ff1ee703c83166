/*
 * Builds a paged emoji picker inside the given LinearLayout. It reads integer code points from a
 * resource array, turns each into a String, and lays them out 24 per page in 8x3 grids inside a
 * ViewPager, with a row of page dots added after it. The class is its own PagerAdapter over page
 * views built in advance, and its own page listener that keeps the selected dot in step with the
 * current page. It is also the click listener for the emoji cells and passes the tapped text to
 * the registered OnEmojiClickListener. All views are created in the constructor.
 */
package com.sytatia.botkit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytatia.botkit.util.ImageUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class EmojiViewHolder extends PagerAdapter
        implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * One grid per page, in page order; the same index in pageDotList is that page's dot.
     */
    private List<View> pageViewList;
    private List<View> pageDotList;

    private OnEmojiClickListener onEmojiClickListener;
    public interface OnEmojiClickListener { void onClick(String emoji); }

    public void setOnEmojiClickListener(OnEmojiClickListener listener) {
        this.onEmojiClickListener = listener;
    }

    /**
     * Call setOnEmojiClickListener before the user can tap a cell, because onClick uses the
     * listener without a null check.
     */
    public EmojiViewHolder(LinearLayout rootView) {
        Context context = rootView.getContext();
        int[] codeArray = context.getResources().getIntArray(R.array.pd_emoji);
        String[] emojiArray = new String[codeArray.length];
        // UTF-32 little-endian BOM followed by one code point
        byte[] bytes = new byte[] { (byte) 0xff, (byte) 0xfe, 0, 0, 0, 0, 0, 0 };
        for (int i = 0; i < codeArray.length; i++) {
            int code = codeArray[i];
            // Writes the code point into bytes 4 to 7, low byte first, to match the little-endian
            // BOM. For example, 0x00012345 becomes 45 23 01 00. The array is reused, so each pass
            // overwrites only these four bytes.
            bytes[4] = (byte) (code & 0xff);
            bytes[5] = (byte) ((code >> 8) & 0xff);
            bytes[6] = (byte) ((code >> 16) & 0xff);
            bytes[7] = (byte) ((code >> 24) & 0xff);
            try {
                emojiArray[i] = new String(bytes, "UTF-32");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        ViewPager viewPager;
        LinearLayout panel;
        {
            LinearLayout.LayoutParams lp1 =
                    new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
            lp1.weight = 1;
            viewPager = new ViewPager(context);
            viewPager.setLayoutParams(lp1);
            viewPager.addOnPageChangeListener(this);
            rootView.addView(viewPager);

            LinearLayout.LayoutParams lp2 =
                    new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            lp2.gravity = Gravity.CENTER;
            panel = new LinearLayout(context);
            panel.setLayoutParams(lp2);
            rootView.addView(panel);
        }

        // The page count is rounded up to a whole page. For example, 50 emoji with 24 per page
        // gives 50/24 = 2, and the remainder 2 adds one more page, so 3 pages in total. With no
        // emoji there are 0 pages and no dots.
        int columns = 8, rows = 3, count = columns * rows;
        int pages = emojiArray.length / count;
        if (emojiArray.length % count != 0) pages++;
        pageViewList = new ArrayList<>(pages);
        pageDotList = new ArrayList<>(pages);
        // i runs across all pages and advances only when a cell is filled, so the emoji stay in
        // order from one page to the next.
        for (int page = 0, i = 0; page < pages; page++) {
            ViewPager.LayoutParams lp = new ViewPager.LayoutParams();
            GridLayout gridLayout = new GridLayout(context);
            gridLayout.setLayoutParams(lp);
            gridLayout.setColumnCount(columns);
            gridLayout.setRowCount(rows);
            gridLayout.setPadding(
                    ImageUtil.dp2px(8), 0, ImageUtil.dp2px(8), 0);
            pageViewList.add(gridLayout);

            for (int j = 0; j < count; j++) {
                GridLayout.LayoutParams lp1 = new GridLayout.LayoutParams();
                // The weighted spec form is used only on API 21 and later, so there the cells
                // share the grid space evenly. Below that, the cells keep their default sizing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    lp1.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
                    lp1.rowSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
                }
                TextView textView = new TextView(context);
                textView.setLayoutParams(lp1);
                gridLayout.addView(textView);
                // Cells past the last emoji are still added so the last page keeps its 8x3 shape,
                // but they stay blank and have no click listener.
                if (i < emojiArray.length) {
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextSize(24);
                    textView.setText(emojiArray[i++]);
                    textView.setOnClickListener(this);
                }
            }

            Drawable drawable = context.getResources().getDrawable(R.drawable.pd_page_dot);
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp2.setMargins(
                    ImageUtil.dp2px(4), ImageUtil.dp2px(4),
                    ImageUtil.dp2px(4), ImageUtil.dp2px(4));
            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(lp2);
            imageView.setImageDrawable(drawable);
            panel.addView(imageView);
            pageDotList.add(imageView);
        }

        viewPager.setAdapter(this);
        // Marks the first dot as selected before any swipe. With no pages, the loop in
        // onPageSelected does nothing.
        onPageSelected(0);
    }

    @Override
    public int getCount() {
        return this.pageViewList.size();
    }

    @Override @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Pages are never inflated here: the same prebuilt view is re-added each time and then
        // returned as the key object.
        View view = this.pageViewList.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the view lets the same instance be added again when the page comes back into
        // range.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The key object is the page view itself, so identity is enough.
        return view == object;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override @SuppressWarnings("ConstantConditions")
    public void onPageSelected(int position) {
        int count = this.pageDotList.size();
        for (int i = 0; i < count; i++) {
            // Exactly one dot, the one for position, is marked selected, which lets its drawable
            // show a different state.
            this.pageDotList.get(i).setSelected(i == position);
        }
    }

    @Override
    public void onClick(View v) {
        // The cast holds because only the filled TextView cells register this listener.
        TextView textView = (TextView) v;
        this.onEmojiClickListener.onClick(textView.getText().toString());
    }
}
