package esa.esoc.hso.osa.apsi.trf.framework.data.csp;

import esa.esoc.hso.osa.apsi.trf.framework.data.DataExistSolution;
import esa.esoc.hso.osa.apsi.trf.framework.data.DataProblemSolution;
import esa.esoc.hso.osa.apsi.trf.framework.data.TRFDataManager;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.core.ElementQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.core.MetaAssertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;
import esa.esoc.hso.osa.apsi.trf.kernel.core.ReasonerEntity;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Solution;
import esa.esoc.hso.osa.apsi.trf.kernel.core.SolutionExtractionPolicy;
import esa.esoc.hso.osa.apsi.trf.kernel.core.SolutionImportPolicy;
import esa.esoc.hso.osa.apsi.trf.kernel.data.Data;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataBounds;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataCompatibility;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataConstraint;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataDefaultElementQueryType;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataType;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataValues;
import esa.esoc.hso.osa.apsi.trf.kernel.exception.DataRuntimeException;
import esa.esoc.hso.osa.apsi.trf.kernel.exception.FrameworkRuntimeException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** 
  * This class represents a Data Manager for parameter constraint satisfaction problems.<br> 
  * @see TRFDataManager
  * @see DataManager
  * @see Reasoner 
  */

public class CSPParameterManager extends TRFDataManager{

	
	/**
	  * The underlying solver.
	  * This object should implement the following interface:
	  * @see CSPSolver 
	  */
	
	private CSPSolver solver;
	/**
	  * The generic (unbounded) integer type assigned to numeric parameters without a data type.
	  * @see NumericParameterType 
	  */
	private NumericParameterType generic_integer;
	/**
	  * This array contains all the constraints posted during the extraction of a solution (when the method extractSolution is called).
	  * It is backup used in the rollback method to unroll the last solution extracted.
	  * This object should implement the following interface:
	  * @see Assertion 
	  */
	private Assertion[] solutionExtractionConstraints = null;
	
	
	/**
	  * Constructor.
	  * Create an istance of the CSP Parameter Manager that will be empty. 
	  * The clients may post additional data after the construction of the manager.
	  */

	public CSPParameterManager(){
		// Registers with the base manager the element, constraint and query type classes, each
		// resolved by fully qualified name through Reasoner.getType, so the base class knows which
		// kinds of elements, assertions and queries this manager accepts.
		super(new Class[]{Reasoner.getType("esa.esoc.hso.osa.apsi.trf.framework.data.csp.DataElementType")}, new Class[]{Reasoner.getType("esa.esoc.hso.osa.apsi.trf.framework.data.csp.DataConstraintType")}, new Class[]{Reasoner.getType("esa.esoc.hso.osa.apsi.trf.framework.data.csp.DataElementQueryType")} );
		
		// Every solver-facing call in this class (adding and removing parameters and constraints,
		// queries, solve, unroll) goes through this single instance.
		solver = new Choco3Wrapper();
		// A single shared unbounded integer type. initData gives it to numeric parameters that
		// have no type, and later compares signature types against it with equals to choose
		// between unbounded and bounded variables.
		NumericParameterType generic_int = new NumericParameterType(this);
		generic_integer = generic_int;
		
		// label is inherited and appears in the header line built by toString.
		label = "CSP Parameter Manager";
	}

	/**
	  * This method is invoked when an element is deleted from the domain of discourse of this manager.<br>
	  * It determines and deletes the relative parameter from the internal solver.
	  * @param elements the elements to be deleted.
	  * @result true if all the elements can be deleted, otherwise false.
	  */
	
	protected boolean finalizeElementDeletion(List<? extends Element> elements){	
		// The type and solved-state checks run only when protect_execution is set. Without it, any
		// element reaches the loop below, and elements of other kinds are simply not matched by
		// any branch.
		if(protect_execution){
		
			for(int j=0;j<elements.size();j++){
				if( !(elements.get(j) instanceof Numeric) && !(elements.get(j) instanceof Enumeration) && !(elements.get(j) instanceof Predicate) && !(elements.get(j) instanceof AssignableObject))
					throw new DataRuntimeException("Attempting to delete an unknown type of element!");
			}
			
			if(isSolved)
				throw new DataRuntimeException("Attempting delete a variable from a solved problem!");	
		}
		// toRemove holds concrete solver variables to drop from the solver. toDelete holds
		// sub-data owned by predicates or assignable objects, which are deleted through the
		// manager so their own finalization runs as well.
		ArrayList<CSPParameter> toRemove = new ArrayList<CSPParameter>();
		ArrayList<Data> toDelete = new ArrayList<Data>();
		for(int i=0;i<elements.size();i++){
			Element e = elements.get(i);
			// Shallow numerics and enumerations are skipped because initData only registers
			// non-shallow ones with the solver, so the solver has nothing to remove for them.
			if( (( e instanceof Numeric) && !(e instanceof ShallowNumeric)) || ( ( e instanceof Enumeration) && !(e instanceof ShallowEnumeration)) ){
				toRemove.add((CSPParameter)e);
			}
			// Only predicate parameters that carry a reference element are collected, so a
			// parameter without one stays alive after its predicate is deleted.
			if(e.getType().equals(DataElementType.PREDICATE) || e.getType().equals(DataElementType.SYMBOLIC_PREDICATE)){
				Predicate p = (Predicate)e;
				if(p.getArrayParameters()!=null){
					for(Data d:p.getArrayParameters()){
						if(d.getReferenceElement()!=null)
							toDelete.add(d);
					}
				}
			}
			// Inputs of an assignable object are collected under the same rule as predicate
			// parameters, limited to CSPParameter instances that have a reference element.
			if(e.getType().equals(DataElementType.ASSIGNABLE_OBJECT)){
				AssignableObject ao = (AssignableObject)e;
				if(ao.getInputData()!=null){
					for(Data d:ao.getInputData()){
						//TODO to be modified
						if(d instanceof CSPParameter && d.getReferenceElement()!=null)
							toDelete.add(d);
					}
				}
			}
			// External functions are cast to AssignableObject, so elements of these two types must
			// be assignable objects for this branch to work.
			if(e.getType().equals(DataElementType.EXTERNAL_FUNCTION) || e.getType().equals(DataElementType.SYMBOLIC_EXTERNAL_FUNCTION) ){
				AssignableObject ao = (AssignableObject)e;
				if(ao.getInputData()!=null){
					for(Data d:ao.getInputData()){
						//TODO to be modified
						if(d instanceof CSPParameter && d.getReferenceElement()!=null)
							toDelete.add(d);
					}
				}
			}
		}
		// The owned sub-data is deleted first and a failure aborts before the solver is touched,
		// so a partial failure leaves the solver variables of the outer elements in place.
		if(toDelete.size()>0){
			if(!deleteElement(toDelete))
				return false;
		}
		if(toRemove.size()>0){
			// All solver variables are removed in one call, after the recursive deletions succeed.
			solver.removeParameter(toRemove);
		}
		return true;
	}

	/**
	  * This method is invoked when an assertion is deleted from the domain of discourse of this manager.<br>
	  * It determines and deletes the relative constraint from the internal solver.
	  * @param assertions the constraints to be deleted.
	  * @result true if all the constraints can be deleted, otherwise false.
	  */
	
	protected boolean finalizeAssertionDeletion(Assertion... assertions){
		//TODO to be modified
		ArrayList<Assertion> constrs = new ArrayList<Assertion>();
		// Only predicate constraints need extra work here. Their binary translation was posted
		// alongside them, so those pieces are deleted too. Other assertion kinds return true
		// without any action.
		for(int i=0; i<assertions.length; i++){
			if(assertions[i] instanceof PredicateConstraint){

				Assertion[] ass = ((PredicateConstraint) assertions[i]).getBPCTranslation();
				for(int j=0; j<ass.length; j++){
					// The cast assumes the translation contains only BinaryParameterConstraint
					// objects; anything else would raise ClassCastException.
					constrs.add((BinaryParameterConstraint)ass[j]);
				}
			}	
		}
		// An empty or predicate-free input returns true without calling deleteAssertion.
		if(constrs.size()>0)
			return(deleteAssertion(constrs));
		else
			return true;
	}
	
	/**
	  * This method is invoked when an assertion is deleted from the domain of discourse of this manager.<br>
	  * It determines and deletes the relative constraint from the internal solver.
	  * @param assertions the constraints to be deleted.
	  * @result true if all the constraints can be deleted, otherwise false.
	  */
	
	protected boolean finalizeAssertionDeletion(List<? extends Assertion> assertions){
		//TODO to be modified
		ArrayList<Assertion> constrs = new ArrayList<Assertion>();
		// Same procedure as the array overload, applied to a List.
		for(int i=0; i<assertions.size(); i++){
			if(assertions.get(i) instanceof PredicateConstraint){

				Assertion[] ass = ((PredicateConstraint) assertions.get(i)).getBPCTranslation();
				for(int j=0; j<ass.length; j++){
					constrs.add((BinaryParameterConstraint)ass[j]);
				}
			}	
		}
		if(constrs.size()>0)
			return(deleteAssertion(constrs));
		else
			return true;
	}
	
	/**
	  * This method is invoked when an element is added in the domain of discourse of this data manager.<br>
	  * It adds the element as a parameter in the intenal solver.
	  * @param elements the elements added to the domain of discourse.
	  */
	
	protected void finalizeElementFactory(Element... elements){
		// Unlike the deletion checks, this one runs whether or not protect_execution is set, so no
		// element can be created once a solution has been extracted and not rolled back.
		if(isSolved)
			throw new DataRuntimeException("Attempting add a variable to a solved problem!");	
		// The branch is chosen from the first element's type only, so every batch is expected to
		// hold elements of a single type. An empty array would fail on elements[0].
		if(elements[0].getType().equals(DataElementType.UNBOUNDED_INTEGER_VARIABLE)){
			initData(Arrays.asList(elements));
		}
		
		// Constant integers are initialized like variables, which gives them the generic integer
		// type when none is set, and are then flagged as non-symbolic.
		if(elements[0].getType().equals(DataElementType.CONSTANT_INTEGER)){
			initData(Arrays.asList(elements));
			for(Element el: elements){
				((Data)el).setSymbolic(false);
			}
		}
		
		// Symbolic unbounded integers go through initData too. As ShallowNumeric they get the
		// generic type but are not registered with the solver.
		if(elements[0].getType().equals(DataElementType.SYMBOLIC_UNBOUNDED_INTEGER_VARIABLE))
			initData(Arrays.asList(elements));
		
		// Constant enumerations only get the non-symbolic flag here. initData later sets their
		// enumeration type and initializes them before assigning a value.
		if(elements[0].getType().equals(DataElementType.CONSTANT_ENUMERATED_VARIABLE)){
			for(Element el: elements){
				((Data)el).setSymbolic(false);
			}
		}
		
		// Symbolic predicates, external functions and generic objects are flagged symbolic.
		// Element types not listed in these branches need nothing at creation time.
		if(elements[0].getType().equals(DataElementType.SYMBOLIC_PREDICATE) || elements[0].getType().equals(DataElementType.SYMBOLIC_EXTERNAL_FUNCTION) || elements[0].getType().equals(DataElementType.SYMBOLIC_GENERIC_OBJECT)){
			for(Element el: elements){
				((Data)el).setSymbolic(true);
			}
		}
	}

	/**
	  * This method is invoked when an assertion is added in the domain of discourse of this data manager.<br>
	  * It sets the assertion according to the format supported by the solver.
	  * @param assertions the assertions added to the domain of discourse.
	  */
	
	protected void finalizeAssertionFactory(Assertion... assertions){
		// Maps each comparison assertion type to the solver's LinearConstraintType, so a
		// GREATER_EQUALS assertion becomes GreaterEq on its BinaryParameterConstraint. Assertions
		// of any other type are left unchanged.
		for(Assertion a:assertions){
			// Each check casts to BinaryParameterConstraint, so assertions created with these six
			// types must be binary parameter constraints.
			if( a.getType().equals(DataConstraintType.DATA_EQUALS) )
				((BinaryParameterConstraint)a).setType(LinearConstraintType.Equals);
			if( a.getType().equals(DataConstraintType.NOT_EQUALS) )
				((BinaryParameterConstraint)a).setType(LinearConstraintType.NotEquals);
			if( a.getType().equals(DataConstraintType.GREATER) )
				((BinaryParameterConstraint)a).setType(LinearConstraintType.Greater);
			if( a.getType().equals(DataConstraintType.GREATER_EQUALS) )
				((BinaryParameterConstraint)a).setType(LinearConstraintType.GreaterEq);
			if( a.getType().equals(DataConstraintType.LESS) )
				((BinaryParameterConstraint)a).setType(LinearConstraintType.Less);
			if( a.getType().equals(DataConstraintType.LESS_EQUALS) )
				((BinaryParameterConstraint)a).setType(LinearConstraintType.LessEq);
		}
	}

	/** 
	  * Post an assertion in the manager. The constraint can be simply retracted (see the retract method) if
	  * switching between different constraints is needed (see the addRetract method).
	  * The post of a constraint having one variable mocked as a constant leads
	  * to direct assignment of such parameter (see the assign variables method of the Manager class).
	  * This method propagates down to the underlying solver.
	  * @param The constraint to be posted. 
	  */
	
	public boolean add(Assertion a){
		
		// With protect_execution set, the assertion must be a non-symbolic CSPConstraint that
		// exists in the manager (Existing_Assertions) but is not yet posted (Assertions), and the
		// problem must not be solved.
		if(protect_execution){
			if(!(a instanceof CSPConstraint)){
				throw new DataRuntimeException("Attempting to add an unknown type of assertion!");
			}		
			if( ((CSPConstraint)a).isSymbolic() ){
				throw new DataRuntimeException("Attempting to add a symbolic parameter constraint!");
			}	
			if( !Existing_Assertions.contains(a) ){
				throw new DataRuntimeException("Attempting to add an unknown parameter constraint!");
			}
			if( Assertions.contains(a) ){
				throw new DataRuntimeException("Attempting to re-add a parameter constraint!");
			}
			if(isSolved)
				throw new DataRuntimeException("Attempting add a constraint to a solved problem!");	
		}
		
		// Logs at debug level; the batch overloads log at trace level.
		log.debug("Adding "+a+".");
		
		// Three routes: a binary constraint on an assignable object becomes a direct assignment,
		// other non-predicate constraints go to the solver, and predicate constraints are expanded
		// into binary pieces first.
		if(!(a instanceof PredicateConstraint)){
			if(a instanceof BinaryParameterConstraint){
				// The object receives the constraint's value and true is returned without calling
				// the solver or recording the assertion in Assertions. retract clears the value
				// again.
				if(((BinaryParameterConstraint)a).getRefVar() instanceof AssignableObject){
					((AssignableObject)((BinaryParameterConstraint)a).getRefVar()).setValue(((BinaryParameterConstraint)a).getValue());
					return true;
				}
				else{
					// The assertion is recorded as posted only when the solver accepts it, so
					// Assertions stays in step with the solver's state.
					if(solver.addConstraint((CSPConstraint)a)){
						Assertions.add((CSPConstraint)a);
						return true;
					}
					else{
						// On rejection nothing is recorded and no state changes, so the caller may
						// try a different constraint.
						return false;	
					}
				}
			}
			else {
				if(solver.addConstraint((CSPConstraint)a)){
					Assertions.add((CSPConstraint)a);
					return true;
				}
				else{
					return false;	
				}
			}
		}
		else{
			// toBinaryConstraints yields the solver-level pieces of a predicate constraint. A null
			// result means it cannot be expressed and the add fails before the solver is touched.
			Assertion[] tbc = ((PredicateConstraint)a).toBinaryConstraints();
			if(tbc==null){
				return false;
			}
			// All pieces are posted in one solver call. Both the predicate constraint and each
			// piece are recorded, so that retract can find and remove the pieces later.
			if(solver.addConstraint(tbc)){
				Assertions.add((PredicateConstraint)a);
				for(Assertion as:tbc){
					Assertions.add(as);
				}
				return true;
			}
			else{
				return false;	
			}
		}

	}

	/** 
	  * Post a set of assertion in the manager. The constraints can be simply retracted (see the retract method) if
	  * switching between different constraints is needed (see the addRetract method).
	  * The post of a constraint having one variable mocked as a constant leads
	  * to direct assignment of such parameter (see the assign variables method of the Manager class).
	  * This method propagates down to the underlying solver.
	  * @param The constraints to be posted. 
	  */
	
	public boolean add(Assertion[] a){
				
		// With protect_execution set, each assertion is checked as in the single overload. No
		// solved-state check is made here, and extractSolution relies on that because it posts its
		// equality constraints after setting isSolved.
		if(protect_execution){
			
			for(int i=0;i<a.length;i++){
				if(!(a[i] instanceof CSPConstraint)){
					throw new DataRuntimeException("Attempting to add an unknown type of assertion!");
				}		
				if( ((CSPConstraint)a[i]).isSymbolic() ){
					throw new DataRuntimeException("Attempting to add a shallow parameter constraint!");
				}
				if( !Existing_Assertions.contains(a[i]) ){
					throw new DataRuntimeException("Attempting to add an unknown parameter constraint!");
				}
				if( Assertions.contains(a[i]) ){
					throw new DataRuntimeException("Attempting to re-add a parameter constraint!");
				}
			}
		}

		// The isTraceEnabled guard avoids building one message per assertion when trace logging is
		// off.
		if(log.isTraceEnabled()){
			log.trace("Adding: \n");
			for(int k=0;k<a.length;k++){
				log.trace("\t"+a[k]);
			}
		}
		// toAdd gathers everything for one solver call. assignments remembers the
		// assignable-object constraints whose values are set during this loop, so they can be
		// cleared if the solver rejects the batch.
		ArrayList<Assertion> toAdd = new ArrayList<Assertion>();
		ArrayList<BinaryParameterConstraint> assignments = new ArrayList<BinaryParameterConstraint>();
		for(Assertion ass:a){
			if(!(ass instanceof PredicateConstraint)){
				if(ass instanceof BinaryParameterConstraint){
					if(((BinaryParameterConstraint)ass).getRefVar() instanceof AssignableObject){
						((AssignableObject)((BinaryParameterConstraint)ass).getRefVar()).setValue(((BinaryParameterConstraint)ass).getValue());
						assignments.add((BinaryParameterConstraint)ass);
					}
					else{
						toAdd.add(((CSPConstraint)ass));
					}
				}
				else {
					toAdd.add(((CSPConstraint)ass));
				}
			}
			else{
				// A predicate constraint that cannot be expanded aborts the whole batch before the
				// solver is called.
				Assertion[] tbc = ((PredicateConstraint)ass).toBinaryConstraints();
				if(tbc==null){
					return false;
				}
				for(Assertion bc:tbc){
					toAdd.add(bc);
				}
			}
		}
		// The batch is accepted or rejected as a whole by a single solver call.
		if(solver.addConstraint(toAdd)){
			for(int i=0;i<a.length;i++){
				// Every input assertion is recorded, including assignable-object ones, unlike the
				// single overload, which leaves those out of Assertions.
				Assertions.add((CSPConstraint)a[i]);
				if(a[i] instanceof PredicateConstraint){
					// The binary pieces are fetched again with a second toBinaryConstraints call,
					// and the ones returned by that call are recorded next to their predicate
					// constraint.
					Assertion[] tbc = ((PredicateConstraint)a[i]).toBinaryConstraints();
					for(Assertion as:tbc){
						Assertions.add(as);
					}
				}
			}
			return true;
		}
		else{
			//TODO check if is necessary!
			if(!assignments.isEmpty()){
				// On rejection, the values assigned during the scan are set back to null.
				for(BinaryParameterConstraint bc:assignments){
					((AssignableObject)bc.getRefVar()).setValue(null);
				}
			}
			return false;	
		}
	}
	
	/** 
	  * Retract an assertion from the manager. The informations related to the assertion cannot be used
	  * anymore when the constraint is retracted from the manager.
	  * This method propagates down to the underlying solver.
	  * @param The constraint to be retracted. 
	  */
	
	public boolean retract(Assertion a){
				
		// With protect_execution set, the assertion must be a non-symbolic CSPConstraint that
		// exists and is currently posted.
		if(protect_execution){
			if(!(a instanceof CSPConstraint)){
				throw new DataRuntimeException("Attempting to reract an unknown type of assertion!");
			}		
			if( ((CSPConstraint)a).isSymbolic() ){
				throw new DataRuntimeException("Attempting to retract a shallow parameter constraint!");
			}	
			if( !Existing_Assertions.contains(a) ){
				throw new DataRuntimeException("Attempting to retract an unknown parameter constraint!");
			}
			if( !Assertions.contains(a) ){
				throw new DataRuntimeException("Attempting to retract a no added parameter constraint!");
			}
		}
		
		log.trace("Retracting "+a+".");
		// The assertion leaves Assertions before any solver work. The assignable-object case
		// returns early and never reaches the solver.
		Assertions.remove(((CSPConstraint)a));
		if(!(a instanceof PredicateConstraint)){
			if(a instanceof BinaryParameterConstraint){
				// Assignable-object constraints were never posted to the solver, so retracting one
				// only clears the object's value.
				if(((BinaryParameterConstraint)a).getRefVar() instanceof AssignableObject){
					((AssignableObject)((BinaryParameterConstraint)a).getRefVar()).setValue(null);
					return true;
				}
				else{
					solver.removeConstraint((CSPConstraint)a);
				}
			}
			else {
				solver.removeConstraint((CSPConstraint)a);
			}
		}
		else{
			// The pieces are regenerated with toBinaryConstraints, removed from the solver in one
			// call and then dropped from Assertions one by one.
			Assertion[] tbc = ((PredicateConstraint)a).toBinaryConstraints();
			solver.removeConstraint(tbc);
			for(Assertion as:tbc)
				Assertions.remove(as);
		}
		// The result of the solver's removeConstraint is not checked, so this method returns true
		// on every path that gets here.
		return true;
	}

	/** 
	  * Retract a set of assertions from the manager. The informations related to the assertions cannot be used
	  * anymore when the constraints are retracted from the manager.
	  * This method propagates down to the underlying solver.
	  * @param The constraints to be retracted. 
	  */
	
	public boolean retract(Assertion[] a){
	
		// With protect_execution set, each assertion is checked with the same rules as the single
		// retract. No solved-state check is made.
		if(protect_execution){
			for(int i=0;i<a.length;i++){
				if(!(a[i] instanceof CSPConstraint)){
					throw new DataRuntimeException("Attempting to retract an unknown type of assertion!");
				}		
				if( ((CSPConstraint)a[i]).isSymbolic() ){
					throw new DataRuntimeException("Attempting to retract a shallow parameter constraint!");
				}
				if( !Existing_Assertions.contains(a[i]) ){
					throw new DataRuntimeException("Attempting to retract an unknown parameter constraint!");
				}
				if( !Assertions.contains(a[i]) ){
					throw new DataRuntimeException("Attempting to retract a not added parameter constraint!"+a[i]);
				}
			}
		}
		
		if(log.isTraceEnabled()){
			log.trace("Retracting: \n");
			for(int k=0;k<a.length;k++){
				log.trace("\t"+a[k]);
			}
		}
		// All inputs leave Assertions first. Predicate pieces are removed inside the loop below as
		// they are regenerated.
		for(int i=0;i<a.length;i++){
			Assertions.remove(((CSPConstraint)a[i]));
		}
		// toRet collects solver-level constraints for one removal call. Assignable-object
		// constraints instead clear their object's value right away.
		ArrayList<Assertion> toRet = new ArrayList<Assertion>();
		for(Assertion ass:a){
			if(!(ass instanceof PredicateConstraint)){
				if(ass instanceof BinaryParameterConstraint){
					if(((BinaryParameterConstraint)ass).getRefVar() instanceof AssignableObject){
						((AssignableObject)((BinaryParameterConstraint)ass).getRefVar()).setValue(null);
					}
					else{
						toRet.add((CSPConstraint)ass);
					}
				}
				else {
					toRet.add((CSPConstraint)ass);
				}
			}
			else{
				// Each predicate constraint is expanded again and its pieces are queued for the
				// solver and dropped from Assertions.
				for(Assertion bc:((PredicateConstraint)ass).toBinaryConstraints()){
					toRet.add(bc);
					Assertions.remove(bc);
				}
			}
		}
		// A single solver call removes everything, even when toRet is empty. Its result is ignored
		// and the method returns true.
		solver.removeConstraint(toRet);
		return true;
	}

	/** 
	  * Add and retract a set of constraints in a atomic way. 
	  * This operation is perofmed generally during the execution of the tasks having a set of constraints
	  * that are must be posted/retracted while the execution.
	  * This method propagates down to the underlying solver.
	  * @param toadd The constraints to be added. 
	  * @param toret The constraints to be retracted.
	  */
	
	public boolean addRetract(Assertion[] toadd,Assertion[] toret){
		
		// With protect_execution set, the solved state is checked first, then the additions with
		// the rules of add and the removals with the rules of retract.
		if(protect_execution){
			if(isSolved)
				throw new DataRuntimeException("Attempting add/retract a constraint to a solved problem!");	
				
			for(int i=0;i<toadd.length;i++){
				if(!(toadd[i] instanceof CSPConstraint)){
					throw new DataRuntimeException("Attempting to add an unknown type of assertion!");
				}		
				if( ((CSPConstraint)toadd[i]).isSymbolic() ){
					throw new DataRuntimeException("Attempting to add a shallow parameter constraint!");
				}
				if( !Existing_Assertions.contains(toadd[i]) ){
					throw new DataRuntimeException("Attempting to add an unknown parameter constraint!");
				}
				if( Assertions.contains(toadd[i]) ){
					throw new DataRuntimeException("Attempting to re-add a parameter constraint!");
				}
			}
			for(int i=0;i<toret.length;i++){
				if(!(toret[i] instanceof CSPConstraint)){
					throw new DataRuntimeException("Attempting to retract an unknown type of assertion!");
				}		
				if( ((CSPConstraint)toret[i]).isSymbolic() ){
					throw new DataRuntimeException("Attempting to retract a shallow parameter constraint!");
				}
				if( !Existing_Assertions.contains(toret[i]) ){
					throw new DataRuntimeException("Attempting to retract an unknown parameter constraint!");
				}
				if( !Assertions.contains(toret[i]) ){
					throw new DataRuntimeException("Attempting to retract a not added parameter constraint!"+toret[i]);
				}
			}
		}
		
		// Trace output marks additions with (+) and retractions with (-).
		if(log.isTraceEnabled()){
			log.trace("Adding/Retracting:");
			for(int k=0;k<toadd.length;k++){
				log.trace("\t(+)"+toadd[k]);
			}
			for(int k=0;k<toret.length;k++){
				log.trace("\t(-)"+toret[k]);
			}
		}
			
		// TODO: to be modified
		ArrayList<Assertion> toAdd = new ArrayList<Assertion>();
		// toAdd and toRet hold the solver-level constraints. toAddAss and toRetAss hold
		// assignable-object constraints, which the manager applies itself by setting or clearing
		// values.
		ArrayList<Assertion> toRet = new ArrayList<Assertion>();
		ArrayList<Assertion> toAddAss = new ArrayList<Assertion>();
		ArrayList<Assertion> toRetAss = new ArrayList<Assertion>();
		// Additions are classified as in the batch add, but values are not assigned yet. That lets
		// a failure below return without undoing anything.
		for(Assertion ass:toadd){
			if(!(ass instanceof PredicateConstraint)){
				if(ass instanceof BinaryParameterConstraint){
					if(((BinaryParameterConstraint)ass).getRefVar() instanceof AssignableObject){
						toAddAss.add(ass);
					}
					else{
						toAdd.add(((CSPConstraint)ass));
					}
				}
				else {
					toAdd.add(((CSPConstraint)ass));
				}
			}
			else{
				// A predicate constraint that cannot be expanded fails the call here, while no
				// object value and no solver state has been changed yet.
				Assertion[] tbc = ((PredicateConstraint)ass).toBinaryConstraints();
				if(tbc==null){
					return false;
				}
				for(Assertion bc:tbc){
					toAdd.add(bc);
				}
			}
		}
		
		// Retractions are classified the same way, expanding predicate constraints into their
		// binary pieces.
		for(Assertion ass:toret){
			if(!(ass instanceof PredicateConstraint)){
				if(ass instanceof BinaryParameterConstraint){
					if(((BinaryParameterConstraint)ass).getRefVar() instanceof AssignableObject){
						toRetAss.add(ass);
					}
					else{
						toRet.add((CSPConstraint)ass);
					}
				}
				else {
					toRet.add((CSPConstraint)ass);
				}
			}
			else{
				for(Assertion bc:((PredicateConstraint)ass).toBinaryConstraints()){
					toRet.add(bc);
				}
			}
		}
		
		// Retracted assignments are cleared first, so an object that is released and bound again
		// in the same call is free when the additions are applied.
		if(!toRetAss.isEmpty()){
			for(Assertion ass:toRetAss){
				((AssignableObject)((BinaryParameterConstraint)ass).getRefVar()).setValue(null);
			}
		}
		// New assignments are applied in list order. An object that is still assigned counts as a
		// conflict, and the call then fails.
		if(!toAddAss.isEmpty()){

			for(int k=0;k<toAddAss.size();k++){
				Assertion ass = toAddAss.get(k);
				// On conflict the k assignments already made in this loop are cleared and the
				// retracted ones restored. For example, with additions [A, B], if B's object is
				// already bound, A's object is reset to null and false is returned.
				if( ((AssignableObject)((BinaryParameterConstraint)ass).getRefVar()).isAssigned() ){

					for(int k2=0;k2<k;k2++){
						((AssignableObject)((BinaryParameterConstraint)toAddAss.get(k2)).getRefVar()).setValue(null);
					}
					
					if(!toRetAss.isEmpty())
						for(Assertion ass2:toRetAss){
							// A restored object gets the constraint's second term when there is
							// one, otherwise its value, which is the same rule used when
							// assigning.
							if(((BinaryParameterConstraint)ass2).getSecondTerm()==null)
								((AssignableObject)((BinaryParameterConstraint)ass2).getRefVar()).setValue(((BinaryParameterConstraint)ass2).getValue());
							else
								((AssignableObject)((BinaryParameterConstraint)ass2).getRefVar()).setValue(((BinaryParameterConstraint)ass2).getSecondTerm());
						}
					
					return false;
				}
				else{
					// The second term, when present, is bound in place of the plain value. This
					// also covers constraints that link two objects.
					if(((BinaryParameterConstraint)ass).getSecondTerm()==null)
						((AssignableObject)((BinaryParameterConstraint)ass).getRefVar()).setValue(((BinaryParameterConstraint)ass).getValue());
					else
						((AssignableObject)((BinaryParameterConstraint)ass).getRefVar()).setValue(((BinaryParameterConstraint)ass).getSecondTerm());
				}
			}
		}		
		
		// From here the solver work is chosen by which of the two arrays is empty: nothing, add
		// only, remove only, or add and remove in one call.
		Assertion[] add = toAdd.toArray(new Assertion[toAdd.size()]);
		Assertion[] ret = toRet.toArray(new Assertion[toRet.size()]);
		
		// Only assignable-object constraints were involved, so the solver is not called and only
		// Assertions is updated.
		if(add.length==0 && ret.length==0){
			for(int i=0;i<toadd.length;i++){
				Assertions.add(((CSPConstraint)toadd[i]));
			}
			for(int i=0;i<toret.length;i++){
				Assertions.remove(((CSPConstraint)toret[i]));
			}
			return true;
		}
		// Only additions reach the solver. On success, Assertions gets the inputs together with
		// the assignment lists.
		if(add.length>0 && ret.length==0){
			if(solver.addConstraint(add)){
				for(int i=0;i<toadd.length;i++){
					Assertions.add(((CSPConstraint)toadd[i]));
				}
				// toAddAss members are already among the toadd entries recorded just above, so
				// this addAll records them in Assertions a second time.
				if(!toAddAss.isEmpty())
					Assertions.addAll(toAddAss);
				if(!toRetAss.isEmpty())
					Assertions.removeAll(toRetAss);
				return true;
			}
			else{
				// If the solver rejects the additions, the assignments made above are undone and
				// the retracted values restored, so object values are as they were before the
				// call.
				if(!toAddAss.isEmpty())
					for(Assertion ass2:toAddAss){
						((AssignableObject)((BinaryParameterConstraint)ass2).getRefVar()).setValue(null);
					}
				if(!toRetAss.isEmpty())
					for(Assertion ass2:toRetAss){
						if(((BinaryParameterConstraint)ass2).getSecondTerm()==null)
							((AssignableObject)((BinaryParameterConstraint)ass2).getRefVar()).setValue(((BinaryParameterConstraint)ass2).getValue());
						else
							((AssignableObject)((BinaryParameterConstraint)ass2).getRefVar()).setValue(((BinaryParameterConstraint)ass2).getSecondTerm());
					}
				return false;	
			}
		}
		else{
			// Only removals reach the solver, and here its boolean result decides success, unlike
			// the plain retract methods.
			if(add.length==0 && ret.length>0){
				if(solver.removeConstraint(ret)){
					for(int i=0;i<toret.length;i++){
						Assertions.remove(((CSPConstraint)toret[i]));
					}
					if(!toAddAss.isEmpty())
						Assertions.addAll(toAddAss);
					if(!toRetAss.isEmpty())
						Assertions.removeAll(toRetAss);
					return true;
				}
				else{
					//TODO debug
					if(!toAddAss.isEmpty())
						for(Assertion ass2:toAddAss){
							((AssignableObject)((BinaryParameterConstraint)ass2).getRefVar()).setValue(null);
						}
					// Same restoring rule as in the add-only branch when the solver refuses the
					// removal.
					if(!toRetAss.isEmpty())
						for(Assertion ass2:toRetAss){
							if(((BinaryParameterConstraint)ass2).getSecondTerm()==null)
								((AssignableObject)((BinaryParameterConstraint)ass2).getRefVar()).setValue(((BinaryParameterConstraint)ass2).getValue());
							else
								((AssignableObject)((BinaryParameterConstraint)ass2).getRefVar()).setValue(((BinaryParameterConstraint)ass2).getSecondTerm());
						}
					return false;
				}
			}		
			else{	
				// Additions and removals go to the solver in one addRemoveConstraint call, so both
				// take effect together or neither does at solver level.
				if(add.length>0 && ret.length>0){
					if(solver.addRemoveConstraint(add, ret)){
						for(int i=0;i<toadd.length;i++){
							Assertions.add(((CSPConstraint)toadd[i]));
						}
						for(int i=0;i<toret.length;i++){
							Assertions.remove(((CSPConstraint)toret[i]));
						}
						if(!toAddAss.isEmpty())
							Assertions.addAll(toAddAss);
						if(!toRetAss.isEmpty())
							Assertions.removeAll(toRetAss);
						return true;
					}
					else{
						//TODO debug
						if(!toAddAss.isEmpty())
							for(Assertion ass2:toAddAss){
								((AssignableObject)((BinaryParameterConstraint)ass2).getRefVar()).setValue(null);
							}
						// On failure of the combined call, object values are restored with the
						// same rules as in the other branches.
						if(!toRetAss.isEmpty())
							for(Assertion ass2:toRetAss){
								if(((BinaryParameterConstraint)ass2).getSecondTerm()==null)
									((AssignableObject)((BinaryParameterConstraint)ass2).getRefVar()).setValue(((BinaryParameterConstraint)ass2).getValue());
								else
									((AssignableObject)((BinaryParameterConstraint)ass2).getRefVar()).setValue(((BinaryParameterConstraint)ass2).getSecondTerm());
							}
						return false;
					}
				}
			}
		}
		
		return true;

	}
	
	/** 
	  * Ask a query to the manager. 
	  * Returned values depends to the type of the passed query (see the ElementQuery interface for a list of possible queries).
	  * Queries are generally based on some enumeration that identifies (with an unique identificator) all the queries supported
	  * by the manager. The enumeration DefaultElementQueryType contains a default set of queries. 
	  * Each data representation may extend (or it is defined its own -see java enumerations for details-) the set of quries.
	  * This method propagates down to the underlying solver.
	  * @param q the instantiated query
	  */
	
	public boolean askQuery(ElementQuery q){
		
		// ParCExists asks whether some posted constraint has both Pi and Pj in its scope. The flag
		// is cleared first, and the first match sets it and returns. Without a match the query
		// falls through to the later checks.
		if(q instanceof ParCExists){
			((ParCExists)q).setExists(false);
			for(int i=0;i<Assertions.size();i++){
				CSPConstraint lpc = (CSPConstraint)Assertions.get(i);
				Element[] scope = lpc.getScope();
				boolean found_i = false;
				boolean found_j = false;
				// Both flags are collected over the whole scope, so Pi and Pj may appear at any
				// positions in the same constraint.
				for(int j=0;j<scope.length;j++){
					if(scope[j].equals( ((ParCExists)q).getPi() )){
						found_i = true;
					}
					if(scope[j].equals( ((ParCExists)q).getPj() )){
						found_j = true;
					}
				}
				if(found_i && found_j){
					((ParCExists)q).setExists(true);
					return true;
				}
			}		
		}

		// Values and bounds queries look only at the first data item of the query.
		if( (q instanceof DataValues || q instanceof DataBounds)){
			// A constant is answered without the solver: its values iterator holds its single
			// value, and for bounds the lower and upper bound are both that value.
			if(((DataQuery)q).getData()[0].isConstant()){
				if(q instanceof DataValues){
					((DataValues)q).setIterator(Arrays.asList( ((DataQuery)q).getData()[0].getValue()).iterator());
				}
				if(q instanceof DataBounds){
					((DataBounds)q).setLb(( (Data)((DataQuery)q).getData()[0]).getValue() );
					((DataBounds)q).setUb(( (Data)((DataQuery)q).getData()[0]).getValue() );
				}
				return true;
			}
			// For a predicate the query is answered one parameter at a time with recursive
			// queries, and the per-parameter results are then combined.
			if( ((DataQuery)q).getData()[0] instanceof Predicate){
				Predicate p = (Predicate)((DataQuery)q).getData()[0];
				CSPParameter[] pars = p.getParameters();
				
				if(q instanceof DataValues){
					// One VALUES query object is reused for every parameter. Its iterator is read
					// out completely before setData changes it.
					DataValues dval = (DataValues)createElementQuery(DataDefaultElementQueryType.VALUES);
					ArrayList<ArrayList<Object>> objects = new ArrayList<ArrayList<Object>>();
					
					for(int i=0; i<pars.length;i++){
						dval.setData(pars[i]);
						askQuery(dval);
						Iterator<?> iterator = dval.getIterator();
						ArrayList<Object> values = new ArrayList<Object>();
						// The do-while calls next before hasNext, so each parameter's iterator
						// must yield at least one value.
						do{
							values.add(iterator.next());
						}while(iterator.hasNext());
						objects.add(values);
					}
					// The combined answer is the Cartesian product: parameter values [1,2] and [a]
					// give the tuples [1,a] and [2,a].
					ArrayList<Object[]> ret_vals = getPermutations(objects);
					((DataValues)q).setIterator(ret_vals.iterator());
					return true;
				}
				if(q instanceof DataBounds){
					// Bounds are returned as arrays with one lower and one upper bound per
					// parameter, in parameter order.
					DataBounds bval = (DataBounds)createElementQuery(DataDefaultElementQueryType.BOUNDS);
					Object[] lb = new Object[pars.length];
					Object[] ub = new Object[pars.length];
					for(int i=0; i<pars.length;i++){
						bval.setData(pars[i]);
						askQuery(bval);
						lb[i] = bval.getLb();
						ub[i] = bval.getUb();
					}
					((DataBounds)q).setLb(lb);
					((DataBounds)q).setUb(ub);
					return true;
				}
			}
			// Any other values or bounds query goes to the solver. Its boolean result is not
			// returned here; the query continues to the type checks below and ends with true.
			solver.askQuery((DataQuery)q);
		}
				
		// Builds a map from element id to solution value for every non-symbolic element the
		// manager holds.
		if(q instanceof DataProblemSolution){
			HashMap<Integer,Object> new_solution = new HashMap<Integer,Object>();
			// With no solver parameters the query reports no more solutions and returns false,
			// even if other elements exist.
			if(solver.getNumberOfParameters()>0){
				// A solver failure marks the query as having no more solutions.
				if(!solver.askQuery((DataQuery)q)){
					((DataProblemSolution)q).setMore(false);
					return false;
				}
				else{
					for(Element e:Elements){
						// Plain non-derived, non-symbolic parameters take their value from the
						// solver's answer by id, while constants report their own value.
						if( (e instanceof CSPParameter) && !(e instanceof AssignableObject) && !e.isDerived() && !((CSPParameter)e).isSymbolic()){
							if(!e.isConstant()){
								new_solution.put(e.getId(), ((DataProblemSolution)q).getValue(e.getId()));
							}
							else{
								new_solution.put(e.getId(), ((Data)e).getValue());
							}
						}
						// A non-symbolic predicate maps to an array of its parameter values in
						// order. Constant assignable parameters report getSolutionValue and other
						// constants their stored value.
						if( (e instanceof Predicate) && !e.isSymbolic()){
							Predicate p = (Predicate)e;
							CSPParameter[] pars = p.getParameters();
							
							if(pars!=null){
								Object[] ret = new Object[pars.length];
								for(int i=0;i<pars.length;i++){
									if(!pars[i].isConstant())
										ret[i] = ((DataProblemSolution)q).getValue(pars[i].getId());
									else{
										if(pars[i] instanceof AssignableObject){
											ret[i] = ((AssignableObject)pars[i]).getSolutionValue((DataProblemSolution)q);
										}
										else{
											ret[i] = pars[i].getValue();
										}
									}
								}
								new_solution.put(p.getId(), ret);
							}
							else{
								// A predicate with no parameters maps to an empty array rather
								// than being left out.
								new_solution.put(p.getId(), new Object[0]);
							}
						}
						// Assignable objects report their solution value when assigned, and the
						// literal marker string "<UNASSIGNED>" otherwise.
						if( (e instanceof AssignableObject) && !e.isSymbolic() ){
							if(((AssignableObject)e).isAssigned()){
								new_solution.put(e.getId(), ((AssignableObject)e).getSolutionValue((DataProblemSolution)q));
							}
							else{
								new_solution.put(e.getId(), "<UNASSIGNED>");
							}
						}
					}
					((DataProblemSolution)q).setSolution(new_solution);
					return true;
				}
			}
			else{
				((DataProblemSolution)q).setMore(false);
				return false;
			}
		}
		
		// Existence and solution-count queries are answered by the solver. Their result also falls
		// through to the final return true.
		if( (q instanceof DataExistSolution) || (q instanceof NumberOfSolutions)  ){
			
			solver.askQuery((DataQuery)q);
			
		}
		
		// GENERALIZATION: two non-predicates are graded by canGeneralizeData. Otherwise both sides
		// are cast to Predicate, so they are expected to be predicates.
		if(q.getType().equals(DataDefaultElementQueryType.GENERALIZATION)){
			if( !(( (DataCompatibility) q).getFirst() instanceof Predicate) && !(( (DataCompatibility) q).getSecond() instanceof Predicate)){
				( (DataCompatibility) q).setResult(canGeneralizeData(( (DataCompatibility) q).getFirst(), ( (DataCompatibility) q).getSecond()) );
				return true;
			}
			else{
				Predicate pi = (Predicate)( (DataCompatibility) q).getFirst();
				Predicate pj = (Predicate) ( (DataCompatibility) q).getSecond();
				// Predicates with different signatures can never match. Equal signatures have
				// their variables compared one by one.
				if(pi.getSignature().equals(pj.getSignature())){
				
					Data[] parsi = pi.getVariables();
					Data[] parsj = pj.getVariables();
					if(parsi !=null && parsi.length>0){
						boolean all_sure = true;
						// Results are combined across positions: one NEVER ends the scan at once
						// with NEVER, any MAY_BE turns the result into MAY_BE, and ALWAYS needs
						// every position to be ALWAYS. Grades [ALWAYS, MAY_BE] give MAY_BE.
						for(int i=0;i<parsi.length;i++){
							// Variables are paired by index, so equal signatures are expected to
							// give variable arrays of the same length.
							int pars_unif = canGeneralizeData(parsi[i], parsj[i]);
							if(pars_unif==DataCompatibility.NEVER){
								( (DataCompatibility) q).setResult(DataCompatibility.NEVER);
								return true;
							}
							if(pars_unif==DataCompatibility.MAY_BE){
								all_sure=false;
							}
						}
						// all_sure stays true only if no position graded MAY_BE.
						if(all_sure){
							( (DataCompatibility) q).setResult(DataCompatibility.ALWAYS);
							return true;
						}
						else{
							( (DataCompatibility) q).setResult(DataCompatibility.MAY_BE);
							return true;
						}
					}
					else{
						( (DataCompatibility) q).setResult(DataCompatibility.ALWAYS);
						return true;
					}
				}
				else{
					( (DataCompatibility) q).setResult(DataCompatibility.NEVER);
					// A signature mismatch sets NEVER and returns false, the only compatibility
					// outcome reported with false.
					return false;
				}
			}
		}
		
		// UNIFICATION follows the same combination scheme as GENERALIZATION, with canUnifyData
		// grading each pair of variables.
		if(q.getType().equals(DataDefaultElementQueryType.UNIFICATION)){
			
			
			if( !(( (DataCompatibility) q).getFirst() instanceof Predicate) && !(( (DataCompatibility) q).getSecond() instanceof Predicate)){
				( (DataCompatibility) q).setResult(canUnifyData(( (DataCompatibility) q).getFirst(), ( (DataCompatibility) q).getSecond()) );
				return true;
			}
			else{
				Predicate pi = (Predicate)( (DataCompatibility) q).getFirst();
				Predicate pj = (Predicate) ( (DataCompatibility) q).getSecond();
				if(pi.getSignature().equals(pj.getSignature())){
				
					Data[] parsi = pi.getVariables();
					Data[] parsj = pj.getVariables();
					if(parsi !=null && parsi.length>0){
						boolean all_sure = true;
						for(int i=0;i<parsi.length;i++){
							int pars_unif = canUnifyData(parsi[i], parsj[i]);
							if(pars_unif==DataCompatibility.NEVER){
								( (DataCompatibility) q).setResult(DataCompatibility.NEVER);
								return true;
							}
							if(pars_unif==DataCompatibility.MAY_BE){
								all_sure=false;
							}
						}
						if(all_sure){
							( (DataCompatibility) q).setResult(DataCompatibility.ALWAYS);
							return true;
						}
						else{
							( (DataCompatibility) q).setResult(DataCompatibility.MAY_BE);
							return true;
						}
					}
					else{
						( (DataCompatibility) q).setResult(DataCompatibility.ALWAYS);
						return true;
					}
				}
				else{
					( (DataCompatibility) q).setResult(DataCompatibility.NEVER);
					return false;
				}
			}
		}
		
		// COMPATIBILITY asks whether the two data can satisfy the given constraint. It is graded
		// by isCompatibleData without any predicate expansion.
		if(q.getType().equals(DataDefaultElementQueryType.COMPATIBILITY)){
			( (DataCompatibility) q).setResult(isCompatibleData(( (DataCompatibility) q).getFirst(),( (DataCompatibility) q).getSecond(), ( (DataCompatibility) q).getConstraint()) );
			return true;
		}
		
		// Query types not matched above, and the fall-through cases, return true.
		return true;
	}

	/** 
	  * Extract a solution for the problem entrusted to the manager.<br>
	  * The solver is run, the solution is read and every non constant parameter is bound to its solution value
	  * by posting equality constraints.<br>
	  * The solution extraction procedure can be rollbacked by calling the rollback method, which
	  * retracts and deletes the posted constraints.
	  * @param policy the policy to decide the way the solution is retrieved.
	  * @return a confirmation of the retrieval of a problem solution.
	  */	

	public boolean extractSolution(SolutionExtractionPolicy policy){

		// query stays null when the solver has no parameters, so in that case only assignable
		// objects can be pinned below.
		DataProblemSolution query = null;
		if(solver.getNumberOfParameters()>0){
			// A failed solve returns false at once, with isSolved false and no constraints posted,
			// so there is nothing to roll back.
			isSolved = solver.solve();
			if(!isSolved)
				return false;
			query = new DataProblemSolution();
			// The solution values are read once into query, and the equality constraints below
			// take their values from it by element id.
			solver.askQuery(query);
		}
		else{
			isSolved = true;
		}
		List<Element> els = new ArrayList<Element>();
		// Selects the elements to pin: non-derived, non-symbolic parameters that are not constant,
		// plus assignable objects whose assignment is itself an assignable object.
		for(Element e:Elements){
			if((e instanceof CSPParameter) && !e.isDerived() && !((CSPParameter)e).isSymbolic() ){
				if( (e instanceof AssignableObject) && (((AssignableObject)e).isAssigned()) && ( ((AssignableObject) e).getAssignment() instanceof AssignableObject ) ){
					els.add(e);
				}
				if(!e.isConstant())
					els.add(e);
			}
		}
		// One DATA_EQUALS assertion is created per selected element, requested by the type name
		// string. finalizeAssertionFactory maps it to an Equals constraint.
		solutionExtractionConstraints = createAssertion("DATA_EQUALS", els.size());
		for(int i=0;i<els.size();i++){
			BinaryParameterConstraint bc = (BinaryParameterConstraint)solutionExtractionConstraints[i];
			Element e = els.get(i);
			// Plain parameters are fixed to the solved value. Assignable objects are fixed to
			// their current value.
			if( (e instanceof CSPParameter) && !(e instanceof AssignableObject) ){
				bc.setTerms((Data)e, query.getValue(e.getId()));
			}
			else{
				bc.setTerms((Data)e, ((AssignableObject)e).getValue());
			}
		}
		// Posting goes through the batch add, which does not refuse a solved problem. Its boolean
		// result is not used; the method returns the solve result.
		add(solutionExtractionConstraints);
		return isSolved;
	}
	
	/**
	 * Undoes extractSolution: unrolls the solver if it was solved with parameters, retracts and
	 * deletes the equality constraints, and clears the stored constraints and the solved flag. The
	 * field is nulled at the end, so a second call only resets the flag.
	 */
	public void extractSolutionRollBack(){
		if(isSolved && solver.getNumberOfParameters()>0 ){
			solver.unroll();
		}
		if( solutionExtractionConstraints != null && solutionExtractionConstraints.length>0 ){
			// Retraction must come before deletion because retract, with protect_execution on,
			// requires the assertions to still exist in the manager.
			retract(solutionExtractionConstraints);
			deleteAssertion(solutionExtractionConstraints);
		}
		solutionExtractionConstraints = null;
		isSolved = false;
	}
	
	/**
	  * Initialize an incomplete set of informations of the elements, once into the domain of discourse.<br>
	  * This method should complete the elements initialization (for instance for predicates the parameters can be associated to the elements
	  * after the creation of the elements themeselves).<br>
	  * The elements passed to the method may be itself of other elements of other type. The method should identify correctly
	  * each type of element and process it accordingly.
	  * @param p_array the elements being added to the domain of discourse.
	  */
	
	public void initData(List<Element> p_array){
		
		// A null list is ignored. An empty list falls through with no effect.
		if(p_array==null)
			return;
		
		
		// to_create_pars are the concrete solver variables registered at the end. to_set_pred and
		// to_set_funcs need their sub-parameters built.
		ArrayList<CSPParameter> to_create_pars = new ArrayList<CSPParameter>();
		ArrayList<Predicate> to_set_pred = new ArrayList<Predicate>();
		ArrayList<AssignableObject> to_set_funcs = new ArrayList<AssignableObject>();
	
		for(Element d:p_array){
			if(d instanceof CSPParameter){
				CSPParameter p = (CSPParameter)d;
				// Numeric parameters without a data type get the shared generic integer type,
				// which later marks them as unbounded.
				if(( (p instanceof Numeric) || (p instanceof ShallowNumeric) ) && (p.getDataType()==null)){
					p.setDataType(generic_integer);
				}
				// Only non-shallow numerics and enumerations go to the solver. Shallow (symbolic)
				// ones exist only at manager level.
				if(((p instanceof Numeric) && !(p instanceof ShallowNumeric)) || ((p instanceof Enumeration) && !(p instanceof ShallowEnumeration)) ){
					to_create_pars.add(p);
				}
	
			}
			if(d instanceof Predicate){
				to_set_pred.add((Predicate)d);
			}
			// Only assignable objects typed with an ExternalParameterType get input data built.
			// Untyped assignable objects need none.
			if(d instanceof AssignableObject && ((AssignableObject)d).getDataType()!=null && ((AssignableObject)d).getDataType() instanceof ExternalParameterType){
				to_set_funcs.add((AssignableObject)d);
			}
		}
		
		// Sub-parameters are built in two passes. The first counts how many are needed in each
		// category, the creation step makes each category in one batch, and the second pass hands
		// the created elements out in the same order.
		int shallow_numeric=0;
		int shallow_u_numeric=0;
		int shallow_enumerated=0;
		
		int constant_numeric=0;
		int constant_enumerated=0;
		
		int numeric=0;
		int u_numeric=0;
		int enumerated=0;
		int assignable_objects=0;
		int external_functions=0;
		int predicates=0;
		
		int symb_assignable_objects=0;
		int symb_external_functions=0;
		int symb_predicates=0;
		
		// Counting pass for predicates. Each position of the signature adds one to exactly one
		// category, chosen by its type, by whether a constant is given, and by whether the
		// predicate is symbolic.
		for(Predicate pred : to_set_pred){
			PredicateSignature p = pred.getSignature();

			Object[] constants = pred.getConstantValues();
			
			if(p.getParameterTypes()!=null){
				for(int k = 0; k<(p.getParameterTypes()).size();k++){	
					DataType dt = (DataType)p.getParameterTypes().get(k);
					if(pred.getType().equals(DataElementType.PREDICATE)){
						// Example: a concrete predicate with signature (generic integer, bounded
						// integer, enumeration) and constants [5, null, null] adds one each to
						// constant_numeric, numeric and enumerated.
						if(dt instanceof NumericParameterType){
							if(constants != null){
								if(constants[k] != null)
									constant_numeric++;
								else
									if(dt.equals(generic_integer))
										u_numeric++;
									else
										numeric++;
							}
							else	
								if(dt.equals(generic_integer))
									u_numeric++;
								else
									numeric++;
						}
						if(dt instanceof EnumerationParameterType){
							if(constants != null){
								if(constants[k] != null)
									constant_enumerated++;
								else
									enumerated++;
							}
							else	
								enumerated++;
						}
						// A null position type stands for an untyped slot, which is filled with an
						// assignable object.
						if(dt == null)
							assignable_objects++;
						
						if(dt instanceof ExternalParameterType)
							external_functions++;
						if(dt instanceof PredicateSignature)
							predicates++;
					}
					
					// Symbolic predicates use the shallow variable categories for free positions,
					// while fixed constants are counted in the same constant categories as
					// concrete ones.
					if(pred.getType().equals(DataElementType.SYMBOLIC_PREDICATE)){
						if(dt instanceof NumericParameterType){
							if(constants != null){
								if(constants[k] != null)
									constant_numeric++;
								else
									if(dt.equals(generic_integer))
										shallow_u_numeric++;
									else
										shallow_numeric++;
							}
							else	
								if(dt.equals(generic_integer))
									shallow_u_numeric++;
								else
									shallow_numeric++;
						}
						if(dt instanceof EnumerationParameterType){
							if(constants != null){
								if(constants[k] != null)
									constant_enumerated++;
								else
									shallow_enumerated++;
							}
							else	
								shallow_enumerated++;
						}
						if(dt == null)
							symb_assignable_objects++;
						
						if(dt instanceof ExternalParameterType)
							symb_external_functions++;
						if(dt instanceof PredicateSignature)
							symb_predicates++;
					}
				}
			}
		}
		
		// External functions are counted with the same rules, with the function's own symbolic
		// flag choosing between concrete and shallow categories.
		for(AssignableObject ef : to_set_funcs){
			ExternalParameterType ft = (ExternalParameterType)ef.getDataType();
			Object[] constants = ef.getConstantValues();
			// The constants array is indexed by parameter position, so when it is present it must
			// be at least as long as the type list.
			for(int k = 0; k<(ft.getParameterTypes()).size();k++){
				DataType dt = (DataType)ft.getParameterTypes().get(k);
				if(!ef.isSymbolic()){
					if(dt instanceof NumericParameterType){
						if(constants != null){
							if(constants[k] != null)
								constant_numeric++;
							else
								if(dt.equals(generic_integer))
									u_numeric++;
								else
									numeric++;
						}
						else	
							if(dt.equals(generic_integer))
								u_numeric++;
							else
								numeric++;
					}
					if(dt instanceof EnumerationParameterType){
						if(constants != null){
							if(constants[k] != null)
								constant_enumerated++;
							else
								enumerated++;
						}
						else	
							enumerated++;
					}
					if(dt == null)
						assignable_objects++;
					
					if(dt instanceof ExternalParameterType)
						external_functions++;
					if(dt instanceof PredicateSignature)
						predicates++;
				}
				else{
					if(dt instanceof NumericParameterType){
						if(constants != null){
							if(constants[k] != null)
								constant_numeric++;
							else
								if(dt.equals(generic_integer))
									shallow_u_numeric++;
								else
									shallow_numeric++;
						}
						else	
							if(dt.equals(generic_integer))
								shallow_u_numeric++;
							else
								shallow_numeric++;
					}
					if(dt instanceof EnumerationParameterType){
						if(constants != null){
							if(constants[k] != null)
								constant_enumerated++;
							else
								shallow_enumerated++;
						}
						else	
							shallow_enumerated++;
					}
					if(dt == null)
						symb_assignable_objects++;
					if(dt instanceof ExternalParameterType)
						symb_external_functions++;
					if(dt instanceof PredicateSignature)
						symb_predicates++;
				}
			}
		}
		
		Element[] num_pars_shallow=null;
		Element[] u_num_pars_shallow=null;
		Element[] enum_pars_shallow=null;
		
		Element[] num_pars=null;
		Element[] u_num_pars=null;
		Element[] enum_pars=null;
		
		Element[] const_num_pars=null;
		Element[] const_enum_pars=null;
		
		Element[] assign_objects=null;
		Element[] ext_functions=null;
		Element[] preds=null;
		
		Element[] symb_assign_objects=null;
		Element[] symb_ext_functions=null;
		Element[] symb_preds=null;
		
		// Each category is created with a single createElement call and only when its count is
		// positive. Empty categories keep a null array that the second pass never reads.
		if(shallow_numeric>0)
			num_pars_shallow = createElement(DataElementType.SYMBOLIC_INTEGER_VARIABLE, shallow_numeric);
		if(shallow_u_numeric>0)
			u_num_pars_shallow = createElement(DataElementType.SYMBOLIC_UNBOUNDED_INTEGER_VARIABLE, shallow_u_numeric);
		if(shallow_enumerated>0)
			enum_pars_shallow = createElement(DataElementType.SYMBOLIC_ENUMERATION_VARIABLE, shallow_enumerated);
		
		if(numeric>0)
			num_pars = createElement(DataElementType.INTEGER_VARIABLE, numeric);
		if(u_numeric>0)	
			u_num_pars = createElement(DataElementType.UNBOUNDED_INTEGER_VARIABLE, u_numeric);
		if(enumerated>0)
			enum_pars = createElement(DataElementType.ENUMERATED_VARIABLE, enumerated);
		
		if(constant_numeric>0)
			const_num_pars = createElement(DataElementType.CONSTANT_INTEGER, constant_numeric);
		if(constant_enumerated>0)
			const_enum_pars = createElement(DataElementType.CONSTANT_ENUMERATED_VARIABLE, constant_enumerated);

		if(assignable_objects>0)
			assign_objects = createElement(DataElementType.ASSIGNABLE_OBJECT, assignable_objects);
		
		if(predicates>0)
			preds = createElement(DataElementType.PREDICATE, predicates);
		
		if(symb_predicates>0)
			symb_preds = createElement(DataElementType.SYMBOLIC_PREDICATE, symb_predicates);
		
		if(symb_assignable_objects>0)
			symb_assign_objects = createElement(DataElementType.SYMBOLIC_GENERIC_OBJECT, symb_assignable_objects);
		
		if(external_functions>0)
			ext_functions = createElement(DataElementType.EXTERNAL_FUNCTION, external_functions);
		
		if(symb_external_functions>0)
			symb_ext_functions = createElement(DataElementType.SYMBOLIC_EXTERNAL_FUNCTION, symb_external_functions);
		
		// The counters are reset and reused as cursors into the created arrays. The second pass
		// visits positions in the same order as the first, so each cursor ends exactly at its
		// category's count.
		numeric=0;
		u_numeric=0;
		enumerated=0;
		constant_numeric=0;
		constant_enumerated=0;
		
		shallow_numeric=0;
		shallow_u_numeric=0;
		shallow_enumerated=0;
		
		assignable_objects=0;
		external_functions=0;
		predicates=0;
		
		symb_assignable_objects=0;
		symb_external_functions=0;
		symb_predicates=0;
		
		ArrayList<Element> to_be_initalized = new ArrayList<Element>();
		
		// Second pass over predicates: each position takes the next element of its category,
		// configures it and appends it to the predicate's parameter list.
		for(Predicate pred : to_set_pred){
			PredicateSignature p = pred.getSignature();
			Object[] constants = pred.getConstantValues();
			
			ArrayList<Data> pars = new ArrayList<Data>();
			// Declared variable names, when present, name the parameters by position.
			String[] var_names = pred.getVariableNames();
			
			if(p.getParameterTypes()!=null){
				for(int k = 0; k<(p.getParameterTypes()).size();k++){	
					DataType dt = (DataType)p.getParameterTypes().get(k);
					if(pred.getType().equals(DataElementType.PREDICATE)){
						Data d = null;
						if(dt instanceof NumericParameterType){
							if(constants != null){
								if(constants[k] != null){
									// A constant integer only receives its value. Its type and
									// initialization come from the element factory.
									d = (Data)const_num_pars[constant_numeric];
									d.setValue(constants[k]);
									constant_numeric++;
								}
								else
									if(dt.equals(generic_integer)){
										// Unbounded variables need nothing more here; they already
										// carry the generic type.
										d = (Data)u_num_pars[u_numeric];
										u_numeric++;
									}
									else{
										// A bounded integer takes the signature's type and is
										// queued for the recursive initData call, which registers
										// it with the solver.
										d = (Data)num_pars[numeric];
										d.setDataType(dt);
										to_be_initalized.add((Element)d);
										numeric++;
									}
							}
							else	
								if(dt.equals(generic_integer)){
									d = (Data)u_num_pars[u_numeric];
									u_numeric++;
								}
								else{
									d = (Data)num_pars[numeric];
									d.setDataType(dt);
									to_be_initalized.add((Element)d);
									numeric++;
								}
						}
						if(dt instanceof EnumerationParameterType){
							if(constants != null){
								if(constants[k] != null){
									// A constant enumeration gets its type and is initialized
									// immediately, before the value is set. Its value is then
									// interpreted against that type.
									d = (Data)const_enum_pars[constant_enumerated];
									d.setDataType(dt);
									initData(d);
									d.setValue(constants[k]);
									constant_enumerated++;
								}
								else{
									d = (Data)enum_pars[enumerated];
									d.setDataType(dt);
									to_be_initalized.add((Element)d);
									enumerated++;
								}
							}
							else{	
								d = (Data)enum_pars[enumerated];
								d.setDataType(dt);
								to_be_initalized.add((Element)d);
								enumerated++;
							}
						}
					 // Untyped slots get an assignable object, bound right away when the predicate
					 // supplies a constant for this position.
					 if(dt == null){
							d = (Data)assign_objects[assignable_objects];
							if(constants != null){
								if(constants[k] != null)
									d.setValue(constants[k]);
							}
							assignable_objects++;
						}
						// Nested predicates and external functions are queued, so the recursive
						// initData call builds their own parameters from the type set here.
						if(dt instanceof PredicateSignature){
							d = (Data)preds[predicates];
							d.setDataType(dt);
							to_be_initalized.add((Element)d);
							predicates++;	
						}
						if(dt instanceof ExternalParameterType){
							d = (Data)ext_functions[external_functions];
							d.setDataType(dt);
							to_be_initalized.add((Element)d);
							external_functions++;	
						}
						// Without declared names a parameter is named from its position, so the
						// third one becomes "?_2_".
						if(var_names!=null)
							d.setName(var_names[k]);
						else
							d.setName("?_"+k+"_");
						pars.add(d);
					}
					
					// The symbolic branch repeats the concrete one but draws free positions from
					// the shallow arrays. Constants still come from the shared constant arrays.
					if(pred.getType().equals(DataElementType.SYMBOLIC_PREDICATE)){
						Data d = null;
						if(dt instanceof NumericParameterType){
							if(constants != null){
								if(constants[k] != null){
									d = (Data)const_num_pars[constant_numeric];
									d.setValue(constants[k]);
									constant_numeric++;
								}
								else
									if(dt.equals(generic_integer)){
										d = (Data)u_num_pars_shallow[shallow_u_numeric];
										shallow_u_numeric++;
									}
									else{
										d = (Data)num_pars_shallow[shallow_numeric];
										d.setDataType(dt);
										to_be_initalized.add((Element)d);
										shallow_numeric++;
									}
							}
							else	
								if(dt.equals(generic_integer)){
									d = (Data)u_num_pars_shallow[shallow_u_numeric];
									shallow_u_numeric++;
								}
								else{
									d = (Data)num_pars_shallow[shallow_numeric];
									d.setDataType(dt);
									to_be_initalized.add((Element)d);
									shallow_numeric++;
								}
						}
						if(dt instanceof EnumerationParameterType){
							if(constants != null){
								if(constants[k] != null){
									d = (Data)const_enum_pars[constant_enumerated];
									d.setDataType(dt);
									initData(d);
									d.setValue(constants[k]);
									constant_enumerated++;
								}
								else{
									d = (Data)enum_pars_shallow[shallow_enumerated];
									d.setDataType(dt);
									to_be_initalized.add((Element)d);
									shallow_enumerated++;
								}
							}
							else{
								d = (Data)enum_pars_shallow[shallow_enumerated];
								d.setDataType(dt);
								to_be_initalized.add((Element)d);
								shallow_enumerated++;
							}
						}
						if(dt == null){
							d = (Data)symb_assign_objects[symb_assignable_objects];
							if(constants != null){
								if(constants[k] != null)
									d.setValue(constants[k]);
							}
							symb_assignable_objects++;
						}
						if(dt instanceof PredicateSignature){
							d = (Data)symb_preds[symb_predicates];
							d.setDataType(dt);
							to_be_initalized.add((Element)d);
							symb_predicates++;	
						}
						if(dt instanceof ExternalParameterType){
							d = (Data)symb_ext_functions[symb_external_functions];
							d.setDataType(dt);
							to_be_initalized.add((Element)d);
							symb_external_functions++;	
						}
						if(var_names!=null)
							d.setName(var_names[k]);
						else
							d.setName("?_"+k+"_");
						pars.add(d);
					}

				}
			}
			// The parameter list replaces the predicate's parameters in signature order.
			pred.setParameters(pars);
		}
		
		// External functions get their inputs in the same way, except that names always come from
		// the position pattern.
		for(AssignableObject ef : to_set_funcs){
			ExternalParameterType ft = (ExternalParameterType)ef.getDataType();
			Object[] constants = ef.getConstantValues();
			
			ArrayList<Data> pars = new ArrayList<Data>();
			
			for(int k = 0;k<(ft.getParameterTypes()).size();k++){
				DataType dt = (DataType)ft.getParameterTypes().get(k);
				if(!ef.isSymbolic()){
					Data d = null;
					if(dt instanceof NumericParameterType){
						if(constants != null){
							if(constants[k] != null){
								d = (Data)const_num_pars[constant_numeric];
								d.setValue(constants[k]);
								constant_numeric++;
							}
							else
								if(dt.equals(generic_integer)){
									d = (Data)u_num_pars[u_numeric];
									u_numeric++;
								}
								else{
									d = (Data)num_pars[numeric];
									d.setDataType(dt);
									to_be_initalized.add((Element)d);
									numeric++;
								}
						}
						else	
							if(dt.equals(generic_integer)){
								d = (Data)u_num_pars[u_numeric];
								u_numeric++;
							}
							else{
								d = (Data)num_pars[numeric];
								d.setDataType(dt);
								to_be_initalized.add((Element)d);
								numeric++;
							}
					}
					if(dt instanceof EnumerationParameterType){
						if(constants != null){
							if(constants[k] != null){
								d = (Data)const_enum_pars[constant_enumerated];
								d.setDataType(dt);
								initData(d);
								d.setValue(constants[k]);
								constant_enumerated++;
							}
							else{
								d = (Data)enum_pars[enumerated];
								d.setDataType(dt);
								to_be_initalized.add((Element)d);
								enumerated++;
							}
						}
						else{	
							d = (Data)enum_pars[enumerated];
							d.setDataType(dt);
							to_be_initalized.add((Element)d);
							enumerated++;
						}
					}
				 if(dt == null){
						d = (Data)assign_objects[assignable_objects];
						if(constants != null){
							if(constants[k] != null)
								d.setValue(constants[k]);
						}
						assignable_objects++;
					}
					if(dt instanceof PredicateSignature){
						d = (Data)preds[predicates];
						d.setDataType(dt);
						to_be_initalized.add((Element)d);
						predicates++;	
					}
					if(dt instanceof ExternalParameterType){
						d = (Data)ext_functions[external_functions];
						d.setDataType(dt);
						to_be_initalized.add((Element)d);
						external_functions++;	
					}
					d.setName("?_"+k+"_");
					pars.add(d);
				}
							
				if(ef.isSymbolic()){
					Data d = null;
					if(dt instanceof NumericParameterType){
						if(constants != null){
							if(constants[k] != null){
								d = (Data)const_num_pars[constant_numeric];
								d.setValue(constants[k]);
								constant_numeric++;
							}
							else
								if(dt.equals(generic_integer)){
									d = (Data)u_num_pars_shallow[shallow_u_numeric];
									shallow_u_numeric++;
								}
								else{
									d = (Data)num_pars_shallow[shallow_numeric];
									d.setDataType(dt);
									to_be_initalized.add((Element)d);
									shallow_numeric++;
								}
						}
						else	
							if(dt.equals(generic_integer)){
								d = (Data)u_num_pars_shallow[shallow_u_numeric];
								shallow_u_numeric++;
							}
							else{
								d = (Data)num_pars_shallow[shallow_numeric];
								d.setDataType(dt);
								to_be_initalized.add((Element)d);
								shallow_numeric++;
							}
					}
					if(dt instanceof EnumerationParameterType){
						if(constants != null){
							if(constants[k] != null){
								d=(Data)const_enum_pars[constant_enumerated];
								d.setDataType(dt);
								initData(d);
								d.setValue(constants[k]);
								constant_enumerated++;
							}
							else{
								d = (Data)enum_pars_shallow[shallow_enumerated];
								d.setDataType(dt);
								to_be_initalized.add((Element)d);
								shallow_enumerated++;
							}
						}
						else{
							d = (Data)enum_pars_shallow[shallow_enumerated];
							d.setDataType(dt);
							to_be_initalized.add((Element)d);
							shallow_enumerated++;
						}
					}
					if(dt == null){
						d = (Data)symb_assign_objects[symb_assignable_objects];
						if(constants != null){
							if(constants[k] != null)
								d.setValue(constants[k]);
						}
						symb_assignable_objects++;
					}
					if(dt instanceof PredicateSignature){
						d = (Data)symb_preds[symb_predicates];
						d.setDataType(dt);
						to_be_initalized.add((Element)d);
						symb_predicates++;	
					}
					if(dt instanceof ExternalParameterType){
						d = (Data)symb_ext_functions[symb_external_functions];
						d.setDataType(dt);
						to_be_initalized.add((Element)d);
						symb_external_functions++;	
					}
					d.setName("?_"+k+"_");
					pars.add(d);
				}
			}
			// The inputs are set as an array in parameter order.
			ef.setInputData(pars.toArray(new Data[pars.size()]));
		}
		
		// The recursion completes the queued elements, which now have their types: bounded
		// numerics and enumerations are registered with the solver, and nested predicates and
		// functions get their own parameters.
		if(to_be_initalized.size()>0)
			initData(to_be_initalized);
		
		if(to_create_pars.size()>0){
			// The top-level concrete variables are registered last, in one solver call.
			solver.addParameter(to_create_pars);
		}

	}

	/**
	  * Initialize an incomplete set of informations of the element, once into the domain of discourse.<br>
	  * This method should complete the element initialization (for instance for predicates the parameters can be associated to the element
	  * after the creation of the element itself).<br>
	  * The element passed to the method may be itself of another type. The method should identify correctly
	  * the type of element and process it accordingly.
	  * @param e the element being added to the domain of discourse.
	  */
	
	public void initData(Element e){
		
		// Single-element form of the list overload, with the same counting, batch creation,
		// assignment and recursion steps applied to one element.
		if(e==null)
			return;
		
		// At most one predicate or one external function is set up, so the counting and assignment
		// passes each run once.
		ArrayList<CSPParameter> to_create_pars = new ArrayList<CSPParameter>();
		Predicate to_set_pred = null;
		AssignableObject to_set_func = null;
	
		if(e instanceof CSPParameter){
			CSPParameter p = (CSPParameter)e;
			if(( (p instanceof Numeric) || (p instanceof ShallowNumeric) ) && (p.getDataType()==null)){
				p.setDataType(generic_integer);
			}
			if(((p instanceof Numeric) && !(p instanceof ShallowNumeric)) || ((p instanceof Enumeration) && !(p instanceof ShallowEnumeration)) ){
				to_create_pars.add(p);
			}
		}
		if(e instanceof Predicate){
			to_set_pred = (Predicate)e;
		}
		if(e instanceof AssignableObject && ((AssignableObject)e).getDataType()!=null && ((AssignableObject)e).getDataType() instanceof ExternalParameterType){
			to_set_func = (AssignableObject)e;
		}
		
		int shallow_numeric=0;
		int shallow_u_numeric=0;
		int shallow_enumerated=0;
		
		int constant_numeric=0;
		int constant_enumerated=0;
		
		int numeric=0;
		int u_numeric=0;
		int enumerated=0;
		int assignable_objects=0;
		int external_functions=0;
		int predicates=0;
		
		int symb_assignable_objects=0;
		int symb_external_functions=0;
		int symb_predicates=0;
		
		// Counts the predicate's signature positions with the same category rules as the list
		// overload.
		if(to_set_pred != null){
			PredicateSignature p = to_set_pred.getSignature();

			Object[] constants = to_set_pred.getConstantValues();
			
			if(p.getParameterTypes()!=null){
				for(int k = 0; k<(p.getParameterTypes()).size();k++){	
					DataType dt = (DataType)p.getParameterTypes().get(k);
					if(to_set_pred.getType().equals(DataElementType.PREDICATE)){
						if(dt instanceof NumericParameterType){
							if(constants != null){
								if(constants[k] != null)
									constant_numeric++;
								else
									if(dt.equals(generic_integer))
										u_numeric++;
									else
										numeric++;
							}
							else	
								if(dt.equals(generic_integer))
									u_numeric++;
								else
									numeric++;
						}
						if(dt instanceof EnumerationParameterType){
							if(constants != null){
								if(constants[k] != null)
									constant_enumerated++;
								else
									enumerated++;
							}
							else	
								enumerated++;
						}
						if(dt == null)
							assignable_objects++;
						
						if(dt instanceof ExternalParameterType)
							external_functions++;
						if(dt instanceof PredicateSignature)
							predicates++;
					}
					
					if(to_set_pred.getType().equals(DataElementType.SYMBOLIC_PREDICATE)){
						if(dt instanceof NumericParameterType){
							if(constants != null){
								if(constants[k] != null)
									constant_numeric++;
								else
									if(dt.equals(generic_integer))
										shallow_u_numeric++;
									else
										shallow_numeric++;
							}
							else	
								if(dt.equals(generic_integer))
									shallow_u_numeric++;
								else
									shallow_numeric++;
						}
						if(dt instanceof EnumerationParameterType){
							if(constants != null){
								if(constants[k] != null)
									constant_enumerated++;
								else
									shallow_enumerated++;
							}
							else	
								shallow_enumerated++;
						}
						if(dt == null)
							symb_assignable_objects++;
						
						if(dt instanceof ExternalParameterType)
							symb_external_functions++;
						if(dt instanceof PredicateSignature)
							symb_predicates++;
					}
				}
			}
		}
		
		// Counts the external function's parameter positions; its symbolic flag picks the concrete
		// or shallow categories.
		if(to_set_func != null){
			ExternalParameterType ft = (ExternalParameterType)to_set_func.getDataType();
			Object[] constants = to_set_func.getConstantValues();
			for(int k = 0; k<(ft.getParameterTypes()).size();k++){
				DataType dt = (DataType)ft.getParameterTypes().get(k);
				if(!to_set_func.isSymbolic()){
					if(dt instanceof NumericParameterType){
						if(constants != null){
							if(constants[k] != null)
								constant_numeric++;
							else
								if(dt.equals(generic_integer))
									u_numeric++;
								else
									numeric++;
						}
						else	
							if(dt.equals(generic_integer))
								u_numeric++;
							else
								numeric++;
					}
					if(dt instanceof EnumerationParameterType){
						if(constants != null){
							if(constants[k] != null)
								constant_enumerated++;
							else
								enumerated++;
						}
						else	
							enumerated++;
					}
					if(dt == null)
						assignable_objects++;
					
					if(dt instanceof ExternalParameterType)
						external_functions++;
					if(dt instanceof PredicateSignature)
						predicates++;
				}
				else{
					if(dt instanceof NumericParameterType){
						if(constants != null){
							if(constants[k] != null)
								constant_numeric++;
							else
								if(dt.equals(generic_integer))
									shallow_u_numeric++;
								else
									shallow_numeric++;
						}
						else	
							if(dt.equals(generic_integer))
								shallow_u_numeric++;
							else
								shallow_numeric++;
					}
					if(dt instanceof EnumerationParameterType){
						if(constants != null){
							if(constants[k] != null)
								constant_enumerated++;
							else
								shallow_enumerated++;
						}
						else	
							shallow_enumerated++;
					}
					if(dt == null)
						symb_assignable_objects++;
					if(dt instanceof ExternalParameterType)
						symb_external_functions++;
					if(dt instanceof PredicateSignature)
						symb_predicates++;
				}
			}
		}
		
		Element[] num_pars_shallow=null;
		Element[] u_num_pars_shallow=null;
		Element[] enum_pars_shallow=null;
		
		Element[] num_pars=null;
		Element[] u_num_pars=null;
		Element[] enum_pars=null;
		
		Element[] const_num_pars=null;
		Element[] const_enum_pars=null;
		
		Element[] assign_objects=null;
		Element[] ext_functions=null;
		Element[] preds=null;
		
		Element[] symb_assign_objects=null;
		Element[] symb_ext_functions=null;
		Element[] symb_preds=null;
		
		// Each needed category is created in one batch, and null arrays mark categories with no
		// entries.
		if(shallow_numeric>0)
			num_pars_shallow = createElement(DataElementType.SYMBOLIC_INTEGER_VARIABLE, shallow_numeric);
		if(shallow_u_numeric>0)
			u_num_pars_shallow = createElement(DataElementType.SYMBOLIC_UNBOUNDED_INTEGER_VARIABLE, shallow_u_numeric);
		if(shallow_enumerated>0)
			enum_pars_shallow = createElement(DataElementType.SYMBOLIC_ENUMERATION_VARIABLE, shallow_enumerated);
		
		if(numeric>0)
			num_pars = createElement(DataElementType.INTEGER_VARIABLE, numeric);
		if(u_numeric>0)	
			u_num_pars = createElement(DataElementType.UNBOUNDED_INTEGER_VARIABLE, u_numeric);
		if(enumerated>0)
			enum_pars = createElement(DataElementType.ENUMERATED_VARIABLE, enumerated);
		
		if(constant_numeric>0)
			const_num_pars = createElement(DataElementType.CONSTANT_INTEGER, constant_numeric);
		if(constant_enumerated>0)
			const_enum_pars = createElement(DataElementType.CONSTANT_ENUMERATED_VARIABLE, constant_enumerated);

		if(assignable_objects>0)
			assign_objects = createElement(DataElementType.ASSIGNABLE_OBJECT, assignable_objects);
		
		if(predicates>0)
			preds = createElement(DataElementType.PREDICATE, predicates);
		
		if(symb_predicates>0)
			symb_preds = createElement(DataElementType.SYMBOLIC_PREDICATE, symb_predicates);
		
		if(symb_assignable_objects>0)
			symb_assign_objects = createElement(DataElementType.SYMBOLIC_GENERIC_OBJECT, symb_assignable_objects);
		
		if(external_functions>0)
			ext_functions = createElement(DataElementType.EXTERNAL_FUNCTION, external_functions);
		
		if(symb_external_functions>0)
			symb_ext_functions = createElement(DataElementType.SYMBOLIC_EXTERNAL_FUNCTION, symb_external_functions);
		
		// Counters are reset to serve as cursors; the assignment pass follows the counting order
		// exactly.
		numeric=0;
		u_numeric=0;
		enumerated=0;
		constant_numeric=0;
		constant_enumerated=0;
		
		shallow_numeric=0;
		shallow_u_numeric=0;
		shallow_enumerated=0;
		
		assignable_objects=0;
		external_functions=0;
		predicates=0;
		
		symb_assignable_objects=0;
		symb_external_functions=0;
		symb_predicates=0;
		
		ArrayList<Element> to_be_initalized = new ArrayList<Element>();
		
		// Builds and attaches the predicate's parameters position by position, drawing from the
		// arrays created above.
		if(to_set_pred!=null){
			PredicateSignature p = to_set_pred.getSignature();
			Object[] constants = to_set_pred.getConstantValues();
			
			ArrayList<Data> pars = new ArrayList<Data>();
			String[] var_names = to_set_pred.getVariableNames();
			
			if(p.getParameterTypes()!=null){
				for(int k = 0; k<(p.getParameterTypes()).size();k++){	
					DataType dt = (DataType)p.getParameterTypes().get(k);
					if(to_set_pred.getType().equals(DataElementType.PREDICATE)){
						Data d = null;
						if(dt instanceof NumericParameterType){
							if(constants != null){
								if(constants[k] != null){
									d = (Data)const_num_pars[constant_numeric];
									d.setValue(constants[k]);
									constant_numeric++;
								}
								else
									if(dt.equals(generic_integer)){
										d = (Data)u_num_pars[u_numeric];
										u_numeric++;
									}
									else{
										d = (Data)num_pars[numeric];
										d.setDataType(dt);
										to_be_initalized.add((Element)d);
										numeric++;
									}
							}
							else	
								if(dt.equals(generic_integer)){
									d = (Data)u_num_pars[u_numeric];
									u_numeric++;
								}
								else{
									d = (Data)num_pars[numeric];
									d.setDataType(dt);
									to_be_initalized.add((Element)d);
									numeric++;
								}
						}
						if(dt instanceof EnumerationParameterType){
							if(constants != null){
								if(constants[k] != null){
									d = (Data)const_enum_pars[constant_enumerated];
									d.setDataType(dt);
									// The constant enumeration is typed and initialized through
									// this same single-element method before receiving its value.
									initData(d);
									d.setValue(constants[k]);
									constant_enumerated++;
								}
								else{
									d = (Data)enum_pars[enumerated];
									d.setDataType(dt);
									to_be_initalized.add((Element)d);
									enumerated++;
								}
							}
							else{	
								d = (Data)enum_pars[enumerated];
								d.setDataType(dt);
								to_be_initalized.add((Element)d);
								enumerated++;
							}
						}
					 if(dt == null){
							d = (Data)assign_objects[assignable_objects];
							if(constants != null){
								if(constants[k] != null)
									d.setValue(constants[k]);
							}
							assignable_objects++;
						}
						if(dt instanceof PredicateSignature){
							d = (Data)preds[predicates];
							d.setDataType(dt);
							to_be_initalized.add((Element)d);
							predicates++;	
						}
						if(dt instanceof ExternalParameterType){
							d = (Data)ext_functions[external_functions];
							d.setDataType(dt);
							to_be_initalized.add((Element)d);
							external_functions++;	
						}
						if(var_names!=null)
							d.setName(var_names[k]);
						else
							d.setName("?_"+k+"_");
						pars.add(d);
					}
					
					if(to_set_pred.getType().equals(DataElementType.SYMBOLIC_PREDICATE)){
						Data d = null;
						if(dt instanceof NumericParameterType){
							if(constants != null){
								if(constants[k] != null){
									d = (Data)const_num_pars[constant_numeric];
									d.setValue(constants[k]);
									constant_numeric++;
								}
								else
									if(dt.equals(generic_integer)){
										d = (Data)u_num_pars_shallow[shallow_u_numeric];
										shallow_u_numeric++;
									}
									else{
										d = (Data)num_pars_shallow[shallow_numeric];
										d.setDataType(dt);
										to_be_initalized.add((Element)d);
										shallow_numeric++;
									}
							}
							else	
								if(dt.equals(generic_integer)){
									d = (Data)u_num_pars_shallow[shallow_u_numeric];
									shallow_u_numeric++;
								}
								else{
									d = (Data)num_pars_shallow[shallow_numeric];
									d.setDataType(dt);
									to_be_initalized.add((Element)d);
									shallow_numeric++;
								}
						}
						if(dt instanceof EnumerationParameterType){
							if(constants != null){
								if(constants[k] != null){
									d = (Data)const_enum_pars[constant_enumerated];
									d.setDataType(dt);
									initData(d);
									d.setValue(constants[k]);
									constant_enumerated++;
								}
								else{
									d = (Data)enum_pars_shallow[shallow_enumerated];
									d.setDataType(dt);
									to_be_initalized.add((Element)d);
									shallow_enumerated++;
								}
							}
							else{
								d = (Data)enum_pars_shallow[shallow_enumerated];
								d.setDataType(dt);
								to_be_initalized.add((Element)d);
								shallow_enumerated++;
							}
						}
						if(dt == null){
							d = (Data)symb_assign_objects[symb_assignable_objects];
							if(constants != null){
								if(constants[k] != null)
									d.setValue(constants[k]);
							}
							symb_assignable_objects++;
						}
						if(dt instanceof PredicateSignature){
							d = (Data)symb_preds[symb_predicates];
							d.setDataType(dt);
							to_be_initalized.add((Element)d);
							symb_predicates++;	
						}
						if(dt instanceof ExternalParameterType){
							d = (Data)symb_ext_functions[symb_external_functions];
							d.setDataType(dt);
							to_be_initalized.add((Element)d);
							symb_external_functions++;	
						}
						if(var_names!=null)
							d.setName(var_names[k]);
						else
							d.setName("?_"+k+"_");
						pars.add(d);
					}

				}
			}
			// Attaches the new parameters to the predicate in signature order.
			to_set_pred.setParameters(pars);
		}
		
		// Builds the external function's inputs, named by position, from the same arrays.
		if(to_set_func != null){
			ExternalParameterType ft = (ExternalParameterType)to_set_func.getDataType();
			Object[] constants = to_set_func.getConstantValues();
			
			ArrayList<Data> pars = new ArrayList<Data>();
			
			for(int k = 0;k<(ft.getParameterTypes()).size();k++){
				DataType dt = (DataType)ft.getParameterTypes().get(k);
				if(!to_set_func.isSymbolic()){
					Data d = null;
					if(dt instanceof NumericParameterType){
						if(constants != null){
							if(constants[k] != null){
								d = (Data)const_num_pars[constant_numeric];
								d.setValue(constants[k]);
								constant_numeric++;
							}
							else
								if(dt.equals(generic_integer)){
									d = (Data)u_num_pars[u_numeric];
									u_numeric++;
								}
								else{
									d = (Data)num_pars[numeric];
									d.setDataType(dt);
									to_be_initalized.add((Element)d);
									numeric++;
								}
						}
						else	
							if(dt.equals(generic_integer)){
								d = (Data)u_num_pars[u_numeric];
								u_numeric++;
							}
							else{
								d = (Data)num_pars[numeric];
								d.setDataType(dt);
								to_be_initalized.add((Element)d);
								numeric++;
							}
					}
					if(dt instanceof EnumerationParameterType){
						if(constants != null){
							if(constants[k] != null){
								d = (Data)const_enum_pars[constant_enumerated];
								d.setDataType(dt);
								initData(d);
								d.setValue(constants[k]);
								constant_enumerated++;
							}
							else{
								d = (Data)enum_pars[enumerated];
								d.setDataType(dt);
								to_be_initalized.add((Element)d);
								enumerated++;
							}
						}
						else{	
							d = (Data)enum_pars[enumerated];
							d.setDataType(dt);
							to_be_initalized.add((Element)d);
							enumerated++;
						}
					}
				 if(dt == null){
						d = (Data)assign_objects[assignable_objects];
						if(constants != null){
							if(constants[k] != null)
								d.setValue(constants[k]);
						}
						assignable_objects++;
					}
					if(dt instanceof PredicateSignature){
						d = (Data)preds[predicates];
						d.setDataType(dt);
						to_be_initalized.add((Element)d);
						predicates++;	
					}
					if(dt instanceof ExternalParameterType){
						d = (Data)ext_functions[external_functions];
						d.setDataType(dt);
						to_be_initalized.add((Element)d);
						external_functions++;	
					}
					d.setName("?_"+k+"_");
					pars.add(d);
				}
							
				if(to_set_func.isSymbolic()){
					Data d = null;
					if(dt instanceof NumericParameterType){
						if(constants != null){
							if(constants[k] != null){
								d = (Data)const_num_pars[constant_numeric];
								d.setValue(constants[k]);
								constant_numeric++;
							}
							else
								if(dt.equals(generic_integer)){
									d = (Data)u_num_pars_shallow[shallow_u_numeric];
									shallow_u_numeric++;
								}
								else{
									d = (Data)num_pars_shallow[shallow_numeric];
									d.setDataType(dt);
									to_be_initalized.add((Element)d);
									shallow_numeric++;
								}
						}
						else	
							if(dt.equals(generic_integer)){
								d = (Data)u_num_pars_shallow[shallow_u_numeric];
								shallow_u_numeric++;
							}
							else{
								d = (Data)num_pars_shallow[shallow_numeric];
								d.setDataType(dt);
								to_be_initalized.add((Element)d);
								shallow_numeric++;
							}
					}
					if(dt instanceof EnumerationParameterType){
						if(constants != null){
							if(constants[k] != null){
								d = (Data)const_enum_pars[constant_enumerated];
								d.setDataType(dt);
								initData(d);
								d.setValue(constants[k]);
								constant_enumerated++;
							}
							else{
								d = (Data)enum_pars_shallow[shallow_enumerated];
								d.setDataType(dt);
								to_be_initalized.add((Element)d);
								shallow_enumerated++;
							}
						}
						else{
							d = (Data)enum_pars_shallow[shallow_enumerated];
							d.setDataType(dt);
							to_be_initalized.add((Element)d);
							shallow_enumerated++;
						}
					}
					if(dt == null){
						d = (Data)symb_assign_objects[symb_assignable_objects];
						if(constants != null){
							if(constants[k] != null)
								d.setValue(constants[k]);
						}
						symb_assignable_objects++;
					}
					if(dt instanceof PredicateSignature){
						d = (Data)symb_preds[symb_predicates];
						d.setDataType(dt);
						to_be_initalized.add((Element)d);
						symb_predicates++;	
					}
					if(dt instanceof ExternalParameterType){
						d = (Data)symb_ext_functions[symb_external_functions];
						d.setDataType(dt);
						to_be_initalized.add((Element)d);
						symb_external_functions++;	
					}
					d.setName("?_"+k+"_");
					pars.add(d);
				}
			}
			// Inputs are stored as an array matching the function's parameter types.
			to_set_func.setInputData(pars.toArray(new Data[pars.size()]));
		}
		
		// Queued nested elements are completed through the list overload.
		if(to_be_initalized.size()>0)
			initData(to_be_initalized);
		
		// A concrete numeric or enumerated input element is registered with the solver here.
		if(to_create_pars.size()>0){
			solver.addParameter(to_create_pars);
		}

	}
		
	/**
	  * Instantiate symbolic elements.
	  * This method basically clone a set of symbolic elements for use in the current unification/ specialization step.
	  * For each symbolic element in the array, the method create a corresponding concrete elemnt having 
	  * the same domain and maintaining the properties proper of the representation.
	  * This method is called internally by the instantiateAssertion method.  
	  * @param els the symbolic elements to be instantiated
	  * @return a list of instantiated elements.
	  */
	
	public List<Element> instantiateElements(List<? extends Element> els){
		// Delegates with no patterns, so every predicate gets fresh parameters built from its
		// signature.
		return(instantiateElements(els, null));
	}

	/**
	  * Clone a set of elements to be used in the current reasoning step.
	  * This method basically clone a set of element for use in the following reasoning steps.
	  * For each element in the array, the method create a corresponding element having 
	  * the same direct properties maintaining the properties proper of the representation.
	  * @param els the elements to be cloned
	  * @return a list of cloned elements.
	  */
	
	public List<Element> cloneElement(List<? extends Element> els){
		
		// Copies are made in two passes: count by kind, constancy and symbolic flag, create each
		// group in one batch, then hand the copies out in input order.
		int number_of_real_integer = 0;
		int number_of_symbolic_integer = 0;
		int number_of_constant_integer = 0;
		int number_of_real_enum = 0;
		int number_of_constant_enum = 0;
		int number_of_symbolic_enum = 0;
		
		int number_of_real_predicates = 0;
		int number_of_constant_predicates = 0;
		int number_of_symbolic_predicates = 0;
		
		int number_of_assignable_objects = 0;
		int number_of_external_functions = 0;
		int number_of_symbolic_external_functions = 0;
		
		for(Element e:els){
			if(e instanceof Numeric){
				if(!e.isConstant()){
					if(!e.isSymbolic()){
						number_of_real_integer++;
					}
					else{
						number_of_symbolic_integer++;
					}
				}
				else{
					number_of_constant_integer++;
				}
			}

			if(e instanceof Enumeration){
				if(!e.isConstant()){
					if(!e.isSymbolic()){
						number_of_real_enum++;
					}
					else{
						number_of_symbolic_enum++;
					}
				}
				else{
					number_of_constant_enum++;
				}
			}

			if(e instanceof Predicate){
				if(!e.isConstant()){
					if(!e.isSymbolic()){
						number_of_real_predicates++;
					}
					else{
						number_of_symbolic_predicates++;
					}
				}
				else{
					number_of_constant_predicates++;
				}
			}
			
			// An assignable object counts as an external function only when its type is an
			// ExternalParameterType. Untyped ones and other types are plain assignable objects.
			if(e instanceof AssignableObject){
				if(((Data)e).getDataType()==null){
					number_of_assignable_objects++;
				}
				else{
					if(((Data)e).getDataType() instanceof ExternalParameterType){
						if(!e.isSymbolic()){
							number_of_external_functions++;
						}
						else{
							number_of_symbolic_external_functions++;
						}
					}
					else{
						number_of_assignable_objects++;
					}
				}
			}
		}
		
		Element[] integers=null;
		Element[] const_integers=null;
		Element[] symb_integers=null;
		
		Element[] enums=null;
		Element[] const_enums=null;
		Element[] symb_enums=null;
		
		Element[] predicates=null;
		Element[] const_predicates=null;
		Element[] symb_predicates=null;
		
		Element[] assignable_obj=null;
		Element[] external_func=null;
		Element[] symb_external_func=null;
		
		// Constant integers and enumerations are copied as symbolic variable types and receive the
		// original's value in the final loop.
		if(number_of_real_integer>0)
			integers = createElement(DataElementType.INTEGER_VARIABLE, number_of_real_integer);
		if(number_of_constant_integer>0)
			const_integers = createElement(DataElementType.SYMBOLIC_INTEGER_VARIABLE, number_of_constant_integer);
		if(number_of_symbolic_integer>0)
			symb_integers = createElement(DataElementType.SYMBOLIC_INTEGER_VARIABLE, number_of_symbolic_integer);

		if(number_of_real_enum>0)
			enums = createElement(DataElementType.ENUMERATED_VARIABLE, number_of_real_enum);
		if(number_of_constant_enum>0)
			const_enums = createElement(DataElementType.SYMBOLIC_ENUMERATION_VARIABLE, number_of_constant_enum);
		if(number_of_symbolic_enum>0)
			symb_enums = createElement(DataElementType.SYMBOLIC_ENUMERATION_VARIABLE, number_of_symbolic_enum);

		if(number_of_real_predicates>0)
			predicates = createElement(DataElementType.PREDICATE, number_of_real_predicates);
		if(number_of_constant_predicates>0)
			const_predicates = createElement(DataElementType.SYMBOLIC_PREDICATE, number_of_constant_predicates);
		if(number_of_symbolic_predicates>0)
			symb_predicates = createElement(DataElementType.SYMBOLIC_PREDICATE, number_of_symbolic_predicates);

		if(number_of_assignable_objects>0)
			assignable_obj = createElement(DataElementType.ASSIGNABLE_OBJECT, number_of_assignable_objects);
		if(number_of_external_functions>0)
			external_func = createElement(DataElementType.EXTERNAL_FUNCTION, number_of_external_functions);
		if(number_of_symbolic_external_functions>0)
			symb_external_func = createElement(DataElementType.SYMBOLIC_EXTERNAL_FUNCTION, number_of_symbolic_external_functions);
		
		int counter_int=0;
		int counter_const_int=0;
		int counter_symb_int=0;
		
		int counter_enum=0;
		int counter_const_enum=0;
		int counter_symb_enum=0;
		
		int counter_pred=0;
		int counter_const_pred=0;
		int counter_symb_pred=0;
		
		int counter_ao=0;
		int counter_external_func=0;
		int counter_symb_external_func=0;
		
		List<Element> ret = new ArrayList<Element>();
		
		// Each input takes the next element of its group, so the result lines up with the input:
		// the copy of the element at index i is at index i.
		for(Element e:els){
			Element new_d=null;
			if((e instanceof Numeric) && !e.isConstant()){
				if(e.isSymbolic()){
					new_d = symb_integers[counter_symb_int];
					counter_symb_int++;
				}
				else{
					new_d = integers[counter_int];
					counter_int++;
				}
			}
			if((e instanceof Numeric) && e.isConstant()){
				new_d = const_integers[counter_const_int];
				counter_const_int++;
			}
			if((e instanceof Enumeration) && !e.isConstant()){
				if(e.isSymbolic()){
					new_d = symb_enums[counter_symb_enum];
					counter_symb_enum++;
				}
				else{
					new_d = enums[counter_enum];
					counter_enum++;
				}
			}
			if((e instanceof Enumeration) && e.isConstant()){
				new_d = const_enums[counter_const_enum];
				counter_const_enum++;
			}
			if((e instanceof Predicate) && !e.isConstant()){
				Predicate p;
				if(e.isSymbolic()){
					p = (Predicate)symb_predicates[counter_symb_pred];
					counter_symb_pred++;
				}
				else{
					p = (Predicate)predicates[counter_pred];
					counter_pred++;
				}
				// The pattern marks which parameters are free: a predicate whose parameters are (x
				// variable, 3 constant) gets [true, false].
				CSPParameter[] pars = ((Predicate)e).getParameters();
				boolean pattern[] = new boolean[pars.length];
				for(int k=0;k<pars.length;k++){
					pattern[k]=!pars[k].isConstant();
				}
				p.setPattern(pattern);
				new_d = p;
			}
			
			// A constant predicate is copied as a symbolic predicate flagged non-symbolic.
			if((e instanceof Predicate) && e.isConstant()){
				new_d = const_predicates[counter_const_pred];
				new_d.setSymbolic(false);
				counter_const_pred++;
			}
			
			if(e instanceof AssignableObject){
				AssignableObject ao = (AssignableObject)e;
				if(ao.getDataType()!=null){
					if(ao.getDataType() instanceof ExternalParameterType){
						if(ao.isSymbolic()){
							new_d = symb_external_func[counter_symb_external_func];
							counter_symb_external_func++;
						}
						else{
							new_d = external_func[counter_external_func];
							counter_external_func++;
						}
					}
					else{
						new_d = assignable_obj[counter_ao];
						counter_ao++;	
					}
				}
				else{
					new_d = assignable_obj[counter_ao];
					counter_ao++;	
				}
			}
			((Data)new_d).setDataType(((Data)e).getDataType());
			((Data)new_d).setName(((Data)e).getName());
			// The copy gets the original's data type and name just before this, which initData
			// needs to build predicate parameters.
			ret.add(new_d);
		}
		// initData builds the copies' sub-parameters and registers concrete variables, which is
		// why names and constant values are copied only afterwards.
		initData(ret);
		// Predicate parameters are matched by position to copy names and constant values. Constant
		// elements get their value.
		for(int i=0;i<els.size();i++){
			Element e = els.get(i);
			if(e instanceof Predicate){
				Data[] pars = ((Predicate)ret.get(i)).getParameters();
				Data[] pars_orig = ((Predicate)e).getParameters();
				if(pars!=null){
					for(int k=0;k<pars.length;k++){
						pars[k].setName(pars_orig[k].getName());
						if(pars_orig[k].isConstant() && pars_orig[k].getValue()!=null){
							pars[k].setValue(pars_orig[k].getValue());
						}
					}
				}
			}
			if(e.isConstant() && ((Data)e).getValue()!=null){
				((Data)ret.get(i)).setValue(((Data)e).getValue());
			}
		}
		return ret;
	}
	
	/**
	  * Instantiate symbolic elements. Predicates may be instantiated as the same pattern of a set of passed predicates.
	  * This method basically clone a set of symbolic elements for use in the current unification/ specialization step.
	  * For each symbolic element in the array, the method create a corresponding concrete elemnt having 
	  * the same domain and maintaining the properties proper of the representation.
	  * This method is called internally by the instantiateAssertion method.  
	  * @param els the symbolic elements to be instantiated
	  * @param patterns the predicates whose pattern should be followed during the instantiation
	  * @return a list of instantiated elements.
	  */
	
	public List<Element> instantiateElements(List<? extends Element> els, List<Object> patterns){
		
		// Every element must be symbolic. Free numerics and enumerations become concrete solver
		// variables, and constants are recreated as symbolic types that keep their value.
		int number_of_real_integer = 0;
		int number_of_constant_integer = 0;
		int number_of_real_enum = 0;
		int number_of_constant_enum = 0;
		
		int number_of_real_predicates = 0;
		int number_of_constant_predicates = 0;
		
		int number_of_assignable_objects = 0;
		int number_of_external_functions = 0;
		
		// When patterns are given, there must be exactly one entry per element, with null meaning
		// no pattern.
		if(patterns != null && patterns.size()!=els.size())
			throw new FrameworkRuntimeException("Wrong pattern setting.");
		
		for(int i=0;i<els.size();i++){
			Element e = els.get(i);
			// A non-symbolic element aborts the call before anything is created.
			if(!e.isSymbolic()){
				throw new FrameworkRuntimeException("Attempting to instantiate a not symbolic element.");
			}
			if(e instanceof Numeric){
				// Numeric and enumerated elements cannot take a pattern; a non-null entry for them
				// is rejected.
				if(patterns!= null && patterns.get(i)!= null)
					throw new FrameworkRuntimeException("Wrong pattern setting for "+e);
				if(!e.isConstant()){
					number_of_real_integer++;
				}
				else{
					number_of_constant_integer++;
				}
			}
			
			if(e instanceof Enumeration){
				if(patterns!= null && patterns.get(i)!= null)
					throw new FrameworkRuntimeException("Wrong pattern setting for "+e);
				if(!e.isConstant()){
					number_of_real_enum++;
				}
				else{
					number_of_constant_enum++;
				}
			}
			if(e instanceof Predicate){
				if(!e.isConstant()){
					number_of_real_predicates++;
				}
				else{
					number_of_constant_predicates++;
				}
			}
			if( e instanceof AssignableObject){
				if(((Data)e).getDataType()==null){
					number_of_assignable_objects++;
				}
				else{
					if(((Data)e).getDataType() instanceof ExternalParameterType){
						number_of_external_functions++;
					}
					else{
						number_of_assignable_objects++;
					}
				}
			}
		}
		
		Element[] integers=null;
		Element[] const_integers=null;
		
		Element[] enums=null;
		Element[] const_enums=null;
		
		Element[] predicates=null;
		Element[] const_predicates=null;
		
		Element[] assignable_obj=null;
		Element[] external_func=null;
		
		// Free integers become concrete INTEGER_VARIABLE elements, while constants are recreated
		// as SYMBOLIC_INTEGER_VARIABLE and receive their value after initData.
		if(number_of_real_integer>0)
			integers = createElement(DataElementType.INTEGER_VARIABLE, number_of_real_integer);
		if(number_of_constant_integer>0)
			const_integers = createElement(DataElementType.SYMBOLIC_INTEGER_VARIABLE, number_of_constant_integer);

		if(number_of_real_enum>0)
			enums = createElement(DataElementType.ENUMERATED_VARIABLE, number_of_real_enum);
		if(number_of_constant_enum>0)
			const_enums = createElement(DataElementType.SYMBOLIC_ENUMERATION_VARIABLE, number_of_constant_enum);

		if(number_of_real_predicates>0)
			predicates = createElement(DataElementType.PREDICATE, number_of_real_predicates);
		if(number_of_constant_predicates>0)
			const_predicates = createElement(DataElementType.SYMBOLIC_PREDICATE, number_of_constant_predicates);

		if(number_of_assignable_objects>0)
			assignable_obj = createElement(DataElementType.ASSIGNABLE_OBJECT, number_of_assignable_objects);
		if(number_of_external_functions>0)
			external_func = createElement(DataElementType.EXTERNAL_FUNCTION, number_of_external_functions);
		
		int counter_int=0;
		int counter_const_int=0;
		
		int counter_enum=0;
		int counter_const_enum=0;
		
		int counter_pred=0;
		int counter_const_pred=0;
		
		int counter_ao=0;
		int counter_external_func=0;
		
		List<Element> ret = new ArrayList<Element>();
		// Instances are assigned in input order, so the result lines up index by index with els.
		for(int i=0;i<els.size();i++){
			Element e = els.get(i);
			Element new_el=null;
			
			if((e instanceof Numeric) && !e.isConstant()){
				new_el = integers[counter_int];
				counter_int++;
			}
			if((e instanceof Numeric) && e.isConstant()){
				new_el = const_integers[counter_const_int];
				counter_const_int++;
			}
			if((e instanceof Enumeration) && !e.isConstant()){
				new_el = enums[counter_enum];
				counter_enum++;
			}
			if((e instanceof Enumeration) && e.isConstant()){
				new_el = const_enums[counter_const_enum];
				counter_const_enum++;
			}
			if((e instanceof Predicate) && !e.isConstant()){
				new_el = predicates[counter_pred];
				// The pattern marks free parameters with true, the same as in cloneElement.
				CSPParameter[] pars = ((Predicate)e).getParameters();
				boolean pattern[] = new boolean[pars.length];
				for(int k=0;k<pars.length;k++){
					pattern[k]=!pars[k].isConstant();
				}
				((Predicate)new_el).setPattern(pattern);
				
				// A pattern entry for a predicate must be a CSPParameter array as long as the
				// predicate's parameters, with each entry null or non-symbolic. It is installed as
				// the new predicate's parameter list.
				if(patterns!=null){
					Object o = patterns.get(i);
					if(o!=null){
						if(!(o instanceof CSPParameter[])){
							throw new FrameworkRuntimeException("Wrong pattern setting for "+e);
						}
						if( ((CSPParameter[])o).length!=pars.length){
							throw new FrameworkRuntimeException("Wrong pattern setting for "+e);
						}
						ArrayList<Data> pattern_pars = new ArrayList<Data>();
						for(CSPParameter p: ((CSPParameter[])o)){
							if(p!=null){
								if(p.isSymbolic())
									throw new FrameworkRuntimeException("Wrong pattern setting for "+e);
							}
							pattern_pars.add(p);
						}
						((Predicate)new_el).setParameters(pattern_pars);
					}
				}
			
				counter_pred++;
			}
			
			// Constant predicates become symbolic-predicate elements flagged non-symbolic.
			if((e instanceof Predicate) && e.isConstant()){
				new_el = const_predicates[counter_const_pred];
				new_el.setSymbolic(false);
				counter_const_pred++;
			}
			
			if(e instanceof AssignableObject){
				AssignableObject ao = (AssignableObject)e;
				if(ao.getDataType()!=null){
					if(ao.getDataType() instanceof ExternalParameterType){
						new_el = external_func[counter_external_func];
						counter_external_func++;
					}
					else{
						new_el = assignable_obj[counter_ao];
						counter_ao++;
					}
				}
				else{
					new_el = assignable_obj[counter_ao];
					counter_ao++;
				}
			}
			
			((Data)new_el).setDataType(((Data)e).getDataType());
			((Data)new_el).setName(((Data)e).getName());
			ret.add(new_el);
		}
		
		// The new elements are completed and concrete variables registered before names and values
		// are copied.
		initData(ret);
		
		// Parameter names and constant parameter values are copied by position, and constant
		// elements keep their value.
		for(int i=0;i<els.size();i++){
			Element e = els.get(i);
			if(e instanceof Predicate){
				Data[] pars = ((Predicate)ret.get(i)).getParameters();
				Data[] pars_orig = ((Predicate)e).getParameters();
				if(pars!=null){
					for(int k=0;k<pars.length;k++){
						pars[k].setName(pars_orig[k].getName());
						if(pars_orig[k].isConstant() && pars_orig[k].getValue()!=null){
							pars[k].setValue(pars_orig[k].getValue());
						}
					}
				}
			}
			if(e.isConstant() && ((Data)e).getValue()!=null){
				((Data)ret.get(i)).setValue(((Data)e).getValue());
			}
		}
		return ret;
	}
	
	/**
	 * Assign values to a set of variable. The concrete nature of the variable is based on the values themself.<br>
	 * @param els the element to be instantiated.
	 * @param o the values to be assigned to the variable.
	 * @return an array containing the instanced variable. The length of the list is always the length of the input list.
	 */
	
	public List<Element> assignVariables(List<? extends Element> els, List<Object> o){
		
		// Only numeric, enumerated and predicate elements get a counterpart here, counted per kind
		// for batch creation.
		int number_of_real_integer = 0;
		int number_of_real_enum = 0;
		
		int number_of_real_predicates = 0;
		
		for(Element e:els){

			if(e instanceof Numeric){
				number_of_real_integer++;
			}
			
			if(e instanceof Enumeration){
				number_of_real_enum++;
			}
			if(e instanceof Predicate){
				number_of_real_predicates++;
			}
		}
		
		Element[] integers=null;
		Element[] enums=null;
		Element[] predicates=null;
		
		// Numerics become constant integers and enumerations constant enumerated variables.
		// Predicates become symbolic predicates flagged non-symbolic.
		if(number_of_real_integer>0)
			integers = createElement(DataElementType.CONSTANT_INTEGER, number_of_real_integer);

		if(number_of_real_enum>0)
			enums = createElement(DataElementType.CONSTANT_ENUMERATED_VARIABLE, number_of_real_enum);

		if(number_of_real_predicates>0)
			predicates = createElement(DataElementType.SYMBOLIC_PREDICATE, number_of_real_predicates);
		
		int counter_int=0;
		
		int counter_enum=0;
		
		int counter_pred=0;
		
		List<Element> ret = new ArrayList<Element>();
		for(Element e:els){
			Element new_el=null;
			// The counterpart takes the original's type and name and is flagged non-symbolic,
			// ready to take a value.
			if((e instanceof Numeric)){
				new_el = integers[counter_int];
				((Data)new_el).setDataType(((Numeric)e).getDataType());
				((Data)new_el).setName(((Data)e).getName());
				new_el.setSymbolic(false);
				counter_int++;
			}
			
			if((e instanceof Enumeration)){
				new_el = enums[counter_enum];
				((Data)new_el).setDataType(((Enumeration)e).getDataType());
				((Data)new_el).setName(((Data)e).getName());
				counter_enum++;
				new_el.setSymbolic(false);
			}
			
			if((e instanceof Predicate)){
				new_el = predicates[counter_pred];
				((Data)new_el).setDataType(((Predicate)e).getDataType());
				new_el.setSymbolic(false);
				counter_pred++;
			}
			ret.add(new_el);
		}
		// initData completes the new elements before values are applied.
		initData(ret);
		// Predicate parameters are renamed by position and made non-symbolic. Each non-null entry
		// of o becomes the value of the element at the same index, so o must be at least as long
		// as els.
		for(int i=0;i<els.size();i++){
			Element e = els.get(i);
			if(e instanceof Predicate){
				Data[] pars = ((Predicate)ret.get(i)).getParameters();
				Data[] pars_orig = ((Predicate)e).getParameters();
				if(pars!=null){
					for(int k=0;k<pars.length;k++){
						pars[k].setName(pars_orig[k].getName());
						pars[k].setSymbolic(false);
					}
				}
			}
			if(o.get(i)!=null){
				((Data)ret.get(i)).setValue(o.get(i));
			}
		}
		return ret;
	}
	
	/**
	 * Transform a set of variables to their symbolic (and abstract) counterpart.<br>
	 * @param els the element to be instantiated.
	 * @return an array containing the instanced variable. The length of the list is always the length of the input list.
	 */
	
	public List<Element> liftVariables(List<? extends Element> els){
		
		// Every numeric, enumerated or predicate element gets a symbolic counterpart of its kind,
		// taking its type and, for variables, its name.
		int number_of_real_integer = 0;
		int number_of_real_enum = 0;
		
		int number_of_real_predicates = 0;
		
		for(Element e:els){

			if(e instanceof Numeric){
				number_of_real_integer++;
			}
			
			if(e instanceof Enumeration){
				number_of_real_enum++;
			}
			if(e instanceof Predicate){
				number_of_real_predicates++;
			}
		}
		
		Element[] integers=null;
		Element[] enums=null;
		Element[] predicates=null;
		
		if(number_of_real_integer>0)
			integers = createElement(DataElementType.SYMBOLIC_INTEGER_VARIABLE, number_of_real_integer);

		if(number_of_real_enum>0)
			enums = createElement(DataElementType.SYMBOLIC_ENUMERATION_VARIABLE, number_of_real_enum);

		if(number_of_real_predicates>0)
			predicates = createElement(DataElementType.SYMBOLIC_PREDICATE, number_of_real_predicates);
		
		int counter_int=0;
		
		int counter_enum=0;
		
		int counter_pred=0;
		
		List<Element> ret = new ArrayList<Element>();
		for(Element e:els){
			Element new_el=null;
			if((e instanceof Numeric)){
				new_el = integers[counter_int];
				((Data)new_el).setDataType(((Numeric)e).getDataType());
				((Data)new_el).setName(((Data)e).getName());
				counter_int++;
			}
			
			if((e instanceof Enumeration)){
				new_el = enums[counter_enum];
				((Data)new_el).setDataType(((Enumeration)e).getDataType());
				((Data)new_el).setName(((Data)e).getName());
				counter_enum++;
			}
			
			if((e instanceof Predicate)){
				new_el = predicates[counter_pred];
				((Data)new_el).setDataType(((Predicate)e).getDataType());
				counter_pred++;
			}
			ret.add(new_el);
		}
		// The new elements are completed before their parameters are renamed.
		initData(ret);
		// Parameter names are copied by position only when at least one predicate was lifted.
		if(counter_pred>0)
			for(int i=0;i<els.size();i++){
				Element e = els.get(i);
				if(e instanceof Predicate){
					Data[] pars = ((Predicate)ret.get(i)).getParameters();
					Data[] pars_orig = ((Predicate)e).getParameters();
					if(pars!=null){
						for(int k=0;k<pars.length;k++){
							pars[k].setName(pars_orig[k].getName());
						}
					}
				}
			}
		return ret;
	}
	
	/**
	 * Transform a set of variables to their abstract (non symbolic) counterpart.<br>
	 * @param els the element to be instantiated.
	 * @return an array containing the instanced variable. The length of the list is always the length of the input list.
	 */
	
	public List<Element> liftConstants(List<? extends Element> els){
		
		// Every numeric, enumerated or predicate element gets a non-symbolic variable counterpart:
		// unbounded integer, enumerated variable or predicate, then the original's data type.
		int number_of_real_integer = 0;
		int number_of_real_enum = 0;
		
		int number_of_real_predicates = 0;
		
		for(Element e:els){

			if(e instanceof Numeric){
				number_of_real_integer++;
			}
			
			if(e instanceof Enumeration){
				number_of_real_enum++;
			}
			if(e instanceof Predicate){
				number_of_real_predicates++;
			}
		}
		
		Element[] integers=null;
		Element[] enums=null;
		Element[] predicates=null;
		
		if(number_of_real_integer>0)
			integers = createElement(DataElementType.UNBOUNDED_INTEGER_VARIABLE, number_of_real_integer);

		if(number_of_real_enum>0)
			enums = createElement(DataElementType.ENUMERATED_VARIABLE, number_of_real_enum);

		if(number_of_real_predicates>0)
			predicates = createElement(DataElementType.PREDICATE, number_of_real_predicates);
		
		int counter_int=0;
		
		int counter_enum=0;
		
		int counter_pred=0;
		
		List<Element> ret = new ArrayList<Element>();
		for(Element e:els){
			Element new_el=null;
			if((e instanceof Numeric)){
				new_el = integers[counter_int];
				((Data)new_el).setDataType(((Numeric)e).getDataType());
				((Data)new_el).setName(((Data)e).getName());
				counter_int++;
			}
			
			if((e instanceof Enumeration)){
				new_el = enums[counter_enum];
				((Data)new_el).setDataType(((Enumeration)e).getDataType());
				((Data)new_el).setName(((Data)e).getName());
				counter_enum++;
			}
			
			if((e instanceof Predicate)){
				new_el = predicates[counter_pred];
				((Data)new_el).setDataType(((Predicate)e).getDataType());
				counter_pred++;
			}
			ret.add(new_el);
		}
		// The new elements are completed before predicate parameters take the original names.
		initData(ret);
		// Predicate parameter names are copied by position, as in liftVariables.
		if(counter_pred>0)
			for(int i=0;i<els.size();i++){
				Element e = els.get(i);
				if(e instanceof Predicate){
					Data[] pars = ((Predicate)ret.get(i)).getParameters();
					Data[] pars_orig = ((Predicate)e).getParameters();
					if(pars!=null){
						for(int k=0;k<pars.length;k++){
							pars[k].setName(pars_orig[k].getName());
						}
					}
				}
			}
		return ret;
	}
	
	/**
	 * Not supported by this manager.
	 * @return always null.
	 */
	
	public List<Assertion> liftAssertions(List<? extends Assertion> as, Map<? extends Element,? extends Element> correspondance){
		// Returns null for any input.
		return null;
	}
	
	/**
	 * Not supported by this manager.
	 * @return always null.
	 */
	
	public List<MetaAssertion> liftMetaAssertions(List<? extends MetaAssertion> mas, Map<? extends Assertion,? extends Assertion> as){
		// Returns null for any input.
		return null;
	}
	
	/** 
	  * Instantiate/Clone an assertion.
	  * The method creates a copy of the assertion, instantiating the elements in its scope.
	  * A possible use of the method is to translate a goal class into a task class.
	  * @param as a set of assertions to be instantiated.
	  * @return an array of assertions instantiated.
	  */	
	
	public List<Assertion> instantiateAssertions(List<? extends Assertion> as){
		
		// Collects the distinct scope elements of all assertions in first-seen order. The contains
		// check keeps an element shared by several assertions from being instantiated twice.
		ArrayList<Element> new_els = new ArrayList<Element>();
		for(Assertion a:as){
			for(Element e:a.getScope()){
				if(new_els.contains(e))
					continue;
				new_els.add(e);
			}
		}
		
		// Every scope element must be symbolic, because instantiateElements rejects non-symbolic
		// ones.
		List<Element> elements = instantiateElements(new_els);
		
		HashMap<Element,Element> map = new HashMap<Element,Element>();
		
		// The two lists line up by index, so the map pairs each symbolic element with its
		// instance.
		for(int i=0; i<new_els.size(); i++){
			map.put(new_els.get(i), elements.get(i));
		}
		
		return(instantiateAssertions(as, map));
	}
	
	/** 
	  * Instantiate/Clone an assertion using the provided correspondence.
	  * The provided correspondence map should be complete (each parameter in the scope of the assertion should
	  * have a matching parameter to substitute).
	  * @param as a set of assertions to be instantiated.
	  * @param correspondance a correspondence among symbolic elements and actual elements.
	  * @return an array of assertions instantiated with the provided correspondence, or null if a ground constraint is violated.
	  */	
	
	public List<Assertion> instantiateAssertions(List<? extends Assertion> as, Map<? extends Element,? extends Element> correspondance){
	
		// With protect checks on, every scope element must be mapped. Numeric parameters must map
		// to numeric ones, and enumerated parameters to a parameter of an equal enumeration type.
		if(isProtectExecution()){
			for(int k=0;k<as.size();k++){
				Element[] this_pars = as.get(k).getScope();
				for(Element el:this_pars){
					if(!correspondance.keySet().contains(el)){
						throw new DataRuntimeException("Invalid Call. No corresponence for "+el);
					}
				}
				for(Element el:correspondance.keySet()){
					if(el instanceof CSPParameter){
						if(((CSPParameter)el).getDataType() instanceof NumericParameterType){
							if( !(((CSPParameter)correspondance.get(el)).getDataType() instanceof NumericParameterType)){
								throw new DataRuntimeException("Invalid Call. Wrong corresponence among paramaters "+((CSPParameter)el).getName()+" and "+((CSPParameter)correspondance.get(el)).getName());
							}
						}
						if(((CSPParameter)el).getDataType() instanceof EnumerationParameterType){
							if( !((CSPParameter)correspondance.get(el)).getDataType().equals(((CSPParameter)el).getDataType())){
								throw new DataRuntimeException("Invalid Call. Wrong corresponence among paramaters "+((CSPParameter)el).getName()+" and "+((CSPParameter)correspondance.get(el)).getName());
							}
						}
					}
					// Predicates in the map are not checked.
					if(el instanceof Predicate){
						
					}
				}
			}
		}
		
		ArrayList<Assertion> ret = new ArrayList<Assertion>();
		
		int bpc_number=0;
		int lpc_number=0;
		
		ArrayList<Assertion> as_v = new ArrayList<Assertion>();
		
		// Only non-predicate CSP constraints are instantiated. Predicate constraints produce no
		// output here.
		for(Assertion a:as){
			if(a instanceof CSPConstraint && !(a instanceof PredicateConstraint)){
				// A constraint is ground when every mapped scope element is constant. It is then
				// evaluated at once instead of being copied.
				boolean allGround=true;
				Element[] this_pars = a.getScope();
				for(int i=0;i<this_pars.length;i++){
					if(!((CSPParameter)correspondance.get(this_pars[i])).isConstant()){
						allGround=false;
					}
				}
				if(allGround){
					Element[] pars = new Element[this_pars.length];
					for(int i=0;i<this_pars.length;i++){
						pars[i]=(CSPParameter)correspondance.get(this_pars[i]);
					}
					// A violated ground constraint makes the whole result null. For x > 3 with x
					// mapped to a constant 2 the result is null, with 5 the constraint is dropped.
					if(!(a.evaluate(pars))){
						return null;
					}
				}
				else{
					// Non-ground constraints are kept and counted per kind, so each kind can be
					// created in one batch below.
					as_v.add(a);
					if(a instanceof BinaryParameterConstraint){
						bpc_number++;
					}
					else{
						lpc_number++;
					}
				}
			}
			if(a instanceof PredicateConstraint){
				
			}
		}
		
		Assertion[] bpcs = null;
		Assertion[] lpcs = null;
		if(bpc_number>0)
			bpcs = createAssertion(DataConstraintType.BINARY_PARAMETER_CONSTRAINT,bpc_number);
		if(lpc_number>0)
			lpcs = createAssertion(DataConstraintType.LINEAR_CONSTRAINT,lpc_number);
		
		// The counters become cursors into the created arrays, consumed in the order of as_v.
		bpc_number=0;
		lpc_number=0;
		
		for(int k=0;k<as_v.size();k++){
			if(as_v.get(k) instanceof CSPConstraint && as_v.get(k) instanceof BinaryParameterConstraint){
				// When the first term is an assignable object: a second assignable object is
				// mapped as an object pair, a Data second term is bound to its value when it has
				// one or else to the mapped Data, and anything else uses the constraint's own
				// value.
				if(((BinaryParameterConstraint)as_v.get(k)).getFirstTerm() instanceof AssignableObject){
					if(((BinaryParameterConstraint)as_v.get(k)).getSecondTerm() instanceof AssignableObject){
						((BinaryParameterConstraint)bpcs[bpc_number]).setTerms((AssignableObject)correspondance.get(((BinaryParameterConstraint)as_v.get(k)).getFirstTerm()), (AssignableObject)correspondance.get(((BinaryParameterConstraint)as_v.get(k)).getSecondTerm()) );
					}
					else{
						if(((BinaryParameterConstraint)as_v.get(k)).getSecondTerm() instanceof Data){
							if(((Data)correspondance.get(((BinaryParameterConstraint)as_v.get(k)).getSecondTerm())).getValue()!=null){
								((BinaryParameterConstraint)bpcs[bpc_number]).setTerms((AssignableObject)correspondance.get(((BinaryParameterConstraint)as_v.get(k)).getFirstTerm()), ((Data)correspondance.get(((BinaryParameterConstraint)as_v.get(k)).getSecondTerm())).getValue() );
							}
							else{
								((BinaryParameterConstraint)bpcs[bpc_number]).setTerms((AssignableObject)correspondance.get(((BinaryParameterConstraint)as_v.get(k)).getFirstTerm()), (Data)correspondance.get(((BinaryParameterConstraint)as_v.get(k)).getSecondTerm()) );
							}
						}
						else{
							((BinaryParameterConstraint)bpcs[bpc_number]).setTerms((AssignableObject)correspondance.get(((BinaryParameterConstraint)as_v.get(k)).getFirstTerm()), ((BinaryParameterConstraint)as_v.get(k)).getValue());
						}
					}
				}
				else{
					// For other binary constraints the target decides the form: a String literal,
					// an integer Number, or another parameter translated through the map.
					if( ((BinaryParameterConstraint)as_v.get(k)).getTargetVar().getType().equals(LinearParameterConstraintConstants.String) ){
						((BinaryParameterConstraint)bpcs[bpc_number]).setConstraint(((BinaryParameterConstraint)as_v.get(k)).getConstraintType(), (CSPParameter)correspondance.get(((BinaryParameterConstraint)as_v.get(k)).getRefVar()), (String)((BinaryParameterConstraint)as_v.get(k)).getTargetVar().getFirst());
					}
					else{
						if( ((BinaryParameterConstraint)as_v.get(k)).getTargetVar().getType().equals(LinearParameterConstraintConstants.Number) ){
							((BinaryParameterConstraint)bpcs[bpc_number]).setConstraint(((BinaryParameterConstraint)as_v.get(k)).getConstraintType(), (CSPParameter)correspondance.get(((BinaryParameterConstraint)as_v.get(k)).getRefVar()), ((Integer)((BinaryParameterConstraint)as_v.get(k)).getTargetVar().getFirst()).intValue());
						}
						else{
							((BinaryParameterConstraint)bpcs[bpc_number]).setConstraint(((BinaryParameterConstraint)as_v.get(k)).getConstraintType(), (CSPParameter)correspondance.get(((BinaryParameterConstraint)as_v.get(k)).getRefVar()), (CSPParameter)correspondance.get(((BinaryParameterConstraint)as_v.get(k)).getTargetVar().getFirst()));
						}
					}
				}
				bpc_number++;
			}

			// For linear constraints each term carries a coefficient and, unless it is a Number
			// term, a parameter. A trailing Number term is the constant, so the parameter array is
			// one shorter.
			if(as_v.get(k) instanceof LinearParameterConstraint){
				ArrayList<ExpressionTerm> Terms = ((LinearParameterConstraint)as_v.get(k)).getTerms();
				int[] coeffs = new int[Terms.size()];
				CSPParameter[] pars = null;
				if((Terms.get(Terms.size()-1)).getType().equals(LinearParameterConstraintConstants.Number))
					pars = new CSPParameter[Terms.size()-1];
				else
					pars = new CSPParameter[Terms.size()];
				// Example: terms [2·x, 3·y, 5] give coefficients [2, 3, 5] and parameters [x',
				// y'], where x' and y' are the mapped parameters.
				for(int i=0;i<Terms.size();i++){
					coeffs[i] = (Integer)Terms.get(i).getFirst();
					if(!Terms.get(i).getType().equals(LinearParameterConstraintConstants.Number))
						pars[i] = (CSPParameter)correspondance.get((CSPParameter)Terms.get(i).getSecond());
				}
				((LinearParameterConstraint)lpcs[lpc_number]).setConstraint(((LinearParameterConstraint)as_v.get(k)).getConstraintType(), pars, coeffs);
				lpc_number++;
			}
		}
		
		// The result lists all binary constraints first and then all linear ones, rather than
		// following the input order.
		if(bpcs!=null){
			for(Assertion a:bpcs){
				ret.add(a);
			}
		}
		if(lpcs!=null){
			for(Assertion a:lpcs){
				ret.add(a);
			}
		}
		return ret;

	}
	
	/**
	 * Not supported by this manager.
	 * @return always null.
	 */
	
	public List<Assertion> liftAssertions(List<? extends Assertion> as){
		// Returns null for any input.
		return null;
	}
		
	/**
	  * This method return the underlying solver. Only a guest read the Solver.
	  * @return the current solver.
	  */
	
	public CSPSolver getUnderlyingSolver(){
		// Returns the live solver instance, so any change made through it bypasses the bookkeeping
		// kept by this manager.
		return solver;
	}

	/**
	  * Return a string representing a snapshot of the data manager state.
	  * @see Object
	  * @return the string.
	  */
	
	public String toString(){
		// Snapshot text: header, data types, elements, existing assertions, then the
		// comma-separated super ids of the posted assertions.
		String s = new String("CSPParameterManager " + " - Id = "+id +" - Name: \""+label+"\"\n");
		s = s + " #Data Types: " +parameter_types.size()+"\n";
		for(int i=0;i<parameter_types.size();i++){
			s = s + "\t" + parameter_types.get(i)+"\n";
		}
		s = s + " #Data Elements: " +Elements.size()+"\n";
		for(int i=0;i<Elements.size();i++){
			s = s + "\t" + Elements.get(i)+"\n";
		}
		s = s + " #Existing Assertions: " +Existing_Assertions.size()+"\n";
		for(int i=0;i<Existing_Assertions.size();i++){
			s = s + "\t" + Existing_Assertions.get(i)+"\n";
		}
		s = s + " #Currently Posted Assertions: " +Assertions.size();
		if(Assertions.size()>0)
			s = s + "\n Ids of Currently Posted Assertions: (" ;
		for(int i=0;i<Assertions.size();i++){
			s = s + Assertions.get(i).getSuperId();
			if(i!=(Assertions.size()-1))
				s = s + ",";
		}
		if(Assertions.size()>0)
			s = s + ")" ;
		s = s + "\n";
		// Deleted counts are derived from the id counters: if 10 element ids were issued and 7
		// elements remain, 3 are reported as deleted.
		s = s + " #Deleted Elements: " + (element_id_counter - Elements.size()) + "\n";
		s = s + " #Deleted Assertions: " + (assertion_id_counter - Existing_Assertions.size()) + "\n";
		// The solver's own text form ends the snapshot.
		s = s + "Underlying solver: \n"+solver;
		return s;
	}
	
	/** 
	  * Import a solution for the specified problems. Not supported by this manager.<br>
	  * @param s the advice provided from the reasoner.
	  * @param policy the policy to decide the way the solution is imported.
	  * @return always false.
	  */	

	public boolean importSolution(Solution s, SolutionImportPolicy policy, Map<ReasonerEntity,ReasonerEntity> matching	){
		// Imports are not supported; the method returns false without reading its arguments.
		return false;
	}
	
	/**
	 * Builds the Cartesian product of the value lists recursively: each value of the first list is
	 * prefixed to every tuple of the remaining lists. Lists of sizes 2 and 3 give 6 arrays.
	 */
	private ArrayList<Object[]> getPermutations(ArrayList<ArrayList<Object>> objects){

		// Base case for a single list: one single-value array per value. The input must hold at
		// least one list.
		if(objects.size()==1){
			ArrayList<Object[]> ret = new ArrayList<Object[]>();
			for(int i=0;i<objects.get(0).size();i++){
				Object[] elem = new Object[1];
				elem[0] = objects.get(0).get(i);
				ret.add(elem);
			}
			return ret;
		}
		else{			
			ArrayList<Object[]> ret = new ArrayList<Object[]>();
			ArrayList<ArrayList<Object>> new_objects = new ArrayList<ArrayList<Object>>();
			for(int i=1;i<objects.size();i++){
				new_objects.add(objects.get(i));
			}
			for(int i=0;i<objects.get(0).size();i++){
				// The product of the remaining lists is recomputed for each value of the first
				// list, and each prefix gets its own new arrays.
				ArrayList<Object[]> other_elem = getPermutations(new_objects);
				for(int k=0;k<other_elem.size();k++){
					Object[] elem = new Object[(other_elem.get(k)).length+1];
					elem[0]=objects.get(0).get(i);
					for(int r=0;r<(other_elem.get(k)).length;r++){
						elem[r+1]=(other_elem.get(k))[r];
					}
					ret.add(elem);
				}
			}
			return ret;
		}
	}
	
	/**
	  * Translate the internal solution value of a given element in a string representation.
	  * This method is not used by the standard reasoning engine.
	  * @param id the id of the element of which the string value is needed.
	  * @param o the internal solution value of the element.
	  * @return the element value.
	  */	

	public String prettyPrintSolutionValue(int id, Object o){
		// getElement looks up the element by id, and a typed element formats its value through the
		// data type.
		Data p = (Data)getElement(id);
		if(p.getDataType()!=null){
			return (p.getDataType().getStringValue(o)+"\n");
		}
		else{
			// Untyped values fall back to toString; a newline is appended on both paths.
			return (new String(o.toString()+"\n"));
		}
	}
	
	/**
	 * Grades how far pj's values fall within pi's declared type: ALWAYS when all of them do,
	 * MAY_BE when some do, NEVER when none do or the kinds differ.
	 */
	private int canGeneralizeVariables(CSPParameter pi, CSPParameter pj){
		DataType pti = pi.getDataType();
		DataType ptj = pj.getDataType();
		
		// The two types must both be numeric or both be enumerations; any other pair is NEVER.
		if( !(pti instanceof NumericParameterType && ptj instanceof NumericParameterType) && !( (pti instanceof EnumerationParameterType) && (ptj instanceof EnumerationParameterType) )){
			return DataCompatibility.NEVER;
		}
		else{
			
			// Two constants generalize only when their values are equal.
			if(pi.isConstant() && pj.isConstant()){
				if(pi.getValue().equals(pj.getValue()))
					return DataCompatibility.ALWAYS;
				else
					return DataCompatibility.NEVER;
			}
			
			if(pi.isConstant() || pj.isConstant()){
				// A constant pi is graded through the unification rules, while a constant pj is
				// checked against pi's declared type.
				if(pi.isConstant()){
					return canUnifyVariables(pi, pj);
				}
				else{
					if( pj.isConstant()){
						if(pti instanceof EnumerationParameterType){
							Set<String> val_i = ((EnumerationParameterType)pti).getValues();
							if(val_i.contains(pj.getValue())){
								return DataCompatibility.ALWAYS;
							}
							else{
								return DataCompatibility.NEVER;
							}
						}
						else{
							// Example: pi typed [0,10] with pj fixed at 7 is ALWAYS, and at 12 is
							// NEVER.
							int lbt1 = ((NumericParameterType)pti).getIntLb();
							int ubt1 = ((NumericParameterType)pti).getIntUb();
							int val = (Integer)pj.getValue();
							if(val>=lbt1 && val<=ubt1){
								return DataCompatibility.ALWAYS;
							}
							else{
								return DataCompatibility.NEVER;
							}
						}
					}
				}	
			}
			
			// For enumerations, pi's declared values are intersected with pj's current solver
			// domain: pi {a,b,c} against pj {b,d} leaves {b}, smaller than pj's two values, so
			// MAY_BE.
			if(pti instanceof EnumerationParameterType){
				// The declared set is copied because retainAll changes the set it is called on.
				Set<String> val_i = new HashSet<String>(((EnumerationParameterType)pti).getValues());

				Set<Object> val_j = solver.askVariableValues(pj);
				
				int val_j_size = val_j.size();	
				
				val_i.retainAll(val_j);
					
				if( val_i.isEmpty()){
					return DataCompatibility.NEVER;
				}
				if( (val_i.size()) == val_j_size ){
					return DataCompatibility.ALWAYS;
				}
				return DataCompatibility.MAY_BE;
			}
			
			// For countable numeric domains each value of pj is tested against pi's declared
			// bounds: none inside is NEVER, all inside ALWAYS, a mix MAY_BE.
			if( pj.isCountable() ){
				Set<Object> val_j = solver.askVariableValues(pj);
				int lbt_i = ((NumericParameterType)pti).getIntLb();
				int ubt_i = ((NumericParameterType)pti).getIntUb();
				boolean found=false;
				boolean out=false;
				for(Object o: val_j){
					int val = (Integer)o;
					if(val>=lbt_i && val<=ubt_i){
						found=true;
					}
					else{
						out=true;
					}
				}
				if(!found){
					return DataCompatibility.NEVER;
				}
				else{
					if(out){
						return DataCompatibility.MAY_BE;
					}
					else{
						return DataCompatibility.ALWAYS;
					}
				}
			}
			
			// Otherwise the bounds are compared: pi [0,10] contains pj [2,5] (ALWAYS), overlaps pj
			// [8,15] (MAY_BE), and misses pj [11,20] (NEVER).
			int lbt_i = ((NumericParameterType)pti).getIntLb();
			int ubt_i = ((NumericParameterType)pti).getIntUb();
			int[] bounds = solver.askVariableBounds(pj);
			int lbt_j = bounds[0];
			int ubt_j = bounds[1];
			
			if( ((lbt_i<=lbt_j) && (ubt_i>=ubt_j))){
				return DataCompatibility.ALWAYS;
			}
			else if( ((lbt_i<=ubt_j) && (ubt_i>=lbt_j))){
				return DataCompatibility.MAY_BE;
			}
			else{
				return DataCompatibility.NEVER;
			}
		}
	}
	
	/**
	 * Grades a raw constant against a parameter's declared type, without asking the solver.
	 */
	private int canGeneralizeWithConstant(Object constant, CSPParameter par){		
		
		if(par.getDataType() instanceof NumericParameterType){
			// Numeric types accept only Integer or Long constants. A Long is narrowed with an int
			// cast, which wraps values outside the int range.
			if( !(constant instanceof Integer) && !(constant instanceof Long) ){
				return DataCompatibility.NEVER;
			}
			int number=0;
			if( constant instanceof Integer ){
				number = (Integer)constant;
			}
			else{
				number = (int)((Long)constant).longValue();
			}
			int lbt1 = ((NumericParameterType)par.getDataType()).getIntLb();
			int ubt1 = ((NumericParameterType)par.getDataType()).getIntUb();
			
			// Inside the declared range gives ALWAYS only for a single-value range such as [4,4],
			// otherwise MAY_BE.
			if((number>=lbt1)&&(number<=ubt1)){
				if(lbt1==ubt1){
					return DataCompatibility.ALWAYS;
				}
				else{
					return DataCompatibility.MAY_BE;
				}
			}
			else{
				return DataCompatibility.NEVER;
			}
		}
		else{	
			if(par.getDataType() instanceof EnumerationParameterType){
				
				if(constant instanceof String){
					Set<String> val_i = ((EnumerationParameterType)par.getDataType()).getValues();	
					if( val_i.contains((String)constant) ){
						// A symbolic enumerated parameter accepts any member as ALWAYS. A concrete
						// one gives ALWAYS only when its type has a single value.
						if(par.isSymbolic()){
							return DataCompatibility.ALWAYS;
						}
						else{
							if( val_i.size() == 1 ){
								return DataCompatibility.ALWAYS;
							}
							else{
								return DataCompatibility.MAY_BE;
							}
						}
					}
					else{
						return DataCompatibility.NEVER;
					}
				}
				else{
					return DataCompatibility.NEVER;
				}
			}
			else{
				// -1 is returned when the parameter's type is neither numeric nor enumerated.
				return -1;
			}
		}
	}
	
	/**
	 * Like canGeneralizeWithConstant, but tests the constant against the parameter's current
	 * solver domain instead of its declared type.
	 */
	private int canUnifyWithConstant(Object constant, CSPParameter par){
		if(par.getDataType() instanceof NumericParameterType){
			if( !(constant instanceof Integer) && !(constant instanceof Long) ){
				return DataCompatibility.NEVER;
			}	
			int number=0;
			if( constant instanceof Integer ){
				number = (Integer)constant;
			}
			else{
				number = (int)((Long)constant).longValue();
			}

			// For countable domains the set of values is searched; the int is boxed to Integer for
			// contains. Domain {3,4} with constant 3 gives MAY_BE, domain {3} gives ALWAYS.
			if(par.isCountable()){
				Set<Object> val_j = solver.askVariableValues(par);
				if(val_j.contains(number)){
					if(val_j.size() == 1){
						return DataCompatibility.ALWAYS;
					}
					else{
						return DataCompatibility.MAY_BE;
					}
				}
				else{
					return DataCompatibility.NEVER;
				}
			}
			else{
				// For non-countable domains the solver bounds are used, and only a fixed bound
				// (lower equal to upper) can give ALWAYS.
				int[] bounds_j = solver.askVariableBounds(par);
				
				if((number<=bounds_j[1])&&(number>=bounds_j[0])){
					if(bounds_j[0] == bounds_j[1]){
						return DataCompatibility.ALWAYS;
					}
					else{
						return DataCompatibility.MAY_BE;
					}
				}
				else{
					return DataCompatibility.NEVER;
				}
			}
		}
		else{
			if(par.getDataType() instanceof EnumerationParameterType){
				if(constant instanceof String){
					// Enumerated parameters compare a String constant with the solver's current
					// values.
					Set<Object> val_i = solver.askVariableValues(par);
					if( val_i.contains((String)constant) ){
						if( val_i.size() == 1 ){
							return DataCompatibility.ALWAYS;
						}
						else{
							return DataCompatibility.MAY_BE;
						}
					}
					else{
						return DataCompatibility.NEVER;
					}
				}
				else{
					return DataCompatibility.NEVER;
				}
			}
			else{
				// -1 again marks a parameter type that is neither numeric nor enumerated.
				return -1;
			}
		}
	}
	
	/**
	 * Sorts each side into a plain parameter, an assignable object or a raw constant (anything
	 * that is not Data), then grades the combination.
	 */
	private int canGeneralizeData(Object di, Object dj){
		
		CSPParameter pi = null;
		CSPParameter pj = null;
		
		Object ki = null;
		Object kj = null;
		
		AssignableObject aoi=null;
		AssignableObject aoj=null;
		
		if(di instanceof Data){
			if(di instanceof AssignableObject){
				aoi = (AssignableObject)di;
			}
			else
				pi = (CSPParameter)di;
		}
		else
			ki=di;
		
		if(dj instanceof Data){
			if(dj instanceof AssignableObject){
				aoj = (AssignableObject)dj;
			}
			else
				pj = (CSPParameter)dj;
		}
		else
			kj=dj;
		
		if(ki==null && kj==null){
			
			if(aoi==null && aoj==null){
				// Two plain parameters are graded by their data types and domains.
				return canGeneralizeVariables(pi,pj);
			}
			
			// Two assignable objects must agree when both are assigned. If either is unassigned
			// the result is ALWAYS.
			if(aoi!=null && aoj!=null){
				if( aoi.isAssigned() && aoj.isAssigned()){
					if(aoi.getValue().equals(aoj.getValue())){
						return DataCompatibility.ALWAYS;
					}
					else
						return DataCompatibility.NEVER;
				}
				else{
					return DataCompatibility.ALWAYS;
				}
			}
			
			CSPParameter par = null;
			AssignableObject ao = null;
			if(aoi!=null){
				ao = aoi;
				par = pj;
			}
			else{
				ao = aoj;
				par = pi;
			}
			// An unassigned object paired with a parameter is MAY_BE. An assigned one is graded as
			// a constant against the parameter.
			if(!ao.isAssigned()){
				return DataCompatibility.MAY_BE;
			}
			
			Object constant = ao.getValue();
			
			return canGeneralizeWithConstant(constant, par);

		}
		
		// Two raw constants generalize only when equal.
		if(ki!=null && kj!=null){
			if(ki.equals(kj)){
				return DataCompatibility.ALWAYS;
			}
			return DataCompatibility.NEVER;
		}
		
		Object constant = null;
		CSPParameter par = null;
		AssignableObject ao = null;
		if(ki!=null){
			constant = ki;
			if(pj!=null){
				par = pj;
			}
			else{
				ao = aoj;
			}
		}
		else{
			constant = kj;
			if(pi!=null){
				par = pi;
			}
			else{
				ao = aoi;
			}
		}
		
		// A raw constant facing a parameter uses the declared-type check, and one facing an object
		// compares with the object's value when it is assigned.
		if(par!=null){
			return canGeneralizeWithConstant(constant, par);
		}
		
		if(!ao.isAssigned()){
			return DataCompatibility.MAY_BE;
		}
		if(ao.getValue().equals(constant))
			return DataCompatibility.ALWAYS;
		else
			return DataCompatibility.NEVER;
		
	}
	
	/**
	 * Same classification as canGeneralizeData, but parameters are compared with the unification
	 * rules, which consult the solver's current domains.
	 */
	private int canUnifyData(Object di, Object dj){

		CSPParameter pi = null;
		CSPParameter pj = null;
		
		Object ki = null;
		Object kj = null;
		
		AssignableObject aoi=null;
		AssignableObject aoj=null;
		
		if(di instanceof Data){
			if(di instanceof AssignableObject){
				aoi = (AssignableObject)di;
			}
			else
				pi = (CSPParameter)di;
		}
		else
			ki=di;
		
		if(dj instanceof Data){
			if(dj instanceof AssignableObject){
				aoj = (AssignableObject)dj;
			}
			else
				pj = (CSPParameter)dj;
		}
		else
			kj=dj;
		
		
		if(ki==null && kj==null){
			
			if(aoi==null && aoj==null){
				return canUnifyVariables(pi,pj);
			}
			
			// Two assigned objects must hold equal values. With only one assigned the result is
			// MAY_BE.
			if(aoi!=null && aoj!=null){
				if( aoi.isAssigned() && aoj.isAssigned()){
					if(aoi.getValue().equals(aoj.getValue())){
						return DataCompatibility.ALWAYS;
					}
					else
						return DataCompatibility.NEVER;
				}
				else{
					// Two unassigned objects cannot be graded and raise a DataRuntimeException
					// naming both.
					if((!aoi.isAssigned()) && (!aoj.isAssigned())){
						throw new DataRuntimeException("Try to check unification of two unassigned objects."+aoi+" -- "+aoj);
					}
					else{
						return DataCompatibility.MAY_BE;
					}
				}
			}
			
			CSPParameter par = null;
			AssignableObject ao = null;
			if(aoi!=null){
				ao = aoi;
				par = pj;
			}
			else{
				ao = aoj;
				par = pi;
			}
			// An unassigned object facing a parameter is MAY_BE; an assigned one is tested as a
			// constant against the parameter's domain.
			if(!ao.isAssigned()){
				return DataCompatibility.MAY_BE;
			}
			
			Object constant = ao.getValue();
			
			return canUnifyWithConstant(constant, par);

		}
		
		if(ki!=null && kj!=null){	
			if(ki.equals(kj)){
				return DataCompatibility.ALWAYS;
			}
			return DataCompatibility.NEVER;
		}
		
		Object constant = null;
		CSPParameter par = null;
		AssignableObject ao = null;
		if(ki!=null){
			constant = ki;
			if(pj!=null){
				par = pj;
			}
			else{
				ao = aoj;
			}
		}
		else{
			constant = kj;
			if(pi!=null){
				par = pi;
			}
			else{
				ao = aoi;
			}
		}
		
		
		// A raw constant is tested against a parameter's solver domain, or compared with an
		// assigned object's value.
		if(par!=null){
			return canUnifyWithConstant(constant, par);
		}
		
		if(!ao.isAssigned()){
			return DataCompatibility.MAY_BE;
		}
		if(ao.getValue().equals(constant))
			return DataCompatibility.ALWAYS;
		else
			return DataCompatibility.NEVER;
		
	}
	
	/**
	 * Grades whether two parameters can take a common value. Concrete sides use solver domains and
	 * symbolic sides their declared types.
	 */
	private int canUnifyVariables(CSPParameter pi, CSPParameter pj){
		
		DataType pti = pi.getDataType();
		DataType ptj = pj.getDataType();
		
		if( !(pti instanceof NumericParameterType && ptj instanceof NumericParameterType) && !( (pti instanceof EnumerationParameterType) && (ptj instanceof EnumerationParameterType) )){
			return DataCompatibility.NEVER;
		}
		else{
			
			// Two constants unify only when their values are equal.
			if(pi.isConstant() && pj.isConstant()){
				if(pi.getValue().equals(pj.getValue()))
					return DataCompatibility.ALWAYS;
				else
					return DataCompatibility.NEVER;
			}
			
			if(pi.isConstant() || pj.isConstant()){
			
				if(pi.isConstant()){
					// A constant against a symbolic parameter can only be MAY_BE or NEVER:
					// enumerations need equal types, integers need the value inside the declared
					// range.
					if(pj.isSymbolic()){
						if(ptj instanceof EnumerationParameterType){
							if(pti.equals(ptj)){
								return DataCompatibility.MAY_BE;
							}
							else{
								return DataCompatibility.NEVER;
							}
						}
						else{
							int val_i = (Integer)pi.getValue();
							if( (val_i <= ((NumericParameterType)ptj).getIntUb()) && (val_i >= ((NumericParameterType)ptj).getIntLb()) ){
								return DataCompatibility.MAY_BE;
							}
							else{
								return DataCompatibility.NEVER;
							}
						}
					}
					else{
						// Against a concrete parameter, the constant is searched in the solver's
						// domain, and ALWAYS requires a single-value domain.
						if(ptj instanceof EnumerationParameterType){
							Set<Object> val_j = solver.askVariableValues(pj);
							if(val_j.contains(pi.getValue())){
								if(val_j.size()==1){
									return DataCompatibility.ALWAYS;
								}
								else
									return DataCompatibility.MAY_BE;
							}
							else{
								return DataCompatibility.NEVER;
							}
						}	
						else{
							if(pj.isCountable()){
								Set<Object> val_j = solver.askVariableValues(pj);
								if(val_j.contains(pi.getValue())){
									if(val_j.size()==1){
										return DataCompatibility.ALWAYS;
									}
									else
										return DataCompatibility.MAY_BE;
								}
								else{
									return DataCompatibility.NEVER;
								}
							}
							else{
								// For non-countable numerics the solver bounds are used: value 4
								// with bounds [4,4] is ALWAYS, with [2,6] is MAY_BE.
								int[] bounds_j = solver.askVariableBounds(pj);
								int val_i = (Integer)pi.getValue();
								
								if( (val_i <= bounds_j[1]) && (val_i >= bounds_j[0]) ){
									if(bounds_j[0] == bounds_j[1]){
										return DataCompatibility.ALWAYS;
									}
									else{
										return DataCompatibility.MAY_BE;
									}
								}
								else{
									return DataCompatibility.NEVER;
								}
							}
						}
					}
				}
				
				// Mirror of the previous block, with pj the constant and pi the parameter.
				if(pj.isConstant()){
					if(pi.isSymbolic()){
						if(pti instanceof EnumerationParameterType){
							if(pti.equals(ptj)){
								return DataCompatibility.MAY_BE;
							}
							else{
								return DataCompatibility.NEVER;
							}
						}
						else{
							int val_j = (Integer)pj.getValue();
							if( (val_j <= ((NumericParameterType)pti).getIntUb()) && (val_j >= ((NumericParameterType)pti).getIntLb()) ){
								return DataCompatibility.MAY_BE;
							}
							else{
								return DataCompatibility.NEVER;
							}
						}
					}
					else{
						if(pti instanceof EnumerationParameterType){
							Set<Object> val_i = solver.askVariableValues(pi);
							if(val_i.contains(pj.getValue())){
								if(val_i.size()==1){
									return DataCompatibility.ALWAYS;
								}
								else
									return DataCompatibility.MAY_BE;
							}
							else{
								return DataCompatibility.NEVER;
							}
						}	
						else{
							if(pi.isCountable()){
								Set<Object> val_i = solver.askVariableValues(pi);
								if(val_i.contains(pj.getValue())){
									if(val_i.size()==1){
										return DataCompatibility.ALWAYS;
									}
									else
										return DataCompatibility.MAY_BE;
								}
								else{
									return DataCompatibility.NEVER;
								}
							}
							else{
								int[] bounds_i = solver.askVariableBounds(pi);
								int val_j = (Integer)pj.getValue();
								if( (val_j <= bounds_i[1]) && (val_j >= bounds_i[0]) ){
									if(bounds_i[0] == bounds_i[1]){
										return DataCompatibility.ALWAYS;
									}
									else{
										return DataCompatibility.MAY_BE;
									}
								}
								else{
									return DataCompatibility.NEVER;
								}
							}
						}
					}
				}
			}
			
			// Two concrete non-constant parameters are graded by the solver.
			if((!pi.isSymbolic()) && (!pj.isSymbolic()) ){
				return(solver.canUnifyVariables(pi, pj));
			}
			else{
				// When either side is symbolic the result is MAY_BE or NEVER, never ALWAYS.
				// Declared ranges are used for symbolic sides and solver bounds for concrete ones.
				if(pi.isSymbolic()){
					if(pj.isSymbolic()){
						if(pti instanceof EnumerationParameterType){
							if(pti.equals(ptj)){
								return DataCompatibility.MAY_BE;
							}
							else{
								return DataCompatibility.NEVER;
							}
						}
						else{
							// Two symbolic numerics overlap-test their declared ranges: [0,5]
							// against [4,9] is MAY_BE, against [6,9] is NEVER.
							int i_lb = ((NumericParameterType)pti).getIntLb();
							int i_ub = ((NumericParameterType)pti).getIntUb();
							int j_lb = ((NumericParameterType)ptj).getIntLb();
							int j_ub = ((NumericParameterType)ptj).getIntUb();
							if( (j_lb <= i_ub) && (j_ub >= i_lb) ){
								return DataCompatibility.MAY_BE;
							}
							else{
								return DataCompatibility.NEVER;
							}
						}	
					}
					else{
						if(ptj instanceof EnumerationParameterType){
							if(pti.equals(ptj)){
								return DataCompatibility.MAY_BE;
							}
							else{
								return DataCompatibility.NEVER;
							}
						}
						else{
							// A symbolic pi against a concrete pj compares pi's declared range
							// with pj's current solver bounds.
							int[] bounds_j = solver.askVariableBounds(pj);
							int i_lb = ((NumericParameterType)pti).getIntLb();
							int i_ub = ((NumericParameterType)pti).getIntUb();
							if( (i_lb <= bounds_j[1]) && (i_ub >= bounds_j[0]) ){
								return DataCompatibility.MAY_BE;
							}
							else{
								return DataCompatibility.NEVER;
							}
						}
					}
				}
				else{
					if(pti instanceof EnumerationParameterType){
						if(pti.equals(ptj)){
							return DataCompatibility.MAY_BE;
						}
						else{
							return DataCompatibility.NEVER;
						}
					}
					else{
						// A concrete pi against a symbolic pj compares pi's solver bounds with
						// pj's declared range.
						int[] bounds_i = solver.askVariableBounds(pi);
						int j_lb = ((NumericParameterType)ptj).getIntLb();
						int j_ub = ((NumericParameterType)ptj).getIntUb();
						if( (j_lb <= bounds_i[1]) && (j_ub >= bounds_i[0]) ){
							return DataCompatibility.MAY_BE;
						}
						else{
							return DataCompatibility.NEVER;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Grades whether two data, the second possibly null, can satisfy a binary constraint.
	 * Non-binary constraints always give MAY_BE.
	 */
	private int isCompatibleData(Object di, Object dj, DataConstraint d){

		if(!(d instanceof BinaryParameterConstraint)){
			return DataCompatibility.MAY_BE;
		}
		
		CSPParameter pi = null;
		CSPParameter pj = null;
		
		Object ki = null;
		Object kj = null;
		
		AssignableObject aoi=null;
		AssignableObject aoj=null;
		
		// Each side is reduced to a known value (a constant, an assigned object's value or a raw
		// object), an unassigned object, or a free parameter.
		if(di instanceof Data){
			if(di instanceof AssignableObject){
				if( ((AssignableObject)di).isAssigned() ){
					ki = ((AssignableObject)di).getValue();
				}
				else{
					aoi = (AssignableObject)di;
				}
			}
			else{
				if( ((CSPParameter)di).isConstant() ){
					ki = ((CSPParameter)di).getValue();
				}
				else{
					pi = (CSPParameter)di;
				}
			}
		}
		else
			ki=di;
		
		// A null second datum marks a unary check on the first datum alone.
		if(dj!=null){
			if(dj instanceof Data){
				if(dj instanceof AssignableObject){
					if( ((AssignableObject)dj).isAssigned() ){
						kj = ((AssignableObject)dj).getValue();
					}
					else{
						aoj = (AssignableObject)dj;
					}
				}
				else{
					if( ((CSPParameter)dj).isConstant() ){
						kj = ((CSPParameter)dj).getValue();
					}
					else{
						pj = (CSPParameter)dj;
					}
				}
			}
			else
				kj=dj;
		}
		
		// Unary case: a known value is evaluated directly, an unassigned object gives MAY_BE, and
		// a free parameter is graded by the constraint itself.
		if(dj==null){	
			if(ki!=null){
				if( ((BinaryParameterConstraint)d).evaluate(ki) ){
					return DataCompatibility.ALWAYS;
				}
				else{
					return DataCompatibility.NEVER;
				}
			}
			
			if(aoi!=null){
				return DataCompatibility.MAY_BE;
			}
			
			if(pi!=null){
				return ((BinaryParameterConstraint)d).evaluate(pi);
			}
		}
		else{
			// With a known first value: two known values are evaluated, an unassigned object gives
			// MAY_BE, and a free parameter is graded by the constraint.
			if(ki!=null){
				if(kj!=null){
					if( ((BinaryParameterConstraint)d).evaluate(ki, kj) ){
						return DataCompatibility.ALWAYS;
					}
					else{
						return DataCompatibility.NEVER;
					}
				}
				
				if(aoj!=null){
					return DataCompatibility.MAY_BE;
				}
				
				if(pj!=null){
					return ((BinaryParameterConstraint)d).evaluate(ki, pj);
				}
			}
			
			// An unassigned first object is MAY_BE with a known value or another unassigned
			// object, and NEVER with a free parameter.
			if(aoi!=null){
				if(kj!=null){
					return DataCompatibility.MAY_BE;
				}
				
				if(aoj!=null){
					return DataCompatibility.MAY_BE;
				}
				
				if(dj!=null){
					return DataCompatibility.NEVER;
				}
			}
			
			// A free first parameter is graded by the constraint against a known value or another
			// parameter; paired with an unassigned object it is NEVER.
			if(pi!=null){
				if(kj!=null){
					return ((BinaryParameterConstraint)d).evaluate(pi, kj);
				}
				if(aoj!=null){
					return DataCompatibility.NEVER;
				}
				if(pj!=null){
					return ((BinaryParameterConstraint)d).evaluate(pi,pj);
				}
			}
		}
		
		// Combinations not handled above give NEVER.
		return DataCompatibility.NEVER;

	}

	
	/** 
	  * Return a string identifying the version of this data manager. 
	  * @see String
	  */
	
	public static String getVersion(){
		// A new String is built on each call, so callers should compare the result with equals
		// rather than by identity.
		return new String("Data Manager v3.0 20/07/2016");
	}
	
	/** 
	  * Return a string array indicating the enumerations defined for the identification of data modeling elements used by this class. 
	  * This method is called internally by the reasoner. 
	  * @return an array with all class names defining the elements used by this data manager.
	  * @see String
	  */
	
	public static String[] getAllElementEnumerations(){
		// Returns a one-entry array with the canonical name of the element-type enumeration used
		// throughout this manager.
		return new String[]{DataElementType.class.getCanonicalName()};
	}
	
	/**
	  * Return a string array indicating the enumerations defined for the identification of data modeling assertions used by this class. 
	  * This method is called internally by the reasoner. 
	  * @return an array with all class names defining the assertions used by this data manager.
	  * @see String
	  */
	
	public static String[] getAllAssertionEnumerations(){
		// Returns a one-entry array naming the constraint-type enumeration that
		// finalizeAssertionFactory maps to solver constraint types.
		return new String[]{DataConstraintType.class.getCanonicalName()};
	}
	
	/**
	  * Return a string array indicating the enumerations defined for the identification of data modeling queries used by this class. 
	  * This method is called internally by the reasoner. 
	  * @return an array with all class names defining the queries used by this data manager.
	  * @see String
	  */	
	
	public static String[] getAllElementQueryEnumerations() {
		// Two query enumerations are reported, the framework's default query types first and then
		// this manager's own.
		return new String[]{DataDefaultElementQueryType.class.getCanonicalName(),DataElementQueryType.class.getCanonicalName()};
	}
}
