/*
 * A horizontal scrollbar that always prefers a size of 128 by 16.
 */
import java.awt.Dimension;
import java.awt.Scrollbar;

class HardScrollbar extends Scrollbar {
	private Dimension mysize=new Dimension(128,16);
	public HardScrollbar() {
		super(HORIZONTAL);
	}
	public Dimension getPreferredSize() {
		return mysize;
	}
}
