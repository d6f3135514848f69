/*
 * Converts in both directions between a CSP data manager and its builder-data form, and between a
 * data problem and its builder-data form. createModule rebuilds the manager's data types from
 * DataManagerBuilderData, and createBuilderData writes them back out, using each type's list
 * position as its id. createProblem resolves the problem's type names against the manager, builds
 * elements, recursing into predicate and function parameters, and then builds constraints. It
 * records every old-to-new id translation in the problem's matching maps. createProblemBuilderData
 * reverses this by grouping the problem's elements and assertions by kind. Constraints are built
 * after all elements because they find their scope through the element id translation map.
 */
package esa.esoc.hso.osa.apsi.trf.builder.data;

import esa.esoc.hso.osa.apsi.trf.builder.ReasonerBuilder;
import esa.esoc.hso.osa.apsi.trf.builder.ReasonerBuilderData;
import esa.esoc.hso.osa.apsi.trf.builder.ReasonerProblemBuilderData;
import esa.esoc.hso.osa.apsi.trf.framework.data.csp.AssignableObject;
import esa.esoc.hso.osa.apsi.trf.framework.data.csp.BinaryParameterConstraint;
import esa.esoc.hso.osa.apsi.trf.framework.data.csp.CSPParameterManager;
import esa.esoc.hso.osa.apsi.trf.framework.data.csp.DataConstraintType;
import esa.esoc.hso.osa.apsi.trf.framework.data.csp.DataElementType;
import esa.esoc.hso.osa.apsi.trf.framework.data.csp.Enumeration;
import esa.esoc.hso.osa.apsi.trf.framework.data.csp.EnumerationParameterType;
import esa.esoc.hso.osa.apsi.trf.framework.data.csp.ExpressionTerm;
import esa.esoc.hso.osa.apsi.trf.framework.data.csp.ExternalParameterType;
import esa.esoc.hso.osa.apsi.trf.framework.data.csp.LinearConstraintType;
import esa.esoc.hso.osa.apsi.trf.framework.data.csp.LinearParameterConstraint;
import esa.esoc.hso.osa.apsi.trf.framework.data.csp.LinearParameterConstraintConstants;
import esa.esoc.hso.osa.apsi.trf.framework.data.csp.Numeric;
import esa.esoc.hso.osa.apsi.trf.framework.data.csp.NumericParameterType;
import esa.esoc.hso.osa.apsi.trf.framework.data.csp.Predicate;
import esa.esoc.hso.osa.apsi.trf.framework.data.csp.PredicateConstraint;
import esa.esoc.hso.osa.apsi.trf.framework.data.csp.PredicateSignature;
import esa.esoc.hso.osa.apsi.trf.framework.data.csp.ShallowEnumeration;
import esa.esoc.hso.osa.apsi.trf.framework.data.csp.ShallowNumeric;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Problem;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;
import esa.esoc.hso.osa.apsi.trf.kernel.core.ReasonerEntity;
import esa.esoc.hso.osa.apsi.trf.kernel.data.Data;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataManager;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataType;
import esa.esoc.hso.osa.apsi.trf.kernel.exception.DataRuntimeException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builder for the CSP data manager module, plugged into the generic ReasonerBuilder contract.
 */
public class CSPDataManagerBuilder extends ReasonerBuilder{

	/**
	 * Logger named after the runtime class; createProblem uses it to report how types were matched
	 * and why matching failed.
	 */
	public Logger log = LoggerFactory.getLogger(this.getClass());
	
	public CSPDataManagerBuilder()
	{
	
	}
	
	
	@Override
	public Reasoner createModule(ReasonerBuilderData data) {
		
		// The caller must pass DataManagerBuilderData, otherwise the cast throws
		// ClassCastException.
		DataManagerBuilderData tdata = (DataManagerBuilderData) data;
		
			
		// The id-0 branch below reads element 0 of this new manager's type list, so it relies on
		// that list already holding a type right after construction.
		DataManager dm = new CSPParameterManager();
		dm.setName(tdata.name);
		dm.setReasonerType(this.type);
		
		// Maps each builder type id to the DataType created for it. It is only read to resolve
		// predicate and function signatures, so a signature can only refer to types that come
		// earlier in tdata.types; any other id resolves to null in the signature array.
		HashMap<Integer,DataType> tpes = new HashMap<Integer,DataType>();
		for (DataManagerBuilderData.DataTypeBuilderData dtype : tdata.types)
		{
			if (dtype instanceof DataManagerBuilderData.NumericParameterDataTypeBuilderData)
			{
				// Id 0 stands for the manager's built-in first type, so it is reused rather than
				// created again.
				if (dtype.id != 0) // do not to create new type if assigned to NUMBER (id = 0)
				{
					NumericParameterType numeric = new NumericParameterType(dm,dtype.name,((DataManagerBuilderData.NumericParameterDataTypeBuilderData) dtype).lb, ((DataManagerBuilderData.NumericParameterDataTypeBuilderData) dtype).ub);
					// Countability is a separate flag on the builder data and is applied after
					// construction.
					if (((DataManagerBuilderData.NumericParameterDataTypeBuilderData) dtype).countable) numeric.setCountable();
					tpes.put(dtype.id,numeric);
				}
				else
				{
					// Makes id 0 resolvable in later signatures, even though no new type is
					// created for it.
					tpes.put(dtype.id, dm.getDataTypes().get(0)); // assign NUMBER type to dtype.id
				}
			}
			
			if (dtype instanceof DataManagerBuilderData.EnumeratedParameterDataTypeBuilderData)
			{
				EnumerationParameterType enumeration = new EnumerationParameterType(dm,dtype.name,((DataManagerBuilderData.EnumeratedParameterDataTypeBuilderData) dtype).values);
				tpes.put(dtype.id,enumeration);
			}
			
			if (dtype instanceof DataManagerBuilderData.PredicateDataTypeBuilderData)
			{
				// A predicate may have no signature at all, in which case null is passed on
				// unchanged instead of an empty array.
				DataType[] signature = null;
				if (((DataManagerBuilderData.PredicateDataTypeBuilderData) dtype).signature != null)
				{
					signature = new DataType[((DataManagerBuilderData.PredicateDataTypeBuilderData) dtype).signature.length];
					// Each signature entry is a builder type id, translated here into the DataType
					// built for it; for example signature {0, 2} becomes {NUMBER type, type built
					// for id 2}.
					for (int i = 0; i < ((DataManagerBuilderData.PredicateDataTypeBuilderData) dtype).signature.length; i++)
						signature[i] = tpes.get(((DataManagerBuilderData.PredicateDataTypeBuilderData) dtype).signature[i]);
				}
				PredicateSignature P = new PredicateSignature(dm, dtype.name, ((DataManagerBuilderData.PredicateDataTypeBuilderData) dtype).symbol, signature);
				tpes.put(dtype.id, P);
			}
			
			if (dtype instanceof DataManagerBuilderData.FunctionDataTypeBuilderData)
			{
				// Unlike predicates, the function signature is read without a null check, so
				// function entries must always carry a signature array, even if it is empty.
				DataType[] signature = new DataType[((DataManagerBuilderData.FunctionDataTypeBuilderData) dtype).signature.length];
				for (int i = 0; i < ((DataManagerBuilderData.FunctionDataTypeBuilderData) dtype).signature.length; i++)
					signature[i] = tpes.get(((DataManagerBuilderData.FunctionDataTypeBuilderData) dtype).signature[i]);

				ExternalParameterType f = new ExternalParameterType(dm, dtype.name, ((DataManagerBuilderData.FunctionDataTypeBuilderData) dtype).function, signature);
				tpes.put(dtype.id,f);
			}
			
			
		}
		
		// Only the manager is returned; the id-to-type map is local and is discarded.
		return dm;
	}

	@Override
	public ReasonerBuilderData createBuilderData(Reasoner r,Object module_identifier) {
		
		// Produces the inverse of createModule, so that feeding rb back into createModule rebuilds
		// an equivalent set of types.
		DataManagerBuilderData rb = new DataManagerBuilderData();
		rb.module_identifier = module_identifier;
		
		DataManager dm = (DataManager) r;
		// Reverse map from each type to its list index, filled as the loop advances. A parameter
		// type is only found here if it sits earlier in the list; a later one yields null, and
		// unboxing that null throws.
		HashMap<DataType,Integer> tpes = new HashMap<DataType,Integer>();
		
		if (r.getReasonerType() != null) rb.reasoner_type = r.getReasonerType().getName();
		rb.name = r.getName();
		
		// The array is sized to the whole type list, so a type of none of the four handled kinds
		// leaves a null slot at its index.
		rb.types = new DataManagerBuilderData.DataTypeBuilderData[dm.getDataTypes().size()];
		
		// The list index i becomes the type's builder id, keeping positions and ids aligned.
		for (int i = 0; i < dm.getDataTypes().size(); i++)
		{
			if (dm.getDataTypes().get(i) instanceof NumericParameterType)
			{
				NumericParameterType ntype = (NumericParameterType) dm.getDataTypes().get(i);
				// The bounds are cast to Integer, so this path requires the numeric type's bounds
				// to be Integer objects.
				rb.types[i] = new DataManagerBuilderData.NumericParameterDataTypeBuilderData(i, ntype.getName(),(Integer) ntype.getLb(),(Integer) ntype.getUb(),ntype.isCountable());
				tpes.put(ntype, i);
			}
			
			if (dm.getDataTypes().get(i) instanceof EnumerationParameterType)
			{
				EnumerationParameterType etype = (EnumerationParameterType) dm.getDataTypes().get(i);
				// The enumeration's values are copied into a String array in list order.
				rb.types[i] = new DataManagerBuilderData.EnumeratedParameterDataTypeBuilderData(i, etype.getName(),etype.getValues().toArray(new String[etype.getValues().size()]));
				tpes.put(etype, i);
			}
			
			if (dm.getDataTypes().get(i) instanceof ExternalParameterType)
			{
				ExternalParameterType ftype = (ExternalParameterType) dm.getDataTypes().get(i);
				ArrayList<DataType> ftypes = ftype.getParameterTypes();
				// A null parameter type is written as -1, because -1 is never a valid list index.
				int[] signature = new int[ftypes.size()];
				for (int k=0; k < ftypes.size(); k++)
				{
					if (ftypes.get(k) != null)
						signature[k] = tpes.get(ftypes.get(k));
					else
						signature[k] = -1;
				}
				// The function's class is stored rather than the function object itself, so the
				// serialized form holds only the class reference.
				rb.types[i] = new DataManagerBuilderData.FunctionDataTypeBuilderData(i, ftype.getName(),signature,ftype.getFunction().getClass());
				tpes.put(ftype, i);
			}
			
			if (dm.getDataTypes().get(i) instanceof PredicateSignature)
			{
				PredicateSignature ptype = (PredicateSignature) dm.getDataTypes().get(i);
				ArrayList<DataType> ftypes = ptype.getParameterTypes();
				// A null parameter list stays null here, which matches the null-signature case in
				// createModule.
				int[] signature = null;
				if (ftypes != null)
				{
					signature = new int[ftypes.size()];
					for (int k=0; k < ftypes.size(); k++)
					{
						if (ftypes.get(k) != null)
							signature[k] = tpes.get(ftypes.get(k));
						else
							signature[k] = -1;
					}
				}
				rb.types[i] = new DataManagerBuilderData.PredicateDataTypeBuilderData(i, ptype.getName(),ptype.getSymbol(),signature);
				tpes.put(ptype, i);
			}
		}

		return rb;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public Problem createProblem(ReasonerProblemBuilderData data, Reasoner r, Object matching) {
	
		// The caller must pass DataProblemBuilderData, otherwise the cast throws
		// ClassCastException.
		DataProblemBuilderData tdata = (DataProblemBuilderData) data;
		
		// Maps each index of tdata.data_type_name to a manager DataType; every element's id_type
		// is looked up here. If no type names are given, the map stays empty and every element
		// receives a null data type.
		HashMap<Integer,DataType> type_correspondence = new HashMap<Integer,DataType>();
		
		// create problem
		Problem tp = new Problem(r);
		// The identifier is set first because every element and constraint below copies it through
		// setProblemIdentifier.
		tp.setIdentifier(data.problem_identifier);
		
		// Candidate types come from the manager r, so r must be a DataManager.
		ArrayList<DataType> r_data_types = ((DataManager)r).getDataTypes();
		
		if (tdata.data_type_name.length > 0)
		{
			// if no matching parameter is passed, try to match types by name
			
			// otherwise parse matching
			
			
			if (matching == null)
			{
				log.debug("[Data Manager Builder] No data type matching information. Match performed by default on type's name basis.");
				
				// Name-based matching: if the manager has two types with the same name, the later
				// one wins.
				HashMap<String,DataType> r_data_types_table = new HashMap<String,DataType>();
				for (DataType dt : r_data_types)
					r_data_types_table.put(dt.getName(), dt);
				
				// Any name that cannot be resolved aborts the whole build; no partial problem is
				// returned.
				for (int i=0; i < tdata.data_type_name.length; i++)
				{
					DataType dt =  r_data_types_table.get(tdata.data_type_name[i]);
					
					if (dt == null) 
					{
						log.error("[Data Manager Builder] Problem/Module matching condition failure. No match for data type: " + tdata.data_type_name[i]);
						throw new DataRuntimeException("[Data Manager Builder] Problem/Module matching condition failure. Exiting.");
					}
					
					type_correspondence.put(i, dt);
				}
			}
			else
			{
				log.debug("[Data Manager Builder] Matching information specified. Using specified mapping.");
				
				// An explicit matching must be a HashMap from type name to DataType; any other
				// class is rejected.
				if (!(matching instanceof HashMap))
				{
					log.error("[Data Manager Builder] Problem/Module matching condition failure. Exiting.");
					throw new DataRuntimeException("[Data Manager Builder] Problem/Module matching condition failure. Exiting.");
				}
				
				// Every value in the matching is validated before use, including values that no
				// name in the problem refers to. Each value must be a DataType that belongs to
				// this manager.
				for (Object dt : ((HashMap<String,Object>) matching).values())
				{
					if (!(dt instanceof DataType))
					{
						log.error("[Data Manager Builder] Problem/Module matching condition failure. Exiting.");
						throw new DataRuntimeException("[Data Manager Builder] Problem/Module matching condition failure. Exiting.");
					}
					
					if (!r_data_types.contains(dt))
					{
						log.error("[Data Manager Builder] Problem/Module matching condition failure. Unknown Data Type. Exiting.");
						throw new DataRuntimeException("[Data Manager Builder] Problem/Module matching condition failure. Exiting.");
					}
				}
				
				
				for (int i=0; i < tdata.data_type_name.length; i++)
				{
					// The lookup is by problem type name, so the map keys must be exactly the
					// strings in data_type_name.
					DataType dt =  (DataType) ((HashMap<String,?>)matching).get(tdata.data_type_name[i]);
					
					if (dt == null){
						log.error("[Data Manager Builder] Problem/Module matching condition failure. No match for data type: " + tdata.data_type_name[i]);
						throw new DataRuntimeException("[Data Manager Builder] Problem/Module matching condition failure. Exiting.");
					}
					
					type_correspondence.put(i, dt);
				}
				
				
			}
		}
		
		
		// populate problem
		
		
		Map<Integer,Integer> element_id_conversion = tp.elements_matching;
		// Same translation for constraints: builder constraint id to new assertion id.
		Map<Integer,Integer> assertion_id_conversion = tp.assertions_matching;
		// New element id to element; constraints resolve their scope through element_id_conversion
		// and then this table.
		Map<Integer,Element> element_table = new HashMap<Integer,Element>();
		
		// The counter is held in a one-element array so that recursive generateElement calls can
		// advance the same counter that the top-level loops use.
		int counter_id_elem[] = new int[1];
		counter_id_elem[0] = 0;
		// Constraint ids are numbered from 0, separately from element ids.
		int counter_id_constr = 0;
		
		DataProblemBuilderData.element[] numeric_parameters = tdata.numeric_variables;
		DataProblemBuilderData.element[] enum_parameters = tdata.enumerated_variables;
		DataProblemBuilderData.static_numeric_element[] numeric_static_par = tdata.numeric_constants;
		DataProblemBuilderData.static_enumerated_element[] enum_static_par = tdata.enumerated_constants;
		DataProblemBuilderData.predicate_element[] predicates = tdata.predicates;
		DataProblemBuilderData.function[] functions = tdata.functions;
		DataProblemBuilderData.assignable_object[] a_objects = tdata.assignable_objects;
		
		// Builder id to builder element across all kinds; generateElement uses it to find
		// predicate and function parameters by id. If two elements share an id, the later put
		// replaces the earlier one.
		HashMap<Integer,DataProblemBuilderData.element> data_element_table = new HashMap<Integer,DataProblemBuilderData.element>();
	
		// Ids that appear as parameters of a predicate or function. These are skipped by the
		// top-level loops and are created instead inside their owner's recursive call.
		ArrayList<Integer> derived_elements_id = new ArrayList<Integer>();
		
		if (numeric_parameters != null)
		{
			for (DataProblemBuilderData.element oe : numeric_parameters)
				data_element_table.put(oe.id, oe);
		}
		
		if (enum_parameters != null)
		{
			for (DataProblemBuilderData.element oe : enum_parameters)
				data_element_table.put(oe.id, oe);
		}
		
		if (numeric_static_par != null)
		{
			for (DataProblemBuilderData.element oe : numeric_static_par)
				data_element_table.put(oe.id, oe);
		}
		
		if (enum_static_par != null)
		{
			for (DataProblemBuilderData.element oe : enum_static_par)
				data_element_table.put(oe.id, oe);
		}
		
		if (predicates != null)
		{
			for (DataProblemBuilderData.element oe : predicates)
			{
				data_element_table.put(oe.id, oe);
				
				// Only predicate and function entries contribute to derived_elements_id; the other
				// kinds have no parameters.
				if (((DataProblemBuilderData.predicate_element)oe).parameters != null)
				{
					for (Integer id : ((DataProblemBuilderData.predicate_element)oe).parameters)
					{
						derived_elements_id.add(id);
					}
				}
			}
		}
		
		if (functions != null)
		{
			for (DataProblemBuilderData.element oe : functions)
			{
				data_element_table.put(oe.id, oe);
				if (((DataProblemBuilderData.function)oe).parameters != null)
				{
					for (Integer id : ((DataProblemBuilderData.function)oe).parameters)
					{
						derived_elements_id.add(id);
					}
				}
			}
		}
		
		if (a_objects != null)
		{
			for (DataProblemBuilderData.element oe : a_objects)
				data_element_table.put(oe.id, oe);
		}

		
		// Both lists belong to tp and are filled in place.
		List<Element> elements = tp.getElements();
		List<Assertion> constraints = tp.getAssertions();
	
		// add elements
		
		// add numeric parameters
		if (numeric_parameters != null)
		{
			// Creation order fixes the new ids: numeric variables, numeric constants, enumerated
			// variables, enumerated constants, predicates, functions, then assignable objects. For
			// example, numeric variables with ids 7 and 3 plus a constant with id 5 become 0, 1
			// and 2, giving the translation {7→0, 3→1, 5→2}.
			for (DataProblemBuilderData.element e : numeric_parameters)
			{
				if (!derived_elements_id.contains(e.id))
				{
					// Null is passed for data_element_table because plain numeric elements never
					// recurse into parameters.
					generateElement(e, counter_id_elem, type_correspondence, element_id_conversion, element_table, null,elements,tp.getIdentifier());
				}
			}
		}
		

		// add numeric parameters (static)
		if (numeric_static_par != null)
		{
			for (DataProblemBuilderData.element e : numeric_static_par)
			{
				if (!derived_elements_id.contains(e.id))
				{
					generateElement(e, counter_id_elem, type_correspondence, element_id_conversion, element_table, null,elements,tp.getIdentifier());
				}
			}
		}
		
		// add enumerated parameters
		if (enum_parameters != null)
		{
			for (DataProblemBuilderData.element e : enum_parameters)
			{
				if (!derived_elements_id.contains(e.id))
				{
					generateElement(e, counter_id_elem, type_correspondence, element_id_conversion, element_table, null,elements,tp.getIdentifier());
				}
			}
		}
		
		// add enumerated parameters (static)
		if (enum_static_par != null)
		{
			for (DataProblemBuilderData.element e : enum_static_par)
			{
				if (!derived_elements_id.contains(e.id))
				{
					generateElement(e, counter_id_elem, type_correspondence, element_id_conversion, element_table, null,elements,tp.getIdentifier());
				}
			}
		}
		
		// add predicates
		if (predicates != null)
		{
			for (DataProblemBuilderData.element e : predicates)
			{
				if (!derived_elements_id.contains(e.id))
				{
					// Predicates receive data_element_table because generating one also generates
					// its parameters right after it.
					generateElement(e, counter_id_elem, type_correspondence, element_id_conversion, element_table, data_element_table,elements,tp.getIdentifier());
				}
			}
		}

		// add functions
		if (functions!= null)
		{
			for (DataProblemBuilderData.element e : functions)
			{
				if (!derived_elements_id.contains(e.id))
				{
					// Functions recurse into their parameters in the same way as predicates.
					generateElement(e, counter_id_elem, type_correspondence, element_id_conversion, element_table, data_element_table,elements,tp.getIdentifier());
				}
			}
		}
		
		// add assignable objects
		if (a_objects!= null)
		{
			for (DataProblemBuilderData.element e : a_objects)
			{
				if (!derived_elements_id.contains(e.id))
				{
					// The table is passed here as well, although generateElement does not recurse
					// for assignable objects.
					generateElement(e, counter_id_elem, type_correspondence, element_id_conversion, element_table, data_element_table,elements,tp.getIdentifier());
				}
			}
		}
		
		


		// add constraints
		// add binary constraints
		DataProblemBuilderData.binary_constraint[] binary_constraints = tdata.binary_constraints;
		// Constraints are numbered in the order binary, predicate, then linear, with one shared
		// counter.
		DataProblemBuilderData.predicate_constraint[] predicate_constraints = tdata.predicate_constraints;
		DataProblemBuilderData.linear_constraint[] linear_constraints = tdata.linear_constraints;
		
		if (binary_constraints != null)
		{
			for (DataProblemBuilderData.binary_constraint c : binary_constraints)
			{
				BinaryParameterConstraint con = null;
				Element new_scope[] = null;
				// An object assignment is always an equality: between two elements when second_id
				// is set, or between one element and constant_enum when it is not.
				if (c.id_type.equals("object_assignment"))
				{
					// A second_id of -1 means the right-hand side is a constant rather than an
					// element.
					if (c.second_id != -1)
					{
						con = new BinaryParameterConstraint(counter_id_constr, c.label, c.ssk, c.pssk, DataConstraintType.DATA_EQUALS, null, null);
						// Both builder ids must belong to generated elements; an unknown id gives
						// a null scope entry, and the isSymbolic call on it then throws.
						new_scope = new Element[]{element_table.get(element_id_conversion.get(c.first_id)),element_table.get(element_id_conversion.get(c.second_id))};
						
						// The constraint is marked symbolic if any element in its scope is
						// symbolic.
						if (element_table.get(element_id_conversion.get(c.first_id)).isSymbolic() || element_table.get(element_id_conversion.get(c.second_id)).isSymbolic())
							con.setSymbolic(true);
					
					}
					else
					{
						con = new BinaryParameterConstraint(counter_id_constr, c.label, c.ssk, c.pssk, DataConstraintType.DATA_EQUALS, null, element_table.get(element_id_conversion.get(c.first_id)), c.constant_enum);
						new_scope = new Element[]{element_table.get(element_id_conversion.get(c.first_id))};
						if (element_table.get(element_id_conversion.get(c.first_id)).isSymbolic()) con.setSymbolic(true);
					}
				}
				else
				{
					
					// id_type must be the exact name of a LinearConstraintType constant, otherwise
					// valueOf throws IllegalArgumentException.
					LinearConstraintType con_type = LinearConstraintType.valueOf(c.id_type);
					DataConstraintType a_type = null;
					
					// Maps the linear comparison onto the data constraint kind; a constant not
					// listed here leaves a_type null.
					if (con_type.equals(LinearConstraintType.Equals)) a_type = DataConstraintType.DATA_EQUALS;
					if (con_type.equals(LinearConstraintType.NotEquals)) a_type = DataConstraintType.NOT_EQUALS;
					if (con_type.equals(LinearConstraintType.Greater)) a_type = DataConstraintType.GREATER;
					if (con_type.equals(LinearConstraintType.GreaterEq)) a_type = DataConstraintType.GREATER_EQUALS;
					if (con_type.equals(LinearConstraintType.Less)) a_type = DataConstraintType.LESS;
					if (con_type.equals(LinearConstraintType.LessEq)) a_type = DataConstraintType.LESS_EQUALS;
					
					if (c.second_id != -1)
					{
						con = new BinaryParameterConstraint(counter_id_constr, c.label, c.ssk, c.pssk, a_type, con_type, null);
						new_scope = new Element[]{element_table.get(element_id_conversion.get(c.first_id)),element_table.get(element_id_conversion.get(c.second_id))};
						
						if (element_table.get(element_id_conversion.get(c.first_id)).isSymbolic() || element_table.get(element_id_conversion.get(c.second_id)).isSymbolic())
							con.setSymbolic(true);
					}
					else
					{
						// When both constants are present, the enumerated one takes precedence
						// over the numeric one.
						if (c.constant_enum != null)
							con = new BinaryParameterConstraint(counter_id_constr, c.label, c.ssk, c.pssk, a_type, con_type, c.constant_enum);
						else
							con = new BinaryParameterConstraint(counter_id_constr, c.label, c.ssk, c.pssk, a_type, con_type, c.constant_numeric);
						
						new_scope = new Element[]{element_table.get(element_id_conversion.get(c.first_id))};
						if (element_table.get(element_id_conversion.get(c.first_id)).isSymbolic()) con.setSymbolic(true);
					}		
				}
				
				// The assertion is registered and its id translation recorded before its scope is
				// set; the counter advances once per constraint.
				constraints.add(con);
				assertion_id_conversion.put(c.id, counter_id_constr);
				
				con.setScope(new_scope);
				con.setProblemIdentifier(tp.getIdentifier());
				counter_id_constr = counter_id_constr + 1;
			}
		}
		
		if (predicate_constraints != null)
		{
			for (DataProblemBuilderData.predicate_constraint c : predicate_constraints)
			{
				PredicateConstraint con = new PredicateConstraint(counter_id_constr, c.label, c.ssk, c.pssk);
				// A predicate constraint always links exactly two elements, so both first_id and
				// second_id must have been translated.
				Element new_scope[] = new Element[]{element_table.get(element_id_conversion.get(c.first_id)),element_table.get(element_id_conversion.get(c.second_id))};
				constraints.add(con);
				assertion_id_conversion.put(c.id, counter_id_constr);
				
				con.setScope(new_scope);
				con.setProblemIdentifier(tp.getIdentifier());
				counter_id_constr = counter_id_constr + 1;
				
				// This runs after the constraint is already registered, unlike the other
				// constraint kinds; the resulting flag is the same.
				if ((element_table.get(element_id_conversion.get(c.first_id)).isSymbolic()) || ((element_table.get(element_id_conversion.get(c.second_id)).isSymbolic())))
					con.setSymbolic(true);
			}
		}
		
		if (linear_constraints != null)
		{
			for (DataProblemBuilderData.linear_constraint c : linear_constraints)
			{
				LinearConstraintType con_type = LinearConstraintType.valueOf(c.id_type);
				LinearParameterConstraint con = new LinearParameterConstraint(counter_id_constr, c.label, c.ssk, c.pssk,DataConstraintType.LINEAR_CONSTRAINT, con_type, c.coefficients);
				// The scope has one entry per id in c.ids, in the same order as c.coefficients,
				// which are passed through unchanged.
				Element new_scope[] = new Element [c.ids.length];
				for (int i=0; i<c.ids.length; i++)
				{
					new_scope[i] = element_table.get(element_id_conversion.get(c.ids[i]));
					// A single symbolic element in the scope is enough to mark the whole linear
					// constraint symbolic.
					if (element_table.get(element_id_conversion.get(c.ids[i])).isSymbolic()) con.setSymbolic(true);
				}
				
				
				constraints.add(con);
				assertion_id_conversion.put(c.id, counter_id_constr);
				
				con.setScope(new_scope);
				con.setProblemIdentifier(tp.getIdentifier());
				counter_id_constr = counter_id_constr + 1;				
			}
		}
		
		return tp;
	}


	


	@Override
	public ReasonerProblemBuilderData createProblemBuilderData(Problem p,Object problem_identifier) {
		
		// Produces the form that createProblem reads back, so the ids, names and type indexes
		// written here must match what that method expects.
		DataProblemBuilderData dp = new DataProblemBuilderData();
		
		dp.problem_identifier = problem_identifier;
		
		// Distinct type names in first-seen order; each element's id_type is its index here. For
		// example, elements of types A, B, A give ["A","B"] and type ids 0, 1, 0.
		ArrayList<String> data_types = new ArrayList<String>();
		
		ArrayList<Element> numeric_variables = new ArrayList<Element>();
		ArrayList<Element> enumerated_variables = new ArrayList<Element>();
		ArrayList<Element> numeric_constant_variables = new ArrayList<Element>();
		ArrayList<Element> enumerated_constant_variables = new ArrayList<Element>();
		
		ArrayList<Element> predicates = new ArrayList<Element>();
		ArrayList<Element> assignable_objects = new ArrayList<Element>();
		ArrayList<Element> functions = new ArrayList<Element>();
		
		// Elements are grouped by class and constancy; each group becomes its own array in the
		// builder data.
		for (Element e : p.getElements())
		{
			if (e instanceof Numeric)
			{
		
				if (!data_types.contains(((Data)e).getDataType().getName())) data_types.add(((Data)e).getDataType().getName());
				
				if (!e.isConstant()) 
				{
					numeric_variables.add(e);
				}
				else
				{
					numeric_constant_variables.add(e);
				}

			}
			
			if (e instanceof Enumeration)
			{
				if (!data_types.contains(((Data)e).getDataType().getName())) data_types.add(((Data)e).getDataType().getName());
			
				if (!e.isConstant()) 
				{
					enumerated_variables.add(e);
				}
				else
				{
					enumerated_constant_variables.add(e);
				}
				
				
			}
			
			if (e instanceof Predicate)
			{
				if (!data_types.contains(((Data)e).getDataType().getName())) data_types.add(((Data)e).getDataType().getName());
				predicates.add(e);
			}
			
			if (e instanceof AssignableObject)
			{
				// An AssignableObject without a data type is a plain assignable object; one with a
				// type is written out as a function.
				if (((Data)e).getDataType() == null)
				{
					assignable_objects.add(e);
				}
				else
				{
					if (!data_types.contains(((Data)e).getDataType().getName())) data_types.add(((Data)e).getDataType().getName());
					functions.add(e);
				}
			}
		}
		
		// populate problem structure
		// first variables
		
		// populate numeric
		if (numeric_variables.size() > 0)
		{
			dp.numeric_variables = new DataProblemBuilderData.numeric_element[numeric_variables.size()];
			
			for (int i=0; i< numeric_variables.size(); i++)
			{
				Data v = (Data) numeric_variables.get(i);
				
				// The bounded flag is taken from the element type: bounded integer kinds write
				// true and unbounded kinds write false. Any other element type leaves the slot
				// null.
				if (v.getType().equals(DataElementType.INTEGER_VARIABLE) || v.getType().equals(DataElementType.SYMBOLIC_INTEGER_VARIABLE))
					dp.numeric_variables[i] = new DataProblemBuilderData.numeric_element(v.getId(),data_types.indexOf(v.getDataType().getName()),v.getName(),v.getLabel(),v.isSymbolic(),true,v.getSolverSpecificKnowledge(),v.getParametricSolverSpecificKnowledge());
				if (v.getType().equals(DataElementType.UNBOUNDED_INTEGER_VARIABLE) || v.getType().equals(DataElementType.SYMBOLIC_UNBOUNDED_INTEGER_VARIABLE))
					dp.numeric_variables[i] = new DataProblemBuilderData.numeric_element(v.getId(),data_types.indexOf(v.getDataType().getName()),v.getName(),v.getLabel(),v.isSymbolic(),false,v.getSolverSpecificKnowledge(),v.getParametricSolverSpecificKnowledge());

			}
		}
		
		// populate enumerated
		if (enumerated_variables.size() > 0)
		{
			dp.enumerated_variables = new DataProblemBuilderData.enumerated_element[enumerated_variables.size()];
			
			for (int i=0; i< enumerated_variables.size(); i++)
			{
				Data v = (Data) enumerated_variables.get(i);
				dp.enumerated_variables[i] = new DataProblemBuilderData.enumerated_element(v.getId(),data_types.indexOf(v.getDataType().getName()),v.getName(),v.getLabel(),v.isSymbolic(),v.getSolverSpecificKnowledge(),v.getParametricSolverSpecificKnowledge());
			}
		}
		
		// populate numeric constants
		if (numeric_constant_variables.size() > 0)
		{
			dp.numeric_constants = new DataProblemBuilderData.static_numeric_element[numeric_constant_variables.size()];
			
			for (int i=0; i< numeric_constant_variables.size(); i++)
			{
				Data v = (Data) numeric_constant_variables.get(i);
				// The constant's value is cast to Integer, or to String for enumerated constants
				// below, so the values must have exactly those classes.
				dp.numeric_constants[i] = new DataProblemBuilderData.static_numeric_element(v.getId(),data_types.indexOf(v.getDataType().getName()),v.getName(),v.getLabel(),(Integer) v.getValue(),v.getSolverSpecificKnowledge(),v.getParametricSolverSpecificKnowledge());
			}
		}
		
		// populate enumerated constants
		if (enumerated_constant_variables.size() > 0)
		{
			dp.enumerated_constants = new DataProblemBuilderData.static_enumerated_element[enumerated_constant_variables.size()];
			
			for (int i=0; i< enumerated_constant_variables.size(); i++)
			{
				Data v = (Data) enumerated_constant_variables.get(i);
				dp.enumerated_constants[i] = new DataProblemBuilderData.static_enumerated_element(v.getId(),data_types.indexOf(v.getDataType().getName()),v.getName(),v.getLabel(),(String) v.getValue(),v.getSolverSpecificKnowledge(),v.getParametricSolverSpecificKnowledge());
			}
		}
		
		// populate predicate variables
		if (predicates.size() > 0)
		{
			dp.predicates = new DataProblemBuilderData.predicate_element[predicates.size()];
			
			for (int i=0; i< predicates.size(); i++)
			{
				Predicate v = (Predicate) predicates.get(i);
				
				int[] parameters = null;
				
				if (v.getParameters() != null)
				{
					Data[] pars = v.getParameters();
					// Parameters are written as their original element ids; createProblem resolves
					// them through its data_element_table.
					parameters = new int[v.getParameters().length];
					for (int k=0; k<pars.length; k++){
						parameters[k] = pars[k].getId();
					}
				}
					
				dp.predicates[i] = new DataProblemBuilderData.predicate_element(v.getId(),data_types.indexOf(v.getDataType().getName()),v.getName(),v.getLabel(),parameters,v.isSymbolic(),v.getSolverSpecificKnowledge(),v.getParametricSolverSpecificKnowledge());
			}
		}
		
		// populate Assignable Objects
		if (assignable_objects.size() > 0)
		{
			// Assignable objects carry no type index because they have no data type.
			dp.assignable_objects = new DataProblemBuilderData.assignable_object[assignable_objects.size()];
			
			for (int i=0; i< assignable_objects.size(); i++)
			{
				Data v = (Data) assignable_objects.get(i);
				dp.assignable_objects[i] = new DataProblemBuilderData.assignable_object(v.getId(),v.getName(),v.getLabel(),v.getValue(),v.isSymbolic(),v.getSolverSpecificKnowledge(),v.getParametricSolverSpecificKnowledge());

			}
		}
		
		// populate functions
		if (functions.size() > 0)
		{
			dp.functions = new DataProblemBuilderData.function[functions.size()];
			
			for (int i=0; i< functions.size(); i++)
			{
				AssignableObject v = (AssignableObject) functions.get(i);
				
				int[] parameters = null;
				
				// Function inputs are written as element ids in the same way as predicate
				// parameters.
				if (v.getInputData() != null)
				{
					Data[] pars = v.getInputData();
					parameters = new int[v.getInputData().length];
					for (int k=0; k<pars.length; k++){
						parameters[k] = pars[k].getId();
					}
				}
					
				dp.functions[i] = new DataProblemBuilderData.function(v.getId(),data_types.indexOf(v.getDataType().getName()),v.getName(),v.getLabel(),parameters,v.isSymbolic(),v.getSolverSpecificKnowledge(),v.getParametricSolverSpecificKnowledge());
			}
		}
		
		
		// then, constraints
		
		ArrayList<Assertion> binary_constraints = new ArrayList<Assertion>();
		ArrayList<Assertion> linear_constraints = new ArrayList<Assertion>();
		ArrayList<Assertion> predicate_constraints = new ArrayList<Assertion>();
		
		// Derived binary and linear assertions are left out; predicate constraints are all kept.
		for (Assertion a : p.getAssertions())
		{
			if ((a instanceof BinaryParameterConstraint) && !a.isDerived())
				binary_constraints.add(a);
			
			if ((a instanceof LinearParameterConstraint) && !a.isDerived())
				linear_constraints.add(a);
			
			if (a instanceof PredicateConstraint)
				predicate_constraints.add(a);
		}
		
		if (binary_constraints.size() > 0)
		{
			dp.binary_constraints = new DataProblemBuilderData.binary_constraint[binary_constraints.size()];
			
			for (int i=0; i< binary_constraints.size(); i++)
			{
				BinaryParameterConstraint a = (BinaryParameterConstraint) binary_constraints.get(i);
				ExpressionTerm second = a.getTargetVar();
				
				// An assignable object as the first scope element marks an object assignment,
				// which createProblem recognises by the "object_assignment" tag.
				if (a.getScope()[0] != null && a.getScope()[0] instanceof AssignableObject) // assignment constraint detected
				{
					// Two assignable objects produce an element-to-element assignment; otherwise
					// the constraint's value is written as a String constant.
					if ((a.getScope().length > 1) && (a.getScope()[1] instanceof AssignableObject))
						dp.binary_constraints[i] = new DataProblemBuilderData.binary_constraint(a.getId(),"object_assignment",a.getLabel(),a.getScope()[0].getId(),a.getScope()[1].getId(),a.getSolverSpecificKnowledge(),a.getParametricSolverSpecificKnowledge());
					else
						dp.binary_constraints[i] = new DataProblemBuilderData.binary_constraint(a.getId(),"object_assignment",a.getLabel(),a.getScope()[0].getId(),a.getValue().toString(),a.getSolverSpecificKnowledge(),a.getParametricSolverSpecificKnowledge());
				}
				else
				{
					// With no target term the constraint compares two scope elements; otherwise
					// the term holds a constant, either a String or an Integer, chosen by the term
					// type.
					if (second == null)
						dp.binary_constraints[i] = new DataProblemBuilderData.binary_constraint(a.getId(),a.getConstraintType().name(),a.getLabel(),a.getScope()[0].getId(),a.getScope()[1].getId(),a.getSolverSpecificKnowledge(),a.getParametricSolverSpecificKnowledge());
					else
						
					{ 
						if (second.getType().equals(LinearParameterConstraintConstants.String))
							dp.binary_constraints[i] = new DataProblemBuilderData.binary_constraint(a.getId(),a.getConstraintType().name(),a.getLabel(),a.getScope()[0].getId(),(String) second.getFirst(),a.getSolverSpecificKnowledge(),a.getParametricSolverSpecificKnowledge());
						if (second.getType().equals(LinearParameterConstraintConstants.Number))
							dp.binary_constraints[i] = new DataProblemBuilderData.binary_constraint(a.getId(),a.getConstraintType().name(),a.getLabel(),a.getScope()[0].getId(),(Integer) second.getFirst(),a.getSolverSpecificKnowledge(),a.getParametricSolverSpecificKnowledge());
					}
				}
			}
		}
		
		if (predicate_constraints.size() > 0)
		{
			dp.predicate_constraints = new DataProblemBuilderData.predicate_constraint[predicate_constraints.size()];
			
			for (int i=0; i< predicate_constraints.size(); i++)
			{
				PredicateConstraint a = (PredicateConstraint) predicate_constraints.get(i);
				// Only the first two predicates are written, which matches the two-element scope
				// that createProblem builds.
				dp.predicate_constraints[i] = new DataProblemBuilderData.predicate_constraint(a.getId(),a.getLabel(),a.getPredicates()[0].getId(),a.getPredicates()[1].getId(),a.getSolverSpecificKnowledge(),a.getParametricSolverSpecificKnowledge());
			}
		}
		
		if (linear_constraints.size() > 0)
		{
			dp.linear_constraints = new DataProblemBuilderData.linear_constraint[linear_constraints.size()];
			
			for (int i=0; i< linear_constraints.size(); i++)
			{
				LinearParameterConstraint a = (LinearParameterConstraint) linear_constraints.get(i);
				// The constraint type name is written so that LinearConstraintType.valueOf can
				// read it back.
				dp.linear_constraints[i] = new DataProblemBuilderData.linear_constraint(a.getId(),a.getConstraintType().name(),a.getLabel(),a.getCoefficients(),a.getParameterIds(),a.getSolverSpecificKnowledge(),a.getParametricSolverSpecificKnowledge());
			}
		}
		

		// The name array is built last because data_types grows while the elements are classified.
		dp.data_type_name = data_types.toArray(new String[data_types.size()]);
		
		return dp;
	}

	
	
	/**
	 * Builds one problem element from a builder element. It gives the element the next counter id,
	 * records the translation in element_id_conversion, stores it in element_table, stamps the
	 * problem id and appends it to elements. Predicates and functions then generate their
	 * parameters recursively, so the owner's id comes before its parameters' ids. For example, a
	 * predicate with builder id 10, parameters [3, 4] and a counter at 5 gets id 5, and its
	 * parameters get 6 and 7. If e matches no kind, nothing is created and null is returned.
	 */
	private Element generateElement(DataProblemBuilderData.element e, int[] counter_id_elem, Map<Integer,DataType> type_correspondence, Map<Integer,Integer> element_id_conversion, Map<Integer,Element> element_table,  Map<Integer,DataProblemBuilderData.element> data_element_table,List<Element> elements,Object tp_id)
	{
		Element new_e = null;
		if (e instanceof DataProblemBuilderData.numeric_element)
		{
			// Symbolic numerics become ShallowNumeric and concrete ones become Numeric; the
			// bounded flag picks the bounded or unbounded element type.
			if (e.symbolic)
			{
				if (((DataProblemBuilderData.numeric_element)e).bounded)
					new_e = new ShallowNumeric(counter_id_elem[0], e.label, e.ssk, e.pssk, e.name, type_correspondence.get(e.id_type),DataElementType.SYMBOLIC_INTEGER_VARIABLE);
				else
					new_e = new ShallowNumeric(counter_id_elem[0], e.label, e.ssk, e.pssk, e.name, type_correspondence.get(e.id_type),DataElementType.SYMBOLIC_UNBOUNDED_INTEGER_VARIABLE);
				
				new_e.setSymbolic(true);
			}
			else
			{
				if (((DataProblemBuilderData.numeric_element)e).bounded)
					new_e = new Numeric(counter_id_elem[0], e.label, e.ssk, e.pssk, e.name, type_correspondence.get(e.id_type),DataElementType.INTEGER_VARIABLE);
				else
					new_e = new Numeric(counter_id_elem[0], e.label, e.ssk, e.pssk, e.name, type_correspondence.get(e.id_type),DataElementType.UNBOUNDED_INTEGER_VARIABLE);
			}
			
			
			// The counter is read for the id and for both maps before it is incremented, so all
			// three refer to the same value.
			element_id_conversion.put(e.id, counter_id_elem[0]);
			element_table.put(counter_id_elem[0], new_e);			
			counter_id_elem[0] = counter_id_elem[0] + 1;
			
			new_e.setProblemIdentifier(tp_id);
			
			elements.add(new_e);	
		}
			
		if (e instanceof DataProblemBuilderData.static_numeric_element)
		{
			// Numeric constants are always built as ShallowNumeric carrying their value, and they
			// are never marked symbolic.
			new_e = new ShallowNumeric(counter_id_elem[0], e.label, e.ssk, e.pssk, e.name, type_correspondence.get(e.id_type),DataElementType.CONSTANT_INTEGER, ((DataProblemBuilderData.static_numeric_element)e).value);
			element_id_conversion.put(e.id, counter_id_elem[0]);
			element_table.put(counter_id_elem[0], new_e);			
			counter_id_elem[0] = counter_id_elem[0] + 1;
			
			new_e.setProblemIdentifier(tp_id);
			
			elements.add(new_e);	
		}
		
		if (e instanceof DataProblemBuilderData.enumerated_element)
		{
			if (e.symbolic)
			{
				
				// Symbolic enumerations become ShallowEnumeration, and concrete ones become
				// Enumeration.
				new_e = new ShallowEnumeration(counter_id_elem[0], e.label, e.ssk, e.pssk, e.name, type_correspondence.get(e.id_type),DataElementType.SYMBOLIC_ENUMERATION_VARIABLE);
				new_e.setSymbolic(true);
			}
			else
			{
				new_e = new Enumeration(counter_id_elem[0], e.label, e.ssk, e.pssk, e.name, type_correspondence.get(e.id_type),DataElementType.ENUMERATED_VARIABLE);
			}
			
			element_id_conversion.put(e.id, counter_id_elem[0]);
			element_table.put(counter_id_elem[0], new_e);			
			counter_id_elem[0] = counter_id_elem[0] + 1;
			
			new_e.setProblemIdentifier(tp_id);
			
			elements.add(new_e);	
		}
		
		if (e instanceof DataProblemBuilderData.static_enumerated_element)
		{
			// Enumerated constants carry their String value in a ShallowEnumeration.
			new_e = new ShallowEnumeration(counter_id_elem[0], e.label, e.ssk, e.pssk, e.name, type_correspondence.get(e.id_type),DataElementType.CONSTANT_ENUMERATED_VARIABLE, ((DataProblemBuilderData.static_enumerated_element)e).value);
			element_id_conversion.put(e.id, counter_id_elem[0]);
			element_table.put(counter_id_elem[0], new_e);			
			counter_id_elem[0] = counter_id_elem[0] + 1;
			
			new_e.setProblemIdentifier(tp_id);
			
			elements.add(new_e);	
		}
		
		if (e instanceof DataProblemBuilderData.predicate_element)
		{
			
			if (e.symbolic)
			{
				new_e = new Predicate(counter_id_elem[0],e.label, e.ssk, e.pssk, e.name, type_correspondence.get(e.id_type),DataElementType.SYMBOLIC_PREDICATE);
				new_e.setSymbolic(true);
			}
			else
			{
				new_e = new Predicate(counter_id_elem[0],e.label, e.ssk, e.pssk, e.name, type_correspondence.get(e.id_type),DataElementType.PREDICATE);
			}
			
				// The predicate is registered before its parameters, so it takes the lower id.
				element_id_conversion.put(e.id, counter_id_elem[0]);
				element_table.put(counter_id_elem[0], new_e);			
				counter_id_elem[0] = counter_id_elem[0] + 1;
				
				new_e.setProblemIdentifier(tp_id);
			
				elements.add(new_e);	
				
				ArrayList<Data> pars = null;
				
				if (((DataProblemBuilderData.predicate_element)e).parameters != null)
				{
					pars = new ArrayList<Data>();
					
					for (int i=0; i< ((DataProblemBuilderData.predicate_element)e).parameters.length; i++)
					{
						// Every parameter id must be present in data_element_table, which is why
						// predicates and functions are passed that table.
						DataProblemBuilderData.element par = data_element_table.get( ((DataProblemBuilderData.predicate_element) e).parameters[i]);
						
						// The recursion shares the counter and all the maps, so parameters are
						// numbered in the same sequence as top-level elements.
						Element new_par = generateElement(par, counter_id_elem,type_correspondence,element_id_conversion,element_table, data_element_table,elements,tp_id);
						pars.add((Data) new_par);
					}
					
					((Predicate) new_e).setParameters(pars);
				}	
			
		}
		
		if (e instanceof DataProblemBuilderData.function)
		{
			
			if (e.symbolic)
			{
				// Functions are AssignableObjects with a data type and no initial value.
				new_e= new AssignableObject(counter_id_elem[0],e.label, e.ssk, e.pssk, e.name, type_correspondence.get(e.id_type),DataElementType.SYMBOLIC_EXTERNAL_FUNCTION,null);
				new_e.setSymbolic(true);
			}
			else
			{
				new_e = new AssignableObject(counter_id_elem[0],e.label, e.ssk, e.pssk, e.name, type_correspondence.get(e.id_type),DataElementType.EXTERNAL_FUNCTION,null);
			}
			
			element_id_conversion.put(e.id, counter_id_elem[0]);
			element_table.put(counter_id_elem[0], new_e);			
			counter_id_elem[0] = counter_id_elem[0] + 1;
			
			new_e.setProblemIdentifier(tp_id);
			
			elements.add(new_e);	
			
			ArrayList<Data> pars = null;
			
			if (((DataProblemBuilderData.function)e).parameters != null)
			{
				pars = new ArrayList<Data>();
				
				for (int i=0; i< ((DataProblemBuilderData.function)e).parameters.length; i++)
				{
					DataProblemBuilderData.element par = data_element_table.get( ((DataProblemBuilderData.function) e).parameters[i]);
					
					Element new_par = generateElement(par, counter_id_elem,type_correspondence,element_id_conversion,element_table, data_element_table,elements,tp_id);
					// Inputs keep the order of the builder parameter array.
					pars.add((Data) new_par);
				}		
			
				((AssignableObject) new_e).setInputData(pars.toArray(new Data[pars.size()]));
			}
		}
		
		if (e instanceof DataProblemBuilderData.assignable_object)
		{
			if (e.symbolic)
			{
				// Plain assignable objects have a null data type, which is how
				// createProblemBuilderData tells them apart from functions; their value is passed
				// through.
				new_e = new AssignableObject(counter_id_elem[0],e.label, e.ssk, e.pssk, e.name, null,DataElementType.SYMBOLIC_GENERIC_OBJECT,((DataProblemBuilderData.assignable_object) e).value);
				new_e.setSymbolic(true);
			}
			else
			{
				new_e = new AssignableObject(counter_id_elem[0],e.label, e.ssk, e.pssk, e.name, null,DataElementType.ASSIGNABLE_OBJECT,((DataProblemBuilderData.assignable_object) e).value);
			}
			
			element_id_conversion.put(e.id, counter_id_elem[0]);
			element_table.put(counter_id_elem[0], new_e);			
			counter_id_elem[0] = counter_id_elem[0] + 1;
			
			new_e.setProblemIdentifier(tp_id);
			
			elements.add(new_e);	
		}
		
		
		// Returns the element that was created, or null when e matches none of the handled kinds.
		return new_e;
	}

	/**
	 * Produces no statement for this module: every call returns null, whatever the arguments.
	 */
	@Override
	public String toPDLStatement(ReasonerEntity e, boolean instantiate_constants, List<Integer> grounded) {
		return null;
	}


}
