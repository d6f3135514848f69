package esa.esoc.hso.osa.apsi.trf.framework.time.stp;

import java.util.ArrayList;

public class TimePointPlus implements Cloneable {

	/** Identifier */
	private int Id;
	
	private ArrayList<TPDistanceConstraint> out;
	private ArrayList<TPDistanceConstraint> in;
	
	private boolean used;
	
	private long lowerBound;
	private long upperBound;
	
    private int predPL;
    private int predPU;
	
    private boolean InQ;

    public TimePointPlus(int id) {
	out = new ArrayList<TPDistanceConstraint>();
	in = new ArrayList<TPDistanceConstraint>();
	Id = id;
	used = false;
    predPL = -1;
    predPU = -1;
    InQ = false;
    }
 

    public TimePointPlus(int id, long lb, long ub) {
    	out = new ArrayList<TPDistanceConstraint>();
    	in = new ArrayList<TPDistanceConstraint>();
    	Id = id;
    	used = false;
    predPL = -1;
    predPU = -1;
    InQ = false;
    lowerBound = lb;
    upperBound = ub;
    }	
   
  

    /**
     * @return a Clone of the <code>TimePointPlus</code>.
     */
    @Override
    public Object clone() {
	TimePointPlus T = new TimePointPlus(Id);
	T.lowerBound = lowerBound;
	T.upperBound = upperBound;
	
	T.used = used;
	
	for (int i = 0; i < out.size(); i++)
	{
		TPDistanceConstraint aux = (TPDistanceConstraint) out.get(i).clone();  
	    T.out.add(aux);
	}
	for (int i = 0; i < in.size(); i++)
	{
	    TPDistanceConstraint aux = (TPDistanceConstraint) in.get(i).clone();  
	    T.in.add(aux);
	}
	T.predPL = predPL;
	T.predPU = predPU;
	T.InQ = InQ;
	return T;
    }

    /**
     * This method is used to test whether two <code>TimePointPlus</code>
     * are the same, i.e., if they have the same identifier.
     * @return <CODE>true</CODE> if the identifiers of two <code>TimePointPlus</code>
     * are the same, <CODE>false</CODE> otherwise.
     */
    @Override
    public boolean equals(Object obj) {
	return ((obj instanceof TimePointPlus) && (((TimePointPlus) obj).Id == this.Id));
    }

    /** 
     * @return the contents of this <code>TimePointPlus</code> as a String. 
     */   
    @Override
    public String toString() {
	String s = new String();
	s += "TimePoint    : "+Id+"(used = "+used+")\n";
	s += "[lb, ub] = [" + lowerBound +", " + upperBound + "]\n";
    s += "predPL = TP_" + predPL + "\n";
    s += "predPU = TP_" + predPU + "\n";
    s += "InQ = " + InQ + "\n";
    
	s += "out edges: \n";
	for (int i = 0; i < out.size(); i++)
	{
		if (out.get(i) != null)
			s += "\t" + out.get(i) + "\n";
	}
	s += "in edges: \n";
	for (int i = 0; i < in.size(); i++)
	{
		if (in.get(i) != null)
			s += "\t" + in.get(i) + "\n";
	}
	return s;
    }

    /**
     * @return the current Lower Bound  
     */     
    public long getLowerBound() {
    	return lowerBound;
        }
    
    public void setLowerBound(long newVal) {
    	lowerBound = newVal;
        }

    /**
     * @return the current Upper Bound  
     */     
    public long getUpperBound() {
    	return upperBound;
        }
    
    
    public void setUpperBound(long newVal) {
    	upperBound = newVal;
        }
    
    
    
    
    
    public int getPredPL() {
    	return predPL;
        }

    public int getPredPU() {
    	return predPU;
        }

    public void setPredPL(int val) {
    	predPL = val;
        }

    public void setPredPU(int val) {
    	predPU = val;
        }
   
    
    /**
     * @return the information about usage
     */    
    public boolean isUsed() {
    	return used;
        }
    
    public void setUsed(boolean newVal) {
    	used = newVal;
        }
    
    public TPDistanceConstraint getOut(int i) {
    	return out.get(i);
        }
    
    /**
     * This method returns the distance constraint with the vertex with 
     * identifier i of the current time points (i.e., an outgoing edge)
     * @param i the Id of the tiem points, the other end of the edge
     * @return the distance constraint, or null if the edge wit the <code>TimePointPlus</code> 
     *  
     */    
    public TPDistanceConstraint getOutConstraint(int i) {
    	int index = 0;
    	while ((index < this.out.size()) && (i != out.get(index).getTo()))
    		index++;
    	if (index < out.size()) {
    		return out.get(index);
    	}
        return null;
        }

    public TPDistanceConstraint getIn(int i) {
    	return in.get(i);
        }
    
    /**
     * This method returns the distance constraint with the vertex with 
     * identifier i of the current time points (i.e., an incoming edge)
     * @param i the Id of the tiem points, the other end of the edge
     * @return the distance constraint, or null if the edge wit the <code>TimePointPlus</code> 
     *  
     */    
    public TPDistanceConstraint getInConstraint(int i) {
    	int index = 0;
    	while ((index < this.in.size()) && (i != in.get(index).getFrom()))
    		index++;
    	if (index < in.size()) {
    		return in.get(index);
    	}
        return null;
        }
    
    
    public void setOut(int i, TPDistanceConstraint newVal) {
    	out.add(newVal);
        }
    
    public void setIn(int i, TPDistanceConstraint newVal) {
    	in.add(newVal);
        }


    /** 
     * @return the identifier
     */     
    public long getId() {
    	return Id;
        }
    

	public void setId(int newVal) {
		Id = newVal;
	}
    
    public void setInQ(boolean v){
    	InQ = v;
    }
    
    public boolean getInQ(){
    	return InQ;
    }
    
    /**
     * This method returns the out degree of the <code>TimePointPlus</code>
     * in the Graph. The default value returned is 0.
     * @return the current out degree of the  <code>TimePointPlus</code>.
     *
     */
    public int getOutDegree() {
	return out.size();
    }

    /**
     * This method returns the incoming degree of the <code>TimePointPlus</code>
     * in the Graph. The default value returned is 0.
     * @return the current incoming degree of the  <code>TimePointPlus</code>.
     *
     */
    public int getInDegree() {
	return in.size();
    }
    


}
