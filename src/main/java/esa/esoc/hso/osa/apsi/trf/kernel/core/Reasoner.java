/*
 * Holds the elements, assertions and meta assertions of one reasoner, creates them through
 * reflective factories keyed by type name, and moves them between reasoners as problems and
 * solutions. Subclasses fill the protected enumeration class fields and implement the posting,
 * query, structure and solution methods. On first use, each factory builds a map from type name to
 * constructor out of those enumerations, then stamps each new entity with a per-reasoner local id
 * and a super id from a static counter that all reasoners share. exportProblem gathers a reference
 * closure over this reasoner and its structure, filters it and has each entity export itself into
 * a Problem with per-reasoner sub-problems. importProblem rebuilds entities in the order elements,
 * assertions, meta assertions, so that id maps filled by earlier steps can resolve the scopes of
 * later ones.
 */
package esa.esoc.hso.osa.apsi.trf.kernel.core;

import esa.esoc.hso.osa.apsi.trf.kernel.exception.FrameworkRuntimeException;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class Reasoner {
	public static Logger log = LoggerFactory.getLogger(Reasoner.class);
	/**
	 * Each constructor call takes the current value and then increments it, so the first reasoner
	 * made in the process gets id 0, the next gets 1, and so on across all subclasses.
	 */
	private static int id_counter = 0;
	/**
	 * Every element, assertion and meta assertion made by any reasoner's factory takes the next
	 * value of this counter as its super id, which lets getEntity(int) find an entity without
	 * knowing its reasoner. Consistency features and queries get no super id.
	 */
	protected static int entities_super_id_counter = 0;

	protected int id;
	protected String label;
	protected IReasonerType type = null;
	/**
	 * The Existing_ lists hold every entity the factories created and that has not been deleted.
	 * This class only reads the plain lists. The delete methods refuse, in protected mode, any
	 * entity that is still in a plain list and call it posted.
	 */
	protected ArrayList<MetaAssertion> MetaAssertions, Existing_MetaAssertions;
	protected ArrayList<Assertion> Assertions, Existing_Assertions;
	/**
	 * There is no separate posted list for elements: every element the factory creates goes
	 * straight here and stays until deleteElement removes it.
	 */
	protected ArrayList<Element> Elements;
	protected ArrayList<ConsistencyFeature> ConsistencyFeatures;
	/**
	 * These local id counters only ever grow, and deletion does not lower them. Counter minus the
	 * live list size therefore gives the deleted count in getGeneralReport, and counter minus one
	 * is the highest id ever issued.
	 */
	protected int element_id_counter = 0, assertion_id_counter = 0, meta_assertion_id_counter = 0,
			consistency_feature_id_counter = 0;
	protected boolean isSolved = false;

	/**
	 * Subclasses set these fields. Each class must be an enum whose constants implement the
	 * matching type interface; otherwise the matching get...Types method logs a warning and
	 * returns null. cfEnumeration is a single class, not an array.
	 */
	protected Class<?>[] elementEnumeration = null;
	protected Class<?>[] assertionEnumeration = null;
	protected Class<?>[] metaAssertionEnumeration = null;
	protected Class<?>[] elementQueryEnumeration = null;
	protected Class<?>[] assertionQueryEnumeration = null;
	protected Class<?>[] flawEnumeration = null;
	protected Class<?> cfEnumeration = null;
	/**
	 * Stays null while empty. setCollectFlaw puts the list back to null when its last entry is
	 * removed, so null and empty mean the same thing.
	 */
	protected List<IFlawType> flawTabuList = null;
	/**
	 * When true, the factories check the requested name against the current type list and return
	 * null for an unknown one. The delete methods throw FrameworkRuntimeException on invalid
	 * targets instead of going ahead.
	 */
	protected boolean protect_execution = false;

	/**
	 * Each map stays null until the first call to its factory, which fills it from the type
	 * enumeration. Queries map to no-argument constructors; the other kinds map to (Reasoner, int)
	 * constructors.
	 */
	protected HashMap<String, Constructor<?>> elementConstructor;
	protected HashMap<String, Constructor<?>> assertionConstructor;
	protected HashMap<String, Constructor<?>> metaAssertionConstructor;
	protected HashMap<String, Constructor<?>> elementQueryConstructor;
	protected HashMap<String, Constructor<?>> assertionQueryConstructor;
	protected HashMap<String, Constructor<?>> consistencyFeatureConstructor;

	/**
	 * Filled in the same pass as the constructor map of the same kind, so that each new entity can
	 * be given its type object by name.
	 */
	protected HashMap<String, IElementType> elementTypes;
	protected HashMap<String, IAssertionType> assertionTypes;
	protected HashMap<String, IMetaAssertionType> metaAssertionTypes;
	protected HashMap<String, IElementQueryType> elementQueryTypes;
	protected HashMap<String, IAssertionQueryType> assertionQueryTypes;
	protected HashMap<String, IConsistencyFeatureType> consistencyFeatureTypes;

	/**
	 * Takes the next reasoner id and starts every entity list empty. The constructor and type maps
	 * stay null until a factory first needs them.
	 */
	public Reasoner() {
		this.id = id_counter;
		id_counter++;
		Elements = new ArrayList<Element>();
		Assertions = new ArrayList<Assertion>();
		Existing_Assertions = new ArrayList<Assertion>();
		MetaAssertions = new ArrayList<MetaAssertion>();
		Existing_MetaAssertions = new ArrayList<MetaAssertion>();
		ConsistencyFeatures = new ArrayList<ConsistencyFeature>();
	}

	/**
	 * Two reasoners are equal only when they share both concrete class and id; name and contents
	 * are ignored. postProblem, retractProblem and importProblem use this to check that a problem
	 * belongs here, and the import and export code use reasoners as HashMap keys.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Reasoner other = (Reasoner) obj;
		if (id != other.id)
			return false;
		return true;
	}

	/**
	 * The hash depends only on id, to match equals. For example, id 4 gives 31 * 1 + 4 = 35.
	 * Changing the id through setId while the reasoner is a map key would make that key
	 * unreachable.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + id;
		return result;
	}

	/**
	 * Creates a batch of one and unwraps it. The batch method returns null only in protected mode
	 * for an unknown name, and that null is passed on here.
	 */
	public Element createElement(String type) {
		Element[] e = createElement(type, 1);
		if (e != null)
			return e[0];
		else
			return null;
	}

	public Element createElement(IElementType type) {
		return createElement(type.getName());
	}

	public Element[] createElement(IElementType type, int number) {
		return createElement(type.getName(), number);
	}

	/**
	 * Creates number elements of the named type, gives each a local id and a super id, calls the
	 * subclass hook and registers them in Elements. A number of 0 yields an empty array and
	 * creates nothing. A negative number fails when the array is allocated.
	 */
	public Element[] createElement(String type, int number) {
		// Lazy one-time set-up. If getElementTypes returns null, looping over it throws a
		// NullPointerException. That exception is caught below like any other failure, which logs
		// and ends the process with status 1.
		if (this.elementConstructor == null) {
			this.elementConstructor = new HashMap<String, Constructor<?>>();
			this.elementTypes = new HashMap<String, IElementType>();
			try {
				IElementType[] elsT = this.getElementTypes();
				for (IElementType et : elsT) {
					// getConstructor finds only a public constructor taking exactly (Reasoner,
					// int). If an element class lacks one, NoSuchMethodException ends the process
					// through the catch below.
					this.elementConstructor.put(et.getName(), et.getElementClass().getConstructor(Reasoner.class, int.class));
					// If two enum constants share a name, the later one silently replaces the
					// earlier one in both maps.
					this.elementTypes.put(et.getName(), et);
				}
			} catch (Exception e) {
				log.error("[Reasoner] Run time factory method createElement(...) error. Exiting!");
				e.printStackTrace();
				System.exit(1);
			}
		}
		// In protected mode the type list is rebuilt on every call, and an unknown name returns
		// null. Without protection, an unknown name reaches the null constructor check and throws
		// instead.
		if (protect_execution) {
			IElementType[] types = getElementTypes();
			boolean found = false;
			if (types == null)
				return null;
			for (IElementType t : types) {
				if (t.getName().equals(type))
					found = true;
			}
			if (!found)
				return null;
		}
		Element[] els = new Element[number];
		Constructor<?> c = elementConstructor.get(type);
		if (c == null)
			throw new FrameworkRuntimeException("[Reasoner] Run time factory method createElement(...) error. Unknown label " + type + " Exiting!");
		try {
			for (int i = 0; i < number; i++) {
				// The local id is passed to the constructor before the counter moves. Starting at
				// counter 5 with number 3, the elements get ids 5, 6 and 7, and the counter ends
				// at 8.
				els[i] = (Element) c.newInstance(this, this.element_id_counter);
				els[i].setType(this.elementTypes.get(type));
				this.element_id_counter++;
				els[i].setSuperId(entities_super_id_counter);
				entities_super_id_counter++;
			}
		} catch (Exception e) {
			log.error("[Reasoner] Run time factory method createElement(...) error. Exiting!");
			e.printStackTrace();
			System.exit(1);
		}

		// The hook runs before the elements join Elements, so an override sees the new elements
		// but does not yet find them through getElement.
		this.finalizeElementFactory(els);

		for (int i = 0; i < number; i++)
			this.Elements.add(els[i]);

		return els;
	}

	public Assertion createAssertion(String type) {
		Assertion[] a = createAssertion(type, 1);
		if (a != null)
			return a[0];
		else
			return null;
	}

	public Assertion createAssertion(IAssertionType type) {
		return createAssertion(type.getName());
	}

	public Assertion[] createAssertion(IAssertionType type, int number) {
		return createAssertion(type.getName(), number);
	}

	/**
	 * Follows the same steps as the element factory, except for the duplicate-name check during
	 * set-up. The new assertions go into Existing_Assertions, not Assertions.
	 */
	public Assertion[] createAssertion(String type, int number) {
		if (this.assertionConstructor == null) {
			this.assertionConstructor = new HashMap<String, Constructor<?>>();
			this.assertionTypes = new HashMap<String, IAssertionType>();
			try {
				IAssertionType[] elsT = this.getAssertionTypes();
				for (IAssertionType et : elsT) {
					this.assertionConstructor.put(et.getName(), et.getAssertionClass().getConstructor(Reasoner.class, int.class));
					// The check runs after the constructor has already been stored. The exception
					// it throws is caught by the surrounding catch, so a duplicate assertion type
					// name also ends the process.
					if (this.assertionTypes.get(et.getName()) != null) {
						throw new FrameworkRuntimeException("[Reasoner] Duplicated Assertion Type " + et.getName() + " Exiting!");
					}
					this.assertionTypes.put(et.getName(), et);
				}
			} catch (Exception e) {
				log.error("[Reasoner] Run time factory method createAssertion(...) error. Exiting!");
				e.printStackTrace();
				System.exit(1);
			}
		}
		if (protect_execution) {
			IAssertionType[] types = getAssertionTypes();
			boolean found = false;
			if (types == null)
				return null;
			for (IAssertionType t : types) {
				if (t.getName().equals(type))
					found = true;
			}
			if (!found)
				return null;
		}
		Assertion[] els = new Assertion[number];
		Constructor<?> c = this.assertionConstructor.get(type);
		if (c == null)
			throw new FrameworkRuntimeException("[Reasoner] Run time factory method createAssertion(...) error. Unknown label " + type + " Exiting!");
		try {
			for (int i = 0; i < number; i++) {
				// With assertion_id_counter at 0 and number 2, the assertions get local ids 0 and
				// 1, and two consecutive super ids are taken from the shared counter.
				els[i] = (Assertion) c.newInstance(this, this.assertion_id_counter);
				els[i].setType(this.assertionTypes.get(type));
				this.assertion_id_counter++;
				els[i].setSuperId(entities_super_id_counter);
				entities_super_id_counter++;
			}
		} catch (Exception e) {
			log.error("[Reasoner] Run time factory method createAssertion(...) error. Exiting!");
			e.printStackTrace();
			System.exit(1);
		}

		this.finalizeAssertionFactory(els);

		for (int i = 0; i < number; i++)
			this.Existing_Assertions.add(els[i]);

		return els;
	}

	public MetaAssertion createMetaAssertion(String type) {
		MetaAssertion[] ma = createMetaAssertion(type, 1);
		if (ma != null)
			return ma[0];
		else
			return null;
	}

	public MetaAssertion createMetaAssertion(IMetaAssertionType type) {
		return createMetaAssertion(type.getName());
	}

	public MetaAssertion[] createMetaAssertion(IMetaAssertionType type, int number) {
		return createMetaAssertion(type.getName(), number);
	}

	/**
	 * Works like the assertion factory without the duplicate check. Results go into
	 * Existing_MetaAssertions.
	 */
	public MetaAssertion[] createMetaAssertion(String type, int number) {
		if (this.metaAssertionConstructor == null) {
			this.metaAssertionConstructor = new HashMap<String, Constructor<?>>();
			this.metaAssertionTypes = new HashMap<String, IMetaAssertionType>();
			try {
				IMetaAssertionType[] elsT = this.getMetaAssertionTypes();
				for (IMetaAssertionType et : elsT) {
					this.metaAssertionConstructor.put(et.getName(), et.getMetaAssertionClass().getConstructor(Reasoner.class, int.class));
					this.metaAssertionTypes.put(et.getName(), et);
				}
			} catch (Exception e) {
				log.error("[Reasoner] Run time factory method createMetaAssertion(...) error. Exiting!");
				e.printStackTrace();
				System.exit(1);
			}
		}
		if (protect_execution) {
			IMetaAssertionType[] types = getMetaAssertionTypes();
			boolean found = false;
			if (types == null)
				return null;
			for (IMetaAssertionType t : types) {
				if (t.getName().equals(type))
					found = true;
			}
			if (!found)
				return null;
		}
		MetaAssertion[] els = new MetaAssertion[number];
		Constructor<?> c = this.metaAssertionConstructor.get(type);
		if (c == null)
			throw new FrameworkRuntimeException("[Reasoner] Run time factory method createMetaAssertion(...) error. Unknown label " + type + " Exiting!");
		try {
			for (int i = 0; i < number; i++) {
				els[i] = (MetaAssertion) c.newInstance(this, this.meta_assertion_id_counter);
				els[i].setType(this.metaAssertionTypes.get(type));
				this.meta_assertion_id_counter++;
				els[i].setSuperId(entities_super_id_counter);
				entities_super_id_counter++;
			}
		} catch (Exception e) {
			log.error("[Reasoner] Run time factory method createMetaAssertion(...) error. Exiting!");
			e.printStackTrace();
			System.exit(1);
		}

		this.finalizeMetaAssertionFactory(els);

		for (int i = 0; i < number; i++)
			this.Existing_MetaAssertions.add(els[i]);

		return els;
	}

	public ElementQuery createElementQuery(IElementQueryType type) {
		return createElementQuery(type.getName());
	}

	/**
	 * Queries are built with the no-argument constructor and get only their type. They receive no
	 * id or super id, are kept in no list, and every call returns a new object.
	 */
	public ElementQuery createElementQuery(String type) {
		if (this.elementQueryConstructor == null) {
			this.elementQueryConstructor = new HashMap<String, Constructor<?>>();
			this.elementQueryTypes = new HashMap<String, IElementQueryType>();
			try {
				IElementQueryType[] elsT = this.getElementQueryTypes();
				for (IElementQueryType et : elsT) {
					this.elementQueryConstructor.put(et.getName(), et.getElementQueryClass().getConstructor());
					this.elementQueryTypes.put(et.getName(), et);
				}
			} catch (Exception e) {
				log.error("[Reasoner] Run time factory method createElementQuery(...) error. Exiting!");
				e.printStackTrace();
				System.exit(1);
			}
		}
		if (protect_execution) {
			IElementQueryType[] types = getElementQueryTypes();
			boolean found = false;
			if (types == null)
				return null;
			for (IElementQueryType t : types) {
				if (t.getName().equals(type))
					found = true;
			}
			if (!found)
				return null;
		}
		ElementQuery elq = null;
		Constructor<?> c = this.elementQueryConstructor.get(type);
		if (c == null)
			throw new FrameworkRuntimeException("[Reasoner] Run time factory method createElementQuery(...) error. Unknown label " + type + " Exiting!");
		try {
			// On failure this logs and exits without printing a stack trace, unlike the entity
			// factories.
			elq = (ElementQuery) c.newInstance();
			elq.setType(this.elementQueryTypes.get(type));
		} catch (Exception e) {
			log.error("[Reasoner] Run time factory method createElementQuery(...) error. Exiting!");
			System.exit(1);
		}

		this.finalizeElementQueryFactory(elq);
		return elq;
	}

	public AssertionQuery createAssertionQuery(IAssertionQueryType type) {
		return createAssertionQuery(type.getName());
	}

	/**
	 * Follows the same steps as createElementQuery, using the assertion query enumeration and
	 * maps.
	 */
	public AssertionQuery createAssertionQuery(String type) {
		if (this.assertionQueryConstructor == null) {
			this.assertionQueryConstructor = new HashMap<String, Constructor<?>>();
			this.assertionQueryTypes = new HashMap<String, IAssertionQueryType>();
			try {
				IAssertionQueryType[] elsT = this.getAssertionQueryTypes();
				for (IAssertionQueryType et : elsT) {
					this.assertionQueryConstructor.put(et.getName(), et.getAssertionQueryClass().getConstructor());
					this.assertionQueryTypes.put(et.getName(), et);
				}
			} catch (Exception e) {
				log.error("[Reasoner] Run time factory method createAssertionQuery(...) error. Exiting!");
				e.printStackTrace();
				System.exit(1);
			}
		}
		if (protect_execution) {
			IAssertionQueryType[] types = getAssertionQueryTypes();
			boolean found = false;
			if (types == null)
				return null;
			for (IAssertionQueryType t : types) {
				if (t.getName().equals(type))
					found = true;
			}
			if (!found)
				return null;
		}
		AssertionQuery asq = null;
		Constructor<?> c = this.assertionQueryConstructor.get(type);
		if (c == null)
			throw new FrameworkRuntimeException("[Reasoner] Run time factory method createAssertionQuery(...) error. Unknown label " + type + " Exiting!");
		try {
			asq = (AssertionQuery) c.newInstance();
			asq.setType(this.assertionQueryTypes.get(type));
		} catch (Exception e) {
			log.error("[Reasoner] Run time factory method createElementQuery(...) error. Exiting!");
			System.exit(1);
		}

		this.finalizeAssertionQueryFactory(asq);
		return asq;
	}

	public ConsistencyFeature createConsistencyFeature(IConsistencyFeatureType type) {
		return createConsistencyFeature(type.getName());
	}

	/**
	 * A consistency feature takes its local id from consistency_feature_id_counter and gets no
	 * super id. This method does not add it to ConsistencyFeatures.
	 */
	public ConsistencyFeature createConsistencyFeature(String type) {
		if (this.consistencyFeatureConstructor == null) {
			this.consistencyFeatureConstructor = new HashMap<String, Constructor<?>>();
			this.consistencyFeatureTypes = new HashMap<String, IConsistencyFeatureType>();
			try {
				IConsistencyFeatureType[] elsT = this.getConsistencyFeatureTypes();
				for (IConsistencyFeatureType et : elsT) {
					this.consistencyFeatureConstructor.put(et.getName(), et.getConsistencyFeatureClass().getConstructor(Reasoner.class, int.class));
					this.consistencyFeatureTypes.put(et.getName(), et);
				}
			} catch (Exception e) {
				log.error("[Reasoner] Run time factory method createConsistencyfeature(...) error. Exiting!");
				e.printStackTrace();
				System.exit(1);
			}
		}
		if (protect_execution) {
			IConsistencyFeatureType[] types = getConsistencyFeatureTypes();
			boolean found = false;
			if (types == null)
				return null;
			for (IConsistencyFeatureType t : types) {
				if (t.getName().equals(type))
					found = true;
			}
			if (!found)
				return null;
		}
		ConsistencyFeature cf = null;
		Constructor<?> c = this.consistencyFeatureConstructor.get(type);
		if (c == null)
			throw new FrameworkRuntimeException("[Reasoner] Run time factory method createConsistencyFeature(...) error. Unknown label " + type + " Exiting!");
		try {
			cf = (ConsistencyFeature) c.newInstance(this, this.consistency_feature_id_counter);
			cf.setType(this.consistencyFeatureTypes.get(type));
			this.consistency_feature_id_counter++;
		} catch (Exception e) {
			log.error("[Component] Run time factory method createConsistencyFeature(...) error. Exiting!");
			e.printStackTrace();
			System.exit(1);
		}

		this.finalizeConsistencyFeatureFactory(cf);
		return cf;
	}

	public List<Element> cloneElement(List<? extends Element> e) {
		return null;
	}

	public List<Assertion> cloneAssertion(List<? extends Assertion> a) {
		return this.cloneAssertion(a, null);
	}

	public List<Assertion> cloneAssertion(List<? extends Assertion> a, Map<? extends Element, ? extends Element> matching) {
		return null;
	}

	public List<MetaAssertion> cloneMetaAssertion(List<? extends MetaAssertion> a) {
		return this.cloneMetaAssertion(a, null);
	}

	public List<MetaAssertion> cloneMetaAssertion(List<? extends MetaAssertion> a, Map<? extends Assertion, ? extends Assertion> matching) {
		return null;
	}

	/**
	 * Subclasses implement these conversion methods; no method in this class calls any of them.
	 */
	public abstract List<Element> instantiateElements(List<? extends Element> elements);

	public abstract List<Element> instantiateElements(List<? extends Element> elements, List<Object> values);

	public abstract List<Element> assignVariables(List<? extends Element> elements, List<Object> values);

	public abstract List<Element> liftVariables(List<? extends Element> elements);

	public abstract List<Element> liftConstants(List<? extends Element> elements);

	public abstract List<Assertion> instantiateAssertions(List<? extends Assertion> assertions);

	public abstract List<Assertion> instantiateAssertions(List<? extends Assertion> assertions, Map<? extends Element, ? extends Element> matching);

	public abstract List<Assertion> liftAssertions(List<? extends Assertion> assertions);

	public abstract List<Assertion> liftAssertions(List<? extends Assertion> assertions, Map<? extends Element, ? extends Element> matching);

	public abstract List<MetaAssertion> instantiateMetaAssertions(List<? extends MetaAssertion> metaAssertions, Map<? extends Assertion, ? extends Assertion> matching);

	public abstract List<MetaAssertion> liftMetaAssertions(List<? extends MetaAssertion> metaAssertions, Map<? extends Assertion, ? extends Assertion> matching);

	public int getId() {
		return this.id;
	}

	public IReasonerType getReasonerType() {
		return this.type;
	}

	public void setReasonerType(IReasonerType newVal) {
		this.type = newVal;
	}

	/**
	 * Returns the highest local element id ever issued here, counting deleted elements, or -1 if
	 * none has been created. The other two maxima below work the same way for their own kinds.
	 */
	public int getMaximumElementId() {
		return this.element_id_counter - 1;
	}

	public int getMaximumAssertionId() {
		return this.assertion_id_counter - 1;
	}

	public int getMaximumMetaAssertionId() {
		return this.meta_assertion_id_counter - 1;
	}

	/**
	 * Changing the id changes equals and hashCode. A reasoner already stored as a key in a HashMap
	 * must not have its id changed while it is there.
	 */
	public void setId(int newVal) {
		this.id = newVal;
	}

	public String getName() {
		return this.label;
	}

	public void setName(String newVal) {
		this.label = newVal;
	}

	/**
	 * Scans the live elements linearly by local id. Returns null for an id that was deleted or
	 * never issued.
	 */
	public Element getElement(int Id) {
		if (this.Elements == null)
			return null;
		for (Element t : this.Elements) {
			if (t.getId() == Id)
				return t;
		}
		return null;
	}

	/**
	 * Searches only Existing_Assertions, which holds every undeleted assertion the factory made.
	 */
	public Assertion getAssertion(int Id) {
		if (this.Existing_Assertions == null)
			return null;
		for (Assertion a : this.Existing_Assertions) {
			if (a.getId() == Id)
				return a;
		}
		return null;
	}

	public MetaAssertion getMetaAssertion(int Id) {
		if (this.Existing_MetaAssertions == null)
			return null;
		for (MetaAssertion a : this.Existing_MetaAssertions) {
			if (a.getId() == Id)
				return a;
		}
		return null;
	}

	/**
	 * These getters return the reasoner's own lists, not copies, so a caller that changes them
	 * changes the reasoner's state.
	 */
	public List<Element> getElements() {
		return this.Elements;
	}

	public List<Assertion> getAssertions() {
		return this.Assertions;
	}

	public List<MetaAssertion> getMetaAssertions() {
		return this.MetaAssertions;
	}

	public List<Assertion> getExistingAssertions() {
		return this.Existing_Assertions;
	}

	public List<MetaAssertion> getExistingMetaAssertions() {
		return this.Existing_MetaAssertions;
	}

	/**
	 * Joins the matches from this reasoner with those from each reasoner in getReasonerStructure.
	 * Returns null rather than an empty list when nothing matches. If the structure also contains
	 * this reasoner, its assertions appear twice.
	 */
	public List<Assertion> getAssertionsWithScope(Element e) {
		ArrayList<Assertion> ass = new ArrayList<Assertion>();
		List<Assertion> ass_this = getAssertionsWithScope(e, this);
		if (ass_this != null) {
			for (Assertion a : ass_this)
				ass.add(a);
		}
		if (this.getReasonerStructure() != null) {
			for (Reasoner r : this.getReasonerStructure()) {
				List<Assertion> ass_r = getAssertionsWithScope(e, r);
				if (ass_r != null) {
					for (Assertion a : ass_r)
						ass.add(a);
				}
			}
		}
		if (ass.size() > 0)
			return ass;
		else
			return null;
	}

	/**
	 * Returns the assertions whose scope holds every given element, by intersecting the
	 * per-element results in order. For example, e1 in {A, B} and e2 in {B, C} gives [B]. It
	 * returns null as soon as one element has no match or the intersection becomes empty, and also
	 * for an empty array.
	 */
	public List<Assertion> getAssertionsWithScope(Element[] els) {
		ArrayList<Assertion> ret = new ArrayList<Assertion>();
		for (Element e : els) {
			List<Assertion> scope_e = getAssertionsWithScope(e);
			if (scope_e == null)
				return null;
			if (ret.size() == 0) {
				for (Assertion a : scope_e)
					ret.add(a);
			} else {
				ArrayList<Assertion> new_ret = new ArrayList<Assertion>();
				for (Assertion a : scope_e) {
					if (ret.contains(a)) {
						new_ret.add(a);
					}
				}
				if (new_ret.isEmpty())
					return null;
				ret = new_ret;
			}
		}
		if (ret.isEmpty())
			return null;
		else
			return ret;
	}

	/**
	 * The same merge as getAssertionsWithScope(Element), but each reasoner is searched only in its
	 * Existing_Assertions.
	 */
	public List<Assertion> getExistingAssertionsWithScope(Element e) {
		ArrayList<Assertion> ass = new ArrayList<Assertion>();
		List<Assertion> ass_this = getExistingAssertionsWithScope(e, this);
		if (ass_this != null) {
			for (Assertion a : ass_this)
				ass.add(a);
		}
		if (this.getReasonerStructure() != null) {
			for (Reasoner r : this.getReasonerStructure()) {
				List<Assertion> ass_r = getExistingAssertionsWithScope(e, r);
				if (ass_r != null) {
					for (Assertion a : ass_r)
						ass.add(a);
				}
			}
		}
		if (ass.size() > 0)
			return ass;
		else
			return null;
	}

	/**
	 * An intersection built the same way as the Element[] version above, taken over existing
	 * assertions.
	 */
	public List<Assertion> getExistingAssertionsWithScope(Element[] els) {
		ArrayList<Assertion> ret = new ArrayList<Assertion>();
		for (Element e : els) {
			List<Assertion> scope_e = getExistingAssertionsWithScope(e);
			if (scope_e == null)
				return null;
			if (ret.size() == 0) {
				for (Assertion a : scope_e)
					ret.add(a);
			} else {
				ArrayList<Assertion> new_ret = new ArrayList<Assertion>();
				for (Assertion a : scope_e) {
					if (ret.contains(a)) {
						new_ret.add(a);
					}
				}
				if (new_ret.isEmpty())
					return null;
				ret = new_ret;
			}
		}
		if (ret.isEmpty())
			return null;
		else
			return ret;
	}

	/**
	 * Collects the meta assertions whose scope includes the given assertion, from this reasoner
	 * and from its structure. Returns null when none are found.
	 */
	public List<MetaAssertion> getMetaAssertionsWithScope(Assertion a) {
		ArrayList<MetaAssertion> mass = new ArrayList<MetaAssertion>();
		List<MetaAssertion> mass_this = getMetaAssertionsWithScope(a, this);
		if (mass_this != null) {
			for (MetaAssertion ma : mass_this)
				mass.add(ma);
		}
		if (this.getReasonerStructure() != null) {
			for (Reasoner r : this.getReasonerStructure()) {
				List<MetaAssertion> mass_r = getMetaAssertionsWithScope(a, r);
				if (mass_r != null) {
					for (MetaAssertion ma : mass_r)
						mass.add(ma);
				}
			}
		}
		if (mass.size() > 0)
			return mass;
		else
			return null;
	}

	/**
	 * Intersects the results per assertion, so only meta assertions scoped on all the given
	 * assertions remain. Returns null on the first empty step or for an empty array.
	 */
	public List<MetaAssertion> getMetaAssertionsWithScope(Assertion[] els) {
		ArrayList<MetaAssertion> ret = new ArrayList<MetaAssertion>();
		for (Assertion e : els) {
			List<MetaAssertion> scope_e = getMetaAssertionsWithScope(e);
			if (scope_e == null)
				return null;
			if (ret.size() == 0) {
				for (MetaAssertion ma : scope_e)
					ret.add(ma);
			} else {
				ArrayList<MetaAssertion> new_ret = new ArrayList<MetaAssertion>();
				for (MetaAssertion ma : scope_e) {
					if (ret.contains(ma)) {
						new_ret.add(ma);
					}
				}
				if (new_ret.isEmpty())
					return null;
				ret = new_ret;
			}
		}
		if (ret.isEmpty())
			return null;
		else
			return ret;
	}

	/**
	 * Same as getMetaAssertionsWithScope(Assertion), but each reasoner is searched only in its
	 * Existing_MetaAssertions.
	 */
	public List<MetaAssertion> getExistingMetaAssertionsWithScope(Assertion a) {
		ArrayList<MetaAssertion> mass = new ArrayList<MetaAssertion>();
		List<MetaAssertion> mass_this = getExistingMetaAssertionsWithScope(a, this);
		if (mass_this != null) {
			for (MetaAssertion ma : mass_this)
				mass.add(ma);
		}
		if (this.getReasonerStructure() != null) {
			for (Reasoner r : this.getReasonerStructure()) {
				List<MetaAssertion> mass_r = getExistingMetaAssertionsWithScope(a, r);
				if (mass_r != null) {
					for (MetaAssertion ma : mass_r)
						mass.add(ma);
				}
			}
		}
		if (mass.size() > 0)
			return mass;
		else
			return null;
	}

	public List<MetaAssertion> getExistingMetaAssertionsWithScope(Assertion[] els) {
		ArrayList<MetaAssertion> ret = new ArrayList<MetaAssertion>();
		for (Assertion a : els) {
			List<MetaAssertion> scope_e = getExistingMetaAssertionsWithScope(a);
			if (scope_e == null)
				return null;
			if (ret.size() == 0) {
				for (MetaAssertion ma : scope_e)
					ret.add(ma);
			} else {
				ArrayList<MetaAssertion> new_ret = new ArrayList<MetaAssertion>();
				for (MetaAssertion ma : scope_e) {
					if (ret.contains(ma)) {
						new_ret.add(ma);
					}
				}
				if (new_ret.isEmpty())
					return null;
				ret = new_ret;
			}
		}
		if (ret.isEmpty())
			return null;
		else
			return ret;
	}

	/**
	 * For a symbolic element, r's Existing_Assertions are searched first, and any match there is
	 * returned without looking at r.Assertions. Otherwise r.Assertions is scanned. An assertion
	 * whose scope holds the element twice is added twice.
	 */
	private List<Assertion> getAssertionsWithScope(Element e, Reasoner r) {
		if (r.Assertions == null)
			return null;
		ArrayList<Assertion> ass = new ArrayList<Assertion>();
		if (e.isSymbolic) {
			for (Assertion a : r.Existing_Assertions) {
				Element[] scope = a.getScope();
				for (int j = 0; j < scope.length; j++) {
					if (scope[j].equals(e))
						ass.add(a);
				}
			}
			if (ass.size() > 0)
				return ass;
		}
		for (Assertion a : r.Assertions) {
			Element[] scope = a.getScope();
			for (int j = 0; j < scope.length; j++) {
				if (scope[j].equals(e))
					ass.add(a);
			}
		}
		if (ass.size() > 0)
			return ass;
		else
			return null;
	}

	/**
	 * Matches are counted once per scope slot, so an assertion whose scope holds e in two slots
	 * appears twice in the result.
	 */
	private List<Assertion> getExistingAssertionsWithScope(Element e, Reasoner r) {
		if (r.Existing_Assertions == null)
			return null;
		ArrayList<Assertion> ass = new ArrayList<Assertion>();
		for (Assertion a : r.Existing_Assertions) {
			Element[] scope = a.getScope();
			for (int j = 0; j < scope.length; j++) {
				if (scope[j].equals(e))
					ass.add(a);
			}
		}
		if (ass.size() > 0)
			return ass;
		else
			return null;
	}

	/**
	 * Scans r's MetaAssertions list only, and adds a meta assertion once for each scope slot that
	 * equals a.
	 */
	private List<MetaAssertion> getMetaAssertionsWithScope(Assertion a, Reasoner r) {
		if (r.MetaAssertions == null)
			return null;
		ArrayList<MetaAssertion> mass = new ArrayList<MetaAssertion>();
		for (MetaAssertion ma : r.MetaAssertions) {
			Assertion[] scope = ma.getScope();
			for (int j = 0; j < scope.length; j++) {
				if (scope[j].equals(a))
					mass.add(ma);
			}
		}
		if (mass.size() > 0)
			return mass;
		else
			return null;
	}

	private List<MetaAssertion> getExistingMetaAssertionsWithScope(Assertion a, Reasoner r) {
		if (r.Existing_MetaAssertions == null)
			return null;
		ArrayList<MetaAssertion> mass = new ArrayList<MetaAssertion>();
		for (MetaAssertion ma : r.Existing_MetaAssertions) {
			Assertion[] scope = ma.getScope();
			for (int j = 0; j < scope.length; j++) {
				if (scope[j].equals(a))
					mass.add(ma);
			}
		}
		if (mass.size() > 0)
			return mass;
		else
			return null;
	}

	/**
	 * Returns a new array each time, so changing the array does not change the list.
	 */
	public ConsistencyFeature[] getConsistencyFeatures() {
		return ConsistencyFeatures.toArray(new ConsistencyFeature[ConsistencyFeatures.size()]);
	}

	/**
	 * Searches by super id in this order: elements, existing assertions, existing meta assertions,
	 * then each structure reasoner in the same order, and returns the first match. Structure
	 * reasoners of structure reasoners are not searched.
	 */
	public ReasonerEntity getEntity(int super_id) {
		for (ReasonerEntity re : Elements) {
			if (re.getSuperId() == super_id)
				return re;
		}
		for (ReasonerEntity re : this.Existing_Assertions) {
			if (re.getSuperId() == super_id)
				return re;
		}
		for (ReasonerEntity re : this.Existing_MetaAssertions) {
			if (re.getSuperId() == super_id)
				return re;
		}
		if (this.getReasonerStructure() != null) {
			for (Reasoner r : this.getReasonerStructure()) {
				for (ReasonerEntity re : r.getElements()) {
					if (re.getSuperId() == super_id)
						return re;
				}
				for (ReasonerEntity re : r.getExistingAssertions()) {
					if (re.getSuperId() == super_id)
						return re;
				}
				for (ReasonerEntity re : r.getExistingMetaAssertions()) {
					if (re.getSuperId() == super_id)
						return re;
				}
			}
		}
		return null;
	}

	/**
	 * Finds the reasoner first; if several structure reasoners share the id, the last one wins.
	 * Local ids are counted per kind, so an element and an assertion can both have id 3. Elements
	 * are checked first, so the element is returned in that case.
	 */
	public ReasonerEntity getEntity(int reasoner_id, int local_id) {
		Reasoner r = null;
		if (this.id == reasoner_id) {
			r = this;
		} else if (this.getReasonerStructure() != null) {
			for (Reasoner r2 : this.getReasonerStructure()) {
				if (r2.getId() == reasoner_id)
					r = r2;
			}
		}
		if (r == null)
			return null;
		for (ReasonerEntity re : r.getElements()) {
			if (re.getId() == local_id)
				return re;
		}
		for (ReasonerEntity re : r.getExistingAssertions()) {
			if (re.getId() == local_id)
				return re;
		}
		for (ReasonerEntity re : r.getExistingMetaAssertions()) {
			if (re.getId() == local_id)
				return re;
		}
		return null;
	}

	public static int getSuperIdCounter() {
		return entities_super_id_counter;
	}

	public boolean isSolved() {
		return this.isSolved;
	}

	public Class<?>[] getElementEnumeration() {
		return elementEnumeration;
	}

	public Class<?>[] getAssertionEnumeration() {
		return assertionEnumeration;
	}

	public Class<?>[] getMetaAssertionEnumeration() {
		return metaAssertionEnumeration;
	}

	public Class<?>[] getElementQueryEnumeration() {
		return elementQueryEnumeration;
	}

	public Class<?>[] getAssertionQueryEnumeration() {
		return assertionQueryEnumeration;
	}

	public Class<?> getConsistencyFeatureEnumeration() {
		return cfEnumeration;
	}

	public Class<?>[] getFlawEnumeration() {
		return flawEnumeration;
	}

	/**
	 * Joins the constants of every enum in elementEnumeration, in array order; two enums with 2
	 * and 3 constants give 5 types. The cast works only when the enum implements IElementType,
	 * because the array of constants has the enum's own element type. One bad class makes the
	 * whole result null.
	 */
	public IElementType[] getElementTypes() {
		if (elementEnumeration == null)
			return null;
		ArrayList<IElementType> types = new ArrayList<IElementType>();
		for (int i = 0; i < elementEnumeration.length; i++) {
			if (!elementEnumeration[i].isEnum()) {
				log.warn("Framework inizialization exception. Not valid element types list (must be an Enumeration).");
				return null;
			}
			try {
				IElementType[] t_types = (IElementType[]) elementEnumeration[i].getEnumConstants();
				for (int j = 0; j < t_types.length; j++) {
					types.add(t_types[j]);
				}
			} catch (ClassCastException e1) {
				log.warn("Framework inizialization exception. Not valid element types list (must be an ElementType).");
				return null;
			}
		}
		return types.toArray(new IElementType[types.size()]);
	}

	/**
	 * Builds the list the same way as getElementTypes, from assertionEnumeration. createAssertion
	 * calls this on every protected-mode call.
	 */
	public IAssertionType[] getAssertionTypes() {
		if (assertionEnumeration == null)
			return null;
		ArrayList<IAssertionType> types = new ArrayList<IAssertionType>();
		for (int i = 0; i < assertionEnumeration.length; i++) {
			if (!assertionEnumeration[i].isEnum()) {
				log.warn("Framework inizialization exception. Not valid assertion types list.");
				return null;
			}
			try {
				IAssertionType[] t_types = (IAssertionType[]) assertionEnumeration[i].getEnumConstants();
				for (int j = 0; j < t_types.length; j++) {
					types.add(t_types[j]);
				}
			} catch (ClassCastException e1) {
				log.warn("Framework inizialization exception. Not valid assertion types list.");
				return null;
			}
		}
		return types.toArray(new IAssertionType[types.size()]);
	}

	/**
	 * Same flattening over metaAssertionEnumeration. Any non-enum class, or an enum that does not
	 * implement IMetaAssertionType, gives null.
	 */
	public IMetaAssertionType[] getMetaAssertionTypes() {
		if (metaAssertionEnumeration == null)
			return null;
		ArrayList<IMetaAssertionType> types = new ArrayList<IMetaAssertionType>();
		for (int i = 0; i < metaAssertionEnumeration.length; i++) {
			if (!metaAssertionEnumeration[i].isEnum()) {
				log.warn("Framework inizialization exception. Not valid meta assertion types list.");
				return null;
			}
			try {
				IMetaAssertionType[] t_types = (IMetaAssertionType[]) metaAssertionEnumeration[i].getEnumConstants();
				for (int j = 0; j < t_types.length; j++) {
					types.add(t_types[j]);
				}
			} catch (ClassCastException e1) {
				log.warn("Framework inizialization exception. Not valid meta assertion types list.");
				return null;
			}
		}
		return types.toArray(new IMetaAssertionType[types.size()]);
	}

	/**
	 * Same flattening over elementQueryEnumeration, using IElementQueryType for the cast.
	 */
	public IElementQueryType[] getElementQueryTypes() {
		if (elementQueryEnumeration == null)
			return null;
		ArrayList<IElementQueryType> types = new ArrayList<IElementQueryType>();
		for (int i = 0; i < elementQueryEnumeration.length; i++) {
			if (!elementQueryEnumeration[i].isEnum()) {
				log.warn("Framework inizialization exception. Not valid element query types list.");
				return null;
			}
			try {
				IElementQueryType[] t_types = (IElementQueryType[]) elementQueryEnumeration[i].getEnumConstants();
				for (int j = 0; j < t_types.length; j++) {
					types.add(t_types[j]);
				}
			} catch (ClassCastException e1) {
				log.warn("Framework inizialization exception. Not valid element query types list.");
				return null;
			}
		}
		return types.toArray(new IElementQueryType[types.size()]);
	}

	/**
	 * Same flattening over assertionQueryEnumeration, using IAssertionQueryType for the cast.
	 */
	public IAssertionQueryType[] getAssertionQueryTypes() {
		if (assertionQueryEnumeration == null)
			return null;
		ArrayList<IAssertionQueryType> types = new ArrayList<IAssertionQueryType>();
		for (int i = 0; i < assertionQueryEnumeration.length; i++) {
			if (!assertionQueryEnumeration[i].isEnum()) {
				log.warn("Framework inizialization exception. Not valid assertion query types list.");
				return null;
			}
			try {
				IAssertionQueryType[] t_types = (IAssertionQueryType[]) assertionQueryEnumeration[i].getEnumConstants();
				for (int j = 0; j < t_types.length; j++) {
					types.add(t_types[j]);
				}
			} catch (ClassCastException e1) {
				log.warn("Framework inizialization exception. Not valid assertion query types list.");
				return null;
			}
		}
		return types.toArray(new IAssertionQueryType[types.size()]);
	}

	/**
	 * Only one enum is used here, and its constants array is returned directly after the cast. A
	 * class that is not an enum, or an enum of the wrong interface, logs a warning and gives null.
	 */
	public IConsistencyFeatureType[] getConsistencyFeatureTypes() {
		if (this.cfEnumeration == null)
			return null;
		if (cfEnumeration.isEnum()) {
			try {
				return (IConsistencyFeatureType[]) cfEnumeration.getEnumConstants();
			} catch (ClassCastException e1) {
				log.warn("Framework inizialization exception. Not valid consistency feature types list.");
				return null;
			}
		}
		log.warn("Framework inizialization exception. Not valid consistency feature types list.");
		return null;
	}

	/**
	 * Same flattening over flawEnumeration, using IFlawType for the cast. A null field gives null,
	 * not an empty array.
	 */
	public IFlawType[] getFlawTypes() {
		if (this.flawEnumeration == null)
			return null;
		ArrayList<IFlawType> types = new ArrayList<IFlawType>();
		for (int i = 0; i < this.flawEnumeration.length; i++) {
			if (!this.flawEnumeration[i].isEnum()) {
				log.warn("Framework inizialization exception. Not valid flaw types list (must be an Enumeration).");
				return null;
			}
			try {
				IFlawType[] t_types = (IFlawType[]) this.flawEnumeration[i].getEnumConstants();
				for (int j = 0; j < t_types.length; j++) {
					types.add(t_types[j]);
				}
			} catch (ClassCastException e1) {
				log.warn("Framework inizialization exception. Not valid flaw types list (must be a FlawType).");
				return null;
			}
		}
		return types.toArray(new IFlawType[types.size()]);
	}

	/**
	 * Loads the class by its fully qualified name. An unknown name logs a warning and returns null
	 * instead of throwing.
	 */
	public static Class<?> getType(String enumeration) {
		try {
			return Class.forName(enumeration);
		} catch (ClassNotFoundException e) {
			log.warn("Framework inizialization exception. Impossible to locate the class " + enumeration + ".");
			return null;
		}
	}

	public boolean isProtectExecution() {
		return protect_execution;
	}

	public void setProtectExecution(boolean protect_execution) {
		this.protect_execution = protect_execution;
	}

	/**
	 * With collect true, the type is added once, and the list is created on first use. With
	 * collect false, the type is removed, and the list goes back to null when it empties. Removing
	 * a type that is absent, or removing while the list is null, does nothing.
	 */
	public void setCollectFlaw(IFlawType type, boolean collect) {
		if (collect) {
			if (this.flawTabuList == null) {
				this.flawTabuList = new ArrayList<IFlawType>();
				this.flawTabuList.add(type);
			} else {
				if (!this.flawTabuList.contains(type)) {
					this.flawTabuList.add(type);
				}
			}
		} else {
			if (this.flawTabuList != null) {
				if (this.flawTabuList.contains(type)) {
					this.flawTabuList.remove(type);
					if (this.flawTabuList.isEmpty())
						this.flawTabuList = null;
				}
			}
		}
	}

	public abstract boolean add(Assertion assertion);

	public abstract boolean add(Assertion[] assertions);

	public abstract boolean add(MetaAssertion metaAssertion);

	public abstract boolean add(MetaAssertion[] metaAssertions);

	public abstract boolean retract(Assertion assertion);

	public abstract boolean retract(Assertion[] assertions);

	public abstract boolean retract(MetaAssertion metaAssertion);

	public abstract boolean retract(MetaAssertion[] metaAssertions);

	/**
	 * postProblem and retractProblem call the four-list form with null for each part they do not
	 * use, so implementations receive null lists as well as filled ones.
	 */
	public abstract boolean addRetract(Assertion[] assertionsToAdd, Assertion[] assertionsToRetract);

	public abstract boolean addRetract(MetaAssertion[] metaAssertionsToAdd, MetaAssertion[] metaAssertionsToRetract);

	public abstract boolean addRetract(Assertion[] assertionsToAdd, Assertion[] assertionsToRetract, MetaAssertion[] metaAssertionsToAdd,
			MetaAssertion[] metaAssertionsToRetract);

	public abstract boolean addRetract(List<? extends Assertion> assertionsToAdd, List<? extends Assertion> assertionsToRetract,
			List<? extends MetaAssertion> metaAssertionsToAdd, List<? extends MetaAssertion> metaAssertionsToRetract);

	public abstract boolean askQuery(ElementQuery query);

	public abstract boolean askQuery(AssertionQuery query);

	/**
	 * Posts a problem's assertions and meta assertions in a single addRetract call. Empty lists
	 * are passed as null, and a problem with neither returns false without calling addRetract.
	 */
	public boolean postProblem(Problem p) {
		// Comparison goes through equals, so a problem made for a different reasoner instance with
		// the same class and id is accepted.
		if (!p.r.equals(this))
			throw new FrameworkRuntimeException("Attempt to post a problem not defined for this reasoner. Exiting!");
		if (p.assertions.size() > 0) {
			if (p.meta_assertions.size() > 0)
				return addRetract(p.assertions, null, p.meta_assertions, null);
			else
				return addRetract(p.assertions, null, null, null);
		} else {
			if (p.meta_assertions.size() > 0)
				return addRetract(null, null, p.meta_assertions, null);
			else
				return false;
		}
	}

	/**
	 * Mirror of postProblem that uses the retract slots. Again it returns false without calling
	 * addRetract when the problem has no assertions and no meta assertions.
	 */
	public boolean retractProblem(Problem p) {
		if (!p.r.equals(this))
			throw new FrameworkRuntimeException("Attempt to retract a problem not defined for this reasoner. Exiting!");
		if (p.assertions.size() > 0) {
			if (p.meta_assertions.size() > 0)
				return addRetract(null, p.assertions, null, p.meta_assertions);
			else
				return addRetract(null, p.assertions, null, null);
		} else {
			if (p.meta_assertions.size() > 0)
				return addRetract(null, null, null, p.meta_assertions);
			else
				return false;
		}
	}

	public Problem importProblem(Problem p) {
		return this.importProblem(p, null);
	}

	/**
	 * Rebuilds the unreferenced entities of p and of its direct sub-problems inside their target
	 * reasoners, and records old-to-new local ids per reasoner. It returns a Problem holding the
	 * new non-symbolic assertions and meta assertions. Entries in matching are reused instead of
	 * imported, for elements and assertions only.
	 */
	public Problem importProblem(Problem p, Map<ReasonerEntity, ReasonerEntity> matching) {
		if (!p.r.equals(this))
			throw new FrameworkRuntimeException("Attempt to import a problem not defined for this reasoner. Exiting!");
		// Entities marked referenced are not rebuilt here. Their id mappings come later, from the
		// referred entities of the entities that are rebuilt.
		ArrayList<Element> els_to_be_created = new ArrayList<Element>();
		ArrayList<Assertion> ass_to_be_created = new ArrayList<Assertion>();
		ArrayList<MetaAssertion> mass_to_be_created = new ArrayList<MetaAssertion>();
		for (Element e : p.elements) {
			if (!e.isReferenced()) {
				els_to_be_created.add(e);
			}
		}
		for (Assertion a : p.assertions) {
			if (!a.isReferenced()) {
				ass_to_be_created.add(a);
			}
		}
		for (MetaAssertion ma : p.meta_assertions) {
			if (!ma.isReferenced()) {
				mass_to_be_created.add(ma);
			}
		}
		// Only one level of sub-problems is walked, and their entities are queued after p's own in
		// each kind.
		for (Problem p2 : p.sub_problems) {
			for (Element e : p2.elements) {
				if (!e.isReferenced()) {
					els_to_be_created.add(e);
				}
			}
			for (Assertion a : p2.assertions) {
				if (!a.isReferenced()) {
					ass_to_be_created.add(a);
				}
			}
			for (MetaAssertion ma : p2.meta_assertions) {
				if (!ma.isReferenced()) {
					mass_to_be_created.add(ma);
				}
			}
		}
		// Maps each problem identifier to its reasoner, so an entity's problem_id selects the
		// reasoner it is imported into. Two problems with the same identifier collapse into the
		// later one.
		HashMap<Object, Reasoner> sub_problems_table = new HashMap<Object, Reasoner>();
		HashMap<Reasoner, HashMap<Integer, Integer>> element_id_conversions = new HashMap<Reasoner, HashMap<Integer, Integer>>();
		HashMap<Reasoner, HashMap<Integer, Integer>> assertion_id_conversions = new HashMap<Reasoner, HashMap<Integer, Integer>>();
		HashMap<Reasoner, HashMap<Integer, Integer>> meta_assertions_id_conversions = new HashMap<Reasoner, HashMap<Integer, Integer>>();
		sub_problems_table.put(p.getIdentifier(), p.r);
		// The same conversion map objects are stored on each problem's matching fields, so after
		// import each problem shows old-to-new ids for its own reasoner.
		element_id_conversions.put(p.r, new HashMap<Integer, Integer>());
		p.elements_matching = element_id_conversions.get(p.r);
		assertion_id_conversions.put(p.r, new HashMap<Integer, Integer>());
		p.assertions_matching = assertion_id_conversions.get(p.r);
		meta_assertions_id_conversions.put(p.r, new HashMap<Integer, Integer>());
		p.meta_assertions_matching = meta_assertions_id_conversions.get(p.r);
		for (Problem p2 : p.sub_problems) {
			sub_problems_table.put(p2.getIdentifier(), p2.r);
			element_id_conversions.put(p2.r, new HashMap<Integer, Integer>());
			p2.elements_matching = element_id_conversions.get(p2.r);
			assertion_id_conversions.put(p2.r, new HashMap<Integer, Integer>());
			p2.assertions_matching = assertion_id_conversions.get(p2.r);
			meta_assertions_id_conversions.put(p2.r, new HashMap<Integer, Integer>());
			p2.meta_assertions_matching = meta_assertions_id_conversions.get(p2.r);
		}
		ArrayList<Assertion> to_be_added_ass = new ArrayList<Assertion>();
		ArrayList<MetaAssertion> to_be_added_mass = new ArrayList<MetaAssertion>();
		// Elements go first because assertion scopes below are translated through
		// element_id_conversions, which only this loop and the referred-entity steps fill.
		for (Element e : els_to_be_created) {
			Element new_el = null;
			if (matching != null) {
				// A matched element is reused as it is: no import, label, generator or finalize
				// hook. Its id is still recorded at the conversion step below.
				if (matching.get(e) != null) {
					new_el = (Element) matching.get(e);
				}
			}
			ArrayList<ReasonerEntity> problem_sub_ent = e.getAllReferredEntities();
			if (new_el == null) {
				if (problem_sub_ent == null)
					new_el = e.importElement(sub_problems_table.get(e.problem_id));
				else {
					// Slot 0 holds the reasoner of the element itself, followed by one slot per
					// referred entity in the same order. An element with two referred entities
					// gets an array of three.
					Reasoner[] res = new Reasoner[1 + problem_sub_ent.size()];
					res[0] = sub_problems_table.get(e.problem_id);
					for (int i = 0; i < problem_sub_ent.size(); i++) {
						res[i + 1] = sub_problems_table.get(problem_sub_ent.get(i).problem_id);
					}
					new_el = e.importElement(res);
				}
				new_el.setSolverSpecificKnowledge(e.getSolverSpecificKnowledge());
				new_el.setLabel(e.getLabel());
				// The generator tag is set only when p has an identifier. Entities imported from
				// sub-problems get p's identifier too, not their own sub-problem's.
				if (p.getIdentifier() != null)
					new_el.setGenerator(new String("<PROBLEM ID=" + p.getIdentifier().toString() + ">"));
				// The hook runs on the reasoner that receives the element, which may be a
				// sub-problem's reasoner rather than this one.
				sub_problems_table.get(e.problem_id).finalizeElementImport(new_el);
			}
			element_id_conversions.get(new_el.getReasoner()).put(e.getId(), new_el.getId());
			// New and original referred entities are paired by position: the i-th new one maps to
			// the i-th original. Both sides must therefore list them in the same order, and the
			// original list must be at least as long.
			ArrayList<ReasonerEntity> new_sub_ent = new_el.getAllReferredEntities();
			if (new_sub_ent != null) {
				for (int i = 0; i < new_sub_ent.size(); i++) {
					ReasonerEntity new_re = new_sub_ent.get(i);
					ReasonerEntity problem_re = problem_sub_ent.get(i);
					new_re.setLabel(problem_re.getLabel());
					if (new_re instanceof Element)
						element_id_conversions.get(new_re.getReasoner()).put(problem_re.getId(), new_re.getId());
					if (new_re instanceof Assertion)
						assertion_id_conversions.get(new_re.getReasoner()).put(problem_re.getId(), new_re.getId());
					if (new_re instanceof MetaAssertion)
						meta_assertions_id_conversions.get(new_re.getReasoner()).put(problem_re.getId(), new_re.getId());
				}
			}
		}
		// Assertions are handled after all elements, so every scope element of p must already have
		// an entry in element_id_conversions for its reasoner.
		for (Assertion a : ass_to_be_created) {
			Assertion new_ass = null;
			if (matching != null) {
				if (matching.get(a) != null) {
					new_ass = (Assertion) matching.get(a);
				}
			}
			Element[] scope = a.getScope();
			if (new_ass == null) {
				Element[] new_scope = new Element[scope.length];
				for (int i = 0; i < new_scope.length; i++) {
					// Each scope element is resolved to its reasoner through its problem
					// identifier, then to the new element through the converted id. For example,
					// an element with id 7 that was mapped 7 to 12 becomes that reasoner's
					// getElement(12).
					new_scope[i] = sub_problems_table.get(scope[i].getProblemIdentifier()).getElement(
							element_id_conversions.get(sub_problems_table.get(scope[i].getProblemIdentifier())).get(scope[i].getId()));
				}
				new_ass = a.importAssertion(sub_problems_table.get(a.problem_id), new_scope);
				new_ass.setSolverSpecificKnowledge(a.getSolverSpecificKnowledge());
				if (p.getIdentifier() != null)
					new_ass.setGenerator(new String("<PROBLEM ID=" + p.getIdentifier().toString() + ">"));
				sub_problems_table.get(a.problem_id).finalizeAssertionImport(new_ass);
			} else {
				Element[] new_scope = new_ass.getScope();
				for (int i = 0; i < scope.length; i++) {
					if (!element_id_conversions.get(new_scope[i].getReasoner()).containsValue(new_scope[i].getId())) {
						element_id_conversions.get(new_scope[i].getReasoner()).put(scope[i].getId(), new_scope[i].getId());
					}
				}
			}
			assertion_id_conversions.get(new_ass.getReasoner()).put(a.getId(), new_ass.getId());
			ArrayList<ReasonerEntity> new_sub_ent = new_ass.getAllReferredEntities();
			ArrayList<ReasonerEntity> problem_sub_ent = a.getAllReferredEntities();
			if (new_sub_ent != null) {
				for (int i = 0; i < new_sub_ent.size(); i++) {
					ReasonerEntity new_re = new_sub_ent.get(i);
					ReasonerEntity problem_re = problem_sub_ent.get(i);
					new_re.setLabel(problem_re.getLabel());
					if (new_re instanceof Element)
						element_id_conversions.get(new_re.getReasoner()).put(problem_re.getId(), new_re.getId());
					if (new_re instanceof Assertion)
						assertion_id_conversions.get(new_re.getReasoner()).put(problem_re.getId(), new_re.getId());
					if (new_re instanceof MetaAssertion)
						meta_assertions_id_conversions.get(new_re.getReasoner()).put(problem_re.getId(), new_re.getId());
				}
			}
			// Matched and imported assertions alike go forward to the grouping step below.
			to_be_added_ass.add(new_ass);
		}
		// Meta assertions come last, and the matching map is not consulted for them: each one is
		// imported anew.
		for (MetaAssertion ma : mass_to_be_created) {
			MetaAssertion new_mass = null;
			ArrayList<ReasonerEntity> problem_sub_ent = ma.getAllReferredEntities();
			Assertion[] scope = ma.getScope();
			Assertion[] new_scope = new Assertion[scope.length];
			// Scope assertions are resolved through assertion_id_conversions, so every assertion
			// they point to must have been imported, matched or registered as a referred entity
			// above.
			for (int i = 0; i < new_scope.length; i++) {
				new_scope[i] = sub_problems_table.get(scope[i].getProblemIdentifier()).getAssertion(
						assertion_id_conversions.get(sub_problems_table.get(scope[i].getProblemIdentifier())).get(scope[i].getId()));
			}
			// When the meta assertion has referred entities, the scopes of the Assertion ones
			// among them are translated into new elements and passed to the three-argument import.
			Element[][] sub_assertion_scopes = (Element[][]) null;
			if (problem_sub_ent == null)
				new_mass = ma.importMetaAssertion(sub_problems_table.get(ma.problem_id), new_scope);
			else {
				ArrayList<Assertion> sub_assertions = new ArrayList<Assertion>();
				for (ReasonerEntity re : problem_sub_ent) {
					if (re instanceof Assertion)
						sub_assertions.add((Assertion) re);
				}
				sub_assertion_scopes = new Element[sub_assertions.size()][];
				for (int i = 0; i < sub_assertions.size(); i++) {
					Element[] scope_sub_a = sub_assertions.get(i).getScope();
					sub_assertion_scopes[i] = new Element[scope_sub_a.length];
					for (int k = 0; k < scope_sub_a.length; k++) {
						sub_assertion_scopes[i][k] = sub_problems_table.get(scope_sub_a[k].getProblemIdentifier()).getElement(
								element_id_conversions.get(sub_problems_table.get(scope_sub_a[k].getProblemIdentifier())).get(scope_sub_a[k].getId()));
					}
				}
				new_mass = ma.importMetaAssertion(sub_problems_table.get(ma.problem_id), new_scope, sub_assertion_scopes);
			}
			new_mass.setSolverSpecificKnowledge(ma.getSolverSpecificKnowledge());
			meta_assertions_id_conversions.get(new_mass.getReasoner()).put(ma.getId(), new_mass.getId());
			if (p.getIdentifier() != null)
				new_mass.setGenerator(new String("<PROBLEM ID=" + p.getIdentifier().toString() + ">"));
			sub_problems_table.get(ma.problem_id).finalizeMetaAssertionImport(new_mass);
			ArrayList<ReasonerEntity> new_sub_ent = new_mass.getAllReferredEntities();
			if (new_sub_ent != null) {
				for (int i = 0; i < new_sub_ent.size(); i++) {
					ReasonerEntity new_re = new_sub_ent.get(i);
					ReasonerEntity problem_re = problem_sub_ent.get(i);
					new_re.setLabel(problem_re.getLabel());
					if (new_re instanceof Element)
						element_id_conversions.get(new_re.getReasoner()).put(problem_re.getId(), new_re.getId());
					if (new_re instanceof Assertion)
						assertion_id_conversions.get(new_re.getReasoner()).put(problem_re.getId(), new_re.getId());
					if (new_re instanceof MetaAssertion)
						meta_assertions_id_conversions.get(new_re.getReasoner()).put(problem_re.getId(), new_re.getId());
				}
			}
			to_be_added_mass.add(new_mass);
		}
		// Groups the new entities by reasoner and drops symbolic ones. The output order follows
		// HashMap key order, not import order.
		HashMap<Reasoner, ArrayList<Assertion>> sorted_ass = new HashMap<Reasoner, ArrayList<Assertion>>();
		HashMap<Reasoner, ArrayList<MetaAssertion>> sorted_mass = new HashMap<Reasoner, ArrayList<MetaAssertion>>();
		for (Assertion a : to_be_added_ass) {
			Reasoner r = a.getReasoner();
			if (sorted_ass.containsKey(r)) {
				if (!a.isSymbolic)
					sorted_ass.get(r).add(a);
			} else if (!a.isSymbolic) {
				ArrayList<Assertion> ar = new ArrayList<Assertion>();
				ar.add(a);
				sorted_ass.put(r, ar);
			}
		}
		for (MetaAssertion ma : to_be_added_mass) {
			Reasoner r = ma.getReasoner();
			if (sorted_mass.containsKey(r)) {
				if (!ma.isSymbolic)
					sorted_mass.get(r).add(ma);
			} else if (!ma.isSymbolic) {
				ArrayList<MetaAssertion> ar = new ArrayList<MetaAssertion>();
				ar.add(ma);
				sorted_mass.put(r, ar);
			}
		}
		// The result belongs to p's reasoner, but it can hold assertions and meta assertions that
		// live in sub-problem reasoners.
		Problem problem_out = new Problem(p.r);
		for (Reasoner r : sorted_ass.keySet()) {
			problem_out.assertions.addAll(sorted_ass.get(r));
		}
		for (Reasoner r : sorted_mass.keySet()) {
			problem_out.meta_assertions.addAll(sorted_mass.get(r));
		}
		return problem_out;
	}

	/**
	 * A null or INTERNAL policy returns a new Solution for this reasoner with the same values.
	 * Otherwise the input is first turned into a Solution, and FIX turns each value into a
	 * constant element. Any other policy reaches the final return null.
	 */
	public Solution exportSolution(IProblemSolution solution, SolutionExportPolicy policy) {
		if (policy == null || policy.policy == SolutionExportPolicy.INTERNAL) {
			Solution sol = new Solution(this);
			sol.setValues(solution.getValues());
			return sol;
		} else {
			Solution local = null;
			if (solution instanceof Solution)
				local = (Solution) solution;
			else {
				local = new Solution(this);
				local.setValues(solution.getValues());
			}
			if (policy.policy == SolutionExportPolicy.FIX) {
				Solution sol = new Solution(this);
				Problem prob = new Problem(this);
				ArrayList<Element> sol_els = new ArrayList<Element>();
				// Each key in the values map must be the local id of a live element of this
				// reasoner, because getElement is dereferenced without a null check.
				Iterator<Integer> e = local.getValues().keySet().iterator();
				while (e.hasNext()) {
					Integer id = (Integer) e.next();
					Element el = getElement(id.intValue());
					Element static_el = el.getConstant(local.getValues().get(id));
					// the constant takes over the ids of the original element and of its referred elements
					static_el.setId(id);
					// The referred elements of the constant take the ids of the original's
					// referred elements by position. This needs the original to have at least as
					// many referred elements as the constant.
					if (static_el.getReferredElements() != null) {
						Element[] els = el.getReferredElements();
						Element[] static_els = static_el.getReferredElements();
						for (int i = 0; i < els.length; i++) {
							static_els[i].setId(els[i].getId());
						}
					}
					sol_els.add(static_el);
				}
				prob.setElements(sol_els);
				sol.setSolution(prob);
				return sol;
			} else if (policy.policy == SolutionExportPolicy.FLEXIBLE) {
			}
		}
		return null;
	}

	/**
	 * Builds a Problem from a policy: it seeds entities, closes them over references across a
	 * two-level reasoner structure, and filters out derived and referenced ones. INTERNAL policies
	 * stop there. The other policies then group the entities by owning reasoner and let each one
	 * export itself into p and per-reasoner sub-problems.
	 */
	public Problem exportProblem(ProblemExportPolicy policy) {
		Problem p = new Problem(this);
		// A missing policy is replaced by a default ProblemExportPolicy, which is also stored on
		// the result.
		if (policy == null)
			policy = new ProblemExportPolicy();

		p.policy = policy;
		ArrayList<Element> total_elements = new ArrayList<Element>();
		ArrayList<Assertion> total_assertions = new ArrayList<Assertion>();
		ArrayList<MetaAssertion> total_metaassertions = new ArrayList<MetaAssertion>();
		// Gathers this reasoner, its structure, and their structures in first-seen order without
		// duplicates. If A has B and C, and B has D, the result is A, B, C, D.
		ArrayList<Reasoner> structure = new ArrayList<Reasoner>();
		structure.add(this);
		Reasoner[] structure_a = this.getReasonerStructure();
		if (structure_a != null) {
			for (Reasoner r : structure_a) {
				if (!structure.contains(r))
					structure.add(r);
				Reasoner[] structure_r = r.getReasonerStructure();
				if (structure_r != null) {
					for (Reasoner r2 : structure_r) {
						if (!structure.contains(r2))
							structure.add(r2);
					}
				}
			}
		}
		// The total_ lists are only the pool that getClosure searches for entities referring to
		// another entity. The seeds are chosen separately below.
		for (Reasoner r : structure) {
			total_elements.addAll(r.Elements);
			// these policies consider all existing assertions and meta assertions;
			// entities that are not needed are filtered out later on
			if (policy.policy == ProblemExportPolicy.SUBPROBLEM_TOTAL || policy.policy == ProblemExportPolicy.SUBPROBLEM_THEORY
					|| policy.policy == ProblemExportPolicy.ALL || policy.policy == ProblemExportPolicy.THEORY
					|| policy.policy == ProblemExportPolicy.INTERNAL_ALL || policy.policy == ProblemExportPolicy.INTERNAL_THEORY
					|| policy.policy == ProblemExportPolicy.INTERNAL_SUBPROBLEM_TOTAL || policy.policy == ProblemExportPolicy.INTERNAL_SUBPROBLEM_THEORY) {
				total_assertions.addAll(r.Existing_Assertions);
				total_metaassertions.addAll(r.Existing_MetaAssertions);
			}
			// Active policies pool only the plain lists of each reasoner instead of its Existing_
			// lists.
			if (policy.policy == ProblemExportPolicy.SUBPROBLEM_ACTIVE || policy.policy == ProblemExportPolicy.ACTIVE
					|| policy.policy == ProblemExportPolicy.INTERNAL_ACTIVE || policy.policy == ProblemExportPolicy.INTERNAL_SUBPROBLEM_ACTIVE) {
				total_assertions.addAll(r.Assertions);
				total_metaassertions.addAll(r.MetaAssertions);
			}
		}
		ArrayList<ReasonerEntity> to_close = new ArrayList<ReasonerEntity>();
		// ACTIVE seeds the non-derived, non-symbolic elements of this reasoner, plus the posted
		// non-derived, non-symbolic assertions and meta assertions. For an element that blocks
		// propagation, its referred entities and the assertions scoped on it are seeded too.
		// getClosure adds those for a blocking element but does not expand them, whereas seeding
		// them here makes getClosure expand them.
		if (policy.policy == ProblemExportPolicy.ACTIVE || policy.policy == ProblemExportPolicy.INTERNAL_ACTIVE) {
			for (Element e : this.Elements) {
				if (!e.isDerived() && !e.isSymbolic()) {
					if (!e.blockPropagation())
						to_close.add(e);
					else {
						to_close.add(e);
						ArrayList<ReasonerEntity> ref_by_e = e.getAllReferredEntities();
						if (ref_by_e != null) {
							for (ReasonerEntity e2 : ref_by_e) {
								if (!to_close.contains(e2)) {
									to_close.add(e2);
								}
							}
						}
						// This lookup also covers structure reasoners, and for a symbolic element
						// it prefers existing assertions, as in the private helper.
						List<Assertion> scope = this.getAssertionsWithScope(e);
						if (scope != null) {
							for (ReasonerEntity e2 : scope) {
								if (!to_close.contains(e2)) {
									to_close.add(e2);
								}
							}
						}
					}
				}
			}
			for (Assertion a : this.Assertions) {
				if (!a.isDerived() && !a.isSymbolic) {
					to_close.add(a);
				}
			}
			for (MetaAssertion a : this.MetaAssertions) {
				if (!a.isDerived() && !a.isSymbolic) {
					to_close.add(a);
				}
			}
		}
		// THEORY seeds only symbolic, non-derived entities of this reasoner, from the Existing_
		// lists, with no special handling for blocking elements.
		if (policy.policy == ProblemExportPolicy.THEORY || policy.policy == ProblemExportPolicy.INTERNAL_THEORY) {
			for (Element e : this.Elements) {
				if (!e.isDerived() && e.isSymbolic()) {
					to_close.add(e);
				}
			}
			for (Assertion a : this.Existing_Assertions) {
				if (!a.isDerived() && a.isSymbolic()) {
					to_close.add(a);
				}
			}
			for (MetaAssertion a : this.Existing_MetaAssertions) {
				if (!a.isDerived() && a.isSymbolic()) {
					to_close.add(a);
				}
			}
		}
		// ALL seeds every non-derived element, existing assertion and existing meta assertion of
		// this reasoner, symbolic or not.
		if (policy.policy == ProblemExportPolicy.ALL || policy.policy == ProblemExportPolicy.INTERNAL_ALL) {
			for (Element e : this.Elements) {
				if (!e.isDerived()) {
					to_close.add(e);
				}
			}
			for (Assertion a : this.Existing_Assertions) {
				if (!a.isDerived()) {
					to_close.add(a);
				}
			}
			for (MetaAssertion a : this.Existing_MetaAssertions) {
				if (!a.isDerived()) {
					to_close.add(a);
				}
			}
		}
		// Sub-problem policies seed from the policy's own lists rather than this reasoner's.
		// Assertions and meta assertions are seeded as given, without derived or symbolic
		// filtering.
		if (policy.policy == ProblemExportPolicy.SUBPROBLEM_ACTIVE || policy.policy == ProblemExportPolicy.INTERNAL_SUBPROBLEM_ACTIVE) {
			if (policy.getSubProblemElements() != null) {
				for (Element e : policy.getSubProblemElements()) {
					if (!e.isDerived() && !e.isSymbolic()) {
						if (!e.blockPropagation())
							to_close.add(e);
						else {
							to_close.add(e);
							ArrayList<ReasonerEntity> ref_by_e = e.getAllReferredEntities();
							if (ref_by_e != null) {
								for (ReasonerEntity e2 : ref_by_e) {
									if (!to_close.contains(e2)) {
										to_close.add(e2);
									}
								}
							}
							List<Assertion> scope = this.getAssertionsWithScope(e);
							if (scope != null) {
								for (ReasonerEntity e2 : scope) {
									if (!to_close.contains(e2)) {
										to_close.add(e2);
									}
								}
							}
						}
					}
				}
			}
			if (policy.getSubProblemAssertions() != null) {
				for (Assertion a : policy.getSubProblemAssertions()) {
					to_close.add(a);
				}
			}
			if (policy.getSubProblemMetaAssertions() != null) {
				for (MetaAssertion ma : policy.getSubProblemMetaAssertions()) {
					to_close.add(ma);
				}
			}
		}
		// Same as the sub-problem active case, except that only symbolic, non-derived elements are
		// seeded from the policy.
		if (policy.policy == ProblemExportPolicy.SUBPROBLEM_THEORY || policy.policy == ProblemExportPolicy.INTERNAL_SUBPROBLEM_THEORY) {
			if (policy.getSubProblemElements() != null) {
				for (Element e : policy.getSubProblemElements()) {
					if (!e.isDerived() && e.isSymbolic()) {
						if (!e.blockPropagation())
							to_close.add(e);
						else {
							to_close.add(e);
							ArrayList<ReasonerEntity> ref_by_e = e.getAllReferredEntities();
							if (ref_by_e != null) {
								for (ReasonerEntity e2 : ref_by_e) {
									if (!to_close.contains(e2)) {
										to_close.add(e2);
									}
								}
							}
							List<Assertion> scope = this.getAssertionsWithScope(e);
							if (scope != null) {
								for (ReasonerEntity e2 : scope) {
									if (!to_close.contains(e2)) {
										to_close.add(e2);
									}
								}
							}
						}
					}
				}
			}
			if (policy.getSubProblemAssertions() != null) {
				for (Assertion a : policy.getSubProblemAssertions()) {
					to_close.add(a);
				}
			}
			if (policy.getSubProblemMetaAssertions() != null) {
				for (MetaAssertion ma : policy.getSubProblemMetaAssertions()) {
					to_close.add(ma);
				}
			}
		}
		// Sub-problem total seeds every non-derived element from the policy, symbolic or not, with
		// the same extra seeding for blocking elements.
		if (policy.policy == ProblemExportPolicy.SUBPROBLEM_TOTAL || policy.policy == ProblemExportPolicy.INTERNAL_SUBPROBLEM_TOTAL) {
			if (policy.getSubProblemElements() != null) {
				for (Element e : policy.getSubProblemElements()) {
					if (!e.isDerived()) {
						if (!e.blockPropagation())
							to_close.add(e);
						else {
							to_close.add(e);
							ArrayList<ReasonerEntity> ref_by_e = e.getAllReferredEntities();
							if (ref_by_e != null) {
								for (ReasonerEntity e2 : ref_by_e) {
									if (!to_close.contains(e2)) {
										to_close.add(e2);
									}
								}
							}
							List<Assertion> scope = this.getAssertionsWithScope(e);
							if (scope != null) {
								for (ReasonerEntity e2 : scope) {
									if (!to_close.contains(e2)) {
										to_close.add(e2);
									}
								}
							}
						}
					}
				}
			}
			if (policy.getSubProblemAssertions() != null) {
				for (Assertion a : policy.getSubProblemAssertions()) {
					to_close.add(a);
				}
			}
			if (policy.getSubProblemMetaAssertions() != null) {
				for (MetaAssertion ma : policy.getSubProblemMetaAssertions()) {
					to_close.add(ma);
				}
			}
		}
		// The closure keeps discovery order, and its entities are sorted into p's three lists by
		// runtime class.
		ArrayList<ReasonerEntity> closure = getClosure(to_close, total_elements, total_assertions, total_metaassertions);
		for (ReasonerEntity e : closure) {
			if (e instanceof Element)
				p.elements.add((Element) e);
			if (e instanceof Assertion)
				p.assertions.add((Assertion) e);
			if (e instanceof MetaAssertion)
				p.meta_assertions.add((MetaAssertion) e);
		}
		ArrayList<MetaAssertion> filtered_mass = new ArrayList<MetaAssertion>();
		ArrayList<Assertion> filtered_ass = new ArrayList<Assertion>();
		ArrayList<Element> filtered_els = new ArrayList<Element>();
		// Derived elements are always dropped. An element that isReferencedIn reports as
		// unreferenced within the structure is kept. A referenced one is kept only if its
		// reference element, assertion or meta assertion is missing from the collected lists.
		for (Element e : p.elements) {
			if (!e.isReferencedIn(structure)) {
				if (!filtered_els.contains(e) && !e.isDerived())
					filtered_els.add(e);
			} else {
				if (e.getReferenceElement() != null) {
					if (!p.elements.contains(e.getReferenceElement()) && !filtered_els.contains(e) && !e.isDerived())
						filtered_els.add(e);
				}
				if (e.getReferenceAssertion() != null) {
					if (!p.assertions.contains(e.getReferenceAssertion()) && !filtered_els.contains(e) && !e.isDerived())
						filtered_els.add(e);
				}
				if (e.getReferenceMetaAssertion() != null) {
					if (!p.meta_assertions.contains(e.getReferenceMetaAssertion()) && !filtered_els.contains(e) && !e.isDerived())
						filtered_els.add(e);
				}
			}
		}
		// Assertions and meta assertions are kept only when they are unreferenced and not derived.
		// Unlike elements, they have no fallback for a missing reference.
		for (Assertion a : p.assertions) {
			if (!a.isReferencedIn(structure)) {
				if (!filtered_ass.contains(a) && !a.isDerived())
					filtered_ass.add(a);
			}
		}
		for (MetaAssertion ma : p.meta_assertions) {
			if (!ma.isReferencedIn(structure)) {
				if (!filtered_mass.contains(ma) && !ma.isDerived())
					filtered_mass.add(ma);
			}
		}
		// INTERNAL policies return a new Problem with only the filtered assertions and meta
		// assertions. It has no elements and no sub-problems, and no export call is made.
		if (policy.policy == ProblemExportPolicy.INTERNAL_ACTIVE || policy.policy == ProblemExportPolicy.INTERNAL_ALL
				|| policy.policy == ProblemExportPolicy.INTERNAL_THEORY || policy.policy == ProblemExportPolicy.INTERNAL_SUBPROBLEM_ACTIVE
				|| policy.policy == ProblemExportPolicy.INTERNAL_SUBPROBLEM_TOTAL || policy.policy == ProblemExportPolicy.INTERNAL_SUBPROBLEM_THEORY) {
			Problem ret = new Problem(this);
			ret.policy = policy;
			ret.meta_assertions.addAll(filtered_mass);
			ret.assertions.addAll(filtered_ass);
			return ret;
		}
		// Foreign reasoners are found from the unfiltered closure, before p is cleared. A
		// sub-problem is therefore made even for a reasoner whose entities were all filtered out;
		// empty ones are dropped later.
		ArrayList<Reasoner> reasoners = new ArrayList<Reasoner>();
		for (Element e : p.elements) {
			if (!e.getReasoner().equals(this)) {
				if (!reasoners.contains(e.getReasoner()))
					reasoners.add(e.getReasoner());
			}
		}
		for (Assertion a : p.assertions) {
			if (!a.getReasoner().equals(this)) {
				if (!reasoners.contains(a.getReasoner()))
					reasoners.add(a.getReasoner());
			}
		}
		for (MetaAssertion ma : p.meta_assertions) {
			if (!ma.getReasoner().equals(this)) {
				if (!reasoners.contains(ma.getReasoner()))
					reasoners.add(ma.getReasoner());
			}
		}
		// The net effect of these clears is that p starts empty and the filtered entities wait in
		// the to_add_ lists until each one's export(p) call.
		p.elements.clear();
		p.elements.addAll(filtered_els);
		p.assertions.clear();
		p.assertions.addAll(filtered_ass);
		p.meta_assertions.clear();
		p.meta_assertions.addAll(filtered_mass);
		ArrayList<Element> to_add_elements = new ArrayList<Element>();
		ArrayList<Assertion> to_add_assertions = new ArrayList<Assertion>();
		ArrayList<MetaAssertion> to_add_meta_assertions = new ArrayList<MetaAssertion>();
		to_add_elements.addAll(p.elements);
		p.elements.clear();
		to_add_assertions.addAll(p.assertions);
		p.assertions.clear();
		to_add_meta_assertions.addAll(p.meta_assertions);
		p.meta_assertions.clear();
		// Groups the filtered entities by owning reasoner, so they can be exported reasoner by
		// reasoner in the order of the reasoners list.
		HashMap<Reasoner, ArrayList<Element>> els_to_reasoner = new HashMap<Reasoner, ArrayList<Element>>();
		HashMap<Reasoner, ArrayList<Assertion>> ass_to_reasoner = new HashMap<Reasoner, ArrayList<Assertion>>();
		HashMap<Reasoner, ArrayList<MetaAssertion>> mass_to_reasoner = new HashMap<Reasoner, ArrayList<MetaAssertion>>();
		for (Element e : to_add_elements) {
			Reasoner r = e.getReasoner();
			if (!els_to_reasoner.containsKey(r)) {
				ArrayList<Element> els_r = new ArrayList<Element>();
				els_r.add(e);
				els_to_reasoner.put(r, els_r);
			} else
				els_to_reasoner.get(r).add(e);
		}
		for (Assertion a : to_add_assertions) {
			Reasoner r = a.getReasoner();
			if (!ass_to_reasoner.containsKey(r)) {
				ArrayList<Assertion> ass_r = new ArrayList<Assertion>();
				ass_r.add(a);
				ass_to_reasoner.put(r, ass_r);
			} else
				ass_to_reasoner.get(r).add(a);
		}
		for (MetaAssertion ma : to_add_meta_assertions) {
			Reasoner r = ma.getReasoner();
			if (!mass_to_reasoner.containsKey(r)) {
				ArrayList<MetaAssertion> mass_r = new ArrayList<MetaAssertion>();
				mass_r.add(ma);
				mass_to_reasoner.put(r, mass_r);
			} else
				mass_to_reasoner.get(r).add(ma);
		}
		// One table object maps each reasoner to its Problem, with this reasoner mapped to p, and
		// the same table is set on p and on every sub-problem.
		HashMap<Reasoner, Problem> sub_problems_table = new HashMap<Reasoner, Problem>();
		sub_problems_table.put(this, p);
		p.sub_problems_table = sub_problems_table;
		for (Reasoner r : reasoners) {
			Problem p_r = new Problem(r);
			p_r.setIdentifier("Sub Problem for " + r.getName());
			p_r.sub_problems_table = sub_problems_table;
			sub_problems_table.put(r, p_r);
		}
		// This reasoner is added last, so within each kind its entities are exported after those
		// of foreign reasoners. All elements are exported before any assertion, and all assertions
		// before any meta assertion.
		reasoners.add(this);
		// export primitive problem entities
		for (Reasoner r : reasoners) {
			if (els_to_reasoner.containsKey(r)) {
				ArrayList<Element> els_to_create = els_to_reasoner.get(r);
				for (Element e : els_to_create) {
					e.export(p);
				}
			}
		}
		for (Reasoner r : reasoners) {
			if (ass_to_reasoner.containsKey(r)) {
				ArrayList<Assertion> ass_to_create = ass_to_reasoner.get(r);
				for (Assertion a : ass_to_create) {
					a.export(p);
				}
			}
		}
		for (Reasoner r : reasoners) {
			if (mass_to_reasoner.containsKey(r)) {
				ArrayList<MetaAssertion> mass_to_create = mass_to_reasoner.get(r);
				for (MetaAssertion a : mass_to_create) {
					a.export(p);
				}
			}
		}
		// Only sub-problems that received at least one entity during export are attached to p.
		for (Reasoner r : reasoners) {
			if (r != this) {
				Problem p_r = sub_problems_table.get(r);
				if (p_r.elements.size() > 0 || p_r.assertions.size() > 0 || p_r.meta_assertions.size() > 0) {
					p.sub_problems.add(p_r);
				}
			}
		}

		// The hook may return a different Problem. Its lookup tables are emptied before it is
		// returned, and the shared sub-problem table is the same object held by every sub-problem,
		// so theirs is emptied too.
		Problem updated_problem = this.getProblemClass(p);
		updated_problem.element_table.clear();
		updated_problem.assertion_table.clear();
		updated_problem.meta_assertion_table.clear();
		updated_problem.sub_problems_table.clear();
		return updated_problem;
	}

	/**
	 * Callers in this class treat null as having no structure reasoners.
	 */
	protected abstract Reasoner[] getReasonerStructure();

	/**
	 * The default returns p unchanged. Overrides can substitute another Problem, which
	 * exportProblem then clears and returns.
	 */
	protected Problem getProblemClass(Problem p) {
		return p;
	}

	public abstract boolean extractSolution(SolutionExtractionPolicy policy);

	public abstract void extractSolutionRollBack();

	/**
	 * Delegates with a null matching map.
	 */
	public boolean importSolution(Solution s, SolutionImportPolicy policy) {
		return this.importSolution(s, policy, null);
	}

	public abstract boolean importSolution(Solution solution, SolutionImportPolicy policy, Map<ReasonerEntity, ReasonerEntity> matching);

	/**
	 * In protected mode every target is checked before anything is removed. Each must be in
	 * Elements and must not appear in the scope of any existing assertion, or the call throws. The
	 * subclass hook can then veto by returning false, in which case nothing is removed.
	 */
	public boolean deleteElement(Element... e) {
		if (this.protect_execution) {
			for (int i = 0; i < e.length; i++) {
				if (!Elements.contains(e[i]))
					throw new FrameworkRuntimeException("Attempting to delete a not existing Element");
			}
			ArrayList<Element> scope = new ArrayList<Element>();
			// Builds a list of the distinct non-null elements that appear in any existing
			// assertion's scope. Checking membership in a list makes this quadratic in the number
			// of scope entries.
			for (int i = 0; i < Existing_Assertions.size(); i++) {
				Element[] els = Existing_Assertions.get(i).getScope();
				for (int j = 0; j < els.length; j++) {
					if (els[j] != null) {
						if (!scope.contains(els[j]))
							scope.add(els[j]);
					}
				}
			}
			for (int i = 0; i < e.length; i++) {
				if (scope.contains(e[i]))
					throw new FrameworkRuntimeException("Attempting to delete an Element with existing Assertions referring to it: " + e[i]);
			}
		}
		if (this.finalizeElementDeletion(e)) {
			for (int i = 0; i < e.length; i++) {
				// Without protection, an element not in the list is skipped silently by remove.
				Elements.remove(e[i]);
			}
			return true;
		}
		return false;
	}

	/**
	 * List form of deleteElement, with the same checks and veto order. It calls the List overload
	 * of finalizeElementDeletion.
	 */
	public boolean deleteElement(List<? extends Element> e) {
		if (this.protect_execution) {
			for (Element el : e) {
				if (!Elements.contains(el))
					throw new FrameworkRuntimeException("Attempting to delete a not existing Element");
			}
			ArrayList<Element> scope = new ArrayList<Element>();
			for (int i = 0; i < Existing_Assertions.size(); i++) {
				Element[] els = Existing_Assertions.get(i).getScope();
				for (int j = 0; j < els.length; j++) {
					if (els[j] != null) {
						if (!scope.contains(els[j]))
							scope.add(els[j]);
					}
				}
			}
			for (Element el : e) {
				if (scope.contains(el))
					throw new FrameworkRuntimeException("Attempting to delete an Element with existing Assertions referring to it: " + el);
			}
		}
		if (this.finalizeElementDeletion(e)) {
			for (Element el : e) {
				Elements.remove(el);
			}
			return true;
		}
		return false;
	}

	/**
	 * Returns false under the same conditions that make protected deletion throw, but it does not
	 * consult finalizeElementDeletion. An empty argument returns true.
	 */
	public boolean canBeDeleted(Element... e) {
		for (int i = 0; i < e.length; i++) {
			if (!Elements.contains(e[i]))
				return false;
		}
		ArrayList<Element> scope = new ArrayList<Element>();
		for (int i = 0; i < Existing_Assertions.size(); i++) {
			Element[] els = Existing_Assertions.get(i).getScope();
			for (int j = 0; j < els.length; j++) {
				// Unlike deleteElement, null scope slots are not skipped here, so a null can enter
				// the list. That does not change the result for non-null targets.
				if (!scope.contains(els[j]))
					scope.add(els[j]);
			}
		}
		for (int i = 0; i < e.length; i++) {
			if (scope.contains(e[i]))
				return false;
		}
		return true;
	}

	/**
	 * List version of the check above, with the same rules and the same true result for an empty
	 * list.
	 */
	public boolean canBeDeleted(List<Element> e) {
		for (Element el : e) {
			if (!Elements.contains(el))
				return false;
		}
		ArrayList<Element> scope = new ArrayList<Element>();
		for (int i = 0; i < Existing_Assertions.size(); i++) {
			Element[] els = Existing_Assertions.get(i).getScope();
			for (int j = 0; j < els.length; j++) {
				if (!scope.contains(els[j]))
					scope.add(els[j]);
			}
		}
		for (Element el : e) {
			if (scope.contains(el))
				return false;
		}
		return true;
	}

	/**
	 * In protected mode a target must be in Existing_Assertions, must not be in Assertions, and
	 * must not be in the scope of any existing meta assertion. Checks run before the hook's veto.
	 * Removal happens only after the hook agrees, and each removed assertion then has its scope
	 * cleared.
	 */
	public boolean deleteAssertion(Assertion... a) {
		if (this.protect_execution) {
			for (int i = 0; i < a.length; i++) {
				if (!Existing_Assertions.contains(a[i]))
					throw new FrameworkRuntimeException("Attempting to delete a not existing Assertion");
				if (Assertions.contains(a[i]))
					throw new FrameworkRuntimeException("Attempting to delete a posted Assertion");
			}
			ArrayList<Assertion> scope = new ArrayList<Assertion>();
			for (int i = 0; i < Existing_MetaAssertions.size(); i++) {
				Assertion[] ass = Existing_MetaAssertions.get(i).getScope();
				for (int j = 0; j < ass.length; j++) {
					if (!scope.contains(ass[j]))
						scope.add(ass[j]);
				}
			}
			for (int i = 0; i < a.length; i++) {
				if (scope.contains(a[i]))
					throw new FrameworkRuntimeException("Attempting to delete an Assertion with existing MetaAssertions referring to it");
			}
		}
		if (this.finalizeAssertionDeletion(a)) {
			for (int i = 0; i < a.length; i++) {
				Existing_Assertions.remove(a[i]);
				a[i].clearScope();
			}
			return true;
		}
		return false;
	}

	/**
	 * List form of deleteAssertion, with the same protected checks, veto and scope clearing.
	 */
	public boolean deleteAssertion(List<? extends Assertion> a) {
		if (this.protect_execution) {
			for (Assertion ass : a) {
				if (!Existing_Assertions.contains(ass))
					throw new FrameworkRuntimeException("Attempting to delete a not existing Assertion" + ass);
				if (Assertions.contains(ass))
					throw new FrameworkRuntimeException("Attempting to delete a posted Assertion");
			}
			ArrayList<Assertion> scope = new ArrayList<Assertion>();
			for (int i = 0; i < Existing_MetaAssertions.size(); i++) {
				Assertion[] ass = Existing_MetaAssertions.get(i).getScope();
				for (int j = 0; j < ass.length; j++) {
					if (!scope.contains(ass[j]))
						scope.add(ass[j]);
				}
			}
			for (Assertion ass : a) {
				if (scope.contains(ass))
					throw new FrameworkRuntimeException("Attempting to delete an Assertion with existing MetaAssertions referring to it");
			}
		}
		if (this.finalizeAssertionDeletion(a)) {
			for (Assertion ass : a) {
				Existing_Assertions.remove(ass);
				ass.clearScope();
			}
			return true;
		}
		return false;
	}

	/**
	 * Returns false for an assertion that is missing, posted, or scoped by an existing meta
	 * assertion, without calling the deletion hook.
	 */
	public boolean canBeDeleted(Assertion[] a) {
		for (int i = 0; i < a.length; i++) {
			if (!Existing_Assertions.contains(a[i]))
				return false;
			if (Assertions.contains(a[i]))
				return false;
		}
		ArrayList<Assertion> scope = new ArrayList<Assertion>();
		for (int i = 0; i < Existing_MetaAssertions.size(); i++) {
			Assertion[] ass = Existing_MetaAssertions.get(i).getScope();
			for (int j = 0; j < ass.length; j++) {
				if (!scope.contains(ass[j]))
					scope.add(ass[j]);
			}
		}
		for (int i = 0; i < a.length; i++) {
			if (scope.contains(a[i]))
				return false;
		}
		return true;
	}

	/**
	 * Meta assertions are checked only for existence and for not being posted, because nothing in
	 * this class keeps a scope of meta assertions.
	 */
	public boolean deleteMetaAssertion(MetaAssertion... ma) {
		if (this.protect_execution) {
			for (int i = 0; i < ma.length; i++) {
				if (!Existing_MetaAssertions.contains(ma[i]))
					throw new FrameworkRuntimeException("Attempting to delete a not existing MetaAssertion" + ma[i]);
				if (MetaAssertions.contains(ma[i]))
					throw new FrameworkRuntimeException("Attempting to delete a posted MetaAssertion: " + ma[i]);
			}
		}
		if (this.finalizeMetaAssertionDeletion(ma)) {
			for (int i = 0; i < ma.length; i++) {
				Existing_MetaAssertions.remove(ma[i]);
				ma[i].clearScope();
			}
			return true;
		}
		return false;
	}

	/**
	 * List form of deleteMetaAssertion, with the same two checks and the same veto.
	 */
	public boolean deleteMetaAssertion(List<? extends MetaAssertion> ma) {
		if (this.protect_execution) {
			for (MetaAssertion m : ma) {
				if (!Existing_MetaAssertions.contains(m))
					throw new FrameworkRuntimeException("Attempting to delete a not existing MetaAssertion" + m);
				if (MetaAssertions.contains(m))
					throw new FrameworkRuntimeException("Attempting to delete a posted MetaAssertion: " + m);
			}
		}
		if (this.finalizeMetaAssertionDeletion(ma)) {
			for (MetaAssertion m : ma) {
				Existing_MetaAssertions.remove(m);
				m.clearScope();
			}
			return true;
		}
		return false;
	}

	/**
	 * Returns true for an empty array. It checks only existence and posting, matching the
	 * protected checks of deleteMetaAssertion.
	 */
	public boolean canBeDeleted(MetaAssertion[] ma) {
		for (int i = 0; i < ma.length; i++) {
			if (!Existing_MetaAssertions.contains(ma[i]))
				return false;
			if (MetaAssertions.contains(ma[i]))
				return false;
		}
		return true;
	}

	/**
	 * The factories call the array forms of these hooks, and the delete methods call whichever
	 * form matches their argument. Each default does nothing or returns true.
	 */
	protected void finalizeElementFactory(Element... elements) {
	}

	protected void finalizeElementFactory(List<? extends Element> elements) {
	}

	protected void finalizeElementImport(Element elements) {
	}

	/**
	 * Returning false from a deletion hook stops the removal. The delete methods then return false
	 * and leave the lists unchanged.
	 */
	protected boolean finalizeElementDeletion(Element... elements) {
		return true;
	}

	protected boolean finalizeElementDeletion(List<? extends Element> elements) {
		return true;
	}

	protected void finalizeAssertionFactory(Assertion... assertions) {
	}

	protected void finalizeAssertionFactory(List<? extends Assertion> assertions) {
	}

	protected void finalizeAssertionImport(Assertion assertions) {
	}

	protected boolean finalizeAssertionDeletion(Assertion... assertions) {
		return true;
	}

	protected boolean finalizeAssertionDeletion(List<? extends Assertion> assertions) {
		return true;
	}

	protected void finalizeMetaAssertionFactory(MetaAssertion... metaAssertions) {
	}

	protected void finalizeMetaAssertionFactory(List<? extends MetaAssertion> metaAssertions) {
	}

	protected void finalizeMetaAssertionImport(MetaAssertion metaAssertions) {
	}

	protected void finalizeConsistencyFeatureFactory(ConsistencyFeature cf) {
	}

	protected boolean finalizeMetaAssertionDeletion(MetaAssertion... metaAssertions) {
		return true;
	}

	protected boolean finalizeMetaAssertionDeletion(List<? extends MetaAssertion> metaAssertions) {
		return true;
	}

	protected void finalizeElementQueryFactory(ElementQuery elementQuery) {

	}

	protected void finalizeAssertionQueryFactory(AssertionQuery assertionQuery) {

	}

	public abstract String prettyPrintSolutionValue(int id, Object value);

	/**
	 * Lists meta assertions, then assertions, then elements. Each group shows counts and sorts
	 * entities into symbolic and non-symbolic, and into derived, primary (no reference entity at
	 * all) and secondary (some reference entity).
	 */
	public String getGeneralReport() {
		String s = new String("Report on Reasoner: Id=" + this.id + " Name: " + this.label);
		s += "\n =============================================================";
		s += "\n\t#Meta Assertions: " + this.Existing_MetaAssertions.size();
		s += "\n\t#Meta Assertions Posted: " + this.MetaAssertions.size();
		// The deleted count is the id counter minus the live count. For example, 10 meta
		// assertions created with 7 still existing shows 3 deleted.
		s += "\n\t#Meta Assertions Deleted: " + (this.meta_assertion_id_counter - this.Existing_MetaAssertions.size());
		if (this.Existing_MetaAssertions.size() > 0) {
			ArrayList<ReasonerEntity> symb_p = new ArrayList<ReasonerEntity>();
			ArrayList<ReasonerEntity> symb_s = new ArrayList<ReasonerEntity>();
			ArrayList<ReasonerEntity> symb_d = new ArrayList<ReasonerEntity>();
			ArrayList<ReasonerEntity> real_p = new ArrayList<ReasonerEntity>();
			ArrayList<ReasonerEntity> real_s = new ArrayList<ReasonerEntity>();
			ArrayList<ReasonerEntity> real_d = new ArrayList<ReasonerEntity>();
			for (ReasonerEntity re : this.Existing_MetaAssertions) {
				if (!re.isSymbolic) {
					if (re.isDerived())
						real_d.add(re);
					else if ((re.getReferenceElement() == null) && (re.getReferenceAssertion() == null) && (re.getReferenceMetaAssertion() == null))
						real_p.add(re);
					else
						real_s.add(re);
				} else {
					if (re.isDerived())
						symb_d.add(re);
					else if ((re.getReferenceElement() == null) && (re.getReferenceAssertion() == null) && (re.getReferenceMetaAssertion() == null))
						symb_p.add(re);
					else
						symb_s.add(re);
				}
			}
			if (symb_p.size() > 0) {
				s += "\n\t Symbolic Primary Meta Assertions: ";
				for (ReasonerEntity re : symb_p) {
					s += "\n\t\t" + re.toShortString();
				}
			} else
				s += "\n\t No Symbolic Primary Meta Assertions.";
			if (symb_s.size() > 0) {
				s += "\n\t Symbolic Secondary Meta Assertions: ";
				for (ReasonerEntity re : symb_s) {
					s += "\n\t\t" + re.toShortString();
				}
			} else
				s += "\n\t No Symbolic Secondary Meta Assertions.";
			if (symb_d.size() > 0) {
				s += "\n\t Symbolic Derived Meta Assertions: ";
				for (ReasonerEntity re : symb_d) {
					s += "\n\t\t" + re.toShortString();
				}
			} else
				s += "\n\t No Symbolic Derived Meta Assertions.";
			if (real_p.size() > 0) {
				s += "\n\t Primary Meta Assertions: ";
				for (ReasonerEntity re : real_p) {
					s += "\n\t\t" + re.toShortString();
				}
			} else
				s += "\n\t No Primary Meta Assertions.";
			if (real_s.size() > 0) {
				s += "\n\t Secondary Meta Assertions: ";
				for (ReasonerEntity re : real_s) {
					s += "\n\t\t" + re.toShortString();
				}
			} else
				s += "\n\t No Secondary Meta Assertions.";
			if (real_d.size() > 0) {
				s += "\n\t Derived Meta Assertions: ";
				for (ReasonerEntity re : real_d) {
					s += "\n\t\t" + re.toShortString();
				}
			} else
				s += "\n\t No Derived Meta Assertions.";
		}
		s += "\n =============================================================";
		s += "\n\t#Assertions: " + this.Existing_Assertions.size();
		s += "\n\t#Assertions Posted: " + this.Assertions.size();
		// Same arithmetic for assertions. Posted is the size of Assertions, which can differ from
		// the existing count.
		s += "\n\t#Assertions Deleted: " + (this.assertion_id_counter - this.Existing_Assertions.size());
		if (this.Existing_Assertions.size() > 0) {
			ArrayList<ReasonerEntity> symb_p = new ArrayList<ReasonerEntity>();
			ArrayList<ReasonerEntity> symb_s = new ArrayList<ReasonerEntity>();
			ArrayList<ReasonerEntity> symb_d = new ArrayList<ReasonerEntity>();
			ArrayList<ReasonerEntity> real_p = new ArrayList<ReasonerEntity>();
			ArrayList<ReasonerEntity> real_s = new ArrayList<ReasonerEntity>();
			ArrayList<ReasonerEntity> real_d = new ArrayList<ReasonerEntity>();
			for (ReasonerEntity re : this.Existing_Assertions) {
				if (!re.isSymbolic) {
					if (re.isDerived())
						real_d.add(re);
					else if ((re.getReferenceElement() == null) && (re.getReferenceAssertion() == null) && (re.getReferenceMetaAssertion() == null))
						real_p.add(re);
					else
						real_s.add(re);
				} else {
					if (re.isDerived())
						symb_d.add(re);
					else if ((re.getReferenceElement() == null) && (re.getReferenceAssertion() == null) && (re.getReferenceMetaAssertion() == null))
						symb_p.add(re);
					else
						symb_s.add(re);
				}
			}
			if (symb_p.size() > 0) {
				s += "\n\t Symbolic Primary Assertions: ";
				for (ReasonerEntity re : symb_p) {
					s += "\n\t\t" + re.toShortString();
				}
			} else
				s += "\n\t No Symbolic Primary Assertions.";
			if (symb_s.size() > 0) {
				s += "\n\t Symbolic Secondary Assertions: ";
				for (ReasonerEntity re : symb_s) {
					s += "\n\t\t" + re.toShortString();
				}
			} else
				s += "\n\t No Symbolic Secondary Assertions.";
			if (symb_d.size() > 0) {
				s += "\n\t Symbolic Derived Assertions: ";
				for (ReasonerEntity re : symb_d) {
					s += "\n\t\t" + re.toShortString();
				}
			} else
				s += "\n\t No Symbolic Derived Assertions.";
			if (real_p.size() > 0) {
				s += "\n\t Primary: ";
				for (ReasonerEntity re : real_p) {
					s += "\n\t\t" + re.toShortString();
				}
			} else
				s += "\n\t No Primary Assertions.";
			if (real_s.size() > 0) {
				s += "\n\t Secondary Assertions: ";
				for (ReasonerEntity re : real_s) {
					s += "\n\t\t" + re.toShortString();
				}
			} else
				s += "\n\t No Secondary Assertions.";
			if (real_d.size() > 0) {
				s += "\n\t Derived Assertions: ";
				for (ReasonerEntity re : real_d) {
					s += "\n\t\t" + re.toShortString();
				}
			} else
				s += "\n\t No Derived Assertions.";

		}
		s += "\n =============================================================";
		s += "\n\t#Elements: " + this.Elements.size();
		// Elements have no posted count, since there is no posted list for them.
		s += "\n\t#Elements Deleted: " + (this.element_id_counter - this.Elements.size());
		if (this.Elements.size() > 0) {
			ArrayList<ReasonerEntity> symb_p = new ArrayList<ReasonerEntity>();
			ArrayList<ReasonerEntity> symb_s = new ArrayList<ReasonerEntity>();
			ArrayList<ReasonerEntity> symb_d = new ArrayList<ReasonerEntity>();
			ArrayList<ReasonerEntity> real_p = new ArrayList<ReasonerEntity>();
			ArrayList<ReasonerEntity> real_s = new ArrayList<ReasonerEntity>();
			ArrayList<ReasonerEntity> real_d = new ArrayList<ReasonerEntity>();
			ArrayList<ReasonerEntity> const_p = new ArrayList<ReasonerEntity>();
			ArrayList<ReasonerEntity> const_s = new ArrayList<ReasonerEntity>();
			ArrayList<ReasonerEntity> const_d = new ArrayList<ReasonerEntity>();
			// For elements the constant flag wins over the symbolic one: a symbolic constant lands
			// in a const_ list, not a symb_ list. The derived, primary and secondary split still
			// applies to it.
			for (ReasonerEntity re : this.Elements) {
				if (!re.isSymbolic) {
					if (re.isDerived()) {
						if (((Element) re).isConstant)
							const_d.add(re);
						else
							real_d.add(re);
					} else if ((re.getReferenceElement() == null) && (re.getReferenceAssertion() == null) && (re.getReferenceMetaAssertion() == null)) {
						if (((Element) re).isConstant)
							const_p.add(re);
						else
							real_p.add(re);
					} else {
						if (((Element) re).isConstant)
							const_s.add(re);
						else
							real_s.add(re);
					}
				} else {
					if (re.isDerived())
						if (((Element) re).isConstant)
							const_d.add(re);
						else
							symb_d.add(re);
					else if ((re.getReferenceElement() == null) && (re.getReferenceAssertion() == null) && (re.getReferenceMetaAssertion() == null))
						if (((Element) re).isConstant)
							const_p.add(re);
						else
							symb_p.add(re);
					else if (((Element) re).isConstant)
						const_s.add(re);
					else
						symb_s.add(re);
				}
			}
			if (symb_p.size() > 0) {
				s += "\n\t Symbolic Primary Elements: ";
				for (ReasonerEntity re : symb_p) {
					s += "\n\t\t" + re.toShortString();
				}
			} else
				s += "\n\t No Symbolic Primary Elements.";
			if (symb_s.size() > 0) {
				s += "\n\t Symbolic Secondary Elements: ";
				for (ReasonerEntity re : symb_s) {
					s += "\n\t\t" + re.toShortString();
				}
			} else
				s += "\n\t No Symbolic Secondary Elements.";
			if (symb_d.size() > 0) {
				s += "\n\t Symbolic Derived Elements: ";
				for (ReasonerEntity re : symb_d) {
					s += "\n\t\t" + re.toShortString();
				}
			} else
				s += "\n\t No Symbolic Derived Elements.";
			if (real_p.size() > 0) {
				s += "\n\t Primary: ";
				for (ReasonerEntity re : real_p) {
					s += "\n\t\t" + re.toShortString();
				}
			} else
				s += "\n\t No Primary Elements.";
			if (real_s.size() > 0) {
				s += "\n\t Secondary Elements: ";
				for (ReasonerEntity re : real_s) {
					s += "\n\t\t" + re.toShortString();
				}
			} else
				s += "\n\t No Secondary Elements.";
			if (real_d.size() > 0) {
				s += "\n\t Derived Elements: ";
				for (ReasonerEntity re : real_d) {
					s += "\n\t\t" + re.toShortString();
				}
			} else
				s += "\n\t No Derived Elements.";
			if (const_p.size() > 0) {
				s += "\n\t Constant Primary Elements: ";
				for (ReasonerEntity re : const_p) {
					s += "\n\t\t" + re.toShortString();
				}
			} else
				s += "\n\t No Primary Constants Elements.";
			if (const_s.size() > 0) {
				s += "\n\t Constant Secondary Elements: ";
				for (ReasonerEntity re : const_s) {
					s += "\n\t\t" + re.toShortString();
				}
			} else
				s += "\n\t No Secondary Constants.";
			if (const_d.size() > 0) {
				s += "\n\t Constant Derived Elements: ";
				for (ReasonerEntity re : const_d) {
					s += "\n\t\t" + re.toShortString();
				}
			} else
				s += "\n\t No Derived Constants.";

		}
		return s;
	}

	public static String getVersion() {
		return new String("Reasoner v3.0 20/07/2013");
	}

	public static String[] getAllElementEnumerations() {
		return null;
	}

	public static String[] getAllAssertionEnumerations() {
		return null;
	}

	public static String[] getAllMetaAssertionEnumerations() {
		return null;
	}

	public static String[] getAllElementQueryEnumerations() {
		return null;
	}

	public static String[] getAllAssertionQueryEnumerations() {
		return null;
	}

	public static String[] getAllConsistencyFeatureEnumerations() {
		return null;
	}

	/**
	 * Breadth-first closure over references, starting from the seed entities. ret keeps discovery
	 * order. An entity is queued only if it is neither already in ret nor already queued, and each
	 * popped entity enters ret, so the loop ends. The three pool lists limit only the search for
	 * entities that point to the current one; an entity's own referred entities and scope are
	 * taken whether or not they are in a pool.
	 */
	private ArrayList<ReasonerEntity> getClosure(ArrayList<ReasonerEntity> entities, ArrayList<Element> els_to_be_considered,
			ArrayList<Assertion> ass_to_be_considered, ArrayList<MetaAssertion> mass_to_be_considered) {
		ArrayList<ReasonerEntity> ret = new ArrayList<ReasonerEntity>();
		ArrayList<ReasonerEntity> to_close = new ArrayList<ReasonerEntity>();
		for (ReasonerEntity e : entities) {
			to_close.add(e);
		}
		while (!to_close.isEmpty()) {
			// Taking from index 0 makes the work list first in, first out.
			ReasonerEntity e = to_close.get(0);
			to_close.remove(0);
			if (!ret.contains(e))
				ret.add(e);
			if (e instanceof Element) {
				// For a blocking element, its referred entities join the result without being
				// queued, so nothing that refers to them is pulled in through them.
				if (((Element) e).blockPropagation()) {
					ArrayList<ReasonerEntity> ref_by_e = e.getAllReferredEntities();
					if (ref_by_e != null) {
						for (ReasonerEntity e2 : ref_by_e) {
							if (!ret.contains(e2)) {
								ret.add(e2);
							}
						}
					}
				} else {
					// A non-blocking element queues what it refers to, plus every pooled element,
					// assertion or meta assertion that lists it among its referred elements.
					// Assertions are also queued when it sits in their scope.
					ArrayList<ReasonerEntity> ref_by_e = e.getAllReferredEntities();
					ArrayList<ReasonerEntity> ref_to_e = new ArrayList<ReasonerEntity>();
					for (Element e2 : els_to_be_considered) {
						Element[] r_e = e2.getReferredElements();
						if (r_e != null) {
							for (Element e3 : r_e) {
								if (e3.equals(e) && !ref_to_e.contains(e2))
									ref_to_e.add(e2);
							}
						}
					}
					for (Assertion a2 : ass_to_be_considered) {
						Element[] r_e = a2.getReferredElements();
						if (r_e != null) {
							for (Element e3 : r_e) {
								if (e3.equals(e) && !ref_to_e.contains(a2))
									ref_to_e.add(a2);
							}
						}
						Element[] scope = a2.getScope();
						if (scope != null) {
							for (Element e3 : scope) {
								if (e3.equals(e) && !ref_to_e.contains(a2))
									ref_to_e.add(a2);
							}
						}
					}
					for (MetaAssertion ma2 : mass_to_be_considered) {
						Element[] r_e = ma2.getReferredElements();
						if (r_e != null) {
							for (Element e3 : r_e) {
								if (e3.equals(e) && !ref_to_e.contains(ma2))
									ref_to_e.add(ma2);
							}
						}
					}
					if (ref_by_e != null) {
						for (ReasonerEntity re : ref_by_e) {
							if (!ret.contains(re) && !to_close.contains(re)) {
								to_close.add(re);
							}
						}
					}
					if (ref_to_e != null) {
						for (ReasonerEntity re : ref_to_e) {
							if (!ret.contains(re) && !to_close.contains(re)) {
								to_close.add(re);
							}
						}
					}
				}
			}
			if (e instanceof Assertion) {
				ArrayList<ReasonerEntity> ref_by_e = e.getAllReferredEntities();
				ArrayList<ReasonerEntity> ref_to_e = new ArrayList<ReasonerEntity>();
				// An assertion's scope elements go straight into the result without being queued.
				// Other assertions on the same element are therefore not reached through it.
				Element[] scope = ((Assertion) e).getScope();
				if (scope != null) {
					for (Element e3 : scope) {
						if (!ret.contains(e3))
							ret.add(e3);
					}
				}
				for (Element e2 : els_to_be_considered) {
					Element[] r_e = e2.getReferredElements();
					if (r_e != null) {
						for (Element e3 : r_e) {
							if (e3.equals(e) && !ref_to_e.contains(e2))
								ref_to_e.add(e2);
						}
					}
				}
				for (Assertion a2 : ass_to_be_considered) {
					Element[] r_e = a2.getReferredElements();
					if (r_e != null) {
						for (Element e3 : r_e) {
							if (e3.equals(e) && !ref_to_e.contains(a2))
								ref_to_e.add(a2);
						}
					}
				}
				for (MetaAssertion ma2 : mass_to_be_considered) {
					Element[] r_e = ma2.getReferredElements();
					if (r_e != null) {
						for (Element e3 : r_e) {
							if (e3.equals(e) && !ref_to_e.contains(ma2))
								ref_to_e.add(ma2);
						}
					}
					// Meta assertions that hold this assertion in their scope are queued as
					// referrers, which links assertions upward to their meta assertions.
					Assertion[] scope2 = ma2.getScope();
					if (scope2 != null) {
						for (Assertion e3 : scope2) {
							if (e3.equals(e) && !ref_to_e.contains(ma2))
								ref_to_e.add(ma2);
						}
					}
				}
				if (ref_by_e != null) {
					for (ReasonerEntity re : ref_by_e) {
						if (!ret.contains(re) && !to_close.contains(re)) {
							to_close.add(re);
						}
					}
				}
				if (ref_to_e != null) {
					for (ReasonerEntity re : ref_to_e) {
						if (!ret.contains(re) && !to_close.contains(re)) {
							to_close.add(re);
						}
					}
				}
			}
			if (e instanceof MetaAssertion) {
				ArrayList<ReasonerEntity> ref_by_e = e.getAllReferredEntities();
				ArrayList<ReasonerEntity> ref_to_e = new ArrayList<ReasonerEntity>();
				// Unlike an assertion's scope elements, a meta assertion's scope assertions are
				// queued and expanded. Their scope elements and referrers are therefore pulled in
				// too.
				Assertion[] scope = ((MetaAssertion) e).getScope();
				if (scope != null) {
					for (Assertion e3 : scope) {
						if (!ret.contains(e3) && !to_close.contains(e3)) {
							to_close.add(e3);
						}
					}
				}
				for (Element e2 : els_to_be_considered) {
					Element[] r_e = e2.getReferredElements();
					if (r_e != null) {
						for (Element e3 : r_e) {
							if (e3.equals(e) && !ref_to_e.contains(e2))
								ref_to_e.add(e2);
						}
					}
				}
				for (Assertion a2 : ass_to_be_considered) {
					Element[] r_e = a2.getReferredElements();
					if (r_e != null) {
						for (Element e3 : r_e) {
							if (e3.equals(e) && !ref_to_e.contains(a2))
								ref_to_e.add(a2);
						}
					}
				}
				for (MetaAssertion ma2 : mass_to_be_considered) {
					Element[] r_e = ma2.getReferredElements();
					if (r_e != null) {
						for (Element e3 : r_e) {
							if (e3.equals(e) && !ref_to_e.contains(ma2))
								ref_to_e.add(ma2);
						}
					}
				}
				if (ref_by_e != null) {
					for (ReasonerEntity re : ref_by_e) {
						if (!ret.contains(re) && !to_close.contains(re)) {
							to_close.add(re);
						}
					}
				}
				if (ref_to_e != null) {
					for (ReasonerEntity re : ref_to_e) {
						if (!ret.contains(re) && !to_close.contains(re)) {
							to_close.add(re);
						}
					}
				}
			}
		}
		return ret;
	}
}
