/*
 * Drives the getPrompt window end to end against a local HttpServer page. serve starts that server
 * once on a free port, and each request serves the next of three used-memory values. start runs
 * getPrompt.main on a daemon thread, takes the newest window's components by position (address
 * field at 1, button at 2, counter label at 3), types the address and clicks. waitFor polls the
 * counter for up to about ten seconds until it matches a regex. The tests then check getPrompt's
 * used and max fields through reflection and the getGraph window opened by stopping.
 */
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Window;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class getPromptTest {
	static String url;
	static int requests=0;

	// A page in the watched server's layout whose used memory cycles through MB, GB and a value that doesn't parse.
	@BeforeClass
	public static void serve() throws Exception {
		HttpServer server=HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/info.jsp", exchange -> {
			// The value sits in the fourth cell of the fifth table and 2 GB in the tenth; requests
			// cycles the value through 512 MB, 1.5 GB and n/a.
			byte[] page=("<table></table>".repeat(4)+"<table><tr>"+"<td></td>".repeat(3)+"<td>"+new String[]{"512 MB", "1.5 GB", "n/a"}[requests++%3]
				+"</td>"+"<td></td>".repeat(5)+"<td>2 GB</td></tr></table>").getBytes();
			exchange.sendResponseHeaders(200, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		server.start();
		url="http://localhost:"+server.getAddress().getPort();
	}

	// Opens the window through getPrompt.main, puts the address in its field and clicks Start.
	static Component[] start(String address) throws Exception {
		Thread thread=new Thread(() -> getPrompt.main(null));
		thread.setDaemon(true);
		thread.start();
		// The new window is the last one, and the only one whose counter is still empty.
		Component[] components={};
		// Polls up to 100 times at 100 ms; if no window matches, components stays empty and the
		// index below fails.
		for(int i=0;i<100 && (components.length<4 || !((JLabel) components[3]).getText().isEmpty());i++) {
			Thread.sleep(100);
			Window[] windows=Window.getWindows();
			if(windows[windows.length-1] instanceof getPrompt && windows[windows.length-1].isShowing()) {
				components=((JPanel) ((JFrame) windows[windows.length-1]).getContentPane().getComponent(0)).getComponents();
			}
		}
		JTextField field=(JTextField) components[1];
		JButton button=(JButton) components[2];
		// Typing and clicking run on the event dispatch thread, and the test waits for both before
		// it returns.
		SwingUtilities.invokeAndWait(() -> {
			field.setText(address);
			button.doClick();
		});
		return components;
	}
	static void waitFor(Component counter, String text) throws Exception {
		for(int i=0;i<100 && !((JLabel) counter).getText().matches(text);i++) {
			Thread.sleep(100);
		}
		assertTrue(((JLabel) counter).getText().matches(text));
	}

	@Test
	public void recordsSamplesInMB() throws Exception {
		Component[] components=start(url);
		// The regex accepts any count from 3 upward.
		waitFor(components[3], "[3-9]|\\d\\d+");
		assertEquals("Stop", ((JButton) components[2]).getText());
		Field used=getPrompt.class.getDeclaredField("used"), max=getPrompt.class.getDeclaredField("max");
		used.setAccessible(true);
		max.setAccessible(true);
		// Expecting 1500 for 1.5 GB means GB values are read as 1000 MB each.
		assertTrue(((List<?>) used.get(null)).containsAll(List.of(512f, 1500f)));
		assertEquals(2000f, max.get(null));
	}

	@Test
	public void badUrlCountsNothing() throws Exception {
		Component[] components=start("http://localhost:1");
		waitFor(components[3], "Bad URL");
		// After the pause the label must still read Bad URL, so later failed fetches leave it
		// unchanged.
		Thread.sleep(1200);
		waitFor(components[3], "Bad URL");
	}

	@Test
	public void stopShowsGraph() throws Exception {
		Component[] components=start(url);
		waitFor(components[3], "[3-9]|\\d\\d+");
		SwingUtilities.invokeAndWait(() -> ((JButton) components[2]).doClick());
		Window[] windows=Window.getWindows();
		// The graph frame is expected to be the newest window once Stop is clicked.
		getGraph graph=(getGraph) ((JFrame) windows[windows.length-1]).getContentPane().getComponent(0);
		assertTrue(graph.isShowing() && graph.used.size()>=3 && graph.times.size()<=graph.used.size());
		assertEquals("Start", ((JButton) components[2]).getText());
		// Stopping resets the counter to 0.
		waitFor(components[3], "0");
	}
}
