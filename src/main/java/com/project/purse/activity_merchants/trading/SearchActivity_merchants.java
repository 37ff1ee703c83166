/*
 * Builds a filter screen for a transaction list and hands the chosen filters back to the activity
 * that opened it. initView works out today's and tomorrow's dates through getDate, binds every
 * view and sends all clicks to onClick. onClick keeps the selection in fields: one status letter
 * in transStat, a click counter per payment-way row whose parity says whether the row is selected,
 * and yyyyMMdd start and end strings that the date pickers keep in order. Confirm turns these into
 * a pipe-joined code list and two timestamps, sets result code 111 and finishes. Clear puts the
 * date, time and payment-way choices back to their defaults.
 */
package com.project.purse.activity_merchants.trading;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtevia.view.wheelview.DatePickerDialog;
import com.evtevia.view.wheelview.TimePickerDialog;
import com.project.purse.BaseActivity;
import com.project.purse.R;
import com.project.purse.https.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

//对账   筛选
public class SearchActivity_merchants extends BaseActivity implements View.OnClickListener {

    /**
     * Each payment-way row pairs an _img_r marker, shown only while selected, with an _img icon
     * that switches between a selected and an unselected image; the three sk images are the check
     * marks of the status choices.
     */
    private ImageView mImage_search_sk_S, mImage_search_sk_F, mImage_search_sk_I, mImage_search_wx_img_r, mImage_search_wx_img, mImage_search_zfb_img_r, mImage_search_zfb_img,
            mImage_search_jd_img_r, mImage_search_jd_img, mImage_search_bd_img_r, mImage_search_bd_img, mImage_search_qq_img_r, mImage_search_qq_img, mImage_search_yl_img_r, mImage_search_yl_img,
            mImage_search_yzf_img_r, mImage_search_yzf_img;
    private LinearLayout mLin_search_start_date, mLin_search_end_date, mLin_search_start_time, mLin_search_end_time;
    private RelativeLayout mRela_search_sk_S, mRela_search_sk_F, mRela_search_sk_I, mRela_search_wx, mRela_search_zfb, mRela_search_jd, mRela_search_bd, mRela_search_qq,
            mRela_search_yl, mRela_search_yzf, mRela_search_clear, mRela_search_confirm;
    private TextView mText_search_start_date, mText_search_end_date, mText_search_start_time, mText_search_end_time;

    private ImageButton leftButton;
    private TextView tv_title;

    /**
     * Shared yyyy-MM-dd formatter used by getDate; it must be created before getDate runs, because
     * both branches call it.
     */
    private SimpleDateFormat format;
    /**
     * Last formatted current date, written by getDate(0) and only logged.
     */
    private String current_time;
    /**
     * Click counters, one per payment-way row: an odd count means selected and an even count means
     * not selected. Clear sets them back to 0.
     */
    private int count_wx = 0, count_zfb = 0, count_jd = 0, count_bd = 0, count_qq = 0, count_yl = 0, count_yzf = 0;
    /**
     * Code fragments for each selected payment way, rebuilt from the counters on every confirm and
     * joined into the orderType extra.
     */
    private String strpaytype_wx = "", strpaytype_zfb = "", strpaytype_jd = "", strpaytype_bd = "", strpaytype_qq = "", strpaytype_yl = "", strpaytype_yzf = "";
    /**
     * Status letter sent as transStat; it is always one of S, F or I, because only the three
     * status rows change it, and it starts at S.
     */
    private String transStat = "S";//状态
    /**
     * Today's year, month and day strings, set by getDate(0). They are the default start date and
     * are read again by clear.
     */
    private String day1, month1, year1;
    /**
     * Tomorrow's parts, set by getDate(1), used as the default end date and restored by clear.
     */
    private String day2, month2, year2;
    /**
     * Dates as digit-only yyyyMMdd strings. They are compared as integers in the picker callbacks
     * and get the HHmm time added on confirm.
     */
    private String start_date, end_date;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_search_merchants);
    }

    @Override
    public void initView() {
        format = new SimpleDateFormat("yyyy-MM-dd");
        // The order matters here: getDate(0) fills day1, and getDate(1) on the next line parses
        // day1, so swapping the two calls would make Integer.parseInt receive null.
        start_date = getDate(0);
        end_date = getDate(1);//获取明天

        leftButton = (ImageButton) findViewById(R.id.leftButton);
        tv_title = (TextView) findViewById(R.id.tv_title);
        // The title reads "筛选".
        tv_title.setText("筛选");


        mRela_search_sk_S = (RelativeLayout) findViewById(R.id.mRela_search_sk_S);
        mImage_search_sk_S = (ImageView) findViewById(R.id.mImage_search_sk_S);
        mRela_search_sk_F = (RelativeLayout) findViewById(R.id.mRela_search_sk_F);
        mImage_search_sk_F = (ImageView) findViewById(R.id.mImage_search_sk_F);
        mRela_search_sk_I = (RelativeLayout) findViewById(R.id.mRela_search_sk_I);
        mImage_search_sk_I = (ImageView) findViewById(R.id.mImage_search_sk_I);
        mRela_search_wx = (RelativeLayout) findViewById(R.id.mRela_search_wx);
        mImage_search_wx_img_r = (ImageView) findViewById(R.id.mImage_search_wx_img_r);
        mImage_search_wx_img = (ImageView) findViewById(R.id.mImage_search_wx_img);
        mRela_search_zfb = (RelativeLayout) findViewById(R.id.mRela_search_zfb);
        mImage_search_zfb_img_r = (ImageView) findViewById(R.id.mImage_search_zfb_img_r);
        mImage_search_zfb_img = (ImageView) findViewById(R.id.mImage_search_zfb_img);
        mRela_search_jd = (RelativeLayout) findViewById(R.id.mRela_search_jd);
        mImage_search_jd_img_r = (ImageView) findViewById(R.id.mImage_search_jd_img_r);
        mImage_search_jd_img = (ImageView) findViewById(R.id.mImage_search_jd_img);
        mRela_search_bd = (RelativeLayout) findViewById(R.id.mRela_search_bd);
        mImage_search_bd_img_r = (ImageView) findViewById(R.id.mImage_search_bd_img_r);
        mImage_search_bd_img = (ImageView) findViewById(R.id.mImage_search_bd_img);
        mRela_search_qq = (RelativeLayout) findViewById(R.id.mRela_search_qq);
        mImage_search_qq_img_r = (ImageView) findViewById(R.id.mImage_search_qq_img_r);
        mImage_search_qq_img = (ImageView) findViewById(R.id.mImage_search_qq_img);
        mRela_search_yl = (RelativeLayout) findViewById(R.id.mRela_search_yl);
        mImage_search_yl_img_r = (ImageView) findViewById(R.id.mImage_search_yl_img_r);
        mImage_search_yl_img = (ImageView) findViewById(R.id.mImage_search_yl_img);
        mRela_search_yzf = (RelativeLayout) findViewById(R.id.mRela_search_yzf);
        mImage_search_yzf_img_r = (ImageView) findViewById(R.id.mImage_search_yzf_img_r);
        mImage_search_yzf_img = (ImageView) findViewById(R.id.mImage_search_yzf_img);
        mRela_search_clear = (RelativeLayout) findViewById(R.id.mRela_search_clear);
        mRela_search_confirm = (RelativeLayout) findViewById(R.id.mRela_search_confirm);

        mLin_search_start_date = (LinearLayout) findViewById(R.id.mLin_search_start_date);
        mLin_search_end_date = (LinearLayout) findViewById(R.id.mLin_search_end_date);
        mText_search_start_date = (TextView) findViewById(R.id.mText_search_start_date);
        mText_search_end_date = (TextView) findViewById(R.id.mText_search_end_date);
        mLin_search_start_time = (LinearLayout) findViewById(R.id.mLin_search_start_time);
        mLin_search_end_time = (LinearLayout) findViewById(R.id.mLin_search_end_time);
        mText_search_start_time = (TextView) findViewById(R.id.mText_search_start_time);
        mText_search_end_time = (TextView) findViewById(R.id.mText_search_end_time);
        // Both times start at midnight, so by default the range runs from today 00:00 to tomorrow
        // 00:00, one full day.
        mText_search_start_time.setText("00:00");
        mText_search_end_time.setText("00:00");
        // The labels are built from the fields getDate just filled, in the form year 年 month 月 day
        // 日.
        mText_search_start_date.setText(year1 + "年" + month1 + "月" + day1 + "日");
        mText_search_end_date.setText(year2 + "年" + month2 + "月" + day2 + "日");


        // Every clickable view uses this activity as its listener, so all of the behavior below
        // sits in one switch in onClick.
        mRela_search_sk_S.setOnClickListener(this);
        mRela_search_sk_F.setOnClickListener(this);
        mRela_search_sk_I.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        mRela_search_wx.setOnClickListener(this);
        mRela_search_zfb.setOnClickListener(this);
        mRela_search_jd.setOnClickListener(this);
        mRela_search_qq.setOnClickListener(this);
        mRela_search_bd.setOnClickListener(this);
        mRela_search_yl.setOnClickListener(this);
        mRela_search_yzf.setOnClickListener(this);
        mRela_search_clear.setOnClickListener(this);
        mRela_search_confirm.setOnClickListener(this);

        mLin_search_start_date.setOnClickListener(this);
        mLin_search_end_date.setOnClickListener(this);
        mLin_search_start_time.setOnClickListener(this);
        mLin_search_end_time.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Switches on the clicked view's id. Ids with no case fall to default and do nothing.
        switch (v.getId()) {
            case R.id.leftButton:
                finish();
                break;
            // The three status rows act as a radio group: each case gives its own row the
            // highlighted background and check mark, resets the other two, and sets transStat to
            // its letter.
            case R.id.mRela_search_sk_S:
                mRela_search_sk_S.setBackgroundResource(R.drawable.drawable_sx_bj_bai);
                mRela_search_sk_F.setBackgroundResource(R.drawable.drawable_r_f4f4f4);
                mRela_search_sk_I.setBackgroundResource(R.drawable.drawable_r_f4f4f4);
                mImage_search_sk_S.setVisibility(View.VISIBLE);
                mImage_search_sk_F.setVisibility(View.INVISIBLE);
                mImage_search_sk_I.setVisibility(View.INVISIBLE);
                transStat = "S";
                break;
            case R.id.mRela_search_sk_F:
                mRela_search_sk_S.setBackgroundResource(R.drawable.drawable_r_f4f4f4);
                mRela_search_sk_F.setBackgroundResource(R.drawable.drawable_sx_bj_bai);
                mRela_search_sk_I.setBackgroundResource(R.drawable.drawable_r_f4f4f4);
                mImage_search_sk_S.setVisibility(View.INVISIBLE);
                mImage_search_sk_F.setVisibility(View.VISIBLE);
                mImage_search_sk_I.setVisibility(View.INVISIBLE);
                transStat = "F";
                break;
            case R.id.mRela_search_sk_I:
                mRela_search_sk_S.setBackgroundResource(R.drawable.drawable_r_f4f4f4);
                mRela_search_sk_F.setBackgroundResource(R.drawable.drawable_r_f4f4f4);
                mRela_search_sk_I.setBackgroundResource(R.drawable.drawable_sx_bj_bai);
                mImage_search_sk_S.setVisibility(View.INVISIBLE);
                mImage_search_sk_F.setVisibility(View.INVISIBLE);
                mImage_search_sk_I.setVisibility(View.VISIBLE);
                transStat = "I";
                break;
            case R.id.mRela_search_wx:
                // The payment-way rows are multi-select toggles. The counter only grows, and its
                // parity gives the state; for example, three clicks give 3 % 2 == 1, so the row is
                // selected. The same pattern repeats for the zfb, jd, qq, bd, yl and yzf rows.
                count_wx++;
                if (count_wx % 2 == 1) {
                    mImage_search_wx_img_r.setVisibility(View.VISIBLE);
                    mImage_search_wx_img.setImageResource(R.mipmap.img_sx_wx);
                    mRela_search_wx.setBackgroundResource(R.drawable.drawable_sx_bj_bai);
                } else {
                    mImage_search_wx_img_r.setVisibility(View.INVISIBLE);
                    mImage_search_wx_img.setImageResource(R.mipmap.img_sx_wx2);
                    mRela_search_wx.setBackgroundResource(R.drawable.drawable_r_f4f4f4);
                }
                break;
            case R.id.mRela_search_zfb:
                count_zfb++;
                if (count_zfb % 2 == 1) {
                    mImage_search_zfb_img_r.setVisibility(View.VISIBLE);
                    mImage_search_zfb_img.setImageResource(R.mipmap.img_sx_zfb);
                    mRela_search_zfb.setBackgroundResource(R.drawable.drawable_sx_bj_bai);
                } else {
                    mImage_search_zfb_img_r.setVisibility(View.INVISIBLE);
                    mImage_search_zfb_img.setImageResource(R.mipmap.img_sx_zfb2);
                    mRela_search_zfb.setBackgroundResource(R.drawable.drawable_r_f4f4f4);
                }
                break;
            case R.id.mRela_search_jd:
                count_jd++;
                if (count_jd % 2 == 1) {
                    mImage_search_jd_img_r.setVisibility(View.VISIBLE);
                    mImage_search_jd_img.setImageResource(R.mipmap.img_sx_jd);
                    mRela_search_jd.setBackgroundResource(R.drawable.drawable_sx_bj_bai);
                } else {
                    mImage_search_jd_img_r.setVisibility(View.INVISIBLE);
                    mImage_search_jd_img.setImageResource(R.mipmap.img_sx_jd2);
                    mRela_search_jd.setBackgroundResource(R.drawable.drawable_r_f4f4f4);
                }
                break;
            case R.id.mRela_search_qq:
                count_qq++;
                if (count_qq % 2 == 1) {
                    mImage_search_qq_img_r.setVisibility(View.VISIBLE);
                    mImage_search_qq_img.setImageResource(R.mipmap.img_sx_qq);
                    mRela_search_qq.setBackgroundResource(R.drawable.drawable_sx_bj_bai);
                } else {
                    mImage_search_qq_img_r.setVisibility(View.INVISIBLE);
                    mImage_search_qq_img.setImageResource(R.mipmap.img_sx_qq2);
                    mRela_search_qq.setBackgroundResource(R.drawable.drawable_r_f4f4f4);
                }

                break;
            case R.id.mRela_search_bd:
                count_bd++;
                if (count_bd % 2 == 1) {
                    mImage_search_bd_img_r.setVisibility(View.VISIBLE);
                    mImage_search_bd_img.setImageResource(R.mipmap.img_sx_bd);
                    mRela_search_bd.setBackgroundResource(R.drawable.drawable_sx_bj_bai);
                } else {
                    mImage_search_bd_img_r.setVisibility(View.INVISIBLE);
                    mImage_search_bd_img.setImageResource(R.mipmap.img_sx_bd2);
                    mRela_search_bd.setBackgroundResource(R.drawable.drawable_r_f4f4f4);
                }

                break;
            case R.id.mRela_search_yl:
                count_yl++;
                if (count_yl % 2 == 1) {
                    mImage_search_yl_img_r.setVisibility(View.VISIBLE);
                    mImage_search_yl_img.setImageResource(R.mipmap.img_sx_sf);
                    mRela_search_yl.setBackgroundResource(R.drawable.drawable_sx_bj_bai);
                } else {
                    mImage_search_yl_img_r.setVisibility(View.INVISIBLE);
                    mImage_search_yl_img.setImageResource(R.mipmap.img_sx_sf2);
                    mRela_search_yl.setBackgroundResource(R.drawable.drawable_r_f4f4f4);
                }
                break;
            case R.id.mRela_search_yzf:
                count_yzf++;
                // Same toggle as the other rows, except that the yzf icons come from drawable
                // rather than mipmap resources.
                if (count_yzf % 2 == 1) {
                    mImage_search_yzf_img_r.setVisibility(View.VISIBLE);
                    mImage_search_yzf_img.setImageResource(R.drawable.img_yzf_select);
                    mRela_search_yzf.setBackgroundResource(R.drawable.drawable_sx_bj_bai);
                } else {
                    mImage_search_yzf_img_r.setVisibility(View.INVISIBLE);
                    mImage_search_yzf_img.setImageResource(R.drawable.img_yzf_normal);
                    mRela_search_yzf.setBackgroundResource(R.drawable.drawable_r_f4f4f4);
                }
                break;
            case R.id.mLin_search_start_date://开始日期
                // A new picker dialog is made on each tap, and the listener is attached after
                // show(); the result only arrives through the callback below.
                com.evtevia.view.wheelview.DatePickerDialog mChangeBirthDialog = new com.evtevia.view.wheelview.DatePickerDialog(getActivity());
                mChangeBirthDialog.setDialogMode(1);
                mChangeBirthDialog.show();
                mChangeBirthDialog.setDatePickListener(new com.evtevia.view.wheelview.DatePickerDialog.OnDatePickListener() {
                    @Override
                    public void onClick(String time, String datetime) {
                        // The first argument is the value sent back as the query date, and the
                        // second is the text shown on screen. The integer comparison below works
                        // only if both dates are digit strings of the same width, like the
                        // yyyyMMdd values from getDate; a non-numeric value would make
                        // Integer.valueOf throw NumberFormatException.
                        start_date = time;//传回去的时间（提交用的时间）
                        LogUtil.e(TAG, "开始    sdate1: " + start_date);
                        LogUtil.e(TAG, "开始    sdate2: " + end_date);
                        // A start date later than the end date is refused. start_date is set back
                        // to end_date and the start label copies the end label, so the range
                        // shrinks to a single day rather than being inverted.
                        if (Integer.valueOf(end_date) < Integer.valueOf(start_date)) {
                            start_date = end_date;
                            mText_search_start_date.setText(mText_search_end_date.getText().toString());//开始时间等于结束时间
                            showToast(getActivity(), "开始时间不得大于结束时间");
                        } else {
                            // The start label changes only when the chosen date is accepted.
                            mText_search_start_date.setText(datetime);//显示的时间
                            LogUtil.e(TAG, "开始   tv_date: " + mText_search_start_date.getText().toString());
                        }
                    }
                });
                break;
            case R.id.mLin_search_start_time://开始时间
                // The time picker callback joins its two string arguments with a colon. The
                // integer arguments are ignored, and no ordering check is made against the end
                // time.
                TimePickerDialog mTimePickerDialog = new TimePickerDialog(getActivity());
                mTimePickerDialog.setDialogMode(1);
                mTimePickerDialog.show();
                mTimePickerDialog.setTimePickListener(new TimePickerDialog.OnTimePickListener() {
                    @Override
                    public void onClick(int hour, int minuts, int seconds, String meter, String second) {
                        mText_search_start_time.setText(meter + ":" + second);
                    }
                });
                break;
            case R.id.mLin_search_end_date://结束日期
                com.evtevia.view.wheelview.DatePickerDialog mChangeBirthDialog2 = new com.evtevia.view.wheelview.DatePickerDialog(getActivity());
                mChangeBirthDialog2.setDialogMode(1);
                mChangeBirthDialog2.show();
                mChangeBirthDialog2.setDatePickListener(new com.evtevia.view.wheelview.DatePickerDialog.OnDatePickListener() {
                    @Override
                    public void onClick(String time2, String datetime2) {
                        // This mirrors the start picker: an end date before start_date is replaced
                        // by start_date, and the end label copies the start label.
                        end_date = time2;//传回去的时间
                        LogUtil.e(TAG, "结束    sdate2: " + end_date);
                        LogUtil.e(TAG, "结束    sdate1: " + start_date);
                        // Equal dates pass this check, so a one-day range is allowed, and it can
                        // still span hours through the time fields.
                        if (Integer.valueOf(end_date) < Integer.valueOf(start_date)) {
                            end_date = start_date;
                            mText_search_end_date.setText(mText_search_start_date.getText().toString());//结束时间等于开始时间
                            showToast(getActivity(), "结束时间不得小于开始时间");
                        } else {
                            mText_search_end_date.setText(datetime2);
                            LogUtil.e(TAG, "结束   tv_enddate2: " + mText_search_end_date.getText().toString());
                        }

                    }
                });
                break;
            case R.id.mLin_search_end_time://结束时间
                // Same as the start time picker, but it writes to the end time label.
                TimePickerDialog mTimePickerDialog2 = new TimePickerDialog(getActivity());
                mTimePickerDialog2.setDialogMode(1);
                mTimePickerDialog2.show();
                mTimePickerDialog2.setTimePickListener(new TimePickerDialog.OnTimePickListener() {
                    @Override
                    public void onClick(int hour, int minuts, int seconds, String meter, String second) {
                        mText_search_end_time.setText(meter + ":" + second);
                    }
                });
                break;
            case R.id.mRela_search_clear://清空
                // Clear resets the payment-way counters, times, dates and row visuals. transStat
                // and the status rows are left as they are.
                count_wx = 0;
                count_zfb = 0;
                count_jd = 0;
                count_bd = 0;
                count_qq = 0;
                count_yl = 0;
                count_yzf = 0;
                mText_search_start_time.setText("00:00");
                mText_search_end_time.setText("00:00");
                // The defaults come from the year1/year2 parts stored when the screen was built;
                // they are not worked out again, so an activity kept open past midnight restores
                // the dates it started with.
                start_date = year1 + month1 + day1;
                end_date = year2 + month2 + day2;
                mText_search_start_date.setText(year1 + "年" + month1 + "月" + day1 + "日");
                mText_search_end_date.setText(year2 + "年" + month2 + "月" + day2 + "日");
                //方式恢复默认
                mImage_search_wx_img_r.setVisibility(View.INVISIBLE);
                // Each block below sets a row to the same look as the even-count branch of its
                // toggle, so the visuals match the zeroed counters.
                mImage_search_wx_img.setImageResource(R.mipmap.img_sx_wx2);
                mRela_search_wx.setBackgroundResource(R.drawable.drawable_r_f4f4f4);

                mImage_search_zfb_img_r.setVisibility(View.INVISIBLE);
                mImage_search_zfb_img.setImageResource(R.mipmap.img_sx_zfb2);
                mRela_search_zfb.setBackgroundResource(R.drawable.drawable_r_f4f4f4);

                mImage_search_jd_img_r.setVisibility(View.INVISIBLE);
                mImage_search_jd_img.setImageResource(R.mipmap.img_sx_jd2);
                mRela_search_jd.setBackgroundResource(R.drawable.drawable_r_f4f4f4);

                mImage_search_qq_img_r.setVisibility(View.INVISIBLE);
                mImage_search_qq_img.setImageResource(R.mipmap.img_sx_qq2);
                mRela_search_qq.setBackgroundResource(R.drawable.drawable_r_f4f4f4);

                mImage_search_bd_img_r.setVisibility(View.INVISIBLE);
                mImage_search_bd_img.setImageResource(R.mipmap.img_sx_bd2);
                mRela_search_bd.setBackgroundResource(R.drawable.drawable_r_f4f4f4);

                mImage_search_yl_img_r.setVisibility(View.INVISIBLE);
                mImage_search_yl_img.setImageResource(R.mipmap.img_sx_sf2);
                mRela_search_yl.setBackgroundResource(R.drawable.drawable_r_f4f4f4);

                mImage_search_yzf_img_r.setVisibility(View.INVISIBLE);
                mImage_search_yzf_img.setImageResource(R.drawable.img_yzf_normal);
                mRela_search_yzf.setBackgroundResource(R.drawable.drawable_r_f4f4f4);
                break;
            case R.id.mRela_search_confirm://确定
                //方式
                if (count_wx % 2 == 1) {
                    strpaytype_wx = "320|";
                } else {
                    strpaytype_wx = "";
                }
                if (count_zfb % 2 == 1) {
                    strpaytype_zfb = "220|";
                } else {
                    strpaytype_zfb = "";
                }
                if (count_jd % 2 == 1) {
                    strpaytype_jd = "920|";
                } else {
                    strpaytype_jd = "";
                }
                if (count_bd % 2 == 1) {
                    strpaytype_bd = "1020|";
                } else {
                    strpaytype_bd = "";
                }
                if (count_qq % 2 == 1) {
                    strpaytype_qq = "1320|";
                } else {
                    strpaytype_qq = "";
                }
                if (count_yl % 2 == 1) {
                    strpaytype_yl = "520|";
                } else {
                    strpaytype_yl = "";
                }
                if (count_yzf % 2 == 1) {
                    strpaytype_yzf = "1120|";
                } else {
                    strpaytype_yzf = "";
                }

                // The fixed order of the join sets the order of the codes. For example, wx and jd
                // selected give "320|920|", which is trimmed below to "320|920".
                String strpaytype = strpaytype_wx + strpaytype_zfb + strpaytype_jd + strpaytype_bd + strpaytype_qq + strpaytype_yl + strpaytype_yzf;
                // When nothing is selected the string is empty and skips the trim, so orderType is
                // sent as an empty string.
                if (strpaytype.length() > 1) {
                    strpaytype = strpaytype.substring(0, strpaytype.length() - 1);// 去掉末尾的“|”
                }
                LogUtil.e("方式***", strpaytype);

                // Confirm is blocked while a date label still reads "选择日期" or a time label reads
                // "时间". Otherwise the result is returned.
                if (mText_search_start_date.getText().toString().equals("选择日期") || mText_search_end_date.getText().toString().equals("选择日期")) {
                    showToast(getActivity(), "请选择日期");
                } else if (mText_search_start_time.getText().toString().equals("时间") || mText_search_end_time.getText().toString().equals("时间")) {
                    showToast(getActivity(), "请选择时间");
                } else {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("orderType", strpaytype);//多选方式
                    bundle.putString("transStat", transStat);//状态
                    // The timestamp is the yyyyMMdd date plus the label time without its colon;
                    // for example, a start time of 08:30 gives yyyyMMdd0830, 12 digits in all.
                    bundle.putString("startDate", start_date + mText_search_start_time.getText().toString().replace(":", ""));
                    bundle.putString("endDate", end_date + mText_search_end_time.getText().toString().replace(":", ""));
                    intent.putExtras(bundle);
                    // The caller gets result code 111 with the orderType, transStat, startDate and
                    // endDate extras. Back through leftButton finishes without setting any result.
                    setResult(111, intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }


    //当前日期  取开始日期/结束日期
    private String getDate(int flag) {
        // flag 0 returns today and flag 1 returns tomorrow, both as yyyyMMdd. Any other flag falls
        // to default and returns the empty string.
        String date = "";
        switch (flag) {
            case 0:// 当前日期
                // As well as returning the date, this branch stores year1, month1 and day1, which
                // flag 1 and the clear action both depend on.
                Date curDate = new Date(System.currentTimeMillis());
                current_time = format.format(curDate);
                LogUtil.e("current_time", current_time);
                // Splitting the yyyy-MM-dd text on "-" gives three zero-padded parts. Joining them
                // with no separator gives the 8-digit form that the pickers compare against.
                String current[] = current_time.split("-");
                year1 = current[0];
                month1 = current[1];
                day1 = current[2];
                date = year1 + month1 + day1;
                break;
            case 1:// 传今天明天
                // Only the day is taken from day1. The calendar otherwise holds the present moment
                // again, so year and month come from the new Calendar instance.
                int cur_day0 = Integer.parseInt(day1);//string转int
                Calendar calendar = Calendar.getInstance();//创建一个日历、
                // Calendar is lenient by default, so a day past the end of the month rolls over.
                // Setting day 31 + 1 in a 31-day month gives the 1st of the next month, and
                // year2/month2 follow the rollover.
                calendar.set(Calendar.DATE, cur_day0 + 1);
                String s = format.format(calendar.getTime());
                String ss[] = s.split("-");
                year2 = ss[0];
                month2 = ss[1];
                day2 = ss[2];

                // Tomorrow in yyyyMMdd form, the default end date and the value clear restores.
                date = year2 + month2 + day2;
                break;
            default:
                break;
        }
        // Callers read the returned string, and they also rely on the year, month and day fields
        // this method stored along the way.
        return date;
    }


}
