/*
 * Holds a polyline in parallel growable arrays with a per-point mark and optional symbol, and
 * draws it scaled and shifted. Every add overload funnels into the four-argument add. draw maps
 * each point by zoom plus the fixed point from setzoom and setfixpt, and does nothing until loaded
 * is true.
 */
import java.awt.Color;
import java.awt.Graphics;

class Coastline {
	public String src, title,date;
	public Color color;
	public float[] x, y;
	public byte[] m;
	public Symbol[] s;
	public int cnt, max, inc;
	public boolean on,loaded;
	private double zoom=1.0;
	private double fixptx;
	private double fixpty;
	public int fontsize;

	public Coastline() {
		cnt=0;
		max=0;
		inc=100;
		x=null;
		y=null;
		m=null;
		s=null;
		color=Color.white;
		fixptx=0;
		fixpty=0;
		on=false;
		fontsize=-1;
		title=null;
		src=null;
		date=null;
		loaded=false;
	}

	void add(double xi, double yi, int mi) {
		add(xi,yi,mi,null);
	}

	/**
	 * The label text joins pi and li with a space, so 3 and Cape give 3 Cape.
	 */
	void add(double xi, double yi, int mi, int pi, String li, Color c) {
		add(xi,yi,mi,new Symbol("EMIlabel",""+pi+" "+li,false,c));
	}
	
	void add(double xi, double yi, int mi, int pi, String li) {
		add(xi,yi,mi,new Symbol("EMIlabel",""+pi+" "+li,false,null));
	}
	
	/**
	 * Uses mark 1, so a symbol-only point is never joined by a line.
	 */
	void add(double xi, double yi, Symbol si) {
		add(xi,yi,1,si);
	}	

	void add(double xi, double yi, int mi, Symbol si) {
				
		// Arrays grow by inc together, so the 101st point raises max from 100 to 200; an existing
		// symbol array grows too, keeping its indices aligned with x, y and m.
		if(cnt>=max) {
			max+=inc;
			float[] newx=new float[max];
			float[] newy=new float[max];
			byte[] newm=new byte[max];
			int i;
			for(i=0;i<cnt;i++) {
				newx[i]=x[i];
				newy[i]=y[i];
				newm[i]=m[i];
			}
			x=newx;
			y=newy;
			m=newm;
			if(s!=null) {
				Symbol[] news=new Symbol[max];
				for(i=0;i<cnt;i++) {
					news[i]=s[i];
				}
				s=news;
			}
		}
		if ((cnt<0)||(cnt>=max)) {
		}
		else {
			x[cnt]=(float)xi;
			y[cnt]=(float)yi;
			m[cnt]=(byte)mi;
			if(si!=null) {
				// Symbols are allocated lazily at the current capacity when the first non-null one
				// arrives.
				if(s==null) {
					s=new Symbol[max];
				}
				if(s!=null) {
					s[cnt]=si;
				}
			}
			cnt++;
		}
	}

	void draw(Graphics g) {
		if(loaded==false) return;
	 	// Assumes at least one point once loaded is true, since x[0] seeds the previous position.
	 	int oxc=(int)(zoom*x[0]+fixptx);
		int oyc=(int)(zoom*y[0]+fixpty);
		int i;
		for(i=0;i<cnt;i++) {
			double xcd=(zoom*x[i]+fixptx);
			double ycd=(zoom*y[i]+fixpty);
			// Only the current point is range-checked; one outside plus or minus 10000 gets no
			// line but still starts the next one.
			boolean ok=(((-10000.<xcd)&&(xcd<10000.))&&((-10000.<ycd)&&(ycd<10000.)));
			int xc=(int)xcd;
			int yc=(int)ycd;
			// a mark of 1 starts a new segment without connecting to the previous point
			if((m[i]!=1)&&ok) {
				g.drawLine(oxc, oyc, xc, yc);
			}
			oxc=xc;
			oyc=yc;
		}
		if(s!=null) for(i=0;i<cnt;i++) {
			int xc=(int)(zoom*x[i]+fixptx);
			int yc=(int)(zoom*y[i]+fixpty);
			if(s[i]!=null) {
				s[i].draw(g,xc, yc,zoom);
			}
		}
	}

	void setfixpt(int x, int y) {
		fixptx=x;
		fixpty=y;
	}

	void setzoom(double z) {
		zoom=z;
	}
	
}
