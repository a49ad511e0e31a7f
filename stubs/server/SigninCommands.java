// Stand-in for the app's back end: the NEMT brokerage call of the sign-up screens (getclientregioninfo).
package server;

final class SigninCommands {

    private SigninCommands() {
    }

    static void register() {
        BackendServer.NEMT.put("getclientregioninfo", SigninCommands::clientRegionInfo);
    }

    /**
     * tenantid=siteId, nemtparam=medicaid^dob: OK~clientId^name^regionId^medicaid^dob of the brokerage's
     * client with that Medicaid number and date of birth, or NOK~NO_DATA_FOUND.
     */
    static String clientRegionInfo(Store s, String query) {
        String tenant = BackendServer.param(query, "tenantid");
        String[] p = BackendServer.param(query, "nemtparam").split("\\^", -1);
        for (String[] c : s.nemtClients) {
            if (c[0].equalsIgnoreCase(tenant) && p.length == 2 && c[1].equalsIgnoreCase(p[0].trim()) && c[2].equals(p[1].trim())) {
                return "OK~" + String.join("^", c[3], c[4], c[5], c[1], c[2]);
            }
        }
        return "NOK~NO_DATA_FOUND";
    }
}
