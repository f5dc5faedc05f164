/*
 * Shows pictures found on the device in a grid and loads them through a background task whose
 * results go to a LocalPictureRequestTask built with this fragment. The host sets the selection
 * limit, the URL map, the pick listener and the target slot through setters before use. fillData
 * starts the first load with a null tag, and startLoading lets same-package helpers start further
 * loads with a tag. Grid clicks go to a LocalPictureItemClickListener, and updateItemByUrl lets
 * the host redraw the selection mark of one visible cell.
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
import cc.kind.child.bean.PictureInfo;
import cc.kind.child.bean.RequestType;
import cc.kind.child.callback.AsyncTaskCallback;
import cc.kind.child.callback.ValidateCallback;
import cc.kind.child.ui.base.BaseFragment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.Map;

/**
 * 名称: 在设备选择图片
 */
public class SelectLocalPictureFragment extends BaseFragment {
    GridView                                                gridView;                    //图片选择列表
    Map<Integer, String>                                    urlMap;
    ValidateCallback                                        pickListener;                //图片选择
    int                                                     maxSelect;
    int                                                     slectedIndex;
    SelectPictureAdapter                                    adapter;
    /**
     * loading and ended gate loadPictures; this class never changes them.
     */
    boolean                                                 loading;
    boolean                                                 ended;
    /**
     * Starts as an empty list and is set to null in onDestroyView, which the null check in
     * updateItemByUrl covers.
     */
    ArrayList<PictureInfo>                                  pictures                     = new ArrayList<PictureInfo>();
    private AsyncTaskCallback<Void, Void, ArrayList<PictureInfo>> loaderCallback               = new LocalPictureRequestTask(this);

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
        // With false, true the listener keeps image loading running during ordinary scrolls,
        // pauses it only while flinging, and passes scroll events on to
        // LocalPictureScrollListener.
        gridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, new LocalPictureScrollListener(this)));
        gridView.setOnItemClickListener(new LocalPictureItemClickListener(this));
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

    public void updateItemByUrl(String url, boolean isSelect) {
        // Returns early when there is no URL, or after onDestroyView has nulled the adapter and
        // the list.
        if (url == null || adapter == null || pictures == null) {
            return;
        }
        int index = -1;
        int start = gridView.getFirstVisiblePosition();
        int end = gridView.getLastVisiblePosition();
        // Only on-screen positions are scanned, since only they have item views to redraw, and
        // positions past the end of the list are skipped. Example: first 12, last 23 with 20
        // pictures checks indexes 12 to 19 and stops at the first matching URL.
        for (int i = start; i <= end; i++) {
            if (i < pictures.size()) {
                if (url.equals(pictures.get(i).getUrl())) {
                    index = i;
                    break;
                }
            }
        }
        // A URL that is not on screen leaves every view unchanged.
        if (index != -1) {
            View itemView = adapter.getItemViewAtPosition(gridView, index);
            adapter.updateView(itemView, isSelect);
        }
    }

    @Override
    protected void fillData() {
        super.fillData();
        // The first load passes a null tag.
        loadPictures(null);
    }

    // 供同包的辅助类调用 loadPictures
    static void startLoading(SelectLocalPictureFragment fragment, String tag) {
        fragment.loadPictures(tag);
    }

    private void loadPictures(String tag) {
        // A new task starts only when no load is marked in progress and the end has not been
        // marked; the tag travels to the task inside RequestType.
        if (!loading && !ended) {
            CallbackTask<Void, Void, ArrayList<PictureInfo>> callbackTask = new CallbackTask<Void, Void, ArrayList<PictureInfo>>();
            callbackTask.setCallback(this.loaderCallback);
            RequestType requestType = new RequestType();
            requestType.setTag(tag);
            callbackTask.setRequestType(requestType);
            callbackTask.start2();
        }
    }

    @Override
    public void onDestroyView() {
        // The list and the adapter are released before the base teardown, and the adapter gets
        // onDestroy before its reference is dropped.
        if (pictures != null) {
            pictures.clear();
            pictures = null;
        }
        if (adapter != null) {
            adapter.onDestroy();
            adapter = null;
        }
        pickListener = null;
        urlMap = null;
        super.onDestroyView();
    }
}
