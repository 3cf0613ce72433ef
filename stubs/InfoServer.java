// Stand-in for the watched server's /info.jsp page, and nothing more: it serves its own JVM's
// memory in the layout getPrompt reads (fifth table, cell 3 used, cell 9 max).
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpServer;

public class InfoServer {
	public static void main(String[] args) throws Exception {
		HttpServer server=HttpServer.create(new InetSocketAddress("localhost", args.length>0 ? Integer.parseInt(args[0]) : 7373), 0);
		server.createContext("/info.jsp", exchange -> {
			Runtime runtime=Runtime.getRuntime();
			long total=runtime.totalMemory(), free=runtime.freeMemory(), max=runtime.maxMemory();
			byte[] page=("<html><body><table></table><table></table><table></table><table></table><table><tr>"
				+"<td>Total</td><td>"+size(total)+"</td><td>Used</td><td>"+size(total-free)+"</td>"
				+"<td>Free</td><td>"+size(free)+"</td><td>Available</td><td>"+size(max-total+free)+"</td>"
				+"<td>Max</td><td>"+size(max)+"</td></tr></table></body></html>").getBytes();
			exchange.sendResponseHeaders(200, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		server.start();
	}
	// Under 1 GB in MB, else in GB of 1000 MB, as getPrompt reads them.
	static String size(long bytes) {
		long mb=bytes>>20;
		return mb<1000 ? mb+" MB" : mb/100/10f+" GB";
	}
}
