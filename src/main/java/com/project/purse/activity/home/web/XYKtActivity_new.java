/*
 * Makes sure the "text" extra is non-null before XYKtActivity's initLayout runs, putting an empty
 * string in when the caller leaves it out.
 */
package com.project.purse.activity.home.web;

/**
 * 服务器 H5 页面（UrlConstants_html）。与 XYKtActivity 相同，只是调用方多数不传 "text"：
 * 此时标题为空，由网页的 title 填写。
 */
public class XYKtActivity_new extends XYKtActivity {

    @Override
    public void initLayout() {
        if (getIntent().getStringExtra("text") == null) {
            getIntent().putExtra("text", "");
        }
        super.initLayout();
    }
}
