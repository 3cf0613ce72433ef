/*
 * Plots two memory series against their sample times in a Swing panel, used in blue and total in
 * red, on a vertical scale from 0 to max MB. createAndShowGui opens a frame holding one panel
 * built from copies of the lists. paintComponent draws the axes, scale labels and first and last
 * times, then drawLine joins each consecutive pair of points through x and y. x places a point by
 * the milliseconds since the first sample, so every series needs at least as many times as values.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class getGraph extends JPanel {
	List<Float> used;
	List<Float> total;
	List<LocalDateTime> times;
	float max;

	public getGraph(List<Float> used, List<Float> total, List<LocalDateTime> times, float max) {
		// List.copyOf keeps the drawing fixed if the caller's lists grow later, and it rejects
		// null elements.
		this.used=List.copyOf(used);
		this.total=List.copyOf(total);
		this.times=List.copyOf(times);
		this.max=max;
		this.setBackground(Color.white);
	}
	public static void createAndShowGui(List<Float> used, List<Float> total, List<LocalDateTime> times, float max) {
		JFrame frame=new JFrame("Memory Graph");
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.getContentPane().add(new getGraph(used, total, times, max));
		frame.setSize(new Dimension(600,400));
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		int bottom=getHeight()-30;
		g.setColor(Color.black);
		g.drawLine(70, 10, 70, bottom);
		g.drawLine(70, bottom, getWidth()-20, bottom);
		g.drawLine(70, 10, getWidth()-20, 10);
		g.drawString(max+" MB", 5, 15);
		g.drawString("0 MB", 5, bottom);
		// With no samples only the frame and scale labels are drawn, since the time labels and
		// drawLine read times.get(0).
		if(times.isEmpty()) {
			return;
		}
		g.drawString(times.get(0).toLocalTime().withNano(0).toString(), 70, bottom+20);
		g.drawString(times.get(times.size()-1).toLocalTime().withNano(0).toString(), getWidth()-80, bottom+20);
		g.setColor(Color.blue);
		drawLine(g, used, bottom);
		g.setColor(Color.red);
		drawLine(g, total, bottom);
	}
	private void drawLine(Graphics g, List<Float> values, int bottom) {
		// span is at least 1, so a single sample or identical timestamps cannot divide by zero.
		long span=Math.max(1, Duration.between(times.get(0), times.get(times.size()-1)).toMillis());
		for(int i=1;i<values.size();i++) {
			g.drawLine(x(i-1, span), y(values.get(i-1), bottom), x(i, span), y(values.get(i), bottom));
		}
	}
	private int x(int i, long span) {
		// Example: at width 600 the plot is 510 pixels wide, so a sample 2000 ms into a 4000 ms
		// span lands at 70+255=325.
		return 70+(int)((getWidth()-90)*Duration.between(times.get(0), times.get(i)).toMillis()/span);
	}
	private int y(float value, int bottom) {
		// A value equal to max reaches the top line at 10; at height 400, bottom is 370 and 1000
		// of max 2000 gives 370-180=190.
		return bottom-(int)((bottom-10)*value/max);
	}
}
