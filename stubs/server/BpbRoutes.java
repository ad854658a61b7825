/*
 * The stub server's paths for purchasing (bpb) and the grab-bread promotion (bread). Part of the stub server (see StubServer).
 */
package server;

class BpbRoutes {

    static void register(StubServer server) {
    }
}
