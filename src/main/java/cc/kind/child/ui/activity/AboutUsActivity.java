/*
 * Shows the about page with the installed version name and four entries. The entries are sharing,
 * rating, and two pages opened in BaseWebActivityNew. initView builds the views and registers this
 * activity as the top-left listener, and setListener wires the four entries. All clicks, including
 * the top-left one, are routed through onClick's switch.
 */
package cc.kind.child.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.application.TransitionType;
import cc.kind.child.share.ShareHelper;
import cc.kind.child.ui.base.BaseSwipeBackFragmentActivity;
import cc.kind.child.ui.base.BaseWebActivityNew;
import cc.kind.child.util.IntentUtils;
import cc.kind.child.util.ToastUtils;

/**
 * 关于我们界面
 *
 * @class AboutUsActivity.java
 */
public class AboutUsActivity extends BaseSwipeBackFragmentActivity implements View.OnClickListener {

    @Override
    protected TransitionType initView() {
        setContentView(R.layout.activity_about_us);
        ((TextView) findViewById(R.id.common_view_top_tv_title)).setText(R.string.c_more_ui_6);
        initTopLeftView(this);

        // 显示版本号
        TextView tv_version = (TextView) findViewById(R.id.about_us_tv_version);
        // The version name comes from the package manager. If the lookup fails, the exception is
        // printed and the text view keeps its layout text.
        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            // A version name of 2.1 is shown as "V 2.1".
            tv_version.setText("V " + version);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The base class receives this transition type from initView.
        return TransitionType.TYPE_RIGHT_OUT;
    }

    @Override
    protected void setListener() {
    	super.setListener();
        findViewById(R.id.about_us_view_1).setOnClickListener(this);
        findViewById(R.id.about_us_view_2).setOnClickListener(this);
        findViewById(R.id.about_us_view_3).setOnClickListener(this);
        findViewById(R.id.about_us_view_4).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_view_top_tv_left: // 返回上一级菜单
                finish();
                break;
            case R.id.about_us_view_2: // 评价我们
            	// If no rating screen can be opened, the exception is caught and c_more_msg_7 is
            	// shown instead.
            	try {
					IntentUtils.toSoftwareRating(this);
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.showShortToast(R.string.c_more_msg_7);
				}
                break;
            case R.id.about_us_view_1: // 分享我们
            	ShareHelper shareHelper = new ShareHelper(this, "9个家长晒宝宝,8个来自小树苗", 6);
        		// Default content is filled in before the popup is shown, so the popup opens with
        		// it already set.
        		shareHelper.initDefaultContent();
        		shareHelper.showSharePopup();
                break;
            case R.id.about_us_view_3: // 官方微博
                // The web page reads its address from the "url" extra and its header from the
                // "title" extra.
                Intent targetIntent_3 = new Intent(this, BaseWebActivityNew.class);
                targetIntent_3.putExtra("url", "http://weibo.com/sproutapp");
                targetIntent_3.putExtra("title", getString(R.string.c_more_ui_34));
                IntentUtils.startActivity(this, targetIntent_3, TransitionType.TYPE_LEFT_IN);
                break;
            case R.id.about_us_view_4: // 官方网站
                Intent targetIntent_4 = new Intent(this, BaseWebActivityNew.class);
                targetIntent_4.putExtra("url", "http://www.sprout.example/");
                // This entry reuses the page's own title string c_more_ui_6 as the web page
                // header.
                targetIntent_4.putExtra("title", getString(R.string.c_more_ui_6));
                IntentUtils.startActivity(this, targetIntent_4, TransitionType.TYPE_LEFT_IN);
                break;
        }
    }
}
