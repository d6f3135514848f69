/*
 * Abstract builder for component reasoners, which must be created through a domain manager; the
 * overloads without one log an error and exit the process. createProblem first builds the temporal
 * and data sub-problems through FrameworkBuilder from nested builder data, then hands both to the
 * abstract overload. createProblemBuilderData flattens a Problem's elements into timeline records
 * and its assertions into decision records, filling caller maps from each array index to the
 * object id.
 */
package esa.esoc.hso.osa.apsi.trf.builder.component;

import esa.esoc.hso.osa.apsi.components.resource.GroundResourceLevel;
import esa.esoc.hso.osa.apsi.components.resource.ResourceLevel;
import esa.esoc.hso.osa.apsi.components.resource.reusable.Activity;
import esa.esoc.hso.osa.apsi.components.statevariable.ValueChoice;
import esa.esoc.hso.osa.apsi.trf.builder.FrameworkBuilder;
import esa.esoc.hso.osa.apsi.trf.builder.ReasonerBuilder;
import esa.esoc.hso.osa.apsi.trf.builder.ReasonerBuilderData;
import esa.esoc.hso.osa.apsi.trf.builder.ReasonerProblemBuilderData;
import esa.esoc.hso.osa.apsi.trf.builder.ReasonerTypes;
import esa.esoc.hso.osa.apsi.trf.builder.domain.PlanNetworkBuilderData;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Component;
import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Value;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Problem;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DecisionNetwork;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainManager;

import java.util.HashMap;

public abstract class ComponentBuilder extends ReasonerBuilder {


    /**
     * Subclasses build the component reasoner here with the domain manager, since the one-argument
     * form below refuses to run.
     */
    public abstract Reasoner createModule(ReasonerBuilderData data, DomainManager domain_manager);


    @Override
    public Reasoner createModule(ReasonerBuilderData data) {
      // Logs and ends the JVM with status -1, so the return below is never reached; callers must
      // use the overload taking a DomainManager.
      log.error("Component Builder Usage Error. Must be built using a Domain Manager Builder");
      System.exit(-1);
      return null;
    }


    public abstract Problem createProblem(ReasonerProblemBuilderData data,Reasoner reasoner,Object matching, Problem temporal_problem, Problem data_problem);

    @Override
    public Problem createProblem(ReasonerProblemBuilderData data,Reasoner reasoner,Object matching){
        // The cast throws ClassCastException unless the data is a ComponentProblemBuilderData,
        // such as one made by createProblemBuilderData below.
        ComponentProblemBuilderData cdata = (ComponentProblemBuilderData)data;
        // Both sub-problems are built against modules of the reasoner's own domain manager, so the
        // reasoner must be a Component; null passes no matching to the nested builds.
        Problem temporal_problem = FrameworkBuilder.createProblem(cdata.temporal_problem,((Component)reasoner).getDomainManager().getTemporalModule(),null, ReasonerTypes.class);
        Problem data_problem = FrameworkBuilder.createProblem(cdata.data_problem,((Component)reasoner).getDomainManager().getDataManager(),null, ReasonerTypes.class);
        return this.createProblem(cdata,reasoner,matching,temporal_problem,data_problem);
    }


    @Override
    public ReasonerProblemBuilderData createProblemBuilderData(Problem problem, Object problem_identifier) {
        // Exits the same way as the one-argument createModule; the four-argument overload below is
        // the working one.
        log.error("Component Builder Usage Error. Must be built using a Domain Manager Builder");
        System.exit(-1);
        return null;
    }


    /**
     * The caller-owned maps are filled keyed by array position, so each record can be tied back to
     * its object by id, and existing keys are overwritten. Array sizes equal the element and
     * assertion counts, and each slot uses the same index as in those lists.
     */
    public ReasonerProblemBuilderData createProblemBuilderData(Problem problem, Object problem_identifier,HashMap<Integer,Integer> timeline_matching,HashMap<Integer,Integer> decision_matching) {
        ComponentProblemBuilderData dp = new ComponentProblemBuilderData(type.getName());
        dp.problem_identifier=problem_identifier;
        dp.timelines = new ComponentProblemBuilderData.timeline[problem.getElements().size()];
        dp.decisions = new ComponentProblemBuilderData.decision[problem.getAssertions().size()];

        //create timeline data
        for(int i=0;i<problem.getElements().size();i++) {
            Element element = (Element)problem.getElements().get(i);
            dp.timelines[i] = new ComponentProblemBuilderData.timeline(element.getId(), element.getLabel(), element.getType().getName(), element.isSymbolic(), element.getSolverSpecificKnowledge(),element.getParametricSolverSpecificKnowledge());
            // For example, the third element with id 42 adds the entry 2 -> 42.
            timeline_matching.put(i,element.getId());
        }
        //create decision data
        for(int i=0;i<problem.getAssertions().size();i++) {
            ComponentDecision decision = (ComponentDecision)problem.getAssertions().get(i);
            // The scope's timelines are reduced to their ids, in scope order.
            int[] id_timelines = new int[decision.getScope().length];
            for(int k = 0;k<decision.getScope().length;k++){
                id_timelines[k]=decision.getScope()[k].getId();
            }

            // A decision that passes neither type test leaves its slot null but still gets a
            // matching entry below.
            if(decision instanceof ValueChoice) {
                dp.decisions[i] = new ComponentProblemBuilderData.decision(decision.getId(), decision.getLabel(),decision.isSymbolic(), id_timelines, ((ValueChoice) decision).getPredicate().getId() ,decision.getTemporalElement().getId(),decision.getSolverSpecificKnowledge(),decision.getParametricSolverSpecificKnowledge());
            }
            if(decision instanceof Activity) {
                Value val = decision.getValue();
                if(val instanceof ResourceLevel){
                    // A resource level that refers to a data object stores that object's id
                    // through the int constructor; any other value is cast to GroundResourceLevel,
                    // so an amount of 5 becomes data = Integer 5 with data_id -1.
                    dp.decisions[i] = new ComponentProblemBuilderData.decision(decision.getId(), decision.getLabel(),decision.isSymbolic(), id_timelines, ((ResourceLevel)decision.getValue()).getValue().getId() ,decision.getTemporalElement().getId(),decision.getSolverSpecificKnowledge(),decision.getParametricSolverSpecificKnowledge());
                } else {
                    // boxed so that the amount is stored as data, not as a data id
                    dp.decisions[i] = new ComponentProblemBuilderData.decision(decision.getId(), decision.getLabel(),decision.isSymbolic(), id_timelines, new Integer(((GroundResourceLevel)decision.getValue()).getAmount()), decision.getTemporalElement().getId(),decision.getSolverSpecificKnowledge(),decision.getParametricSolverSpecificKnowledge());

                }
            }
            decision_matching.put(i,decision.getId());
        }

        return dp;
    }

    public DecisionNetwork createPlanNetwork(PlanNetworkBuilderData data) {
        return null;
    }


    public PlanNetworkBuilderData createBuilderData(DecisionNetwork dn, Object network_identifier) {
        return null;
    }

    public String toPDLInit(Component c){
        return null;
    }
}
