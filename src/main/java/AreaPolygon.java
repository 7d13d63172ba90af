/*
 * Keeps polygons each paired with a string and looks up the string for a point. newPolygon opens
 * the next polygon, addPoint extends the newest one, and get returns the string of the first
 * polygon containing the point, or null.
 */
import java.awt.Polygon;

class AreaPolygon {
	private Polygon polygon[]=null;
	private Polygon P;
	private String data[]=null;
	private String D;
	private String type;
	private String load;
	public int count;
	public int limit=50;
	public AreaPolygon() {
		count=0;
		polygon=new Polygon[limit];
		data=new String[limit];
		P=null;
		D=null;
	
	}
	/**
	 * Needs a prior newPolygon call, because P stays null until then.
	 */
	public void addPoint(int x, int y) {
		P.addPoint(x,y);		
		
	}
	public void newPolygon(String newD) {
	
		// When full, both arrays grow by 25 together, so the 51st polygon raises limit from 50 to
		// 75.
		if (count==limit) {
			int newlimit=limit+25;
			Polygon[] newpols=new Polygon[newlimit];
			String[] newdata=new String[newlimit];
			for (int n=0;n<count;n++) {
				newpols[n]=polygon[n];
				newdata[n]=data[n];
			}
			limit=newlimit;
			polygon=newpols;
			data=newdata;
		}
		P=polygon[count]=new Polygon();
		D=data[count]=new String(newD);
		count++;
		
	}
	public String get(int x, int y) {
		if (count>0) {
			for (int i=0;i<count;i++) {
				if (polygon[i].contains(x,y)==true) {
					
					return data[i];
				}
			}
		}
		return null;
	}

}
