// Stand-in for XhsEmoticonsKeyboard's emoji data (com.sj.emoji, not served): one emoji character.
package com.sj.emoji;

public class EmojiBean {
    public String emoji;
}
