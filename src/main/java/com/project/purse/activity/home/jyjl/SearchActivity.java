/*
 * Collects a set of filter choices on one screen and hands them back to the calling activity as
 * result extras. These choices are payment channels, a status, two optional type choices, and a
 * date and time range. initView derives today's and tomorrow's dates through getDate, restores the
 * last confirmed range from preferences, and routes every option view to onClick. onClick owns the
 * state: per-channel click counters whose parity marks selection, single-choice strings for
 * status, cdType and couponType, and start_date/end_date digit strings kept in step with the date
 * labels. Confirm turns this state into extras, saves the range to preferences and finishes with
 * result code 111. Clear restores the defaults.
 */
package com.project.purse.activity.home.jyjl;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtevia.view.util.PreferencesUtils;
import com.evtevia.view.wheelview.DatePickerDialog;
import com.evtevia.view.wheelview.TimePickerDialog;
import com.project.purse.BaseActivity;
import com.project.purse.R;
import com.project.purse.https.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * One listener, this activity itself, serves every clickable view, so each new option needs both a
 * setOnClickListener call in initView and a case in onClick.
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton leftButton;
	private TextView tv_title;
	private RelativeLayout mRela_search_sk_S;
	private ImageView mImage_search_sk_S;
	private RelativeLayout mRela_search_sk_F;
	private ImageView mImage_search_sk_F;
	private RelativeLayout mRela_search_sk_I;
	private ImageView mImage_search_sk_I;
	private RelativeLayout mRela_search_wx;
	private ImageView mImage_search_wx_img_r;
	private ImageView mImage_search_wx_img;
	private RelativeLayout mRela_search_zfb;
	private ImageView mImage_search_zfb_img_r;
	private ImageView mImage_search_zfb_img;
	private RelativeLayout mRela_search_jd;
	private ImageView mImage_search_jd_img_r;
	private ImageView mImage_search_jd_img;
	private RelativeLayout mRela_search_bd;
	private ImageView mImage_search_bd_img_r;
	private ImageView mImage_search_bd_img;
	private RelativeLayout mRela_search_qq;
	private ImageView mImage_search_qq_img_r;
	private ImageView mImage_search_qq_img;
	private RelativeLayout mRela_search_yl;
	private ImageView mImage_search_yl_img_r;
	private ImageView mImage_search_yl_img;
	private RelativeLayout mRela_search_yzf;
	private ImageView mImage_search_yzf_img_r;
	private ImageView mImage_search_yzf_img;
	private RelativeLayout mRela_search_clear;
	private RelativeLayout mRela_search_confirm;
	
	/**
	 * Each channel counter is bumped on every tap of its row, and only its parity matters: odd
	 * means selected, even means not selected. Clear sets them all back to zero.
	 */
	private int count_wx = 0;
	private int count_zfb = 0;
	private int count_jd = 0;
	private int count_bd = 0;
	private int count_qq = 0;
	private int count_yl = 0;
	private int count_yzf = 0;
	/**
	 * Each of these is rebuilt from its counter on every confirm, as either its channel code
	 * followed by a pipe or the empty string. They hold nothing between confirms.
	 */
	private String strpaytype_wx = "";
	private String strpaytype_zfb = "";
	private String strpaytype_jd = "";
	private String strpaytype_bd = "";
	private String strpaytype_qq = "";
	private String strpaytype_yl = "";
	private String strpaytype_yzf = "";
	
	private LinearLayout mLin_search_end_date;//结束日期
	private LinearLayout mLin_search_start_date;//开始日期
	private TextView mText_search_start_date;//开始日期
	private TextView mText_search_end_date;//结束日期
	/**
	 * Holds today's date in yyyy-MM-dd form, written only by getDate(0).
	 */
	private String current_time;
	/**
	 * Year, month and day parts of today's date. getDate(1) needs day1 to be set first.
	 */
	private String year1,month1,day1;
	/**
	 * Year, month and day parts of tomorrow's date. The default end-date label and the Clear
	 * action both use them.
	 */
	private String year2,month2,day2;
	private LinearLayout mLin_search_start_time;//开始时间
	private LinearLayout mLin_search_end_time;//结束时间
	private TextView mText_search_start_time;
	private TextView mText_search_end_time;
	
	private RelativeLayout mRela_search_sfType_F;
	private ImageView mImage_search_sfType_F;
	private RelativeLayout mRela_search_sfType_S;
	private ImageView mImage_search_sfType_S;
	/**
	 * Exactly one status choice is active at a time. It starts as "S", and Clear returns it to
	 * "S".
	 */
	private String transStat="S";
	/**
	 * An empty string means no choice was made. The two rows set "1" or "-1", and Clear empties it
	 * again.
	 */
	private String cdType="";
	private String couponType="";
	/**
	 * These are kept as plain digit strings, with no separators, because the date pickers compare
	 * them with Integer.valueOf.
	 */
	private String start_date;
	private String end_date;
	/**
	 * getDate uses this yyyy-MM-dd pattern for both parsing and formatting, so it must exist
	 * before getDate is first called.
	 */
	private SimpleDateFormat format;
	
	private RelativeLayout mRela_search_couponType_N;
	private ImageView mImage_search_couponType_N;
	private RelativeLayout mRela_search_couponType_0;
	private ImageView mImage_search_couponType_0;
	private LinearLayout mLin_couponType;

	/**
	 * Every findViewById call in initView needs this content view to be set already.
	 */
	@Override
	public void initLayout() {
		setContentView(R.layout.activity_search);
	}

	@Override
	public void initView() {
		// The order of these three steps matters. getDate needs format, and getDate(1) reads the
		// day1 value that getDate(0) stores.
		format = new SimpleDateFormat("yyyy-MM-dd");
		// The default range runs from today to tomorrow. Both values are concatenated yyyyMMdd
		// strings, for example a year, "03" and "15" joined with nothing between them.
		start_date=getDate(0);
		end_date=getDate(1);
		leftButton = (ImageButton) findViewById(R.id.leftButton);
		tv_title = (TextView) findViewById(R.id.tv_title);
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
		mRela_search_sfType_F = (RelativeLayout) findViewById(R.id.mRela_search_sfType_F);
		mImage_search_sfType_F = (ImageView) findViewById(R.id.mImage_search_sfType_F);
		mRela_search_sfType_S = (RelativeLayout) findViewById(R.id.mRela_search_sfType_S);
		mImage_search_sfType_S = (ImageView) findViewById(R.id.mImage_search_sfType_S);
		mLin_couponType = (LinearLayout) findViewById(R.id.mLin_couponType);
		mRela_search_couponType_N = (RelativeLayout) findViewById(R.id.mRela_search_couponType_N);
		mImage_search_couponType_N = (ImageView) findViewById(R.id.mImage_search_couponType_N);
		mRela_search_couponType_0 = (RelativeLayout) findViewById(R.id.mRela_search_couponType_0);
		mImage_search_couponType_0 = (ImageView) findViewById(R.id.mImage_search_couponType_0);
		// Both times default to midnight. On confirm the colon is stripped and "0000" is appended
		// to each date.
		mText_search_start_time.setText("00:00");
		mText_search_end_time.setText("00:00");

		// These default labels show the same fields as start_date and end_date, with the year,
		// month and day markers between them.
		mText_search_start_date.setText(year1 + "年" + month1 + "月" + day1 + "日");
		mText_search_end_date.setText(year2 + "年" + month2 + "月" + day2 + "日");
		// A saved start is restored only when both the label key and the digit key hold non-empty
		// values. When either is empty, the today default is kept.
		if (!PreferencesUtils.getString(getActivity(), PreferencesUtils.STARTDATA).equals("") && !PreferencesUtils.getString(getActivity(), PreferencesUtils.STARTDATA1).equals("")) {
			mText_search_start_date.setText(PreferencesUtils.getString(getActivity(), PreferencesUtils.STARTDATA));
			start_date = PreferencesUtils.getString(getActivity(), PreferencesUtils.STARTDATA1);
			// The markers are stripped so that a saved value can be fed to Integer.valueOf in the
			// date picker. Without this step, a label-style value would make the comparison throw
			// NumberFormatException.
			if (start_date.contains("年")) {
				start_date = start_date.replace("年", "");
			}
			if (start_date.contains("月")) {
				start_date = start_date.replace("月", "");
			}
			if (start_date.contains("日")) {
				start_date = start_date.replace("日", "");
			}
			LogUtil.e(TAG, "记录值的开始   " + start_date);

			LogUtil.e(TAG, "记录值的开始   " + mText_search_start_date.getText().toString());
		} else {
			mText_search_start_date.setText(year1 + "年" + month1 + "月" + day1 + "日");
		}
		// The end date is restored under the same rule, using its own pair of keys: both must be
		// non-empty.
		if (!PreferencesUtils.getString(getActivity(), PreferencesUtils.ENDDATA).equals("") && !PreferencesUtils.getString(getActivity(), PreferencesUtils.ENDDATA1).equals("")) {
			mText_search_end_date.setText(PreferencesUtils.getString(getActivity(), PreferencesUtils.ENDDATA));
			end_date = PreferencesUtils.getString(getActivity(), PreferencesUtils.ENDDATA1);
			if (end_date.contains("年")) {
				end_date = end_date.replace("年", "");
			}
			if (end_date.contains("月")) {
				end_date = end_date.replace("月", "");
			}
			if (end_date.contains("日")) {
				end_date = end_date.replace("日", "");
			}
			LogUtil.e(TAG, "记录值的结束   " + end_date);
			LogUtil.e(TAG, "记录值的结束   " + mText_search_end_date.getText().toString());
		} else {
			mText_search_end_date.setText(year2 + "年" + month2 + "月" + day2 + "日");
		}
		
		mRela_search_sk_S.setOnClickListener(this);
		mRela_search_sk_F.setOnClickListener(this);
		mRela_search_sk_I.setOnClickListener(this);
		mRela_search_sfType_F.setOnClickListener(this);
		mRela_search_sfType_S.setOnClickListener(this);
		
		mRela_search_couponType_N.setOnClickListener(this);
		mRela_search_couponType_0.setOnClickListener(this);
		
		// The coupon-type section is shown only when the stored flag is exactly "1". A missing
		// value falls back to "0", which hides the section.
		if (PreferencesUtils.getString(getActivity(), PreferencesUtils.COUPONSTATUS, "0").equals("1")) {
			mLin_couponType.setVisibility(View.VISIBLE);
		}else{
			mLin_couponType.setVisibility(View.GONE);
		}
		
		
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

	/**
	 * Channel rows toggle on their own. Status, cdType and coupon rows are single-choice groups in
	 * which the tapped row is highlighted and its siblings are cleared. Date and time rows open
	 * picker dialogs whose callbacks update the labels later.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
			finish();
			break;
		// On the first tap the count becomes 1, which is odd, so the row shows its check, its
		// coloured icon and the white background. A second tap makes it 2, which is even, and
		// restores the grey look. The six rows below follow the same pattern.
		case R.id.mRela_search_wx:
			++count_wx;
			if(count_wx % 2 == 1){
				mImage_search_wx_img_r.setVisibility(View.VISIBLE);
				mImage_search_wx_img.setImageResource(R.mipmap.img_sx_wx);
				mRela_search_wx.setBackgroundResource(R.drawable.drawable_sx_bj_bai);
			}else{
				mImage_search_wx_img_r.setVisibility(View.INVISIBLE);
				mImage_search_wx_img.setImageResource(R.mipmap.img_sx_wx2);
				mRela_search_wx.setBackgroundResource(R.drawable.drawable_r_f4f4f4);
			}
			break;
		case R.id.mRela_search_zfb:
			++count_zfb;
			if(count_zfb % 2 == 1){
				mImage_search_zfb_img_r.setVisibility(View.VISIBLE);
				mImage_search_zfb_img.setImageResource(R.mipmap.img_sx_zfb);
				mRela_search_zfb.setBackgroundResource(R.drawable.drawable_sx_bj_bai);
			}else{
				mImage_search_zfb_img_r.setVisibility(View.INVISIBLE);
				mImage_search_zfb_img.setImageResource(R.mipmap.img_sx_zfb2);
				mRela_search_zfb.setBackgroundResource(R.drawable.drawable_r_f4f4f4);
			}
			break;
		case R.id.mRela_search_jd:
			++count_jd;
			if(count_jd % 2 == 1){
				mImage_search_jd_img_r.setVisibility(View.VISIBLE);
				mImage_search_jd_img.setImageResource(R.mipmap.img_sx_jd);
				mRela_search_jd.setBackgroundResource(R.drawable.drawable_sx_bj_bai);
			}else{
				mImage_search_jd_img_r.setVisibility(View.INVISIBLE);
				mImage_search_jd_img.setImageResource(R.mipmap.img_sx_jd2);
				mRela_search_jd.setBackgroundResource(R.drawable.drawable_r_f4f4f4);
			}
			break;
		case R.id.mRela_search_qq:
			++count_qq;
			if(count_qq % 2 == 1){
				mImage_search_qq_img_r.setVisibility(View.VISIBLE);
				mImage_search_qq_img.setImageResource(R.mipmap.img_sx_qq);
				mRela_search_qq.setBackgroundResource(R.drawable.drawable_sx_bj_bai);
			}else{
				mImage_search_qq_img_r.setVisibility(View.INVISIBLE);
				mImage_search_qq_img.setImageResource(R.mipmap.img_sx_qq2);
				mRela_search_qq.setBackgroundResource(R.drawable.drawable_r_f4f4f4);
			}
			break;
		case R.id.mRela_search_bd:
			++count_bd;
			if(count_bd % 2 == 1){
				mImage_search_bd_img_r.setVisibility(View.VISIBLE);
				mImage_search_bd_img.setImageResource(R.mipmap.img_sx_bd);
				mRela_search_bd.setBackgroundResource(R.drawable.drawable_sx_bj_bai);
			}else{
				mImage_search_bd_img_r.setVisibility(View.INVISIBLE);
				mImage_search_bd_img.setImageResource(R.mipmap.img_sx_bd2);
				mRela_search_bd.setBackgroundResource(R.drawable.drawable_r_f4f4f4);
			}
			break;
		case R.id.mRela_search_yl:
			++count_yl;
			if(count_yl % 2 == 1){
				mImage_search_yl_img_r.setVisibility(View.VISIBLE);
				mImage_search_yl_img.setImageResource(R.mipmap.img_sx_sf);
				mRela_search_yl.setBackgroundResource(R.drawable.drawable_sx_bj_bai);
			}else{
				mImage_search_yl_img_r.setVisibility(View.INVISIBLE);
				mImage_search_yl_img.setImageResource(R.mipmap.img_sx_sf2);
				mRela_search_yl.setBackgroundResource(R.drawable.drawable_r_f4f4f4);
			}
			break;
		case R.id.mRela_search_yzf:
			++count_yzf;
			if(count_yzf % 2 == 1){
				mImage_search_yzf_img_r.setVisibility(View.VISIBLE);
				mImage_search_yzf_img.setImageResource(R.drawable.img_yzf_select);
				mRela_search_yzf.setBackgroundResource(R.drawable.drawable_sx_bj_bai);
			}else{
				mImage_search_yzf_img_r.setVisibility(View.INVISIBLE);
				mImage_search_yzf_img.setImageResource(R.drawable.img_yzf_normal);
				mRela_search_yzf.setBackgroundResource(R.drawable.drawable_r_f4f4f4);
			}
			break;

		// A new dialog is created on every tap. Its callback runs only after the user picks a
		// date, so start_date changes asynchronously after this case has already returned.
		case R.id.mLin_search_start_date:
			final DatePickerDialog mChangeBirthDialog = new DatePickerDialog(getActivity());
			mChangeBirthDialog.setDialogMode(1);
			mChangeBirthDialog.show();
			mChangeBirthDialog.setDatePickListener(new DatePickerDialog.OnDatePickListener() {
				@Override
				public void onClick(String datetime1, String datetime2) {
					// start_date is assigned before the check. When the pick is rejected, both the
					// value and the label are reset to match the end date.
					start_date = datetime1;
					LogUtil.e(TAG, "开始    sdate1: " + start_date);
					LogUtil.e(TAG, "开始    sdate2: " + end_date);
					// Both strings are parsed as integers, so datetime1 must be a plain digit
					// string. For yyyyMMdd values, numeric order matches calendar order: 20240301
					// is less than 20240315. A value containing any other character makes
					// Integer.valueOf throw NumberFormatException.
					if (Integer.valueOf(end_date) < Integer.valueOf(start_date)) {
						mText_search_start_date.setText(mText_search_end_date.getText().toString());
						start_date = end_date;
						showToast(getActivity(), "开始时间不得大于结束时间");
					} else {
						mText_search_start_date.setText(datetime2);
						LogUtil.e(TAG, "开始   tv_date: " + mText_search_start_date.getText().toString());
					}
				}
			});
			break;
		// Only the label is updated here. The time reaches the result only at confirm, when the
		// colon is removed from the label text.
		case R.id.mLin_search_start_time:
			TimePickerDialog mTimePickerDialog = new TimePickerDialog(getActivity());
			mTimePickerDialog.setDialogMode(1);
			mTimePickerDialog.show();
			mTimePickerDialog.setTimePickListener(new TimePickerDialog.OnTimePickListener() {
				@Override
				public void onClick(int hour2, int minter2, int hour24, String hour24_0, String min24_0) {
					mText_search_start_time.setText(hour24_0 + ":" + min24_0);
				}
			});
			break;
		case R.id.mLin_search_end_date:
			final DatePickerDialog mChangeBirthDialog2 = new DatePickerDialog(getActivity());
			mChangeBirthDialog2.setDialogMode(1);
			mChangeBirthDialog2.show();
			mChangeBirthDialog2.setDatePickListener(new DatePickerDialog.OnDatePickListener() {
				@Override
				public void onClick(String datetime1, String datetime2) {
					// end_date is assigned before the check in the same way. A rejected pick
					// resets both the value and the label to match the start date.
					end_date = datetime1;
					LogUtil.e(TAG, "结束    sdate2: " + end_date);
					LogUtil.e(TAG, "结束    sdate1: " + start_date);
					// This is the same numeric comparison as for the start date, with the roles
					// swapped. An end date equal to the start date is accepted.
					if (Integer.valueOf(end_date) < Integer.valueOf(start_date)) {
						mText_search_end_date.setText(mText_search_start_date.getText().toString());
						end_date = start_date;
						showToast(getActivity(), "结束时间不得小于开始时间");
					} else {
						mText_search_end_date.setText(datetime2);
						LogUtil.e(TAG, "结束   tv_enddate2: " + mText_search_end_date.getText().toString());
					}
				}
			});
			break;
		case R.id.mLin_search_end_time:
			TimePickerDialog mTimePickerDialog2 = new TimePickerDialog(getActivity());
			mTimePickerDialog2.setDialogMode(1);
			mTimePickerDialog2.show();
			mTimePickerDialog2.setTimePickListener(new TimePickerDialog.OnTimePickListener() {
				@Override
				public void onClick(int hour2, int minter2, int hour24, String hour24_0, String min24_0) {
					mText_search_end_time.setText(hour24_0 + ":" + min24_0);
				}
			});
			break;
		// The three status rows form one group. Each case sets the highlight and check for all
		// three rows, so exactly one shows as selected.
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
		// Before either row is tapped, neither is highlighted and cdType stays empty. The result
		// then carries an empty cdType.
		case R.id.mRela_search_sfType_S:
			mRela_search_sfType_S.setBackgroundResource(R.drawable.drawable_sx_bj_bai);
			mRela_search_sfType_F.setBackgroundResource(R.drawable.drawable_r_f4f4f4);
			mImage_search_sfType_S.setVisibility(View.VISIBLE);
			mImage_search_sfType_F.setVisibility(View.INVISIBLE);
			cdType="1";
			break;
		case R.id.mRela_search_sfType_F:
			mRela_search_sfType_S.setBackgroundResource(R.drawable.drawable_r_f4f4f4);
			mRela_search_sfType_F.setBackgroundResource(R.drawable.drawable_sx_bj_bai);
			mImage_search_sfType_S.setVisibility(View.INVISIBLE);
			mImage_search_sfType_F.setVisibility(View.VISIBLE);
			cdType="-1";
			break;
		// The coupon rows behave the same way. couponType is "1" or "2" once one of them is
		// tapped, and stays empty otherwise.
		case R.id.mRela_search_couponType_N:
			mRela_search_couponType_N.setBackgroundResource(R.drawable.drawable_sx_bj_bai);
			mImage_search_couponType_N.setVisibility(View.VISIBLE);
			mRela_search_couponType_0.setBackgroundResource(R.drawable.drawable_r_f4f4f4);
			mImage_search_couponType_0.setVisibility(View.INVISIBLE);
			couponType="1";
			break;
		case R.id.mRela_search_couponType_0:
			mRela_search_couponType_N.setBackgroundResource(R.drawable.drawable_r_f4f4f4);
			mImage_search_couponType_N.setVisibility(View.INVISIBLE);
			mRela_search_couponType_0.setBackgroundResource(R.drawable.drawable_sx_bj_bai);
			mImage_search_couponType_0.setVisibility(View.VISIBLE);
			couponType="2";
			break;
		// Clear resets the parities, the status choice, the type choices, the times and the date
		// labels back to their defaults, and resets start_date and end_date to match those
		// labels.
		case R.id.mRela_search_clear:
			count_wx = 0;
			count_zfb = 0;
			count_jd = 0;
			count_bd = 0;
			count_qq = 0;
			count_yl = 0;
			count_yzf = 0;
			count_yzf = 0;
			mRela_search_sfType_S.setBackgroundResource(R.drawable.drawable_r_f4f4f4);
			mRela_search_sfType_F.setBackgroundResource(R.drawable.drawable_r_f4f4f4);
			mImage_search_sfType_S.setVisibility(View.INVISIBLE);
			mImage_search_sfType_F.setVisibility(View.INVISIBLE);
			cdType = "";

			mRela_search_couponType_N.setBackgroundResource(R.drawable.drawable_r_f4f4f4);
			mImage_search_couponType_N.setVisibility(View.INVISIBLE);
			mRela_search_couponType_0.setBackgroundResource(R.drawable.drawable_r_f4f4f4);
			mImage_search_couponType_0.setVisibility(View.INVISIBLE);
			couponType = "";
			
			// Clear returns the status group to "S" with its highlight, matching the initial
			// state, instead of leaving it empty like the two type groups.
			mRela_search_sk_S.setBackgroundResource(R.drawable.drawable_sx_bj_bai);
			mRela_search_sk_F.setBackgroundResource(R.drawable.drawable_r_f4f4f4);
			mRela_search_sk_I.setBackgroundResource(R.drawable.drawable_r_f4f4f4);
			mImage_search_sk_S.setVisibility(View.VISIBLE);
			mImage_search_sk_F.setVisibility(View.INVISIBLE);
			mImage_search_sk_I.setVisibility(View.INVISIBLE);
			transStat = "S";
			
			mText_search_start_time.setText("00:00");
			mText_search_end_time.setText("00:00");
			// The defaults come from the fields that getDate filled when the activity opened, not
			// from a fresh read of the clock. Clear therefore restores the opening day and the day
			// after it.
			mText_search_start_date.setText(year1 + "年" + month1 + "月" + day1 + "日");
			mText_search_end_date.setText(year2 + "年" + month2 + "月" + day2 + "日");
			// These concatenations rebuild exactly the strings that getDate returned, so the
			// values are again in step with the labels just set. The saved preferences are left
			// untouched until the next confirm.
			start_date = year1 + month1 + day1;
			end_date = year2 + month2 + day2;
			
			// Each channel's grey look is reset directly here rather than by tapping. This is
			// needed because all the counters were zeroed above.
			mImage_search_wx_img_r.setVisibility(View.INVISIBLE);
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
		case R.id.mRela_search_confirm:
			// The code for each channel is decided by the parity of its counter at this moment. An
			// even count, including zero, contributes nothing.
			if(count_wx % 2 == 1){
				strpaytype_wx = "300|";
			}else{
				strpaytype_wx = "";
			}
			if(count_zfb % 2 == 1){
				strpaytype_zfb = "200|";
			}else{
				strpaytype_zfb = "";
			}
			if(count_jd % 2 == 1){
				strpaytype_jd = "900|";
			}else{
				strpaytype_jd = "";
			}
			if(count_yl % 2 == 1){
				strpaytype_yl = "500|";
			}else{
				strpaytype_yl = "";
			}
			if(count_bd % 2 == 1){
				strpaytype_bd = "1000|";
			}else{
				strpaytype_bd = "";
			}
			if(count_qq % 2 == 1){
				strpaytype_qq = "1300|";
			}else{
				strpaytype_qq = "";
			}
			if(count_yzf % 2 == 1){
				strpaytype_yzf = "1100|";
			}else{
				strpaytype_yzf = "";
			}
			// The join order is fixed by this concatenation, not by the order of the checks above.
			// For example, with WeChat and JD selected the result is "300|900|".
			String strpaytype = strpaytype_wx + strpaytype_zfb + strpaytype_jd + strpaytype_bd + strpaytype_qq + strpaytype_yl + strpaytype_yzf;
			// This drops the trailing pipe, turning "300|900|" into "300|900". When nothing is
			// selected the string is empty, its length is 0, and it stays empty.
			if (strpaytype.length() > 1) {
				strpaytype = strpaytype.substring(0, strpaytype.length() - 1);
			}
			LogUtil.e("方式***",strpaytype);
			
			// If either date label still shows the placeholder text, the user is warned, and the
			// break leaves the screen open without returning a result. The time labels are checked
			// the same way below.
			if(mText_search_start_date.getText().toString().equals("选择日期") || mText_search_end_date.getText().toString().equals("选择日期")){
				showToast(getActivity(), "请选择日期");
				break;
			}
			if(mText_search_start_time.getText().toString().equals("时间") || mText_search_end_time.getText().toString().equals("时间")){
				showToast(getActivity(), "请选择时间");
				break;
			}

			// The extras carry the channel list, the status, the two type choices and the two
			// date-time strings.
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("orderType", strpaytype);
			bundle.putString("transStat", transStat);
			// The time label has its colon removed and is appended to the digit date. For example,
			// "09:30" becomes "0930", giving a 12-digit yyyyMMddHHmm string.
			bundle.putString("startDate", start_date+(mText_search_start_time.getText().toString().replace(":", "")));
			bundle.putString("endDate", end_date +(mText_search_end_time.getText().toString().replace(":", "")));//结束时间
			bundle.putString("cdType", cdType);
			bundle.putString("couponType", couponType);
			intent.putExtras(bundle);
			// The digit form and the label form are saved under separate keys. The next initView
			// restores the label from one and start_date/end_date from the other.
			PreferencesUtils.putString(getActivity(), PreferencesUtils.ENDDATA1, end_date);
			PreferencesUtils.putString(getActivity(), PreferencesUtils.ENDDATA, mText_search_end_date.getText().toString());
			PreferencesUtils.putString(getActivity(), PreferencesUtils.STARTDATA1,start_date);
			PreferencesUtils.putString(getActivity(), PreferencesUtils.STARTDATA, mText_search_start_date.getText().toString());
			// The calling activity receives the bundle with result code 111. finish then closes
			// this screen.
			setResult(111, intent);
			finish();
			break;
		}
	}

	/**
	 * Only the arguments 0 and 1 produce a value. Any other argument returns the empty string and
	 * changes no fields.
	 */
	private String getDate(int mI) {
		String chage_time = "";
		// Formats the current time as yyyy-MM-dd and splits it on the dashes. The three parts are
		// stored in year1/month1/day1, then joined without separators.
		if (mI == 0) {
			Date curDate = new Date(System.currentTimeMillis());
			current_time = format.format(curDate);
			LogUtil.e("current_time", current_time);
			String[] current_time2 = current_time.split("-");
			year1 = current_time2[0];
			month1 = current_time2[1];
			day1 = current_time2[2];
			chage_time = year1+month1+day1 ;
		}else if(mI == 1){
			int cur_day0 = Integer.parseInt(day1);
			Calendar calendar = Calendar.getInstance();
			// Calendar is lenient by default, so a day past the end of the month rolls over. With
			// a day1 of 31, DATE is set to 32, which becomes the 1st of the next month, and the
			// last day of December becomes the 1st of January of the next year.
			calendar.set(Calendar.DATE, cur_day0 + 1);
			String[] current_time2 = format.format(calendar.getTime()).split("-");
			year2 = current_time2[0];
			month2 = current_time2[1];
			day2 = current_time2[2];
			chage_time = year2+month2+day2 ;
		}
		return chage_time;
	}

}
