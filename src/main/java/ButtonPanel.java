/*
 * A flow-layout AWT panel whose preferred size is fixed by its constructor; the one-argument form
 * leaves it 0 by 0, and update paints without clearing the background.
 */
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Panel;

class ButtonPanel extends Panel {
	private int myw, myh;
	private interactive father;
	public void update(Graphics g) {
		paint(g);
	}
	public ButtonPanel(interactive f) {
	father=f;
	setLayout(new FlowLayout());
	}
	public ButtonPanel(interactive f, int w, int h) {
		father=f;
		myw=w;
		myh=h;
		setLayout(new FlowLayout());

		doLayout();
}
	public Dimension getPreferredSize() {
		return new Dimension(myw,myh);
	}
 	
}
