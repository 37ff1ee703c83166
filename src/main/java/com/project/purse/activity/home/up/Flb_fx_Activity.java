/*
 * Shows a share-rules screen with one image stretched to the screen width and a purchase text
 * button. It sends no request of its own. The purchase click reads the MERTYPE preference cached
 * by user-info responses elsewhere, such as FlbActivity's, and either shows a toast or opens
 * BuyAgentActivity with agentType "22".
 */
package com.project.purse.activity.home.up;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtevia.view.util.PreferencesUtils;
import com.project.purse.BaseActivity;
import com.project.purse.R;
import com.project.purse.util.Utils;

/**
 *   分享规则
 */
public class Flb_fx_Activity extends BaseActivity implements View.OnClickListener {
    private ImageButton leftButton;
    private TextView tv_title;
    private ImageView mImage_gsjs;
    private TextView mText_gm;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_flb_fx);
    }

    @Override
    public void initView() {
        leftButton = (ImageButton) findViewById(R.id.leftButton);
        tv_title = (TextView) findViewById(R.id.tv_title);
        mText_gm = (TextView) findViewById(R.id.mText_gm);

        mImage_gsjs = (ImageView)findViewById(R.id.mImage_gsjs);

        leftButton.setOnClickListener(this);
        mText_gm.setOnClickListener(this);

        tv_title.setText("分享规则");

        setP(mImage_gsjs,270,75);
    }
    /**
     * Both branches compute the same height, screen width * h / w. For h=270 on a 1080 px screen
     * that is 1080*270/75 = 3888 px. The cast requires a RelativeLayout parent.
     */
    public void setP(View vv,int h,int w){
        android.widget.RelativeLayout.LayoutParams llp =
                (android.widget.RelativeLayout.LayoutParams) vv.getLayoutParams();
        llp.width= Utils.getScreenWidth(getActivity());
        if((w-Utils.getScreenWidth(getActivity()))>0){
            llp.height = Utils.getScreenWidth(getActivity())*h/w;
        }else {
            llp.height = Utils.getScreenWidth(getActivity())*h/w;
        }
        vv.setLayoutParams(llp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.leftButton:
                finish();
                break;
            case R.id.mText_gm:
                String type = PreferencesUtils.getString(getActivity(),PreferencesUtils.MERTYPE).toString().trim();
                if(!type.equals("")){
                    int types = Integer.valueOf(type);
                    // Levels 22, 5 and 4 are refused; any other integer, such as 21, 23 or 24,
                    // opens the purchase. A stored value that is not an integer makes
                    // Integer.valueOf throw NumberFormatException, since nothing catches it.
                    if(types==22||types==5||types==4){
                        Utils.showToast(getActivity(),"您的等级高于或等于当前级别，无需购买!");
                    }else {
                        Intent intent = new Intent(getActivity(), BuyAgentActivity.class);
                        intent.putExtra("type",type);
                        intent.putExtra("agentType","22");
                        intent.putExtra("money","666");
                        startActivity(intent);
                    }
                }else {
                    Utils.showToast(getActivity(),"未获取到数据，请退出后重试!");
                }
                break;
        }
    }
}
