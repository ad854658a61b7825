/*
 * The stub server's paths for the discount user centre (i): accounts, SMS codes, profile, points. Part of the stub server (see StubServer).
 */
package server;

class IRoutes {

    static void register(StubServer server) {
    }
}
