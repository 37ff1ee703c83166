/*
 * Asks the server for the merchant's bank list and shows it in a ListView. Tapping a row returns
 * that bank's id and name to the calling screen with result code 23 and then finishes. The list
 * and the click handling exist only after a successful response.
 */
package com.project.purse.activity.home.card;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.evtevia.view.util.PreferencesUtils;
import com.project.purse.BaseActivity;
import com.project.purse.R;
import com.project.purse.adapter.BankListAdapter;
import com.project.purse.http.HttpRequest;
import com.project.purse.util.UrlConstants;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BankListActivity extends BaseActivity {

	private TextView tv_title;
	private ImageButton leftButton;
	private ListView listview_bank;

	@Override
	public void initLayout() {

		setContentView(R.layout.banklist);
	}

	@Override
	public void initView() {

		tv_title = (TextView) findViewById(R.id.tv_title);
		leftButton = (ImageButton) findViewById(R.id.leftButton);
		listview_bank = (ListView) findViewById(R.id.listview_bank);

		tv_title.setText("选择银行卡");
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		// The query starts as soon as the views are bound, so the list loads on entry.
		testUpdateSettlementBankCards();

	}

	/**
	 * 
	 * 查询银行列表
	 * 
	 */
	public void testUpdateSettlementBankCards() {
		progressDialog.show();
		String url = UrlConstants.getQueryBankList();
		try {
			// The merchant id and the token both come from stored preferences.
			String merId = PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID);
			JSONObject json = new JSONObject();
			json.put("merId", merId);
			// bankType and appType are fixed for every request.
			json.put("bankType", "1");
			json.put("appType", "android");

			new HttpRequest(getApplicationContext()) {
				@Override
				public void onResponse(String result) {
					progressDialog.dismiss();
					Map<String, Object> mapdata = parseJsonMap(result);
					if (mapdata.get("respCode") != null) {
						if (mapdata.get("respCode").toString().equals("000")) {
							// ordersInfo is cast without a check to a list of maps, each expected
							// to hold bankId and bankName.
							final List<Map<String, Object>> listmap = (List<Map<String, Object>>) mapdata.get("ordersInfo");
							final BankListAdapter adaper = new BankListAdapter(getActivity(), listmap);
							listview_bank.setAdapter(adaper);
							// The click listener is attached only after a successful load, so taps
							// before then, or after a failure, do nothing.
							listview_bank.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									Intent intent = new Intent();
									// Callers read the result under the keys "bankIds" and
									// "bankNames", with result code 23.
									intent.putExtra("bankIds", listmap.get(position).get("bankId").toString());
									intent.putExtra("bankNames", listmap.get(position).get("bankName").toString());
									setResult(23, intent);
									finish();
								}
							});

						} else {
							// Any respCode other than "000", or a missing one, shows the same
							// failure toast.
							showToast(getActivity(), "查询失败");
						}
					} else {
						showToast(getActivity(), "查询失败");

					}
				}

				@Override
				public void onErrorResponse() {
					progressDialog.dismiss();
					showToast(getActivity(), getResources().getString(R.string.error_prompt));
				}
			}.postToken(url, json, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
