/*
 * Handles a tap on one media cell of a homework. The parent's tag carries the homework's index in
 * homeworkAdapter, and position indexes that homework's media list. A media with an img opens the
 * picture viewer over all of the homework's images. Otherwise one with move and move_img set goes
 * to downloadMedia, and one with music and a positive timecount goes to playAudio.
 */
package cc.kind.child.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cc.kind.child.business.homework.HomeworkMedia;
import cc.kind.child.business.homework.HomeworkNew;

import java.util.ArrayList;

class HomeworkNewItemClickListener implements AdapterView.OnItemClickListener {
    final HomeworkDetailActivity3 activity;
    HomeworkNewItemClickListener(HomeworkDetailActivity3 activity){
    	this.activity=activity;
    }
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object obj = parent.getTag();
		// Taps are ignored unless the adapter exists and the tag is an Integer. A position beyond
		// the media list is ignored too.
		if (null != activity.homeworkAdapter && null != obj && obj instanceof Integer) {
			int tag = (Integer) obj;
			HomeworkNew homework = (HomeworkNew) activity.homeworkAdapter.getDataAtPosition(tag);
			if (homework != null) {
				if (null != homework.homework && position < homework.homework.size()) {
					HomeworkMedia media = homework.homework.get(position);
					if (!TextUtils.isEmpty(media.img)) {
						// collect all image urls and find the clicked one's index among them
						ArrayList<String> urls = new ArrayList<String>();
						// index counts only media that have an image, so it can differ from
						// position. For media [audio, imgA, imgB], tapping imgB gives urls [A, B]
						// and index 1. If the same URL appears twice, the last match wins.
						int index = 0;
						int imgIndex = 0;
						for (int i = 0; i < homework.homework.size(); i++) {
							HomeworkMedia tmp = homework.homework.get(i);
							if (tmp != null && !TextUtils.isEmpty(tmp.img)) {
								urls.add(tmp.img);
								if (media.img.equals(tmp.img))
									index = imgIndex;

								imgIndex++;
							}
						}

						activity.openPictureViewer(urls, index);
					} else if (!TextUtils.isEmpty(media.move)
							&& !TextUtils.isEmpty(media.move_img)) {
						activity.downloadMedia(view, media);
					} else if (!TextUtils.isEmpty(media.music) && media.timecount > 0) {
						activity.playAudio(view, media);
					}
				}
			}
		}
	}
}
