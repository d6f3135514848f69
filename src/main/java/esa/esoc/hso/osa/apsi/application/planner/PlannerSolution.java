package esa.esoc.hso.osa.apsi.application.planner;

import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationSolution;
import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationTreeNode;
import esa.esoc.hso.osa.apsi.trf.kernel.application.Explanation;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Flaw;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainManager;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.SolvingSpaceNode;

import java.util.List;

/**
 * A <i>Planner Solution</i> extends the {@link ApplicationSolution} class.
 * <p/>
 * 
 * The solution is represented by the following elements:
 * 
 * <ul>
 * <li> the <i>Domain Network</i></li>
 * <li> the default domain <i>Timeline</i></li>
 * <li> the residual flaws</li>
 * <li> the <i>PDL Description</i></li>
 * <li> the explanation</li>
 * </ul>
 * 
 *
 */
public class PlannerSolution extends ApplicationSolution {
	
	/**
	 * the <i>Domain Network</i> print out
	 **/
	public String domain_network_print_out = null;
	
	/**
	 * the default domain <i>Timeline</i> print out
	 **/
	public String domain_timeline_print_out = null;
	
	/**
	 * the residual flaws print out
	 **/
	public String residual_gaps_print_out = null;
	
	/**
	 * the <i>PDL Description</i> of the solution
	 **/
	public String pdl_description = null;
	
	/**
	 * The solution explanation.
	 */
	public String explanation = null;
	
	/**
	 * Build a new <i>Planner Solution</i> instance.
	 * 
	 * @param solution_node the tree solving node used to represent the solution
	 * @param solver_node the solver solving  node used to represent the solution
	 * @param residual_flaws the list of residual flaws found
	 * @param pdl_description the <i>PDL Description</i> of the solution
	 */
	public PlannerSolution(ApplicationTreeNode solution_node,SolvingSpaceNode solver_node, List<Flaw> residual_flaws,String pdl_description) {
		super(solution_node,solver_node);
		DomainManager domain= solution_node.getSolvingNetwork().getApplication().getDomain();
		domain.extractTimeline(domain.getDefaultDomainTimeline());
		domain_network_print_out = domain.getDecisionNetwork().toString();
		domain_timeline_print_out = domain.getDefaultDomainTimeline().toString();
		
		this.pdl_description=pdl_description;
		
		residual_gaps_print_out = new String();
		for(Flaw f:residual_flaws)
			residual_gaps_print_out += f.toString()+"\n";
		
		List<Explanation> expl = solution_node.getSolvingNetwork().getApplication().getExplanation(this);
		explanation = new String();
		for(Explanation e:expl)
			if (e!=null)
				explanation+=e.toString()+"\n";
	}

	/* (non-Javadoc)
	 * @see esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationSolution#toString()
	 */
	@Override
	public String toString() {
		String s = new String("Planner Solution:\n");
		s+=domain_network_print_out+"\n\n";
		s+=domain_timeline_print_out+"\n\n";
		s+="Residual Flaws: \n\n"+residual_gaps_print_out+"\n";
		s+="PDL Description: \n\n"+pdl_description+"\n";
		s+="Explanation: \n\n"+explanation+"\n";
		return s;
	}

	/** @return the PDL description. */
	public String getPDLDescription(){
		return pdl_description;
	}

	/** @param pdl the PDL description to set. */
	public void setPDLDescription(String pdl){
		pdl_description=pdl;
	}
}
