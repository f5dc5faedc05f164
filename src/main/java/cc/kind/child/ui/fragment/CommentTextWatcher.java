/*
 * Swaps the comment bar's send and voice buttons as the text box fills or empties, so send shows
 * while there is text and voice shows while it is empty.
 */
package cc.kind.child.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class CommentTextWatcher implements TextWatcher {
    final BabyDayCommentFragmentNew fragment;

    CommentTextWatcher(BabyDayCommentFragmentNew fragment) {
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > 0) {
            // Both buttons change only when the send button's state differs, so the voice button
            // follows it and is never toggled on its own.
            if (this.fragment.sendButton.getVisibility() != View.VISIBLE) {
                this.fragment.sendButton.setVisibility(View.VISIBLE);
                this.fragment.voiceButton.setVisibility(View.GONE);
            }
        } else if (this.fragment.sendButton.getVisibility() != View.GONE) {
            this.fragment.sendButton.setVisibility(View.GONE);
            this.fragment.voiceButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
