// Stand-in for XhsEmoticonsKeyboard (sj.keyboard, not served): the function panel's open/close callback.
package sj.keyboard.widget;

public class FuncLayout {
    public interface OnFuncKeyBoardListener {
        void OnFuncPop(int height);

        void OnFuncClose();
    }
}
