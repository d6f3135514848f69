/*
 * Reasoner specialised for data. It keeps the registry of DataTypes, which each DataType joins
 * from its own constructor, assigns solution values to variables, and publishes its query types as
 * the DataDefaultElementQueryType constants followed by any user-supplied query enums. Meta
 * assertions, assertion queries and combined add/retract are not handled and answer false or null.
 * Subclasses supply data setup through the two initData methods.
 */
package esa.esoc.hso.osa.apsi.trf.kernel.data;

import esa.esoc.hso.osa.apsi.trf.framework.data.DataProblemSolution;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.AssertionQuery;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IAssertionQueryType;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IElementQueryType;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IMetaAssertionType;
import esa.esoc.hso.osa.apsi.trf.kernel.core.MetaAssertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;
import esa.esoc.hso.osa.apsi.trf.kernel.exception.DataRuntimeException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class DataManager extends Reasoner implements Cloneable {

	// Fully qualified name of the default query enumeration
	private static String DefaultDataQueryEnumeration = "esa.esoc.hso.osa.apsi.trf.kernel.data.DataDefaultElementQueryType";

	// the types of parameter
	protected ArrayList<DataType> parameter_types = new ArrayList<DataType>();

	/**
	 * Creates a new DataManager object.
	 *
	 * @param teTypes Element type enumerations
	 * @param taTypes Assertion type enumerations
	 * @param tqTypes Element query type enumerations
	 */
	public DataManager(Class<?>[] teTypes, Class<?>[] taTypes, Class<?>[] tqTypes) {
		super();
		// A null argument leaves the inherited enumeration field untouched instead of clearing it.
		if (teTypes != null) elementEnumeration = teTypes;
		if (taTypes != null) assertionEnumeration = taTypes;
		if (tqTypes != null) elementQueryEnumeration = tqTypes;
	}

	/**
	 * Gets the types of data.
	 *
	 * @return ArrayList<DataType>
	 */
	public ArrayList<DataType> getDataTypes() {
		return parameter_types;
	}

	/**
	 * Adds a new type of data.
	 *
	 * @param type DataType
	 */
	public void addDataType(DataType type) {
		// Membership is decided by DataType.equals, which compares names only, so each name can be
		// registered once. Constructing a second DataType with an existing name on this manager
		// throws here, from inside the DataType constructor.
		if (parameter_types.contains(type)) throw new DataRuntimeException("Attempt to re-add a type of parameter");
		parameter_types.add(type);
	}

	/**
	 * Removes a type of parameter from the availability.
	 *
	 * @param type DataType
	 */
	public void removeDataType(DataType type) {
		if (!parameter_types.contains(type)) throw new DataRuntimeException("Attempt to remove a type of parameter");
		// Removes the first registered type with the same name, which may be a different instance
		// from the argument.
		parameter_types.remove(type);
	}

	// =================================================================================================================
	// Initialization of the data manager
	// =================================================================================================================
	/**
	 * Initializes a list of data.
	 *
	 * @param elements List<Element>
	 */
	public abstract void initData(List<Element> elements);

	/**
	 * Instantiates one datum
	 *
	 * @param el Element
	 */
	public abstract void initData(Element el);

	/**
	 * Assigns the values contained in the given solution to the variables included in a list.
	 *
	 * @param els List<Element>
	 * @param solution DataProblemSolution
	 * @return List<Element>
	 */
	public List<Element> assignVariables(List<? extends Element> els, DataProblemSolution solution) {
		// Builds a value list aligned by index with els, reading each value from the solution by
		// element id, and passes both lists to the assignVariables overload that takes values.
		// Every element must be a Data or the cast throws.
		List<Object> values = new ArrayList<Object>();
		for (Element el : els) {
			values.add(solution.getValue(((Data) el).getId()));
		}
		return assignVariables(els, values);
	}

	/**
	 * Meta assertions are not supported.
	 *
	 * @param ma The meta assertion.
	 * @return Always false.
	 */
	public boolean add(MetaAssertion ma) {
		return false;
	}

	/**
	 * Meta assertions are not supported.
	 *
	 * @param ma The meta assertions.
	 * @return Always false.
	 */
	public boolean add(MetaAssertion[] ma) {
		return false;
	}

	/**
	 * Meta assertions are not supported.
	 *
	 * @param id The identifier of the meta assertion.
	 * @return Always <code>null</code>.
	 */
	public MetaAssertion getMetaAssertion(int id) {
		return null;
	}

	/** Meta assertions are not supported: always returns false. */
	public boolean addRetract(MetaAssertion[] assertionList, MetaAssertion[] assertionList2) {
		return false;
	}

	/**
	 * Refuses every combined add/retract, for plain and meta assertions alike, by returning false.
	 */
	public boolean addRetract(Assertion[] assertionList, Assertion[] assertionList2, MetaAssertion[] assertionList3,
			MetaAssertion[] assertionList4) {
		return false;
	}

	public boolean addRetract(List<? extends Assertion> ass_add, List<? extends Assertion> ass_retract,
			List<? extends MetaAssertion> asst_add, List<? extends MetaAssertion> asst_retract) {
		return false;
	}

	/**
	 * Meta assertions are not supported.
	 *
	 * @return Always <code>null</code>.
	 */
	public MetaAssertion createMetaAssertion(IMetaAssertionType type) {
		return null;
	}

	/**
	 * Meta assertions are not supported.
	 *
	 * @param type The type of the assertion to create.
	 * @param number The number of assertion to create.
	 * @return Always <code>null</code>.
	 */
	public MetaAssertion[] createMetaAssertion(IMetaAssertionType type, int number) {
		return null;
	}

	/**
	 * Meta assertions are not supported.
	 *
	 * @return Always <code>null</code>.
	 */
	public IMetaAssertionType[] getMetaAssertionTypes() {
		return null;
	}

	/**
	 * Meta assertions are not supported.
	 *
	 * @param ma MetaAssertion
	 * @return Always false.
	 */
	public boolean retract(MetaAssertion ma) {
		return false;
	}

	/**
	 * Meta assertions are not supported.
	 *
	 * @param ma The assertions to retract.
	 * @return Always false.
	 */
	public boolean retract(MetaAssertion[] ma) {
		return false;
	}

	/** not supported. */
	public AssertionQuery createAssertionQuery(IAssertionQueryType type) {
		return null;
	}

	/** not supported. */
	public IAssertionQueryType[] getAssertionQueryTypes() {
		return null;
	}

	/** not supported. */
	public boolean askQuery(AssertionQuery q) {
		return false;
	}

	/**
	 * Meta assertions are not supported.
	 *
	 * @param ma MetaAssertion
	 * @return Always false.
	 */
	public boolean deleteMetaAssertion(MetaAssertion... ma) {
		return false;
	}

	public List<MetaAssertion> instantiateMetaAssertions(List<? extends MetaAssertion> mas,
			Map<? extends Assertion, ? extends Assertion> correspondance) {
		return null;
	}

	public static String getVersion() {
		return new String("ParameterManager v3.0 16/12/2012");
	}

	/**
	 * Merges query types: the DataDefaultElementQueryType constants come first, then the constants
	 * of each user enum in array order. With no user enums the defaults are returned alone. Any
	 * entry that is not an enum, or whose constants are not IElementQueryType, logs a warning and
	 * drops all user types. For example, one user enum with two constants gives nine entries, with
	 * the seven defaults at indices 0 to 6.
	 */
	public IElementQueryType[] getElementQueryTypes() {
		// add the enumeration defined by the user
		IElementQueryType[] DefaultQueries = null;
		try {
			Class<?> defaultQueries = Class.forName(DefaultDataQueryEnumeration);
			// getEnumConstants returns the enum's constants array, which can be used as
			// IElementQueryType[] because the enum implements that interface.
			DefaultQueries = (IElementQueryType[]) defaultQueries.getEnumConstants();
		} catch (ClassNotFoundException e) {
			log.warn("Framework inizialization exception. Impossible to locate the class "
					+ DefaultDataQueryEnumeration + ".");
		}

		// Noting to add!
		if (elementQueryEnumeration == null) return DefaultQueries;

		ArrayList<IElementQueryType> types = new ArrayList<IElementQueryType>();

		// add the default query types
		for (int j = 0; j < DefaultQueries.length; j++)
			types.add(DefaultQueries[j]);

		for (int i = 0; i < elementQueryEnumeration.length; i++) {
			if (!elementQueryEnumeration[i].isEnum()) {
				log.warn("Framework inizialization exception. Not valid user-defined element query types list.");
				return DefaultQueries;
			}
			try {
				IElementQueryType[] userDef = (IElementQueryType[]) elementQueryEnumeration[i].getEnumConstants();
				for (int j = 0; j < userDef.length; j++)
					types.add(userDef[j]);
			} catch (ClassCastException e) {
				log.warn("Framework inizialization exception. Not valid user-defined element query types list.");
				return DefaultQueries;
			}
		}
		return types.toArray(new IElementQueryType[types.size()]);
	}

	@Override
	protected Reasoner[] getReasonerStructure() {
		return null;
	}
}
