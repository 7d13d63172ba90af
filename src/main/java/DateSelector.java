/*
 * Shows a date and steps it with six buttons by a day, a month or a year either way.
 * actionPerformed matches the button label, shifts date through the shared Calendar and calls
 * repaint. paint then rewrites the label text.
 */
import java.awt.Button;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

class DateSelector extends Panel implements ActionListener {
	public Date date=new Date();
	private Label l;
	private Button bp1,bm1,bp30,bm30,bp1y,bm1y;

	public DateSelector() {
		// sdf is already set here, because field initializers run before the constructor body.
		add(l=new Label(sdf.format(date)));
		add(bm1y=new Button("-y"));
		bm1y.addActionListener(this);
		add(bm30=new Button("-m"));
		bm30.addActionListener(this);
		add(bm1=new Button("-d"));
		bm1.addActionListener(this);
		add(bp1=new Button("+d"));
		bp1.addActionListener(this);
		add(bp30=new Button("+m"));
		bp30.addActionListener(this);
		add(bp1y=new Button("+y"));
		bp1y.addActionListener(this);
	}
	/**
	 * Input uses yyyy/MM/dd; unparsable text leaves date unchanged, and the label changes only on
	 * the next paint.
	 */
	public void set(String sdate) {
		try {
			SimpleDateFormat mf = new SimpleDateFormat("yyyy/MM/dd");
			date=mf.parse(sdate);
		} catch(Exception e) {
		}
	}
	private Calendar cal = Calendar.getInstance();
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy MM dd");

       	public void paint(Graphics g) {
		l.setText(sdf.format(date));
	}

	public void actionPerformed(ActionEvent Ae) {

		String target = ""+Ae.getActionCommand();

	if(target.compareTo("+d")==0) {
		cal.setTime(date);
		cal.add(Calendar.DATE, 1);
        date = cal.getTime();
		repaint();
		return;
       	}

	if(target.compareTo("+m")==0) {

		cal.setTime(date);
		// Calendar.add clamps the day, so January 31 plus one month gives the last day of
		// February.
		cal.add(Calendar.MONTH,1);	
        date = cal.getTime();
		repaint();
		return;
       	}


       	if(target.compareTo("+y")==0) {
		cal.setTime(date);
		// Setting YEAR on the lenient calendar rolls an invalid day forward: February 29 plus one
		// year becomes March 1.
		cal.set(Calendar.YEAR, cal.get(Calendar.YEAR)+1);
        date = cal.getTime();
		repaint();
		return;
       	}

       	if(target.compareTo("-d")==0) {
		cal.setTime(date);
		cal.add(Calendar.DATE, -1);
        date = cal.getTime();
		repaint();
		return;
       	}


	if(target.compareTo("-m")==0) {		
		cal.setTime(date);
		cal.add(Calendar.MONTH,-1);	
       	    date = cal.getTime();
		repaint();
		return;
     	}

       	if(target.compareTo("-y")==0) {
		cal.setTime(date);
		cal.set(Calendar.YEAR, cal.get(Calendar.YEAR)-1);
        	date = cal.getTime();
		repaint();
		return;
      	}
	}
}
