/*
 * Plain data records describing a component problem: one timeline record per element and one
 * decision record per assertion. They also hold nested builder data for the temporal and data
 * sub-problems, which ComponentBuilder.createProblem rebuilds first.
 */
package esa.esoc.hso.osa.apsi.trf.builder.component;

import esa.esoc.hso.osa.apsi.trf.builder.ReasonerProblemBuilderData;

import java.util.Map;

public class ComponentProblemBuilderData extends ReasonerProblemBuilderData {
    /**
     * Indexed in the problem's element order; ComponentBuilder stores each index's id in a
     * timeline matching map.
     */
    public timeline[] timelines;
    public decision[] decisions;

    /**
     * Consumed by ComponentBuilder.createProblem to build the temporal and data sub-problems.
     */
    public ReasonerProblemBuilderData temporal_problem;
    public ReasonerProblemBuilderData data_problem;

    public static class timeline {
        public int id;
        public String label;
        public String type;
        public boolean symbolic;
        /**
         * Solver-specific knowledge keyed by class, and the parametric kind keyed by name; both
         * map references are stored as given.
         */
        public Map<Class<?>, Object> ssk;
        public Map<String, Object> pssk;

        public timeline(int id,String label, String type, boolean symbolic, Map<Class<?>, Object> ssk,Map<String, Object> pssk){
            this.id=id;
            this.type=type;
            this.label=label;
            this.symbolic=symbolic;
            this.ssk = ssk;
            this.pssk=pssk;
        }

    }
    public static class decision {
        public int id;
        public String label;
        public boolean symbolic;
        /**
         * Both constructors set this to false.
         */
        public boolean constant;
        public int [] id_timelines;
        /**
         * Only one of data_id and data is meaningful. The int constructor sets data_id and leaves
         * data null, while the Object constructor sets data and marks data_id as -1.
         */
        public int data_id;
        public Object data;
        public int temporal_element_id;
        public Map<Class<?>, Object> ssk;
        public Map<String, Object> pssk;


        public decision(int id,String label, boolean symbolic,int [] id_timelines, int data_id,int temporal_element_id, Map<Class<?>, Object> ssk,Map<String, Object> pssk){
            this.id=id;
            this.label=label;
            this.symbolic=symbolic;
            this.id_timelines=id_timelines;
            this.data_id=data_id;
            this.temporal_element_id=temporal_element_id;
            this.constant = false;
            this.ssk = ssk;
            this.pssk=pssk;
        }

        public decision(int id,String label, boolean symbolic,int [] id_timelines, Object data,int temporal_element_id, Map<Class<?>, Object> ssk,Map<String, Object> pssk){
            this.id=id;
            this.label=label;
            this.symbolic=symbolic;
            this.id_timelines=id_timelines;
            this.data=data;
            this.data_id=-1;
            this.temporal_element_id=temporal_element_id;
            this.constant = false;
            this.ssk = ssk;
            this.pssk=pssk;
        }

    }

    public ComponentProblemBuilderData(String builder_type){
        this.builder_type=builder_type;
    }
}
