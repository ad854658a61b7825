/*
 * The stub server's paths for the game centre and its SDK (/gameService/game_center, /norvivikGame). Part of the stub server (see StubServer).
 */
package server;

class GameRoutes {

    static void register(StubServer server) {
    }
}
