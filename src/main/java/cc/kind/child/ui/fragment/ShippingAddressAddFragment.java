/*
 * Lets the user enter or edit a shipping address: recipient, phone, street address, a default flag
 * and a province, city and area chosen elsewhere. The host hands in a UserAddressInfo through
 * setAddress; if one is present when fillData runs, the form switches to edit mode and is
 * pre-filled. Tapping the area row only notifies the host listener. Tapping save validates the
 * fields in order, writes them into that same address object and sends them with an asynchronous
 * task whose result goes to a ShippingAddressSaveTask built with this fragment.
 */
package cc.kind.child.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.babynews.CallbackTask;
import cc.kind.child.bean.RequestType;
import cc.kind.child.bean.UserAddressInfo;
import cc.kind.child.callback.AsyncTaskCallback;
import cc.kind.child.ui.base.BaseFragment;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;
import cc.kind.child.view.switchbutton.SwitchButton;

import java.util.HashMap;
import java.util.Map;

/**
 * 名称: 添加配送地址
 */
public class ShippingAddressAddFragment extends BaseFragment implements View.OnClickListener {
    private EditText                                peopleEdit;
    private EditText                                telEdit;
    private EditText                                addressEdit;
    private SwitchButton                            defaultSwitch;
    private TextView                                areaText;
    /**
     * Becomes true only in fillData when an address already exists; it decides whether the request
     * carries the address id.
     */
    boolean                                         editMode;

    /**
     * Built once with this fragment and handed to each save task.
     */
    private AsyncTaskCallback<Void, Void, String> requestCallback = new ShippingAddressSaveTask(this);

    /**
     * setAddress stores the caller's object itself, and a save writes the form values into that
     * object.
     */
    UserAddressInfo                                 address;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shipping_address_add, null);
    }

    @Override
    protected void initView() {
        peopleEdit = (EditText) getView().findViewById(R.id.address_add_et_peopel);
        // Focus starts on the recipient field.
        peopleEdit.requestFocus();
        telEdit = (EditText) getView().findViewById(R.id.address_add_et_tel);
        addressEdit = (EditText) getView().findViewById(R.id.address_add_et_address);
        defaultSwitch = (SwitchButton) getView().findViewById(R.id.address_add_sb_default);
        areaText = (TextView) getView().findViewById(R.id.address_add_tv_area);
    }

    @Override
    protected void setListener() {
        super.setListener();
        getView().findViewById(R.id.address_add_view_area).setOnClickListener(this);
        getView().findViewById(R.id.address_add_sb_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.address_add_view_area: {

                if (fragmentCallbackListener != null) {
                    // The host listener receives code 5 and nothing else happens here; the area
                    // text changes only when setAddress or fillData runs.
                    fragmentCallbackListener.onFragmentCallBack(5);
                }

                break;
            }
            case R.id.address_add_sb_save: {
                // The area is checked first, then recipient, phone and street address; the first
                // gap stops with a toast and focus, and values validated before it have already
                // been copied into address.
                if (address == null || address.areaIsNull()) {
                    ToastUtils.showShortToast(R.string.c_album_msg_8);
                    break;
                }
                if (StringUtils.isEmpty(peopleEdit.getText().toString())) {
                    peopleEdit.requestFocus();
                    ToastUtils.showShortToast(R.string.c_album_msg_6);
                    break;
                }
                address.setName(peopleEdit.getText().toString());

                if (StringUtils.isEmpty(telEdit.getText().toString())) {
                    telEdit.requestFocus();
                    ToastUtils.showShortToast(R.string.c_album_msg_7);
                    break;
                }
                address.setTel(telEdit.getText().toString());

                if (StringUtils.isEmpty(addressEdit.getText().toString())) {
                    addressEdit.requestFocus();
                    ToastUtils.showShortToast(R.string.c_album_msg_9);
                    break;
                }
                address.setAddress(addressEdit.getText().toString());

                // Switch on maps to flag 1 and off to 0, matching how fillData reads it back.
                address.setFlag(defaultSwitch.isChecked() ? 1 : 0);
                submitAddress();

                break;
            }
        }
    }

    @Override
    protected void fillData() {
        super.fillData();
        // A missing address leaves the form empty and editMode false.
        if (address != null) {
            editMode = true;
            peopleEdit.setText(address.getName());
            telEdit.setText(address.getTel());
            addressEdit.setText(address.getAddress());
            updateAreaText();
            defaultSwitch.setChecked(address.getFlag() == 1);
        }
    }

    public void setAddress(UserAddressInfo address) {
        this.address = address;
        updateAreaText();
    }

    private void updateAreaText() {
        // The update is skipped until the view exists and the fragment is attached, so setAddress
        // called earlier only stores the object and fillData sets the text later. Province, city
        // and area are joined without a separator; e.g. A, B and C give ABC.
        if (areaText != null && isAdded()) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(address.getProvince());
            stringBuilder.append(address.getCity());
            stringBuilder.append(address.getArea());
            areaText.setText(stringBuilder.toString());
            stringBuilder.setLength(0);
        }
    }

    private void submitAddress() {
        // Called only after the save checks pass, so the fields read here are already filled.
        if (address != null) {
            CallbackTask<Void, Void, String> asyncTask = new CallbackTask<Void, Void, String>();
            Map<String, String> params = new HashMap<>();
            params.put("province", address.getProvince());
            params.put("city", address.getCity());
            params.put("area", address.getArea());
            params.put("address", address.getAddress());
            // The flag is sent as the string 1 or 0.
            params.put("flag", Integer.toString(address.getFlag()));
            params.put("tel", address.getTel());
            params.put("name", address.getName());

            if (editMode) {
                // Only edit mode adds the id key; a new address is sent without one.
                params.put("id", address.getId());
            }
            RequestType requestType = new RequestType();
            requestType.setNetParamsMap(params);
            asyncTask.setRequestType(requestType);
            asyncTask.setCallback(requestCallback);
            asyncTask.start2();
        }
    }
}
