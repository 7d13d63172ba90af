/*
 * A disabled AWT button whose preferred size is 100 by 24 unless a width and height are passed in.
 */
import java.awt.Button;
import java.awt.Dimension;

class HardButton extends Button {
	private int myheight, mywidth;
	public HardButton(String name, int w, int h) {
		super(name);
		mywidth=w;
		myheight=h;
		setEnabled(false);
	}	
	public HardButton(String name) {
		super(name);
		mywidth=100;
		myheight=24;
		setEnabled(false);
	}
	public HardButton() {
		mywidth=100;
		myheight=24;
		setEnabled(false);
	}	
	public Dimension getPreferredSize() {
		return new Dimension(mywidth,myheight);
	}
}
