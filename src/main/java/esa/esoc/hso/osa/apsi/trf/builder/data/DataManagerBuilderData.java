/*
 * Describes the data types known to a reasoner whose constructor sets reasoner_type to
 * "CSP_PARAMETER_MANAGER". Each type has an id and a name. Subclasses add an integer range, a list
 * of enumerated values, an external function class with a signature, or a predicate symbol with a
 * signature. All of them are collected in the types array.
 */
package esa.esoc.hso.osa.apsi.trf.builder.data;

import esa.esoc.hso.osa.apsi.trf.builder.ReasonerBuilderData;
import esa.esoc.hso.osa.apsi.trf.framework.data.IExternalFunction;

public class DataManagerBuilderData extends ReasonerBuilderData {
	
	public static class DataTypeBuilderData{
		
		public int id;
		
		public String name;

		public DataTypeBuilderData(int id, String name) {
			this.id=id;
			this.name=name;
		}
	}
	
	public static class NumericParameterDataTypeBuilderData extends DataTypeBuilderData{
		
		/**
		 * Integer lower and upper bounds of the numeric type. The countable flag is kept exactly
		 * as given.
		 */
		public int lb,ub;
		
		public boolean countable;

		public NumericParameterDataTypeBuilderData(int id, String name, int lb, int ub,boolean countable) {
			super(id, name);
			this.lb=lb;
			this.ub=ub;
			this.countable=countable;
		}
	}
	
	public static class EnumeratedParameterDataTypeBuilderData extends DataTypeBuilderData{
		
		public String[] values;
	
		public EnumeratedParameterDataTypeBuilderData(int id, String name, String[] values) {
			super(id, name);
			this.values=values;
		}
	}
	
	public static class FunctionDataTypeBuilderData extends DataTypeBuilderData{
		
		/**
		 * Holds the data_ids argument as passed, without copying it.
		 */
		public int[] signature;
		
		/**
		 * Stores the class that implements IExternalFunction, not an instance of it.
		 */
		public Class<? extends IExternalFunction> function;
	
		public FunctionDataTypeBuilderData(int id, String name, int[] data_ids, Class<? extends IExternalFunction> function) {
			super(id, name);
			this.signature=data_ids;
			this.function=function;
		}
	}
	
	public static class PredicateDataTypeBuilderData extends DataTypeBuilderData{
		
		public String symbol;
		
		/**
		 * Like the function signature, this is the data_ids array stored by reference.
		 */
		public int[] signature;
	
		public PredicateDataTypeBuilderData(int id, String name,String symbol, int[] data_ids) {
			super(id, name);
			this.symbol=symbol;
			this.signature=data_ids;
		}
	}
	
	public DataManagerBuilderData() {
		
		reasoner_type="CSP_PARAMETER_MANAGER";
	}
	
	public DataTypeBuilderData[] types;
}
