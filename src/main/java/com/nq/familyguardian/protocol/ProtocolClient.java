/*
 * startRequest builds the XML body on the caller's thread, runs the HTTP exchange and SAX parse on
 * a new thread, and posts the outcome back through a main-looper handler to deliver, which chooses
 * the callbacks. The same ContentValues is both the source of the request tags and the sink for
 * reply values: the worker thread writes it and the main thread reads it afterwards. The
 * generation counter lets only the latest startRequest report, and reset silences any request in
 * flight.
 */
package com.nq.familyguardian.protocol;

import android.content.ContentValues;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.nq.familyguardian.common.CommonUtils;
import com.nq.familyguardian.common.ServerConfig;
import com.nq.familyguardian.request.NetworkRequest;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.SAXParserFactory;

import static com.nq.familyguardian.request.NetworkRequest.tag;

/**
 * Asks the update server (ServerConfig.upsUrl) whether a newer client exists. The request sends
 * the given values plus this package's version; every element and attribute of the reply is
 * written back into the same ContentValues (AppUpdateNecessary, AppUpdateFileLength,
 * AppUpdateSrc, display, NextConnectTime, Prompt, content, mt, st).
 */
public class ProtocolClient {
    private final Context context;
    private final ProtocolCallback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Bumped by reset(); answers of an older request are dropped. */
    private volatile int generation = 0;

    public ProtocolClient(Context context, ProtocolCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Only cancels the pending answer. The worker thread still runs its exchange and writes into
     * its params.
     */
    public void reset() {
        generation++;
    }

    public void startRequest(final boolean background, final ContentValues params) throws Exception {
        // The posted runnable compares this captured value later. Example: two calls get 1 and 2,
        // so when the first answer arrives, generation is already 2 and that answer is dropped.
        final int myGeneration = ++generation;
        // Building the body here means buildRequest's exceptions reach the caller of startRequest
        // instead of the worker. That includes the checked UnsupportedEncodingException from
        // getBytes.
        final byte[] body = buildRequest(background, params).getBytes("UTF-8");
        new Thread("ProtocolClient") {
            @Override
            public void run() {
                final int code = exchange(body, params);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // If reset() or a newer startRequest ran before this runnable, the check
                        // fails and no callback is made at all, not even onResultCode.
                        if (myGeneration == generation) {
                            deliver(code, params);
                        }
                    }
                });
            }
        }.start();
    }

    private String buildRequest(boolean background, ContentValues params) {
        // The fixed fields come first. The caller's params follow in ContentValues' own iteration
        // order.
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Request>");
        tag(sb, "Protocol", "UC1.0");
        tag(sb, "Model", Build.MODEL);
        tag(sb, "PackageName", context.getPackageName());
        tag(sb, "VersionCode", CommonUtils.getVersionCode(context.getPackageName(), context));
        tag(sb, "VersionName", CommonUtils.getVersionName(context.getPackageName(), context));
        tag(sb, "IsBackground", background ? "Y" : "N");
        for (Map.Entry<String, Object> e : params.valueSet()) {
            // A null value becomes an empty element, not the text null.
            tag(sb, e.getKey(), e.getValue() == null ? "" : e.getValue().toString());
        }
        sb.append("</Request>");
        return sb.toString();
    }

    private int exchange(byte[] body, final ContentValues params) {
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        int status = NetworkRequest.postForReply(context, ServerConfig.upsUrl, body, reply, null);
        // Statuses 1 and 2 both map to 1 (no connection), and any other non-zero status maps to 8.
        // Only 0 goes on to parsing.
        if (status == 1 || status == 2) {
            return 1;
        }
        if (status != 0) {
            return 8;
        }
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // With namespace awareness on, the parser fills in localName. The handler below keys
            // values by localName, which can be empty without it.
            factory.setNamespaceAware(true);
            factory.newSAXParser().parse(new InputSource(new ByteArrayInputStream(reply.toByteArray())),
                    new DefaultHandler() {
                        private final StringBuilder text = new StringBuilder();

                        @Override
                        public void startElement(String uri, String localName, String qName, Attributes attrs) {
                            // Clearing on each start keeps only text that follows an element's
                            // last child start. For example, in <a><b>x</b></a>, b stores x and a
                            // stores nothing.
                            text.setLength(0);
                            for (int i = 0; i < attrs.getLength(); i++) {
                                // Attribute values are stored under their local names. An
                                // attribute and an element with the same name share one key, and
                                // the one parsed last wins.
                                params.put(attrs.getLocalName(i), attrs.getValue(i));
                            }
                        }

                        @Override
                        public void characters(char[] ch, int start, int length) {
                            text.append(ch, start, length);
                        }

                        @Override
                        public void endElement(String uri, String localName, String qName) {
                            String value = text.toString().trim();
                            // Empty or whitespace-only elements are not stored, so any earlier
                            // value for that key stays. Example: <Prompt> </Prompt> keeps the
                            // caller's Prompt.
                            if (value.length() > 0) {
                                params.put(localName, value);
                            }
                            text.setLength(0);
                        }
                    });
        } catch (Exception e) {
            // Any parse failure returns 8, but values written before the failure stay in params.
            return 8;
        }
        return 10;
    }

    private void deliver(int code, ContentValues params) {
        if (code == 10) {
            // content wins over Prompt whenever the key exists, even if its value is null.
            String prompt = params.containsKey("content") ? params.getAsString("content") : params.getAsString("Prompt");
            int necessary;
            try {
                // A missing or non-numeric AppUpdateNecessary counts as 0, meaning no update. For
                // example, "12" leads to onPrompt and "10" to onMessages.
                necessary = Integer.parseInt(params.getAsString("AppUpdateNecessary"));
            } catch (Exception e) {
                necessary = 0;
            }
            if (necessary == 11 || necessary == 12 || necessary == 13) {
                callback.onPrompt(prompt);
            } else {
                Vector<String> messages = new Vector<String>();
                if (!TextUtils.isEmpty(prompt)) {
                    messages.add(prompt);
                }
                // onMessages is called even with an empty list when there is no prompt text.
                callback.onMessages(messages);
            }
        }
        // Runs for every code; for 10 it comes after onPrompt or onMessages.
        callback.onResultCode(code);
    }
}
