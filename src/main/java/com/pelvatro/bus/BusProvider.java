/*
 * EventBus subclass offering one eagerly created shared instance through getInstance.
 */
package com.pelvatro.bus;

import org.greenrobot.eventbus.EventBus;

public class BusProvider extends EventBus {

	private static BusProvider instance = new BusProvider();

	public static BusProvider getInstance() {
		return instance;
	}
}
