// Part of the stand-in backend (see PortalServer): the endpoints of the account: login, codes, passwords, phone, profile, interests, referral, feedback (§B, C7-C9).
package standin;

public class AccountApi {

    static void register(PortalServer server) {
    }
}
