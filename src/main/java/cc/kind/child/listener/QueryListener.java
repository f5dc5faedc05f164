package cc.kind.child.listener;

import java.util.ArrayList;
import java.util.List;

import cc.kind.child.bean.LocalImage;

/**
 * Told by the local photo service when its queries are done.
 */
public interface QueryListener {

	/** The recent images; index 0 is the album's label. */
	void onRecentImagesLoaded(ArrayList<String> recentImages);

	void onAlbumsLoaded(List<LocalImage> albums);
}
