/*
 * Shows a paged list of news items fetched with token-authenticated POST requests. Each row has a
 * title, a styled date and up to nine images, which can be opened in a pager, copied from or saved
 * to external storage. Resuming the activity and pull-to-refresh both call
 * sendgetNewsInforQueryThere, which always asks for page 1, clears mList_IT and installs a fresh
 * ITAdapter. Pull-up load-more calls sendNewsInforQueryMore, which appends to the same list and
 * notifies the current adapter, while the page field tracks the last page appended.
 * ITAdapter.getView binds each row from mList_IT, starts image loads through setImage and wires
 * the click handlers. The static counters advanced by getView and setImage gate the save button,
 * which writes bitmaps through savePoster and saveFile.
 */
package com.project.purse.activity.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtevia.view.pulltoRefresh.XListView;
import com.evtevia.view.util.PreferencesUtils;
import com.evtevia.view.util.TimeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.project.purse.BaseActivity;
import com.project.purse.R;
import com.project.purse.http.HttpRequest;
import com.project.purse.https.LogUtil;
import com.project.purse.util.ImageLoadOptions;
import com.project.purse.util.UrlConstants;
import com.project.purse.util.Utils;
import com.project.purse.util.image_utils.ImagPagerUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the XListView listener, so pull-down and pull-up gestures on the list arrive here
 * as onRefresh and onLoadMore.
 */
public class DocumentActivity extends BaseActivity implements XListView.IXListViewListener {


    /**
     * Created in initView and used by ITAdapter to inflate home_list_item rows, so no adapter may
     * be bound before initView has run.
     */
    private LayoutInflater layoutInflater;

    /**
     * Replaced by a new instance on every successful first-page response. Load-more only notifies
     * whichever instance is current and skips the notify while it is still null.
     */
    private ITAdapter mITAdapter;
    /**
     * Backing data for ITAdapter, one map per news item taken from the response's "list" array.
     * Both request callbacks change it and the adapter reads it directly, so getCount and getView
     * see each change at once. Each map is expected to carry "text1" and "createTime"; the photo
     * keys are optional.
     */
    private List<Map<String, Object>> mList_IT = new ArrayList<Map<String, Object>>();
    private ImageButton leftButton;
    private TextView tv_title;
    private XListView homelistview;
    /**
     * Number of the last page whose items are in mList_IT. The first-page request sends a literal
     * "1" rather than this field, so it is reset to 1 beside every such call so that the next
     * load-more asks for page 2.
     */
    private int page = 1;

    boolean VandINV = true;


    /**
     * number counts image loads that reached onLoadingComplete, and number_2 counts image loads
     * started by getView. Being static, both keep counting across all rows, every rebind while
     * scrolling and every instance of this activity, and nothing here resets them. The save button
     * compares them for equality.
     */
    private static int number = 0;
    private static int number_2 = 0;

    @Override
    public void initLayout() {
        // Must run before initView, whose findViewById calls look up views in this layout.
        setContentView(R.layout.activity_document);
    }

    @Override
    public void initView() {
        LogUtil.i(TAG, "initView: ");

        layoutInflater = LayoutInflater.from(getActivity());

        leftButton = (ImageButton) findViewById(R.id.leftButton);
        // 标题
        tv_title = (TextView) findViewById(R.id.tv_title);
        // 界面一
        homelistview = (XListView) findViewById(R.id.homelistview);
        homelistview.setPullRefreshEnable(true); // 刷新
        homelistview.setPullLoadEnable(true); // 加载
        homelistview.setAutoLoadEnable(true);

        // Routes the refresh and load-more gestures enabled above to onRefresh and onLoadMore.
        homelistview.setXListViewListener(this);

        // Seeds the "last refreshed" label with the current time; onLoad updates it after each
        // response.
        homelistview.setRefreshTime(getTime());

        // The back button just closes the activity.
        leftButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_title.setText("资讯站");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so returning to this screen reloads page 1 and
        // drops any pages added by load-more. The dialog is shown after the request is sent, and
        // both callbacks of that request dismiss it.
        try {
            // 第1次獲取 POST
            page = 1;
            sendgetNewsInforQueryThere();
            progressDialog.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onRefresh() {
        LogUtil.i(TAG, "onRefresh: 刷新");


        // A pull-down resets to page 1 without the progress dialog; the list's own refresh header
        // is the cue, and onLoad stops it.
        page = 1;
        try {
            // 第1次獲取
            sendgetNewsInforQueryThere();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onLoadMore() {
        LogUtil.i(TAG, "onLoadMore: 加载");

        // page is increased before the request and is rolled back when that request fails or
        // comes back empty, so another load-more asks for the same page again.
        page++;
        // A JSONException here can only come from building the request parameters, in which case
        // no request is sent.
        try {
            sendNewsInforQueryMore();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    //setImage下载图片
    private void setImage(ImageView view, String url) {
        // Loads url into view asynchronously with the walletholebg options. The listener only
        // logs, except that a completed load advances the static number counter the save button
        // checks; failed or cancelled loads do not advance it.
        ImageLoader.getInstance().displayImage(
                url,
                view,
                ImageLoadOptions.getOptions2(R.drawable.walletholebg),
                new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String mS, View mView) {
                        LogUtil.i(TAG, "onLoadingStarted: mS " + mS + "    mView " + mView);
                    }

                    @Override
                    public void onLoadingFailed(String mS, View mView,
                                                FailReason mFailReason) {
                        LogUtil.i(TAG, "onLoadingFailed: mS " + mS
                                + "    mView " + mView + "   mFailReason "
                                + mFailReason);
                    }

                    @Override
                    public void onLoadingComplete(String mS, View mView,
                                                  Bitmap mBitmap) {
                        LogUtil.i(TAG, "onLoadingComplete: mS " + mS
                                + "    mView " + mView + "   mBitmap " + mBitmap);
                        number++;
                    }

                    @Override
                    public void onLoadingCancelled(String mS, View mView) {
                        LogUtil.i(TAG, "onLoadingCancelled:mS " + mS
                                + "    mView " + mView);
                    }

                });
    }

    //保存海报
    private void savePoster(ImageView mViewHolder, Bitmap Bitmaps) {
        // Only images shown for this row are saved. Slots hidden as INVISIBLE are skipped even
        // though a bitmap was still fetched for them.
        if (mViewHolder.getVisibility() == View.VISIBLE && Bitmaps != null) {
            try {
                // External storage must be mounted, otherwise this image is skipped with a toast.
                // An IOException from saveFile is only printed, so the caller's remaining saves
                // and its final "全部保存完成" toast still go ahead.
                if (Environment.getExternalStorageState().equals(
                        android.os.Environment.MEDIA_MOUNTED)) {
                    saveFile(Bitmaps);

                } else {
                    showToast(getActivity(), "内存卡不存在");
                }
            } catch (IOException mE) {
                mE.printStackTrace();
            }
        }

    }

    // 文本超过三行宽度时返回 true
    private boolean isTextView(TextView mView) {
        // measureText gives the width of the whole string on one line, and n is the content width
        // times three, so the test approximates needing more than three lines without wrapping.
        // Example: a width of 300 with 10 px padding each side gives n = 280 × 3 = 840, and a
        // title measuring 900 px returns true. A width of 0 makes n 0, so any non-empty text would
        // return true.
        Float m = mView.getPaint().measureText(mView.getText().toString());
        float n = mView.getWidth()
                - mView.getPaddingRight() - mView.getPaddingLeft();
        n *= 3;
        return (m > n);
    }

    /**
     * Builds the first-page query from the stored MERID and AGENTID preferences, with pageNum
     * fixed at "1" and pageSize "10", all as strings. It is sent by postToken with the stored
     * TOKEN. Both callbacks dismiss the dialog and stop the list indicators through onLoad.
     */
    public void sendgetNewsInforQueryThere() throws JSONException {
        LogUtil.i(TAG, "sendgetNewsInforQueryThere: 下拉刷新");

        String url = UrlConstants.getNewsInforQueryThere();
        // 参数
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId",
                PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        localAjaxParams.put("agentId",
                PreferencesUtils.getString(getActivity(), PreferencesUtils.AGENTID));
        localAjaxParams.put("pageNum", "1");
        localAjaxParams.put("pageSize", "10");
        localAjaxParams.put("appType", "android");
        // An anonymous HttpRequest: onResponse receives the raw body and onErrorResponse handles a
        // failed request.
        new HttpRequest(getApplicationContext()) {

            @Override
            public void onResponse(String result) {
                // The body is parsed into a map, and a respCode of "000" counts as success.
                Map<String, Object> mapdata = parseJsonMap(result);
                LogUtil.i(TAG, "onResponse: " + mapdata.toString());
                progressDialog.dismiss();
                if (mapdata.get("respCode") != null) {
                    if (mapdata.get("respCode").toString().equals("000")) {
                        // Refresh replaces the whole list and builds a new adapter.
                        mList_IT.clear();
                        // If "list" holds something other than a List, this cast throws
                        // ClassCastException.
                        List<Map<String, Object>> mapdatas = (List<Map<String, Object>>) mapdata
                                .get("list");
                        // By now mList_IT is already cleared, so a success with an empty or
                        // missing list still installs an adapter and leaves the list blank rather
                        // than keeping the old rows.
                        onLoad();
                        if (mapdatas != null && mapdatas.size() > 0) {
                            mList_IT.addAll(mapdatas);
                        }

                        // Uses a new adapter rather than notifyDataSetChanged. setAdapter rebinds
                        // every visible row from the refreshed data and returns the list to its
                        // top.
                        mITAdapter = new ITAdapter();
                        homelistview.setAdapter(mITAdapter);
                    } else {
                        // A code other than "000" keeps the current rows and only reports "暂无数据".
                        onLoad();
                        showToast(getActivity(), "暂无数据");
                    }
                }
            }

            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();
                onLoad();
                showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams,
                PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }

    // POST
    public void sendNewsInforQueryMore() throws JSONException {
        // Unlike the first-page request, this one shows the progress dialog itself, and every path
        // through both callbacks dismisses it.
        progressDialog.show();
        LogUtil.i(TAG, "sendNewsInforQuery: 上拉加载");


        String url = UrlConstants.getNewsInforQueryThere();
        // 参数
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId",
                PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        localAjaxParams.put("agentId",
                PreferencesUtils.getString(getActivity(), PreferencesUtils.AGENTID));
        // Sent as an int, whereas the first-page request sends the string "1". The value is the
        // page already advanced by onLoadMore, so after a refresh the first load-more asks for
        // page 2.
        localAjaxParams.put("pageNum", page);
        localAjaxParams.put("pageSize", "10");
        localAjaxParams.put("appType", "android");
        new HttpRequest(getApplicationContext()) {

            @Override
            public void onResponse(String result) {
                Map<String, Object> mapdata = parseJsonMap(result);
                LogUtil.d(TAG, "onResponse: 加载时 ：" + mapdata.toString());
                // The page is kept only when it brings new items.
                page--;


                // Four cases end the same way, stopping the indicators and showing "暂无数据": a
                // missing respCode, a code other than "000", a missing list and an empty list.
                if (mapdata.get("respCode") != null) {
                    if (mapdata.get("respCode").toString().equals("000")) {
                        List<Map<String, Object>> mapdatas = (List<Map<String, Object>>) mapdata
                                .get("list");
                        if (mapdatas != null) {
                            if (mapdatas.size() > 0) {
                                // Example: a request for page 3 drops page to 2 at the top of this
                                // callback, and this line restores it to 3. An empty list leaves
                                // it at 2, so the next load-more asks for page 3 again.
                                page++;
                                // New items go after those already present; nothing here filters
                                // duplicates returned by the server.
                                for (int i = 0; i < mapdatas.size(); i++) {
                                    mList_IT.add(mapdatas.get(i));
                                }
                                // Before the first refresh has created the adapter there is
                                // none to tell; that refresh shows the list.
                                if (mITAdapter != null) {
                                    mITAdapter.notifyDataSetChanged();
                                }
                                onLoad();
                            } else {
                                onLoad();
                                showToast(getActivity(), "暂无数据");
                            }
                        } else {
                            onLoad();
                            showToast(getActivity(), "暂无数据");
                        }
                    } else {
                        onLoad();
                        showToast(getActivity(), "暂无数据");
                    }
                } else {
                    onLoad();
                    showToast(getActivity(), "暂无数据");
                }
                progressDialog.dismiss();
            }

            @Override
            public void onErrorResponse() {
                // A failed request undoes onLoadMore's increment, so the next pull-up retries the
                // same page.
                page--;
                onLoad();
                progressDialog.dismiss();
                showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams,
                PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }

    /**
     * Stops both the pull-down header and the pull-up footer, whichever is running, and stamps the
     * current time. Every response path can therefore call it without knowing which gesture
     * started the request.
     */
    private void onLoad() {
        homelistview.stopRefresh();
        homelistview.stopLoadMore();
        homelistview.setRefreshTime(getTime());
    }

    // 刷新时间
    private String getTime() {
        // Month, day and 24-hour hour and minute, with no year.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm",
                Locale.CHINA);
        return format.format(new Date());
    }


    /**
     * Caches one row's views so a recycled convertView skips the findViewById calls. getView shows
     * or hides mLine_new_Item, mLine_new_Item2 and mLine_new_Item3 according to the visibility of
     * ImageView, ImageView4 and ImageView7.
     */
    private class ViewHolder {
        private LinearLayout mLine_new_Item, mLine_new_Item2, mLine_new_Item3, mLinear_img;
        private ImageView ImageView, ImageView2, ImageView3, ImageView4,
                ImageView5, ImageView6, ImageView7, ImageView8, ImageView9;
        private TextView mText_new_title, mText_new_bctp, mText_new_fzwm,
                mText_new_mroe;
        private TextView mText_new_date;
    }

    // ListView
    private class ITAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList_IT.size();
        }

        @Override
        public Object getItem(int position) {
            return mList_IT.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LogUtil.i(TAG, "getView: position " + position);

            final ViewHolder viewHolder;
            // Row views are recycled, so every bind below sets each slot's visibility and
            // listeners again. Otherwise a reused row would keep the images and handlers of an
            // earlier item.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.home_list_item, parent, false);

                viewHolder.mLine_new_Item = (LinearLayout) convertView
                        .findViewById(R.id.mLine_new_Item);
                viewHolder.mLinear_img = (LinearLayout) convertView
                        .findViewById(R.id.mLinear_img);
                viewHolder.mLine_new_Item2 = (LinearLayout) convertView
                        .findViewById(R.id.mLine_new_Item2);
                viewHolder.mLine_new_Item3 = (LinearLayout) convertView
                        .findViewById(R.id.mLine_new_Item3);
                viewHolder.ImageView = (ImageView) convertView
                        .findViewById(R.id.ImageView);
                viewHolder.ImageView2 = (ImageView) convertView
                        .findViewById(R.id.ImageView2);
                viewHolder.ImageView3 = (ImageView) convertView
                        .findViewById(R.id.ImageView3);
                viewHolder.ImageView4 = (ImageView) convertView
                        .findViewById(R.id.ImageView4);
                viewHolder.ImageView5 = (ImageView) convertView
                        .findViewById(R.id.ImageView5);
                viewHolder.ImageView6 = (ImageView) convertView
                        .findViewById(R.id.ImageView6);
                viewHolder.ImageView7 = (ImageView) convertView
                        .findViewById(R.id.ImageView7);
                viewHolder.ImageView8 = (ImageView) convertView
                        .findViewById(R.id.ImageView8);
                viewHolder.ImageView9 = (ImageView) convertView
                        .findViewById(R.id.ImageView9);
                viewHolder.mText_new_title = (TextView) convertView
                        .findViewById(R.id.mText_new_title);
                viewHolder.mText_new_date = (TextView) convertView
                        .findViewById(R.id.mText_new_date);
                viewHolder.mText_new_bctp = (TextView) convertView
                        .findViewById(R.id.mText_new_bctp);
                viewHolder.mText_new_fzwm = (TextView) convertView
                        .findViewById(R.id.mText_new_fzwm);
                viewHolder.mText_new_mroe = (TextView) convertView
                        .findViewById(R.id.mText_new_mroe);
                convertView.setTag(viewHolder); // Set the ViewHolder as a tag of the view
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // picList holds only the URLs that are present, packed in order, so gaps are closed
            // up. Each image view therefore opens the pager at the index of its own URL in
            // picList rather than at its slot number.
            final ArrayList<String> picList = new ArrayList<String>();
            // 填充视图，将map中的内容填充到视图中去,获取每一个item的数据
            String aa2 = mList_IT.get(position).get("text1").toString().replace("&ldquo;", "“");
            String aa3 = aa2.replace("&rdquo;", "”");
            viewHolder.mText_new_title.setText(aa3);


            // The "" + concatenation turns a missing createTime into the string "null" rather than
            // throwing.
            String text_date = TimeUtil.getStrTime2("" + mList_IT.get(position).get("createTime"));
            int len = text_date.length();
            SpannableString mSpannableString = new SpannableString(text_date);
            // Three TextAppearanceSpans split the formatted date at characters 2 and 5, giving
            // [0,2), [2,5) and [5,len). This assumes text_date has at least five characters,
            // because setSpan throws for a range past the end.
            mSpannableString.setSpan(new TextAppearanceSpan(getActivity(), R.style.mText_style1), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mSpannableString.setSpan(new TextAppearanceSpan(getActivity(), R.style.mText_style2), 2, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mSpannableString.setSpan(new TextAppearanceSpan(getActivity(), R.style.mText_style3), 5, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.mText_new_date.setText(mSpannableString);
            picList.clear();

            // A missing key hides the slot at once and leaves the URL as "". A key that is present
            // but empty still adds "" to picList, while the visibility pass below hides its slot.
            String photo1_url = "";
            if (mList_IT.get(position).containsKey("photo1_url")) {
                photo1_url = mList_IT.get(position).get("photo1_url")
                        .toString();
                picList.add(photo1_url);
            } else {
                viewHolder.ImageView.setVisibility(View.INVISIBLE);
            }
            String photo2_url = "";
            if (mList_IT.get(position).containsKey("photo2_url")) {
                photo2_url = mList_IT.get(position).get("photo2_url")
                        .toString();
                picList.add(photo2_url);
            } else {
                viewHolder.ImageView2.setVisibility(View.INVISIBLE);
            }
            String photo3_url = "";
            if (mList_IT.get(position).containsKey("photo3_url")) {
                photo3_url = mList_IT.get(position).get("photo3_url")
                        .toString();
                picList.add(photo3_url);
            } else {
                viewHolder.ImageView3.setVisibility(View.INVISIBLE);
            }
            String photo4_url = "";
            if (mList_IT.get(position).containsKey("photo4_url")) {
                photo4_url = mList_IT.get(position).get("photo4_url")
                        .toString();
                picList.add(photo4_url);
            } else {
                viewHolder.ImageView4.setVisibility(View.INVISIBLE);
            }
            String photo5_url = "";
            if (mList_IT.get(position).containsKey("photo5_url")) {
                photo5_url = mList_IT.get(position).get("photo5_url")
                        .toString();
                picList.add(photo5_url);
            } else {
                viewHolder.ImageView5.setVisibility(View.INVISIBLE);
            }
            String photo6_url = "";
            if (mList_IT.get(position).containsKey("photo6_url")) {
                photo6_url = mList_IT.get(position).get("photo6_url")
                        .toString();
                picList.add(photo6_url);
            } else {
                viewHolder.ImageView6.setVisibility(View.INVISIBLE);
            }
            String photo7_url = "";
            if (mList_IT.get(position).containsKey("photo7_url")) {
                photo7_url = mList_IT.get(position).get("photo7_url")
                        .toString();
                picList.add(photo7_url);
            } else {
                viewHolder.ImageView7.setVisibility(View.INVISIBLE);
            }
            String photo8_url = "";
            if (mList_IT.get(position).containsKey("photo8_url")) {
                photo8_url = mList_IT.get(position).get("photo8_url")
                        .toString();
                picList.add(photo8_url);
            } else {
                viewHolder.ImageView8.setVisibility(View.INVISIBLE);
            }
            String photo9_url = "";
            if (mList_IT.get(position).containsKey("photo9_url")) {
                photo9_url = mList_IT.get(position).get("photo9_url")
                        .toString();
                picList.add(photo9_url);
            } else {
                viewHolder.ImageView9.setVisibility(View.INVISIBLE);
            }
            // Final copies let the click listeners below capture each slot's URL as of this bind.
            final String finalPhoto1_url = photo1_url;
            final String finalPhoto2_url = photo2_url;
            final String finalPhoto3_url = photo3_url;
            final String finalPhoto9_url = photo9_url;
            final String finalPhoto8_url = photo8_url;
            final String finalPhoto7_url = photo7_url;
            final String finalPhoto6_url = photo6_url;
            final String finalPhoto5_url = photo5_url;
            final String finalPhoto4_url = photo4_url;

            // The second pass decides visibility from the URL string alone. Each slot it shows
            // increments number_2 before setImage starts the load, so number_2 stays ahead of
            // number until that load completes.
            if (photo1_url.equals("")) {
                viewHolder.ImageView.setVisibility(View.INVISIBLE);
            } else {
                number_2++;
                viewHolder.ImageView.setVisibility(View.VISIBLE);
                setImage(viewHolder.ImageView, photo1_url);
            }
            if (photo2_url.equals("")) {
                viewHolder.ImageView2.setVisibility(View.INVISIBLE);
            } else {
                number_2++;
                viewHolder.ImageView2.setVisibility(View.VISIBLE);
                setImage(viewHolder.ImageView2, photo2_url);
            }
            if (photo3_url.equals("")) {
                viewHolder.ImageView3.setVisibility(View.INVISIBLE);
            } else {
                number_2++;
                viewHolder.ImageView3.setVisibility(View.VISIBLE);
                setImage(viewHolder.ImageView3, photo3_url);
            }
            if (photo4_url.equals("")) {
                viewHolder.ImageView4.setVisibility(View.INVISIBLE);
            } else {
                number_2++;
                viewHolder.ImageView4.setVisibility(View.VISIBLE);
                setImage(viewHolder.ImageView4, photo4_url);
            }
            if (photo5_url.equals("")) {
                viewHolder.ImageView5.setVisibility(View.INVISIBLE);
            } else {
                number_2++;
                viewHolder.ImageView5.setVisibility(View.VISIBLE);
                setImage(viewHolder.ImageView5, photo5_url);
            }
            if (photo6_url.equals("")) {
                viewHolder.ImageView6.setVisibility(View.INVISIBLE);
            } else {
                number_2++;
                viewHolder.ImageView6.setVisibility(View.VISIBLE);
                setImage(viewHolder.ImageView6, photo6_url);
            }
            if (photo7_url.equals("")) {
                viewHolder.ImageView7.setVisibility(View.INVISIBLE);
            } else {
                number_2++;
                viewHolder.ImageView7.setVisibility(View.VISIBLE);
                setImage(viewHolder.ImageView7, photo7_url);
            }
            if (photo8_url.equals("")) {
                viewHolder.ImageView8.setVisibility(View.INVISIBLE);
            } else {
                number_2++;
                viewHolder.ImageView8.setVisibility(View.VISIBLE);
                setImage(viewHolder.ImageView8, photo8_url);
            }
            if (photo9_url.equals("")) {
                viewHolder.ImageView9.setVisibility(View.INVISIBLE);
            } else {
                number_2++;
                viewHolder.ImageView9.setVisibility(View.VISIBLE);
                setImage(viewHolder.ImageView9, photo9_url);
            }

            // A row of image slots collapses with GONE, taking no space, when its leading slot has
            // no picture, while empty slots inside a shown row stay INVISIBLE and keep their
            // space. Example: an item with photo1 to photo4 shows the first two rows and hides the
            // third. An item with photo2 but no photo1 hides the whole first row.
            if (viewHolder.ImageView.getVisibility() == View.VISIBLE) {
                viewHolder.mLine_new_Item.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mLine_new_Item.setVisibility(View.GONE);
            }

            if (viewHolder.ImageView4.getVisibility() == View.VISIBLE) {
                viewHolder.mLine_new_Item2.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mLine_new_Item2.setVisibility(View.GONE);
            }
            if (viewHolder.ImageView7.getVisibility() == View.VISIBLE) {
                viewHolder.mLine_new_Item3.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mLine_new_Item3.setVisibility(View.GONE);
            }

            // A final alias so the anonymous listeners and the posted Runnable can reach this
            // row's views.
            final ViewHolder holder = viewHolder;
            viewHolder.mText_new_bctp
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Saving is allowed only when the static counters are equal, which
                            // means every load started so far by any row has completed, not just
                            // this row's. Example: two rows that bind 3 and 2 images make number_2
                            // equal 5. With 4 completed loads number is 4, so the tap shows
                            // "图片下载未完成，不能保存".
                            if (number == number_2) {
                                // Results of the synchronous loads below are kept in the memory
                                // cache.
                                DisplayImageOptions options = new DisplayImageOptions.Builder()
                                        .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                                        .build();
                                Utils.showToast(getActivity(), "正在保存");

                                // loadImageSync runs on the UI thread, so nine calls in a row can
                                // block the click handler while each image loads. For a slot with
                                // no picture the URL is the empty string and that result is passed
                                // on. savePoster drops it only because the slot is not VISIBLE.
                                savePoster(
                                        holder.ImageView,
                                        ImageLoader.getInstance().loadImageSync(finalPhoto1_url, options));
                                savePoster(
                                        holder.ImageView2,
                                        ImageLoader.getInstance().loadImageSync(finalPhoto2_url, options));
                                savePoster(
                                        holder.ImageView3,
                                        ImageLoader.getInstance().loadImageSync(finalPhoto3_url, options));
                                savePoster(
                                        holder.ImageView4,
                                        ImageLoader.getInstance().loadImageSync(finalPhoto4_url, options));
                                savePoster(
                                        holder.ImageView5,
                                        ImageLoader.getInstance().loadImageSync(finalPhoto5_url, options));
                                savePoster(
                                        holder.ImageView6,
                                        ImageLoader.getInstance().loadImageSync(finalPhoto6_url, options));
                                savePoster(
                                        holder.ImageView7,
                                        ImageLoader.getInstance().loadImageSync(finalPhoto7_url, options));
                                savePoster(
                                        holder.ImageView8,
                                        ImageLoader.getInstance().loadImageSync(finalPhoto8_url, options));
                                savePoster(
                                        holder.ImageView9,
                                        ImageLoader.getInstance().loadImageSync(finalPhoto9_url, options));
                                Utils.showToast(getActivity(), "全部保存完成");
                            } else {
                                Utils.showToast(getActivity(), "图片下载未完成，不能保存");
                            }
                        }
                    });
            viewHolder.mText_new_fzwm
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Copies the title as displayed, after the quote-entity replacement,
                            // trimmed; the third argument is passed through to Utils.setCopy_Text.
                            Utils.setCopy_Text(getActivity(), holder.mText_new_title.getText().toString().trim(), 0);

                        }

                    });
            // Posted so the check runs after the title has been laid out and has a width. Measured
            // earlier, getWidth returns 0 and isTextView would report overflow for any non-empty
            // title.
            viewHolder.mText_new_title.post(new Runnable() {
                @Override
                public void run() {
                    boolean b = isTextView(holder.mText_new_title);
                    // VandINV is a single field on the activity that every row shares. Each posted
                    // check overwrites it, so each row reads its own state from b here and from
                    // its button text when "更多" is tapped.
                    VandINV = b;
                    LogUtil.d("TextViewActivity", "b----:" + b);
                    LogUtil.d("TextViewActivity", "VandINV----:" + VandINV);
                    // Overflowing titles start collapsed to three lines with an ending ellipsis
                    // and show "更多". Short titles hide the button but keep whatever maxLines the
                    // recycled view last had.
                    if (b) {
                        holder.mText_new_mroe.setVisibility(View.VISIBLE);
                        holder.mText_new_mroe.setText("更多");
                        holder.mText_new_title.setMaxLines(3);
                        holder.mText_new_title.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                        holder.mText_new_title.requestLayout();
                    } else {
                        holder.mText_new_mroe.setVisibility(View.INVISIBLE);
                    }
                }
            });
            viewHolder.mText_new_mroe.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The button's own text holds each row's toggle state: "更多" expands to
                    // unlimited lines and relabels the button "收回", and anything else collapses
                    // back to three lines. The posted check resets the text on each bind, so an
                    // expanded row rebound while scrolling returns to collapsed.
                    if ("更多".equals(holder.mText_new_mroe.getText().toString())) {
                        VandINV = false;
                        holder.mText_new_mroe.setVisibility(View.VISIBLE);
                        holder.mText_new_mroe.setText("收回");
                        holder.mText_new_title.setMaxLines(Integer.MAX_VALUE);
                        holder.mText_new_title.requestLayout();

                    } else {
                        VandINV = true;
                        holder.mText_new_mroe.setVisibility(View.VISIBLE);
                        holder.mText_new_mroe.setText("更多");
                        holder.mText_new_title.setMaxLines(3);
                        holder.mText_new_title.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                        holder.mText_new_title.requestLayout();
                    }
                }
            });
            viewHolder.ImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The first slot opens at index 0 directly, since when photo1 is present its
                    // URL is first in picList. When photo1 is absent the slot is INVISIBLE and
                    // receives no taps.
                    ImagPagerUtil imagPagerUtil = new ImagPagerUtil(getActivity(), picList, 0);
                    imagPagerUtil.show();
                }
            });
            viewHolder.ImageView2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // indexOf returns the first match, so if two slots carry the same URL both
                    // open the pager at the earlier one. Example: when photo1 and photo2 are
                    // equal, either slot opens at index 0.
                    ImagPagerUtil imagPagerUtil = new ImagPagerUtil(getActivity(), picList, picList.indexOf(finalPhoto2_url));
                    imagPagerUtil.show();
                }
            });
            viewHolder.ImageView3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ImagPagerUtil imagPagerUtil = new ImagPagerUtil(getActivity(), picList, picList.indexOf(finalPhoto3_url));
                    imagPagerUtil.show();
                }
            });
            viewHolder.ImageView4.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ImagPagerUtil imagPagerUtil = new ImagPagerUtil(getActivity(), picList, picList.indexOf(finalPhoto4_url));
                    imagPagerUtil.show();
                }
            });
            viewHolder.ImageView5.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ImagPagerUtil imagPagerUtil = new ImagPagerUtil(getActivity(), picList, picList.indexOf(finalPhoto5_url));
                    imagPagerUtil.show();
                }
            });
            viewHolder.ImageView6.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ImagPagerUtil imagPagerUtil = new ImagPagerUtil(getActivity(), picList, picList.indexOf(finalPhoto6_url));
                    imagPagerUtil.show();
                }
            });
            viewHolder.ImageView7.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ImagPagerUtil imagPagerUtil = new ImagPagerUtil(getActivity(), picList, picList.indexOf(finalPhoto7_url));
                    imagPagerUtil.show();
                }
            });
            viewHolder.ImageView8.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ImagPagerUtil imagPagerUtil = new ImagPagerUtil(getActivity(), picList, picList.indexOf(finalPhoto8_url));
                    imagPagerUtil.show();
                }
            });
            viewHolder.ImageView9.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ImagPagerUtil imagPagerUtil = new ImagPagerUtil(getActivity(), picList, picList.indexOf(finalPhoto9_url));
                    imagPagerUtil.show();
                }
            });

            return convertView;
        }

    }

    /**
     * Writes bm into an AppPicture folder under getPath(), creating any missing folders. The name
     * comes from the current milliseconds, so successive saves get distinct names, while two saves
     * in the same millisecond share one file and the later write overwrites it.
     */
    public void saveFile(Bitmap bm) throws IOException {
        String subForder = getPath() + "/AppPicture";
        File foder = new File(subForder);
        if (!foder.exists()) {
            foder.mkdirs();
        }
        File myCaptureFile = new File(subForder, "img" + System.currentTimeMillis() + ".png");
        if (!myCaptureFile.exists()) {
            myCaptureFile.createNewFile();
        }
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
        // Compressed at quality 80; the flush pushes the buffered bytes to the file before close.
        bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        bos.flush();
        bos.close();
        // The media-scanner broadcast asks the system to index the new file so gallery apps can
        // find it.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(myCaptureFile);
        intent.setData(uri);
        sendBroadcast(intent);
    }


    /*
     * view转bitmap
     */
    public Bitmap convertViewToBitmap(View view) {
        // Draws the view at its current size into a new ARGB_8888 bitmap. The view must already be
        // laid out, because createBitmap rejects a width or height of 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }
}
