/*
 * Shows the agent promo page: a full-width banner image, a back button, a right button to
 * Flb_fx_Activity and a buy button. The buy button reads the stored MERTYPE and starts
 * BuyAgentActivity for tier "22" at amount "666" only when the current type is 24, 23 or 21. Any
 * other value gets an "already at or above this level" toast, and an empty value gets a retry
 * toast.
 */
package com.project.purse.activity.home.up;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtevia.view.util.PreferencesUtils;
import com.project.purse.BaseActivity;
import com.project.purse.R;
import com.project.purse.util.Utils;

import java.io.InputStream;

public class Cwhhr_Activity extends BaseActivity implements View.OnClickListener {

	private ImageButton leftButton;
	private TextView tv_title;
	private TextView mText_gm;
	private TextView rightButton;
	private ImageView mImage_gsjs;

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_hhr);
	}

	@Override
	public void initView() {
		leftButton = (ImageButton) findViewById(R.id.leftButton);
		tv_title = (TextView) findViewById(R.id.tv_title);
		rightButton = (TextView) findViewById(R.id.rightButton);
		mText_gm = (TextView) findViewById(R.id.mText_gm);
		mImage_gsjs = (ImageView) findViewById(R.id.mImage_gsjs);

		leftButton.setOnClickListener(this);
		mText_gm.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		tv_title.setText("成为代理商");

        // The banner is decoded with RGB_565 via readBitMap, then resized by setP using a 125:75
        // ratio.
        mImage_gsjs.setImageBitmap(this.readBitMap(R.mipmap.updete3));
        setP(mImage_gsjs, 125, 75);


	}

    /**
     * Sets the view to full screen width and scales height by the whole-number ratio between
     * screen width and width.
     */
    public void setP(View view, int height, int width) {
        RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        llp.width=Utils.getScreenWidth(getActivity());
        if ((width-Utils.getScreenWidth(getActivity()))>0){
            llp.height=(width/Utils.getScreenWidth(getActivity()))*height;
        }else{
            // Integer division truncates: with a 1080 px screen and width 75, 1080/75 = 14, so
            // height = 14 * 125 = 1750 px.
            llp.height=(Utils.getScreenWidth(getActivity())/width)*height;
        }
        view.setLayoutParams(llp);
    }

    public Bitmap readBitMap(int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 uses two bytes per pixel instead of four, halving the bitmap's memory for an
        // image without alpha.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // 获取资源图片
        InputStream is = getActivity().getResources().openRawResource(resId);
        return BitmapFactory.decodeStream(is, null, opt);
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:// 返回
			finish();
			break;
		case R.id.rightButton:
			startActivity(new Intent(getActivity(), Flb_fx_Activity.class));
			break;
		case R.id.mText_gm:// 购买
			String type = PreferencesUtils.getString(getActivity(),
					PreferencesUtils.MERTYPE).toString().trim();
			if (!type.equals("")) {
				int types = Integer.valueOf(type);
				// Only these three stored types may buy; everything else, including higher tiers,
				// gets the toast below.
				if (types == 24 || types == 23 || types == 21) {
					Intent intent = new Intent(getActivity(),
							BuyAgentActivity.class);
					// BuyAgentActivity reads agentType and money from these extras, but it takes
					// type from the ISALLY preference and ignores this type extra.
					intent.putExtra("type", types + "");
					intent.putExtra("agentType", "22");
					intent.putExtra("money", "666");
					startActivity(intent);
				} else {
					Utils.showToast(getActivity(), "您的等级高于或等于当前级别，无需购买!");
				}
			} else {
				Utils.showToast(getActivity(), "未获取到数据，请退出后重试!");
			}
			break;
		default:
			break;
		}
	}
}
