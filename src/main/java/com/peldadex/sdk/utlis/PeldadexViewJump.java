package com.peldadex.sdk.utlis;

import android.view.View;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Panels of the float menu. The top panels and the back button are registered with
 * setFloatView; sub-panels opened with JumpFloatView stack over the shown top panel and
 * BackFloatView closes them one by one. Top panels and sub-panels are siblings in the menu
 * layout, so showing one never needs its neighbour.
 */
public class PeldadexViewJump {
    // the float menu's back button, shown while a sub-panel is open
    private static final String BACK_VIEW_NAME = "rl_peldadex_float_back";
    private List<View> mFloatViews = new ArrayList<>();
    private View mBackView;
    // the top panel under the open sub-panels
    private View mTitleView;
    // open sub-panels, the shown one last
    private LinkedList<View> mJumpViews = new LinkedList<>();

    /**
     * Registers a top panel, or the back button (rl_peldadex_float_back).
     */
    public void setFloatView(View view) {
        if (view.getId() == PeldadexGetIDUtlis.getId(view.getContext(), BACK_VIEW_NAME)) {
            mBackView = view;
        } else {
            mFloatViews.add(view);
        }
    }

    /**
     * Shows the top panel view alone: the other top panels and every open sub-panel are hidden,
     * and so is the back button.
     */
    public void SelectorTitleView(View view) {
        for (View jumpView : mJumpViews) {
            jumpView.setVisibility(View.GONE);
        }
        mJumpViews.clear();
        for (View floatView : mFloatViews) {
            floatView.setVisibility(floatView == view ? View.VISIBLE : View.GONE);
        }
        mTitleView = view;
        setBackVisibility(View.GONE);
    }

    /**
     * Opens the sub-panel view over the panel shown now and shows the back button.
     */
    public void JumpFloatView(View view) {
        View current = mJumpViews.isEmpty() ? getTitleView() : mJumpViews.getLast();
        if (mJumpViews.isEmpty()) {
            mTitleView = current;
        }
        if (current != view) {
            if (current != null) {
                current.setVisibility(View.GONE);
            }
            mJumpViews.add(view);
        }
        view.setVisibility(View.VISIBLE);
        setBackVisibility(View.VISIBLE);
    }

    /**
     * Closes the shown sub-panel and shows the panel opened before it; back to the top panel the
     * back button is hidden.
     */
    public void BackFloatView() {
        if (!mJumpViews.isEmpty()) {
            mJumpViews.removeLast().setVisibility(View.GONE);
            View previous = mJumpViews.isEmpty() ? getTitleView() : mJumpViews.getLast();
            if (previous != null) {
                previous.setVisibility(View.VISIBLE);
            }
        }
        if (mJumpViews.isEmpty()) {
            setBackVisibility(View.GONE);
        }
    }

    /**
     * The top panel chosen last, or the one the layout shows when none was chosen yet.
     */
    private View getTitleView() {
        if (mTitleView != null) {
            return mTitleView;
        }
        for (View floatView : mFloatViews) {
            if (floatView.getVisibility() == View.VISIBLE) {
                return floatView;
            }
        }
        return null;
    }

    private void setBackVisibility(int visibility) {
        if (mBackView != null) {
            mBackView.setVisibility(visibility);
        }
    }
}
