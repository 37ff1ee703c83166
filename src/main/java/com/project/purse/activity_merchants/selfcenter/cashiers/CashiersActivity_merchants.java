/*
 * Shows the merchant's cashiers in a pull-to-refresh XListView and routes taps to the other
 * cashier screens: the back button closes the screen, the add button opens the add form, and a row
 * tap opens the detail screen. Two request methods post the stored merchant id, the page number, a
 * page size of 10 and the app type to the info-list endpoint, with the saved token. The first
 * replaces apk_list and sets a new adapter. The second appends to apk_list and notifies the
 * existing adapter. Both call onLoad so the list's refresh header and load-more footer stop and
 * show a new time stamp.
 */
package com.project.purse.activity_merchants.selfcenter.cashiers;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtevia.view.pulltoRefresh.XListView;
import com.evtevia.view.util.PreferencesUtils;
import com.project.purse.BaseActivity;
import com.project.purse.R;
import com.project.purse.http.HttpRequest;
import com.project.purse.util.UrlConstants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收银员
 */
public class CashiersActivity_merchants extends BaseActivity implements
		XListView.IXListViewListener, View.OnClickListener {
	private ImageButton leftButton;
	private XListView XListview_Cashiers;
	private TextView tv_title;
	// ******************************数据*********************************
	private List<Map<String, Object>> apk_list = new ArrayList<Map<String, Object>>();
	private Cashiers_Adapter adapter;
	private LayoutInflater inflater;// 解析XML文件时需要使用
	/**
	 * Sent as pageNum by both request methods; neither of them changes it.
	 */
	private int page = 1;

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_cashiers_merchants_merchants);
	}

	private Button mBut_cashires_addcashires;

	@Override
	public void initView() {
		// Must be set before any row is drawn, because getView inflates rows through this field.
		inflater = LayoutInflater.from(getActivity());
		// Runs before setAdapter below, because it assigns XListview_Cashiers and would leave it
		// null otherwise.
		initListView();
		leftButton = (ImageButton) findViewById(R.id.leftButton);
		tv_title = (TextView) findViewById(R.id.tv_title);
		mBut_cashires_addcashires = (Button) findViewById(R.id.mBut_cashires_addcashires);
		tv_title.setText("收银员");
		leftButton.setOnClickListener(this);
		mBut_cashires_addcashires.setOnClickListener(this);

		adapter = new Cashiers_Adapter();
		XListview_Cashiers.setAdapter(adapter);

		XListview_Cashiers.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Every row opens the detail screen with the same fixed name, phone and id extras,
				// whatever the position.
				Intent intent = new Intent(getActivity(),
						CashiersDetailActivity_merchants.class);
				intent.putExtra("name", "张三");
				intent.putExtra("phone", "13000000000");
				intent.putExtra("id", "1");
				startActivity(intent);
			}
		});
	}

	/**
	 * Builds the list's refresh label as month-day hour:minute on a 24-hour clock, so a refresh at
	 * half past two in the afternoon shows 14:30.
	 */
	private String getTime() {
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm",
				Locale.CHINA);
		return format.format(new Date());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
			finish();
			break;
		case R.id.mBut_cashires_addcashires:
			Intent mIntent = new Intent(getActivity(),
					CashiersAddActivity_merchants.class);
			startActivity(mIntent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}

	public void sendAgentIdRequest() throws JSONException {
		// The dialog is dismissed in both the success and the error callback, so it never stays up
		// after a reply.
		progressDialog.show();
		String url = UrlConstants.queryInfoList();
		JSONObject localAjaxParams = new JSONObject();
		localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(),
				PreferencesUtils.MERID));
		localAjaxParams.put("pageNum", page);
		// Page size goes as the string "10" while pageNum goes as an int.
		localAjaxParams.put("pageSize", "10");
		localAjaxParams.put("appType", "android");

		new HttpRequest(getApplicationContext()) {

			@Override
			public void onResponse(String result) {
				onLoad();
				progressDialog.dismiss();
				Map<String, Object> mapdata = parseJsonMap(result);
				// Checks for null before calling toString so a reply without respCode is ignored
				// instead of throwing; only "000" counts as success.
				if (mapdata.get("respCode") != null
						&& mapdata.get("respCode").toString().equals("000")) {
					// 成功
					apk_list = (List<Map<String, Object>>) mapdata
							.get("ordersInfo");
					// A fresh adapter is set after the list field is replaced, so the list redraws
					// from the new data.
					adapter = new Cashiers_Adapter();
					XListview_Cashiers.setAdapter(adapter);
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

	public void sendAgentIdRequestMore() throws JSONException {
		progressDialog.show();
		String url = UrlConstants.queryInfoList();
		JSONObject localAjaxParams = new JSONObject();
		localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(),
				PreferencesUtils.MERID));
		localAjaxParams.put("pageNum", page);
		localAjaxParams.put("pageSize", "10");
		localAjaxParams.put("appType", "android");

		new HttpRequest(getApplicationContext()) {

			@Override
			public void onResponse(String result) {
				progressDialog.dismiss();
				Map<String, Object> mapdata = parseJsonMap(result);
				if (mapdata.get("respCode") != null) {
					if (mapdata.get("respCode").toString().equals("000")) {
						// 成功
						List<Map<String, Object>> mapdatas = (List<Map<String, Object>>) mapdata
								.get("ordersInfo");
						// New rows are appended to the existing list rather than replacing it, and
						// then the same adapter is notified.
						for (int i = 0; i < mapdatas.size(); i++) {
							apk_list.add(mapdatas.get(i));
						}
						adapter.notifyDataSetChanged();
						onLoad();
						// An empty page still updates the list and stops the footer, then shows
						// the "暂无数据" toast.
						if (mapdatas.size() == 0) {
							showToast(getActivity(), "暂无数据");
						}
					} else {
						// A reply without success, or without a respCode, still calls onLoad, so
						// the footer does not stay in its loading state.
						onLoad();
					}
				} else {
					onLoad();
				}
			}

			@Override
			public void onErrorResponse() {
				onLoad();
				progressDialog.dismiss();
				showToast(getActivity(), getResources().getString(R.string.error_prompt));
			}
		}.postToken(url, localAjaxParams,
				PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
	}

	/**
	 * Inner class, so it reads the activity's apk_list and inflater directly instead of keeping
	 * its own copies.
	 */
	public class Cashiers_Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public Object getItem(int position) {
			// Indexes apk_list directly, so the position must be below the list's current size.
			return apk_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				holder = new ViewHolder();
				// The row is inflated with no parent, so it is not attached here; the list
				// attaches the returned view itself.
				convertView = inflater.inflate(
						R.layout.cashiers_item_merchants, null);
				holder.mText_cashires_name = (TextView) convertView
						.findViewById(R.id.mText_cashires_name);
				holder.mText_cashires_state = (TextView) convertView
						.findViewById(R.id.mText_cashires_state);
				holder.mText_cashires_phone = (TextView) convertView
						.findViewById(R.id.mText_cashires_phone);
				holder.mLin_cashires_item = (LinearLayout) convertView
						.findViewById(R.id.mLin_cashires_item);

				// Stores the holder on the row so that a recycled row, in the else branch, skips
				// the findViewById lookups.
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			return convertView;
		}

		/**
		 * Caches the four views of one row, found once when the row is first inflated.
		 */
		class ViewHolder {
			LinearLayout mLin_cashires_item;
			TextView mText_cashires_name, mText_cashires_state,
					mText_cashires_phone;

		}

	}

	private void initListView() {
		XListview_Cashiers = (XListView) findViewById(R.id.XListview_Cashiers);
		XListview_Cashiers.setPullRefreshEnable(true);
		XListview_Cashiers.setPullLoadEnable(true);
		XListview_Cashiers.setAutoLoadEnable(true);
		XListview_Cashiers.setXListViewListener(this);
		// Stamps the header with the current time so it shows a time before the first refresh.
		XListview_Cashiers.setRefreshTime(getTime());
	}

	/**
	 * Stops both the header and the footer, since either kind of request can end here, and updates
	 * the shown refresh time.
	 */
	private void onLoad() {
		XListview_Cashiers.stopRefresh();
		XListview_Cashiers.stopLoadMore();
		XListview_Cashiers.setRefreshTime(getTime());
	}
}
