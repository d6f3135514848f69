package esa.esoc.hso.osa.apsi.components.statevariable.singletonstatevariable;

import esa.esoc.hso.osa.apsi.components.statevariable.StateVariable;
import esa.esoc.hso.osa.apsi.components.statevariable.ValueChoice;
import esa.esoc.hso.osa.apsi.components.statevariable.ValueDuration;
import esa.esoc.hso.osa.apsi.trf.framework.data.csp.AssignableObject;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Component;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Value;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IAssertionType;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;
import esa.esoc.hso.osa.apsi.trf.kernel.core.ReasonerEntity;
import esa.esoc.hso.osa.apsi.trf.kernel.data.Data;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataConstraint;
import esa.esoc.hso.osa.apsi.trf.kernel.data.Predicate;
import esa.esoc.hso.osa.apsi.trf.kernel.data.PredicateSignature;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.TemporalRelation;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalElement;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInterval;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class implements the ValueChoice decision for 
 * the SingletonStateVariable. When the duration bounds of the
 * chosen value are not parametric, they are taken from the
 * minimum/maximum duration in the state variable description.
 *
 */

public class SingletonValueChoice extends ValueChoice {
	
	protected TemporalRelation defaultDuration;
	
	protected Data parametricLb = null;
	protected Data[] parametricLbData = null;
	protected Data parametricUb = null;
	protected Data[] parametricUbData = null;
	
	
	
	/**
	 * Builds a SingletonValueChoice decision empty.
	 * 
	 * @param c the Singleton State Variable which the decision is associated with
	 * @param id the ID of the decision
	 */
	
	public SingletonValueChoice(Reasoner c,int id){
		super(c,id);
	}
	
	
	/**
	 * 
	 * Builds a SingletonValueChoice decision.
	 * 
	 * @param id the ID of the decision
	 * @param label the descriptive label of the decision
	 * @param specific_knowledge the specific knowledge of the decision
	 * @param parametric_specific_knowledge the specific knowledge of the decision
	 * @param t the type of the decision
	 * @param te the temporal element associated
	 * @param og the SINGLETON solver value associated 
	 */
	
	public SingletonValueChoice(int id,String label,Map<Class<?>,Object> specific_knowledge,Map<String,Object> parametric_specific_knowledge,IAssertionType t,TemporalElement te,Value og){
		super(id,label,specific_knowledge,parametric_specific_knowledge,t,te,og);
	}
	
	/**
	 * Sets the predicate associated with this assertion. The operation will modify also
	 * the label with the string associated with the predicate
	 * 
	 * @param p the predicate signature
	 * @param heavy whether or not the predicate will be heavyweight
	 * @param par_names the names of the parameters of the predicate
	 */
	
	public void setPredicate(PredicateSignature p,boolean heavy,String[] par_names){
		SingletonSVValue gv = new SingletonSVValue(p,(Component)this.getReasoner(),heavy,par_names);
		value = gv;
		gv.getPredicate().setParentAssertion(this);
		label = gv.toString();
	}
	
	/**
	 * 
	 * Returns the default duration of the value choice.
	 * 
	 * @return the default duration
	 */
	
	public TemporalRelation getValueDuration(){
		return defaultDuration;
	}
	
	/**
	 * 
	 * Sets the default duration to the one given as input.
	 * This operation can be used in order to change manually
	 * the duration of the predicate.
	 * 
	 * @param dur the new duration 
	 */
	
	public void setValueDuration(TemporalRelation dur){
		defaultDuration = dur;
	}
	
	/**
	 * 
	 * Returns the parameter (a Data of the predicate associated
	 * with this decision) at the given position. The position 
	 * is the index of the parameter with respect to the ones
	 * defined in the predicate signature. 
	 * 
	 * @param position position of the parameter you want to retrieve
	 * @return the parameter at the given position or null if the parameter doesn't exist
	 */
		
	public Data getParameter(int position){
		if(value==null) return null;
		Data[] pars = ((SingletonSVValue)value).getParameters();
		if(position>= pars.length) return null;
		return pars[position];
	}
	
	/**
	 * 
	 * Returns the parameter (a Data of the predicate associated
	 * with this decision) with the given name. 
	 * 
	 * @param name name of the parameter you want to retrieve
	 * @return the parameter with the name name or null if the parameter doesn't exist
	 */
	
	public Data getParameter(String name){
		if(value==null) return null;
		Data[] pars = ((SingletonSVValue)value).getParameters();
		for(Data par:pars){
			if(par.getName().equals(name)) return par;
		}
		return null;
	}
	
	/**
	 * 
	 * Returns the lower bound of the predicate duration.
	 * If the lb is parametric the Data relative to it is returned,
	 * otherwise the minimal duration from the state variable is returned.  
	 * 
	 * @return the lowerbound of the predicate duration
	 */
	
	public Object getParametricLb(){
		if(parametricLb==null) return ((StateVariable)this.reasoner).getMinimalDuration(this.getPredicate().getSignature());
		return parametricLb;
	}
	
	/**
	 * 
	 * Returns the data to be assigned to other elements
	 * for assigning the lower bound of the predicate.
	 * 
	 * @return the elements to be assigned to the lb
	 */
	
	public Data[] getParametricLbData(){
		return parametricLbData;
	}
	
	/**
	 * 
	 * Returns the data to be assigned to other elements
	 * for assigning the upper bound of the predicate.
	 * 
	 * @return the elements to be assigned to the ub
	 */
	
	public Data[] getParametricUbData(){
		return parametricUbData;
	}
	
	/**
	 * 
	 * Returns the upper bound of the predicate duration.
	 * If the ub is parametric the Data relative to it is returned,
	 * otherwise the maximal duration from the state variable is returned.  
	 * 
	 * @return the upperbound of the predicate duration
	 */
	
	public Object getParametricUb(){
		if(parametricUb==null) return ((StateVariable)this.reasoner).getMaximalDuration(this.getPredicate().getSignature());
		return parametricUb;
	}
	
	
	/** 
	 * Sets the predicate of this SingletonValueChoice.
	 * 
	 * @param predicate it is the predicate signature (to be searched into its GS)
	 * 
	 * @return the Predicate of this assertion.
	 */
	
	@Override
	public Predicate setValue(String predicate){
		boolean real = true;
		if(type.equals(SingletonStateVariableComponentDecisionType.SYMBOLIC_VALUE_CHOICE)) real = false;
		SingletonSVValue gv = new SingletonSVValue(((StateVariable)this.reasoner).getValue(predicate),(Component)this.getReasoner(),real,((StateVariable)this.reasoner).getValueParameterNames(predicate));
		value = gv;
		gv.getPredicate().setReferenceAssertion(this);
		ValueDuration vd = ((StateVariable)this.reasoner).isParametricDuration(gv.getPredicate().getSignature());
		if(vd!=null) instantiateParametricDuration((ParameterizedSingletonValueDuration)vd,gv,real);
		if(!((StateVariable)this.reasoner).isControllable(gv.getPredicate().getSignature())) ((TimeInterval)this.getTemporalElement()).setControllable(false);
		return gv.getPredicate();
	}
	
	/** 
	 * Sets the predicate of this SingletonValueChoice.
	 * 
	 * @param predicate it is the predicate signature (to be searched into its GS)
	 * @param variableNames the name of the variables of this predicate
	 * 
	 * @return the Predicate of this assertion.
	 */
	
	@Override
	public Predicate setValue(String predicate,String[] variableNames){
		boolean real = true;
		if(type.equals(SingletonStateVariableComponentDecisionType.SYMBOLIC_VALUE_CHOICE)) real = false;
		SingletonSVValue gv = new SingletonSVValue(((StateVariable)this.reasoner).getValue(predicate),(Component)this.getReasoner(),real,variableNames);
		value = gv;
		gv.getPredicate().setReferenceAssertion(this);
		ValueDuration vd = ((StateVariable)this.reasoner).isParametricDuration(gv.getPredicate().getSignature());
		if(vd!=null) instantiateParametricDuration((ParameterizedSingletonValueDuration)vd,gv,real);
		if(!((StateVariable)this.reasoner).isControllable(gv.getPredicate().getSignature())) ((TimeInterval)this.getTemporalElement()).setControllable(false);
		return gv.getPredicate();
	}
	
	/** 
	 * 
	 * Sets the predicate of this SingletonValueChoice.
	 * 
	 * @param predicate it is the predicate signature (to be searched into its GS)
	 * @param constants they are the predicate parameters
	 * @return the Predicate of this assertion.
	 */

	@Override
	public Predicate setValue(String predicate,Object[] constants){
		boolean real = true;
		if(type.equals(SingletonStateVariableComponentDecisionType.SYMBOLIC_VALUE_CHOICE)) real = false;
		SingletonSVValue gv = new SingletonSVValue(((StateVariable)this.reasoner).getValue(predicate),(Component)this.getReasoner(),real,((StateVariable)this.reasoner).getValueParameterNames(predicate),constants);
		value = gv;
		gv.getPredicate().setReferenceAssertion(this);
		ValueDuration vd = ((StateVariable)this.reasoner).isParametricDuration(gv.getPredicate().getSignature());
		if(vd!=null) instantiateParametricDuration((ParameterizedSingletonValueDuration)vd,gv,real);
		if(!((StateVariable)this.reasoner).isControllable(gv.getPredicate().getSignature())) ((TimeInterval)this.getTemporalElement()).setControllable(false);
		return gv.getPredicate();
	}
	
	/** 
	 * Sets the predicate of this SingletonValueChoice.
	 * 
	 * @param predicate it is the predicate signature (to be searched into its GS)
	 * @param generic_predicate a template predicate to be used to propagate constants with others
	 * @return the Predicate of this assertion.
	 */
	
	public Predicate setValue(String predicate,Predicate generic_predicate){
		SingletonSVValue gv = new SingletonSVValue(((StateVariable)this.reasoner).getValue(predicate),(Component)this.getReasoner(),((StateVariable)this.reasoner).getValueParameterNames(predicate),generic_predicate);
		value = gv;
		gv.getPredicate().setReferenceAssertion(this);
		ValueDuration vd = ((StateVariable)this.reasoner).isParametricDuration(gv.getPredicate().getSignature());
		if(vd!=null) {
			((StateVariable)this.getReasoner()).getDomainManager().getDataManager().initData(gv.getPredicate());
			instantiateParametricDuration((ParameterizedSingletonValueDuration)vd,gv,false);
		}
		if(!((StateVariable)this.reasoner).isControllable(gv.getPredicate().getSignature())) ((TimeInterval)this.getTemporalElement()).setControllable(false);
		return gv.getPredicate();
	}
	
	/** 
	 * Sets the predicate of this SingletonValueChoice.
	 * 
	 * @param predicate it is the predicate signature (to be searched into its GS)
	 * @param constants they are the predicate parameters
	 * @param generic_predicate a template predicate to be used to propagate constants with others
	 * @return the Predicate of this assertion.
	 */
	
	public Predicate setValue(String predicate,Object[] constants,Predicate generic_predicate){
		SingletonSVValue gv = new SingletonSVValue(((StateVariable)this.reasoner).getValue(predicate),(Component)this.getReasoner(),((StateVariable)this.reasoner).getValueParameterNames(predicate),constants,generic_predicate);
		value = gv;
		gv.getPredicate().setReferenceAssertion(this);
		ValueDuration vd = ((StateVariable)this.reasoner).isParametricDuration(gv.getPredicate().getSignature());
		if(vd!=null) {
			((StateVariable)this.getReasoner()).getDomainManager().getDataManager().initData(gv.getPredicate());
			instantiateParametricDuration((ParameterizedSingletonValueDuration)vd,gv,false);
		}
		if(!((StateVariable)this.reasoner).isControllable(gv.getPredicate().getSignature())) ((TimeInterval)this.getTemporalElement()).setControllable(false);
		return gv.getPredicate();
	}
	
	/**
	 * 
	 * The SingletonValueChoice cannot evaluate other decisions
	 * hence it will always return false.
	 * 
	 * @param children decisions that this component has to evaluate
	 */
	
	@Override
	public boolean evaluate(Element[] children){
		return false;
	}
	
	/**
	 * Returns the predicate of the singleton value
	 * 
	 * @return the predicate of the singleton value choice
	 */
	
	@Override
	public Predicate getPredicate(){
		return ((SingletonSVValue)value).getPredicate();
	}
	
	/*
	 * Returns the label of this decision (which will be the
	 * string associated with the state variable predicate)
	 * 
	 * @return the label of the predicate associated to the assertion
	 */
	
	@Override
	public String getLabel(){
		if(label!=null) return label;
		label = value.toString();
		return label;
	}
	
	/**
	 * Exports this ValueChoice to be either saved
	 * or to be transmitted outside. The method will
	 * create a new SingletonValueChoice holding the exported
	 * temporal element and the exported predicate, with the
	 * solver specific knowledge of this decision attached to it.
	 * 
	 * @return the exported entity of this ValueChoice.
	 */
	
	@Override
	public ReasonerEntity getExportedEntity(){
		TemporalElement temporal = (TemporalElement)this.temporalElement.getExportedEntity();
		Predicate exp_pred = (Predicate)((SingletonSVValue)this.value).getPredicate().getExportedEntity();
		SingletonSVValue value = new SingletonSVValue(exp_pred);
		Assertion new_a = new SingletonValueChoice(-1,this.getLabel(),this.SolverSpecificKnowledge,this.ParameterSolverSpecificKnowledge, this.getType(),temporal,value);
		exp_pred.setReferenceAssertion(new_a);
		temporal.setReferenceAssertion(new_a);
		return new_a;
	}
	
	
	private void instantiateParametricDuration(ParameterizedSingletonValueDuration vd, SingletonSVValue gv,boolean real){
		Object lb = vd.lb;
		Object ub = vd.ub;
		List<Element> toInst = new ArrayList<>();
		boolean lbi = false;
		boolean ubi = false;
		if(lb!=null&&lb instanceof Data) {toInst.add((Element)lb);lbi = true;}
		if(ub!=null&&ub instanceof Data) {toInst.add((Element)ub);ubi = true;}
		List<Element> rb = null;
		if(real) rb = ((StateVariable)this.reasoner).getParameterManager().instantiateElements(toInst);
		else rb = ((StateVariable)this.reasoner).getParameterManager().cloneElement(toInst);
		if(lbi) {
			parametricLb =(Data)(rb.get(0));
			if(ubi) parametricUb = (Data)rb.get(1);
		}
		else parametricUb = (Data)(rb.get(0));
		Data[] p_par = gv.getPredicate().getVariables();
		for(int k=0;k<toInst.size();k++){
			Element es = toInst.get(k);
			Element er = rb.get(k);
			Data[] input = new Data[((AssignableObject)er).getInputData().length];
			Data[] symbolic_input = ((AssignableObject)es).getInputData();
			List<DataConstraint> c_to_inst = vd.getConstraints();
			// maps each bound input name to the predicate parameter name it is constrained to
			Map<String,String> matching = new HashMap<>();
			if(c_to_inst!=null&&c_to_inst.size()>0){
				for(DataConstraint dc:c_to_inst){
					Element[] scope = dc.getScope();
					matching.put(((Data)scope[1]).getName(), ((Data)scope[0]).getName());
				}
			}
			for(int k1=0;k1<symbolic_input.length;k1++){
				String par2 = (matching.get(symbolic_input[k1].getName()));
				if(p_par!=null){
					for(int k2=0;k2<p_par.length;k2++){
						if(p_par[k2].getName().equals(par2)) {input[k1] = p_par[k2];break;}
					}
				}
			}
			if(lbi) if(k==0) parametricLbData = input; else parametricUbData = input;
			else parametricUbData=input;
		}
	}
	
	
}
