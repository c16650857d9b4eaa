/*
 * Stand-in for the app's server, which can't be had: the JDK's HTTP server answering the calls
 * the app makes (UserNameEdit, NewCheck) in JSON, and serving the files beside its data file
 * under /files/ (image URLs). Users are read from the data file at start and kept in memory;
 * content items are read from it at each check.
 * By hand: java stubs/server/StubServer.java [port] [data file]
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class StubServer {
	final File data;
	/** Each user as {LoginStr, UserName, Password}. */
	final List<String[]> users = new ArrayList<>();

	StubServer(File data) throws IOException {
		this.data = data;
		for (String[] f : records("user"))
			users.add(new String[] { f[1], f[2], f[3] });
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8577;
		start(port, new File(args.length > 1 ? args[1] : "stubs/server/data.txt"));
		System.out.println("Server stand-in on http://localhost:" + port + "/");
	}

	public static HttpServer start(int port, File data) throws IOException {
		final StubServer stub = new StubServer(data);
		HttpServer http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		http.createContext("/", stub::handle);
		http.start();
		return http;
	}

	/** The data file's lines of that kind, split into fields. */
	List<String[]> records(String kind) throws IOException {
		List<String[]> found = new ArrayList<>();
		for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8))
			if (line.startsWith(kind + "\t"))
				found.add(line.split("\t"));
		return found;
	}

	void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = new HashMap<>();
		String query = ex.getRequestURI().getRawQuery();
		if (query != null)
			for (String pair : query.split("&")) {
				String[] nv = pair.split("=", 2);
				q.put(nv[0], URLDecoder.decode(nv.length > 1 ? nv[1] : "", "UTF-8"));
			}
		File file = new File(data.getAbsoluteFile().getParentFile(), path.substring(path.lastIndexOf('/') + 1));
		byte[] body;
		if (path.equals("/UserNameEdit"))
			body = userNameEdit(q.get("LoginStr"), q.get("Pwd"), q.get("NewName")).getBytes(StandardCharsets.UTF_8);
		else if (path.equals("/NewCheck"))
			body = newCheck(Long.parseLong(q.get("LastID"))).getBytes(StandardCharsets.UTF_8);
		else if (path.startsWith("/files/") && file.isFile())
			body = Files.readAllBytes(file.toPath());
		else {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	String userNameEdit(String loginStr, String pwd, String newName) {
		String[] user = null;
		for (String[] u : users)
			if (u[0].equals(loginStr))
				user = u;
		if (user == null)
			return answer(false, "Not signed in", "");
		if (!user[2].equals(pwd))
			return answer(false, "Wrong password", "");
		if (newName == null || newName.isEmpty())
			return answer(false, "The new username is empty", "");
		for (String[] u : users)
			if (u != user && u[1].equals(newName))
				return answer(false, "That username is taken", "");
		user[0] = UUID.randomUUID().toString().replace("-", "");
		user[1] = newName;
		return answer(true, "Username changed", ",\"LoginStr\":" + quote(user[0]));
	}

	/** The items after lastID: their count and the newest one. */
	String newCheck(long lastID) throws IOException {
		int count = 0;
		String[] newest = null;
		for (String[] item : records("item"))
			if (Long.parseLong(item[1]) > lastID) {
				count++;
				if (newest == null || Long.parseLong(item[1]) > Long.parseLong(newest[1]))
					newest = item;
			}
		if (newest == null)
			newest = new String[] { "item", "0", "0", "0", "" };
		return answer(true, "OK", ",\"NewCount\":" + count + ",\"NewLastID\":" + quote(newest[1]) + ",\"NewContent\":"
				+ quote(newest[4]) + ",\"ZhuiType\":" + newest[2] + ",\"ZhuiID\":" + newest[3]);
	}

	/** An answer: its Status object, then the members given in JSON. */
	static String answer(boolean ok, String returnCode, String members) {
		return "{\"Status\":{\"Status\":" + ok + ",\"ReturnCode\":" + quote(returnCode) + "}" + members + "}";
	}

	static String quote(String s) {
		StringBuilder b = new StringBuilder("\"");
		for (char c : s.toCharArray())
			if (c == '"' || c == '\\')
				b.append('\\').append(c);
			else if (c < ' ')
				b.append(String.format("\\u%04x", (int)c));
			else
				b.append(c);
		return b.append('"').toString();
	}
}
