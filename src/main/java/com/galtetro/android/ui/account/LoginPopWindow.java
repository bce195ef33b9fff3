/*
 * Keeps its own copy of the names and builds one row per name in the list container. Picking a row
 * hides the window and reports the name. A row's delete button rewrites the stored login list and
 * rebuilds the rows without that name. replaceData is the single rebuild path, used by the
 * constructor and by deleteName, and it hides the window when no names are left; show will not
 * open while the list is empty.
 */
package com.galtetro.android.ui.account;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtetro.android.R;
import com.galtetro.android.app.GTConfig;

import java.util.ArrayList;

import www.com.library.dialog.BasePopWindow;

/**
 * Drop-down of saved login names under the name field. It takes no focus, so typing goes on while
 * it shows. The delete button removes a name (and its saved password) from the saved list.
 */
public class LoginPopWindow extends BasePopWindow {
    private final PopItemClick mPopItemClick;
    private final ArrayList<String> mNames = new ArrayList<>();
    private ViewGroup mListView;

    public LoginPopWindow(Activity activity, View anchor, ArrayList<String> names, PopItemClick popItemClick) {
        mPopItemClick = popItemClick;
        initPopWindow(activity, anchor, R.layout.login_pop_window, popItemClick);
        popWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popWindow.setFocusable(false);
        // replaceData needs mListView, which only createPopWindow assigns, so it is called after
        // initPopWindow.
        replaceData(names);
    }

    @Override
    public void createPopWindow(View contentView) {
        mListView = (ViewGroup) contentView.findViewById(R.id.login_pop_list);
    }

    public void replaceData(ArrayList<String> names) {
        mNames.clear();
        if (names != null) {
            mNames.addAll(names);
        }
        mListView.removeAllViews();
        // Each row's listeners capture that row's own name, so a later click reports the name the
        // row was built from.
        for (final String name : mNames) {
            View row = LayoutInflater.from(activity).inflate(R.layout.login_pop_item, mListView, false);
            ((TextView) row.findViewById(R.id.login_pop_name)).setText(name);
            row.setOnClickListener(v -> {
                hidden();
                mPopItemClick.onPopItemClick(name);
            });
            row.findViewById(R.id.login_pop_delete).setOnClickListener(v -> deleteName(name));
            mListView.addView(row);
        }
        if (mNames.isEmpty()) {
            hidden();
        }
    }

    private void deleteName(String name) {
        ArrayList<String> saved = GTConfig.instance().getLoginList();
        saved.remove(name);
        GTConfig.instance().updateLoginList(name, saved);
        // A copy is passed because replaceData clears mNames first, so passing mNames itself would
        // leave it empty. remove drops only the first equal entry: deleting a from [a, b, a]
        // leaves [b, a].
        ArrayList<String> rest = new ArrayList<>(mNames);
        rest.remove(name);
        replaceData(rest);
        mPopItemClick.onDeleteItem(name);
    }

    /** Shows the names under the anchor, as wide as it; nothing shows while there are none. */
    @Override
    public void show() {
        if (!hasShowing() && !mNames.isEmpty() && !activity.isFinishing()) {
            popWindow.setWidth(view.getWidth());
            popWindow.showAsDropDown(view);
        }
    }

    public interface PopItemClick {
        void onPopItemClick(String item);

        void onDeleteItem(String item);
    }
}
