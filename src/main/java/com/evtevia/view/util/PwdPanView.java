/*
 * Provides a six-digit PIN pad: getView inflates the pad layout, sizes its rows from the screen
 * width and wires the digit and delete keys. Six TextView slots, tv1 to tv6, hold the state: each
 * shows "*" when filled and keeps the typed digit in its tag. Digit taps fill the first empty
 * slot, and the delete key clears the last filled one. When the sixth slot is filled, inputEnd
 * joins the six tags and passes the result to the registered panListener.
 */
package com.evtevia.view.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtevia.R;

public class PwdPanView {
	LinearLayout panelLayout, line0, line1, line2, line3, line4, line5, line6, line7, line8, line9, linedel,line_pan;
	TextView tv1, tv2, tv3, tv4, tv5, tv6;
	View viewwidth;
	View rootView;
	/**
	 * height is computed in getView but not read again here. twidth holds the full screen width
	 * and sets each key row's height. vwidth holds the measured width of viewwidth after the first
	 * layout pass.
	 */
	int height = 0, vwidth = 0, twidth = 0;
	panListener listener;

	ImageButton leftButton;

	/**
	 * Must be called before any other method, because initViews reads rootView and initp reads
	 * twidth. The view is inflated with a null parent, so the caller must attach the returned view
	 * itself.
	 */
	public View getView(Activity context) {

		rootView = context.getLayoutInflater().inflate(R.layout.panview, null);
		panelLayout = (LinearLayout) rootView.findViewById(R.id.lla);
		height = PickUtils.getScreenHeight(context) - PickUtils.getScreenBarHeight(context);
		twidth = PickUtils.getScreenWidth(context);
		initViews();
		initListener();
		return rootView;

	}

	/**
	 * Returns null until getView has run, because only initViews assigns leftButton.
	 */
	public View getImageButton() {
		return leftButton;
	}

	public void initViews() {

		viewwidth = rootView.findViewById(R.id.viewwidth);
		line0 = (LinearLayout) rootView.findViewById(R.id.line0);
		line1 = (LinearLayout) rootView.findViewById(R.id.line1);
		line2 = (LinearLayout) rootView.findViewById(R.id.line2);
		line3 = (LinearLayout) rootView.findViewById(R.id.line3);
		line4 = (LinearLayout) rootView.findViewById(R.id.line4);
		line5 = (LinearLayout) rootView.findViewById(R.id.line5);
		line6 = (LinearLayout) rootView.findViewById(R.id.line6);
		line7 = (LinearLayout) rootView.findViewById(R.id.line7);
		line8 = (LinearLayout) rootView.findViewById(R.id.line8);
		line9 = (LinearLayout) rootView.findViewById(R.id.line9);
		linedel = (LinearLayout) rootView.findViewById(R.id.linedel);
		line_pan = (LinearLayout) rootView.findViewById(R.id.line_pan);
		tv1 = (TextView) rootView.findViewById(R.id.tv1);
		tv2 = (TextView) rootView.findViewById(R.id.tv2);
		tv3 = (TextView) rootView.findViewById(R.id.tv3);
		tv4 = (TextView) rootView.findViewById(R.id.tv4);
		tv5 = (TextView) rootView.findViewById(R.id.tv5);
		tv6 = (TextView) rootView.findViewById(R.id.tv6);

		leftButton = (ImageButton) rootView.findViewById(R.id.leftButton);

		// Once laid out, size the key pad height to two thirds of the measured width
		viewwidth.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			// removeOnGlobalLayoutListener needs API level 16, which is why the lint check is
			// suppressed here.
			@SuppressLint("NewApi")
			@Override
			public void onGlobalLayout() {
				vwidth = viewwidth.getWidth();
				LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) line_pan.getLayoutParams();
				// With a measured width of 900 px, line_pan gets a height of 900 * 2 / 3 = 600 px.
				llp.height = vwidth * 2 / 3;
				line_pan.setLayoutParams(llp);
				Log.e("vwidth***", "" + vwidth);
				// Removing the listener makes the resize run only on the first layout pass;
				// without it, every later layout would set the height again.
				viewwidth.getViewTreeObserver().removeOnGlobalLayoutListener(this);

			}

		});

	}

	/**
	 * All ten digit rows get a click listener that carries their digit. Then those ten rows and
	 * the delete row get the same height from initp.
	 */
	public void initListener() {
		initAllListener(line0, "0");
		initAllListener(line1, "1");
		initAllListener(line2, "2");
		initAllListener(line3, "3");
		initAllListener(line4, "4");
		initAllListener(line5, "5");
		initAllListener(line6, "6");
		initAllListener(line7, "7");
		initAllListener(line8, "8");
		initAllListener(line9, "9");
		initp(line0);
		initp(line1);
		initp(line2);
		initp(line3);
		initp(line4);
		initp(line5);
		initp(line6);
		initp(line7);
		initp(line8);
		initp(line9);
		initp(linedel);

		// Scans from tv6 back to tv1 and clears only the last slot showing "*", both its mask and
		// its tag. A tap with all slots empty does nothing.
		linedel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (tv6.getText().equals("*")) {
					tv6.setText("");
					tv6.setTag("");
				} else if (tv5.getText().equals("*")) {
					tv5.setText("");
					tv5.setTag("");
				} else if (tv4.getText().equals("*")) {
					tv4.setText("");
					tv4.setTag("");
				} else if (tv3.getText().equals("*")) {
					tv3.setText("");
					tv3.setTag("");
				} else if (tv2.getText().equals("*")) {
					tv2.setText("");
					tv2.setTag("");
				} else if (tv1.getText().equals("*")) {
					tv1.setText("");
					tv1.setTag("");
				}

			}
		});

	}

	/**
	 * Fills the first slot whose text is empty with "*" and stores value in its tag. Once all six
	 * are filled, further taps change nothing.
	 */
	public void initAllListener(View view, final String value) {
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (tv1.getText().equals("")) {
					tv1.setText("*");
					tv1.setTag(value);
				} else if (tv2.getText().equals("")) {
					tv2.setText("*");
					tv2.setTag(value);
				} else if (tv3.getText().equals("")) {
					tv3.setText("*");
					tv3.setTag(value);
				} else if (tv4.getText().equals("")) {
					tv4.setText("*");
					tv4.setTag(value);
				} else if (tv5.getText().equals("")) {
					tv5.setText("*");
					tv5.setTag(value);
				} else if (tv6.getText().equals("")) {
					tv6.setText("*");
					tv6.setTag(value);
					// Only filling the sixth slot submits the input, so entry ends at exactly six
					// digits.
					inputEnd();
				}

			}
		});
	}

	/**
	 * Joins the tags in slot order. For example, tapping 1, 2, 3, 4, 5, 6 gives "123456", while
	 * deleting once and then tapping 7 gives "123457". Each tag is a digit at this point, since it
	 * is called only right after the sixth slot is filled.
	 */
	public void inputEnd() {

		String input = tv1.getTag().toString() + tv2.getTag().toString()
				+ tv3.getTag().toString() + tv4.getTag().toString()
				+ tv5.getTag().toString() + tv6.getTag().toString();
		// setPanListener must have been called before the sixth digit is entered, because listener
		// is used here without a null check.
		listener.getNumber(input);

	}

	/**
	 * Sets the row to one sixth of the screen width, for example 1080 / 6 = 180 px. The cast
	 * requires that the row's parent is a LinearLayout.
	 */
	public void initp(View view) {

		LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) view.getLayoutParams();
		llp.height = twidth / 6;
		view.setLayoutParams(llp);
	}

	public void setPanListener(panListener listener) {
		this.listener = listener;
	}

	/**
	 * Receives the six joined digits from inputEnd.
	 */
	public static interface panListener {
		public void getNumber(String str);
	}

}
