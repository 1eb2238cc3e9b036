// Part of the stand-in for the app's backend server: ordering, paying and the customer's orders.
package mingserver;

final class OrderApi {

    static void register(StubServer s) {
    }
}
