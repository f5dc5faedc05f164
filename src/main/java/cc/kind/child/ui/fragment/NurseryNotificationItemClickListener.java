/*
 * Opens a tapped notification list item in the in-app web page. The position is shifted past the
 * header rows to pick the adapter item, and the bean and row view are stored on the fragment.
 * After a login check, the message URL is built from the server address, the item id and the
 * parent id, and the page is started for result with request code 229.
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

class NurseryNotificationItemClickListener implements AdapterView.OnItemClickListener {

    final NurseryNotificationFragment fragment;

    NurseryNotificationItemClickListener(NurseryNotificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (fragment.mAdapter != null) {
            int pos = position - fragment.mListView.getHeaderViewsCount();
            fragment.selectedBean = (NurseryBean) fragment.mAdapter.getDataAtPosition(pos);
            fragment.itemView = view;
            if (fragment.selectedBean != null) {
                LoginInfo user = ComponentHolder.getComponent().getAccountService().getLoginInfo();
                // Without a login only a toast is shown, and selectedBean and itemView keep the
                // values just stored.
                if (user == null) {
                    ToastUtils.showShortToast(R.string.c_login_msg_1);
                    return;
                }
                Intent webviewintent = new Intent(fragment.activity, BaseWebActivityNew.class);
                // The bean is marked as type 2, the same type the first-page listener opens as a
                // message, before it is passed as KEY_SHARE_CONTENT. This overwrites whatever type
                // it carried.
                fragment.selectedBean.setType(2);
                webviewintent.putExtra("url", String.format(fragment.activity.getString(R.string.url_newsWebview), NetUtils.getServer(fragment.activity),
                        "message", fragment.selectedBean.getId(), user.getParent_id()));
                webviewintent.putExtra("title", fragment.activity.getString(R.string.c_school_ui_3));
                webviewintent.putExtra("KEY_SHARE_CONTENT", fragment.selectedBean);
                fragment.startActivityForResult(webviewintent, 229);
                fragment.activity.overridePendingTransition(R.anim.push_left_in, 0);
            }
        }
    }
}
