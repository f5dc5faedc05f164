package cc.kind.child.bean;

/**
 * Shared switch for IMAdapter: with showImg the chat rows show avatars.
 */
public class AdapterControl {
	private boolean showImg = true;

	public boolean isShowImg() {
		return showImg;
	}
}
