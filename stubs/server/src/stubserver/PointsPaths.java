// The stub server's (see StubServer) paths for points, sign-in, the points shop and its exchange orders, addresses.
package stubserver;

final class PointsPaths {
	private PointsPaths() {
	}

	static void register(final StubServer s) {
		final Store db = s.store();
	}
}
