/*
 * Edits the current baby's name, birth date, gender and avatar. fillData copies the stored
 * BabyInfo into the views and into birthSeconds and gender, and the click handlers then change
 * these values. The right top button validates the fields and sends them as one request through
 * infoTask. A picked photo goes through a crop step into avatarFile, and a successful crop result
 * starts an upload through thumbTask. Each task is replaced on every new request and released in
 * onDestroy.
 */
package cc.kind.child.ui.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.Selection;
import android.text.Spannable;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.application.TransitionType;
import cc.kind.child.babynews.CallbackTask;
import cc.kind.child.bean.BabyInfo;
import cc.kind.child.bean.BabySimpleInfo;
import cc.kind.child.bean.RequestType;
import cc.kind.child.callback.AsyncTaskCallback;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.ui.base.BaseSwipeBackFragmentActivity;
import cc.kind.child.util.LogUtils;
import cc.kind.child.util.NetUtils;
import cc.kind.child.util.SDcardUtils;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;
import cc.kind.child.view.ActionSheetDialog;

import cn.photo.crop.util.ImageCropUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Activity: 宝宝信息
 */
public class BabyInfoActivity extends BaseSwipeBackFragmentActivity implements View.OnClickListener {
    private final String TAG = "<BabyInfoActivity>";
    /**
     * cameraFile is read when result 212 arrives. avatarFile is the crop output, which the 214
     * result uploads.
     */
    File cameraFile, avatarFile;
    private CallbackTask<Void, Void, String> thumbTask;
    private CallbackTask<Void, Void, BabySimpleInfo> infoTask;
    private TextView boyView /* 男 */, girlView;
    private EditText nameEdit;
    boolean dataChanged;
    BabyInfo babyInfo;
    ActionSheetDialog avatarDialog;
    ImageView avatarView;
    TextView birthView;
    View clearNameView;
    /**
     * Birth date in seconds since the epoch, sent as the "time" parameter. A value of 0 or less
     * blocks saving.
     */
    long birthSeconds;
    /**
     * A value of 1 means boy. updateGenderViews treats every other value as girl, and the value is
     * sent unchanged as "sex".
     */
    short gender;

    /**
     * Each callback object is created once and attached to every task of its kind. onDestroy
     * clears both.
     */
    private AsyncTaskCallback<Void, Void, String> thumbCallback = new BabyThumbTask(this);
    private AsyncTaskCallback<Void, Void, BabySimpleInfo> infoCallback = new BabyBirthSaveCallback(this);

    @Override
    protected TransitionType initView() {
        setContentView(R.layout.activity_baby_info);
        ((TextView) findViewById(R.id.common_view_top_tv_title)).setText(R.string.c_invitation_ui_2);
        TextView rightView = (TextView) findViewById(R.id.common_view_top_tv_right);
        rightView.setText(R.string.c_general_ui_96);
        rightView.setOnClickListener(this);
        initTopLeftView(this);
        avatarView = (ImageView) findViewById(R.id.baby_info_iv_avatar);
        nameEdit = (EditText) findViewById(R.id.baby_info_et_name);
        birthView = (TextView) findViewById(R.id.baby_info_tv_birth);
        boyView = (TextView) findViewById(R.id.baby_info_tv_boy);
        girlView = (TextView) findViewById(R.id.baby_info_tv_girl);
        clearNameView = findViewById(R.id.baby_info_del_name);
        // The crop output sits in the app's cache folder under one fixed name, so each crop
        // overwrites the previous one.
        String avatarPath = SDcardUtils.getCachePath(getApplicationContext(), "/Cache_img");
        avatarFile = new File(avatarPath, "babyImg.jpg");
        return TransitionType.TYPE_RIGHT_OUT;
    }

    @Override
    protected void setListener() {
        super.setListener();
        avatarView.setOnClickListener(this);
        clearNameView.setOnClickListener(this);
        boyView.setOnClickListener(this);
        girlView.setOnClickListener(this);
        findViewById(R.id.baby_info_ll_birth).setOnClickListener(this);
        nameEdit.addTextChangedListener(new NameTextWatcher(this));
    }

    /**
     * Enlarges the selected label to 18sp in its own color and shrinks the other to 16sp gray. For
     * example, gender 0 enlarges the girl label and greys the boy label.
     */
    private void updateGenderViews() {
        if (gender == 1) {
            boyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            boyView.setTextColor(Color.parseColor("#197fe8"));
            girlView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            girlView.setTextColor(getResources().getColor(R.color.gray1));
        } else {
            girlView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            girlView.setTextColor(Color.parseColor("#f44b2a"));
            boyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            boyView.setTextColor(getResources().getColor(R.color.gray1));
        }
    }

    @Override
    protected void fillData() {
        super.fillData();
        babyInfo = ComponentHolder.getComponent().getAccountService().getBabyInfo();
        if (babyInfo != null) {
            // An empty or unparsable birth leaves birthSeconds at 0, and saving then shows c_msg_50
            // instead of sending.
            if (!StringUtils.isEmpty(babyInfo.getBaby_birth())) {
                // The date is parsed in the device's default time zone. A getTime of
                // 1,425,168,000,000 ms becomes 1425168000 seconds.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    birthSeconds = sdf.parse(babyInfo.getBaby_birth()).getTime() / 1000;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            birthView.setText(babyInfo.getBaby_birth());

            gender = babyInfo.getBaby_gender();
            updateGenderViews();

            // The avatar address is built from the stored thumb with the "!t150" argument.
            // ImageLoader loads it in the background into avatarView.
            String avatarUrl = StringUtils.makeToUpyunKey_thumb(babyInfo.getBaby_thumb(), "!t150");
            ImageLoader.getInstance().displayImage(avatarUrl, avatarView,
                    ComponentHolder.getComponent().getImageOptions().getDefaultOptions());

            nameEdit.setText(babyInfo.getBaby_name());
            // This moves the cursor to the end of the loaded name, so typing continues after it.
            CharSequence text = nameEdit.getText();
            if (text instanceof Spannable) {
                Spannable spanText = (Spannable) text;
                Selection.setSelection(spanText, text.length());
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.baby_info_iv_avatar:
                showAvatarDialog();
                break;
            case R.id.baby_info_del_name:
                // With the name cleared, saving stays blocked by the empty-name check until a new
                // name is typed.
                nameEdit.setText(null);
                break;
            case R.id.baby_info_ll_birth:
                // The picker starts from the stored birth string, not from birthSeconds. If that
                // string is empty or unparsable, the picker receives 0 and opens at today.
                if (babyInfo != null) {
                    long birthTimeMillis = 0;
                    if (!StringUtils.isEmpty(babyInfo.getBaby_birth())) {
                        try {
                            birthTimeMillis = new SimpleDateFormat("yyyy-MM-dd").parse(babyInfo.getBaby_birth()).getTime();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    showBirthPicker(birthTimeMillis);
                }
                break;
            case R.id.baby_info_tv_boy:
                gender = 1;
                updateGenderViews();
                break;
            case R.id.baby_info_tv_girl:
                gender = 0;
                updateGenderViews();
                break;
            case R.id.common_view_top_tv_left:
                // 返回上一级菜单
                finish();
                break;
            case R.id.common_view_top_tv_right:
                // Saving first requires a name, then an existing babyInfo and a positive
                // birthSeconds. If a check fails, a toast is shown and nothing is sent.
                if (StringUtils.isEmpty(nameEdit.getText().toString())) {
                    ToastUtils.showShortToast(R.string.c_msg_41);
                    return;
                }
                if (babyInfo == null || birthSeconds <= 0) {
                    ToastUtils.showShortToast(R.string.c_msg_50);
                    return;
                }
                // Any earlier save task is released first, so only one save task is held at a
                // time.
                cancelInfoTask();
                infoTask = new CallbackTask<Void, Void, BabySimpleInfo>();
                RequestType infoRequestType = new RequestType();
                Map<String, String> infoParams = new HashMap<String, String>();
                infoParams.put("bid", babyInfo.getBaby_id());
                infoParams.put("babyName", nameEdit.getText().toString());
                // The time is sent as seconds and the sex as the short's decimal text. For
                // example, gender 1 is sent as "1".
                infoParams.put("time", Long.toString(birthSeconds));
                infoParams.put("sex", Short.toString(gender));
                infoRequestType.setNetParamsMap(infoParams);
                infoTask.setRequestType(infoRequestType);
                infoTask.setCallback(infoCallback);
                infoTask.start2();
                break;
        }
    }

    private void showBirthPicker(long timeMillis) {
        final Calendar calendar = Calendar.getInstance();
        // A zero or negative time leaves the Calendar at the current moment. The month is
        // zero-based, as both Calendar and DatePickerDialog use it.
        if (timeMillis > 0) calendar.setTimeInMillis(timeMillis);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DATE);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new BirthDateSetListener(this), year, month, dayOfMonth);
        datePickerDialog.setCanceledOnTouchOutside(false);
        datePickerDialog.setCancelable(true);
        datePickerDialog.updateDate(year, month, dayOfMonth);
        // The dialog is not shown while the activity is finishing, and any exception thrown by
        // show() is only printed.
        if (!isFinishing()) {
            try {
                datePickerDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, so a cancelled camera, gallery or crop step does
        // nothing.
        if (resultCode == RESULT_OK) {
            String filePath;
            switch (requestCode) {
                case 212:
                    if (LogUtils.DEBUG) LogUtils.d(TAG, "拍照=====>");
                    // The photo is read from cameraFile, not from the returned intent, and it is
                    // cropped only if the file exists.
                    if (cameraFile.exists()) {
                        cropAvatar(cameraFile);
                    }
                    break;
                case 213:
                    // 从图库选择
                    if (LogUtils.DEBUG) LogUtils.d(TAG, "图库=====>");
                    if (data.getData() != null) {
                        // The gallery Uri is turned into a file path. If no path can be resolved,
                        // cropping is skipped.
                        filePath = ImageCropUtils.getPathFromUri(getApplicationContext(), data.getData());
                        if (filePath != null) {
                            cropAvatar(new File(filePath));
                        }
                    }
                    break;
                case 214:
                    if (LogUtils.DEBUG) LogUtils.d(TAG, "截图=====>");
                    // 图片上传操作
                    if (avatarFile.exists() && babyInfo != null) {
                        if (!NetUtils.checkNetwork(getApplicationContext())) {
                            ToastUtils.showShortToast(R.string.c_net_msg5);
                        } else {
                            // 图片存在
                            cancelThumbTask();
                            thumbTask = new CallbackTask<Void, Void, String>();
                            Map<String, String> thumbParams = new HashMap<String, String>();
                            // The upload names the local file by its absolute path under
                            // "localThumb" and the baby under "bid".
                            thumbParams.put("localThumb", avatarFile.getAbsolutePath());
                            thumbParams.put("bid", babyInfo.getBaby_id());
                            RequestType thumbRequestType = new RequestType();
                            thumbRequestType.setNetParamsMap(thumbParams);
                            thumbTask.setRequestType(thumbRequestType);
                            thumbTask.setCallback(thumbCallback);
                            thumbTask.start2();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 剪切头像
     *
     * @param photoFile
     *         照片的File
     */
    private void cropAvatar(File photoFile) {
        // Requests a 380 by 380 crop of photoFile written to avatarFile. Its result returns as
        // request 214, which starts the upload. If the crop intent cannot start, the exception is
        // only printed.
        Intent intent = ImageCropUtils.buildCropIntent(photoFile, avatarFile, 380, 380);
        try {
            startActivityForResult(intent, 214);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示头像对话框
     */
    private void showAvatarDialog() {
        // The dialog is built on first use and reused afterwards. It has a title, no cancel text,
        // and two option buttons whose taps go to AvatarPickerItemClickListener.
        if (avatarDialog == null) {
            String title = getString(R.string.c_general_ui_1);
            String cancel = null;
            String[] otherButtons = new String[] { getString(R.string.c_general_ui_97), getString(R.string.c_general_ui_98) };
            AvatarPickerItemClickListener avatarItemClickListener = new AvatarPickerItemClickListener(this);
            avatarDialog = new ActionSheetDialog(this, false, title, cancel, otherButtons, avatarItemClickListener);
        }
        if (!isFinishing()) {
            try {
                avatarDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Releases the current save task and drops the reference, so the next save starts from a fresh
     * task.
     */
    final void cancelInfoTask() {
        if (infoTask != null) {
            infoTask.release();
            infoTask = null;
        }
    }

    /**
     * Same pattern as cancelInfoTask, applied to the avatar upload task.
     */
    final void cancelThumbTask() {
        if (thumbTask != null) {
            thumbTask.release();
            thumbTask = null;
        }
    }

    @Override
    public void finish() {
        // The caller receives RESULT_OK only when dataChanged is true. Otherwise no result is set
        // here.
        if (dataChanged) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Both tasks are released and both callbacks cleared before the base class destroys the
        // activity.
        cancelInfoTask();
        infoCallback = null;
        cancelThumbTask();
        thumbCallback = null;
        super.onDestroy();
    }
}
