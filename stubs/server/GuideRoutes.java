/*
 * The stub server's paths for the discount guide (guide): shops, products, coupons, vouchers, orders, comments, collections, messages. Part of the stub server (see StubServer).
 */
package server;

class GuideRoutes {

    static void register(StubServer server) {
    }
}
