/*
 * A bottom bar toolbar of actions that, after the parent inflates its views from a builder, takes
 * the action row out of the scroll view and places it in the container, stretched to fill the
 * whole row instead of scrolling. Each time an item's visibility changes it recounts the visible
 * actions. It adds 24dp of side padding when four or fewer are visible and removes it otherwise.
 */
package com.soldebex.pdf.widget.bottombar.component.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.soldebex.pdf.utils.Utils;
import com.soldebex.pdf.widget.toolbar.builder.AnnotationToolbarBuilder;
import com.soldebex.pdf.widget.toolbar.component.AnnotationToolbarTheme;
import com.soldebex.pdf.widget.toolbar.component.view.ActionToolbar;

/**
 * A bottombar view that includes a set of actions.
 */
class BottomActionToolbar extends ActionToolbar {
    public BottomActionToolbar(Context context, AnnotationToolbarTheme theme) {
        super(context, theme);
    }

    /**
     * To ensure optimal default actions are spaced out nicely, VISIBLE
     * child count <= 4 needs padding.
     */
    private void adjustPadding() {
        // Only children that are VISIBLE count; GONE and INVISIBLE ones do not. Example: six
        // actions with two set GONE give a count of 4, so the padded branch runs.
        int numOfVisibleItems = 0;
        for (int i = 0; i < mToolbarActions.getChildCount(); i++) {
            if (mToolbarActions.getChildAt(i).getVisibility() == VISIBLE) {
                numOfVisibleItems++;
            }
        }
        if (numOfVisibleItems > 4) {
            setPadding(0, 0, 0, 0);
        } else {
            // 24dp is converted to pixels for the screen density and applied to left and right
            // only; top and bottom stay zero.
            int padding = (int) Utils.convDp2Pix(getContext(), 24);
            setPadding(padding, 0, padding, 0);
        }
    }

    /**
     * Forces the views to expand to fill the row.
     */
    private void setFillWidth() {
        // Clearing and hiding the scroll view detaches whatever it held, so nothing is left
        // scrolling and a child it held no longer has a parent when added to the container below.
        mScrollView.removeAllViews();
        mScrollView.setVisibility(View.GONE);
        LinearLayoutCompat.LayoutParams containerLayoutParams = new LinearLayoutCompat.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Each layout params class matches the layout holding that view, and all use MATCH_PARENT
        // both ways so the actions span the row.
        mToolbarViewContainer.setLayoutParams(containerLayoutParams);
        ConstraintLayout.LayoutParams recyclerViewParams =
                new ConstraintLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mToolRegion.setLayoutParams(recyclerViewParams);
        FrameLayout.LayoutParams linearLayoutParams = new FrameLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mToolbarActions.setLayoutParams(linearLayoutParams);
        mToolbarViewContainer.addView(mToolbarActions);
        // Padding is computed only once the actions sit in their final container.
        adjustPadding();
    }

    @Override
    public void inflateWithBuilder(AnnotationToolbarBuilder builder) {
        // The parent must inflate first so the views exist before they are rearranged.
        super.inflateWithBuilder(builder);
        setFillWidth();
    }

    @Override
    public void setItemVisibility(int position, boolean visible) {
        // A single visibility change can move the visible count across 4, so the padding is
        // recomputed after every call.
        super.setItemVisibility(position, visible);
        adjustPadding();
    }
}
