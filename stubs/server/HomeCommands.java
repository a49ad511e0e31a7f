// Stand-in for the app's back end: the home screen's commands (44EE, the e-mail to tech support).
package server;

import java.util.ArrayList;
import java.util.List;

final class HomeCommands {

    private HomeCommands() {
    }

    static void register() {
        BackendServer.QTIP.put("44EE", HomeCommands::emailTechSupport);
    }

    /** 44EE the fields of the undelivered pickup message (c14): an e-mail to tech support with them. */
    static String emailTechSupport(Store s, String data) {
        List<String> lines = new ArrayList<>();
        for (String f : data.split(AccountCommands.C14)) {
            if (AccountCommands.given(f)) lines.add(f.trim());
        }
        if (lines.isEmpty()) return "NOK";
        s.outbox.add(new String[]{"techsupport", String.join("\n", lines)});
        return "OK";
    }
}
