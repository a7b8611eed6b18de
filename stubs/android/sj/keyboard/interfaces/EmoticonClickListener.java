// Stand-in for XhsEmoticonsKeyboard (sj.keyboard, not served): emoticon tap callback.
package sj.keyboard.interfaces;

public interface EmoticonClickListener<T> {
    void onEmoticonClick(T o, int actionType, boolean isDelBtn);
}
