/*
 * Forwards emoji picks and backspace presses from the emoji keyboard to the fragment's comment
 * text box through EmojiKeyboard's static input and backspace helpers.
 */
package cc.kind.child.ui.fragment;

import com.selrelio.ui.emoji.EmojiKeyboard;

class EmojiInputListener2 implements EmojiKeyboard.OnEmojiInputListener {
    final BabyDayCommentFragmentNew fragment;

    EmojiInputListener2(BabyDayCommentFragmentNew fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEmojiSelected(String code) {
        EmojiKeyboard.input(this.fragment.contentEdit, code);
    }

    @Override
    public void onBackspace() {
        EmojiKeyboard.backspace(this.fragment.contentEdit);
    }
}
