// Stand-in for the com.tandong.sa bundle (no registry serves it): the served Universal Image
// Loader; the application initialises this instance once.
package com.tandong.sa.zUImageLoader.core;

public class ImageLoader extends com.nostra13.universalimageloader.core.ImageLoader {
	/**
	 * Not the object that com.nostra13's ImageLoader.getInstance() returns, so configuring that
	 * one leaves this one uninitialised.
	 */
	private static final ImageLoader INSTANCE = new ImageLoader();

	public static ImageLoader getInstance() {
		return INSTANCE;
	}
}
