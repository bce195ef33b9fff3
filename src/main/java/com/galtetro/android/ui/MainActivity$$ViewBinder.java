/*
 * Binds and clears, for ButterKnife, the bottom tab bar, three ad views and guide layout that
 * MainActivity declares, on top of the base activity's binder. bind creates an unbinder whose
 * constructor first runs the base lookups and then these. unbind clears the base fields and then
 * nulls these five.
 */
package com.galtetro.android.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.galtetro.android.R;
import com.galtetro.android.ui.views.MainBottomTabView;
import com.galtetro.android.ui.views.RedEnvelopesView;

public class MainActivity$$ViewBinder<T extends MainActivity> extends BaseActivity$$ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // All lookups happen inside the unbinder's constructor, so binding and creating the
        // returned unbinder are one step.
        return new MainActivity$$ViewBinder.InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends MainActivity> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
        protected InnerUnbinder(T target, Finder finder, Object source) { super(target, finder, source);
            // Required lookups: if an id is missing, binding fails with an error that quotes the
            // field description string.
            target.mHomeTabView = finder.findRequiredViewAsType(source, R.id.bottom_tab, "field 'mHomeTabView'", MainBottomTabView.class);
            target.mRedEnvelopesView1 = finder.findRequiredViewAsType(source, R.id.envelopes_view1, "field 'mRedEnvelopesView1'", RedEnvelopesView.class);
            target.mRedEnvelopesView2 = finder.findRequiredViewAsType(source, R.id.envelopes_view2, "field 'mRedEnvelopesView2'", RedEnvelopesView.class);
            target.mRedEnvelopesView3 = finder.findRequiredViewAsType(source, R.id.envelopes_view3, "field 'mRedEnvelopesView3'", RedEnvelopesView.class);
            target.mUserGuideLayout = finder.findRequiredView(source, R.id.userguide_layout, "field 'mUserGuideLayout'");
        }

        @Override
        public void unbind() {
            // The target is read before super.unbind() runs, so the nulling below acts on the
            // target this unbinder was built for.
            T target = this.target;
            super.unbind();
            target.mHomeTabView = null;
            target.mRedEnvelopesView1 = null;
            target.mRedEnvelopesView2 = null;
            target.mRedEnvelopesView3 = null;
            target.mUserGuideLayout = null;
        }
    }
}
