/*
 * Keeps a domain timeline as three parallel structures: a list of value tuples, a list of
 * transition timestamps, and, per transition and component timeline, an array of referenced
 * transition indexes. Callers set these through the setters and read them back by position, and
 * the index getters answer null at or past the end instead of throwing. toString lays them out as
 * an aligned table only once the inherited extracted flag is set. getExportedEntity builds a fresh
 * instance over the exported component timelines.
 */
package esa.esoc.hso.osa.apsi.trf.framework.domain.defaultdomain;

import esa.esoc.hso.osa.apsi.trf.framework.component.BasicTimeline;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Value;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IElementType;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;
import esa.esoc.hso.osa.apsi.trf.kernel.core.ReasonerEntity;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainManager;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainTimeline;

import java.util.LinkedList;
import java.util.Map;

/**
 * Time-fix domain timeline. It holds, for every transition, a tuple of values
 * (one per component timeline) together with the indexes of the referenced
 * transitions of each component timeline.
 *
 * <p>
 * The transitions are computed either on the earliest (EST) or on the latest
 * (LST) start times, as given by the time type.
 */
public class TimeFixDomainTimeline extends DomainTimeline {

    /**
     * Entry i is the tuple at transition i, with slot j holding the value of component timeline j,
     * or null when that timeline contributes nothing there.
     */
    protected LinkedList<Value[]> values; // List of Applicable values
    /**
     * Entry i is the time of transition i; toString casts each entry to Long, so it must hold
     * timestamps.
     */
    protected LinkedList<Object> transitions; // Timeline's Transitions
    /**
     * Indexed [transition][component timeline][slot]; each slot is a transition index of that
     * component timeline, and -1 marks an unused slot.
     */
    protected int[][][] correspondence; // Referenced transitions of each component timeline

    /**
     * Compared against EST only: 0 is printed as EST and every other value as LST.
     */
    protected int timeType = 0;
    public static int EST = 0;
    public static int LST = 1;

    // ////////////////////////////////////
    //   Constructors
    // ////////////////////////////////////
    public TimeFixDomainTimeline(Reasoner manager, int id) {
        super(manager, id);

    }

    public TimeFixDomainTimeline(int id, String label, Map<Class<?>, Object> specific_knowledge, Map<String, Object> parametric_specific_knowledge, IElementType type, Timeline[] timelines) {
        super(id, label, specific_knowledge, parametric_specific_knowledge, type, timelines);

    }

    @Override
    public LinkedList<Object> getTransitions() {
        return transitions;
    }

    public void setTransitions(LinkedList<Object> transitions) {
        this.transitions = transitions;
    }

    public int[][][] getCorrespondence() {
        return correspondence;
    }

    public void setCorrespondence(int[][][] correspondence) {
        this.correspondence = correspondence;
    }

    public int getTimeType() {
        return timeType;
    }

    public void setTimeType(int timeType) {
        this.timeType = timeType;
    }

    ////////////////////
    // To String
    ////////////////////
    @Override
    public String toString() {
        String s;
        /*
         * Component Level
         */
        s = toStringStandardProperties();

        /*
         * Local Specific Level
         */
        s += "Time-Fix Multi-Timeline (";
        if (timeType == 0) {
            s += "EST): ";
        } else {
            s += "LST): ";
        }

        if (getReasoner() != null) {
            s += getReasoner().getName() + "." + label + "\n";
        } else {
            s += getProblemIdentifier() + "." + label + "\n";
        }
        

        // Before extraction the tuples, transitions and references may be unset, so the table is
        // not built and only the header line is returned.
        if (!extracted) {
            s += " <NOT EXTRACTED>";
            s += "\n";
            return s;
        }

        //PROCESANDO LA INFORMACION BONITA
        int[] lengths_column_val = new int[Timelines.length];
        // The extra 4 makes room for the "Ref " prefix used in the reference column headers.
        int[] lengths_corr = new int[Timelines.length];
        String[][] str_val = new String[transitions.size()][Timelines.length];
        String[] names = new String[Timelines.length];
        String[][] corr = new String[transitions.size()][Timelines.length];;

        // Pulse column width is the digit count of the highest transition index, e.g. 12
        // transitions give "11", so a width of 2.
        int lenght_pulses = (new String("" + (transitions.size() - 1))).length();
        int lenght_tls_ids = -1;
        int lenght_tls_trans = -1;

        String[] format_vals = new String[Timelines.length];
        String[] format_corr = new String[Timelines.length];

        //PRIMERO ALGUNOS VALORES INICIALES
        for (int j = 0; j < Timelines.length; j++) {
            names[j] = Timelines[j].getLabel();
            lengths_column_val[j] = Timelines[j].getLabel().length();
            lengths_corr[j] = Timelines[j].getLabel().length() + 4;
            lenght_tls_ids = Math.max((new String("" + ((Timelines[j]).getId()))).length(), lenght_tls_ids);
            // Casts every component to BasicTimeline, so each one must be of that type or this
            // throws ClassCastException.
            lenght_tls_trans = Math.max((new String("" + (((BasicTimeline) Timelines[j]).getLastTransitionIndex() - 1))).length(), lenght_tls_trans);
        }

        //AHORA RECORRIENDO
        for (int i = 0; i < (transitions.size()); i++) {
            for (int j = 0; j < Timelines.length; j++) {
                // A null value leaves both the value cell and the reference cell blank for this
                // timeline and transition.
                if ((values.get(i))[j] != null) {
                    str_val[i][j] = ((values.get(i))[j]).toString();
                    lengths_column_val[j] = Math.max(str_val[i][j].length(), lengths_column_val[j]);

                    //Ahora correspondence !
                    corr[i][j] = new String("[");
                    boolean before = false;
                    // Joins only the slots that are not -1, e.g. {3,-1,5} becomes "[3,5]" with a
                    // width of 5.
                    for (int k = 0; k < (correspondence[i][j]).length; k++) {
                        if ((correspondence[i][j])[k] != -1) {
                            if (before) {
                                corr[i][j] += ",";
                            }
                            corr[i][j] += (correspondence[i][j])[k];
                            before = true;
                        }
                    }
                    corr[i][j] += "]";
                    lengths_corr[j] = Math.max(corr[i][j].length(), lengths_corr[j]);
                } else {
                    str_val[i][j] = new String(" ");
                    corr[i][j] = new String(" ");
                }
            }
        }

        // Header and row formats share widths, but the header prints the text "P" left-aligned
        // while rows print the index right-aligned as a number; the time column is padded to 10
        // and then tabbed.
        String format_head = new String("%1$-" + lenght_pulses + "s %2$-10s\t| ");
        String formats = new String("%1$" + lenght_pulses + "d %2$-10s\t| ");

        //NOW PRINT IT FORMATED
        s += String.format(format_head, "P", "Time");
        for (int j = 0; j < Timelines.length; j++) {
            format_vals[j] = " %1$-" + lengths_column_val[j] + "s | ";
            s += String.format(format_vals[j], names[j]);
        }
        s += "|";
        for (int j = 0; j < Timelines.length; j++) {
            format_corr[j] = " %1$-" + lengths_corr[j] + "s | ";
            s += String.format(format_corr[j], "Ref " + names[j]);
        }

        //NOW PRINT IT FORMATED DASHES
        s += "\n--------------";
        for (int k = 0; k < lenght_pulses; k++) {
            s += "-";
        }
        for (int j = 0; j < Timelines.length; j++) {
            for (int k = 0; k < lengths_column_val[j]; k++) {
                s += "-";
            }
            for (int k = 0; k < lengths_corr[j]; k++) {
                s += "-";
            }
        }
        s += "------------------\n";

        for (int i = 0; i < (transitions.size()); i++) {
            // Requires the reasoner to be a DomainManager, whose temporal module turns the Long
            // timestamp into text; the format has two placeholders, so only the index and the time
            // are printed.
            s += String.format(formats, i, ((DomainManager) reasoner).getTemporalModule().formatTimeStamp(((Long) transitions.get(i))), corr[i]);

            for (int j = 0; j < Timelines.length; j++) {
                s += String.format(format_vals[j], str_val[i][j]);
            }
            s += "|";
            // Reference cells follow all value cells after the "|" separator, in the same timeline
            // order as the headers.
            for (int j = 0; j < Timelines.length; j++) {
                s += String.format(format_corr[j], corr[i][j]);
            }
            s += "\n";
        }
        return s;
    }

    //////////////////
    // To String Short
    ////////////////////
    @Override
    public String toShortString() {
        String ret;

        ret = toStringStandardProperties();

        ret += " Time-Fix Domain Timeline ";
        // A null label prints a placeholder instead of "null".
        if (this.label != null) {
            ret += '"' + this.label + '"'; // Label
        } else {

            ret += "<NO-LABEL>"; // Check if the Element has an empty label

        }

        ret += ". #Timelines: ";  // Show the number of component timelines
        // A null component array is reported as zero timelines and skips the listing below.
        if (Timelines != null) {
            ret += Timelines.length + " ";
        } else {
            ret += "0 ";
        }

        if (Timelines != null) {
            for (int i = 0; i < Timelines.length; i++) {
                ret += "  " + Timelines[i].getLabel() + "[Id=" + Timelines[i].getSuperId() + "]  ";
            }
        }
        return ret;
    }

    // ///////////////////////
    // Getters FROM DomainTimeline
    // ///////////////////////
    @Override
    public Value[] getTupleAt(int index) {
        if (!extracted) {
            // Tuples are withheld until extraction even if a list has already been set.
            return (Value[]) null;
        }
        if (index >= values.size()) {
            return (Value[]) null;
        }
        return values.get(index);
    }

    @Override
    public int[][] getReferencesAt(int index) {
        // Unlike getTupleAt, this does not check the extracted flag; it returns whatever
        // references have been set.
        if (correspondence == null) {
            return (int[][]) null;
        }
        if (index >= correspondence.length) {
            return (int[][]) null;
        }
        return correspondence[index];
    }

    // //////////////////////
    // Getter and setters
    // //////////////////////
    @Override
    public LinkedList<Value[]> getTuples() {
        return values;
    }

    public void setTuples(LinkedList<Value[]> values) {
        this.values = values;
    }

    @Override
    public Object getTransitionAt(int index) {
        if (transitions == null) {
            return null;
        }
        if (index >= transitions.size()) {
            return null;
        }
        return transitions.get(index);
    }

    @Override
    public int getLastTransitionIndex() {
        // Yields -1 both when no transitions are set and when the list is empty, so callers can
        // loop from 0 up to this index inclusive.
        if (transitions == null) {
            return -1;
        }
        return (transitions.size() - 1);
    }

    // ///////////////////////
    // Aux Functions
    // ///////////////////////
    @Override
    public ReasonerEntity getExportedEntity() {
        // Each component is replaced by its own exported entity, so the copy never shares this
        // instance's component timelines.
        Timeline[] exp_tl = new Timeline[Timelines.length];
        for (int i = 0; i < Timelines.length; i++) {
            exp_tl[i] = (Timeline) Timelines[i].getExportedEntity();
        }
        // The copy gets id -1 and the same label, knowledge maps and type, but no tuples,
        // transitions or references, so it starts unextracted.
        Element e = new TimeFixDomainTimeline(-1, getLabel(), this.SolverSpecificKnowledge, this.ParameterSolverSpecificKnowledge, getType(), exp_tl);
        // The symbolic flag is carried over only when set, and the copy otherwise keeps whatever
        // the constructor gives it.
        if (isSymbolic) {
            e.setSymbolic(true);
        }
        return e;
    }

}
