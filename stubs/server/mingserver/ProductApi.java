// Part of the stand-in for the app's backend server: the portfolio of products.
package mingserver;

final class ProductApi {

    static void register(StubServer s) {
    }
}
