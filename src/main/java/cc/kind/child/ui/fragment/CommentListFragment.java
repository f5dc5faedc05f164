/*
 * Lists the comments on one baby-news article, with an optional header view supplied by the host
 * and a footer that shows loading and notice states. The host calls setComments, setHeaderView,
 * setBabynewsId and setCommentCountListener; initView reads the adapter and header, so they must
 * be set before the view is built. When the adapter reports its last row through onShowLast, a
 * paging request starts from the last item's input time, with loadCallback handling the result.
 * Replies open SendCommentActivity with request code 209. A returned comment is inserted at the
 * top, and the count listener is told about it.
 */
package cc.kind.child.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.adapter.CommentListAdapter;
import cc.kind.child.babynews.CallbackTask;
import cc.kind.child.bean.BabyInfo;
import cc.kind.child.bean.Comment;
import cc.kind.child.bean.RequestType;
import cc.kind.child.callback.AsyncTaskCallback;
import cc.kind.child.callback.IntPairCallback;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.ui.activity.SendCommentActivity;
import cc.kind.child.ui.base.BaseFragment;
import cc.kind.child.util.StringUtils;
import cc.kind.child.view.ActionSheetDialog;
import cc.kind.child.view.FooterView;
import cc.kind.child.view.OnShowLastListener;
import cc.kind.child.view.dialog.ConfirmDialog;

import java.io.Serializable;
import java.util.List;

/**
 * 评论列表Fragment
 */
public class CommentListFragment extends BaseFragment implements OnShowLastListener {
	//评论ListView
	ListView listView;
	//头布局预留
	private View headerView;
	//适配器
	CommentListAdapter commentAdapter;
	//刷新任务
	private CallbackTask<Void, Void, List<Comment>> refreshTask;
	//加载数据回调
	private AsyncTaskCallback<Void, Void, List<Comment>> loadCallback = new LoadCommentsCallback(this);
	AsyncTaskCallback<Void, Void, String> footerCallback = new DeleteCommentCallback(this);
	//宝宝文章ID
	String babynewsId;
	//宝宝信息
	BabyInfo babyInfo;
	//评论计数器
	IntPairCallback commentCountListener;
	//确认对话框
	ConfirmDialog replyPopup;
	//菜单弹窗
	ActionSheetDialog menuDialog;
	//选中的评论
	Comment selectedComment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// loadCallback is nulled in onDestroyView, so it is rebuilt here for a recreated view.
		if (loadCallback == null)
			loadCallback = new LoadCommentsCallback(this);
		return inflater.inflate(R.layout.fragment_comment, null);
	}

	@Override
	protected void initView() {
		//得到comment控件
		listView = (ListView) getView().findViewById(R.id.comment_lv);
		//设置关闭头布局头划分线
		listView.setHeaderDividersEnabled(false);
		//head布局
		if (headerView != null && listView.getHeaderViewsCount() == 0)
			listView.addHeaderView(headerView);
		//获得自己的宝宝信息
		babyInfo = ComponentHolder.getComponent().getAccountService().getBabyInfo();
		//新建加载更多提示控件
		View footerView = View.inflate(activity, R.layout.list_view_footer, null);
		//footer布局
		listView.addFooterView(footerView);
		//加载提示新建
		FooterView footer = new FooterView();
		//设置新建对象的加载提示控件
		footer.rootView = footerView;
		//加载全部提示布局
		footer.noticeView = footerView.findViewById(R.id.list_view_footer_notice);
		//提示加载小布局
		footer.noticeTextView = (TextView) footerView.findViewById(R.id.list_view_footer_notice_textview);
		//loading动画
		footer.loadingView = footerView.findViewById(R.id.list_view_footer_loading);
		// The footer, paging hook and adapter are wired only if setComments has already created
		// the adapter; otherwise the list is left without one.
		if (commentAdapter != null) {
			commentAdapter.setFooter(footer);
			commentAdapter.setOnShowLast(this);
			//数据足够多时开启自动加载
			if (commentAdapter.getCount() >= 5)
				commentAdapter.setAutoLoading(true);
			else
				commentAdapter.setAutoLoading(false);
			//没有数据时关闭底部分割线
			if (commentAdapter.getCount() == 0)
				listView.setFooterDividersEnabled(false);
			listView.setAdapter(commentAdapter);
		}
	}

	//设置监听器
	@Override
	protected void setListener() {
		super.setListener();
		listView.setOnScrollListener(ComponentHolder.getComponent().getImageOptions().getScrollPauseListener());
		//设置列表点击事件
		listView.setOnItemClickListener(new CommentItemClickListener(this));
	}
	//开启回复
	public void startReply(Comment bean) {
		Intent intent = new Intent(activity, SendCommentActivity.class);
		intent.putExtra("INTENT_EXTRA_KEY_BABYNEWS_ID", babynewsId);
		if (null != bean) {
			intent.putExtra("INTENT_EXTRA_KEY_REPLY_USERID", bean.getFrom_id());
			intent.putExtra("INTENT_EXTRA_KEY_REPLY_RELATION", Integer.toString(bean.getFrom_impact()));
			intent.putExtra("INTENT_EXTRA_KEY_REPLY_TYPE", bean.getType());
			intent.putExtra("INTENT_EXTRA_KEY_REPLY_NAME", bean.getFrom_name());
		}
		//跳转页面
		startActivityForResult(intent, 209);
		//push动画
		activity.overridePendingTransition(R.anim.push_left_in, 0);
	}
	//设置评论数据列表
	public void setComments(List<Comment> comments) {
		// The first call builds the adapter; later calls keep that adapter and replace its data,
		// so a ListView already bound to it stays valid.
		if (commentAdapter == null)
			commentAdapter = new CommentListAdapter(comments);
		else
			commentAdapter.resetData(comments);
	}
	//设置头布局
	public void setHeaderView(View headerView) {
		this.headerView = headerView;
	}
	//设置宝宝文章ID
	public void setBabynewsId(String babynewsId) {
		this.babynewsId = babynewsId;
	}
	//设置评论计数回调
	public void setCommentCountListener(IntPairCallback callback) {
		this.commentCountListener = callback;
	}

	@Override
	public void onShowLast(int position) {
		//已经登录
		if (babyInfo != null && !StringUtils.isEmpty(babynewsId) && commentAdapter != null && commentAdapter.getCount() > 0) {
			// Any running page request is released first, so two loads can't both deliver a page.
			cancelRefresh();
			refreshTask = new CallbackTask<>();
			refreshTask.setCallback(loadCallback);
			RequestType requestType = new RequestType();
			//数据加载点
			requestType.setRequestTime(commentAdapter.getLastInputtime());
			refreshTask.setRequestType(requestType);
			refreshTask.start2(new Void[0]);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 209 is the request code used by startReply.
		if (Activity.RESULT_OK == resultCode && requestCode == 209 && data != null) {
			Serializable se = data.getSerializableExtra("INTENT_EXTRA_KEY_DATA");
			if (se != null && se instanceof Comment && commentAdapter != null) {
				// The new comment goes to index 0. The listener gets (1, 0), which raises the
				// count by one.
				commentAdapter.addData(0, (Comment) se);
				commentAdapter.notifyDataSetChanged();
				if (commentCountListener != null)
					commentCountListener.onValuesChanged(1, 0);
			}
		}
	}

	final void showCommentMenu(final Comment comment) {
		// The menu needs a baby id. For the user's own comments (from_id equals the baby id) the
		// first entry is c_general_ui_57 instead of c_general_ui_55; the other two entries are the
		// same.
		if (babyInfo != null && babyInfo.getBaby_id() != null) {
			String[] menuStrs;
			if (babyInfo.getBaby_id().equals(comment.getFrom_id())) {
				menuStrs = new String[]{activity.getString(R.string.c_general_ui_57), activity.getString(R.string.c_general_ui_68), activity.getString(R.string.c_general_ui_2)};
			} else {
				menuStrs = new String[]{activity.getString(R.string.c_general_ui_55), activity.getString(R.string.c_general_ui_68), activity.getString(R.string.c_general_ui_2)};
			}
			//弹出一个菜单对话框
			menuDialog = new ActionSheetDialog(activity, false, null, null, menuStrs, new CommentMenuClickListener(this, menuStrs, comment));
			// The dialog is shown only while the activity is not finishing, and any exception from
			// show is caught and printed.
			if (menuDialog != null && !activity.isFinishing()) {
				try {
					menuDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	//取消数据刷新
	final void cancelRefresh() {
		// Releasing and nulling lets onShowLast and onDestroyView call this any number of times.
		if (refreshTask != null) {
			refreshTask.release();
			refreshTask = null;
		}
	}
	//View销毁
	@Override
	public void onDestroyView() {
		cancelRefresh();
		loadCallback = null;
		if (commentAdapter != null) {
			commentAdapter.onDestroy();
			commentAdapter = null;
		}
		//只要头布局在listView中存在，就删除一个
		if (listView != null && headerView != null) {
			// The header is detached from the list before the reference is dropped.
			listView.removeHeaderView(headerView);
		}
		//将头布局对象释放
		headerView = null;
		commentCountListener = null;
		menuDialog = null;
		replyPopup = null;
		super.onDestroyView();
	}
}
