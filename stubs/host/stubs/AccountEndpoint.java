package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.w3c.dom.Document;

import java.io.IOException;

/**
 * Part of the replacement server (stand-in for the app's account service): addAccount.htm
 * (command 1) stores a new account, verifyAccount.htm (command 3) checks a name and its SHA-1
 * password. Result 0 = ok, 3 = name taken / no such user, 4 = wrong password. A sign-up takes over the card
 * membership of the device it comes from (ReplacementServer.devices).
 */
public class AccountEndpoint implements HttpHandler {
	private final ReplacementServer server;

	public AccountEndpoint(ReplacementServer server) {
		this.server = server;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		Document doc = ReplacementServer.xml(ex);
		int command = ReplacementServer.command(ex);
		String name = ReplacementServer.text(doc, "Username");
		String password = ReplacementServer.text(doc, "Password");
		int result;
		String uid = ReplacementServer.text(doc, "UID");
		if (doc == null || name.length() == 0 || password.length() == 0) {
			result = 2;
		} else if (ex.getRequestURI().getPath().endsWith("addAccount.htm")) {
			synchronized (server.accounts) {
				if (server.accounts.containsKey(name)) {
					result = 3;
				} else {
					// the sending device's card membership, if it has one, becomes this account's
					ReplacementServer.Account account = server.devices.remove(ReplacementServer.text(doc, "IMEI"));
					if (account == null) {
						account = new ReplacementServer.Account();
						account.uid = uid.length() == 0 || uid.equals("0") ? String.valueOf(1000 + server.accounts.size()) : uid;
					}
					account.name = name;
					account.passwordSha1 = password;
					account.email = ReplacementServer.text(doc, "Email");
					server.accounts.put(name, account);
					result = 0;
				}
			}
		} else {
			ReplacementServer.Account account = server.account(name);
			if (account == null) {
				result = 3;
			} else if (!account.passwordSha1.equalsIgnoreCase(password)) {
				result = 4;
			} else {
				result = 0;
			}
		}
		ReplacementServer.Account account = server.account(name);
		ReplacementServer.reply(ex, ReplacementServer.response(command, "<Result>" + result + "</Result>"
				+ (result == 0 ? "<UID>" + account.uid + "</UID>" : "")));
	}
}
