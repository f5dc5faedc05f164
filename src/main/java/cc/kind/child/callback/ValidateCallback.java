/*
 * The position and path identify the picture being toggled.
 */
package cc.kind.child.callback;

/**
 * Asked before a picture is selected (or unselected); false refuses it.
 */
public interface ValidateCallback {

	boolean validate(boolean isSelected, int position, String path);
}
