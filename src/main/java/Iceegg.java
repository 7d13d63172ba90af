/*
 * Draws a labelled oval from tagged two-digit codes in a text string, or a plain column of words.
 * draw upper-cases the stored code and pulls fields with Strip. Ccode, Scode and Fcode turn the
 * fields into display text, which is printed to standard output. It then draws an oval with three
 * dividers and up to seven strings around x0, y0. The caller's font is restored at the end.
 */
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

class Iceegg {
	private String code;

	public Iceegg() {
		code="";
	}
	public Iceegg(String s) {
		code=s;
	}
	/**
	 * Draws every space-separated word after the first on its own line below y0; for ID A B, A
	 * lands one font height down and B two.
	 */
	void data(Graphics g, int x0, int y0, String codes) {

		final FontMetrics fontmetrics=g.getFontMetrics(g.getFont());
		final int fontheight=fontmetrics.getHeight();
		String[] parts=codes.split(" ");
		for(int i=1;i<parts.length;i++) {
			g.drawString(parts[i],x0,y0+i*fontheight);
		}
	}
	/**
	 * Stores codes as the current code, so later calls of the three-argument draw reuse it.
	 */
	void draw(Graphics g, int x0, int y0, String codes) {
		code=codes;
		draw(g,x0,y0);
	}
	void draw(Graphics g, int x0, int y0) {
		String CC,Ca,Sa,Fa,Cb,Sb,Fb,Cc,Sc,Fc,Fp,Fs,So,Sd;
		code=code.toUpperCase();
		CC=(Ccode(Strip(code,"CT",2)));
		Ca=(Ccode(Strip(code,"CA",2)));
		Sa=(Scode(Strip(code,"CA",4)));
		Fa=(Fcode(Strip(code,"CA",6)));
		Cb=(Ccode(Strip(code,"CB",2)));
		Sb=(Scode(Strip(code,"CB",4)));
		Fb=(Fcode(Strip(code,"CB",6)));
		Cc=(Ccode(Strip(code,"CC",2)));
		Sc=(Scode(Strip(code,"CC",4)));
		Fc=(Fcode(Strip(code,"CC",6)));
		Fp=(Fcode(Strip(code,"CF",2)));
		Fs=(Fcode(Strip(code,"CF",4)));
		So=Scode(Strip(code,"CN",2));
		Sd=Scode(Strip(code,"CD",2));
		
		// Sa, Fa, Sb, Fb, Sc, Fc and Fs are reassigned from their own tags; an absent tag yields
		// empty text, since -- fails to parse.
		Sa=Scode(Strip(code,"SA",2));
		Fa=Fcode(Strip(code,"FA",2));
		Sb=Scode(Strip(code,"SB",2));
		Fb=Fcode(Strip(code,"FB",2));
		Sc=Scode(Strip(code,"SC",2));
		Fc=Fcode(Strip(code,"FC",2));
		Fs=Fcode(Strip(code,"FS",2));
		final String fullcode=CC+Ca+Cb+Cc+Sa+Sb+Sc+Fa+Fb+Fc+Fp;	
		System.out.println(CC+" "+Ca+" "+Cb+" "+Cc+" "+Sa+" "+Sb+" "+Sc+" "+Fa+" "+Fb+" "+Fc+" "+Fp);
		System.out.println("full"+fullcode);
		int fontsize=12;
		String a,b,c,d,e;

		a=CC;
		b=Ca+" "+Cb+" "+Cc;
		c=Sa+" "+Sb+" "+Sc;
		d=Fa+" "+Fb+" "+Fc;
		e=Fp;
		
		Font oldfont=g.getFont();
		Font newfont=new Font("Helvetica",Font.PLAIN,fontsize);
		g.setFont(newfont);
		FontMetrics fontmetrics=g.getFontMetrics(g.getFont());
		int fontheight=fontmetrics.getHeight();
		// Sizes derive from the font height h; for h 15, yr is 37, xr 30, lineheight 16 and slack
		// 3, giving an oval 60 wide and 81 tall from y0-37.
		final int yr=5*fontheight/2;
		final int xr=5*yr/6;
		final int lineheight=10*fontheight/9;
		final int slack=(lineheight-6*fontheight/10)/2;

		int stringwidth;
		int xs;
		int ys;
		String s1;


		// fullcode is empty only when every part joined into it decoded to empty text, and then
		// the oval and dividers are skipped.
		if (fullcode.isEmpty()==false) {
				g.drawRoundRect(x0-xr,y0-yr,2*xr,(int)(2.2*yr),(int)(1.4*xr),(int)(1.4*yr));
				g.drawLine(x0-xr,y0-lineheight,x0+xr,y0-lineheight);
				g.drawLine(x0-xr,y0,x0+xr,y0);
				g.drawLine(x0-xr,y0+lineheight,x0+xr,y0+lineheight);
			}
	
			// Rows are centred on x0, one lineheight apart; with lineheight 16 and slack 3 the
			// five baselines are y0-19, y0-3, y0+13, y0+29 and y0+41.
			if(c!=null) {
				s1=a;
				stringwidth=fontmetrics.stringWidth(s1);
				xs=x0-stringwidth/2;
				ys=y0-lineheight-slack;
				g.drawString(s1,xs,ys);
			}
		if(d!=null) {
			s1=b;
			stringwidth=fontmetrics.stringWidth(s1);
			xs=x0-stringwidth/2;
			ys=y0-slack;
			g.drawString(s1,xs,ys);
		}
		s1=c;
		if(s1!=null) {
			stringwidth=fontmetrics.stringWidth(s1);
				xs=x0-stringwidth/2;
			ys=y0+lineheight-slack;
			g.drawString(s1,xs,ys);
			}
		s1=d;
		if(s1!=null) {
			stringwidth=fontmetrics.stringWidth(s1);
			xs=x0-stringwidth/2;
			ys=y0+2*lineheight-slack;
			g.drawString(s1,xs,ys);
			}
		s1=e;
		if(s1!=null) {
			stringwidth=fontmetrics.stringWidth(s1);

			xs=x0-stringwidth/2;
			ys=y0+(int)(2.8*lineheight)-slack;
			g.drawString(s1,xs,ys);
			}		
		// So ends just left of the oval and Sd starts just right of it, both on the third row; the
		// two padding spaces keep them off the edge.
		s1=So;
		if(s1!=null) {
			s1=s1+"  ";
			stringwidth=fontmetrics.stringWidth(s1);
			xs=x0-xr-stringwidth;
			ys=y0+lineheight-slack;
			g.drawString(s1,xs,ys);
			}
		s1=Sd;
		if(s1!=null) {
			s1="  "+s1;
			stringwidth=fontmetrics.stringWidth(s1);
			xs=x0+xr;
			ys=y0+lineheight-slack;
			g.drawString(s1,xs,ys);
			}
		g.setFont(oldfont);
		
	}
	

	// Returns the two characters found j positions after the tag ("--" if absent)
	String Strip(String code, String tag, int j) {
		try {
		int i=-1;
		// The tag= form skips the equals sign and serves only offsets below 3: in CT=92, offset 2
		// gives 92, while offset 4 or 6 gives --.
		i=code.indexOf(tag+"=");
		if (i!=-1) {
			if(j<3) {
				String s=code.substring(i+j+1,i+j+1+2);
				return s;
			}
			else {
				return "--";
			}
		}

		// Otherwise the offset counts from the tag itself: in CA345612, offsets 2, 4 and 6 give
		// 34, 56 and 12.
		i=code.indexOf(tag);

		if (i!=-1) {
			String s=code.substring(i+j,i+j+2);

			return s;
		}
		else return "--";
		} catch (Exception e) {
			// A substring running past the end lands here, so a truncated field decodes as 0
			// rather than as absent.
			System.out.println("iceegg exception: "+e);
			return "0";
		}
}

	/**
	 * Parses the two characters as an integer and maps known values to display text, so 12 gives
	 * 1-2; unknown values and unparsable input such as -- give empty text.
	 */
	String Ccode(String s){
		try {
			int n=Integer.valueOf(s);
						switch (n)
			{

			case 0:       return "0";
			case 1:       return "<1";
			case 2:       return "A";
			case 10:       return "1";
			case 12:      return "1-2";
			case 13:      return "1-3";
			case 14:      return "1-4";
			case 15:      return "1-5";
			case 20:       return "2";
			case 23:      return "2-3";
			case 24:      return "2-4";
			case 25:      return "2-5";
			case 26:      return "2-6";
			case 30:       return "3";
			case 34:      return "3-4";
			case 35:      return "3-5";
			case 36:      return "3-6";
			case 37:      return "3-7";
			case 40:       return "4";
			case 45:      return "4-5";
			case 46:      return "4-6";
			case 47:      return "4-7";
			case 48:      return "4-8";
			case 50:       return "5";
			case 56:      return "5-6";
			case 57:      return "5-7";
			case 58:      return "5-8";
			case 59:      return "5-9";
			case 60:       return "6";
			case 67:      return "6-7";
			case 68:      return "6-8";
			case 69:      return "6-9";
			case 70:       return "7";
			case 78:      return "7-8";
			case 79:      return "7-9";
			case 80:       return "8";
			case 81:      return "8-10";
			case 89:      return "8-9";
			case 90:       return "9";
			case 92:       return "10";
			case 99:       return "X";
			case 91:       return "9+";
			default:	return "";
			}	
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Same scheme as Ccode with its own table; empty input is returned as is.
	 */
	String Fcode(String s){
	if (s.compareTo("")==0) return s;
	int n=100;
	try {
		n=Integer.valueOf(s);	
		switch (n)
		{
		case 0:       return "0";
		case 1:       return "1";
		case 2:       return "2";
		case 3:       return "3";
		case 4:       return "4";
		case 5:       return "5";
		case 6:       return "6";
		case 7:       return "7";
		case 8:       return "8";
		case 9:       return "8";
		case 10:       return "9";
		case 11:      return "~1";
		case 12:      return "~2";
		case 13:      return "~3";
		case 14:      return "~4";
		case 15:      return "~5";
		case 16:       return "~6";
		case 17:       return "~7";
		case 18:      return "~8";
		case 19:   	    return "~9";   
		case 20:        return "~10";
		case 21:        return "LEVEL ICE";
		case 99:       return "X";
		default:	return "";
			}
	} catch (Exception e) {
		return "";
		}
	}

	/**
	 * Same scheme again; values outside the table, and 99, give empty text.
	 */
	String Scode(String s){
		if (s.compareTo("")==0) return s;
		int n=100;
		try {
				n=Integer.valueOf(s);
			switch (n)
			{
			case 0:       return "0";
			case 80:       return " ";
			case 81:       return "1";
			case 82:       return "2";
			case 83:       return "3";
			case 84:       return "4";
			case 85:       return "5";
			case 86:       return "6";
			case 87:       return "7";
			case 88:       return "8";
			case 89:       return "9";
			case 91:       return "1.";
			case 93:       return "4.";
			case 95:       return "7.";
			case 96:       return "8.";
			case 97:       return "9.";
			case 98:       return "A";
			case 99:       return "";
			}
		}catch (Exception e) {}

				return "";
	 }

}
