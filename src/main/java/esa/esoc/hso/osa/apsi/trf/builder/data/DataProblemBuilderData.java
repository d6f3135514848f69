/*
 * Describes a data problem for the CSP parameter manager: elements (numeric and enumerated
 * variables, constants, predicates, functions and assignable objects) and constraints over them.
 * Every element and every constraint carries an id, a label and the ssk and pssk maps. Constraints
 * refer to elements by their int ids. The constructor sets builder_type, and the public arrays at
 * the end group each kind of element and constraint.
 */
package esa.esoc.hso.osa.apsi.trf.builder.data;

import esa.esoc.hso.osa.apsi.trf.builder.ReasonerProblemBuilderData;

import java.util.Map;

public class DataProblemBuilderData extends ReasonerProblemBuilderData{

	public static class element{
		
		/**
		 * id_type is an int here, unlike the String id_type of constraint. assignable_object
		 * always passes -1 for it.
		 */
		public int id,id_type;
		
		public String label, name;
		
		public boolean symbolic;
		
		public Map<Class<?>, Object> ssk;
		
		public Map<String, Object> pssk;
		
		/**
		 * The constructor takes name before label, but the fields are assigned in the opposite
		 * order. Callers must follow the parameter order.
		 */
		public element(int id,int id_type, String name, String label, boolean symbolic, Map<Class<?>, Object> ssk, Map<String, Object> pssk) {
		
			this.id=id;
			this.id_type=id_type;
			this.label=label;
			this.name=name;
			this.symbolic=symbolic;
			this.ssk=ssk;
			this.pssk=pssk;
		}
	}
	
	public static class numeric_element extends element{

		public boolean bounded;
		
		public numeric_element(int id,int id_type, String name, String label,boolean symbolic,boolean bounded, Map<Class<?>,Object> ssk, Map<String, Object> pssk) {
			
			super(id,id_type, name,label,symbolic,ssk,pssk);
			this.bounded=bounded;			
		}
	}
	
	public static class enumerated_element extends element{
		
		public enumerated_element(int id,int id_type, String name, String label,boolean symbolic,Map<Class<?>,Object> ssk, Map<String, Object> pssk) {
			
			super(id,id_type, name,label,symbolic,ssk,pssk);
		}
	}
	
	/**
	 * A numeric constant. It is always built with symbolic set to false and holds its value as an
	 * int.
	 */
	public static class static_numeric_element extends element{
		
		public int value;
		
		public static_numeric_element(int id, int id_type, String name, String label, int value, Map<Class<?>,
				Object>ssk, Map<String, Object> pssk) {

			super(id,id_type, name, label, false, ssk,pssk);
			
			this.value=value;
		}
	}
	
	/**
	 * An enumerated constant. It is likewise never symbolic, and its value is the String chosen
	 * from the enumeration.
	 */
	public static class static_enumerated_element extends element{
		
		public String value;
		
		public static_enumerated_element(int id,int id_type, String name, String label, String value, Map<Class<?>,
				Object> ssk, Map<String, Object> pssk) {

			super(id,id_type, name, label, false, ssk,pssk);
			this.value=value;
		}
	}
	
	public static class predicate_element extends element{
		
		public int[] parameters;
		
		public predicate_element(int id,int id_type, String name, String label, int[] data, boolean symbolic, Map<Class<?>,
				Object> ssk, Map<String, Object> pssk) {
			
			super(id,id_type, name,label,symbolic,ssk,pssk);
			parameters = data;
		}
	}

	
	public static class function extends element{
		
		public int[] parameters;
		
		public function(int id,int id_type, String name, String label,int[] data, boolean symbolic, Map<Class<?>,
				Object> ssk, Map<String, Object> pssk) {
			
			super(id,id_type, name,label,symbolic,ssk,pssk);
			parameters = data;
		}
	}
	
	/**
	 * An element that holds an arbitrary Object value. Its id_type is fixed to -1 because it has
	 * no typed data id.
	 */
	public static class assignable_object extends element{
		
		public Object value;

		public assignable_object(int id, String name,String label,
				Object value, boolean symbolic, Map<Class<?>, Object> ssk,
				Map<String, Object> pssk) {

			super(id,-1, name, label, symbolic, ssk, pssk);
			this.value=value;
		}
	}
		
	public static class constraint{
		
		public int id;

		/**
		 * For constraints, id_type is a String that names the kind of constraint. For example,
		 * predicate_constraint always passes "Equals".
		 */
		public String id_type;
		
		public String label;
		
		public Map<Class<?>, Object> ssk;

		public Map<String, Object> pssk;
		
		public constraint(int id, String element_type, String label, Map<Class<?>,Object> ssk, Map<String, Object> pssk) {
			
			this.id=id;
			this.id_type=element_type;
			this.label=label;
			this.ssk=ssk;
			this.pssk=pssk;
		}
	}
	
	/**
	 * Constraint between two elements, or between an element and a constant
	 * (second_id is -1 in that case).
	 */
	public static class binary_constraint extends constraint{
		
		/**
		 * The -1 initializer applies to every constructor, but the first one overwrites it with
		 * the given second_id. For example, first_id 3 with second_id 7 keeps 7, while the
		 * constant forms set -1 explicitly.
		 */
		public int first_id, second_id = -1;
		
		public int constant_numeric;
		
		public String constant_enum = null;

		public binary_constraint(int id, String id_type,String label, int first_id,int second_id,Map<Class<?>,Object> ssk, Map<String, Object> pssk) {

			super(id,id_type,label,ssk,pssk);
			this.first_id=first_id;
			this.second_id=second_id;
		}
		
		/**
		 * The constant parameter is an Integer, so an int argument in that position picks the
		 * two-element constructor instead. A null Integer throws NullPointerException when it is
		 * unboxed into constant_numeric.
		 */
		public binary_constraint(int id, String id_type,String label, int first_id, Integer constant,Map<Class<?>,Object> ssk, Map<String, Object> pssk) {
			
			super(id,id_type,label,ssk,pssk);
			
			this.first_id=first_id;
			this.second_id=-1;
			constant_numeric=constant;
		}
		
		/**
		 * Stores the constant in constant_enum. constant_numeric stays 0, which tells the two
		 * constant forms apart only through constant_enum being non-null.
		 */
		public binary_constraint(int id, String id_type,String label, int first_id, String constant,Map<Class<?>,Object> ssk, Map<String, Object> pssk) {

			super(id,id_type,label,ssk,pssk);

			this.first_id=first_id;
			this.second_id=-1;
			this.constant_enum=constant;
		}
	}
	
	/**
	 * @see binary_constraint
	 */
	public static class predicate_constraint extends constraint{
		
		public int first_id, second_id;
		
		public predicate_constraint(int id, String label, int first_id, int second_id, Map<Class<?>,
				Object> ssk, Map<String, Object> pssk) {
			
			// Always of kind "Equals". Unlike binary_constraint, second_id has no -1 default, so
			// both ids must be supplied.
			super(id, "Equals", label, ssk, pssk);

			this.first_id = first_id;
			this.second_id = second_id;
		}
	}
	
	/**
	 * A constraint over several elements. Its kind comes from constraint_id_type, and the
	 * coefficients and ids arrays are stored as passed, with no check that their lengths match.
	 */
	public static class linear_constraint extends constraint{
		
		public int[] coefficients;
		public int[] ids;

		public linear_constraint(int id, String constraint_id_type, String label, int[] coefficients,
				int[] ids, Map<Class<?>, Object> ssk, Map<String, Object> pssk) {
			
			super(id, constraint_id_type, label, ssk, pssk);
			this.coefficients=coefficients;
			this.ids=ids;
		}
		
	
	}
	
	public DataProblemBuilderData() {
		
		builder_type = "CSP_PARAMETER_MANAGER";
	}
	
	/**
	 * Each array stays null until it is assigned after construction.
	 */
	public String[] data_type_name;
	public numeric_element[] numeric_variables;
	public enumerated_element[] enumerated_variables;
	public static_numeric_element[] numeric_constants;
	public static_enumerated_element[] enumerated_constants;
	public predicate_element[] predicates;
	public assignable_object[] assignable_objects;
	public function[] functions;
	public binary_constraint[] binary_constraints;
	public predicate_constraint[] predicate_constraints;
	public linear_constraint[] linear_constraints;
}
