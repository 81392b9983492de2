/*
 * Holds an expandable view's expanded flag and component id hint, and saves both to a Bundle and
 * reads them back. When a restore finds the view expanded, it tells an enclosing CoordinatorLayout
 * so dependent views can react.
 */
package ui.expand;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.expandable.ExpandableWidget;

public final class ExpandedStateHelper {
    private boolean expanded = false;
    private int expandedComponentIdHint = 0;
    private final View view;

    public ExpandedStateHelper(ExpandableWidget expandableView) {
        // The widget must also be a View, or this cast throws ClassCastException.
        this.view = (View) expandableView;
    }

    private void notifyCoordinator() {
        ViewParent parent = this.view.getParent();
        // Only a direct CoordinatorLayout parent is notified; any other parent is left alone.
        if (parent instanceof CoordinatorLayout) {
            ((CoordinatorLayout) parent).dispatchDependentViewsChanged(this.view);
        }
    }

    public int getExpandedComponentIdHint() {
        return this.expandedComponentIdHint;
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    public void restoreState(Bundle bundle) {
        // The keys must match those written by saveState. A Bundle lacking them restores the
        // defaults: not expanded and hint 0.
        this.expanded = bundle.getBoolean("expanded", false);
        this.expandedComponentIdHint = bundle.getInt("expandedComponentIdHint", 0);
        if (this.expanded) {
            notifyCoordinator();
        }
    }

    public Bundle saveState() {
        Bundle state = new Bundle();
        state.putBoolean("expanded", this.expanded);
        state.putInt("expandedComponentIdHint", this.expandedComponentIdHint);
        return state;
    }

    public void setExpandedComponentIdHint(int expandedComponentIdHint) {
        this.expandedComponentIdHint = expandedComponentIdHint;
    }
}
