// The stub server's (see StubServer) paths for a resident's orders and after-sale requests.
package stubserver;

final class OrderPaths {
	private OrderPaths() {
	}

	static void register(final StubServer s) {
		final Store db = s.store();
	}
}
