/*
 * Turns a tap on a comment row into the fragment's comment menu for that comment, after mapping
 * the list position to an adapter index.
 */
package cc.kind.child.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import cc.kind.child.bean.Comment;

class CommentItemClickListener implements AdapterView.OnItemClickListener {
	final CommentListFragment fragment;

	CommentItemClickListener(CommentListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (fragment.commentAdapter != null) {
			// Header rows shift list positions, so with one header a tap at position 3 reads
			// adapter item 2, and a tap on the header asks for index -1.
			Comment comment = (Comment) fragment.commentAdapter
					.getDataAtPosition(position
							- fragment.listView
									.getHeaderViewsCount());

			if (comment != null) {
				fragment.showCommentMenu(comment);
			}
		}
	}
}
