/*
 * Lists the babies of the logged-in account so one can be picked. initView sets the title and
 * finds the list, setListener attaches the item click handler, and fillData builds the adapter
 * from the login info. onDestroy releases the adapter.
 */
package cc.kind.child.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.adapter.BabySelectAdapter;
import cc.kind.child.application.TransitionType;
import cc.kind.child.bean.LoginInfo;
import cc.kind.child.bean.UserInfo;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.ui.base.BaseSwipeBackFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 宝宝选择列表Activity
 * 
 */
public class BabySelectActivity extends BaseSwipeBackFragmentActivity implements View.OnClickListener {

	protected static final String TAG = "<BabySelectActivity>";
	
	/**
	 * Created only when the account has at least one baby; otherwise it stays null and the list
	 * shows nothing.
	 */
	private BabySelectAdapter adapter;				// 列表适配器
	ListView listView; 								// 列表容器

	@Override
	protected TransitionType initView() {
		setContentView(R.layout.activity_baby_select);
		
		TextView msgView = (TextView) findViewById(R.id.common_view_top_tv_title);
		msgView.setText(R.string.c_general_ui_99);
		initTopLeftView(BabySelectActivity.this);
		listView = (ListView) findViewById(R.id.baby_select_lv);
		return TransitionType.TYPE_RIGHT_OUT;
	}
	
	@Override
	protected void setListener() {
		super.setListener();
		listView.setOnItemClickListener(new BabySelectItemClickListener(BabySelectActivity.this));
	}
	
	@Override
	protected void fillData() {
		super.fillData();
		final Intent intent = getIntent();
		// The intent must exist, but none of its extras are read.
		if (null != intent) {
			LoginInfo loginInfo = ComponentHolder.getComponent().getAccountService().getLoginInfo();
			if (loginInfo != null && loginInfo.getBabies() !=null && loginInfo.getBabies().size() != 0) {
				List<UserInfo> babys  = new ArrayList<UserInfo>();
				// The babies are copied into a new list, so the adapter does not hold the login
				// info's own collection.
				babys.addAll(loginInfo.getBabies());
				adapter = new BabySelectAdapter(babys);
				listView.setAdapter(adapter);
			}
		} 
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.common_view_top_tv_left:
				finish();
				break;
		}

	}

	@Override
	protected void onDestroy() {
		// The adapter is released and the reference dropped before the base class is destroyed.
		if (adapter != null) {
			adapter.onDestroy();
			adapter = null;
		}
		super.onDestroy();
	}
	
}
