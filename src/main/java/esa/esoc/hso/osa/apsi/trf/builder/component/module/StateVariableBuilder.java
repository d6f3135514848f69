/*
 * Converts state-variable components to and from serializable builder records. createModule and
 * createBuilderData rebuild or flatten a state variable with its values, duration bounds and
 * transition constraints. createProblemBuilderData and createProblem do the same for a problem of
 * timelines and value-choice decisions on such a component. In each direction the parameter (data)
 * and temporal subproblems travel alongside, and cross references are stored as ids translated
 * through the elements_matching and assertions_matching maps of those subproblems. toPDLStatement
 * renders a value choice as a predicate call, writing a variable as a literal once its domain has
 * shrunk to one value.
 */
package esa.esoc.hso.osa.apsi.trf.builder.component.module;

import esa.esoc.hso.osa.apsi.components.ComponentTypes;
import esa.esoc.hso.osa.apsi.components.statevariable.StateVariable;
import esa.esoc.hso.osa.apsi.components.statevariable.TransitionConstraint;
import esa.esoc.hso.osa.apsi.components.statevariable.ValueChoice;
import esa.esoc.hso.osa.apsi.components.statevariable.groundstatevariable.GroundSVValue;
import esa.esoc.hso.osa.apsi.components.statevariable.groundstatevariable.GroundStateVariable;
import esa.esoc.hso.osa.apsi.components.statevariable.groundstatevariable.GroundStateVariableComponentDecisionType;
import esa.esoc.hso.osa.apsi.components.statevariable.groundstatevariable.GroundValueChoice;
import esa.esoc.hso.osa.apsi.components.statevariable.objectstatevariable.ObjectStateVariable;
import esa.esoc.hso.osa.apsi.components.statevariable.singletonstatevariable.ParameterizedSingletonValueDuration;
import esa.esoc.hso.osa.apsi.components.statevariable.singletonstatevariable.ParameterizedTransitionConstraint;
import esa.esoc.hso.osa.apsi.components.statevariable.singletonstatevariable.SingletonSVValue;
import esa.esoc.hso.osa.apsi.components.statevariable.singletonstatevariable.SingletonStateVariable;
import esa.esoc.hso.osa.apsi.components.statevariable.singletonstatevariable.SingletonStateVariableComponentDecisionType;
import esa.esoc.hso.osa.apsi.components.statevariable.singletonstatevariable.SingletonValueChoice;
import esa.esoc.hso.osa.apsi.trf.builder.FrameworkBuilder;
import esa.esoc.hso.osa.apsi.trf.builder.ReasonerBuilderData;
import esa.esoc.hso.osa.apsi.trf.builder.ReasonerProblemBuilderData;
import esa.esoc.hso.osa.apsi.trf.builder.ReasonerTypes;
import esa.esoc.hso.osa.apsi.trf.builder.component.ComponentBuilder;
import esa.esoc.hso.osa.apsi.trf.builder.component.ComponentProblemBuilderData;
import esa.esoc.hso.osa.apsi.trf.builder.data.DataProblemBuilderData;
import esa.esoc.hso.osa.apsi.trf.builder.time.TemporalProblemBuilderData;
import esa.esoc.hso.osa.apsi.trf.framework.component.TimeFixTimeline;
import esa.esoc.hso.osa.apsi.trf.framework.component.TimeFlexibleTimeline;
import esa.esoc.hso.osa.apsi.trf.framework.data.csp.AssignableObject;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Component;
import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.component.DefaultTimelineExtractionProcedure;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.ConsistencyFeature;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IAssertionType;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Problem;
import esa.esoc.hso.osa.apsi.trf.kernel.core.ProblemExportPolicy;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;
import esa.esoc.hso.osa.apsi.trf.kernel.core.ReasonerEntity;
import esa.esoc.hso.osa.apsi.trf.kernel.data.Data;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataBounds;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataConstraint;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataValues;
import esa.esoc.hso.osa.apsi.trf.kernel.data.Predicate;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainManager;
import esa.esoc.hso.osa.apsi.trf.kernel.time.IBoundedTemporalConstraint;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalAssertion;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalElement;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInstant;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInterval;

import java.io.File;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Declares no fields, so each conversion depends only on its arguments, the domain manager and
 * problems passed in, and the inherited type and log.
 */
public class StateVariableBuilder extends ComponentBuilder {
   
    /**
     * Rebuilds a state variable from a StateVariableBuilderData. The kind is chosen by the first
     * true flag in the order ground, impulsive, object, plain, so a record with both ground and
     * object set yields a ground state variable. The data problem is imported into the domain's
     * data manager before any value is read, because every value predicate, bound and constraint
     * is fetched from that manager. The temporal problem, when present, is imported before
     * transitions for the same reason.
     */
    @Override
    public Reasoner createModule(ReasonerBuilderData data,DomainManager domain) {
            
        // The cast expects the record produced by createBuilderData or an equivalent; any other
        // subtype fails with ClassCastException.
        StateVariableBuilderData svdata=(StateVariableBuilderData) data;
        
        StateVariable sv=null;
        
        if(svdata.ground) {
            sv=(StateVariable)domain.createComponent(svdata.name,"GROUND_STATE_VARIABLE");
            sv.setReasonerType(ReasonerTypes.GROUND_STATE_VARIABLE);
        }
        
        else if(svdata.impulsive) {
            sv=(StateVariable)domain.createComponent(svdata.name,"IMPULSIVE_STATE_VARIABLE");
            sv.setReasonerType(ReasonerTypes.IMPULSIVE_STATE_VARIABLE);
        }
        
        else if(svdata.object) {
            // An empty user_class_name selects the stock object state variable. Otherwise the
            // class is loaded from user_class_path by createComponent, which throws
            // IllegalStateException when it cannot. A null user_class_name throws
            // NullPointerException on this equals call.
            if(svdata.user_class_name.equals(""))
                sv=(StateVariable)domain.createComponent(svdata.name,"OBJECT_STATE_VARIABLE");
            else
                sv=(StateVariable)createComponent(svdata.name,svdata.user_class_path,svdata.user_class_name,ComponentTypes.OBJECT_STATE_VARIABLE,domain);
            sv.setReasonerType(ReasonerTypes.OBJECT_STATE_VARIABLE);
        }
        
        else {
            sv=(StateVariable)domain.createComponent(svdata.name,"STATE_VARIABLE");
            sv.setReasonerType(ReasonerTypes.STATE_VARIABLE);
        }
        
        DataProblemBuilderData ddata=(DataProblemBuilderData)svdata.data_problem;
        // Builds the parameter subproblem from its builder record; its matching maps are what
        // translate the ids stored in svdata (predicate_id, constraint ids, bound ids) below.
        Problem data_problem=FrameworkBuilder.createProblem(ddata, domain.getDataManager(),null,ReasonerTypes.class);
        
        // Copies of the two matching maps, taken before importProblem. Each lookup below passes a
        // stored id first through the copy and then through data_problem's own map as it stands
        // after import, reaching the id the data manager knows in two hops.
        Map<Integer,Integer> from_data_elements_matching = new HashMap<Integer, Integer>();
        Map<Integer, Integer> from_data_assertions_matching = new HashMap<Integer,Integer>();

        for(Integer i :  data_problem.elements_matching.keySet())
            from_data_elements_matching.put(i,data_problem.elements_matching.get(i));

        for(Integer i :  data_problem.assertions_matching.keySet())
            from_data_assertions_matching.put(i, data_problem.assertions_matching.get(i));
        
        // Importing must come before the value loop, since getElement and getAssertion below read
        // from the data manager.
        domain.getDataManager().importProblem(data_problem);
        
        // Maps each value's builder id to its predicate so transitions can later resolve
        // from_value_id and to_value_id.
        HashMap<Integer,Predicate> values=new HashMap();
        
        for(StateVariableBuilderData.Value val: svdata.values) {
            // Two-step translation: builder predicate id, through the pre-import copy, then
            // through the post-import matching map, to the element held by the data manager.
            Predicate p=(Predicate)domain.getDataManager().getElement(data_problem.elements_matching.get(from_data_elements_matching.get(val.predicate_id)));
            
            // A plain value gets fixed numeric duration bounds; a parametric one takes the bounds
            // and constraints of the ParametricDuration records that carry its id.
            if(!val.parametric_duration)
                sv.addValue(p,val.minimal_duration,val.maximal_duration);
            else {
                // Every ParametricDuration whose value_id equals this value's id adds the value
                // with its own bounds, so two matching records give two addValue calls and none
                // gives no addValue call for this value.
                for(StateVariableBuilderData.ParametricDuration par_dur : svdata.parametricDurations) {
                    if(par_dur.value_id == val.id) {
                        
                        Object lb,ub;
                        // Defaults are the numeric minimal and maximal durations boxed as Long,
                        // kept when the record gives -1 for a parameter id. For example lb_par_id
                        // -1 and ub_par_id 12 keep minimal_duration as the lower bound, while the
                        // upper bound becomes the data element translated from id 12.
                        lb=new Long(val.minimal_duration);
                        ub=new Long(val.maximal_duration);

                        // The constraint list stays empty, not null, when the record has none.
                        List<DataConstraint> constr = new ArrayList<DataConstraint>();
                        if (par_dur.constraints != null && par_dur.constraints.length > 0) {
                            for (int i = 0; i < par_dur.constraints.length; i++)
                                constr.add((DataConstraint) domain.getDataManager().getAssertion(data_problem.assertions_matching.get(from_data_assertions_matching.get(par_dur.constraints[i]))));
                        }
                        
                        if(par_dur.lb_par_id!=-1)
                            lb=domain.getDataManager().getElement(data_problem.elements_matching.get(from_data_elements_matching.get(par_dur.lb_par_id)));
                        
                        if(par_dur.ub_par_id!=-1)
                            ub=domain.getDataManager().getElement(data_problem.elements_matching.get(from_data_elements_matching.get(par_dur.ub_par_id)));
                        
                        sv.addValue(p,lb,ub,constr);
                    }
                }
            }
                
            // These per-value settings are keyed by the predicate signature and run for every
            // value, whichever branch above was taken.
            if(val.default_value)
                sv.setDefaultValue(p.getSignature());
            
            // A null ssk skips the call, so no solver-specific knowledge is set for this value.
            if(val.ssk!=null)
                sv.setValueSK(p.getSignature(),val.ssk);
            
            sv.setGenerableOnCompletion(p.getSignature(),val.generable_on_completio);
            
            sv.setControllable(p.getSignature(),val.controllable);
            
            values.put(val.id,p);
        }
        
        // The temporal problem is optional; createBuilderData writes it only when some transition
        // has a transition point or value interval. Its matching maps get the same pre-import copy
        // as the data problem's.
        TemporalProblemBuilderData tdata = (TemporalProblemBuilderData) svdata.time_problem;
        Problem time_problem=null;
        Map<Integer,Integer> from_data_elements_matching_time = null;
        Map<Integer, Integer> from_data_assertions_matching_time = null;

        if(tdata!=null) {
            time_problem = FrameworkBuilder.createProblem(tdata, domain.getTemporalModule(),null,ReasonerTypes.class);

            from_data_elements_matching_time = new HashMap<Integer, Integer>();
            from_data_assertions_matching_time = new HashMap<Integer,Integer>();

            for(Integer i :  time_problem.elements_matching.keySet())
                from_data_elements_matching_time.put(i,time_problem.elements_matching.get(i));

            for(Integer i :  time_problem.assertions_matching.keySet())
                from_data_assertions_matching_time.put(i, time_problem.assertions_matching.get(i));

            domain.getTemporalModule().importProblem(time_problem);
        }

        // Each transition's constraint, temporal-guard and data-guard ids are resolved to
        // assertions. An array stays null when its id list is null or empty, so the matching
        // setter below is skipped.
        for(StateVariableBuilderData.Transition tran: svdata.transitions) {
            
            DataConstraint[] constr=null;
            TemporalAssertion[] time_guards=null;
            DataConstraint[] data_guards=null;
            
            if(tran.constraints!=null && tran.constraints.length>0) {
                constr=new DataConstraint[tran.constraints.length];
                
                for(int i=0;i<tran.constraints.length;i++)
                    constr[i]=(DataConstraint)domain.getDataManager().getAssertion(data_problem.assertions_matching.get(from_data_assertions_matching.get(tran.constraints[i])));
            }
            
            TimeInstant instant=null;
            TimeInterval interval=null;
            
            // Temporal guards are read from time_problem, so a transition with guards needs the
            // record to carry a temporal problem.
            if(tran.time_guards!=null && tran.time_guards.length>0) {
                time_guards=new TemporalAssertion[tran.time_guards.length];
                
                for(int i=0;i<tran.time_guards.length;i++) {
                    time_guards[i]=(TemporalAssertion)domain.getTemporalModule().getAssertion(time_problem.assertions_matching.get(from_data_assertions_matching_time.get(tran.time_guards[i])));
                    
                    // An At guard supplies the transition point and a Duration guard the value
                    // interval. With several guards of one kind the last in the array wins, since
                    // each overwrites the variable.
                    if(((IBoundedTemporalConstraint)time_guards[i]).getTemporalType().equals("At"))
                        instant=(TimeInstant)((IBoundedTemporalConstraint)time_guards[i]).getTemporalElement();
                    
                    if(((IBoundedTemporalConstraint)time_guards[i]).getTemporalType().equals("Duration"))
                        interval=(TimeInterval)((IBoundedTemporalConstraint)time_guards[i]).getTemporalElement();
                }
            }
            
            if(tran.data_guards!=null && tran.data_guards.length>0) {
                data_guards= new DataConstraint[tran.data_guards.length];
                
                for(int i=0;i<tran.data_guards.length;i++)
                    data_guards[i]=(DataConstraint)domain.getDataManager().getAssertion(data_problem.assertions_matching.get(from_data_assertions_matching.get(tran.data_guards[i])));
            }
            
            // Value ids must be ones seen in the value loop; an unknown id gives null here and
            // getSignature below then throws NullPointerException.
            Predicate from=values.get(tran.from_value_id);
            Predicate to=values.get(tran.to_value_id);
                    
            // Transitions are registered by predicate symbol, with the solver-specific knowledge
            // of each end. The returned constraint then receives the optional point, interval and
            // guards.
            TransitionConstraint tc=sv.setTransitionConstraint(from.getSignature().getSymbol(),to.getSignature().getSymbol(),tran.from_ssk, tran.to_ssk,constr);
            
            if(instant!=null)
                tc.setTransitionPoint(instant);
            
            if(interval!=null)
                tc.setValueInterval(interval);
            
            if(time_guards!=null)
                tc.setTemporalGuards(time_guards);

            if(data_guards!=null)
                tc.setDataGuards(data_guards);
        }

        return sv;   
    }

    /**
     * Flattens a state variable into a StateVariableBuilderData that createModule can rebuild.
     * Values are numbered by their position in getValues(), and transitions and parametric
     * durations refer to values by those positions. Predicates, bounds and constraints are
     * referenced by their ids in an exported parameter subproblem, and temporal guards by ids in
     * an exported temporal subproblem.
     */
    @Override
    public ReasonerBuilderData createBuilderData(Reasoner r, Object module_identifier) {
        StateVariableBuilderData svb = new StateVariableBuilderData();
        
        svb.module_identifier=module_identifier;
        
        if(r.getReasonerType()!=null)
            svb.reasoner_type=r.getReasonerType().getName();
        
        svb.name=r.getName();
        
        StateVariable sv=(StateVariable)r;

        // The kind flags mirror the choice in createModule; multi_valued is always written false.
        if(sv.getType().equals(ComponentTypes.GROUND_STATE_VARIABLE))
            svb.ground=true;
        
        if(sv.getType().equals(ComponentTypes.IMPULSIVE_STATE_VARIABLE))
            svb.impulsive=true;
        
        svb.multi_valued=false;
        
        if(sv.getType().equals(ComponentTypes.OBJECT_STATE_VARIABLE)) {
            svb.object=true;
            
            // A subclass of ObjectStateVariable records its own class name. A non-null
            // getUserClass() overrides that name and also supplies the class path; without it,
            // user_class_path is not set here.
            if(!sv.getClass().equals(ObjectStateVariable.class))
                svb.user_class_name=sv.getClass().getName();
            
            if(((ObjectStateVariable)sv).getUserClass()!=null) {
                svb.user_class_name=((ObjectStateVariable)sv).getUserClass();
                svb.user_class_path=((ObjectStateVariable)sv).getUserClassPath();
            }
        }
        
        ArrayList<Predicate> sv_values=sv.getValues();
        svb.values=new StateVariableBuilderData.Value[sv_values.size()];
        
        // Elements to export into the data subproblem: every value predicate, plus each lower or
        // upper duration bound that is a data element rather than a number.
        ArrayList<Element> elem_sv_values=new ArrayList();
        
        for (Predicate p: sv_values)
            elem_sv_values.add((esa.esoc.hso.osa.apsi.trf.framework.data.csp.Predicate)p);

        for(ConsistencyFeature cf: sv.getConsistencyFeatures()) {
            if(cf instanceof ParameterizedSingletonValueDuration) {
                if(((ParameterizedSingletonValueDuration)cf).getLb() instanceof Element)
                    elem_sv_values.add((Element)((ParameterizedSingletonValueDuration)cf).getLb());
                
                if(((ParameterizedSingletonValueDuration)cf).getUb() instanceof Element)
                    elem_sv_values.add((Element)((ParameterizedSingletonValueDuration)cf).getUb());
            }
        }
        
        // Temporal elements referenced by transition constraints: their transition points and
        // value intervals.
        ArrayList<Element> time_sv_values= new ArrayList();
        
        for(ConsistencyFeature cf: sv.getConsistencyFeatures()) {
            
            if(cf instanceof TransitionConstraint) {
                if(((TransitionConstraint) cf).getTransitionPoint()!=null)
                    time_sv_values.add(((TransitionConstraint) cf).getTransitionPoint());
                
                if(((TransitionConstraint) cf).getValueInterval()!=null)
                    time_sv_values.add(((TransitionConstraint) cf).getValueInterval());
            }
        }
        
        // The export is restricted to the collected elements. The resulting elements_matching is
        // keyed by original element id and gives the id in the exported problem, which is what the
        // records below store.
        ProblemExportPolicy policy=new ProblemExportPolicy(ProblemExportPolicy.SUBPROBLEM_THEORY);
        policy.setSubProblemElements(elem_sv_values);
        Problem data_problem=sv.getParameterManager().exportProblem(policy);
        
        Problem time_problem=null;
        
        // No temporal problem is exported when no transition has a point or interval, and
        // svb.time_problem then stays unset.
        if(time_sv_values.size()>0) {
            ProblemExportPolicy t_policy=new ProblemExportPolicy(ProblemExportPolicy.SUBPROBLEM_THEORY);
            t_policy.setSubProblemElements(time_sv_values);
            time_problem=sv.getTemporalModule().exportProblem(t_policy);
        }

        // Maps a predicate's id to its position in sv_values; that position is the value id used
        // by transitions and parametric durations. For example, with values A, B, C, a transition
        // from C to A is stored as from 2 to 0.
        HashMap<Integer,Integer> value_matching_table=new HashMap<Integer,Integer>();
        
        for(int i=0;i<sv_values.size();i++) {
            // A value is marked default only when its signature equals the state variable's
            // default; with no default set, no value is marked.
            boolean default_v=false;
            if(sv.getDefaultValue()!=null)
                if(sv_values.get(i).getSignature().equals(sv.getDefaultValue()))
                    default_v=true;
            
            Object ssk=sv.getValueSK(sv_values.get(i).getSignature());
            Object pssk=sv.getParametricValueSK(sv_values.get(i).getSignature());
            
            // predicate_id is the predicate's id in the exported data problem, which createModule
            // resolves with its two-step lookup.
            svb.values[i]=new StateVariableBuilderData.Value(i,data_problem.elements_matching.get(sv_values.get(i).getId()),sv.getMinimalDuration(sv_values.get(i).getSignature()),sv.getMaximalDuration(sv_values.get(i).getSignature()),ssk,pssk,default_v,sv.isGenerableOnCompletion(sv_values.get(i).getSignature()),sv.isControllable(sv_values.get(i).getSignature()));
            
            // parametric_duration is set when any ParameterizedSingletonValueDuration belongs to
            // this value's predicate, so createModule takes this value's bounds from the
            // parametricDurations records.
            for(ConsistencyFeature cf: sv.getConsistencyFeatures()) {
                if(cf instanceof ParameterizedSingletonValueDuration) {
                    if(((ParameterizedSingletonValueDuration) cf).getSVValue().getPredicate().equals(sv_values.get(i)))
                        svb.values[i].parametric_duration=true;
                }
            }
            
            value_matching_table.put(sv_values.get(i).getId(),i);
        }
        
        // Transitions and parametric durations are gathered in consistency-feature order, and that
        // order becomes their index in the output arrays.
        ArrayList<TransitionConstraint> trans=new ArrayList();
        ArrayList<ParameterizedSingletonValueDuration> parameterDuration=new ArrayList();
        
        for (ConsistencyFeature cf : sv.getConsistencyFeatures()) {
            if (cf instanceof TransitionConstraint)
                trans.add((TransitionConstraint) cf);
            if (cf instanceof ParameterizedSingletonValueDuration)
                parameterDuration.add((ParameterizedSingletonValueDuration) cf);
        }

        svb.transitions=new StateVariableBuilderData.Transition[trans.size()];
        svb.parametricDurations=new StateVariableBuilderData.ParametricDuration[parameterDuration.size()];

        for(int i=0;i< trans.size();i++) {
            TransitionConstraint tc=trans.get(i);
            
            int[] constraints=null;
            int[] time_guards=null;
            int[] data_guards=null;
            
            // Only a ParameterizedTransitionConstraint carries data constraints; for other
            // transitions constraints stays null.
            if(tc instanceof ParameterizedTransitionConstraint) {
                if(((ParameterizedTransitionConstraint) tc).getConstraints()!=null) {
                    constraints=new int[((ParameterizedTransitionConstraint) tc).getConstraints().length];
                    for(int k=0;k<((ParameterizedTransitionConstraint) tc).getConstraints().length;k++)
                        constraints[k]=data_problem.assertions_matching.get(((ParameterizedTransitionConstraint) tc).getConstraints()[k].getId());
                }
            }
            
            if(tc instanceof TransitionConstraint) {
                // Temporal guard ids are translated through the temporal problem's assertion
                // matching, and data guard ids through the data problem's.
                if(tc.getTemporalGuards()!=null) {
                    time_guards=new int[tc.getTemporalGuards().length];

                    for(int k=0;k<tc.getTemporalGuards().length;k++)
                        time_guards[k]=time_problem.assertions_matching.get(tc.getTemporalGuards()[k].getId());
                }
                
                if(tc.getDataGuards()!=null) {
                    data_guards=new int[tc.getDataGuards().length];

                    for(int k=0;k<tc.getDataGuards().length;k++)
                        data_guards[k]=data_problem.assertions_matching.get(tc.getDataGuards()[k].getId());
                }
            }
            
            // From and to are stored as value positions taken from value_matching_table, each
            // paired with that end's solver-specific knowledge.
            svb.transitions[i]=new StateVariableBuilderData.Transition(value_matching_table.get(tc.getFrom().getPredicate().getId()),tc.getFromSolverSpecificKnowledge(),value_matching_table.get(tc.getTo().getPredicate().getId()),tc.getToSolverSpecificKnowledge(),constraints,time_guards,data_guards);
        }
        
        for(int i=0;i< parameterDuration.size();i++) {
            ParameterizedSingletonValueDuration tc=parameterDuration.get(i);
            
            int[] constraints=null;

            if(tc.getConstraints()!=null) {
                constraints=new int[tc.getConstraints().size()];
                for(int k=0;k<tc.getConstraints().size();k++)
                    constraints[k]=data_problem.assertions_matching.get(((DataConstraint)tc.getConstraints().get(k)).getId());
            }
            // -1 marks a bound that is not an exported element, such as a plain number, and
            // createModule then keeps the numeric minimal or maximal duration. A bound that maps
            // to 4 in the exported problem is stored as 4.
            int lb_id=-1;
            int ub_id=-1;

            if(data_problem.elements_matching.get(tc.getLbId())!=null)
                lb_id=data_problem.elements_matching.get(tc.getLbId());

            if(data_problem.elements_matching.get(tc.getUbId())!=null)
                ub_id=data_problem.elements_matching.get(tc.getUbId());

            svb.parametricDurations[i]=new StateVariableBuilderData.ParametricDuration(value_matching_table.get(tc.getSVValue().getPredicate().getId()),lb_id,ub_id,constraints);
        }
        
        // Subproblems are converted last, after every id above has been read from their matching
        // maps. Identifiers use module_identifier's string form, so a null module_identifier
        // throws here.
        svb.data_problem=FrameworkBuilder.createProblemBuilderData(data_problem,new String("Data Problem Identifier for "+module_identifier.toString()));
        
        if(time_problem!=null)
            svb.time_problem=FrameworkBuilder.createProblemBuilderData(time_problem,new String("Temporal Problem Identifier for "+module_identifier.toString()));
        
        return svb;
    }
    
    /**
     * Serializes a component problem: each element becomes a timeline record, and each assertion a
     * decision record naming its scope timelines, predicate and temporal element by id. The two
     * caller maps receive output position to original id, for timelines and decisions
     * respectively, overwriting entries at the same positions. Every assertion must be a
     * ComponentDecision that is also a ValueChoice.
     */
    @Override
    public ReasonerProblemBuilderData createProblemBuilderData(Problem p, Object problem_identifier, HashMap<Integer, Integer> timeline_matching, HashMap<Integer, Integer> decision_matching) {
        ComponentProblemBuilderData dp= new ComponentProblemBuilderData(type.getName());
        dp.problem_identifier=problem_identifier;
        
        dp.timelines=new ComponentProblemBuilderData.timeline[p.getElements().size()];
        dp.decisions=new ComponentProblemBuilderData.decision[p.getAssertions().size()];
        
        for(int i=0;i<p.getElements().size();i++) {
            Element e=(Element)p.getElements().get(i);
            
            // The timeline type is stored by name, which createProblem compares with the
            // DefaultTimelineExtractionProcedure names.
            dp.timelines[i]=new ComponentProblemBuilderData.timeline(e.getId(),e.getLabel(),e.getType().getName(),e.isSymbolic(),e.getSolverSpecificKnowledge(),e.getParametricSolverSpecificKnowledge());
            timeline_matching.put(i,e.getId());
        }

        for(int i=0;i<p.getAssertions().size();i++) {
            ComponentDecision a=(ComponentDecision)p.getAssertions().get(i);

            // Scope is stored as the original ids of the timelines the decision lies on.
            int[] id_timelines=new int[a.getScope().length];
            for(int k=0;k<a.getScope().length;k++)
                id_timelines[k]=a.getScope()[k].getId();

            dp.decisions[i]=new ComponentProblemBuilderData.decision(a.getId(),a.getLabel(),a.isSymbolic(),id_timelines,((ValueChoice)a).getPredicate().getId(),a.getTemporalElement().getId(),a.getSolverSpecificKnowledge(),a.getParametricSolverSpecificKnowledge());
            decision_matching.put(i,a.getId());
        }

        return dp;
    }
    
    /**
     * Rebuilds a component problem from its builder record. Timelines and decisions get new ids
     * equal to their array positions, and the problem's matching maps record serialized id to new
     * id. Each decision is linked to its temporal element and predicate, looked up in
     * temporal_problem and data_problem through their matching maps, so both must already have
     * been rebuilt from the same export.
     */
    @Override
    public Problem createProblem(ReasonerProblemBuilderData data, Reasoner r, Object matching, Problem temporal_problem, Problem data_problem) {
        ComponentProblemBuilderData pdata=(ComponentProblemBuilderData)data;
        Problem cp=new Problem(r);
        cp.setIdentifier(data.problem_identifier);
        
        Map<Integer,Integer> element_id_conversion= cp.elements_matching ;
        Map<Integer,Integer> assertion_id_conversion=cp.assertions_matching;
        
        ComponentProblemBuilderData.timeline[] timelines=pdata.timelines;
        
        // A null timelines or decisions array leaves that part of the problem empty.
        if(timelines!=null) {
            for(int i=0;i<timelines.length;i++) {
                ComponentProblemBuilderData.timeline d_timeline=timelines[i];
                
                Timeline tl=null;
                
                // The type name selects the timeline class: FIX_EST and FIX_LST give a
                // TimeFixTimeline with that extraction procedure, FLEXIBLE a TimeFlexibleTimeline.
                if(d_timeline.type.equals(DefaultTimelineExtractionProcedure.FIX_EST.getName()))
                    tl=new TimeFixTimeline(i,d_timeline.label,d_timeline.ssk,d_timeline.pssk,DefaultTimelineExtractionProcedure.FIX_EST);
                
                if(d_timeline.type.equals(DefaultTimelineExtractionProcedure.FIX_LST.getName()))
                    tl=new TimeFixTimeline(i,d_timeline.label,d_timeline.ssk,d_timeline.pssk,DefaultTimelineExtractionProcedure.FIX_LST);
                
                if(d_timeline.type.equals(DefaultTimelineExtractionProcedure.FLEXIBLE.getName()))
                    tl=new TimeFlexibleTimeline(i,d_timeline.label,d_timeline.ssk,d_timeline.pssk,DefaultTimelineExtractionProcedure.FLEXIBLE);
                
                // Records serialized id to position; the timeline is appended to elements in the
                // same loop order, which the scope lookup below relies on.
                element_id_conversion.put(d_timeline.id,i);
                
                cp.element_table.put(i,tl);
                tl.setProblemIdentifier(data.problem_identifier);
                cp.elements.add(tl);
            }
        }
        
        ComponentProblemBuilderData.decision[] decisions=pdata.decisions;
        
        if(decisions!=null) {
            for(int i=0;i<decisions.length;i++) {
                ComponentProblemBuilderData.decision d_dec=decisions[i];
                assertion_id_conversion.put(d_dec.id,i);
                IAssertionType a_type=null;
                
                // Decision type is symbolic, else static when constant, else an ordinary value
                // choice, each in its singleton or ground variant; a reasoner of neither kind
                // leaves a_type null.
                if(d_dec.symbolic) {
                    if(r instanceof SingletonStateVariable)
                        a_type= SingletonStateVariableComponentDecisionType.SYMBOLIC_VALUE_CHOICE;

                    if(r instanceof GroundStateVariable)
                        a_type= GroundStateVariableComponentDecisionType.SYMBOLIC_VALUE_CHOICE;
                }
                else {
                    if(d_dec.constant) {
                        if(r instanceof SingletonStateVariable)
                            a_type= SingletonStateVariableComponentDecisionType.STATIC_VALUE_CHOICE;

                        if(r instanceof GroundStateVariable)
                            a_type= GroundStateVariableComponentDecisionType.STATIC_VALUE_CHOICE;
                    } else {
                        if(r instanceof SingletonStateVariable)
                            a_type= SingletonStateVariableComponentDecisionType.VALUE_CHOICE;

                        if(r instanceof GroundStateVariable)
                            a_type= GroundStateVariableComponentDecisionType.VALUE_CHOICE;
                    }
                }

                TemporalElement temporal=null;
                // The serialized temporal element id is translated through temporal_problem's
                // matching map, and the element is found by a linear scan that stops at the first
                // id match.
                int t_id=temporal_problem.elements_matching.get(d_dec.temporal_element_id);
                for(Element e:temporal_problem.elements)
                    if(e.getId()==t_id) {
                        temporal=(TemporalElement)e;
                        break;
                    }

                Predicate pred=null;
                // Same translation for the predicate in data_problem; if no element has that id,
                // pred stays null and the value is built around null.
                int pred_id=data_problem.elements_matching.get(d_dec.data_id);
                for(Element e:data_problem.elements)
                    if(e.getId()==pred_id) {
                        pred= (Predicate) e;
                        break;
                    }

                // Ground state variables get a GroundValueChoice over a GroundSVValue, any other
                // reasoner a SingletonValueChoice over a SingletonSVValue.
                Assertion a;
                if(r instanceof GroundStateVariable)
                    a=new GroundValueChoice(i,d_dec.label,d_dec.ssk,d_dec.pssk,a_type,temporal,new GroundSVValue(pred));
                else
                    a=new SingletonValueChoice(i,d_dec.label,d_dec.ssk,d_dec.pssk,a_type,temporal,new SingletonSVValue(pred));
                
                // The temporal element, and the predicate when found, point back to the new
                // decision.
                temporal.setReferenceAssertion(a);
                
                if(pred!=null) {
                    pred.setReferenceAssertion(a);
                }
                
                // Scope ids are turned into positions with element_id_conversion and resolved in
                // cp.elements, so each must name a timeline from this same record.
                Element[] scope=new Element[d_dec.id_timelines.length];
                
                for(int k=0;k<d_dec.id_timelines.length;k++) {
                    scope[k]=cp.elements.get(element_id_conversion.get(d_dec.id_timelines[k]));
                }
                a.setScope(scope);
                
                cp.assertion_table.put(i,a);
                a.setProblemIdentifier(data.problem_identifier);
                cp.assertions.add(a);
            }
        }
        
        return cp;
    }
    
    
    /**
     * Renders a value choice as name(arg,...), one argument per predicate variable in order, via
     * toPDLParameter; any other entity gives null. For example a predicate Move with two
     * unresolved variables of super ids 3 and 7 gives Move(?data_3,?data_7), and one without
     * variables gives Move(). Super ids of variables written as literals are appended to grounded.
     */
    @Override
    public String toPDLStatement(ReasonerEntity e, boolean instantiate_constants, List<Integer> grounded) {
        if(!(e instanceof SingletonValueChoice) && !(e instanceof GroundValueChoice)) return null;

        Predicate p=((ValueChoice) e).getPredicate();

        String ret = new String(p.getName()) + "(";

        if(p.getVariables()!=null && p.getVariables().length>0) {
            // Every argument but the last is followed by a comma, so no trailing comma appears.
            for (int i = 0; i < p.getVariables().length - 1; i++) {
                ret += toPDLParameter(p.getVariables()[i],instantiate_constants,grounded) + ",";
            }
            ret += toPDLParameter(p.getVariables()[p.getVariables().length - 1],instantiate_constants,grounded);
        }

        ret += ")";

        return ret;
    }
    
    /**
     * Returns either a literal or a ?data_<superId> placeholder for one variable, adding the super
     * id to grounded when a literal is written. Constant data is always a literal. Non-constant
     * data becomes one only when instantiate_constants is set and its current domain has a single
     * value.
     */
    private String toPDLParameter(Data d, boolean instantiate_constants, List<Integer> grounded) {
        String s = null;

        if(!d.isConstant()) {
            if(instantiate_constants) {

                boolean constant=false;
                String value=null;

                // Symbolic data is not instantiated and falls through to the placeholder.
                if(!d.isSymbolic()) {
                    if(d.getDataType()!=null) {
                        // For a countable type the VALUES query lists the remaining domain; the
                        // data counts as constant only when exactly one value is left. A domain
                        // {4} yields 4, while {4,5} yields the placeholder.
                        if(d.getDataType().isCountable()) {
                            DataValues q1=(DataValues) d.getReasoner().createElementQuery("VALUES");
                            q1.setData(d);
                            d.getReasoner().askQuery(q1);
                            Iterator<?> iterator=q1.getIterator();
                            if(iterator.hasNext()) {
                                value=d.getDataType().getStringValue(iterator.next());
                                if(!iterator.hasNext())
                                    constant=true;
                            }
                        }
                        else {
                            // For an ordered, non-countable type the BOUNDS query decides: equal
                            // bounds such as [2.5, 2.5] make it constant. An unordered
                            // non-countable type stays a placeholder.
                            if(d.getDataType().isOrdered()) {
                                DataBounds q2=(DataBounds) d.getReasoner().createElementQuery("BOUNDS");
                                q2.setData(d);
                                d.getReasoner().askQuery(q2);
                                if(q2.getLb().equals(q2.getUb())) {
                                    value=d.getDataType().getStringValue(q2.getLb());
                                    constant=true;
                                }
                            }
                        }
                    }
                    else {
                        // Without a data type only an AssignableObject with an assigned value is
                        // instantiated, written with toString().
                        if(d instanceof AssignableObject) {
                            if(((AssignableObject)d).getValue()!=null) {
                                value=((AssignableObject)d).getValue().toString();
                                constant=true;
                            }
                        }
                    }
                }
                if(constant) {
                    s = value;
                    grounded.add(d.getSuperId());
                } else {
                    s = new String("?data_" + d.getSuperId());
                }

            }
            else {
                // Without instantiation every non-constant variable is written as a placeholder.
                s = new String("?data_" + d.getSuperId());

                if(d.isConstant())
                    grounded.add(d.getSuperId());
            }
        }
        else {
            // Constant data is formatted by its data type when it has one, otherwise with
            // toString().
            if(d.getDataType()!=null)
                s = new String(d.getDataType().getStringValue(d.getValue()));
            else
                s = new String(d.getValue().toString());

            grounded.add(d.getSuperId());
        }

        return s;
    }
    
    /**
     * Instantiates a component class from an external location: a class loader over the given path
     * loads external_class_name, whose public constructor taking a DomainManager is called, and
     * the result gets the requested type and name. The class must be a Component. Any failure,
     * such as a missing class or constructor, is logged and rethrown as IllegalStateException
     * carrying the cause.
     */
    private Component createComponent(String name, String external_class_path,String external_class_name,ComponentTypes type,DomainManager domain) {
        Component comp=null;

        try {

            // URL under which the class is located:
            File file = new File(external_class_path);
            // File.toURI adds a trailing slash for an existing directory, which makes
            // URLClassLoader search it as a directory; any other path is opened as a JAR file.
            URL url = file.toURI().toURL();
            URL[] urls = {url};

            //Create a new class loader with the directory
            URLClassLoader cl = new URLClassLoader(urls);
            Class<?> ext_class = cl.loadClass(external_class_name);
            Constructor<?> c = ext_class.getConstructor(new Class[]{DomainManager.class});
            comp = (Component) c.newInstance(domain);
            comp.setType(type);
            comp.setName(name);
        }
        catch (Exception e) {
            log.error("Run time factory method createComponent(...) error.");
            e.printStackTrace();
            throw new IllegalStateException("Cannot create component " + name, e);
        }
        return comp;
    }
}
