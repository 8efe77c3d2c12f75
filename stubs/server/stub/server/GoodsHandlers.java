// Backend stand-in for tests and the README: the goods request handlers.
package stub.server;

final class GoodsHandlers {
	static void register() {
	}

	static void reset() {
	}
}
