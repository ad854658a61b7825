/*
 * The stub server's paths for the merchant side (shop). Part of the stub server (see StubServer).
 */
package server;

class ShopRoutes {

    static void register(StubServer server) {
    }
}
