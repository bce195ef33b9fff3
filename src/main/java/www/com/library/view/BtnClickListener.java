package www.com.library.view;

/** A button click, told by the clicked view's id. */
public interface BtnClickListener {
    void onBtnClick(int viewID);
}
