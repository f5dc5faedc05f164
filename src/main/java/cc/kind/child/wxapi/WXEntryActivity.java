package cc.kind.child.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * @description 活动支持
 */
public class WXEntryActivity extends WXCallbackActivity {
}
