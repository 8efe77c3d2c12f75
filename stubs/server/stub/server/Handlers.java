// Backend stand-in for tests and the README: the request handlers, one per NotificationIQ <id>, by job group.
package stub.server;

final class Handlers {
	/** Called by StandInServer.start(). */
	static void register() {
		AccountHandlers.register();
		ShopHandlers.register();
		GoodsHandlers.register();
		OrderHandlers.register();
	}

	/** Called by StandInServer.start() and reset(): each group reseeds its own data. */
	static void reset() throws java.io.IOException {
		AccountHandlers.reset();
		ShopHandlers.reset();
		GoodsHandlers.reset();
		OrderHandlers.reset();
	}
}
