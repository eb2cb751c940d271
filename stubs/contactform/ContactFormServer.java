/*
 * Stand-in for the radio's contact-form server (www.contact-form.example), which can't be had here:
 * it takes the form POSTed to /contato_radio_salvar.php, prints each message with its fields and
 * answers 200. The app keeps its address; -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT points
 * OkHttp at this server. Run: java -cp target/classes contactform.ContactFormServer [PORT]
 */
package contactform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ContactFormServer {

	/** Every form received, field name to value. */
	public final List<Map<String, String>> received = new CopyOnWriteArrayList<>();
	private final HttpServer server;

	public ContactFormServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/contato_radio_salvar.php", this::handle);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> form = new TreeMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			String[] field = pair.split("=", 2);
			if (field.length == 2)
				form.put(URLDecoder.decode(field[0], StandardCharsets.UTF_8), URLDecoder.decode(field[1], StandardCharsets.UTF_8));
		}
		received.add(form);
		System.out.println("Contact message: " + form);
		exchange.sendResponseHeaders(200, -1);
		exchange.close();
	}

	public static void main(String[] args) throws IOException {
		ContactFormServer server = new ContactFormServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Contact-form stand-in on 127.0.0.1:" + server.port());
	}
}
