/*
 * Shows the detail screen for one transaction record, filled from string extras on the launching
 * Intent. initLayout sets the layout, and initView depends on that layout already being set: it
 * looks up every view, copies the extras into fields and views, and decides which optional rows
 * are visible. Most optional rows follow one rule: an empty extra hides the row, and any other
 * value fills it. Later steps can overwrite earlier ones, so the payment-type block at the end may
 * relabel the direction text and hide the settlement row set before it. Three click handlers close
 * the screen, open the remark editor, or copy the full serial number.
 */
package com.project.purse.activity.home.jyjl;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.project.purse.BaseActivity;
import com.project.purse.R;
import com.project.purse.https.LogUtil;
import com.project.purse.util.Utils;

import java.text.DecimalFormat;

/**
 * 交易流水详情页面
 */
public class MessageContentActivity extends BaseActivity {

    private TextView tv0; // 流水号
    private TextView tv1;//交易类型
    private TextView tv2;//订单号
    private TextView tv3;//交易金额
    private TextView tv_title; //标题头
    private TextView tv4;//收款方式
    private TextView tv5;//交易金额
    private TextView tv6;//手续费
    private TextView tv7;//交易时间

    /**
     * lineyl1 and lineyl2 are only ever made visible, and only for card-style payment codes.
     * line_last is first set from accType and may be hidden again by strtype.
     */
    private LinearLayout lineyl1, lineyl2, line_last;
    private TextView tvtypes;//收款类型
    private TextView tvttype;//到账类型
    private ImageView iv_types;//收款类型图片
    /**
     * Raw extras kept as received. orderId is also read later by the remark click handler; the
     * rest are only used inside initView.
     */
    private String orderId, remark, accType, finishStatus, finishDate, finishErrorInfo, withdrawalFee, withdrawalFeeReturn, couponAmt,
            couponType;
    private ImageButton leftButton;
    /**
     * Most of these texts pair with a container in the next field group that is hidden when its
     * extra is empty.
     */
    private TextView mTextRemarks, mText_finishStatus, mText_finishErrorInfo, mText_finishDate, mText_couponAmt, mText_couponType, mText_withdrawalFee, mText_withdrawalFeeReturn;
    private TextView mText_copy_tv0;//完整流水号

    private LinearLayout mLin_tvttype, line_finishStatus, line_finishErrorInfo, line_finishDate, mLin_couponAmt, mLin_couponType,
            line_withdrawalFee, line_withdrawalFeeReturn;
    /**
     * This is the value copied on tap. initView replaces it with the fullOrderNum extra, which is
     * a separate key from the ordernum shown in tv0, and it becomes null if that key is absent.
     */
    private String fullOrderNum="";
    /**
     * Formats amounts with exactly two decimals, at least one integer digit and no grouping: 5
     * becomes 5.00, 0.5 becomes 0.50, and 3.456 becomes 3.46.
     */
    private DecimalFormat df = new DecimalFormat("######0.00");


    @Override
    public void initLayout() {
        // This must run before initView, since every findViewById there looks up views in this
        // layout.
        setContentView(R.layout.message_content);
    }

    @Override
    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        mTextRemarks = (TextView) findViewById(R.id.mTextRemarks);
        iv_types = (ImageView) findViewById(R.id.iv_types);
        line_last = (LinearLayout) findViewById(R.id.line_last);


        lineyl1 = (LinearLayout) findViewById(R.id.lineyl1);
        lineyl2 = (LinearLayout) findViewById(R.id.lineyl2);
        mLin_tvttype = (LinearLayout) findViewById(R.id.mLin_tvttype);//到账方式

        line_finishStatus = (LinearLayout) findViewById(R.id.line_finishStatus);//处理状态
        mText_finishStatus = (TextView) findViewById(R.id.mText_finishStatus);
        mLin_couponAmt = (LinearLayout) findViewById(R.id.mLin_couponAmt);//优惠金额
        mText_couponAmt = (TextView) findViewById(R.id.mText_couponAmt);
        mLin_couponType = (LinearLayout) findViewById(R.id.mLin_couponType);//优惠类型
        mText_couponType = (TextView) findViewById(R.id.mText_couponType);
        line_withdrawalFee = (LinearLayout) findViewById(R.id.line_withdrawalFee);//提现手续费
        mText_withdrawalFee = (TextView) findViewById(R.id.mText_withdrawalFee);
        line_withdrawalFeeReturn = (LinearLayout) findViewById(R.id.line_withdrawalFeeReturn);// 提现手续费返还
        mText_withdrawalFeeReturn = (TextView) findViewById(R.id.mText_withdrawalFeeReturn);

        line_finishErrorInfo = (LinearLayout) findViewById(R.id.line_finishErrorInfo);//处理错误详情
        mText_finishErrorInfo = (TextView) findViewById(R.id.mText_finishErrorInfo);
        line_finishDate = (LinearLayout) findViewById(R.id.line_finishDate);//完成时间
        mText_finishDate = (TextView) findViewById(R.id.mText_finishDate);


        mText_copy_tv0= (TextView) findViewById(R.id.mText_copy_tv0);//完整流水号

        tv0 = (TextView) findViewById(R.id.tv0);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        tv4 = (TextView) findViewById(R.id.tv4);
        tv5 = (TextView) findViewById(R.id.tv5);
        tv6 = (TextView) findViewById(R.id.tv6);
        tv7 = (TextView) findViewById(R.id.tv7);
        tvtypes = (TextView) findViewById(R.id.tvtypes);
        tvttype = (TextView) findViewById(R.id.tvttype);
        // getExtras() is dereferenced for every key, so this screen needs an Intent that carries a
        // Bundle. Keys missing from that Bundle come back as null from getString.
        tv0.setText(getIntent().getExtras().getString("ordernum"));
        fullOrderNum= getIntent().getExtras().getString("fullOrderNum");
        tv1.setText(getIntent().getExtras().getString("str1"));
        tv2.setText(getIntent().getExtras().getString("str2"));
        tv3.setText(getIntent().getExtras().getString("str3"));
        tvtypes.setText(getIntent().getExtras().getString("str4"));

        orderId = getIntent().getExtras().getString("orderId");
        remark = getIntent().getExtras().getString("remark");
        accType = getIntent().getExtras().getString("accType");
        finishStatus = getIntent().getExtras().getString("finishStatus");
        withdrawalFee = getIntent().getExtras().getString("withdrawalFee");
        withdrawalFeeReturn = getIntent().getExtras().getString("withdrawalFeeReturn");
        finishErrorInfo = getIntent().getExtras().getString("finishErrorInfo");
        finishDate = getIntent().getExtras().getString("finishDate");
        couponAmt = getIntent().getExtras().getString("couponAmt");
        couponType = getIntent().getExtras().getString("couponType");
        LogUtil.i("withdrawalFeeReturn = " + withdrawalFeeReturn);
        // finishStatus and every other extra tested with equals("") below must be a non-null
        // string, and empty hides its row. A code other than 0, 1 or 2 leaves the row visible with
        // its text unchanged.
        if (finishStatus.equals("")) {
            line_finishStatus.setVisibility(View.GONE);
        } else {
            switch (finishStatus) {
                case "0":
                    mText_finishStatus.setText("失败");
                    break;
                case "1":
                    mText_finishStatus.setText("成功");
                    break;
                case "2":
                    mText_finishStatus.setText("已退款");
                    break;
            }


        }

        if (finishErrorInfo.equals("")) {
            line_finishErrorInfo.setVisibility(View.GONE);
        } else {
            mText_finishErrorInfo.setText(finishErrorInfo);
        }
        // Once non-empty, the amount extras must parse as numbers, because Double.valueOf throws
        // on other text. For example, "5" is shown as 5.00.
        if (couponAmt.equals("")) {
            mLin_couponAmt.setVisibility(View.GONE);
        } else {
            mLin_couponAmt.setVisibility(View.VISIBLE);
            mText_couponAmt.setText("" + df.format(Double.valueOf(couponAmt)));
        }
        if (withdrawalFee.equals("")) {
            line_withdrawalFee.setVisibility(View.GONE);
        } else {
            line_withdrawalFee.setVisibility(View.VISIBLE);
            mText_withdrawalFee.setText("" + df.format(Double.valueOf(withdrawalFee)));
        }
        if (withdrawalFeeReturn.equals("")) {
            line_withdrawalFeeReturn.setVisibility(View.GONE);
        } else {
            line_withdrawalFeeReturn.setVisibility(View.VISIBLE);
            mText_withdrawalFeeReturn.setText("" + df.format(Double.valueOf(withdrawalFeeReturn)));
        }

        // Codes 0 to 3 map to coupon names. Any other non-empty code still shows the row, but
        // leaves its text unchanged.
        if (couponType.equals("")) {
            mLin_couponType.setVisibility(View.GONE);
        } else {
            mLin_couponType.setVisibility(View.VISIBLE);
            if (couponType.equals("0")) {
                mText_couponType.setText("新人红包");
            } else if (couponType.equals("1")) {
                mText_couponType.setText("推荐红包");
            } else if (couponType.equals("2")) {
                mText_couponType.setText("会员红包");
            } else if (couponType.equals("3")) {
                mText_couponType.setText("定额红包");
            }
        }
        if (finishDate.equals("")) {
            line_finishDate.setVisibility(View.GONE);
        } else {
            line_finishDate.setVisibility(View.VISIBLE);
            mText_finishDate.setText(finishDate);
        }

        // An empty remark shows a prompt text instead. The same view opens the remark editor when
        // tapped.
        if (!remark.equals("")) {
            mTextRemarks.setText(remark);
        } else {
            mTextRemarks.setText("添加备注");
        }
        // Each check trims accType on its own, so " 1 " and "11" both give T+1. The codes are all
        // distinct, so at most one branch sets the text. An unknown code keeps the row visible
        // with unchanged text.
        if (!accType.equals("")) {
            line_last.setVisibility(View.VISIBLE);

            if (accType.trim().equals("0") || accType.trim().equals("10")) {
                tvttype.setText("实时入账");
            }
            if (accType.trim().equals("100")) {
                tvttype.setText("T+10入账");
            }
            if (accType.trim().equals("1") || accType.trim().equals("11")) {
                tvttype.setText("T+1入账");
            }
            if (accType.trim().equals("5")) {
                tvttype.setText("T+5入账");
            }
            if (accType.trim().equals("8")) {
                tvttype.setText("T+8入账");
            }

            if (accType.trim().equals("101")) {//D+1入账
                tvttype.setText("D+1入账");
            }
        } else {
            line_last.setVisibility(View.GONE);
        }

        String cdType = getIntent().getExtras().getString("cdType");
        String str5 = getIntent().getExtras().getString("str5");

        // Only cdType "-1" marks money going out. Null or any other value is treated as incoming,
        // so str5 "12.00" shows as +12.00. str5 is shown as received and is not passed through df.
        if (cdType != null && cdType.equals("-1")) {

            tv5.setText("-" + str5);
            tv4.setText("付款");
        } else {
            tv5.setText("+" + str5);
            tv4.setText("收款");

        }
        String str6 = getIntent().getExtras().getString("str6");
        LogUtil.i("str6:" + str6);
        // Unlike the optional amounts, str6 is always parsed, so the fee extra must be present and
        // numeric even when it is zero.
        tv6.setText(df.format(Double.valueOf(str6)));
        // str7 goes through Utils.getDateString before it is displayed.
        tv7.setText(com.project.purse.util.Utils.getDateString(getIntent().getExtras().getString("str7")));

        String strtype = getIntent().getExtras().getString("strtype");

        // Branch order decides the icon. Exact codes such as 520 are tested before the prefix test
        // for 55, and a code like "1300" would fall to the startsWith("13") branch because there
        // is no exact 1300 branch. A null or unmatched code leaves the icon as the layout set it.
        if (strtype != null && strtype.equals("100")) {

            iv_types.setImageResource(R.drawable.icon_yue);
        } else

            if (strtype != null && strtype.startsWith("2")) {//支付宝

                iv_types.setImageResource(R.drawable.img_zfb_select);

            } else if (strtype != null && strtype.startsWith("3")) {//微信

                iv_types.setImageResource(R.drawable.img_wx_select);

            } else if (strtype != null && strtype.equals("400")) {
                iv_types.setImageResource(R.drawable.icon_nfc);
            } else if (strtype != null && strtype.equals("500")) {
                // Only the 500, 520 and 55-prefixed codes reveal the two extra rows.
                lineyl1.setVisibility(View.VISIBLE);
                lineyl2.setVisibility(View.VISIBLE);
                iv_types.setImageResource(R.drawable.icon_yinlian);
            } else if (strtype != null && strtype.equals("520")) {
                lineyl1.setVisibility(View.VISIBLE);
                lineyl2.setVisibility(View.VISIBLE);
                iv_types.setImageResource(R.drawable.icon_yinlian);
            } else if (strtype != null && strtype.startsWith("55")) {
                lineyl1.setVisibility(View.VISIBLE);
                lineyl2.setVisibility(View.VISIBLE);
                iv_types.setImageResource(R.drawable.icon_yinlian);
            } else if (strtype != null && strtype.equals("600")) {
                iv_types.setImageResource(R.drawable.icon_yinlian);
            } else if (strtype != null && strtype.equals("700")) {
                // Codes 700, 800 and 710 hide the settlement row even if accType showed it. They
                // also relabel tv4, replacing the direction text set from cdType. Code 110
                // relabels tv4 but keeps the row.
                line_last.setVisibility(View.GONE);

                iv_types.setImageResource(R.drawable.icon_yue);
                tv4.setText("提现");
            }

            else if (strtype != null && strtype.equals("800")) {
                line_last.setVisibility(View.GONE);

                iv_types.setImageResource(R.drawable.icon_yue);
                tv4.setText("提现");
            }
            else if (strtype != null && strtype.equals("110")) {//提现

                iv_types.setImageResource(R.drawable.icon_yue);
                tv4.setText("提现");
            }   else if (strtype != null && strtype.equals("710")) {//提现

                line_last.setVisibility(View.GONE);
                iv_types.setImageResource(R.drawable.icon_yue);
                tv4.setText("提现");
            } else if (strtype != null && strtype.startsWith("9")) {

                iv_types.setImageResource(R.drawable.img_jd_select);

            } else if (strtype != null && strtype.startsWith("13")) {

                iv_types.setImageResource(R.drawable.img_qq_select);

            }else if (strtype != null && strtype.equals("1100")) {
                iv_types.setImageResource(R.drawable.img_yzf_select);
            }else if (strtype != null && strtype.equals("1000")) {
                iv_types.setImageResource(R.drawable.img_baidu_select);
            }else if (strtype != null && strtype.equals("1200")) {
                iv_types.setImageResource(R.drawable.img_yl2_select);
            }
        leftButton = (ImageButton) findViewById(R.id.leftButton);
        tv_title.setText("交易详情");
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button only finishes this screen.
                finish();
            }
        });
        mTextRemarks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes orderId to the remark editor, then finishes this screen so it is not left
                // on the back stack beneath the editor.
                Intent intent = new Intent(getActivity(), Setting_Remarks_Activity.class);
                intent.putExtra("orderId", orderId);
                startActivity(intent);
                finish();
            }
        });

        //点击复制
        mText_copy_tv0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies fullOrderNum, not the text shown in tv0.
                Utils.setCopy_Text(getActivity(),fullOrderNum,1);
            }
        });
    }
}
