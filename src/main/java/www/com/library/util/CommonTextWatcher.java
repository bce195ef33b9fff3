package www.com.library.util;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * Binds a clear button to an EditText: the button shows while the field has focus and text, and a
 * tap clears the field. The optional handler hears MSG_* codes.
 */
public class CommonTextWatcher {
    /** The text became empty. */
    private static final int MSG_TEXT_EMPTY = 100301;
    /** The text changed and is not empty. */
    private static final int MSG_TEXT_CHANGED = 100302;
    /** Focus gained with text present. */
    private static final int MSG_FOCUS_WITH_TEXT = 100303;
    /** Focus lost. */
    private static final int MSG_FOCUS_LOST = 100304;
    /** The clear button was tapped. */
    private static final int MSG_CLEARED = 100305;

    public static void bind(EditText edit, int cleanViewId) {
        bind(edit, cleanViewId, null);
    }

    public static void bind(final EditText edit, int cleanViewId, final Handler handler) {
        View found = ((View) edit.getParent()).findViewById(cleanViewId);
        final View cleanView = found != null ? found : edit.getRootView().findViewById(cleanViewId);
        cleanView.setVisibility(edit.hasFocus() && edit.length() > 0 ? View.VISIBLE : View.GONE);
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                cleanView.setVisibility(edit.hasFocus() && s.length() > 0 ? View.VISIBLE : View.GONE);
                send(handler, s.length() > 0 ? MSG_TEXT_CHANGED : MSG_TEXT_EMPTY);
            }
        });
        edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                cleanView.setVisibility(hasFocus && edit.length() > 0 ? View.VISIBLE : View.GONE);
                if (!hasFocus) {
                    send(handler, MSG_FOCUS_LOST);
                } else if (edit.length() > 0) {
                    send(handler, MSG_FOCUS_WITH_TEXT);
                }
            }
        });
        cleanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit.setText("");
                send(handler, MSG_CLEARED);
            }
        });
    }

    private static void send(Handler handler, int what) {
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }
}
