package com.galnerex.galnerex.tuqu.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * WeChat looks up this exact class, wxapi.WXEntryActivity, under the app's package.
 */
public class WXEntryActivity extends WXCallbackActivity {
    // 实现WXCallbackActivity是为了正确接收微信的callback
}
