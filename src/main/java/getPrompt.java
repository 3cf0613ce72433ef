/*
 * Polls a server page about twice a second while recording is on, scraping used and maximum memory
 * from fixed table cells into static lists, and passes them to getGraph when recording stops. The
 * constructor builds a small Swing window, then loops on the calling thread, calling update each
 * pass. The Start/Stop button, run on the Swing event thread, flips record, which update reads to
 * decide whether to fetch.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class getPrompt extends JFrame {
	private JPanel panel=new JPanel();
	private JTextField urltext=new JTextField();
	private JLabel label = new JLabel();
	private JLabel counter = new JLabel();
	private JLabel whiteLabel = new JLabel();
	private JButton button = new JButton();
	static final int WIDTH=66;
	public String usedstr="";
	public String maxstr="";
	private boolean running=true;
	private boolean record=false;
	public long startTime;
	public long endTime;
	public String url="";
	public int count=0;
	/**
	 * Each successful scrape adds one value in MB here and one timestamp to times, so the two
	 * lists stay the same length.
	 */
	private static List<Float> used =new ArrayList<Float>();
	private static List<Float> total =new ArrayList<Float>();
	private static List<LocalDateTime> times =new ArrayList<LocalDateTime>();
	/**
	 * Zero means the maximum has not been read yet, so update reads it only from the first page
	 * that parses.
	 */
	private static float max=0;
	public static boolean go=true;
	
	public static void main(String[] args) {
		new getPrompt();
	}
	public getPrompt() {
		this.setTitle("Memory Profiler");
		this.setSize(new Dimension(290,150));
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		this.getContentPane().add(panel);
		this.setLocationRelativeTo(null);
		this.setResizable(false);
		this.setVisible(true);
		panel.setLayout(null);
		makeGui();
		repaint();
		// The constructor never returns while running is true, and each pass is padded to about
		// 500 ms: a 120 ms fetch sleeps 380 ms, while a fetch of 500 ms or more does not sleep. A
		// result of 0 means idle or failed, so count does not change.
		while(running) {
			long prtime=update();
			try{
			if (prtime>0) {
				count++;
				counter.setText(Integer.toString(count));
			}
		    if (prtime < 500) { Thread.sleep(500 - prtime); }
			}catch(Exception e) {
			}
		}
	}
	private void makeGui() {
		label.setBounds(20,8,200,10);
		counter.setBounds(20,100,50,10);
		urltext.setBounds(20, 33, 250, 21);
		button.setBounds(20, 62, WIDTH, 18);
		urltext.setText("http://localhost:7373");
		counter.setText("");
		label.setText("Your Yellowfin URL");
		button.setText("Start");
		urltext.setBackground(Color.white);
		panel.setBackground(Color.white);
		panel.add(label);
		panel.add(urltext);
		panel.add(button);
		panel.add(counter);
		button.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
				// Stopping sends the collected samples to the graph, and every toggle resets the
				// sample counter.
				if(record) {
					record=false;
			    	getGraph.createAndShowGui(used, total,times,max);
				}else {
					record=true;
				}
				button.setText(record ? "Stop" : "Start");
				count=0;
				counter.setText(Integer.toString(count));
			}
		});
	}
	
	private long update() {
		if (record) {
			Document doc;
			try {
			startTime=System.currentTimeMillis();
			String urlstring=urltext.getText()+"/info.jsp";
				doc = Jsoup.connect(urlstring).get();
				// This assumes the fifth table, with cell 3 holding used memory and cell 9 holding
				// the maximum; a missing index throws and is caught below.
				Element table=doc.select("table").get(4);
				Elements cols=table.select("td");
				usedstr=cols.get(3).text();
				// Any text without MB is treated as GB and scaled by 1000, so "1.5 GB" becomes
				// 1500 MB.
				if(usedstr.contains("MB")) {
				used.add(Float.parseFloat(usedstr.replace("MB","").replaceAll("\\s+", "")));
				}else {
					used.add(Float.parseFloat(usedstr.replace("GB","").replaceAll("\\s+", ""))*1000);
				}
				times.add(LocalDateTime.now());
				if(max==0) {
					maxstr=cols.get(9).text();
					if(maxstr.contains("MB")) {
				    max=Float.parseFloat(maxstr.replace("MB","").replaceAll("\\s+", ""));
				} else {
				    max=Float.parseFloat(maxstr.replace("GB","").replaceAll("\\s+", ""))*1000;
				}
				}
				endTime=System.currentTimeMillis();
			} catch (IOException | RuntimeException e) {
				counter.setText("Bad URL");
				e.printStackTrace();
				// no valid timing for a failed fetch
				endTime=startTime;
			}
			// On failure this returns 0, so the caller skips the count and sleeps the full 500 ms.
			return endTime-startTime;	
	      }else {
	    	  return 0;
	      }
   }
}
