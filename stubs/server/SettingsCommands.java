// Stand-in for the app's back end: the settings, profile and auto-rickshaw commands (106RP, 14MU, 301).
package server;

import java.security.SecureRandom;

final class SettingsCommands {

    private static final String C14 = AccountCommands.C14;
    private static final SecureRandom RANDOM = new SecureRandom();

    private SettingsCommands() {
    }

    static void register() {
        BackendServer.QTIP.put("106RP", SettingsCommands::resetPassword);
        BackendServer.QTIP.put("14MU", SettingsCommands::updateMobility);
    }

    /** 106RP ISO.phone: a temporary password, sent by SMS, replaces the password of the user with that phone. */
    static String resetPassword(Store s, String data) {
        int dot = data.indexOf('.');
        for (Store.User u : s.users.values()) {
            if (dot > 0 && data.substring(0, dot).equalsIgnoreCase(u.iso) && data.substring(dot + 1).trim().equals(u.phone)) {
                u.password = "Tmp" + String.format("%06d", RANDOM.nextInt(1000000));
                u.active = "T";
                s.outbox.add(new String[]{u.iso + "." + u.phone, "Your temporary password is " + u.password});
                return u.password;
            }
        }
        return "NO_DATA_FOUND";
    }

    /** 14MU userId c14 id1,id2,...,: the user's mobility ids, as 14MG lists them. */
    static String updateMobility(Store s, String data) {
        String[] f = AccountCommands.fields(data, 2);
        Store.User u = s.user(f[0]);
        if (u == null) return "NOK";
        u.mobilities = f[1].trim().replaceAll(",+$", "");
        return "OK";
    }
}
