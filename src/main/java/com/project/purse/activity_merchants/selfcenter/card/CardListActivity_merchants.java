/*
 * Merchant variant of the card list in which only adding a card differs. It opens the bank page
 * URL from UrlConstants_html in XYKtActivity_new in place of the parent's addCard.
 */
package com.project.purse.activity_merchants.selfcenter.card;

import android.content.Intent;

import com.project.purse.activity.home.card.CardListActivity;
import com.project.purse.activity.home.web.XYKtActivity_new;
import com.project.purse.util.UrlConstants_html;

/**
 * 商户的银行卡列表；商户绑卡走 H5 页面（bank.html）
 */
public class CardListActivity_merchants extends CardListActivity {

	@Override
	protected void addCard() {
		Intent intent = new Intent(getActivity(), XYKtActivity_new.class);
		intent.putExtra("content", new UrlConstants_html(getActivity()).getUrl_bank());
		startActivity(intent);
	}
}
