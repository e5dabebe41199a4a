package com.jd.jxj.util;

import com.handmark.pulltorefresh.library.g;

final class RefreshRunnable implements Runnable {
	private final g target;

	private RefreshRunnable(g pullView) {
		target = pullView;
	}

	static Runnable create(g pullView) {
		return new RefreshRunnable(pullView);
	}

	@Override
	public void run() {
		target.f();
	}
}
