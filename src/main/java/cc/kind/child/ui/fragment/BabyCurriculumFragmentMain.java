/*
 * Hosts a day navigator above a child list. Each time the day changes, a new
 * BabyCuriculumFragmentContent is created with the new time and swapped into the list container,
 * and the title shows that date. The first child is placed in onCreateView with the current time,
 * before this fragment's layout is inflated. The arrows move the time by one day, and setTimestamp
 * jumps to any time. setTimestamp uses fragmentManager and dateView, so it only works between view
 * creation and onDestroyView, which clears the manager.
 */
package cc.kind.child.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.ui.base.BaseHomeFragment;
import cc.kind.child.util.DateTimeUtil;

public class BabyCurriculumFragmentMain extends BaseHomeFragment implements View.OnClickListener {
	
	private BabyCuriculumFragmentContent contentFragment;

	private FragmentManager fragmentManager;

	private FragmentTransaction transaction;

	private ImageView backButton;
	private ImageView nextButton;
	private TextView dateView;

	private int dayOffset;

	/**
	 * onCreateView replaces this value with the time the view is created.
	 */
	private long timestamp = System.currentTimeMillis();
	
	@Override
	protected void initView() {
		initPromptView(getView());
		backButton = (ImageView) getView().findViewById(R.id.curriculum2_back_day);
		nextButton = (ImageView) getView().findViewById(R.id.curriculum2_next_day);
		dateView = (TextView) getView().findViewById(R.id.curriculum2_date);
		dateView.setText(DateTimeUtil.formatToDate2(timestamp) + DateTimeUtil.getWeek2(timestamp));
		dayOffset = 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		if (fragmentCallbackListener != null) {
			fragmentCallbackListener.onFragmentCallBack(2);
		}
		
		fragmentManager = getFragmentManager();
		timestamp = System.currentTimeMillis();
		transaction = fragmentManager.beginTransaction();
		contentFragment = new BabyCuriculumFragmentContent();
		contentFragment.setTimestamp(timestamp);
		// replace removes the fragment already in the container, so only one day's list exists at
		// a time.
		transaction.replace(R.id.fragment_curriculun_list, contentFragment);
		transaction.commit();
		
		return inflater.inflate(R.layout.fragment_baby_curriculum_main, null);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.curriculum2_back_day:
			dayOffset = dayOffset - 1;
			// Each step builds a new content fragment carrying the new time, because the content
			// fragment sends the timestamp it was given with its request.
			timestamp = timestamp - (24 * 60 * 60 * 1000);
			transaction = fragmentManager.beginTransaction();
			contentFragment = new BabyCuriculumFragmentContent();
			contentFragment.setTimestamp(timestamp);
			transaction.replace(R.id.fragment_curriculun_list, contentFragment);
			transaction.commit();
			break;
		case R.id.curriculum2_next_day:
			dayOffset = dayOffset + 1;
			timestamp = timestamp + (24 * 60 * 60 * 1000);
			transaction = fragmentManager.beginTransaction();
			contentFragment = new BabyCuriculumFragmentContent();
			contentFragment.setTimestamp(timestamp);
			transaction.replace(R.id.fragment_curriculun_list, contentFragment);
			transaction.commit();
			break;
		}
		dateView.setText(DateTimeUtil.formatToDate2(timestamp) + DateTimeUtil.getWeek2(timestamp));
	}
	
	@Override
	protected void setListener() {
		backButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
	}

	@Override
	public void needRefreshUI() {
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// After this, setTimestamp has no manager to use until the view is created again.
		fragmentManager = null;
		transaction = null;
		contentFragment = null;
	}

	public void setTimestamp(Long timestamp2) {
		timestamp = timestamp2;
		transaction = fragmentManager.beginTransaction();
		contentFragment = new BabyCuriculumFragmentContent();
		contentFragment.setTimestamp(timestamp);
		transaction.replace(R.id.fragment_curriculun_list, contentFragment);
		transaction.commit();
		dateView.setText(DateTimeUtil.formatToDate2(timestamp) + DateTimeUtil.getWeek2(timestamp));
	}
	
}
