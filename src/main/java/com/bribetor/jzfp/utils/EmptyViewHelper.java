/*
 * Swaps a content view for a "no data" layout placed in the same parent, and back again. The first
 * successful showEmptView call finds or inflates that layout and caches both views, and
 * hideEmptView does nothing until that has happened.
 */
package com.bribetor.jzfp.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bribetor.jzfp_jx.R;

public class EmptyViewHelper {

	private ViewGroup contentView;
	private ViewGroup emptyLayout;

	public void showEmptView(ViewGroup contentView) {

		if (emptyLayout != null) {
			emptyLayout.setVisibility(View.VISIBLE);
			return;
		}

		// With a null view, or one not yet attached to a parent, nothing is cached and nothing
		// changes.
		if (contentView != null) {
			ViewGroup parentView = (ViewGroup) contentView.getParent();
			if (parentView != null) {
				this.contentView = contentView;
				emptyLayout = (ViewGroup) parentView.findViewById(R.id.emptyLayout);
				if (emptyLayout == null) {
					emptyLayout = (ViewGroup) LayoutInflater.from(contentView.getContext())
							.inflate(R.layout.common_no_data, null, false);
					parentView.addView(emptyLayout);
				}
				emptyLayout.setVisibility(View.VISIBLE);
				contentView.setVisibility(View.GONE);
			}
		}
	}

	public void hideEmptView() {

		if (emptyLayout != null && contentView != null) {
			contentView.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
		}
	}
}
