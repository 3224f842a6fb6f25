package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.w3c.dom.Document;

import java.io.IOException;

/**
 * Part of the replacement server (stand-in for the software-update server, ServerConfig.upsUrl):
 * compares the version it holds with the client's VersionCode and offers that APK (served as
 * /files/update.apk) as an optional or forced update; with no newer version it answers "up to
 * date".
 */
public class UpdateEndpoint implements HttpHandler {
    private final ReplacementServer server;
    /** The newest version the server holds (0 = none) and whether it is forced. */
    public int versionCode = 0;
    public boolean forced = false;

    public UpdateEndpoint(ReplacementServer server) {
        this.server = server;
    }

    /** Holds a new version; its APK bytes are served to the downloader. */
    public void offer(int versionCode, boolean forced, byte[] apk) {
        this.versionCode = versionCode;
        this.forced = forced;
        server.files.put("update.apk", apk);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Document doc = ReplacementServer.xml(ex);
        int client;
        try {
            client = Integer.parseInt(ReplacementServer.text(doc, "VersionCode"));
        } catch (NumberFormatException e) {
            client = 0;
        }
        byte[] apk = server.files.get("update.apk");
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Response>");
        if (apk != null && versionCode > client) {
            sb.append("<AppUpdateNecessary>").append(forced ? 11 : 13).append("</AppUpdateNecessary>")
                    .append("<AppUpdateFileLength>").append(apk.length).append("</AppUpdateFileLength>")
                    .append("<AppUpdateSrc>").append(server.baseUrl()).append("/files/update.apk</AppUpdateSrc>")
                    .append("<display>1</display>");
        } else {
            sb.append("<AppUpdateNecessary>0</AppUpdateNecessary>");
        }
        sb.append("<NextConnectTime>4320</NextConnectTime></Response>");
        ReplacementServer.reply(ex, sb.toString());
    }
}
