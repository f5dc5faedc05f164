/*
 * Adapts a list of posts about one baby to list rows of three kinds: a fixed header row at index
 * 0, advertisement rows marked "AD", and post rows. getMyView picks the kind through
 * getItemViewType, inflates a layout and caches its views in a holder when no recycled view is
 * given, and rebinds every field on each call so a recycled row keeps nothing from its earlier
 * item. The insert methods keep the header at index 0 and step past an ad at index 1. After each
 * insert the first positive inputtime is saved in SP under a key for the current baby, and
 * getNewCount reads that key back. Scratch fields such as holder, data, fromBuilder and the layout
 * params are shared by all rows and overwritten on every bind.
 */
package cc.kind.child.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.GridLayout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.adapter.holder.BabyNewsHolder;
import cc.kind.child.babynews.AudioPlayer;
import cc.kind.child.babynews.BabyNewsClickHelper;
import cc.kind.child.babynews.DisplayUtils;
import cc.kind.child.babynews.ProgressHelper;
import cc.kind.child.babynews.VideoPlayer;
import cc.kind.child.bean.BabyInfo;
import cc.kind.child.bean.BabyNewsBean;
import cc.kind.child.bean.BabyNewsParams;
import cc.kind.child.bean.ParentBean;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.util.DateTimeUtil;
import cc.kind.child.util.SP;
import cc.kind.child.util.StringUtils;
import cc.kind.child.view.timeview.TimeView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BabyNewsAdapter extends AutoLoadingListAdapter<BabyNewsBean> {

	
	/**
	 * View type ids returned by getItemViewType; they must stay in 0..getViewTypeCount()-1 for the
	 * list to recycle views by type.
	 */
	private static final int DATA_TYPE_HEADER = 0;
	private static final int DATA_TYPE_AD = 1;
	private static final int DATA_TYPE_DT = 2;

	/**
	 * View references of the header row, built once per inflated header and kept on that view's
	 * plain tag.
	 */
	public static class HeaderHolder { 
		ImageView[] parentAvatars;
		ImageView iv_babyAvatar;
		View bd_babyAvatar;
		TextView tv_name;
		TextView tv_age;
	}
	
	private List<ParentBean> parents;
	private BabyInfo babyInfo;
	private String babyName;
	private int widthPixels;
	/**
	 * Side length in pixels of each of the four parent avatars in the header, computed once in the
	 * constructor.
	 */
	private int headerImgWidth;
	/**
	 * Kept so invalidateHeaderView can reapply the badge whenever the header row is rebound.
	 */
	private int badgeCount;
	
	private Context context;

	private final String title_love;

	private final String title_comment;

	private final String title_name_from;
	/**
	 * Length of the "from" prefix, used as the end of the colored span in every post row.
	 */
	private final int title_name_from_length;
	
	private final String relationOther;

	private final String relationFather;

	private final String relationMother;

	private final String relationYeye;

	private final String relationNainai;

	private final String relationWaipo;

	private final String relationWaigong;

	/**
	 * A single span instance, re-attached to fromBuilder on each bind after the old spans are
	 * cleared.
	 */
	private ForegroundColorSpan foregroundColorSpan;

	/**
	 * Image view of the ad row bound most recently, looked up again on every ad bind.
	 */
	private ImageView iv_ad_img;
	
	private VideoPlayer videoHelper;
	private AudioPlayer audioHelper;
	private BabyNewsParams babyNewsParams;
	private BabyNewsClickHelper babyNewsClickHelper;

	private int imgSize;
	private DisplayImageOptions mAvatarOptionsForFemal;
	private DisplayImageOptions mAvatarOptionsForBaby;
	private DisplayImageOptions mTransparentOptions;

	/**
	 * Holder and bean of the post row being bound; both are replaced on each call to getMyView.
	 */
	private BabyNewsHolder holder;
	private BabyNewsBean data;
	
	/**
	 * Only its first two entries are used, passed to TimeView.setTime.
	 */
	private int[] timeArr;
	private Date date;
	private SpannableStringBuilder fromBuilder;

	private String from;

	private ViewGroup.LayoutParams imgParentLayoutParams;

	private ViewGroup.LayoutParams imgLayoutParams;

	private LinearLayout.LayoutParams gridLayoutParams;

	private HeaderHolder headerHolder;

	private DisplayImageOptions mAvatarOptionsForMale;
	
	private final String defaultBabyName;
	private final String defaultTeacherName;

	/**
	 * Telephone numbers that decide which parents appear in the header; refreshed in
	 * updateBabyInfo.
	 */
	private List<String> selectedParentsTelsList;

	/**
	 * Three dp in pixels: each photo is this much smaller than its cell on both sides.
	 */
	private int dp_3;

	/**
	 * Ids of the nine photo views of the 3x3 grid; index i here matches holder.iv_imgs[i] and
	 * holder.view_imgs[i].
	 */
	private final int[] imgResid={R.id.babynews_item_iv_img1,R.id.babynews_item_iv_img2,R.id.babynews_item_iv_img3,
			R.id.babynews_item_iv_img4,R.id.babynews_item_iv_img5,R.id.babynews_item_iv_img6,
			R.id.babynews_item_iv_img7,R.id.babynews_item_iv_img8,R.id.babynews_item_iv_img9,
			};

	private View parentView;


	/**
	 * One listener shared by ad rows, avatars and the love and comment views; the tags set on each
	 * view carry what was clicked.
	 */
	private View.OnClickListener clickListener;
	
	/**
	 * Reads every string, option and size once so binding rows does no lookups. Example at 1080 px
	 * width and density 3: headerImgWidth = (1080 - 420) / 4 = 165, under the 60 dp cap of 180, so
	 * it stays 165; with 30 px item padding, imgSize = (1080 - 60) / 3 = 340.
	 */
	public BabyNewsAdapter(Activity activity,List<BabyNewsBean> list, 
			VideoPlayer videoHelper, AudioPlayer audioHelper, 
			BabyNewsParams babyNewsParams,ProgressHelper progressHelper,View.OnClickListener clickListener) {
		this.list=list;
		this.videoHelper = videoHelper;
		this.audioHelper = audioHelper;
		this.babyNewsParams = babyNewsParams;
		
		// babyInfo may be null here; parents and babyName are only set when it is not.
		babyInfo = ComponentHolder.getComponent().getAccountService().getBabyInfo();
		this.clickListener=clickListener;
		context=ComponentHolder.getComponent().getContext();
		
		// sp is also created lazily in updateLocalFirstTime and getNewCount if it is null at that
		// point.
		sp = SP.getInstance(context);
		
		relationOther = context.getString(R.string.c_general_ui_74);
		relationFather = context.getString(R.string.c_general_ui_75);
		relationMother = context.getString(R.string.c_general_ui_76);
		relationYeye = context.getString(R.string.c_general_ui_77);
		relationNainai = context.getString(R.string.c_general_ui_78);
		relationWaipo = context.getString(R.string.c_general_ui_79);
		relationWaigong = context.getString(R.string.c_general_ui_80);
		//标题区域的文本初始化
		title_love = context.getString(R.string.c_baby_ui_2);
		title_comment = context.getString(R.string.c_general_ui_30);
		title_name_from = context.getString(R.string.c_general_ui_89);
		title_name_from_length = title_name_from.length();
		defaultBabyName = context.getString(R.string.c_general_ui_70);
		defaultTeacherName = context.getString(R.string.c_general_ui_71);
		//图片显示配置初始化
		mAvatarOptionsForFemal = ComponentHolder.getComponent().getImageOptions().getBabyPhotoOptions();
		mAvatarOptionsForBaby = ComponentHolder.getComponent().getImageOptions().getAvatarOptions();
		mTransparentOptions = ComponentHolder.getComponent().getImageOptions().getBannerOptions();
		
		dp_3 = DisplayUtils.dip2px(context, 3);
		selectedParentsTelsList = ComponentHolder.getComponent().getAccountService().getSelectedParentTels(false);
		
		this.babyNewsClickHelper=new BabyNewsClickHelper(activity, progressHelper, videoHelper, audioHelper);
			
		// The color is resolved once; this span marks the "from" prefix of every post row.
		foregroundColorSpan=new ForegroundColorSpan(context.getResources().getColor(babyNewsParams.getColor_item_bottom()));

		widthPixels=DisplayUtils.getDisplayMetrics(activity).widthPixels;
		headerImgWidth=(widthPixels-DisplayUtils.dip2px(context, 140))/4;
		if(headerImgWidth>DisplayUtils.dip2px(context, 60)){
			headerImgWidth=DisplayUtils.dip2px(context, 60);
		}
		
		imgSize=(widthPixels-context.getResources().getDimensionPixelSize(R.dimen.baby_news_item_padding)
				*2)/3;
		if(babyInfo!=null){
			parents = babyInfo.getParents();
			babyName = babyInfo.getBaby_name();
		}
	}
    
    /**
     * Only stores the data; the header shows it on its next bind. A null babyInfo leaves the old
     * babyName and parents in place, but the header then shows defaults because
     * invalidateHeaderView checks babyInfo first.
     */
    public void updateBabyInfo(BabyInfo babyInfo){
    	this.babyInfo=babyInfo;
    	if(babyInfo!=null){
    		babyName = babyInfo.getBaby_name();
    		parents = babyInfo.getParents();
    		selectedParentsTelsList = ComponentHolder.getComponent().getAccountService().getSelectedParentTels(false);
    	}
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	foregroundColorSpan=null;
    	context=null;
    	babyInfo = null;
    	babyNewsParams=null;
    	date=null;
    	timeArr=null;
    	if(fromBuilder!=null){
    		fromBuilder.clearSpans();
    		fromBuilder.clear();
    		fromBuilder=null;
    	}
    	imgParentLayoutParams=null;
    	gridLayoutParams=null;
    	holder = null;
    	headerHolder = null;
    	data = null;
    	
    	mAvatarOptionsForFemal=null;
    	mAvatarOptionsForBaby=null;
    	mTransparentOptions=null;
    	
    	if(babyNewsClickHelper!=null){
    		babyNewsClickHelper.release();
    		babyNewsClickHelper = null;
    	}
    }
    
    /* (non-Javadoc)
     * @see cc.kind.child.adapter.AutoLoadingListAdapter#resetData(java.util.List)
     */
    @Override
    public void resetData(List<BabyNewsBean> list) {
    	if(this.list!=null){
			this.list.clear();
			this.list=null;
			notifyDataSetChanged();
		}
		if(list==null){
			list=new ArrayList<BabyNewsBean>();
		}
		//添加一个表示头部的数据,头部显示宝贝的头像信息
		list.add(0,new BabyNewsBean());
		this.list=list;
		notifyDataSetChanged();
    }
   
	/* (non-Javadoc)
	 * @see cc.kind.child.adapter.AutoLoadingListAdapter#getFirstInputtime()
	 */
	@Override
	public long getFirstInputtime() {
		if(list!=null){
			for(BabyNewsBean bean : list){
				if(bean.getInputtime()>0){
					return bean.getInputtime();
				}
			}
		} 
		return 0;
	}
	
	@Override
	public long getLastInputtime() {
		if(list!=null&&list.size()>0){
			long inputtime=0;
			for(int i=list.size()-1;i>=0;i--){
				inputtime=list.get(i).getInputtime();
				if(inputtime>0){
					return inputtime;
				}
			}
		}
		return 0;
	}
	
	@Override
	public void addAllData(int position, List<BabyNewsBean> list) {
		if(position==0){//第0项是头部
			position=1;
		}
		if(list!=null){
			if(this.list==null||this.list.size()==0){
				this.list=list;
				//添加一个表示头部的数据,头部显示宝贝的头像信息
				this.list.add(0,new BabyNewsBean());
			}else{
				if(this.list.size()>1&&"AD".equals(this.list.get(1).getAD_type())&&(position+1<=this.list.size())){
					position+=1;
				}
				this.list.addAll(position, list);
			}
			// Re-saves the newest time after each insert so getNewCount has a fresh reference
			// point.
			updateLocalFirstTime();
		}
	}

	/**
	 * 更新本地保存的对应的时间戳
	 */
	public void updateLocalFirstTime() {
		if(babyInfo!=null&&!StringUtils.isEmpty(babyInfo.getBaby_id())){
			if(sp==null){
				sp=SP.getInstance(context);
			}
			sp.commit(String.format("babynews_time_%s",babyInfo.getBaby_id() ), getFirstInputtime());
		}
	}
	
	@Override
	public void addData(int position, BabyNewsBean bean) {
		if(bean!=null){
			if(list==null){
				list=new ArrayList<BabyNewsBean>();
			}
			if(position>=0&&position<=list.size()){
				if(position==0&&list.size()>0){//第0项是头部
					position=1;
				}
				if(list.size()>1&&"AD".equals(list.get(1).getAD_type())&&(position+1<=list.size())){
					position+=1;
				}
				list.add(position, bean);
			}
			updateLocalFirstTime();
		}
	}
	
	/**
	 * Preference store holding the last saved time of each baby's feed.
	 */
	private SP sp;
	
	@Override
	public int getNewCount(List<BabyNewsBean> list) {
		int position = 0;
		long inputtime=0;
		if(list!=null&&list.size()>0){
			if(sp==null){
				sp=SP.getInstance(context);
			}
			
			long lastTime =0;
			if(babyInfo!=null){
				lastTime = sp.getLong(String.format("babynews_time_%s", babyInfo.getBaby_id()),0);
			}
			if(lastTime>0){
				//先获取第一个数据的inputtime的值记为T1,拿lasttime跟T1做比较
				inputtime = list.get(0).getInputtime();
				// An equal first time means nothing newer arrived, so the count stays 0.
				if(lastTime!=inputtime){//没有更新时间的话不处理,因为都是一样的
					//遍历查找上次记录的时间所在的位置
					for(int i=0;i<list.size();i++){
						if(lastTime==list.get(i).getInputtime()){
							position = i;
							break;
						}
					}
				}
				
			}
		}
		//当position大于0且第一条没有时间时,第一条不计入
		if(position>0&&inputtime==0){
			position -=1;
		}
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		if(position==0){
			return DATA_TYPE_HEADER;
		}else{
			if("AD".equals(list.get(position).getAD_type())){
				return DATA_TYPE_AD;
			}else{
				return DATA_TYPE_DT;
			}
		}
	}
	
	@Override
	public int getViewTypeCount() {
		return 3;
	}
	
	@Override
	public View getMyView(int position, View convertView, ViewGroup parent) {
		switch (getItemViewType(position)) {
		case DATA_TYPE_AD:
			if(convertView==null){
				convertView=View.inflate(parent.getContext(), R.layout.common_view_ad, null);
				iv_ad_img=((ImageView)convertView.findViewById(R.id.ad_iv_img));
				ViewGroup.LayoutParams imgLayoutParams=iv_ad_img.getLayoutParams();
				if(imgLayoutParams!=null){
					// The ad image is one sixth of the screen width tall, e.g. 180 px at 1080 px
					// width.
					imgLayoutParams.height=widthPixels/6;
				}
				// The listener is set once per inflated view; the tag set below is updated on
				// every bind.
				convertView.setOnClickListener(clickListener);
			}else{
				iv_ad_img=((ImageView)convertView.findViewById(R.id.ad_iv_img));
			}
			// The ad URL is set again on every bind, since a recycled ad view may have shown
			// another ad.
			convertView.setTag(((BabyNewsBean)list.get(position)).getAD_url());
			ImageLoader.getInstance().displayImage(StringUtils.makeToUpyunKey(((BabyNewsBean)list.get(position)).getAD_img()), iv_ad_img,mTransparentOptions);
			break;
		case DATA_TYPE_DT:
			if(convertView==null){
				// Views are looked up once here and kept in the holder under tag_first for later
				// binds.
				holder=new BabyNewsHolder();
				convertView=View.inflate(parent.getContext(), R.layout.fragment_baby_news_item, null);
			
				//初始化基本的头部的控件
				holder.iv_avatar=((ImageView)convertView.findViewById(R.id.baby_news_item_iv_avatar));
				holder.iv_avatar.setOnClickListener(clickListener);
				holder.tv_name=((TextView)convertView.findViewById(R.id.baby_news_item_tv_name));
				holder.tv_from=((TextView)convertView.findViewById(R.id.baby_news_item_tv_from));
				holder.tv_date=((TextView)convertView.findViewById(R.id.baby_news_item_tv_date));
				holder.tv_content=((TextView)convertView.findViewById(R.id.baby_news_item_tv_content));
				holder.view_love=convertView.findViewById(R.id.baby_news_item_view_love);
				holder.tv_love=((TextView)convertView.findViewById(R.id.baby_news_item_tv_love));
				holder.view_comment=convertView.findViewById(R.id.baby_news_item_view_comment);
				holder.tv_comment=((TextView)convertView.findViewById(R.id.baby_news_item_tv_comment));
				holder.view_share=convertView.findViewById(R.id.baby_news_item_view_share);
				holder.tv_share=((TextView)convertView.findViewById(R.id.baby_news_item_iv_share));
				//视频播放区域初始化
				holder.tv_downloadstatus=((TextView)convertView.findViewById(R.id.babynews_item_tv_downloadstatus));
				holder.pb_downloadprogress=((ProgressBar)convertView.findViewById(R.id.babynews_item_pb_downloadprogress));
				holder.iv_video=((ImageView)convertView.findViewById(R.id.babynews_item_iv_video));
				holder.gl=((GridLayout)convertView.findViewById(R.id.babynews_item_gl));
				holder.iv_imgs = new ImageView[9];
				holder.view_imgs = new View[9];
				// The outer cell of slot 0 is the grandparent of its image, while the other slots
				// use the direct parent; the same rule is used when binding below.
				for (int i = 0; i < holder.iv_imgs.length; i++) {
					holder.iv_imgs[i]=(ImageView)convertView.findViewById(imgResid[i]);
					holder.view_imgs[i]=(View) holder.iv_imgs[i].getParent();
					if(i==0){
						imgParentLayoutParams = ((View) holder.view_imgs[i].getParent()).getLayoutParams();
					}else {
						imgParentLayoutParams = holder.view_imgs[i].getLayoutParams();
					}
					imgParentLayoutParams.width=imgSize;
					imgParentLayoutParams.height=imgSize;
					imgLayoutParams = holder.iv_imgs[i].getLayoutParams();
					imgLayoutParams.width=imgSize-dp_3;
					imgLayoutParams.height=imgSize-dp_3;
				}
				//声音区域初始化
				holder.view_voice=convertView.findViewById(R.id.babynews_item_ll_voice);
				holder.tv_audio_time=((TextView)convertView.findViewById(R.id.babynews_item_tv_musictime));
				holder.pb_audio=(ProgressBar) convertView.findViewById(R.id.babynews_item_pb_progress);
				holder.iv_audio=(ImageView) convertView.findViewById(R.id.babynews_item_iv_voice);
			
				holder.tv_location=((TextView)convertView.findViewById(R.id.baby_news_item_tv_location));
				holder.tv_time=(TimeView) convertView.findViewById(R.id.baby_news_item_tv_time);
				convertView.setTag(R.id.tag_first, holder);
			}else{
				holder=(BabyNewsHolder)convertView.getTag(R.id.tag_first);
			}
			//头像
			data = list.get(position);
			if(!StringUtils.isEmpty(data.getAvatarUrl())){
				ImageLoader.getInstance().displayImage(StringUtils.makeToUpyunKey_thumb(data.getAvatarUrl(),"!t150"), holder.iv_avatar,mAvatarOptionsForFemal);
			}else{
				ImageLoader.getInstance().displayImage("drawable://"+R.drawable.avatar_default_female, holder.iv_avatar,mAvatarOptionsForFemal);
			}
			
			holder.tv_name.setText(data.getName());
			// One builder is reused across rows; it is emptied before the prefix is appended
			// again.
			if(fromBuilder==null){
				fromBuilder=new SpannableStringBuilder();
			}else{
				fromBuilder.clear();
				fromBuilder.clearSpans();
			}
			fromBuilder.append(title_name_from);
			//把impact的值赋值到iv_avatar的tag上面
			holder.iv_avatar.setTag(R.id.tag_first, data.getImpact());
			//如果impact的值为-1表示是老师发送的
			if (data.getImpact() != -1) {
				// 给头像的tag添加家长的id
				holder.iv_avatar.setTag(R.id.tag_second, data.getParid());

				if (babyName == null) {
					from = defaultBabyName;
				} else {
					from = babyName;
				}
				fromBuilder.append(from);
				getRelation(data.getImpact(), fromBuilder);
			} else {
				holder.iv_avatar.setTag(R.id.tag_second, data
						.getTeaid());

				// 名字
				if (data.getPublishName() == null) {
					from = defaultTeacherName;
				} else {
					from = data.getPublishName();
				}
				fromBuilder.append(from);
			}
			// Only the prefix characters [0, title_name_from_length) get the color; the name and
			// relation keep the view's color.
			fromBuilder.setSpan(foregroundColorSpan,0,title_name_from_length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.tv_from.setText(fromBuilder);
			//日期字段
			if (data.getInputtime() > 0) {
				date = new Date(data.getInputtime() * 1000);

				holder.tv_date.setText(DateTimeUtil.friendly_time(date));

				timeArr = DateTimeUtil.getTime(data.getInputtime());

				holder.tv_time.setTime(timeArr[0], timeArr[1], 0);
			} else {
				holder.tv_date.setText(null);
				holder.tv_time.setTime(0, 0, 0);
			}
			//内容
			if (!StringUtils.isEmpty(data.getDescription())) {
				holder.tv_content.setText(data.getDescription());
				holder.tv_content.setVisibility(View.VISIBLE);
			} else {
				holder.tv_content.setText(null);
				holder.tv_content.setVisibility(View.GONE);
			}
			//位置
			if (!StringUtils.isEmpty(data.getLocation())) {
				holder.tv_location.setVisibility(View.VISIBLE);
				holder.tv_location.setText(data.getLocation());
			} else {
				holder.tv_location.setText(null);
				holder.tv_location.setVisibility(View.GONE);
			}
			
			//点赞区域
			this.invalidateFlowerView(holder, data);
			holder.view_love.setOnClickListener(clickListener);
			
			this.invalidateCommentView(holder, data);
			holder.view_comment.setOnClickListener(clickListener);

			holder.view_share.setTag(data);
			holder.view_share.setOnClickListener(babyNewsClickHelper.getClickListener());

			// Clears any video state left on a recycled row before showing photos.
			if (data.getImg()!=null&&data.getImg().size()>0) {
				videoHelper.clearDownloadStatus(holder);

				holder.gl.setVisibility(View.VISIBLE);
				//设置GridView的布局
				gridLayoutParams = (LinearLayout.LayoutParams) holder.gl
						.getLayoutParams();
				// Picks the grid shape from the photo count. At 1080 px width and imgSize 340: one
				// photo gives an 864 x 648 cell in 1x1; two give 1020 x 510 in 1x2; three give
				// 1020 x 340 in 1x3; seven to nine give 3x3; four to six, and counts above nine,
				// give 2x3.
				switch (data.getImg().size()) {
				case 1:
					gridLayoutParams.width = widthPixels * 4/ 5;
					gridLayoutParams.height = gridLayoutParams.width * 3/ 4;
					holder.gl.setRowCount(1);
					holder.gl.setColumnCount(1);
					break;
				case 2:
					gridLayoutParams.width = imgSize * 3;
					gridLayoutParams.height = imgSize * 3 / 2;
					holder.gl.setRowCount(1);
					holder.gl.setColumnCount(2);
					break;
				case 3:
					gridLayoutParams.width = imgSize * 3;
					gridLayoutParams.height = imgSize;
					holder.gl.setRowCount(1);
					holder.gl.setColumnCount(3);
					break;
				case 7:
				case 8:
				case 9:
					gridLayoutParams.width = imgSize * 3;
					gridLayoutParams.height = imgSize * 3;
					holder.gl.setRowCount(3);
					holder.gl.setColumnCount(3);
					break;
				default:
					gridLayoutParams.width = imgSize * 3;
					gridLayoutParams.height = imgSize * 2;
					holder.gl.setRowCount(2);
					holder.gl.setColumnCount(3);
					break;
				}

				// The video overlay and its tags are cleared so a click on a photo row cannot
				// start a video bound earlier.
				holder.iv_video.setVisibility(View.GONE);
				holder.iv_video.setTag(R.id.tag_first,null);
				holder.iv_video.setTag(R.id.tag_second,null);
				holder.iv_video.setOnClickListener(null);
				holder.tv_downloadstatus.setVisibility(View.GONE);
				holder.pb_downloadprogress.setVisibility(View.GONE);

				// Runs over all nine slots: slots within the photo count are sized and shown, the
				// rest are collapsed. With more than nine photos only the first nine appear.
				for (int i = 0; i < holder.iv_imgs.length; i++) {
					parentView = holder.view_imgs[i];
					if(i==0){
						imgParentLayoutParams = ((View) parentView.getParent()).getLayoutParams();
					}else {
						imgParentLayoutParams = parentView.getLayoutParams();
					}
					imgLayoutParams = holder.iv_imgs[i].getLayoutParams();
					if(i<data.getImg().size()){
						switch (data.getImg().size()) {
						case 1:
							// One photo fills the same 4:5-of-screen cell as a video; at 1080 px
							// and density 3 the image is 855 x 639 inside an 864 x 648 cell.
							imgParentLayoutParams.width = widthPixels * 4/ 5;
							imgParentLayoutParams.height = imgParentLayoutParams.width * 3/ 4;
							imgLayoutParams.width=widthPixels * 4/ 5-dp_3;
							imgLayoutParams.height=imgParentLayoutParams.width * 3/ 4-dp_3;
							break;
						case 2:
							imgParentLayoutParams.width = imgSize * 3/ 2;
							imgParentLayoutParams.height = imgSize * 3/ 2;
							imgLayoutParams.width=imgSize * 3/ 2-dp_3;
							imgLayoutParams.height=imgSize * 3/ 2-dp_3;
							break;
						default:
							imgParentLayoutParams.width=imgSize;
							imgParentLayoutParams.height=imgSize;
							imgLayoutParams.width=imgSize-dp_3;
							imgLayoutParams.height=imgSize-dp_3;
							break;
						}

						holder.iv_imgs[i].setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(StringUtils.makeToUpyunKey_thumb(data.getImg().get(i),"!300"), holder.iv_imgs[i],mTransparentOptions);

						// Photo slots carry null in tag_second, while the video slot carries the
						// holder, so the click helper can tell the two apart.
						parentView.setTag(R.id.tag_first,data);
						parentView.setTag(R.id.tag_second,null);
						parentView.setOnClickListener(babyNewsClickHelper.getClickListener());
					}else{
						hideImageSlot(parentView, imgParentLayoutParams, holder.iv_imgs[i]);
					}

				}
			} else {
				//判断有没有视频
				if(!StringUtils.isEmpty(data.getMove())&&!StringUtils.isEmpty(data.getMove_img())){
					holder.gl.setVisibility(View.VISIBLE);

					holder.iv_video.setVisibility(View.VISIBLE);
					holder.tv_downloadstatus.setVisibility(View.VISIBLE);
					holder.pb_downloadprogress.setVisibility(View.VISIBLE);

					holder.gl.setRowCount(1);
					holder.gl.setColumnCount(1);

					//设置GridView的布局
					gridLayoutParams = (LinearLayout.LayoutParams) holder.gl
							.getLayoutParams();
					if (gridLayoutParams != null) {
						gridLayoutParams.width = widthPixels * 4/ 5;
						gridLayoutParams.height = gridLayoutParams.width * 3/ 4;
					}
					// Shows the download state of this row's video on the reused holder.
					videoHelper.updateDownloadStatus(data.getMove(),holder);

					// The cover goes in slot 0, using the same grandparent rule for the outer
					// cell.
					parentView = holder.view_imgs[0];
					imgLayoutParams = holder.iv_imgs[0].getLayoutParams();
					imgParentLayoutParams = ((View) parentView.getParent()).getLayoutParams();
					if(imgParentLayoutParams!=null){
						imgParentLayoutParams.width = widthPixels * 4/ 5;
						imgParentLayoutParams.height = imgParentLayoutParams.width * 3/4;
					}
					if (imgLayoutParams != null) {
						imgLayoutParams.width=widthPixels * 4/ 5-dp_3;
						imgLayoutParams.height=imgParentLayoutParams.width * 3/ 4-dp_3;
					}
					holder.iv_imgs[0].setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(StringUtils.makeToUpyunKey(data.getMove_img()), holder.iv_imgs[0],mTransparentOptions);
					parentView.setTag(R.id.tag_first,data);
					// Slot 0 and the play icon both carry the bean and the holder, so either click
					// reaches the same video.
					parentView.setTag(R.id.tag_second,holder);
					parentView.setOnClickListener(babyNewsClickHelper.getClickListener());
					holder.iv_video.setTag(R.id.tag_first,data);
					holder.iv_video.setTag(R.id.tag_second,holder);
					holder.iv_video.setOnClickListener(babyNewsClickHelper.getClickListener());
					// Slots 1..8 use their direct parent's params, the same rule as at inflation.
					for (int i = 1; i < holder.iv_imgs.length; i++) {
						hideImageSlot(holder.view_imgs[i], holder.view_imgs[i].getLayoutParams(), holder.iv_imgs[i]);
					}
				}else{
					// No photos and no video: the grid is hidden and any earlier download state is
					// cleared.
					videoHelper.clearDownloadStatus(holder);
					holder.gl.setVisibility(View.GONE);
				}
			}
			
			// Voice shows only with a clip and a positive length; 12 is shown as 12''. In the else
			// branch tags and listener are cleared so a recycled row cannot play an earlier clip.
			if (!StringUtils.isEmpty(data.getMusic())&&data.getTimecount()>0) {
				holder.view_voice.setTag(R.id.tag_first,data);
				holder.view_voice.setTag(R.id.tag_second,holder);
				holder.view_voice.setOnClickListener(babyNewsClickHelper.getClickListener());
				holder.view_voice.setVisibility(View.VISIBLE);
				holder.tv_audio_time.setText(String.format("%s''", data.getTimecount()));
				audioHelper.bindHolder(data.getMusic(),data.getTimecount(),holder);
			} else {
				holder.view_voice.setTag(R.id.tag_first,null);
				holder.view_voice.setTag(R.id.tag_second,null);
				holder.view_voice.setOnClickListener(null);
				holder.view_voice.setVisibility(View.GONE);
			}
			break;
		// The default case covers DATA_TYPE_HEADER, the only other value getItemViewType returns.
		default:
			if(convertView==null){
				//固定显示一个头部的数据
				convertView = View.inflate(parent.getContext(),R.layout.fragment_baby_news_header, null);
				headerHolder = new HeaderHolder();
				headerHolder.tv_name=(TextView) convertView.findViewById(R.id.baby_news_header_tv_name);
				headerHolder.tv_age=(TextView) convertView.findViewById(R.id.baby_news_header_tv_age);
				headerHolder.iv_babyAvatar= (ImageView) convertView.findViewById(R.id.baby_news_header_iv_avatar3);
				headerHolder.bd_babyAvatar= convertView.findViewById(R.id.baby_news_header_bd_avatar3);
				headerHolder.parentAvatars = new ImageView[4];
				headerHolder.parentAvatars[0] = (ImageView) convertView.findViewById(R.id.baby_news_header_iv_avatar1);
				headerHolder.parentAvatars[1] = (ImageView) convertView.findViewById(R.id.baby_news_header_iv_avatar2);
				headerHolder.parentAvatars[2] = (ImageView) convertView.findViewById(R.id.baby_news_header_iv_avatar4);
				headerHolder.parentAvatars[3] = (ImageView) convertView.findViewById(R.id.baby_news_header_iv_avatar5);
				//修改家长们的大小
                for(int i=0;i<headerHolder.parentAvatars.length;i++){
                	ViewGroup.LayoutParams parentLayoutParams = headerHolder.parentAvatars[i].getLayoutParams();
                    if(parentLayoutParams!=null){
                    	parentLayoutParams.width=headerImgWidth;
                    	parentLayoutParams.height=headerImgWidth;
                    }
                }
                
				// The header uses the plain tag, while post rows use the tag_first key.
				convertView.setTag(headerHolder);
			}else{
				headerHolder = (HeaderHolder)convertView.getTag();
			}
			// Called on every bind; the headerHolder it fills is also what updateBadge and
			// invalidateBadge use later.
			this.invalidateHeaderView();
			break;
		}
		return convertView;
	}

	
	/** Shrinks an unused photo slot to nothing and clears its tags and click, so a recycled row shows no earlier photo. */
	private void hideImageSlot(View slot, ViewGroup.LayoutParams slotParams, ImageView image) {
		// The slot itself stays visible but shrinks to 0 x 0, while the image inside is set GONE.
		ViewGroup.LayoutParams imageParams = image.getLayoutParams();
		slotParams.width=0;
		slotParams.height=0;
		imageParams.width=0;
		imageParams.height=0;
		// Clears the plain tag as well as both keyed tags.
		slot.setTag(null);
		slot.setTag(R.id.tag_first,null);
		slot.setTag(R.id.tag_second,null);
		slot.setOnClickListener(null);
		image.setVisibility(View.GONE);
	}

	/**
	 * With comments, shows the count with the selector icon and highlight color; with none, shows
	 * the plain icon, the item-bottom color and the comment label. Reads context and
	 * babyNewsParams, so it needs both still set.
	 */
	public void invalidateCommentView(BabyNewsHolder holder,BabyNewsBean bean){
		if(bean.getComment_count()>0){
			holder.tv_comment.setCompoundDrawablesWithIntrinsicBounds(babyNewsParams.getSelector_comment()
					, 0, 0, 0);
			holder.tv_comment.setTextColor(babyNewsParams.getColor_comment());
			holder.tv_comment.setText(Integer.toString(bean.getComment_count()));
		}else{
			holder.tv_comment.setCompoundDrawablesWithIntrinsicBounds(babyNewsParams.getDrawable_comment(), 0, 0, 0);
			holder.tv_comment.setTextColor(context.getResources().getColor(babyNewsParams.getColor_item_bottom()));
			holder.tv_comment.setText(title_comment);
		}
		holder.view_comment.setTag(bean);
	}
	
	/**
	 * Three states: flowers given and status 1 shows the selector icon and flower color with the
	 * count; flowers given with any other status shows the plain icon with the count; no flowers
	 * shows the plain icon and the label.
	 */
	public void invalidateFlowerView(BabyNewsHolder holder,BabyNewsBean bean){
		if(bean.getFlowersum()>0){
			if(bean.getFlowerStatus()==1){
				holder.tv_love.setCompoundDrawablesWithIntrinsicBounds(babyNewsParams.getSelector_flower(), 0, 0, 0);
				holder.tv_love.setTextColor(babyNewsParams.getColor_flower());
			}else{
				holder.tv_love.setCompoundDrawablesWithIntrinsicBounds(babyNewsParams.getDrawable_flower(), 0, 0, 0);
				holder.tv_love.setTextColor(context.getResources().getColor(babyNewsParams.getColor_item_bottom()));
			}
			holder.tv_love.setText(bean.getFlowersum()+"");
		}else{
			holder.tv_love.setCompoundDrawablesWithIntrinsicBounds(babyNewsParams.getDrawable_flower(), 0, 0, 0);
			holder.tv_love.setTextColor(context.getResources().getColor(babyNewsParams.getColor_item_bottom()));
			holder.tv_love.setText(title_love);
		}
		holder.view_love.setTag(bean);
	}
   
	/**
	 * 更新头像上badge的数量
	 * @param badgeCount badge的数量
	 */
	public void updateBadge(int badgeCount) {
		this.badgeCount = badgeCount;
		invalidateBadge();
	}
	
	/**
	 * 刷新badge
	 */
	public void invalidateBadge() {
		if(headerHolder!=null&&headerHolder.bd_babyAvatar!=null){
			if(badgeCount>0){
				headerHolder.bd_babyAvatar.setVisibility(View.VISIBLE);
			}else{
				headerHolder.bd_babyAvatar.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 刷新header里面的数据
	 */
	public void invalidateHeaderView() {
		if(headerHolder!=null){
			invalidateBadge();
			if(babyInfo!=null){
				if(!StringUtils.isEmpty(babyInfo.getBaby_name())){
					headerHolder.tv_name.setText(babyInfo.getBaby_name());
				}else{
					headerHolder.tv_name.setText(defaultBabyName);
				}
				headerHolder.tv_age.setText(babyInfo.getBaby_birth_desc());
				//显示头像
				loadBabyAvatar(headerHolder.iv_babyAvatar,babyInfo.getBaby_thumb() );
				if(selectedParentsTelsList!=null&&parents!=null&&parents.size()>0){
					int count = -1;
					Loop:
					for(int i=0;i<parents.size();i++){
	                	if (selectedParentsTelsList.contains(parents.get(i).getTel())) {
	                		count++;
		                	if(count<headerHolder.parentAvatars.length){
		                		loadParentAvatar(headerHolder.parentAvatars[count],parents.get(i).getThumb(), parents.get(i).getImpact());
		                		continue Loop;
		                	}else{
		                		break Loop;
		                	}
	                    }
					}
					
					// Empty slots load with relation 0, which takes the default case and shows the
					// female default image.
					if(count<headerHolder.parentAvatars.length-1){
						for(int i=count+1;i<headerHolder.parentAvatars.length;i++){
		                	loadParentAvatar(headerHolder.parentAvatars[i],null, 0);
		                }
					}
				}else{
					for(int i=0;i<headerHolder.parentAvatars.length;i++){
	                	loadParentAvatar(headerHolder.parentAvatars[i],null, 0);
	                }
				}
			}else{
				headerHolder.tv_name.setText(defaultBabyName);
				headerHolder.tv_age.setText(null);
				loadBabyAvatar(headerHolder.iv_babyAvatar,null );
				for(int i=0;i<headerHolder.parentAvatars.length;i++){
                	loadParentAvatar(headerHolder.parentAvatars[i],null, 0);
                }
			}
		}
	}
	
	/**
	 * An empty thumb loads the bundled baby default rather than leaving the old image on a
	 * recycled view.
	 */
	private void loadBabyAvatar(ImageView imageView, String thumb) {
		if(!StringUtils.isEmpty(thumb)){
			ImageLoader.getInstance().displayImage(StringUtils.makeToUpyunKey_thumb(thumb,"!t150"), imageView,mAvatarOptionsForBaby);
		}else{
			ImageLoader.getInstance().displayImage("drawable://"+R.drawable.avatar_default_baby, imageView,mAvatarOptionsForBaby);
		}
	}

	/**
	 * Relations 1, 3 and 6 use male options and the male default image; every other value, 0
	 * included, uses the female ones. defaultResid is only loaded when thumb is empty.
	 */
	private void loadParentAvatar(ImageView imageView, String thumb, int relation) {
		DisplayImageOptions options;
		int defaultResid = R.drawable.avatar_default_male;
		switch(relation){
		case 1 ://父亲
		case 3 ://爷爷
		case 6 ://外公
			if(mAvatarOptionsForMale==null){
				// Built on first use and then kept. RGB_565 uses two bytes per pixel, memory is
				// cached but disk is not, and the male default shows while loading, on an empty
				// URI and on failure, with a 600 ms fade.
				mAvatarOptionsForMale = new DisplayImageOptions.Builder()  
		        .bitmapConfig(Bitmap.Config.RGB_565)   
		        .cacheInMemory(true)  
		        .cacheOnDisk(false)
		        .resetViewBeforeLoading(true)   
		        .showImageForEmptyUri(R.drawable.avatar_default_male)  
		        .showImageOnLoading(R.drawable.avatar_default_male)   
		        .showImageOnFail(R.drawable.avatar_default_male)   
		        .displayer(new FadeInBitmapDisplayer(600))  
		        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		        .build(); 
			}
			options=mAvatarOptionsForMale;
			break;
		default://母亲及其他
			options=mAvatarOptionsForFemal;
			defaultResid = R.drawable.avatar_default_female;
			break;
		}
		
		if(!StringUtils.isEmpty(thumb)){
			ImageLoader.getInstance().displayImage(StringUtils.makeToUpyunKey_thumb(thumb,"!t150"), imageView,options);
		}else{
			ImageLoader.getInstance().displayImage("drawable://"+defaultResid, imageView,options);
		}
	}
	
	/**
	 * Appends the relation text for impact 0..6 to the builder; any other value appends the same
	 * text as 0.
	 */
	private void getRelation(int impact,SpannableStringBuilder builder){
		switch (impact) {
		case 0:
			builder.append(relationOther);
			break;
		case 1:
			builder.append(relationFather);
			break;
		case 2:
			builder.append(relationMother);
			break;
		case 3:
			builder.append(relationYeye);
			break;
		case 4:
			builder.append(relationNainai);
			break;
		case 5:
			builder.append(relationWaipo);
			break;
		case 6:
			builder.append(relationWaigong);
			break;
		default:
			builder.append(relationOther);
			break;
		}
	}
}
