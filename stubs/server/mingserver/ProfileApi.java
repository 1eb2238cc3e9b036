// Part of the stand-in for the app's backend server: profile, about, feedback, invitations and rewards.
package mingserver;

final class ProfileApi {

    static void register(StubServer s) {
    }
}
