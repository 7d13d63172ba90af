/*
 * Shows five lines of text, one per slot 0 to 4, with a named setter for each slot.
 */
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Panel;

class DataPanel extends Panel {
	int width, height, pt;
	String[] s;

	DataPanel(int w, int h) {
		init(w,h,12);
	}
	DataPanel() {
		init(200,200,12);
	}
	private void init(int w, int h, int fontpt) {
		width=w;
		height=h;
		pt=fontpt;
		if(s==null) {
			s=new String[5];
			for(int i=0;i<5;i++) s[i]="";
		}
	}
	public void time(String t) {
		set(t,0);
	}
	public void latlon(String t) {
		set(t,1);
	}
	public void xy(String t) {
		set(t,2);
	}
	public void pixval(String t) {
		set(t,3);
	}
	public void datval(String t) {
		set(t,4);
	}	
	public String get(int i) {
		if(s!=null) {
			return s[i];
		}
		return null;
	}	

	/**
	 * A null text is ignored and the slot keeps its value; otherwise the panel repaints at once,
	 * or only stores the text when getGraphics returns null.
	 */
	public void set(String t, int i) {
		if(t!=null) {
			s[i]=t;
			Graphics g=getGraphics();	
			if(g!=null) {
				update(g);
				g.dispose();
			}
		}
	}	

	public Dimension getPreferredSize() {
		return new Dimension(width,height);
	}
	public void update(Graphics g) {
		paint(g);
	}
	public void paint(Graphics g) {
		g.clearRect(0,0,width,height);
		g.setFont(new Font("Helvetica",Font.PLAIN,pt));
		for(int i=0;i<5;i++) if(s[i]!=null) {
			// Baselines step by pt+1: with pt 12 the lines sit at y 13, 26, 39, 52 and 65.
			g.drawString(s[i],0,(pt+1)*(i+1));
		}
	}
}
