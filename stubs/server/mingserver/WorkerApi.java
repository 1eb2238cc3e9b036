// Part of the stand-in for the app's backend server: worker enrolment, grabbing orders and handling them.
package mingserver;

final class WorkerApi {

    static void register(StubServer s) {
    }
}
