package esa.esoc.hso.osa.apsi.trf.framework.data.csp;

import esa.esoc.hso.osa.apsi.trf.kernel.data.Data;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.exception.DataRuntimeException;

/**
 * NumberOfSolutions is used to query the solver in order to
 * have the two main information about a search problem:
 * The number of solutions and the boolean propriety singleton if a Data (parameter)
 * has only one value in any solution.
 */
public class NumberOfSolutions extends DataQuery{

	/** The number of solutions. */
	long numberOfSols=0;
	
	/** The ask singleton. */
	boolean askSingleton=false;
	
	/** The is singleton. */
	boolean isSingleton=false;
	
	/** The data to be asked to be singleton. */
	private Data P;
	
	/**
	 * Gets the number of solutions.
	 *
	 * @return the number of solutions
	 */
	public long getNumberOfSolutions(){
		return numberOfSols;
	}
	
	/**
	 * Sets the number of solutions.
	 *
	 * @param number the new number of solutions
	 */
	public void setNumberOfSolutions(long number){
		numberOfSols=number;
	}
	
	/**
	 * Sets the ask is singleton.
	 */
	public void setAskSingleton(){
		askSingleton=true;
	}
	
	/**
	 * Sets the is singleton.
	 *
	 * @param value is singleton
	 */
	public void setIsSingleton(boolean value){
		isSingleton=value;
	}
	
	/**
	 * Checks if is ask is singleton.
	 *
	 * @return true, if is ask singleton
	 */
	public boolean isAskSingleton(){
		return askSingleton;
	}
	
	@Override
	public Data[] getData() {
		return new Data[]{P};
	}


	@Override
	public void setData(Data... newVal) {
		if (newVal.length!=1) throw new DataRuntimeException("Illegal query. Need one data.");
		if (newVal[0].isSymbolic())
			if(!newVal[0].isConstant())
				throw new DataRuntimeException("Illegal query. Symbolic Data");
		P = newVal[0];
	}
	
	/* (non-Javadoc)
	 * @see esa.esoc.hso.osa.apsi.trf.kernel.data.DataQuery#toString()
	 */
	public String toString(){
		if (!askSingleton)
			return new String("Number of solutions: "+numberOfSols);
		return new String("The data "+P+" is singleton: "+isSingleton);
	}
}
