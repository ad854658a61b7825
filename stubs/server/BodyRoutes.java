/*
 * The stub server's paths for the bodyguard part (/bodyguardWs, /guard_ws, /guard_fs, /guardDutyWs). Part of the stub server (see StubServer).
 */
package server;

class BodyRoutes {

    static void register(StubServer server) {
    }
}
