/*
 * Paints the legend and scrollbar frames for the parent interactive object. Each paint clears the
 * parent's legend panel through that panel's own Graphics and lists every non-null layer that is
 * switched on. It then frames the parent's three coast color scrollbars on this panel. Any
 * exception inside paint ends painting silently.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Rectangle;

class CoastPanel extends Panel {
	private interactive father;
	private int myw, myh;
	public void update(Graphics g) {
		paint(g);
	}
	public CoastPanel(interactive f) {
		father=f;
		setLayout(new FlowLayout());
	}
	public CoastPanel(interactive f, int w, int h) {
		father=f;
		myw=w;
		myh=h;
		setLayout(new FlowLayout());
	}
	public void paint(Graphics g) {
		try {
			if(father.legendPanel!=null) {
				Graphics gl=father.legendPanel.getGraphics();
				Dimension dl=father.legendPanel.getSize();
				gl.clearRect(0,0,dl.width-1,dl.height-1);
		 	if (father.layer!=null) {
					// m counts only the layers shown, so rows stay packed: the second shown
					// layer's line is at y 17 and its title baseline at 22.
					int m=0;
					for (int n=0;n<father.nooflayers;n++) {
						if (father.layer[n]!=null) {
							if (father.layer[n].on==true) {
								gl.setColor(father.layer[n].color);
								gl.drawLine(10,5+12*m,25,5+12*m);
								gl.setColor(Color.black);
								gl.drawString(father.layer[n].title,30,10+12*m);
								m++;
							}
						}
					}
				}
				gl.dispose();
			}
			Rectangle r = father.coastcolorrScrollbar.getBounds();
			g.setColor(new Color(128,0,0));
			int i;
			// Three nested frames 1 to 3 pixels outside the bar; width-1+2*i makes the i=1 frame
			// enclose the bar exactly.
			for(i=1;i<4;i++) {
				g.drawRect(r.x-i,r.y-i,r.width-1+2*i,r.height-1+2*i);
			}
			r = father.coastcolorgScrollbar.getBounds();
			g.setColor(new Color(0,128,0));
			for(i=1;i<4;i++) {
				g.drawRect(r.x-i,r.y-i,r.width-1+2*i,r.height-1+2*i);
			}
			r = father.coastcolorbScrollbar.getBounds();
			g.setColor(new Color(0,0,128));
			for(i=1;i<4;i++) {
				g.drawRect(r.x-i,r.y-i,r.width-1+2*i,r.height-1+2*i);
			}
					}
		catch (Exception e) {
		}
	}
	public Dimension getPreferredSize() {
		return new Dimension(myw,myh);
	}
}
