/*
 * Shows a nursery "about us" page as a list: a header with logo and description, a footer with
 * phone and site buttons, and image rows from ImageAdapter. fillData starts a CallbackTask with
 * the kindergarten id, and AboutCenterLoader handles the result. needRefreshUI resets the prompt
 * and runs the load again, and onDestroyView releases the task and drops the loaded data.
 */
package cc.kind.child.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.R;
import cc.kind.child.adapter.ImageAdapter;
import cc.kind.child.babynews.CallbackTask;
import cc.kind.child.babynews.DisplayUtils;
import cc.kind.child.bean.AboutCenterBean;
import cc.kind.child.bean.BabyInfo;
import cc.kind.child.ui.base.BaseHomeFragment;

public class NurseryAboutUsFragment extends BaseHomeFragment {

	private static final String TAG = "<NurseryAboutUsFragment>";
	ListView listView;
	ImageAdapter adapter;
	ImageView logoView;
	TextView descriptionText;
	Button phoneButton;
	Button siteButton;
	AboutCenterBean aboutCenter;
	private CallbackTask<String, Void, AboutCenterBean> loadTask;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_nursery_aboutus, null);
	}

	@Override
	public void onDestroyView() {
		aboutCenter = null;
		if (loadTask != null) {
			loadTask.release();
			loadTask = null;
		}
		super.onDestroyView();
	}
	
	@Override
	public void needRefreshUI() {
		initPromptView(getView());
		fillData();
	}

	@Override
	protected void initView() {
		listView = (ListView) getView().findViewById(R.id.nursery_aboutus_lv);
		View headerView = View.inflate(activity, R.layout.fragment_nursery_aboutus_header, null);
		logoView = (ImageView) headerView.findViewById(R.id.nursery_aboutus_iv_logo);
		descriptionText = (TextView) headerView.findViewById(R.id.nursery_aboutus_tv_content);
		View footerView = View.inflate(activity, R.layout.fragment_nursery_aboutus_footer, null);
		phoneButton = (Button) footerView.findViewById(R.id.nursery_aboutus_btn_phone);
		siteButton = (Button) footerView.findViewById(R.id.nursery_aboutus_btn_site);
		// Header and footer are added before setAdapter, an order that older Android ListView
		// versions require.
		listView.addHeaderView(headerView);
		listView.addFooterView(footerView);
		initPromptView(getView());
		// Images take the screen width minus 55 dp, with a height of two thirds of that width:
		// 1000 px wide gives (int) 666.67 = 666 px tall.
		int width = DisplayUtils.getDisplayMetrics(activity).widthPixels - DisplayUtils.dip2px(activity, 55);
		adapter = new ImageAdapter(null, width, (int)(width * 0.6666667f), false);
		listView.setAdapter(adapter);
	}

	@Override
	protected void setListener() {
		super.setListener();
		// Item taps on the list go to NurseryPictureClickListener.
		listView.setOnItemClickListener(new NurseryPictureClickListener(this));
	}

	@Override
	protected void fillData() {
		super.fillData();
		final BabyInfo info = ComponentHolder.getComponent().getAccountService().getBabyInfo();
		// Without baby info from the account, only the prompt text is shown and nothing is loaded.
		if (info == null) {
			tv_prompt.setText(R.string.c_login_msg_1);
			tv_prompt.setVisibility(View.VISIBLE);
		} else {
			loadTask = new CallbackTask<String, Void, AboutCenterBean>();
			loadTask.setCallback(new AboutCenterLoader(this, info));
			// The kindergarten id is passed to the task as its execute argument; AboutCenterLoader
			// also gets the full baby info.
			loadTask.start2(info.getKindergarten_id());
		}
	}
}
