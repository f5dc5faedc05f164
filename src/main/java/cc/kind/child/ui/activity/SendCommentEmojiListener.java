/*
 * Forwards emoji keyboard events to SendCommentActivity's comment edit box: a chosen emoji name is
 * inserted through EmojiKeyboard.input, and backspace deletes through EmojiKeyboard.backspace.
 */
package cc.kind.child.ui.activity;

import com.selrelio.ui.emoji.EmojiKeyboard;

class SendCommentEmojiListener implements EmojiKeyboard.OnEmojiListener {
    final SendCommentActivity activity;

    SendCommentEmojiListener(SendCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEmojiSelected(String name) {
        EmojiKeyboard.input(activity.commentEdit, name);
    }

    @Override
    public void onBackspace() {
        EmojiKeyboard.backspace(activity.commentEdit);
    }
}
