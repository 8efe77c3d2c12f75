// Backend stand-in for tests and the README: the shop request handlers.
package stub.server;

final class ShopHandlers {
	static void register() {
	}


	static void reset() {
	}
}
