// Part of the stand-in for the app's backend server: wallet, bank cards, withdrawal and invoices.
package mingserver;

final class WalletApi {

    static void register(StubServer s) {
    }
}
