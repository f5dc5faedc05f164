/*
 * Forwards emoji keyboard events to SendBabyNewsActivity's content edit box: a chosen emoji name
 * is inserted through EmojiKeyboard.input, and backspace deletes through EmojiKeyboard.backspace.
 */
package cc.kind.child.ui.activity;

import com.selrelio.ui.emoji.EmojiKeyboard;

class SendBabyNewsEmojiListener implements EmojiKeyboard.OnEmojiListener {
    final SendBabyNewsActivity activity;

    SendBabyNewsEmojiListener(SendBabyNewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEmojiSelected(String name) {
        EmojiKeyboard.input(activity.contentEdit, name);
    }

    @Override
    public void onBackspace() {
        EmojiKeyboard.backspace(activity.contentEdit);
    }
}
