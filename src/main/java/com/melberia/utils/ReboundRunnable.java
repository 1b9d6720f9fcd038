package com.melberia.utils;

/**
 * Springs a released ReboundScrollView back: steps its drag distance down to 0, one redraw
 * through its handler every 10 ms.
 */
final class ReboundRunnable implements Runnable {
	private final ReboundScrollView view;

	ReboundRunnable(ReboundScrollView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		while (view.dragDistance > 0) {
			view.dragDistance = Math.max(0, view.dragDistance - 20);
			view.handler.sendEmptyMessage(0);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
