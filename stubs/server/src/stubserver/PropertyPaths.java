// The stub server's (see StubServer) paths for property services: bills, complaints, repairs, service providers, messages, house recommendations.
package stubserver;

final class PropertyPaths {
	private PropertyPaths() {
	}

	static void register(final StubServer s) {
		final Store db = s.store();
	}
}
