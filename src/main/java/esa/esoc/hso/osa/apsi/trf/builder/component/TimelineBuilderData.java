/*
 * Holds a timeline's identifier, type, label, symbolic flag and nested temporal and data problem
 * data.
 */
package esa.esoc.hso.osa.apsi.trf.builder.component;

import esa.esoc.hso.osa.apsi.trf.builder.ReasonerProblemBuilderData;

public class TimelineBuilderData {
    public Object timeline_identifier;
    public String timeline_type;
    public String label;
    public boolean symbolic;

    public ReasonerProblemBuilderData temporal_problem;

    public ReasonerProblemBuilderData data_problem;

    public TimelineBuilderData(String timeline_type){
        // A null type falls back to "FLEXIBLE"; all other fields keep their defaults.
        if(timeline_type==null){
            this.timeline_type="FLEXIBLE";
        }else{
            this.timeline_type=timeline_type;
        }
    }
}
