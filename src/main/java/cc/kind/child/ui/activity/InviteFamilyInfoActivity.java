/*
 * Collects a relative's name, phone number and relation to the baby, then sends an invitation
 * through a background CallbackTask. The relation choices are built once in initView from the
 * account's baby info, and codes 1 and 2 are left out when a parent with that impact already
 * exists. The chosen label stays in relationText and is turned back into a numeric impact code
 * only when the invite is sent. Name and phone can be filled from a picked contact, with
 * contactPickTarget recording which field the pick was for. The three task fields (invite, share,
 * relations) are each released before being replaced and again in onDestroy, where the callbacks
 * are also dropped.
 */
package cc.kind.child.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.babynews.CallbackTask;
import cc.kind.child.babynews.SystemDao;
import cc.kind.child.bean.BabyInfo;
import cc.kind.child.bean.ContactsBean;
import cc.kind.child.bean.InviteFamilyInfo;
import cc.kind.child.bean.ParentBean;
import cc.kind.child.bean.RequestType;
import cc.kind.child.bean.ShareContent;
import cc.kind.child.callback.AsyncTaskCallback;
import cc.kind.child.animation2.DialogAnimation;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.application.TransitionType;
import cc.kind.child.ui.base.BaseSwipeBackFragmentActivity;
import cc.kind.child.util.IntentUtils;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;
import cc.kind.child.view.ActionSheetDialog;
import cc.kind.child.view.dialog.ConfirmDialog;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

public class InviteFamilyInfoActivity extends BaseSwipeBackFragmentActivity implements View.OnClickListener {

    private EditText nameEdit; // 亲友姓名
    private EditText telEdit; // 电话号码
    private TextView nameLabel;
    private TextView telLabel;
    TextView relationText;// 关系

    ActionSheetDialog relationDialog;
    String[] relations;

    /**
     * Only the value 1 is tested in onActivityResult, so any other value, including the initial 0,
     * is handled as a phone pick.
     */
    private int contactPickTarget; // 选择联系人用途 1 填充姓名 2 填充电话号码
    private CallbackTask<Void, Void, InviteFamilyInfo> inviteTask;
    private CallbackTask<Void, Void, String> shareTask;
    InviteFamilyInfo shareInfo;

    /**
     * Compared with ParentBean.getImpact() in initView; they match the codes 1 and 2 that
     * selectedImpactCode returns for the first two relation labels.
     */
    private final int impactTypeOne = 1;
    private final int impactTypeTwo = 2;

    private final String relationDefault;
    private final String relationImpactOne;
    private final String relationImpactTwo;
    private final String relationImpactThree;
    private final String relationImpactFour;
    private final String relationImpactFive;
    private final String relationImpactSix;
    private AsyncTaskCallback<Void, Void, InviteFamilyInfo> inviteCallback;
    AsyncTaskCallback<Void, Void, String[]> relationsCallback;
    private AsyncTaskCallback<Void, Void, String> shareCallback;

    Context appContext;

    /**
     * The labels come from the component's context because an activity has no base context
     * attached while its constructor runs, so its own getString would fail here.
     */
    public InviteFamilyInfoActivity() {
        appContext = ComponentHolder.getComponent().getContext();

        relationDefault = appContext.getString(R.string.c_general_ui_46);
        relationImpactOne = appContext.getString(R.string.c_general_ui_47);
        relationImpactTwo = appContext.getString(R.string.c_general_ui_48);
        relationImpactThree = appContext.getString(R.string.c_general_ui_49);
        relationImpactFour = appContext.getString(R.string.c_general_ui_50);
        relationImpactFive = appContext.getString(R.string.c_general_ui_51);
        relationImpactSix = appContext.getString(R.string.c_general_ui_52);

        // Each callback is given this activity; onDestroy nulls these fields after releasing the
        // tasks that use them.
        inviteCallback = new InviteFamilyTask(this);
        relationsCallback = new SetRelevancyTask(this);
        shareCallback = new InviteShareCallback(this);
    }

    @Override
    protected TransitionType initView() {
        setContentView(R.layout.activity_invite_info);

        TextView titleTextView = (TextView) findViewById(R.id.common_view_top_tv_title);
        titleTextView.setText(R.string.c_invitation_ui_1);
        initTopLeftView(this);

        nameEdit = (EditText) findViewById(R.id.invite_info_et_name);
        telEdit = (EditText) findViewById(R.id.invite_info_et_tel);
        nameLabel = (TextView) findViewById(R.id.invite_info_tv_name);
        telLabel = (TextView) findViewById(R.id.invite_info_tv_tel);
        relationText = (TextView) findViewById(R.id.invite_info_tv_relation);

        // Scans the current baby's parents to find whether impacts 1 and 2 are already taken; with
        // no baby info or no parent list, both flags stay false and all relations are offered.
        BabyInfo babyInfo = ComponentHolder.getComponent().getAccountService().getBabyInfo();
        boolean one = false;
        boolean two = false;
        if (babyInfo != null && babyInfo.getParents() != null) {
            for (ParentBean bean : babyInfo.getParents()) {
                if (impactTypeOne == bean.getImpact()) {
                    one = true;
                } else if (impactTypeTwo == bean.getImpact()) {
                    two = true;
                }
            }
        }
        // 已有的家长关系不再出现在可选列表中
        if (one && two) {
            // For example, parents with impacts 1 and 2 leave five entries: the default label plus
            // relations three to six.
            relations = new String[] { relationDefault, relationImpactThree, relationImpactFour, relationImpactFive,
                    relationImpactSix };
        } else if (one) {
            relations = new String[] { relationDefault, relationImpactTwo, relationImpactThree, relationImpactFour,
                    relationImpactFive, relationImpactSix };
        } else if (two) {
            relations = new String[] { relationDefault, relationImpactOne, relationImpactThree, relationImpactFour,
                    relationImpactFive, relationImpactSix };
        } else {
            relations = new String[] { relationDefault, relationImpactOne, relationImpactTwo, relationImpactThree,
                    relationImpactFour, relationImpactFive, relationImpactSix };
        }

        // The default label matches none of the six relation strings, so selectedImpactCode sends
        // 0 unless the user picks a relation.
        relationText.setText(relationDefault);

        return TransitionType.TYPE_RIGHT_OUT;
    }

    @Override
    protected void setListener() {
        super.setListener();
        nameLabel.setOnClickListener(this);
        telLabel.setOnClickListener(this);
        // 与宝贝的关系
        findViewById(R.id.invite_info_ll_relation).setOnClickListener(this);
        // 邀请
        findViewById(R.id.invite_info_btn_invite).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_view_top_tv_left:
                hideKeyboard();
                // Finishing is delayed by 100 ms, posted on nameEdit, so the keyboard is hidden
                // before the activity closes.
                nameEdit.postDelayed(new FinishActivityRunnable(this), 100);
                break;
            case R.id.invite_info_tv_name:
                contactPickTarget = 1;
                IntentUtils.startContactsIntent(InviteFamilyInfoActivity.this);
                break;
            case R.id.invite_info_tv_tel:
                contactPickTarget = 2;
                IntentUtils.startContactsIntent(InviteFamilyInfoActivity.this);
                break;
            case R.id.invite_info_ll_relation:
                showRelationDialog();
                break;
            case R.id.invite_info_btn_invite:
                // Checks run in order (name, phone, baby info), and each failure shows its own
                // toast and returns before any request is built.
                if (StringUtils.isEmpty(nameEdit.getText().toString())) {
                    ToastUtils.showShortToast(R.string.c_msg_41);
                    return;
                }
                if (StringUtils.isEmpty(telEdit.getText().toString())) {
                    ToastUtils.showShortToast(R.string.c_msg_45);
                    return;
                }
                BabyInfo babyInfo = ComponentHolder.getComponent().getAccountService().getBabyInfo();
                if (babyInfo == null) {
                    ToastUtils.showShortToast(R.string.c_login_msg_1);
                    return;
                }

                // Any earlier invite task is released first, so inviteTask only ever refers to the
                // newest request.
                cancelInviteRequest();
                inviteTask = new CallbackTask<Void, Void, InviteFamilyInfo>();
                RequestType type = new RequestType();
                Map<String, String> map = new HashMap<String, String>();
                map.put("bid", babyInfo.getBaby_id());
                map.put("userid", babyInfo.getKindergarten_id());
                // The impact code is derived from the label shown at the moment of sending, not
                // from a stored index.
                map.put("impact", Integer.toString(selectedImpactCode()));
                map.put("name", nameEdit.getText().toString());
                map.put("tel", telEdit.getText().toString());
                type.setNetParamsMap(map);
                inviteTask.setRequestType(type);
                inviteTask.setCallback(inviteCallback);
                inviteTask.start2();
                break;
        }
    }

    /**
     * Compares the shown relation label with the six relation strings in order and returns 1 to 6
     * on a match, 0 for anything else (including relationDefault), and -1 only if the text came
     * back null; e.g. a label equal to relationImpactThree gives 3.
     */
    private int selectedImpactCode() {
        String impactString = relationText.getText().toString();
        int impactCode = -1;
        if (impactString != null) {
            if (relationImpactOne.equals(impactString)) {
                impactCode = 1;
            } else if (relationImpactTwo.equals(impactString)) {
                impactCode = 2;
            } else if (relationImpactThree.equals(impactString)) {
                impactCode = 3;
            } else if (relationImpactFour.equals(impactString)) {
                impactCode = 4;
            } else if (relationImpactFive.equals(impactString)) {
                impactCode = 5;
            } else if (relationImpactSix.equals(impactString)) {
                impactCode = 6;
            } else {
                impactCode = 0;
            }
        }
        return impactCode;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled, so a cancelled contact pick leaves both fields as
        // they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 221:
                    // A null bean from readContact leaves the fields unchanged.
                    ContactsBean contactsBean = SystemDao.readContact(getApplicationContext(), data);
                    if (contactsBean != null) {
                        // The chosen field is always overwritten; the other field is filled from
                        // the same contact only while it is still empty, so text the user already
                        // typed is kept.
                        if (contactPickTarget == 1) {
                            // 选择人填充姓名
                            nameEdit.setText(contactsBean.getName());
                            if (contactsBean.getName() != null) {
                                // The cursor is moved to the end of the inserted text; the null
                                // check guards the length call when the contact has no name.
                                nameEdit.setSelection(contactsBean.getName().length());
                            }
                            if (StringUtils.isEmpty(telEdit.getText().toString())) {
                                telEdit.setText(contactsBean.getPhoneNumber());
                                if (contactsBean.getPhoneNumber() != null) {
                                    telEdit.setSelection(contactsBean.getPhoneNumber().length());
                                }
                            }
                        } else {
                            // 选择人员填充手机号码
                            telEdit.setText(contactsBean.getPhoneNumber());
                            if (contactsBean.getPhoneNumber() != null) {
                                telEdit.setSelection(contactsBean.getPhoneNumber().length());
                            }
                            if (StringUtils.isEmpty(nameEdit.getText().toString())) {
                                nameEdit.setText(contactsBean.getName());
                                if (contactsBean.getName() != null) {
                                    nameEdit.setSelection(contactsBean.getName().length());
                                }
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Focus is moved to nameEdit so its window token is the one used to hide the keyboard; any
     * exception is printed and ignored.
     */
    private void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            nameEdit.requestFocus();
            imm.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关系选择
     */
    private void showRelationDialog() {
        // The dialog is built once and reused, always with the relations array fixed in initView.
        if (relationDialog == null) {
            relationDialog = new ActionSheetDialog(this, true, null, null, relations, new InviteItemClickListener(
                    this));
        }
        // Finds the index of the currently shown label so the dialog opens with it selected; if
        // nothing matches, select stays -1 and no selection is set.
        String relation = relationText.getText().toString();
        int select = -1;
        if (relation != null) {
            for (int i = 0; i < relations.length; i++) {
                if (relation.equals(relations[i])) {
                    select = i;
                    break;
                }
            }
        }
        if (select >= 0 && select < relations.length) {
            relationDialog.setSelectedIndex(select);
        }

        // The dialog is shown only while the activity is not finishing, and a failure to show is
        // printed and ignored.
        if (!this.isFinishing()) {
            try {
                relationDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requires shareInfo to be set before the call, since its title and thumbnail fill the custom
     * view; the positive button gets this dialog and requestParams, and the negative button gets
     * only the dialog.
     */
    final void showShareDialog(final Map<String, String> requestParams) {
        final ConfirmDialog shareDialog = new ConfirmDialog(this, R.style.dialog_untran);
        View customView = View.inflate(this, R.layout.custom_view2, null);
        ImageView icon = (ImageView) customView.findViewById(R.id.custom_view_iv_avatar);
        TextView name = (TextView) customView.findViewById(R.id.custom_view_tv_name);
        name.setText(shareInfo.getTitle());
        // The image key is produced by StringUtils.makeToUpyunKey_thumb from the thumbnail and the
        // "!t150" suffix, and loaded with the shared default image options.
        ImageLoader.getInstance().displayImage(
                StringUtils.makeToUpyunKey_thumb(shareInfo.getThumb(), "!t150"), icon,
                ComponentHolder.getComponent().getImageOptions().getDefaultOptions());

        // The dialog is set as not cancelable, so it closes only through its two buttons.
        shareDialog.setDialogTitle(R.string.c_general_ui_1).setMessage(R.string.c_invitation_msg_9)
                .setDialogCancelable(false).setAnimation(DialogAnimation.SlideBottom).setDuration(300)
                .setPositiveText(R.string.c_general_ui_83).setNegativeText(R.string.c_general_ui_2)
                .setCustomView(customView, this)
                .setPositiveListener(new ShareRequestClickListener(this, shareDialog, requestParams))
                .setNegativeListener(new InviteDismissClickListener(this, shareDialog));
        if (!this.isFinishing()) {
            try {
                shareDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces any running share task; the ShareContent rides along as the request tag next to the
     * single url parameter.
     */
    final void startShareRequest(String url, ShareContent shareToScene) {
        cancelShareRequest();
        shareTask = new CallbackTask<Void, Void, String>();
        RequestType type = new RequestType();
        type.setTag(shareToScene);
        Map<String, String> map = new HashMap<String, String>();
        map.put("url", url);
        type.setNetParamsMap(map);
        shareTask.setRequestType(type);
        shareTask.setCallback(shareCallback);
        shareTask.start2();
    }

    /**
     * All three cancel methods follow the same pattern: release the task and null the field, so a
     * second call does nothing.
     */
    final void cancelShareRequest() {
        if (shareTask != null) {
            shareTask.release();
            shareTask = null;
        }
    }

    final void cancelRelationsRequest() {
        if (relationsTask != null) {
            relationsTask.release();
            relationsTask = null;
        }
    }

    final void cancelInviteRequest() {
        if (inviteTask != null) {
            inviteTask.release();
            inviteTask = null;
        }
    }

    /**
     * Each task is released before its callback is nulled, and all of it runs before
     * super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        cancelInviteRequest();
        inviteCallback = null;
        cancelRelationsRequest();
        relationsCallback = null;
        cancelShareRequest();
        shareCallback = null;
        super.onDestroy();
    }

    /**
     * Released by cancelRelationsRequest and onDestroy like the other two task fields.
     */
    CallbackTask<Void, Void, String[]> relationsTask;

}
