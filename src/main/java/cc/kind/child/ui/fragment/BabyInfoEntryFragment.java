/*
 * Collects a baby's name, birth date, gender and the user's relation to the baby on first use,
 * then submits them through a CallbackTask. initView finds the views, setListener wires the clicks
 * and a name text watcher, and fillData sets the defaults: boy selected and the default relation
 * label. The helper listener classes are constructed with this fragment, so its package-private
 * fields and final methods are reachable from them. The submit button's background follows
 * nameFilled and birthFilled through updateSubmitState. onClick re-validates before building the
 * request, and the save task is released on each resubmit and in onDestroyView.
 */
package cc.kind.child.ui.fragment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.babynews.CallbackTask;
import cc.kind.child.bean.BabyInfo;
import cc.kind.child.bean.BabySimpleInfo;
import cc.kind.child.bean.LoginInfo;
import cc.kind.child.bean.RequestType;
import cc.kind.child.callback.AsyncTaskCallback;
import cc.kind.child.ui.base.BaseFragment;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;
import cc.kind.child.view.ActionSheetDialog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 首次使用时录入宝宝信息的界面
 */
public class BabyInfoEntryFragment extends BaseFragment implements View.OnClickListener {

	private final String logTag = "<BabyInfoActivity>";

	private EditText nameEdit;
	TextView birthText;
	private TextView girlText;
	private TextView boyText;
	View deleteNameView;
	TextView relationText;
	private Button submitButton;

	/**
	 * The labels are read from the application context when the fragment is constructed, so they
	 * use the locale active at that moment.
	 */
	private Context appContext = ComponentHolder.getComponent().getContext();
	private final String relationDefault = appContext
			.getString(R.string.c_general_ui_46);
	private final String relationOption1 = appContext
			.getString(R.string.c_general_ui_47);
	private final String relationOption2 = appContext
			.getString(R.string.c_general_ui_48);
	private final String relationOption3 = appContext
			.getString(R.string.c_general_ui_49);
	private final String relationOption4 = appContext
			.getString(R.string.c_general_ui_50);
	private final String relationOption5 = appContext
			.getString(R.string.c_general_ui_51);
	private final String relationOption6 = appContext
			.getString(R.string.c_general_ui_52);
	/**
	 * The array order defines the relation indices: 0 is the default label and 1–6 match
	 * relationOption1 to relationOption6. getRelationIndex, setRelationLabel and the relation
	 * dialog all rely on this order.
	 */
	String[] relationOptions = { relationDefault, relationOption1,
			relationOption2, relationOption3, relationOption4, relationOption5,
			relationOption6 };

	/**
	 * Replaced on each submit after cancelSaveTask releases the previous task, so at most one save
	 * task is held.
	 */
	private CallbackTask<Void, Void, BabySimpleInfo> saveTask;
	/**
	 * Created once per fragment and handed to every save task; it is set to null in onDestroyView.
	 */
	private AsyncTaskCallback<Void, Void, BabySimpleInfo> loadListener = new BabyInfoSaveTask(
			this);
	/**
	 * 临时数据
	 */
	LoginInfo loginInfo;
	ActionSheetDialog relationDialog;
	/**
	 * Milliseconds of the chosen birth date; 0 means none was chosen, which submit rejects.
	 */
	long birthTime;
	/**
	 * 1 for boy and 0 for girl, as set by the two gender labels and defaulted to 1 in fillData.
	 */
	private short gender;
	boolean nameFilled;
	boolean birthFilled;

	/**
	 * 提交按钮是否可用
	 */
	private boolean submitEnabled;

	/**
	 * 最终保存的宝宝信息
	 */
	BabyInfo babyInfo;

	public BabyInfo getBabyInfo() {
		return babyInfo;
	}

	public void setLoginInfo(LoginInfo loginInfo) {
		this.loginInfo = loginInfo;
	}

	public LoginInfo getLoginInfo() {
		return loginInfo;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_baby_info_entry, null);
	}

	@Override
	protected void initView() {
		nameEdit = (EditText) getView().findViewById(R.id.baby_info_et_name);
		birthText = (TextView) getView().findViewById(R.id.baby_info_tv_birth);
		boyText = (TextView) getView().findViewById(R.id.baby_info_tv_boy);
		girlText = (TextView) getView().findViewById(R.id.baby_info_tv_girl);
		deleteNameView = getView().findViewById(R.id.baby_info_del_name);
		relationText = (TextView) getView().findViewById(
				R.id.baby_info_tv_relation);
		submitButton = (Button) getView().findViewById(R.id.baby_info_btn_submit);
	}

	@Override
	protected void setListener() {
		super.setListener();
		deleteNameView.setOnClickListener(this);
		boyText.setOnClickListener(this);
		girlText.setOnClickListener(this);
		getView().findViewById(R.id.baby_info_ll_birth).setOnClickListener(this);
		getView().findViewById(R.id.baby_info_view_relation).setOnClickListener(this);
		submitButton.setOnClickListener(this);
		nameEdit.addTextChangedListener(new BabyNameTextWatcher(this));
	}

	/**
	 * 根据输入情况，更新提交按钮状态
	 */
	final void updateSubmitState() {
		// Only a change of state touches the background. Because submitEnabled starts false,
		// nothing changes until both the name and the birth date are filled. The button stays
		// clickable either way, which is why onClick repeats the checks.
		boolean submitPassed = nameFilled && birthFilled;
		if (submitEnabled != submitPassed) {
			submitEnabled = submitPassed;
			if (submitPassed) {
				submitButton
						.setBackgroundResource(R.drawable.selector_bkg_blue_round);
			} else {
				submitButton.setBackgroundResource(R.drawable.shape_btn_gray);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.baby_info_del_name:
			// Clearing the text goes through the attached name TextWatcher like any other edit.
			nameEdit.setText(null);
			break;
		case R.id.baby_info_tv_boy:
			gender = 1;
			updateGenderViews();
			break;
		case R.id.baby_info_tv_girl:
			gender = 0;
			updateGenderViews();
			break;
		case R.id.baby_info_ll_birth:
			// Passing zero makes the picker open on today's date.
			showBirthPicker(0L);
			break;
		case R.id.baby_info_view_relation:
			showRelationDialog();
			break;
		case R.id.baby_info_btn_submit:
			// The name is checked before the birth date, so only the first missing field is
			// reported.
			if (StringUtils.isEmpty(nameEdit.getText().toString())) {
				ToastUtils.showShortToast(R.string.c_msg_41);
				break;
			}
			if (birthTime <= 0L) {
				ToastUtils.showShortToast(R.string.c_msg_50);
				break;
			}
			// The kept BabyInfo holds only the name and gender; the birth time and relation are
			// sent only as request parameters.
			babyInfo = new BabyInfo();
			babyInfo.setBaby_name(nameEdit.getText().toString());
			babyInfo.setBaby_gender(gender);
			// Any earlier save task is released before the new one replaces it.
			cancelSaveTask();
			saveTask = new CallbackTask<Void, Void, BabySimpleInfo>();
			RequestType requestType = new RequestType();
			Map<String, String> result = new HashMap<String, String>();
			result.put("babyName", babyInfo.getBaby_name());
			result.put("time", Long.toString(birthTime));
			result.put("sex", Short.toString(gender));
			result.put("", Integer.toString(getRelationIndex()));
			requestType.setNetParamsMap(result);
			saveTask.setRequestType(requestType);
			saveTask.setCallback(loadListener);
			// Results come back through loadListener, which was built with this fragment.
			saveTask.start2(new Void[0]);

			break;
		default:
			break;
		}
	}

	@Override
	protected void fillData() {
		super.fillData();
		gender = 1;
		updateGenderViews();
		setRelationLabel(0);
	}

	private void updateGenderViews() {
		// The selected label is drawn at 18sp in its own colour and the other at 16sp in gray1.
		if (gender == 1) {
			boyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
			boyText.setTextColor(Color.parseColor("#197fe8"));
			girlText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
			girlText.setTextColor(getResources().getColor(R.color.gray1));
		} else {
			girlText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
			girlText.setTextColor(Color.parseColor("#f44b2a"));
			boyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
			boyText.setTextColor(getResources().getColor(R.color.gray1));
		}
	}

	private void showBirthPicker(long startTime) {
		// With no start time the calendar keeps the current date. Calendar months are zero-based,
		// which is the form DatePickerDialog takes.
		Calendar calendar = Calendar.getInstance();
		if (startTime > 0L) {
			calendar.setTimeInMillis(startTime);
		}
		int curYear = calendar.get(Calendar.YEAR);
		int curMonth = calendar.get(Calendar.MONTH);
		int curDay = calendar.get(Calendar.DAY_OF_MONTH);

		android.app.DatePickerDialog dateDialog = new DatePickerDialog(activity, new BirthDateSetListener(this),
				curYear, curMonth, curDay);
		dateDialog.setCanceledOnTouchOutside(false);
		dateDialog.setCancelable(true);
		dateDialog.updateDate(curYear, curMonth, curDay);

		// Showing a dialog on a finishing activity can throw. The check and the catch make the
		// picker simply not appear instead of crashing the fragment.
		if (!activity.isFinishing()) {
			try {
				dateDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		}
	}

	private void showRelationDialog() {
		// Built once and then reused, so its selection carries over between openings.
		if (relationDialog == null) {
			relationDialog = new ActionSheetDialog(activity, true, null, null,
					relationOptions, new RelationItemClickListener(this));
		}
		int index;
		String label = relationText.getText().toString();
		if (label != null) {
			index = -1;
			// Preselects the option whose text equals the current label. If none matches, index
			// stays -1 and the dialog keeps whatever selection it had.
			for (int i = 0; i < relationOptions.length; i++) {
				if (label.equals(relationOptions[i])) {
					index = i;
					break;
				}
			}
		} else {
			index = -1;
		}

		if (index >= 0 && index < relationOptions.length)
			relationDialog.setSelectedIndex(index);
		if (!activity.isFinishing()) {
			try {
				relationDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		}
	}

	final int getRelationIndex() {
		String label = relationText.getText().toString();
		int index;
		if (label != null) {
			// Maps the shown label back to its position; for example, a label equal to
			// relationOption3 gives 3. The default label or any other text gives 0. The checks run
			// from 1 upward, so if two option strings were equal, the lower index wins.
			if (relationOption1.equals(label))
				index = 1;
			else if (relationOption2.equals(label))
				index = 2;
			else if (relationOption3.equals(label))
				index = 3;
			else if (relationOption4.equals(label))
				index = 4;
			else if (relationOption5.equals(label))
				index = 5;
			else if (relationOption6.equals(label))
				index = 6;
			else
				index = 0;
		} else {
			index = -1;
		}
		return index;
	}

	private void setRelationLabel(int index) {
		// The inverse of getRelationIndex: any index outside 1–6 shows the default label.
		switch (index) {
		case 1:
			relationText.setText(relationOption1);
			break;
		case 2:
			relationText.setText(relationOption2);
			break;
		case 3:
			relationText.setText(relationOption3);
			break;
		case 4:
			relationText.setText(relationOption4);
			break;
		case 5:
			relationText.setText(relationOption5);
			break;
		case 6:
			relationText.setText(relationOption6);
			break;
		default:
			relationText.setText(relationDefault);
			break;
		}
	}

	final void cancelSaveTask() {
		if (saveTask != null) {
			saveTask.release();
			saveTask = null;
		}
	}

	@Override
	public void onDestroyView() {
		// Releases any pending save and drops the listener before the view is torn down.
		cancelSaveTask();
		loadListener = null;
		super.onDestroyView();
	}

}
