/*
 * Moves and fades a view inside a CoordinatorLayout as an AppBarLayout collapses. On the first
 * dependency change, setup caches the child's starting position and the target view's position
 * relative to the parent; each change then places the child's Y between the two by how far the app
 * bar has scrolled and lowers its alpha by the same fraction.
 */
package com.dranotra.mobile.app.module.timeline.feed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.dranotra.mobile.app.R;
import com.google.android.material.appbar.AppBarLayout;

public class ContentBehaviour extends CoordinatorLayout.Behavior<View> {
	private static final int X = 0;
	private static final int Y = 1;
	private static final int WIDTH = 2;
	private static final int HEIGHT = 3;

	private int mTargetId;
	private int[] mView;
	private int[] mTarget;

	public ContentBehaviour() {
		super();
	}

	public ContentBehaviour(Context context, AttributeSet attrs) {
		super();

		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBehaviour);
			mTargetId = a.getResourceId(R.styleable.TitleBehaviour_collapsedTarget, 0);

			a.recycle();
		}

		// The target id comes from the collapsedTarget attribute of the TitleBehaviour styleable;
		// if attrs is null or the attribute is absent, construction fails here.
		if (mTargetId == 0) {
			throw new IllegalStateException("collapsedTarget attribute not specified on view for behavior");
		}
	}

	@Override
	public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
		return dependency instanceof AppBarLayout;
	}

	@Override
	public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
		setup(parent, child);

		AppBarLayout appBar = (AppBarLayout) dependency;
		int heightDiff = appBar.getTotalScrollRange();
		// factor is 0 with the bar fully expanded and 1 when its Y reaches minus the total scroll
		// range; a range of 200 and a Y of -50 give 0.25.
		float factor = -appBar.getY() / heightDiff;

		// With mView[Y] 300, mTarget[Y] 100 and factor 0.25, y is 300 + (int)(-200 * 0.25) = 250.
		int y = mView[Y] + (int) ((mTarget[Y] - mView[Y]) * factor);

		float alpha = 1f - factor;
		child.setAlpha(alpha);

		child.setY(y);

		return true;
	}

	private void setup(CoordinatorLayout parent, View child) {
		// Positions are captured only once, so later layout changes to the child or target are not
		// picked up.
		if (mView != null) {
			return;
		}

		mView = new int[4];
		mTarget = new int[4];

		mView[X] = (int) child.getX();
		mView[Y] = (int) child.getY();
		mView[WIDTH] = child.getWidth();
		mView[HEIGHT] = child.getHeight();

		View targetView = parent.findViewById(mTargetId);
		if (targetView == null) {
			throw new IllegalStateException("target view not found");
		}

		mTarget[WIDTH] += targetView.getWidth();
		mTarget[HEIGHT] += targetView.getHeight();

		View view = targetView;
		// Adds up the X and Y of the target and each ancestor below the parent, giving its offset
		// inside the parent; the target must be a descendant of parent.
		while (view != parent) {
			mTarget[X] += (int) view.getX();
			mTarget[Y] += (int) view.getY();

			view = (View) view.getParent();
		}

		// Keeps 40 percent of the summed Y, rounded; a summed Y of 125 becomes 50.
		mTarget[Y] = (int) Math.round(mTarget[Y] * 0.4);
	}
}
