package com.project.purse;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evtevia.view.autoscroll.TagViewPager;
import com.project.purse.activity.login.LoginActivity;
import com.project.purse.activity.login.register.RegisterStep1Activity;
import com.project.purse.util.Utils;

public class CarouselActivity extends BaseActivity {
    private static final String TAG = "轮播页面";
    private TagViewPager viewPager;
    private int[] banners = new int[]{
            R.mipmap.img_yd_1,
            R.mipmap.img_yd_2,
            R.mipmap.img_yd_3,
            R.mipmap.img_yd_4,
    };

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_carousel);
    }
    private Button mBut_login,mBut_register;
    @Override
    public void initView() {
          mBut_login = (Button) findViewById(R.id.mBut_login);
          mBut_register = (Button) findViewById(R.id.mBut_register);
        viewPager = (TagViewPager) findViewById(R.id.myviewpager);

        //跳转注册
        mBut_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), RegisterStep1Activity.class));
                finish();
            }
        });

        //跳转登录
        mBut_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
                finish();
            }
        });

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        layoutParams.width= Utils.getScreenWidth(getActivity())-0;
        layoutParams.height= Utils.getScreenWidth(getActivity())-0;
        viewPager.setLayoutParams(layoutParams);

        /**
         * @param checkedDrawableId 选中的点点
         * @param nomalDrawableId   未选中点点
         * @param marginLeft        点点左间距
         * @param marginBottom      点点底部间距
         * @param distance          点点左右间距
         * @param marginAll         可以同时代替以上4个设置宽高默认相同
         */
        viewPager.init(R.drawable.indicator_focused, R.drawable.indicator, 10, 5, 2, 20);
        viewPager.setAutoNext(true, 4000);

        viewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "onClick: " + viewPager.getPosition());
            }
        });
        viewPager.setOnGetView(new TagViewPager.OnGetView() {
            @Override
            public View getView(ViewGroup container, int position) {
                ImageView iv = new ImageView(getActivity());
                iv.setImageResource(banners[position]);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                container.addView(iv);
                return iv;
            }
        });
        viewPager.setAdapter(banners.length);
    }
}
