/*
 * Opens a tapped first-page list item in the in-app web page. The list position is shifted past
 * the header rows to index the adapter, and the chosen bean and row view are stored on the
 * fragment. A login is required before the page URL is built from the server address, the item
 * kind, the item id and the parent id. The activity is started for result with request code 229
 * and a left-in animation.
 */
package cc.kind.child.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cc.kind.child.R;
import cc.kind.child.bean.LoginInfo;
import cc.kind.child.bean.NurseryBean;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.ui.base.BaseWebActivityNew;
import cc.kind.child.util.NetUtils;
import cc.kind.child.util.ToastUtils;

class NurseryFirstPageItemClickListener implements AdapterView.OnItemClickListener {

    final NurseryFirstPageFragment fragment;

    NurseryFirstPageItemClickListener(NurseryFirstPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (fragment.adapter != null) {
            // Header rows take the first positions, so with one header a tap at position 3 reads
            // adapter item 2.
            int pos = position - fragment.listView.getHeaderViewsCount();
            fragment.selectedBean = (NurseryBean) fragment.adapter.getDataAtPosition(pos);
            fragment.placeholderView = view;
            if (fragment.selectedBean != null) {
                LoginInfo user = ComponentHolder.getComponent().getAccountService().getLoginInfo();
                if (user == null) {
                    ToastUtils.showShortToast(R.string.c_login_msg_1);
                    return;
                }
                Intent webviewintent = new Intent(fragment.activity, BaseWebActivityNew.class);
                // Types 0 and 9 open the news page and type 2 opens the message page. Any other
                // type adds no url or title extra, but the activity is still started.
                switch (fragment.selectedBean.getType()) {
                    case 0:
                    case 9:
                        webviewintent.putExtra("url", String.format(fragment.activity.getString(R.string.url_newsWebview), NetUtils.getServer(fragment.activity),
                                "news", fragment.selectedBean.getId(), user.getParent_id()));
                        webviewintent.putExtra("title", fragment.activity.getString(R.string.c_school_ui_2));
                        break;
                    case 2:
                        webviewintent.putExtra("url", String.format(fragment.activity.getString(R.string.url_newsWebview), NetUtils.getServer(fragment.activity),
                                "message", fragment.selectedBean.getId(), user.getParent_id()));
                        webviewintent.putExtra("title", fragment.activity.getString(R.string.c_school_ui_3));
                        break;
                    default:
                        break;
                }
                webviewintent.putExtra("KEY_SHARE_CONTENT", fragment.selectedBean);
                fragment.startActivityForResult(webviewintent, 229);
                fragment.activity.overridePendingTransition(R.anim.push_left_in, 0);
            }
        }
    }
}
