/*
 * Shows one fee-rate image chosen by the "name" argument and stretches it to the screen width,
 * with the height in a 90:75 ratio to it. onCreate reads the argument, onCreateView inflates the
 * layout, and initView picks and decodes the matching image before resizing its view.
 */
package com.project.purse.activity.home.up;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.project.purse.R;
import com.project.purse.https.LogUtil;
import com.project.purse.util.Utils;

import java.io.InputStream;

public class Schedule_Fragment extends Fragment {
    private static final String TAG = "Score_Fragment";
    private String name ="";
    private ImageView mImage_schedule_frag;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(TAG, "onCreate: ");
        // Arguments must be set before the fragment is created; ScheduleActivity passes a "name"
        // equal to the tab title.
        name = getArguments().getString("name");
        LogUtil.i(TAG, "name: "+name);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.schedule_frag,null);
        initView(view);
        return view;
    }

    public void initView(View v) {
        mImage_schedule_frag = (ImageView) v.findViewById(R.id.mImage_schedule_frag);
        // A name outside the four cases leaves the image unset, but the view is still resized
        // below.
        switch (name){
            case "普通":
                mImage_schedule_frag.setImageBitmap(readBitMap(R.mipmap.img_flb_24));
                break;
            case "钻石":
                mImage_schedule_frag.setImageBitmap(readBitMap(R.mipmap.img_flb_23));
                break;
            case "代理商":
                mImage_schedule_frag.setImageBitmap(readBitMap(R.mipmap.img_flb_22));
                break;
            case "运营中心":
                mImage_schedule_frag.setImageBitmap(readBitMap(R.mipmap.img_flb_4));
                break;
        }
        setP(mImage_schedule_frag, 90, 75);

    }

    public Bitmap readBitMap(int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 stores each pixel in 2 bytes instead of the 4 used by ARGB_8888 and drops alpha,
        // halving the decoded bitmap's memory.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // 获取资源图片
        InputStream is = getActivity().getResources().openRawResource(resId);
        return BitmapFactory.decodeStream(is, null, opt);
    }


    /**
     * 设置宽高
     */
    public void setP(View vv, int h, int w) {
        // The cast requires the view's parent in schedule_frag to be a LinearLayout.
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) vv.getLayoutParams();

        llp.width = Utils.getScreenWidth(getActivity());
        // With w 75, h 90 and a 1080 px screen this branch is skipped and the height becomes
        // 1080 * 90 / 75 = 1296. The first branch needs a screen narrower than 75 px.
        if ((w - Utils.getScreenWidth(getActivity())) > 0) {

            // Integer division: on a 50 px wide screen 75 / 50 is 1, so the height becomes 1 * 90
            // = 90.
            llp.height = (w / Utils.getScreenWidth(getActivity())) * h;
        } else {

            llp.height = Utils.getScreenWidth(getActivity()) * h / w;
        }

        vv.setLayoutParams(llp);
    }

}
