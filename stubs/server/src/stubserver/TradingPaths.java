// The stub server's (see StubServer) paths for neighbour trading posts, replies and reports.
package stubserver;

final class TradingPaths {
	private TradingPaths() {
	}

	static void register(final StubServer s) {
		final Store db = s.store();
	}
}
