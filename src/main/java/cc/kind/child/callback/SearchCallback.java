/*
 * Every call names its url, so one listener can follow several downloads at once.
 */
package cc.kind.child.callback;

/**
 * Progress of a download of url: started, bytes so far, done or failed.
 */
public interface SearchCallback {

	void onSearch(String url);

	void onSearchAt(String url, Long current);

	void onSelect(String url);

	void onDelete(String url);
}
