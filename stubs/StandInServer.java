/*
 * Stand-in for the course's outside servers, for running and testing on one machine.
 * It replaces the config server, the report server and the log server:
 *   base port    : HTTP, serves the config XML (any path) that memo.option.project.Config reads;
 *   base port + 1: report upload (REPORT stores a report, DELETE withdraws a user's reports);
 *   base port + 2: report download (LOAD returns a user's reports);
 *   base port + 3: log server, appends what mari.LogChannel sends to the log file.
 * The report protocol is sydator.ClientChannel's: one connection a request, UTF-8 lines
 * command, user, course, kadai, then the body until the client shuts its output.
 * Reports are kept in memory while the server runs.
 *
 * Run: java -Dfile.encoding=UTF-8 stubs/StandInServer.java [port [logfile]]   (defaults 18080, standin-log.txt)
 */
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandInServer {
	static final String COURSE = "Java演習";
	static final Map<String, List<String>> reports = new HashMap<>();

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		String logFile = args.length > 1 ? args[1] : "standin-log.txt";
		byte[] config = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<reportSystem ver=\"20171004\">\n"
				+ "<class name=\"" + COURSE + "\" num=\"1\">\n"
				+ "<server ip=\"127.0.0.1\" upload=\"" + (port + 1) + "\" download=\"" + (port + 2) + "\"/>\n"
				+ "<log_server ip=\"127.0.0.1\" port=\"" + (port + 3) + "\"/>\n"
				+ "</class>\n"
				+ "<host name=\"環境制限無し\">\n<allow ip=\"*\"/>\n</host>\n"
				+ "</reportSystem>\n").getBytes(StandardCharsets.UTF_8);
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", exchange -> {
			exchange.getResponseHeaders().set("Content-Type", "application/xml");
			exchange.sendResponseHeaders(200, config.length);
			try (OutputStream out = exchange.getResponseBody()) { out.write(config); }
		});
		http.start();
		serve(port + 1, StandInServer::report);
		serve(port + 2, StandInServer::report);
		serve(port + 3, request -> {
			try (FileOutputStream out = new FileOutputStream(logFile, true)) {
				out.write(request);
				out.write("\n----\n".getBytes(StandardCharsets.UTF_8));
			}
			return "";
		});
		System.out.println("StandInServer: config http://127.0.0.1:" + port + "/config.xml");
	}

	interface Handler { String answer(byte[] request) throws Exception; }

	// one thread a port; each connection is one request, read to its end, then answered
	static void serve(int port, Handler handler) throws Exception {
		ServerSocket server = new ServerSocket(port, 50, java.net.InetAddress.getByName("127.0.0.1"));
		new Thread(() -> {
			while (true) {
				try (Socket socket = server.accept()) {
					String answer = handler.answer(socket.getInputStream().readAllBytes());
					socket.getOutputStream().write(answer.getBytes(StandardCharsets.UTF_8));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	static synchronized String report(byte[] request) throws Exception {
		BufferedReader in = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(request), StandardCharsets.UTF_8));
		String command = in.readLine(), user = in.readLine(), course = in.readLine(), kadai = in.readLine();
		StringBuilder body = new StringBuilder();
		for (String line; (line = in.readLine()) != null; ) body.append(line).append('\n');
		List<String> list = reports.computeIfAbsent(user + "\n" + course, k -> new ArrayList<>());
		if ("REPORT".equals(command)) {
			list.add("課題番号:" + kadai + "\n" + body);
			return "受理しました: " + user + " " + course + " 課題番号:" + kadai + " (" + list.size() + "件目)";
		} else if ("DELETE".equals(command)) {
			int n = list.size();
			list.clear();
			return "取り消しました: " + user + " " + course + " " + n + "件";
		} else if ("LOAD".equals(command)) {
			if (list.isEmpty()) return "提出済みのレポートはありません: " + user + " " + course;
			return String.join("\n========\n", list);
		}
		return "不明な要求です: " + command;
	}
}
