/*
 * Dispatches each click by view id. The video view and the nine image slots go to handleItemClick;
 * slot n passes index n-1 and the video view passes 0. The share view builds a fresh
 * ShareClickHelper on each click, and the voice area starts audio through AudioPlayer.
 */
package cc.kind.child.babynews;

import android.view.View;

import cc.kind.child.R;
import cc.kind.child.adapter.holder.BabyNewsHolder;
import cc.kind.child.bean.BabyNewsBean;
import cc.kind.child.share.ShareClickHelper;
import cc.kind.child.util.StringUtils;

class BabyNewsItemClickListener implements View.OnClickListener {
	final BabyNewsClickHelper helper;

	BabyNewsItemClickListener(final BabyNewsClickHelper target) {
		helper = target;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The 0 has no effect when the item has a video URL, since handleItemClick reads index
			// only for images.
			case R.id.babynews_item_iv_video:
				helper.handleItemClick(v, 0);
				break;
			case R.id.babynews_item_view_img1:
				helper.handleItemClick(v, 0);
				break;
			case R.id.babynews_item_view_img2:
				helper.handleItemClick(v, 1);
				break;
			case R.id.babynews_item_view_img3:
				helper.handleItemClick(v, 2);
				break;
			case R.id.babynews_item_view_img4:
				helper.handleItemClick(v, 3);
				break;
			case R.id.babynews_item_view_img5:
				helper.handleItemClick(v, 4);
				break;
			case R.id.babynews_item_view_img6:
				helper.handleItemClick(v, 5);
				break;
			case R.id.babynews_item_view_img7:
				helper.handleItemClick(v, 6);
				break;
			case R.id.babynews_item_view_img8:
				helper.handleItemClick(v, 7);
				break;
			case R.id.babynews_item_view_img9:
				helper.handleItemClick(v, 8);
				break;
			case R.id.baby_news_item_view_share:
				new ShareClickHelper(helper.activity,
						helper.shareListener).onShareClick(v);
				break;
			// Plays only when tag_first is a BabyNewsBean with non-empty music and a positive
			// timecount, tag_second is a BabyNewsHolder, and audioPlayer is still set (release
			// clears it); any other case returns silently.
			case R.id.babynews_item_ll_voice:
				// 获得音频
				Object object = v.getTag(R.id.tag_first);
				if (null == object || !(object instanceof BabyNewsBean)) {
					return;
				}
				BabyNewsBean mBabyNewsBean = (BabyNewsBean) object;
				if (StringUtils.isEmpty(mBabyNewsBean.getMusic())
						|| mBabyNewsBean.getTimecount() <= 0) {
					return;
				}
				// 播放音频
				Object holderObject = v.getTag(R.id.tag_second);
				if (null == holderObject
						|| !(holderObject instanceof BabyNewsHolder)
						|| helper.audioPlayer == null) {
					return;
				}
				BabyNewsHolder babyNewsHolder = (BabyNewsHolder) holderObject;
				helper.audioPlayer.play(mBabyNewsBean.getMusic(), mBabyNewsBean.getTimecount(), babyNewsHolder);
				break;
			default:
				break;
		}
	}
}
