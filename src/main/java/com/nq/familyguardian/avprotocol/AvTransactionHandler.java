/*
 * Runs one request and reply exchange per command. sendRequest builds the XML body on the caller's
 * thread, and a new thread posts it, parses the reply and reports the command id with 10 or 1. The
 * reply bytes are parsed twice, first by CommandParser for the command code, then by
 * ResponseParser into params and cfg. A generation counter lets only the newest request report,
 * and the listener is called on the request thread, not the UI thread.
 */
package com.nq.familyguardian.avprotocol;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;

import com.nq.familyguardian.appprotocol.ChargeConfig;
import com.nq.familyguardian.common.CommonUtils;
import com.nq.familyguardian.common.Logger;
import com.nq.familyguardian.common.ServerConfig;
import com.nq.familyguardian.request.NetworkRequest;
import com.nq.familyguardian.util.PaymentKey;
import com.nq.familyguardian.util.SettingsHolder;
import com.nq.familyguardian.util.SharedPrefs;

import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.xml.parsers.SAXParserFactory;

import static com.nq.familyguardian.request.NetworkRequest.tag;

/**
 * Sends one AV/charge command to ServerConfig.appUrl on its own thread, parses the reply into the
 * caller's values and config, and tells the listener: 10 = reply parsed, 1 = failed.
 */
public class AvTransactionHandler {
    private final Context context;
    private final AvStatusListener listener;
    /** Bumped by reset(); a reply of an older request is dropped. */
    private volatile int generation = 0;

    public AvTransactionHandler(Context context, AvStatusListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Makes any request in flight stale so its callback is dropped; its thread and network call
     * still run and still write into their params and cfg.
     */
    public void reset() {
        generation++;
    }

    public void sendRequest(final int cmd, final ContentValues params, final ChargeConfig cfg) throws IOException {
        // Taking a new generation first outdates every earlier request: two sends get 1 and 2, and
        // when the first finishes it sees 2 and stays silent.
        final int myGeneration = ++generation;
        // Built before the thread starts, so buildRequest's preference reads and its isSendJson
        // write happen on the caller's thread, and an encoding failure reaches the caller as an
        // IOException.
        final byte[] body = buildRequest(cmd, params, cfg).getBytes("UTF-8");
        new Thread("AvTransaction") {
            @Override
            public void run() {
                int result = 1;
                try {
                    if (post(body, params, cfg, cmd)) {
                        result = 10;
                    }
                } catch (Exception e) {
                    Logger.logWarning("AvTransactionHandler", e + "");
                }
                // Checked after the work, so a reset or a newer send made while this one was
                // running suppresses the callback.
                if (myGeneration == generation) {
                    listener.notifyStatus(cmd, result);
                }
            }
        }.start();
    }

    private String buildRequest(int cmd, ContentValues params, ChargeConfig cfg) {
        // The head takes IMEI, IMSI and APN from params as name and value pairs, then the channel
        // id when context is a ContextWrapper or a fixed channel string otherwise, then UID.
        StringBuilder sb = new StringBuilder(NetworkRequest.head(cmd, new String[] {"IMEI", params.getAsString("IMEI"),
                "IMSI", params.getAsString("IMSI"), "APN", params.getAsString("APN")}, context instanceof ContextWrapper
                ? CommonUtils.getChannelId((ContextWrapper) context) : "1979", params.getAsString("UID")));
        sb.append("<SpecificInfo>");
        Boolean background = params.getAsBoolean("IsBackground");
        // A missing or false IsBackground is sent as N; only a stored true sends Y.
        tag(sb, "IsBackground", background != null && background ? "Y" : "N");
        tag(sb, "LocalVirusVersion", params.getAsString("LocalVirusVersion"));
        tag(sb, "ClientScene", params.getAsString("ClientScene"));
        if (cfg.requestHelper != 0) {
            tag(sb, "PaymentResult", String.valueOf(cfg.requestHelper));
        }
        if (cfg.itemSelected && !TextUtils.isEmpty(cfg.selectedItemKey)) {
            tag(sb, "SelectedCharge", cfg.selectedItemKey);
        }
        // A pending Market receipt is re-sent until a good reply lets the caller drop it.
        SharedPrefs pay = SettingsHolder.getInstance2(context).payPrefs;
        if (pay.getBoolean(PaymentKey.isNeedSendJson, false)) {
            // Each stored value may hold several entries joined by '*'; only the last entry is
            // sent.
            tag(sb, "AndroidMarketJson", lastEntry(pay.getString(PaymentKey.androidMarketJson, "")));
            tag(sb, "Signature", lastEntry(pay.getString(PaymentKey.signature, "")));
            tag(sb, "TransactionRef", lastEntry(pay.getString(PaymentKey.transactionList, "")));
            // Set while the body is built, before any reply, so it records that the receipt went
            // into a request whatever the outcome.
            pay.putBoolean(PaymentKey.isSendJson, true);
        }
        sb.append("</SpecificInfo></Request>");
        return sb.toString();
    }

    /**
     * Returns the text after the last '*', e.g. "a*b*c" gives "c"; with no '*' lastIndexOf is -1,
     * so the whole string is kept, and null gives "".
     */
    private static String lastEntry(String list) {
        return list == null ? "" : list.substring(list.lastIndexOf('*') + 1);
    }

    private boolean post(byte[] body, ContentValues params, ChargeConfig cfg, int cmd) throws Exception {
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        // A non-zero code from postForReply or an empty reply is a failure: nothing is parsed and
        // cfg keeps its values.
        if (NetworkRequest.postForReply(context, ServerConfig.appUrl, body, reply, null) != 0 || reply.size() == 0) {
            return false;
        }
        byte[] xml = reply.toByteArray();
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        CommandParser commandParser = new CommandParser();
        // CommandFoundException is treated as the end of the first parse; any other exception
        // propagates, and the request thread then reports 1.
        try {
            parse(factory, xml, commandParser);
        } catch (CommandFoundException e) {
            // the normal end of the command parse
        }
        parse(factory, xml, new ResponseParser(params, cfg));
        cfg.status = cmd;
        cfg.sendRetry = commandParser.getCommandCode();
        // intOf falls back when a key is missing or not a number: OperationType to -1, the
        // next-step commands to 0.
        cfg.lastErrorCode = intOf(params, "OperationType", -1);
        cfg.retryCount = intOf(params, "NextStepCmd-YES", 0);
        cfg.retryDelay = intOf(params, "NextStepCmd-NO", 0);
        // stringOf turns a missing key into "", so these fields are never null after a parse that
        // reaches here.
        cfg.orderId = stringOf(params, "Prompt");
        cfg.notifyMessage = stringOf(params, "Description");
        cfg.tipText = stringOf(params, "chargeId");
        cfg.serial = stringOf(params, "SessionInfo");
        cfg.callbackUrl = stringOf(params, "OrderId");
        cfg.returnUrl = stringOf(params, "CPCode");
        cfg.signature = stringOf(params, "CPId");
        cfg.token = stringOf(params, "VacCode");
        cfg.sessionId = stringOf(params, "Props");
        cfg.deviceId = stringOf(params, "Money");
        cfg.imsi = stringOf(params, "Company");
        cfg.imei = stringOf(params, "Phone");
        cfg.mobile = stringOf(params, "Vac");
        cfg.nickname = stringOf(params, "Otherpay");
        cfg.avatar = stringOf(params, "Url");
        cfg.payerName = stringOf(params, "CustomCode");
        cfg.payerPhone = stringOf(params, "VacMode");
        return true;
    }

    private static void parse(SAXParserFactory factory, byte[] xml, DefaultHandler handler) throws Exception {
        factory.newSAXParser().parse(new InputSource(new ByteArrayInputStream(xml)), handler);
    }

    private static String stringOf(ContentValues values, String key) {
        String value = values.getAsString(key);
        return value == null ? "" : value;
    }

    /**
     * A missing key makes trim throw and a non-number makes parseInt throw; both return def, so "
     * 12 " gives 12 and "x" gives def.
     */
    private static int intOf(ContentValues values, String key, int def) {
        try {
            return Integer.parseInt(values.getAsString(key).trim());
        } catch (Exception e) {
            return def;
        }
    }
}
