/*
 * Holds one node of a distance graph: an id, a lower and upper bound, a used flag and its outgoing
 * TPDistanceConstraint edges. Edges live in one of two stores chosen by the constructor: a fixed
 * array indexed by target slot, or a map keyed by the target TimePoint. The dynamic flag decides
 * which store clone and getOut() read. The int-indexed accessors only work on the array store, and
 * the TimePoint-keyed accessors only on the map store. Equality and hashing go by Id alone.
 */
package esa.esoc.hso.osa.apsi.trf.framework.time.stp;

import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TimePoint implements Cloneable {

    /**
     * Array store: slot i holds the edge to the point with index i, or null. It stays null in map
     * mode.
     */
    private TPDistanceConstraint[] out;
    /**
     * Map store, keyed by target point. It stays null in array mode.
     */
    private Map<TimePoint,TPDistanceConstraint> d_out;

    private int Id;
    private int MAX_TPS;
    private boolean used = false;

    private long lowerBound;
    private long upperBound;

    boolean dynamic=false;

    TimeInstant reference=null;

    /**
     * Array mode: bounds start at 0 and every slot starts null.
     */
    public TimePoint(int id,int MAX_TPS) {
        Id = id;
        this.MAX_TPS=MAX_TPS;
        out = new TPDistanceConstraint[MAX_TPS];
    }

    /**
     * Map mode: MAX_TPS stays 0, so the array loops in toString and toStringOE run zero times and
     * list no edges.
     */
    public TimePoint(int id, long lb,long ub){
        Id = id;
        lowerBound=lb;
        upperBound=ub;
        d_out=new HashMap<TimePoint, TPDistanceConstraint>();
        dynamic=true;
    }

    /**
     * Each edge constraint is cloned. The map copy shares its key TimePoints and does not copy
     * used or reference.
     */
    public Object clone(){
        if (!dynamic){
            TimePoint T = new TimePoint(this.Id,this.MAX_TPS);
            T.lowerBound=this.lowerBound;
            T.upperBound=this.upperBound;
            T.used = this.used;
            for (int i=0;i<this.MAX_TPS;i++){
                if (this.out[i]!=null)
                    T.out[i]=(TPDistanceConstraint) this.out[i].clone();
                else
                    T.out[i]=null;
            }
            return T;
        }else{
            TimePoint T=new TimePoint(this.Id,this.lowerBound,this.upperBound);
            for (TimePoint tp:this.d_out.keySet()){
                T.d_out.put(tp,(TPDistanceConstraint)this.d_out.get(tp).clone());
            }
            return T;
        }
    }

    /**
     * Only Id counts, so two points with the same Id but different bounds or edges match as map
     * keys.
     */
    public boolean equals(Object obj) {
        return
            obj instanceof TimePoint &&
            ((TimePoint) obj).Id == this.Id;
    }

    public boolean draw(){
        return false;
    }


    public String toString(){
        String s=new String();
        s=s+"TimePoint    : "+Id+"("+used+")\n";
        s=s+"lb : "+lowerBound+"\n";
        s=s+"ub : "+upperBound+"\n";
        s=s+"out edges: \n";
        for (int i=0;i<MAX_TPS;i++)
            if (out[i]!=null)
                s=s+"\t"+out[i]+"\n";
        return s;
    }

    public String toStringOE(){
        String s=new String("[");
        for (int i=0;i<MAX_TPS;i++)
            if (out[i]!=null){
                s=s+"(->"+out[i].getTo()+","+out[i].getMinimum()+","+out[i].getMaximum()+")";
            }
        s=s+"]";
        return s;
    }



    public long getLowerBound(){
        return lowerBound;
    }

    public void setLowerBound(long newVal){
        lowerBound=newVal;
    }


    public long getUpperBound() {
        return upperBound;
    }

    public void setUpperBound(long newVal){
        upperBound=newVal;
    }

    public boolean isUsed(){
        return used;
    }

    public void setUsed(boolean newVal){
        used=newVal;
    }

    public TPDistanceConstraint getOut(int i){
        return out[i];
    }

    public TPDistanceConstraint getOut(TimePoint tp){
        return d_out.get(tp);
    }

    public void setOut(int i, TPDistanceConstraint newVal){
        out[i]=newVal;
    }

    public void setOut(TimePoint i, TPDistanceConstraint newVal){
        d_out.put(i,newVal);
    }

    public void removeOut(TimePoint i){
        d_out.remove(i);
    }


    public int getId(){
        return Id;
    }

    public void setId(int newVal){
        Id=newVal;
    }

    /**
     * Array mode returns edges in slot order with null slots skipped. Map mode follows HashMap
     * iteration order.
     */
    public TPDistanceConstraint[] getOut(){
        if (!dynamic){
            ArrayList<TPDistanceConstraint> ret=new ArrayList<TPDistanceConstraint>();
            for (int i=0;i<MAX_TPS;i++)
                if (out[i]!=null){
                    ret.add(out[i]);
                }
            return ret.toArray(new TPDistanceConstraint[ret.size()]);
        }else{
            ArrayList<TPDistanceConstraint> ret=new ArrayList<TPDistanceConstraint>();
            for (TimePoint tp:d_out.keySet()){
                ret.add(d_out.get(tp));
            }
            return ret.toArray(new TPDistanceConstraint[ret.size()]);
        }
    }

    public int hashCode(){
        return Id;
    }


}
