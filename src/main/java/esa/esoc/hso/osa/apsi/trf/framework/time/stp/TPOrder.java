package esa.esoc.hso.osa.apsi.trf.framework.time.stp;

import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInstant;

/**
 * TPOrder : Queries the Order between two Time Points (TPs) 
 * Given two TPs Ti and Tj, this Element Query will return one of the following values:
 * -Before: the first TP precede the second one
 * -Meets: the first TP ends when the second one starts
 * -Equals: the two TPs are coincident
 * -MetBy: the first TP starts when the second one ends
 * -After: the first TP starts after the end of the second
 * -Unranked: it's impossible to rank the order of these TPs 
**/
public class TPOrder extends TemporalQuery {

    public static int Before = 0;
	public static int Meets = 1;
	public static int Equals = 2;
	public static int MetBy = 3;
	public static int After = 4;
	public static int Unranked = 5;

    // Result: one of the values above, -1 if not set
	private int order = -1;  

    // The order is evaluated between these two TPs
	private TimeInstant Ti;
	private TimeInstant Tj;
	
	public long getOrder(){
		return order;
	}
	
	public void setOrder(int newVal){
		order=newVal;
	}
	
	public TimeInstant getTi(){
		return Ti;
	}
	
	public void setTi(TimeInstant newVal){
		Ti=newVal;
	}
	
	public TimeInstant getTj(){
		return Tj;
	}
	
	public void setTj(TimeInstant newVal){
		Tj=newVal;
	}
	
	
	public String toString(){
		String s= new String("TPOrder. Scope: ");
		if (Ti!=null)
		 s=s+Ti;
		else
		 s=s+"<NO-TP>";
		
		s=s+" --> ";
			
		if (Tj!=null)
		 s=s+Tj;
		else
		 s=s+"<NO-TP>";
		
		s=s+" Value: ";
		if (order==0)
		 s=s+"Before";
		if (order==1)
		 s=s+"Meets";
		if (order==2)
		 s=s+"Equals";
		if (order==3)
		 s=s+"MetBy";
		if (order==4)
		 s=s+"After";
		if (order==5)
		 s=s+"Unranked";
		if (order==-1)
		 s=s+"Error";
		
		return s;
	}

	public Element[] getScope() {
		return new Element[]{
				             Ti, 
				             Tj};  
	} 
	/**
	 * Set the initial TVs in scope
	 *
	 */
	public void setScope(Element... scope) {
		this.Ti = (TimeInstant)scope[0];
		this.Tj = (TimeInstant)scope[1];
	}
 
	
}
