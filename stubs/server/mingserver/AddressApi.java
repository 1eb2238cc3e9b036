// Part of the stand-in for the app's backend server: addresses.
package mingserver;

final class AddressApi {

    static void register(StubServer s) {
    }
}
