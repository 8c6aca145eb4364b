// The stub server's (see StubServer) paths for shops, goods, categories, banners, favourites, cart, order creation and payment.
package stubserver;

final class ShoppingPaths {
	private ShoppingPaths() {
	}

	static void register(final StubServer s) {
		final Store db = s.store();
	}
}
