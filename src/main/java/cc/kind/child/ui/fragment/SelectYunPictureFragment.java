/*
 * Shows pictures stored on the server for the current baby in a grid that reuses the device
 * picture layout, loading them through background tasks whose results go to a
 * YunPictureRequestTask built with this fragment. Each request carries the kindergarten id and
 * baby id from the account service and, when given, a time value. fillData sends the first request
 * without a time, and startLoading lets same-package helpers send further ones with it. Grid
 * clicks go to a YunPictureItemClickListener, and the host can redraw one visible cell's selection
 * through updateItemByUrl after configuring the fragment with its setters.
 */
package cc.kind.child.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import cc.kind.child.R;
import cc.kind.child.adapter.SelectPictureAdapter;
import cc.kind.child.babynews.CallbackTask;
import cc.kind.child.bean.BabyInfo;
import cc.kind.child.bean.PictureInfo;
import cc.kind.child.bean.RequestType;
import cc.kind.child.callback.AsyncTaskCallback;
import cc.kind.child.callback.ValidateCallback;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.ui.base.BaseFragment;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 名称: 在云上选择图片
 */
public class SelectYunPictureFragment extends BaseFragment {
    GridView                                                        gridView;
    ValidateCallback                                                pickListener;
    int                                                             maxSelect;
    int                                                             slectedIndex;
    SelectPictureAdapter                                            adapter;
    /**
     * loading and ended decide whether loadPictures may start a task; nothing in this class sets
     * them.
     */
    boolean                                                         loading;
    boolean                                                         ended;
    Map<Integer, String>                                            urlMap;
    /**
     * No initial value, so updateItemByUrl returns early until the list is assigned.
     */
    ArrayList<PictureInfo>                                          pictures;
    /**
     * Holds the most recently started task; it is only written in loadPictures.
     */
    private CallbackTask<Void, Void, ArrayList<PictureInfo>>                  currentTask;
    /**
     * Built once with this fragment and handed to every load task; set to null in onDestroyView.
     */
    private AsyncTaskCallback<Void, Void, ArrayList<PictureInfo>> loaderCallback      = new YunPictureRequestTask(this);


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_local_picture, null);
    }

    @Override
    protected void initView() {
        gridView = (GridView) getView().findViewById(R.id.select_local_picture_gv);
    }

    @Override
    protected void setListener() {
        super.setListener();
        // false, true pauses image loading only during flings and forwards every scroll event to
        // YunPictureScrollListener.
        gridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, new YunPictureScrollListener(this)));
        gridView.setOnItemClickListener(new YunPictureItemClickListener(this));
    }

    @Override
    protected void fillData() {
        super.fillData();
        // No time value on the first request.
        loadPictures(null);
    }

    public void setMaxSelect(int max) {
        this.maxSelect = max;
    }

    public void setUrlMap(Map<Integer, String> urlMap) {
        this.urlMap = urlMap;
    }

    public void setPickListener(ValidateCallback pickListener) {
        this.pickListener = pickListener;
    }

    /** The album slot (FillAlbumFragment) that the next pick fills. */
    public void setSlectedIndex(int slectedIndex) {
        this.slectedIndex = slectedIndex;
    }

    public void updateItemByUrl(String picUrl, boolean isSelect) {
        // Each guard ends the call quietly: no URL, no adapter yet or after teardown, or no
        // pictures loaded yet.
        if (picUrl == null) {
            return;
        }
        if (adapter == null) {
            return;
        }
        if (pictures == null) {
            return;
        }
        int findIndex = -1;
        int firstPosition = gridView.getFirstVisiblePosition();
        int lastPosition = gridView.getLastVisiblePosition();
        // The search covers only positions that currently have views and ignores any past the list
        // end. Example: first 0, last 8 with 5 pictures checks 0 to 4.
        for (int i = firstPosition; i <= lastPosition; i++) {
            if (i < pictures.size()) {
                if (picUrl.equals(pictures.get(i).getUrl())) {
                    findIndex = i;
                    break;
                }
            }
        }
        // Nothing is redrawn when the picture is off screen.
        if (findIndex != -1) {
            View view = adapter.getItemViewAtPosition(gridView, findIndex);
            adapter.updateView(view, isSelect);
        }
    }

    // 供同包的辅助类调用 loadPictures
    static void startLoading(SelectYunPictureFragment fragment, String time) {
        fragment.loadPictures(time);
    }

    private void loadPictures(String time) {
        // Loads start only when none is marked in progress and the end is not marked.
        if (!loading && !ended) {
            BabyInfo babyInfo = ComponentHolder.getComponent().getAccountService().getBabyInfo();
            if (babyInfo == null) {
                // Without a baby in the account service a toast is shown and no request is sent.
                ToastUtils.showShortToast(R.string.c_login_msg_1);
            }
            else {
                currentTask = new CallbackTask<Void, Void, ArrayList<PictureInfo>>();
                Map<String, String> params = new HashMap<>();
                params.put("userid", babyInfo.getKindergarten_id());
                params.put("bid", babyInfo.getBaby_id());
                // time is added only when non-empty, so null and empty both give a request with
                // just userid and bid.
                if (!StringUtils.isEmpty(time)) {
                    params.put("time", time);
                }
                RequestType requestType = new RequestType();
                requestType.setNetParamsMap(params);
                currentTask.setRequestType(requestType);
                currentTask.setCallback(loaderCallback);
                currentTask.start2();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The base teardown runs first and the references are released after it.
        super.onDestroyView();
        this.loaderCallback = null;
        this.pickListener = null;
        this.urlMap = null;
        if (pictures != null) {
            pictures.clear();
            pictures = null;
        }
        if (adapter != null) {
            this.adapter.onDestroy();
            this.adapter = null;
        }
    }
}
