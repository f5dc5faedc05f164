/*
 * Prepare a share with prepareShare, with createShareContent plus an image setter, or with
 * initDefaultContent, then show it with showSharePopup or showInviteDialog. Showing does nothing
 * until content exists. A panel holds a list of indexes into PLATFORMS and PLATFORM_TITLES, and a
 * tap maps the row position back through that list to the Umeng platform name. Posting sends one
 * image, picked by priority.
 */
package cc.kind.child.share;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.adapter.ShareAdapter;
import cc.kind.child.bean.LoginInfo;
import cc.kind.child.bean.ShareContent;
import cc.kind.child.bean.ShareRes;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.util.NetUtils;
import cc.kind.child.util.StringUtils;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.io.File;

/**
 * 分享帮助类: builds the text, link and picture of one share and hands it, from the share panel
 * (common_view_share), to the Umeng share service. Types: 1 news, 2 activity, 3 notice, 4 baby
 * news, 5 invitation, 6 the app itself.
 */
public class ShareHelper {
	/** Umeng platform names and the panel's titles, in panel order. */
	private static final String[] PLATFORMS = {"WEIXIN", "WEIXIN_CIRCLE", "QQ", "QZONE", "SINA", "SMS"};
	/**
	 * Must keep the same length and order as PLATFORMS, since both are read with the same index.
	 */
	private static final int[] PLATFORM_TITLES = {R.string.c_share_ui_1, R.string.c_share_ui_2, R.string.c_share_ui_3,
			R.string.c_share_ui_4, R.string.c_share_ui_5, R.string.c_share_ui_6};
	/** An invitation goes to WeChat, QQ and SMS only. */
	private static final int[] INVITE_PLATFORMS = {0, 2, 5};

	private final Activity activity;
	private final String title;
	private final int type;
	/**
	 * Null until a prepare method or setContent runs; showPanel returns early while it is null.
	 */
	private ShareContent content;
	private File imageFile;
	private Bitmap imageBitmap;
	/**
	 * Zero means no resource picture.
	 */
	private int imageResid;
	/**
	 * Replaced on every showPanel; the click listeners read it when tapped, so they dismiss the
	 * latest panel.
	 */
	Dialog dialog;

	public ShareHelper(Activity activity, String title, int type) {
		this.activity = activity;
		this.title = title;
		this.type = type;
	}

	/** News, notice or activity: its title and description, its web page, its picture (may be null). */
	public void prepareShare(String id, String title, String description, String cid, File image) {
		content = new ShareContent();
		// Example: title "Trip" and description "Sunday" give "Trip Sunday"; an empty description
		// gives just "Trip".
		content.setContent(StringUtils.isEmpty(description) ? title : title + " " + description);
		content.setWebUrl(webUrl(id));
		imageFile = image;
	}

	/** A baby news item: its text and web page; the picture is set on the returned helper. */
	public ShareHelper createShareContent(String id, String description, String cid) {
		content = new ShareContent();
		// When the description is empty, the text falls back to the helper's own title, given in
		// the constructor.
		content.setContent(StringUtils.isEmpty(description) ? title : description);
		content.setWebUrl(webUrl(id));
		return this;
	}

	/** The app itself: the panel title as text, the app's share page, the app's picture. */
	public void initDefaultContent() {
		content = new ShareContent();
		content.setContent(title);
		// The app's share page is the server root plus url_fenxiang, not an item page from webUrl.
		content.setWebUrl(NetUtils.getServer(activity) + activity.getString(R.string.url_fenxiang));
		imageResid = R.drawable.share_img;
	}

	/** The web page of item id: url_newsWebview with the kind of this share and the parent. */
	private String webUrl(String id) {
		// Type 2 maps to sport, 3 to message and 4 to dynamic; every other type, including 1, 5
		// and 6, uses news.
		String kind = type == 2 ? "sport" : type == 3 ? "message" : type == 4 ? "dynamic" : "news";
		LoginInfo login = ComponentHolder.getComponent().getAccountService().getLoginInfo();
		// The format receives server, kind, id and parent id in that order; with no login the
		// parent id is an empty string.
		return String.format(activity.getString(R.string.url_newsWebview), NetUtils.getServer(activity), kind, id,
				login == null ? "" : login.getParent_id());
	}

	public void showSharePopup() {
		showPanel(new int[] {0, 1, 2, 3, 4, 5});
	}

	public void showInviteDialog() {
		showPanel(INVITE_PLATFORMS);
	}

	private void showPanel(final int[] platforms) {
		// No panel without content, and none over a finishing activity.
		if (content == null || activity.isFinishing()) {
			return;
		}
		ShareRes[] items = new ShareRes[platforms.length];
		for (int i = 0; i < platforms.length; i++) {
			// Every row uses the same icon; only the title differs.
			items[i] = new ShareRes(R.drawable.share_platform, activity.getString(PLATFORM_TITLES[platforms[i]]));
		}
		View view = View.inflate(activity, R.layout.common_view_share, null);
		TextView titleView = (TextView) view.findViewById(R.id.share_tv_title);
		titleView.setText(title);
		titleView.setVisibility(StringUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
		GridView grid = (GridView) view.findViewById(R.id.share_gv);
		grid.setAdapter(new ShareAdapter(items, activity.getResources().getDimensionPixelSize(R.dimen.share_item_size)));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				dialog.dismiss();
				// The position indexes the shown rows, so it goes through platforms to reach
				// PLATFORMS; on the invite panel, position 2 gives index 5, SMS.
				post(PLATFORMS[platforms[position]]);
			}
		});
		view.findViewById(R.id.share_tv_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog = new Dialog(activity, R.style.dialog_untran);
		dialog.setContentView(view);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.show();
	}

	private void post(String platform) {
		UMSocialService service = UMServiceFactory.getUMSocialService("com.umeng.share");
		service.setShareContent(content.getContent());
		service.setTargetUrl(content.getWebUrl());
		// Only one image is sent: a bitmap wins over a file, and a file over a resource id; with
		// none of them the image is null.
		service.setShareImage(imageBitmap != null ? imageBitmap : imageFile != null ? imageFile
				: imageResid != 0 ? Integer.valueOf(imageResid) : null);
		service.postShare(activity, platform);
	}

	public ShareContent getContent() {
		return content;
	}

	public void setContent(ShareContent content) {
		this.content = content;
	}

	public void setImageFile(File imageFile) {
		this.imageFile = imageFile;
	}

	public void setImageBitmap(Bitmap imageBitmap) {
		this.imageBitmap = imageBitmap;
	}

	public void setImageResid(int imageResid) {
		this.imageResid = imageResid;
	}
}
