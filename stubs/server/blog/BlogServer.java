/*
 * The constructor reads every file in the folder into a TreeMap keyed by post number, then serves
 * every request through handle(), which picks the page by the Host header and the path. The feed
 * lists the map newest first. An unknown post number gets mobilePage(null), while an unknown host
 * or path gets a 404.
 */
package blog;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the couple's blog (www.love-blog.example) and the letters site (www.iieii.com),
 * which can't be reached from here: one small HTTP server that builds the RSS feed, the blog's
 * mobile pages and the letter pages from the post files in posts/ (file name: the post number;
 * first line: the title; the rest: the text). {@link #start()} runs it on a loopback port and
 * points this JVM's HTTP at it with http.proxyHost / http.proxyPort, so the app's URLs stay;
 * {@link #start(File)} does the same with the posts of another folder.
 */
public class BlogServer {
	private final HttpServer server;
	private final TreeMap<Integer, String[]> posts = new TreeMap<Integer, String[]>();

	public BlogServer(File dir) throws IOException {
		for (File file : dir.listFiles()) {
			String[] post = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).split("\n", 2);
			posts.put(Integer.valueOf(file.getName().replace(".txt", "")), new String[] { post[0], post[1].trim() });
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static BlogServer start() throws IOException {
		return start(new File("stubs/server/blog/posts"));
	}

	public static BlogServer start(File posts) throws IOException {
		BlogServer blog = new BlogServer(posts);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(blog.server.getAddress().getPort()));
		return blog;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		// Through a proxy the request target is absolute: http://host/path?query
		URI uri = exchange.getRequestURI();
		String host = exchange.getRequestHeaders().getFirst("Host");
		String page = uri.getPath() + (uri.getQuery() == null ? "" : "?" + uri.getQuery());
		String type = "text/html; charset=utf-8";
		String body = null;
		if (host.equals("www.love-blog.example") && page.equals("/rss.php")) {
			// The feed is UTF-8, and its type names no charset.
			type = "text/xml";
			body = rss();
		} else if (host.equals("www.love-blog.example") && page.startsWith("/m/?post=")) {
			body = mobilePage(posts.get(Integer.valueOf(page.substring(9))));
		} else if (host.equals("www.iieii.com") && page.matches("/post-\\d+\\.html")) {
			String[] post = posts.get(Integer.valueOf(page.replaceAll("\\D", "")));
			body = post == null ? mobilePage(null) : "<html><head><meta charset=\"utf-8\"></head><body><div class=\"title\"><h2>"
					+ post[0] + "</h2><p>" + post[1] + "</p><div class=\"clear\"></div></body></html>";
		}
		byte[] bytes = (body == null ? "Not Found" : body).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	// Newest first. The link is relative, so its first '-' is the one before the three-digit number.
	private String rss() {
		StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><rss version=\"2.0\"><channel><title>Love</title>");
		for (Map.Entry<Integer, String[]> post : posts.descendingMap().entrySet()) {
			rss.append(String.format("<item><title>%s</title><link>/post-%03d.html</link><description>%s</description></item>",
					post.getValue()[0], post.getKey(), post.getValue()[1]));
		}
		return rss.append("</channel></rss>").toString();
	}

	// An unknown post, on either site, gets a "no such post" page, which has none of the post markers.
	private String mobilePage(String[] post) {
		if (post == null) {
			return "<html><head><meta charset=\"utf-8\"></head><body><div>不存在的文章</div></body></html>";
		}
		return "<html><head><meta charset=\"utf-8\"></head><body><div id=\"top\">" + post[0] + "</div><div id=\"m\">"
				+ "<h2>" + post[0] + "</h2><div class=\"postcont\"><p><br />\n\t\t\t" + post[1] + "</p></div>"
				+ "</div><script type=\"text/javascript\">var m = 1;</script></body></html>";
	}
}
