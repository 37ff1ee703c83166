/*
 * Filter screen for transaction records. The user picks a start and end date and time, one of
 * three statuses and any of six pay types. Confirming packs these into a result Intent with code
 * 111 and saves both dates to preferences, so the next opening shows them again. initView must set
 * format before calling getDate(0), and getDate(0) must run before getDate(1), because type 1
 * reads day1 from type 0. sdate1 and sdate2 hold dates as plain digits, year then month then day,
 * and the date pickers compare them as integers.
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
import com.project.purse.BaseActivity;
import com.project.purse.R;
import com.project.purse.https.LogUtil;
import com.project.purse.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ShaixuanActivity extends BaseActivity {
	private static final String TAG = "筛选 ";
	private TextView tv_title;
	private ImageButton leftButton;
	
	private RelativeLayout line_p1, line_p2, line_p3, line_p4, line_p5, line_p6;
	private ImageView iv_pay1, iv_pay2, iv_pay3, iv_pay4, iv_pay5, iv_pay6;
	/**
	 * count1 to count6 are tap counters for the six pay-type rows, where an odd count means the
	 * type is selected. scount1 holds the chosen status row, 1 to 3, and starts at 1 to match the
	 * first check icon.
	 */
	private int count1 = 0, count2 = 0, count3 = 0, count4 = 0, count5 = 0,
			count6 = 0, scount1 = 1;

	private RelativeLayout rel_state1, rel_state2, rel_state3;
	private ImageView iv_state1, iv_state2, iv_state3;

	private TextView tv_date, tv_enddate, tv_time, tv_endtime;
	private LinearLayout line_startdate, line_ensure, line_cz;

	/**
	 * The strpaytype fields are rebuilt on every confirm, so their starting values are never read.
	 * strstate starts as "S", which is what scount1 = 1 maps to.
	 */
	private String strstate = "S", strpaytype1 = "", strpaytype2 = "",
			strpaytype3 = "", strpaytype4 = "", strpaytype5 = "",
			strpaytype6 = "";

	private String current_time;
	private SimpleDateFormat format;
	private String year1, month1, day1, year2, month2, day2;
	private String sdate1, sdate2;

	@Override
	public void initLayout() {
		setContentView(R.layout.shaixuan);
	}

	@Override
	public void initView() {
		// 设置日期格式
		format = new SimpleDateFormat("yyyy-MM-dd");

		// 获取当前日期和明日
		sdate1 = getDate(0);
		// Must come after getDate(0): type 1 parses day1, which only type 0 sets. It also fills
		// year2, month2 and day2 for the default end label below.
		sdate2 = getDate(1);

		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_pay1 = (ImageView) findViewById(R.id.iv_pay1);
		iv_pay2 = (ImageView) findViewById(R.id.iv_pay2);
		iv_pay3 = (ImageView) findViewById(R.id.iv_pay3);
		iv_pay4 = (ImageView) findViewById(R.id.iv_pay4);
		iv_pay5 = (ImageView) findViewById(R.id.iv_pay5);
		iv_pay6 = (ImageView) findViewById(R.id.iv_pay6);

		iv_state1 = (ImageView) findViewById(R.id.iv_state1);
		iv_state2 = (ImageView) findViewById(R.id.iv_state2);
		iv_state3 = (ImageView) findViewById(R.id.iv_state3);

		rel_state1 = (RelativeLayout) findViewById(R.id.rel_state1);
		rel_state2 = (RelativeLayout) findViewById(R.id.rel_state2);
		rel_state3 = (RelativeLayout) findViewById(R.id.rel_state3);
		
		line_p1 = (RelativeLayout) findViewById(R.id.line_p1);
		line_p2 = (RelativeLayout) findViewById(R.id.line_p2);
		line_p3 = (RelativeLayout) findViewById(R.id.line_p3);
		line_p4 = (RelativeLayout) findViewById(R.id.line_p4);
		line_p5 = (RelativeLayout) findViewById(R.id.line_p5);
		line_p6 = (RelativeLayout) findViewById(R.id.line_p6);

		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_endtime = (TextView) findViewById(R.id.tv_endtime);
		

		leftButton = (ImageButton) findViewById(R.id.leftButton);

		line_startdate = (LinearLayout) findViewById(R.id.line_startdate);
		line_ensure = (LinearLayout) findViewById(R.id.line_ensure);
		line_cz = (LinearLayout) findViewById(R.id.line_cz);

		// Times start at "00:00" rather than the "时间" placeholder, so a first confirm passes the
		// time check without any time being picked.
		tv_time.setText("00:00");
		tv_endtime.setText("00:00");

		tv_enddate = (TextView) findViewById(R.id.tv_enddate);

		// A saved end date is used only when both its label (ENDDATA) and its digit form
		// (ENDDATA1) are non-empty. Otherwise the label shows tomorrow, and sdate2 keeps the value
		// from getDate(1).
		if (!PreferencesUtils.getString(this, PreferencesUtils.ENDDATA).equals(
				"")
				&& !PreferencesUtils.getString(this,
						PreferencesUtils.ENDDATA1).equals("")) {
			tv_enddate.setText(PreferencesUtils.getString(this,
					PreferencesUtils.ENDDATA));
			sdate2 = PreferencesUtils
					.getString(this, PreferencesUtils.ENDDATA1);
			// The Chinese year, month and day markers are removed so that sdate2 can be parsed by
			// Integer.valueOf in the picker listeners.
			if (sdate2.contains("年")) {
				sdate2 = sdate2.replace("年", "");
			}
			if (sdate2.contains("月")) {
				sdate2 = sdate2.replace("月", "");
			}
			if (sdate2.contains("日")) {
				sdate2 = sdate2.replace("日", "");
			}
			LogUtil.e(TAG, "记录值的结束    sdate2:1 " + sdate2);
			LogUtil.e(TAG,
					"记录值的结束    tv_enddate:1 " + tv_enddate.getText().toString());
		} else {
			tv_enddate.setText(year2 + "年" + month2 + "月" + day2 + "日");
		}

		tv_date = (TextView) findViewById(R.id.tv_date);
		if (!PreferencesUtils.getString(this, PreferencesUtils.STARTDATA)
				.equals("")
				&& !PreferencesUtils.getString(this,
						PreferencesUtils.STARTDATA1).equals("")) {
			tv_date.setText(PreferencesUtils.getString(this,
					PreferencesUtils.STARTDATA));
			sdate1 = PreferencesUtils.getString(this,
					PreferencesUtils.STARTDATA1);
			if (sdate1.contains("年")) {
				sdate1 = sdate1.replace("年", "");
			}
			if (sdate1.contains("月")) {
				sdate1 = sdate1.replace("月", "");
			}
			if (sdate1.contains("日")) {
				sdate1 = sdate1.replace("日", "");
			}
			LogUtil.e(TAG, "记录值的开始   sdate1:1 " + sdate1);
			LogUtil.e(TAG, "记录值的开始   tv_date:1 " + tv_date.getText().toString());
		} else {
			// Fallback label built from today's parts, which getDate(0) set.
			tv_date.setText(year1 + "年" + month1 + "月" + day1 + "日");
		}

		// 标题
		tv_title.setText("筛选");
		// 返回
		leftButton.setOnClickListener(new View.OnClickListener() {

			// Closes without setResult, so the caller gets no filter data.
			public void onClick(View arg0) {
				finish();
			}
		});

		tv_date.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				com.evtevia.view.wheelview.DatePickerDialog mChangeBirthDialog = new com.evtevia.view.wheelview.DatePickerDialog(
						ShaixuanActivity.this);
				mChangeBirthDialog.setDialogMode(1);
				mChangeBirthDialog.show();
				mChangeBirthDialog
						.setDatePickListener(new com.evtevia.view.wheelview.DatePickerDialog.OnDatePickListener() {

							
							// The first argument is used as the comparable digit string and the
							// second as the label text. sdate1 is overwritten before the check, so
							// a refused pick still replaces it until the reset below.
							public void onClick(String year, String month) {
								sdate1 = year;
								LogUtil.e(TAG, "开始    sdate1: " + sdate1);
								LogUtil.e(TAG, "开始    sdate2: " + sdate2);
								// A start after the end is refused, and both sdate1 and the label
								// are set back to the end date.
								if (Integer.valueOf(sdate2) < Integer
										.valueOf(sdate1)) {
									sdate1 = sdate2;
									tv_date.setText(tv_enddate.getText()
											.toString());
									showToast(getActivity(), "开始时间不得大于结束时间");
								} else {
									tv_date.setText(month);
									LogUtil.e(TAG,
											"开始   tv_date: "
													+ tv_date.getText()
															.toString());
								}

							}

						});
			}
		});

		tv_enddate.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				com.evtevia.view.wheelview.DatePickerDialog mChangeBirthDialog = new com.evtevia.view.wheelview.DatePickerDialog(
						ShaixuanActivity.this);
				mChangeBirthDialog.setDialogMode(1);
				mChangeBirthDialog.show();
				mChangeBirthDialog
						.setDatePickListener(new com.evtevia.view.wheelview.DatePickerDialog.OnDatePickListener() {

							
							public void onClick(String year, String month) {
								// Mirrors the start picker: an end date earlier than the start is
								// refused, sdate2 is set back to sdate1 and the end label copies
								// the start label.
								sdate2 = year;
								LogUtil.e(TAG, "结束    sdate2: " + sdate2);
								LogUtil.e(TAG, "结束    sdate1: " + sdate1);
								if (Integer.valueOf(sdate2) < Integer
										.valueOf(sdate1)) {
									sdate2 = sdate1;
									tv_enddate.setText(tv_date.getText()
											.toString());
									showToast(getActivity(), "结束时间不得小于开始时间");
								} else {
									tv_enddate.setText(month);
									LogUtil.e(TAG,
											"结束   tv_enddate2: "
													+ tv_enddate.getText()
															.toString());
								}

							}

						});
			}
		});

		tv_time.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				com.evtevia.view.wheelview.TimePickerDialog mTimePickerDialog = new com.evtevia.view.wheelview.TimePickerDialog(
						ShaixuanActivity.this);
				mTimePickerDialog.setDialogMode(1);
				mTimePickerDialog.show();
				mTimePickerDialog
						.setTimePickListener(new com.evtevia.view.wheelview.TimePickerDialog.OnTimePickListener() {

							
							public void onClick(int year, int month, int day,
									String hour, String minute) {
								// Stored as hour:minute. Confirm strips the colon and appends the
								// digits to the date.
								tv_time.setText(hour + ":" + minute);
							}
						});
			}
		});

		tv_endtime.setOnClickListener(new View.OnClickListener() {
		
			public void onClick(View arg0) {
				com.evtevia.view.wheelview.TimePickerDialog mTimePickerDialog = new com.evtevia.view.wheelview.TimePickerDialog(
						ShaixuanActivity.this);
				mTimePickerDialog.setDialogMode(1);
				mTimePickerDialog.show();
				mTimePickerDialog
						.setTimePickListener(new com.evtevia.view.wheelview.TimePickerDialog.OnTimePickListener() {

							
							public void onClick(int year, int month, int day,
									String hour, String minute) {
								tv_endtime.setText(hour + ":" + minute);
							}
						});
			}
		});

		line_p1.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				// Each tap flips the selection. Only the parity of the count matters, and line_cz
				// sets it back to 0.
				count1++;
				if (count1 % 2 == 1) {
					iv_pay1.setVisibility(View.VISIBLE);
				} else {
					iv_pay1.setVisibility(View.INVISIBLE);
				}
			}
		});

		line_p2.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				count2++;
				if (count2 % 2 == 1) {
					iv_pay2.setVisibility(View.VISIBLE);
				} else {
					iv_pay2.setVisibility(View.INVISIBLE);
				}
			}
		});

		line_p3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				count3++;
				if (count3 % 2 == 1) {
					iv_pay3.setVisibility(View.VISIBLE);
				} else {
					iv_pay3.setVisibility(View.INVISIBLE);
				}
			}
		});

		line_p4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				count4++;
				if (count4 % 2 == 1) {
					iv_pay4.setVisibility(View.VISIBLE);
				} else {
					iv_pay4.setVisibility(View.INVISIBLE);
				}
			}
		});
		line_p5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				count5++;
				if (count5 % 2 == 1) {
					iv_pay5.setVisibility(View.VISIBLE);
				} else {
					iv_pay5.setVisibility(View.INVISIBLE);
				}
			}
		});
		
		line_p6.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				count6++;
				if (count6 % 2 == 1) {
					iv_pay6.setVisibility(View.VISIBLE);
				} else {
					iv_pay6.setVisibility(View.INVISIBLE);
				}
			}
		});

		rel_state1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// The three status rows act like radio buttons: each tap shows exactly one check
				// icon and records which row is chosen in scount1.
				scount1 = 1;
				iv_state1.setVisibility(View.VISIBLE);
				iv_state2.setVisibility(View.INVISIBLE);
				iv_state3.setVisibility(View.INVISIBLE);
			}
		});

		rel_state2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				scount1 = 2;
				iv_state1.setVisibility(View.INVISIBLE);
				iv_state2.setVisibility(View.VISIBLE);
				iv_state3.setVisibility(View.INVISIBLE);
			}
		});

		rel_state3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				scount1 = 3;
				iv_state1.setVisibility(View.INVISIBLE);
				iv_state2.setVisibility(View.INVISIBLE);
				iv_state3.setVisibility(View.VISIBLE);
			}
		});

		// 重置

		line_cz.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Reset deselects every pay type and sets the status back to row 1.
				count1 = 0;
				count2 = 0;
				count3 = 0;
				count4 = 0;
				count5 = 0;
				count6 = 0;
				iv_pay1.setVisibility(View.INVISIBLE);
				iv_pay2.setVisibility(View.INVISIBLE);
				iv_pay3.setVisibility(View.INVISIBLE);
				iv_pay4.setVisibility(View.INVISIBLE);
				iv_pay5.setVisibility(View.INVISIBLE);
				iv_pay6.setVisibility(View.INVISIBLE);
				// These placeholder texts are compared by exact value in the confirm handler, so
				// both places must use the same strings.
				tv_date.setText("选择日期");
				tv_enddate.setText("选择日期");

				tv_time.setText("时间");
				tv_endtime.setText("时间");

				scount1 = 1;

				iv_state1.setVisibility(View.VISIBLE);
				iv_state2.setVisibility(View.INVISIBLE);
				iv_state3.setVisibility(View.INVISIBLE);
			}
		});

		// 确定
		line_ensure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Maps the status row to a code: 1 gives "S", 2 gives "F", and any other value
				// gives "I".
				if (scount1 == 1) {
					strstate = "S";
				} else if (scount1 == 2) {
					strstate = "F";
				} else {
					strstate = "I";
				}

				// Each selected pay type adds its code followed by a "|" separator. The codes are
				// joined in row order, 1 to 6.
				if (count1 % 2 == 1) {
					strpaytype1 = "200|";
				} else {
					strpaytype1 = "";
				}

				if (count2 % 2 == 1) {
					strpaytype2 = "300|";
				} else {
					strpaytype2 = "";
				}
				if (count3 % 2 == 1) {
					strpaytype3 = "900|";
				} else {
					strpaytype3 = "";
				}
				if (count4 % 2 == 1) {
					strpaytype4 = "500|";
				} else {
					strpaytype4 = "";
				}
				if (count5 % 2 == 1) {
					strpaytype5 = "1300|";
				} else {
					strpaytype5 = "";
				}
				if (count6 % 2 == 1) {
					strpaytype6 = "1000|";
				} else {
					strpaytype6 = "";
				}
				
				// Example: with rows 1 and 3 selected the join gives "200|900|", and the trailing
				// bar is cut to leave "200|900". With nothing selected the string is empty and is
				// left unchanged. The length > 1 test is enough because any non-empty piece is at
				// least four characters.
				String strpaytype = strpaytype1 + strpaytype2 + strpaytype3 + strpaytype4 + strpaytype5 + strpaytype6;
				if (strpaytype.length() > 1) {
					strpaytype = strpaytype.substring(0,strpaytype.length() - 1);
				}
				LogUtil.e("方式***", strpaytype);
				// Dates are checked before times, so only one toast appears, and the date message
				// wins when both are missing.
				if (tv_date.getText().toString().equals("选择日期")
						|| tv_enddate.getText().toString().equals("选择日期")) {
					Utils.showToast(ShaixuanActivity.this, "请选择日期");
				} else {
					if (tv_time.getText().toString().equals("时间")
							|| tv_endtime.getText().toString().equals("时间")) {
						Utils.showToast(ShaixuanActivity.this, "请选择时间");
					} else {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("orderType", strpaytype);
						bundle.putString("transStat", strstate);
						// The start value is the date digits followed by the time digits. For
						// example, a start time of "09:30" appends "0930" to sdate1.
						bundle.putString("startDate", sdate1
								+ tv_time.getText().toString().replace(":", ""));
						bundle.putString("endDate", sdate2
								+ tv_endtime.getText().toString().replace(":", ""));
						intent.putExtras(bundle);
						// Both the digit form and the label form are saved, because initView
						// restores a date only when both keys are non-empty.
						PreferencesUtils.putString(ShaixuanActivity.this,
								PreferencesUtils.ENDDATA1, sdate2);
						PreferencesUtils.putString(ShaixuanActivity.this,
								PreferencesUtils.ENDDATA, tv_enddate.getText()
										.toString());

						PreferencesUtils.putString(ShaixuanActivity.this,
								PreferencesUtils.STARTDATA1, sdate1);
						PreferencesUtils.putString(ShaixuanActivity.this,
								PreferencesUtils.STARTDATA, tv_date.getText()
										.toString());
						// The caller receives result code 111 with extras orderType, transStat,
						// startDate and endDate. Nothing is returned when validation fails.
						setResult(111, intent);
						finish();
					}
				}
			}
		});

	}
	
	// 根据系统时间，获取当前日期和明日日期  type=0为当前,type=1为明日
	private String getDate(int type) {
		// Returns the date as eight digits, year then month then day. Type 0 gives today and also
		// sets current_time and year1, month1 and day1. Type 1 gives tomorrow and sets year2,
		// month2 and day2. Any other type returns an empty string.
		String resultDate = "";
		if (type == 0) {
			Date curDate = new Date(System.currentTimeMillis());
			current_time = format.format(curDate);
			LogUtil.e("current_time", current_time);
			// Splitting the yyyy-MM-dd text on "-" always yields three parts, with month and day
			// zero-padded to two digits.
			String[] currentTimeArray = current_time.split("-");
			year1 = currentTimeArray[0];
			month1 = currentTimeArray[1];
			day1 = currentTimeArray[2];
			resultDate =year1+month1+day1;
			
		}else if (type == 1) {
			int cur_day0 = Integer.parseInt(day1);
			Calendar calendar = Calendar.getInstance();
			// Calendar is lenient by default, so day + 1 past the month's end rolls over into the
			// next month. For example, day 31 set to 32 becomes the first of the next month, and
			// the year advances in the same way after the last day of December.
			calendar.set(Calendar.DAY_OF_MONTH, cur_day0+1);
			String minusTimeArrays = format.format(calendar.getTime());
			String[] currentTimeArrays = minusTimeArrays.split("-");
			year2 = currentTimeArrays[0];
			month2 = currentTimeArrays[1];
			day2 = currentTimeArrays[2];
			resultDate =year2+month2+day2;
		}
		return resultDate;
	}
}
