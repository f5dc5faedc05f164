package cc.kind.child.ui.fragment;

import com.selrelio.ui.emoji.EmojiKeyboard;

/**
 * Forwards emoji keyboard events to the fragment's comment input box.
 */
class EmojiInputListener2 implements EmojiKeyboard.c {
    final BabyDayCommentFragmentNew fragment;

    EmojiInputListener2(BabyDayCommentFragmentNew paramBabyDayCommentFragmentNew) {
        this.fragment = paramBabyDayCommentFragmentNew;
    }

    @Override
    public void a(String paramString) {
        EmojiKeyboard.a(this.fragment.contentEdit, paramString);
    }

    @Override
    public void a() {
        EmojiKeyboard.a(this.fragment.contentEdit);
    }
}
