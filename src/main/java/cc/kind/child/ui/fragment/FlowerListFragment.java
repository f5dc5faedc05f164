/*
 * Shows a list of Flower items for the document whose key is set through setKeyword. The list has
 * an optional header view and a footer that the adapter uses for paging. setFlowers,
 * setHeaderView, setKeyword and setPendingShowLast are meant to run before the view is built.
 * initView then attaches the header once, assembles the FooterView, wires the adapter with this
 * fragment as its show-last listener, and starts a load if pendingShowLast is positive. Each load
 * is a CallbackTask reporting to a FlowerListLoader, and cancelLoading releases the previous task
 * so a new load replaces it. addFlower puts a new item at the top.
 */
package cc.kind.child.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.adapter.FlowerListAdapter;
import cc.kind.child.babynews.CallbackTask;
import cc.kind.child.bean.BabyInfo;
import cc.kind.child.bean.Flower;
import cc.kind.child.bean.RequestType;
import cc.kind.child.callback.AsyncTaskCallback;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.ui.base.BaseFragment;
import cc.kind.child.util.StringUtils;
import cc.kind.child.view.FooterView;
import cc.kind.child.view.OnShowLastListener;

import java.util.List;

/**
 * 花朵列表界面
 * 
 */
public class FlowerListFragment extends BaseFragment implements OnShowLastListener{
    ListView listView;
    String keyword;
    BabyInfo babyInfo;
    FlowerListAdapter adapter;
    
    // 加载动作和结果回调
    private CallbackTask<Void, Void, List<Flower>> loadTask;
    /**
     * Created with the fragment. onDestroyView nulls it and onShowLast rebuilds it when needed.
     */
    private AsyncTaskCallback<Void, Void, List<Flower>> loadCallback = new FlowerListLoader(this);
    
    private View headerView;
    
    /**
     * A positive value makes initView start a load as soon as the adapter is attached.
     */
    private int pendingShowLast;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_comment, null);
    }
    
    @Override
    protected void initView() {
        listView = (ListView)getView().findViewById(R.id.comment_lv);
        listView.setHeaderDividersEnabled(false);
        // The header is added only when one was set and the list has none yet, so it is never
        // added twice to the same list.
        if(headerView != null && listView.getHeaderViewsCount() == 0) {
            listView.addHeaderView(headerView);
        }
        // This baby info is read once here. If it is null, onShowLast does nothing.
        babyInfo = ComponentHolder.getComponent().getAccountService().getBabyInfo();
        View footerView = View.inflate(activity, R.layout.list_view_footer, null);
        listView.addFooterView(footerView);
        // The footer's notice, text and loading views are bundled into a FooterView and handed to
        // the adapter.
        FooterView 	footer = new FooterView();
        footer.rootView = footerView;
        footer.noticeView = footerView.findViewById(R.id.list_view_footer_notice);
        footer.noticeTextView = (TextView)footerView.findViewById(R.id.list_view_footer_notice_textview);
        footer.loadingView = footerView.findViewById(R.id.list_view_footer_loading);
        if(adapter != null) {
            adapter.setFooter(footer);
            adapter.setOnShowLast(this);
            // Automatic loading on the adapter is switched off. Loads begin through onShowLast,
            // including the pendingShowLast start below.
            adapter.setAutoLoading(false);
            
            // With no rows yet, the divider above the footer is hidden.
            if(adapter.getCount() == 0) {
                listView.setFooterDividersEnabled(false);
            }
            listView.setAdapter(adapter);

            if(pendingShowLast > 0) {
                onShowLast(2);
            }
        }
    }
    
    @Override
    protected void setListener() {
        super.setListener();
        listView.setOnScrollListener(
                ComponentHolder.getComponent().getImageOptions().getScrollPauseListener());
    }
    
    /**
     * 设置数据
     * @param flowers
     */
    public void setFlowers(List<Flower> flowers) {
        // The first call builds the adapter, and later calls replace its data. initView only
        // attaches an adapter that already exists at that point.
        if(adapter == null) {
            adapter = new FlowerListAdapter(flowers);
        } else {
            adapter.resetData(flowers);
        }
    }
    
    /**
     * 添加点赞数据
     * @param flower
     */
    public void addFlower(Flower flower) {
        if(adapter != null) {
            // New flowers are inserted at index 0, so they appear first. The call is ignored until
            // setFlowers has created an adapter.
            adapter.addData(0, flower);
            adapter.notifyDataSetChanged();
        }
    }
    
    public void setHeaderView(View headerView){
        this.headerView = headerView;
    }
    
    public int getPendingShowLast() {
        return pendingShowLast;
    }

    public void setPendingShowLast(int pendingShowLast) {
        this.pendingShowLast = pendingShowLast;
    }

    /**
     * 设置主键
     * @param keyword 文档主键
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
    
    // 加载更多回调
    @Override
    public void onShowLast(int size) {
        // Loading needs both baby info and a non-empty keyword; without either, the call returns
        // before touching any task.
        if(babyInfo == null || StringUtils.isEmpty(keyword)) return;
        
        // Any running task is released first, so its callback cannot compete with the new one.
        cancelLoading();
        loadTask = new CallbackTask<Void, Void, List<Flower>>();
        if(loadCallback == null) {
            loadCallback = new FlowerListLoader(this);
        }
        loadTask.setCallback(loadCallback);
        RequestType requestType = new RequestType();
        if(adapter != null && adapter.getCount() > 0) {
            // When rows exist, the request carries the adapter's last input time. With an empty
            // list, it is sent without a time.
            requestType.setRequestTime(adapter.getLastInputtime());
        }
        loadTask.setRequestType(requestType);
        loadTask.start2();
    }
    
    /****
     * 取消读取操作
     */
    final void cancelLoading() {
        if(loadTask != null) {
            loadTask.release();
            loadTask = null;
        }
    }
    
    @Override
    public void onDestroyView() {
        // 取消加载，包括取消监听器
        cancelLoading();
        // After the task is released, the loader reference is dropped. onShowLast creates a new
        // one if loading resumes.
        loadCallback = null;
        if(adapter != null) {
            adapter.onDestroy();
            adapter = null;
        }
        
        // The header is detached and forgotten. A rebuilt view shows no header unless
        // setHeaderView is called again.
        if(listView != null && headerView != null) {
            listView.removeHeaderView(headerView);
        }
        headerView = null;
        
        super.onDestroyView();
    }
    
}
