/*
 * Exercises card and branch screens launched directly. It covers adding a settlement card with a
 * bank picked from BankListActivity, and the two branch searches that hand their pick back as an
 * activity result. It also covers the photo step of native verification. Lists are read through
 * row and rows, which skip the XListView header, so index 0 is the first data row. Results are
 * read from the Robolectric shadow of the finishing activity.
 */
package com.project.purse.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.project.purse.Device;
import com.project.purse.R;
import com.project.purse.activity.home.card.AddCardActivity;
import com.project.purse.activity.home.card.BankListActivity;
import com.project.purse.activity.home.card.QueryBranchActivity;
import com.project.purse.activity.home.card.QueryBranchActivity2;
import com.project.purse.activity.selfcenter.smrz.auto.SmrzStep1Activity;
import com.project.purse.activity.selfcenter.smrz.auto.SmrzStep2Activity;
import com.project.purse.activity.selfcenter.smrz.auto.SmrzStep3Activity;
import com.project.purse.activity.selfcenter.smrz.auto.addPhone;
import com.project.purse.util.ImportUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import purse.stub.Store;

/**
 * The card screens that nothing starts (started directly): AddCardActivity with BankListActivity, the branch queries;
 * The photo step (addPhone) of the native verification flow.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreCardJobsTest {
    @Rule public final Device d = new Device();

    /** The row view at i of a list (past the pull-to-refresh header of an XListView). */
    private View row(int list, int i) {
        ListView l = (ListView) d.current.findViewById(list);
        // Header views take the first positions of a ListView, so the header count is added: with
        // one header, i = 5 reads position 6.
        return Device.row(l, l.getHeaderViewsCount() + i);
    }

    private int rows(int list) {
        ListAdapter a = ((ListView) d.current.findViewById(list)).getAdapter();
        // Once headers exist the adapter is a HeaderViewListAdapter, and counting its wrapped
        // adapter leaves headers out. So 6 means six banks.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter().getCount() : a.getCount();
    }

    @Test
    public void addCardWithTheBankPickedFromTheList() {
        d.signIn("13800000061", "abc12345");
        Store.User u = d.server.store().user("13800000061");
        u.info.put("authenticationStatus", "1");
        u.info.put("realName", "李四");
        d.tab(0); // 首页 reads the account again
        Activity add = d.launch(AddCardActivity.class, new Intent());
        // The real name set in the store fills the name field.
        assertEquals("李四", d.text(R.id.et_bindcard_inputname));
        d.tap(R.id.bt_addcard_ensure);
        assertEquals("请输入卡号", d.toast());

        d.tap(R.id.rel_ser);
        assertTrue(d.current instanceof BankListActivity);
        assertEquals(6, rows(R.id.listview_bank));
        View cmb = row(R.id.listview_bank, 5);
        assertEquals("招商银行", ((TextView) cmb.findViewById(R.id.tv_bank_name)).getText().toString());
        ((ListView) d.current.findViewById(R.id.listview_bank)).performItemClick(cmb, 5, 5);
        d.back(add);
        assertEquals("招商银行", d.text(R.id.tv_khhs));

        d.type(R.id.et_bindcard_inputcard, "6230000000000000001");
        d.type(R.id.et_bindcard_idno, "110105194912310021");
        d.type(R.id.et_bindcard_reverphone, "13800000061");
        d.tap(R.id.bt_addcard_ensure);
        // The branch is checked only after the card number, ID and phone are filled.
        assertEquals("请输入开户行支行", d.toast());
        d.type(R.id.et_bindcard_brank, "招商银行深圳分行营业部");
        d.type(R.id.et_bindcard_inputcard, "6225750000000009"); // a credit card: refused, and not kept
        d.tap(R.id.bt_addcard_ensure);
        assertEquals("添加银行卡失败", d.toast());
        // A refused card leaves the store with no cards.
        assertEquals(0, u.cards.size());
        d.type(R.id.et_bindcard_inputcard, "6230000000000000001");
        d.tap(R.id.bt_addcard_ensure);
        assertEquals("添加银行卡成功", d.toast());
        assertTrue(add.isFinishing());
        Map<String, String> card = u.settlementCard();
        // The stored cardNo is passed through ImportUtil.getDecCardNo before it is compared with
        // the typed number.
        assertEquals("6230000000000000001", ImportUtil.getDecCardNo(card.get("cardNo")));
        assertEquals("308", card.get("bankId"));
        assertEquals("J", card.get("cardType"));
    }

    @Test
    public void branchSearchReturnsThePickedBranch() {
        d.signIn("13800000062", "abc12345");
        // These extras are the caller's inputs. bankaccount is the branch returned when nothing is
        // picked.
        Intent ask = new Intent().putExtra("type", "1").putExtra("bankno", "6222020000000000001")
                .putExtra("phoneno", "13800000062").putExtra("bankaccount", "旧支行");
        d.launch(QueryBranchActivity.class, ask);
        d.type(R.id.et_bankno, "建设银行");
        d.tap(R.id.mText_query);
        // Four branches match, and the wanted one is the fourth, at index 3.
        assertEquals(4, rows(R.id.mListView_query));
        View sz = row(R.id.mListView_query, 3);
        assertEquals("中国建设银行深圳分行营业部", ((TextView) sz.findViewById(R.id.mText_query_name)).getText().toString());
        d.tap(sz.findViewById(R.id.mLine_Query));
        assertTrue(d.current.isFinishing());
        // A pick finishes with result code 1 and returns the branch name, its line number and the
        // card number passed in.
        assertEquals(1, shadowOf(d.current).getResultCode());
        Intent got = shadowOf(d.current).getResultIntent();
        assertEquals("中国建设银行深圳分行营业部", got.getStringExtra("openBranAddress"));
        assertEquals("105584000001", got.getStringExtra("line_number"));
        assertEquals("6222020000000000001", got.getStringExtra("bankno"));

        // back picks nothing: the caller's branch comes back with no line number
        d.launch(QueryBranchActivity.class, ask);
        d.tap(R.id.leftButton);
        // Leaving by back gives result code 0.
        assertEquals(0, shadowOf(d.current).getResultCode());
        assertEquals("旧支行", shadowOf(d.current).getResultIntent().getStringExtra("openBranAddress"));
        assertEquals("", shadowOf(d.current).getResultIntent().getStringExtra("line_number"));
    }

    @Test
    public void bankThenBranchPickedReturnsBoth() {
        d.signIn("13800000063", "abc12345");
        d.launch(QueryBranchActivity2.class, new Intent().putExtra("name", "李四"));
        // Branch search needs a bank first and then non-empty branch text; each missing input gets
        // its own toast.
        d.tap(R.id.mText_query_BranchName);
        assertEquals("请先选择总行信息！", d.toast());
        d.type(R.id.et_BankName, "招商");
        d.tap(R.id.mText_query_BankName);
        assertEquals(1, rows(R.id.mListView_query));
        d.tap(row(R.id.mListView_query, 0).findViewById(R.id.mLine_Query));
        assertEquals("招商银行", d.text(R.id.mText_BankName));
        // Confirming without a branch is refused.
        d.tap(R.id.mBut_bank);
        assertEquals("请选择开户银行支行信息", d.toast());
        d.tap(R.id.mText_query_BranchName);
        assertEquals("请输入支行信息！", d.toast());

        d.type(R.id.et_BranchName, "深圳");
        d.tap(R.id.mText_query_BranchName);
        assertEquals(1, rows(R.id.mListView_query));
        d.tap(row(R.id.mListView_query, 0).findViewById(R.id.mLine_Query));
        assertEquals("招商银行深圳分行营业部", d.text(R.id.mText_BranchName));
        d.tap(R.id.mBut_bank);
        assertTrue(d.current.isFinishing());
        // The result carries both picks: the bank name under openBranAddress with bankCode, the
        // branch name and code, the area code, and the name extra passed through unchanged.
        assertEquals(1, shadowOf(d.current).getResultCode());
        Intent got = shadowOf(d.current).getResultIntent();
        assertEquals("招商银行", got.getStringExtra("openBranAddress"));
        assertEquals("308584000013", got.getStringExtra("bankCode"));
        assertEquals("招商银行深圳分行营业部", got.getStringExtra("branchName"));
        assertEquals("308584000001", got.getStringExtra("branchCode"));
        assertEquals("5840", got.getStringExtra("financeAreaCod"));
        assertEquals("李四", got.getStringExtra("name"));
    }


    @Test
    public void verificationPhotosAreTakenUploadedAndSubmitted() throws Exception {
        d.signIn("13800000064", "abc12345");
        Store.User u = d.server.store().user("13800000064");
        u.info.put("authAdditional", "0"); // the account needs the extra photos
        d.tab(2); // 我的 reads the account again
        d.launch(SmrzStep1Activity.class, new Intent());
        d.type(R.id.et_smrz_name, "张三");
        d.type(R.id.et_mname, "张三小店");
        d.type(R.id.et_city, "北京市");
        d.type(R.id.et_smrz_idno, "11010519491231002X");
        d.type(R.id.et_smrz_cardno, "4367420000000001");
        d.type(R.id.et_smrz_idtodate, "20300101");
        d.tap(R.id.bt_step2_next);
        assertTrue(d.current instanceof SmrzStep2Activity);
        d.type(R.id.et_phoneno, "13800000064");
        d.tap(R.id.bt_next4);
        assertTrue(d.current instanceof addPhone);
        Activity photos = d.current;

        // The first frame is tapped before camera permission is granted. The dialog's ID option
        // then shows a toast and starts the platform permission request for a result.
        photos.findViewById(R.id.mImage_license_sfzz).performClick();
        d.dialog().findViewById(R.id.iv_idcard).performClick();
        assertEquals("请开启相机权限", d.toast());
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(photos).getNextStartedActivityForResult().intent.getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        int[] frames = {R.id.mImage_license_sfzz, R.id.mImage_license_sfzf, R.id.mImage_license_yhk, R.id.mImage_license_sfyhk};
        // Just before the last photo, next is refused with a toast asking for the hand-held ID and
        // card photo. After it, next moves on to step 3.
        for (int k = 0; k < 4; k++) {
            if (k == 3) {
                d.tap(R.id.mBut_license_NextStep);
                assertEquals("请传手持身份证正面和银行卡正面照", d.toast());
            }
            d.photo(photos, frames[k], "j10b_" + (k + 1) + ".jpg");
            assertEquals("上传成功 ", d.toast());
        }
        d.tap(R.id.mBut_license_NextStep);
        assertTrue(d.current instanceof SmrzStep3Activity);
        d.tap(R.id.tv_ensure);
        assertEquals("认证成功", d.toast());
        // Each photo path in the user's auth map must name a stored image.
        for (String k : new String[]{"frontIDPath", "backIDPath", "cardIDPath", "handfrontIDBackPath"})
            assertTrue(k, d.server.store().images.containsKey(u.auth.get(k)));
        assertEquals("1", u.get("authenticationStatus"));
    }
}
