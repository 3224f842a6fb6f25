package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.w3c.dom.Document;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Part of the replacement server (stand-in for the app's membership and charge commands on
 * app.htm): 9 subscribe offers the plans it holds (reply command 21, the plan screen) and, for a
 * chosen plan (SelectedCharge), asks for the charge of operationType: a Market in-app purchase
 * (90, the default), a Unicom order (110) or a carrier charge with a consent prompt (any other),
 * all of which the billing stand-ins answer unpaid; 10 unsubscribe; a plain request carrying CardNumber checks
 * the code against the card codes it holds, none unless a test adds one; a card sent with no account is kept for
 * the sending device (ReplacementServer.devices).
 */
public class MemberEndpoint implements HttpHandler {
    private final ReplacementServer server;
    /** Plan id to "title" (a second line after \n; "off" marks a discount) and its Market product id. */
    public final Map<String, String[]> plans = Collections.synchronizedMap(new LinkedHashMap<String, String[]>());
    /** The card codes that activate; each is used up by its activation. */
    public final Set<String> cardCodes = Collections.synchronizedSet(new HashSet<String>());
    /** The charge a chosen plan asks for (the reply's OperationType). */
    public volatile int operationType = 90;

    public MemberEndpoint(ReplacementServer server) {
        this.server = server;
        plans.put("monthly", new String[] {"Premium 1 month", "fg_premium_month"});
        plans.put("yearly", new String[] {"Premium 12 months\n30% off", "fg_premium_year"});
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Document doc = ReplacementServer.xml(ex);
        int command = ReplacementServer.command(ex);
        ReplacementServer.Account account = server.byUid(ReplacementServer.text(doc, "UID"));
        String out;
        if (command == 9) {
            out = subscribe(ReplacementServer.text(doc, "SelectedCharge"));
        } else if (command == 10) {
            if (account != null && account.isMember) {
                account.isMember = false;
                out = message("Your subscription has been cancelled.");
            } else {
                out = message("You have no subscription to cancel.");
            }
        } else if (ReplacementServer.text(doc, "CardNumber").length() > 0) {
            out = activate(ReplacementServer.text(doc, "CardNumber"), account, ReplacementServer.text(doc, "IMEI"));
        } else {
            out = "<Result>1</Result>";
        }
        ReplacementServer.reply(ex, ReplacementServer.response(command == 9 && out.contains("<Option") ? 21 : command, out));
    }

    private String subscribe(String selected) {
        if (selected.length() > 0) {
            String[] plan = plans.get(selected);
            if (plan == null) {
                return message("This plan is no longer offered.");
            }
            String charge = "<OperationType>" + operationType + "</OperationType>";
            if (operationType == 90) {
                return charge + "<GoogleInApp chargeId=\"" + ReplacementServer.escape(plan[1]) + "\"/>";
            }
            if (operationType == 110) {
                return charge + "<OrderId>" + server.requests.size() + "</OrderId><VacCode>" + ReplacementServer.escape(plan[1])
                        + "</VacCode><Props>" + ReplacementServer.escape(plan[0]) + "</Props><VacMode>single</VacMode>";
            }
            return charge + "<SmsCharge chargeId=\"" + ReplacementServer.escape(plan[1]) + "\"/><Prompt>"
                    + ReplacementServer.escape("Agree to be charged for " + plan[0] + "?") + "</Prompt>";
        }
        StringBuilder sb = new StringBuilder("<NextStepCmd-YES>9</NextStepCmd-YES><NextStepCmd-NO>0</NextStepCmd-NO>"
                + "<Prompt>" + ReplacementServer.escape("<b>Choose a Premium plan</b>") + "</Prompt>");
        synchronized (plans) {
            for (Map.Entry<String, String[]> e : plans.entrySet()) {
                sb.append("<Option id=\"").append(ReplacementServer.escape(e.getKey())).append("\" IsGoogleInApp=\"Y\">")
                        .append(ReplacementServer.escape(e.getValue()[0])).append("</Option>");
            }
        }
        return sb.toString();
    }

    private String activate(String code, ReplacementServer.Account account, String imei) {
        if (!cardCodes.remove(code)) {
            return "<IsCardChargeSuccess>N</IsCardChargeSuccess>";
        }
        if (account == null && imei.length() > 0) {
            // a retail first run has no account yet: the card stays with the device, under a UID of its own
            account = server.devices.get(imei);
            if (account == null) {
                account = new ReplacementServer.Account();
                account.uid = String.valueOf(5000 + server.requests.size());
                server.devices.put(imei, account);
            }
        }
        if (account != null) {
            Calendar until = Calendar.getInstance();
            until.add(Calendar.YEAR, 1);
            account.isMember = true;
            account.userType = 16;
            account.expiredTime = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(until.getTime());
        }
        return "<IsCardChargeSuccess>Y</IsCardChargeSuccess>";
    }

    private static String message(String text) {
        return "<Message>" + ReplacementServer.escape(text) + "</Message>";
    }
}
