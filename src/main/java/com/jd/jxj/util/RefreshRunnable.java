/*
 * Runnable that ends a pull-to-refresh view's refreshing state when run; create builds it so
 * callers can post it with a delay.
 */
package com.jd.jxj.util;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class RefreshRunnable implements Runnable {
	private final PullToRefreshBase target;

	private RefreshRunnable(PullToRefreshBase pullView) {
		target = pullView;
	}

	static Runnable create(PullToRefreshBase pullView) {
		return new RefreshRunnable(pullView);
	}

	@Override
	public void run() {
		target.onRefreshComplete();
	}
}
