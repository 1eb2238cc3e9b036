// Part of the stand-in for the app's backend server: articles, notices and favourites.
package mingserver;

final class ContentApi {

    static void register(StubServer s) {
    }
}
