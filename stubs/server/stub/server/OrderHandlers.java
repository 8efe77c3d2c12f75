// Backend stand-in for tests and the README: the order request handlers.
package stub.server;

final class OrderHandlers {
	static void register() {
	}

	static void reset() {
	}
}
