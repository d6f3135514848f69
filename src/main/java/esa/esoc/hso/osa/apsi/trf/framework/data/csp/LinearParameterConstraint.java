package esa.esoc.hso.osa.apsi.trf.framework.data.csp;

import esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IAssertionType;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;
import esa.esoc.hso.osa.apsi.trf.kernel.core.ReasonerEntity;
import esa.esoc.hso.osa.apsi.trf.kernel.data.Data;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataBounds;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataValues;
import esa.esoc.hso.osa.apsi.trf.kernel.exception.DataRuntimeException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * The Class LinearParameterConstraint.
 * It describes a linear constraint between CSPParameters.
 * A linear constraint is described by a linear expression built through a list of
 * {@link ExpressionTerm}, compared against zero by a {@link LinearConstraintType}.
 */
public class LinearParameterConstraint extends CSPConstraint {

	/** The terms. */
	private ArrayList<ExpressionTerm> Terms;
	
	/** The shallow. */
	boolean shallow;
	
	/** The coefficients. */
	private int[] coefficients;
	
	/** The pars_ids. */
	private int[] pars_ids;
	
    /**
     * Instantiates a new linear parameter constraint.
     *
     * @param ar the ar
     * @param _Id the _ id
     */
    public LinearParameterConstraint(Reasoner ar, int _Id) {
	super(ar,_Id);
	Terms = new ArrayList<ExpressionTerm>();
    }
	
	/**
	 * Creates a linear constraints.
	 *
	 * @param _id the id
	 * @param label the label
	 * @param knowledge the knowledge
	 * @param parametric_specific_knowledge the parametric_specific_knowledge
	 * @param type the type
	 * @param ltype the ltype
	 * @param coeffs the coeffs
	 */
	public LinearParameterConstraint(int _id, String label, Map<Class<?>,Object> knowledge,
			Map<String,Object> parametric_specific_knowledge, IAssertionType type, LinearConstraintType ltype, int[] coeffs) {
		super(_id, label,knowledge,parametric_specific_knowledge, type);
		this.coefficients = coeffs;
		this.Type = ltype;
	}


	/**
	 * 
	 * Sets the linear constraint defining as first the constraint type, 
	 * then the parameters, then the coefficients.
	 *
	 * @param type the type
	 * @param pars the pars
	 * @param coeffs the coeffs
	 */
	public void setConstraint(LinearConstraintType type, Data[] pars,
				int[] coeffs) {
			boolean allGround = true;
			boolean oneShallow = false;
			boolean allShallow = true;
			if ((coeffs.length!= pars.length)&&(coeffs.length!= pars.length+1))
				throw new DataRuntimeException("Invalid Constraint Setting. Coefficients and constraints do not match.");
			if (!((type.equals(LinearConstraintType.Equals))||
				  (type.equals(LinearConstraintType.NotEquals))||
				  (type.equals(LinearConstraintType.Greater))||
				  (type.equals(LinearConstraintType.GreaterEq))||
				  (type.equals(LinearConstraintType.Less))||
				  (type.equals(LinearConstraintType.LessEq)))) 
					throw new DataRuntimeException("Invalid Linear Constraint Type.");
			for (int i=0; i< pars.length; i++) {
				if (!(pars[i] instanceof Numeric))
					throw new DataRuntimeException("Invalid Constraint "+pars[i].getName()+" must be numeric.");
				if (!pars[i].isConstant()) allGround = false; // if not constant is not ground
				if (pars[i].isSymbolic()) oneShallow= true;
				else allShallow = false; // if not symbolic is not shallow
			}
			if (allGround)
				throw new DataRuntimeException("Invalid Constraint Setting. All paramaters are ground");
			if (oneShallow && (!allShallow))
				throw new DataRuntimeException("Invalid Constraint Setting. All paramaters must be symbolic if one is symbolic");
			if (allShallow) shallow = true;
			else shallow = false;
			int constant = 0;
			this.Type = type;
			this.coefficients = coeffs;
			this.pars_ids = new int[pars.length];
			if (coeffs.length>pars.length)
				constant = coeffs[coeffs.length-1];
				
			for (int i=0; i< pars.length; i++) {
				pars_ids[i] = pars[i].getId();
				if(pars[i].isConstant())
					constant += coeffs[i]*(int)pars[i].getValue();
				else
					Terms.add(new ExpressionTerm(Integer.valueOf(coeffs[i]), (CSPParameter) pars[i]));
			}
			if(constant!=0)
				Terms.add(new ExpressionTerm(constant));
			if (shallow)
			{
				this.setSymbolic(true);
			}
		}



	/**
	 * Gets the expression terms.
	 *
	 * @return the expression terms
	 */
	public ArrayList<ExpressionTerm> getTerms() {
		return Terms;
	}

	/* (non-Javadoc)
	 * @see esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion#toShortString()
	 */
	public String toShortString() {
		String s = toStringStandardProperties();
		for (int i=0; i< Terms.size(); i++) {
			s +=Terms.get(i);
		}
		if (Type == LinearConstraintType.Equals) s+=" = ";
		if (Type == LinearConstraintType.Less) s+=" < ";
		if (Type == LinearConstraintType.LessEq) s+=" <= ";
		if (Type == LinearConstraintType.Greater) s+=" > ";
		if (Type == LinearConstraintType.GreaterEq) s+=" >= ";
		if (Type == LinearConstraintType.NotEquals) s+=" != ";
		s+="0";
		return s;
	}

	/* (non-Javadoc)
	 * @see esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion#toString()
	 */
	public String toString() {
		String s = toStringStandardProperties();
		s +=" Linear Parameter Constraint ";
		if (Terms!=null){
		for (int i=0; i< Terms.size(); i++) {
			s += Terms.get(i);
		}
		}
		else{
		for (int i=0; i< scope.length; i++) {
			if(coefficients[i]>=0)	s += " +";
			s += " "+coefficients[i]+" * ";
			s += (((Data)scope[i]).getName()+"[Id="+((CSPParameter)scope[i]).getSuperId()+"]");	
		}
		if (coefficients.length>scope.length){
			if(coefficients[coefficients.length-1]>0) s += "+";
			s += coefficients[coefficients.length-1];
		}
		}
		if (Type == LinearConstraintType.Equals) s+=" = ";
		if (Type == LinearConstraintType.Less) s+=" < ";
		if (Type == LinearConstraintType.LessEq) s+=" <= ";
		if (Type == LinearConstraintType.Greater) s+=" > ";
		if (Type == LinearConstraintType.GreaterEq) s+=" >= ";
		if (Type == LinearConstraintType.NotEquals) s+=" != ";
		s+="0";
		if (label!=null)
			s+= "{"+label+"}";
		return s;
	}

	/**
	 * Gets the list of parameters which constrains.
	 *
	 * @return the parameters
	 */
	public ArrayList<CSPParameter> getParameters() {
		ArrayList<CSPParameter> p = new ArrayList<CSPParameter>();
		for (int i=0;i<Terms.size();i++){
			p.addAll(Terms.get(i).getParameters());
		}
		return p;
	}

	/* (non-Javadoc)
	 * @see esa.esoc.hso.osa.apsi.trf.framework.data.csp.CSPConstraint#clearScope()
	 */
	public void clearScope(){
		for (int i=0; i< Terms.size(); i++) {
			Terms.get(i).clearScope();
		}
	}
	
	/* (non-Javadoc)
	 * @see esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion#getScope()
	 */
	public Element[] getScope() {
		if (scope==null) {
			ArrayList<CSPParameter> p = new ArrayList<CSPParameter>();
			for (int i=0;i<Terms.size();i++){
				p.addAll(Terms.get(i).getParameters());
			}
			return p.toArray(new Element[p.size()]);
		}
		else return scope;
	}
	
	/**
	 * Checks if all the constrained parameters are symbolic.
	 *
	 * @return true, if shallow
	 */
	public boolean isShallow(){
		return shallow;
	}

	/* (non-Javadoc)
	 * @see esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion#evaluate(esa.esoc.hso.osa.apsi.trf.kernel.core.Element[])
	 */
	public boolean evaluate(Element[] pars) {
		Element[] this_pars = getScope();
		if(pars.length!=this_pars.length)
			throw new DataRuntimeException("Invalid Call. Wrong number of paramaters.");
		for (int i=0; i< pars.length; i++) {
			if (!(pars[i].isConstant() || ((Data)pars[i]).isSingleton()))
				throw new DataRuntimeException("Invalid Call. "+((Data)pars[i]).getName()+" must be singleton.");
			if (!(((Data)pars[i]).getDataType() instanceof NumericParameterType))
				throw new DataRuntimeException("Invalid Call. "+((Data)pars[i]).getName()+" must be singleton numeric.");
		}
		long counter =0;
		for (int k=0; k<Terms.size(); k++) {
			ExpressionTerm et = Terms.get(k);
			if(et.getType().equals(LinearParameterConstraintConstants.Term))
			{
				int val=0;
				if(((CSPParameter)pars[k]).isConstant())
					val = (int) ((CSPParameter)pars[k]).getValue();
				else if(((CSPParameter)pars[k]).getDataType().isCountable())
				{
					DataValues q1 = (DataValues) reasoner.createElementQuery("VALUES");
					q1.setData((CSPParameter) pars[k]);
					reasoner.askQuery(q1);
					Iterator<?> iterator = q1.getIterator();
					val = (int) iterator.next();
				}
				else if(((CSPParameter)pars[k]).getDataType().isOrdered())
				{
					DataBounds q1 = (DataBounds) reasoner.createElementQuery("BOUNDS");
					q1.setData((CSPParameter) pars[k]);
					reasoner.askQuery(q1);
					val = (int) q1.getLb();
				}
				counter += (((Integer)et.getFirst()) * val);
			}else{
				counter += ((Integer)et.getFirst());
			}
		}
			
		if (Type.equals(LinearConstraintType.Equals))
			return (counter==0);
		if (Type.equals(LinearConstraintType.NotEquals))
			return (counter!=0);
		if (Type.equals(LinearConstraintType.Greater))
			return (counter>0);
		if (Type.equals(LinearConstraintType.GreaterEq))
			return (counter>=0);
		if (Type.equals(LinearConstraintType.Less))
			return (counter<0);
		if (Type.equals(LinearConstraintType.LessEq))
			return (counter<=0);
		return false;
	}

	/* (non-Javadoc)
	 * @see esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion#setTerms(esa.esoc.hso.osa.apsi.trf.kernel.data.Data, java.lang.Object)
	 */
	public void setTerms(Data first, Object second) {
		throw new DataRuntimeException("Invalid Call.");
	}

	/**
	 * Gets the coefficients.
	 *
	 * @return the coefficients
	 */
	public int[] getCoefficients() {
		return this.coefficients;
	}
	
	/**
	 * Gets a list of parameter ids.
	 *
	 * @return the parameter ids
	 */
	public int[] getParameterIds(){
		if (pars_ids!=null) return pars_ids;
		else {
			pars_ids = new int[scope.length];
			for (int i=0; i<scope.length; i++) 
				pars_ids[i] = scope[i].getId();
		}
		return pars_ids;
	}
	

	/* (non-Javadoc)
	 * @see esa.esoc.hso.osa.apsi.trf.framework.data.csp.CSPConstraint#importAssertion(esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner, esa.esoc.hso.osa.apsi.trf.kernel.core.Element[])
	 */
	@Override
	public Assertion importAssertion(Reasoner r, Element[] scope) {
		Assertion new_a = r.createAssertion(this.getType());
		Data[] pars = new Data[scope.length];
		for(int i=0;i<scope.length;i++)
			pars[i] = (Data) scope[i];
		((LinearParameterConstraint)new_a).setConstraint(this.Type, pars, this.coefficients);
		return new_a;
	}
	

	/* (non-Javadoc)
	 * @see esa.esoc.hso.osa.apsi.trf.kernel.core.ReasonerEntity#getExportedEntity()
	 */
	@Override
	public ReasonerEntity getExportedEntity() {
		LinearParameterConstraint con = new LinearParameterConstraint(-1,label,SolverSpecificKnowledge,ParameterSolverSpecificKnowledge,type,Type,coefficients);
		return con;
	}
}
