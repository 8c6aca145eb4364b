// Stand-in for the com.tandong.sa bundle (no registry serves it): the served greenrobot EventBus
// 2.4, which calls the subscribers' onEventMainThread methods.
package com.tandong.sa.eventbus;

public class EventBus extends de.greenrobot.event.EventBus {
	/**
	 * An instance of its own: events posted on de.greenrobot.event.EventBus.getDefault() do not
	 * reach subscribers registered here.
	 */
	private static final EventBus DEFAULT = new EventBus();

	public static EventBus getDefault() {
		return DEFAULT;
	}
}
