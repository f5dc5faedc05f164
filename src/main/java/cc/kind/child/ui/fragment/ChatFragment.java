/*
 * Shows the chat between the family and teachers for the current baby, and sends new text or
 * recorded-voice messages. Two CallbackTask fields do the network work: historyTask loads past
 * messages through historyCallback, and sendTask posts a message through sendCallback.
 * needRefreshUI and fillData re-read the baby from the account service and start a fresh history
 * load. The same click handler serves this fragment's buttons and the avatar and voice views
 * inside list rows. onDestroyView releases both tasks and nulls their callbacks, and onCreateView
 * rebuilds the callbacks when the view comes back.
 */
package cc.kind.child.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import cc.kind.child.R;
import cc.kind.child.adapter.IMAdapter;
import cc.kind.child.application.TransitionType;
import cc.kind.child.babynews.AudioPlayer;
import cc.kind.child.babynews.CallbackTask;
import cc.kind.child.bean.AdapterControl;
import cc.kind.child.bean.AudioViewHolder;
import cc.kind.child.bean.BabyInfo;
import cc.kind.child.bean.IM;
import cc.kind.child.bean.ParentBean;
import cc.kind.child.bean.RequestType;
import cc.kind.child.callback.AsyncTaskCallback;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.ui.activity.ParentInfoActivity;
import cc.kind.child.ui.activity.RecordingActivity;
import cc.kind.child.ui.activity.TeacherInfoActivity;
import cc.kind.child.ui.base.BaseHomeFragment;
import cc.kind.child.util.IntentUtils;
import cc.kind.child.util.LogUtils;
import cc.kind.child.util.StringUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.selrelio.ui.emoji.EmojiKeyboard;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 在线交流
 */
public class ChatFragment extends BaseHomeFragment implements View.OnClickListener {
	private static final String TAG = "<ChatFragment>";
	//list
	ListView chatListView;
	//小语音按钮
	ImageView changeVoiceImage;
	//笑脸按钮
	private ImageView changeImage;
	EditText contentEdit;
	EmojiKeyboard emojiKeyboard;
	//发送按钮
	Button sendButton;
	//宝宝信息
	BabyInfo babyInfo;
    AdapterControl adapterControl = new AdapterControl();
    //适配器
	IMAdapter adapter;
	/**
	 * needRefreshUI sets this back to false before fillData starts a new history load.
	 */
	boolean loaded;
	//请求加载历史记录
	CallbackTask<Void, Void, List<IM>> historyTask;
	//历史记录回调
	AsyncTaskCallback<Void, Void, List<IM>> historyCallback = new ChatLoadTask(this);
	//请求发送数据
	private CallbackTask<Void, Void, IM> sendTask;
	//发送消息的异步回调
	private AsyncTaskCallback<Void, Void, IM> sendCallback = new SendMessageCallback(this);
	//家长声音播放器
	AudioPlayer parentVoicePlayer;
	//老师声音播放器
	AudioPlayer teacherVoicePlayer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// onDestroyView nulls both callbacks, so a recreated view would otherwise hand null
		// callbacks to its new tasks.
		if (historyCallback == null)
			historyCallback = new ChatLoadTask(this);
		if (sendCallback == null)
			sendCallback = new SendMessageCallback(this);
		return inflater.inflate(R.layout.fragment_chat, null);
	}

	@Override
	protected void initView() {
		//找到上面的控件
		chatListView = (ListView) getView().findViewById(R.id.chat_lv);
		changeImage = (ImageView) getView().findViewById(R.id.chat_iv_change);
		changeVoiceImage = (ImageView) getView().findViewById(R.id.chat_iv_change_voice);
		sendButton = (Button) getView().findViewById(R.id.chat_btn_send);
		contentEdit = (EditText) getView().findViewById(R.id.chat_et_content);
		emojiKeyboard = (EmojiKeyboard) getView().findViewById(R.id.face_ll);
		//给笑脸键盘设置一个emoji输入事件监听器
		emojiKeyboard.setEmojiInputListener(new EmojiInputListener(this));
	}

	@Override
	public void needRefreshUI() {
		// The baby is re-read and the adapter emptied before fillData runs, so messages from the
		// previous baby are not shown while the new history loads.
		loaded = false;
		babyInfo = ComponentHolder.getComponent().getAccountService().getBabyInfo();
		initPromptView(getView());
		//清空适配器数据
		if (adapter != null) adapter.resetData(null);
		fillData();
	}

	@Override
	protected void setListener() {
		super.setListener();
		changeImage.setOnClickListener(this);
		changeVoiceImage.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		//设置输入框监听器
		contentEdit.addTextChangedListener(new InputTextWatcher(this));
		//滑动监听器（快速滑动时暂停加载图片）
		chatListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, new LoadMoreScrollListener(this)));
		//设置按键监听器
		chatListView.setOnKeyListener(new BackKeyListener(this));
		//给消息listview设置触摸事件监听器
		chatListView.setOnTouchListener(new KeyboardTouchListener(this));
	}

	@Override
	public void onClick(View view) {
		// The avatar and voice ids belong to views in list rows; those views carry their IM
		// message in view tags rather than in fragment state.
		switch(view.getId()){
			//点击家长或老师头像
			case R.id.im_item_left_iv:
			case R.id.im_item_right_iv:
				//tag 是一个IM对象
				Object imTag = view.getTag();
				// An avatar view holds its IM as the plain tag. A teacher message opens the
				// teacher page with the teacher id; any other app type opens the parent page.
				if (imTag != null && imTag instanceof IM) {
					//转型为IM对象
					IM imBean = (IM) imTag;
					//老师头像
					if ("teacher".equals(imBean.getAppType())) {
						Intent intent = new Intent(activity, TeacherInfoActivity.class);
						intent.putExtra("INTENT_EXTRA_KEY_TEACHER_ID", imBean.getTeacherid());
						IntentUtils.startActivity(activity, intent, TransitionType.TYPE_LEFT_IN);
					}//家长头像
					else {
						// When the account service knows the parent, the whole bean is passed;
						// otherwise only the parent id goes in the intent, under a different key.
						ParentBean parent = ComponentHolder.getComponent().getAccountService().getParentById(imBean.getParent_id());
						Intent intent = new Intent(activity, ParentInfoActivity.class);
                        if (parent != null)
                            intent.putExtra("INTENT_EXTRA_KEY_DATA", parent);
                        else
							intent.putExtra("INTENT_EXTRA_KEY_PARENT_ID", imBean.getParent_id());
						//打开家长信息页
						IntentUtils.startActivity(activity, intent, TransitionType.TYPE_LEFT_IN);
					}
				}
				break;
			//点击语音
			case R.id.im_item_left_ll_voice:
			case R.id.im_item_right_ll_voice:
				// Voice views use two keyed tags: tag_first holds the IM and tag_second holds the
				// AudioViewHolder passed on to the player.
				Object tagImBean = view.getTag(R.id.tag_first);
				if (tagImBean != null && tagImBean instanceof IM) {
					IM imBean = (IM) tagImBean;
					// Nothing plays unless the message has a non-empty voice path and a positive
					// duration.
					if (imBean != null && !StringUtils.isEmpty(imBean.getVoice()) && imBean.getVoice_time() > 0) {
						Object tagHolder = view.getTag(R.id.tag_second);
						if (tagHolder != null && tagHolder instanceof AudioViewHolder) {
							AudioViewHolder holder = (AudioViewHolder) tagHolder;
							// Each branch stops one player and plays on the other, so clips
							// started from the two sides are not heard at once.
							if ("teacher".equals(imBean.getAppType())) {
								if (teacherVoicePlayer != null) {
									teacherVoicePlayer.stop();
								}
								if (parentVoicePlayer != null)
									//老师的声音
                                parentVoicePlayer.play(imBean.getVoice(), imBean.getVoice_time(), holder);
							} else {
								if (parentVoicePlayer != null)
									parentVoicePlayer.stop();
								if (teacherVoicePlayer != null)
									//家长的声音
									teacherVoicePlayer.play(imBean.getVoice(), imBean.getVoice_time(), holder);
							}
						}
					}
				}
				break;
			//点击了笑脸
			case R.id.chat_iv_change:
				// The smiley button toggles: while the emoji panel is visible it switches back to
				// the soft keyboard; otherwise it opens the panel.
				if (emojiKeyboard.getVisibility() == View.VISIBLE) {
					showKeyboard();
				} else showEmojiKeyboard();
				break;
			//点击了发送按钮
			case R.id.chat_btn_send:
				// Sending needs a logged-in baby and non-empty text. The text goes to the task as
				// the "content" net parameter, and the field is not cleared here.
				if (babyInfo != null && !StringUtils.isEmpty(contentEdit.getText().toString())) {
					//背景数据加载器
					sendTask = new CallbackTask<>();
					RequestType requestType = new RequestType();
					//新建map对象保存数据数据
					Map<String, String> map = new HashMap<>();
					map.put("content", contentEdit.getText().toString());
					requestType.setNetParamsMap(map);
					sendTask.setRequestType(requestType);
					sendTask.setCallback(sendCallback);
					sendTask.start2(new Void[0]);
				}
				break;
			//点击了小语音微按钮
			case R.id.chat_iv_change_voice:
				Intent intent = new Intent(activity, RecordingActivity.class);
				// Request code 208 is what onActivityResult matches to receive the recording.
				startActivityForResult(intent, 208);
				activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
				break;
			default:
				break;
		}
	}
	//隐藏表情键盘
	final void hideEmojiKeyboard() {
		emojiKeyboard.setVisibility(View.GONE);
		// Puts back the smiley icon, which showEmojiKeyboard swaps for the keyboard icon.
		changeImage.setImageResource(R.drawable.s1_selector_btn_send_babynews_phiz);
	}
	//显示表情键盘
	private void showEmojiKeyboard() {
		changeImage.setImageResource(R.drawable.s1_selector_btn_keyboard);
		// The soft keyboard is hidden first. The panel then appears through a runnable posted 100
		// ms later, not in the same pass.
		hideKeyboard();
        emojiKeyboard.postDelayed(new ShowPanelRunnable(this), 100L);
	}
	//显示键盘
	private void showKeyboard() {
		hideEmojiKeyboard();
		// Hides the emoji panel before focusing the field, because showSoftInput acts on the
		// focused view.
		InputMethodManager manager = ((InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE));
		contentEdit.requestFocus();
		manager.showSoftInput(contentEdit, 0);
	}
	//隐藏键盘
	final void hideKeyboard() {
		InputMethodManager manager = ((InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE));
		manager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
	}

	@Override
	protected void fillData() {
		super.fillData();
		initPromptView(getView());
		// Each player is built once and reused across refreshes. Each gets the application context
		// plus its own icon and animation.
		if (teacherVoicePlayer == null)
			//老师声音播放器
			teacherVoicePlayer = new AudioPlayer(activity.getApplicationContext(), R.drawable.voice3, R.anim.anim_playmusic, true);
		if (parentVoicePlayer == null)
			//家长声音播放器
			parentVoicePlayer = new AudioPlayer(activity.getApplicationContext(), R.drawable.white_voice3, R.anim.anim_voice_white, true);
		// Without baby info no history request is made, and the prompt shows the login message
		// instead.
		babyInfo = ComponentHolder.getComponent().getAccountService().getBabyInfo();
		if (babyInfo != null) {
			//有数据，加载历史记录数据
			historyTask = new CallbackTask<>();
			historyTask.setRequestType(new RequestType(0));
			historyTask.setCallback(historyCallback);
			historyTask.start2(new Void[0]);
		} else {
			//登录提示
			tv_prompt.setText(R.string.c_login_msg_1);
			tv_prompt.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK.
		if (resultCode == -1) {
			switch (requestCode) {
				case 208:
					if (LogUtils.DEBUG)
						LogUtils.d(TAG, "来自录音=====>");
					if (data != null) {
						String voicePath = data.getStringExtra("INTENT_EXTRA_KEY_VOICE_PATH");
						int voiceTime = data.getIntExtra("INTENT_EXTRA_KEY_VOICE_TIME", 0);
						if (LogUtils.DEBUG)
							LogUtils.d(TAG, voicePath + "===" + voiceTime);
						// A voice message is sent by local file path plus its duration as text;
						// for example, a 7-second recording sends "voicetime" = "7".
						if (!StringUtils.isEmpty(voicePath) && voiceTime > 0 && babyInfo != null) {
							sendTask = new CallbackTask<>();
							RequestType requestType = new RequestType();
							Map<String, String> map = new HashMap<>();
							map.put("voiceFromLocal", voicePath);
							//语音时间
							map.put("voicetime", Integer.toString(voiceTime));
							requestType.setNetParamsMap(map);
							sendTask.setRequestType(requestType);
							sendTask.setCallback(sendCallback);
							sendTask.start2(new Void[0]);
						}
					}
					break;
			}
		}
	}

	@Override
	public void onStop() {
		// Stops both players when the fragment stops, so audio does not keep playing once it is
		// off screen.
		if (teacherVoicePlayer != null)
			teacherVoicePlayer.stop();
		if (parentVoicePlayer != null)
			parentVoicePlayer.stop();
		super.onStop();
	}

	//销毁View
	@Override
	public void onDestroyView() {
		// The tasks are released before their callbacks are nulled. The adapter is destroyed and
		// dropped here, so needRefreshUI skips resetting it until it exists again.
		if (historyTask != null)
			historyTask.release();
		if (sendTask != null)
			sendTask.release();
		historyCallback = null;
		sendCallback = null;
		if (adapter != null) {
			adapter.onDestroy();
			adapter = null;
		}
		super.onDestroyView();
	}
}
