/*
 * Static helpers around reasoners. They log, through slf4j, the type enumerations and the
 * available types a Reasoner reports, turn an enum class into an array of reasoner, component or
 * solver types, and build a Reasoner reflectively from its type. browseReasoner reads only getters
 * on the given reasoner and changes nothing. The three array helpers share one pattern: a null
 * class or a non-enum class gives null, and so does a class whose constants do not implement the
 * requested interface.
 */
package esa.esoc.hso.osa.apsi.trf.kernel;

import esa.esoc.hso.osa.apsi.trf.kernel.component.IComponentType;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IAssertionQueryType;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IAssertionType;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IConsistencyFeatureType;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IElementQueryType;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IElementType;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IFlawType;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IMetaAssertionType;
import esa.esoc.hso.osa.apsi.trf.kernel.core.IReasonerType;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Reasoner;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainManager;
import esa.esoc.hso.osa.apsi.trf.kernel.exception.FrameworkRuntimeException;
import esa.esoc.hso.osa.apsi.trf.kernel.solver.ISolverType;

import java.lang.reflect.Constructor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ModuleBrowser {

	private static Logger log = LoggerFactory.getLogger(ModuleBrowser.class);

	/**
	 * Each section logs a heading and then one line per entry, or a single "No ..." line when the
	 * getter returns null; an empty array logs the heading with no entries under it.
	 */
	public static void browseReasoner(Reasoner r) {

		Class<?>[] entitiesEnum = r.getElementEnumeration();
		if (entitiesEnum != null) {
			log.info("Element types files:");
			for (Class<?> c : entitiesEnum)
				log.info("\t\t" + c);
		} else
			log.info("No Element Types Files.");

		Class<?>[] assertionsEnum = r.getAssertionEnumeration();
		if (assertionsEnum != null) {
			log.info("Assertion types files:");
			for (Class<?> c : assertionsEnum)
				log.info("\t\t" + c);
		} else
			log.info("No Assertion Types Files.");

		Class<?>[] meta_assertions_enum = r.getMetaAssertionEnumeration();
		if (meta_assertions_enum != null) {
			log.info("Meta Assertion types files:");
			for (Class<?> c : meta_assertions_enum)
				log.info("\t\t" + c);
		} else
			log.info("No Meta Assertion Types Files.");

		Class<?>[] entities_query_enum = r.getElementQueryEnumeration();
		if (entities_query_enum != null) {
			log.info("Element Query types files:");
			for (Class<?> c : entities_query_enum)
				log.info("\t\t" + c);
		} else
			log.info("No Element Query Types Files.");

		Class<?>[] assertions_query_enum = r.getAssertionQueryEnumeration();
		if (assertions_query_enum != null) {
			log.info("Assertion Query types files:");
			for (Class<?> c : assertions_query_enum)
				log.info("\t\t" + c);
		} else
			log.info("No Assertion Query Types Files.");

		// The consistency feature enumeration is a single class rather than an array, so it is
		// logged as one line.
		Class<?> cf_enum = r.getConsistencyFeatureEnumeration();
		if (cf_enum != null) {
			log.info("Consistency Feature Types files:");
			log.info("\t\t" + cf_enum);
		} else
			log.info("No Consistency Feature Types Files.");

		IElementType[] types = r.getElementTypes();
		if (types != null) {
			log.info("Available element types:");
			for (IElementType et : types)
				log.info("\t\t" + et);
		} else
			log.info("No Available element types.");

		IAssertionType[] atypes = r.getAssertionTypes();
		if (atypes != null) {
			log.info("Available assertion types:");
			for (IAssertionType at : atypes)
				log.info("\t\t" + at);
		} else
			log.info("No Available assertion types.");

		IMetaAssertionType[] matypes = r.getMetaAssertionTypes();
		if (matypes != null) {
			log.info("Available meta assertion types:");
			for (IMetaAssertionType mat : matypes)
				log.info("\t\t" + mat);
		} else
			log.info("No Available meta assertion types.");

		IElementQueryType[] eqypes = r.getElementQueryTypes();
		if (eqypes != null) {
			log.info("Available element query types:");
			for (IElementQueryType eqt : eqypes)
				log.info("\t\t" + eqt);
		} else
			log.info("No Available element query types.");

		IAssertionQueryType[] aqypes = r.getAssertionQueryTypes();
		if (aqypes != null) {
			log.info("Available assertion query types:");
			for (IAssertionQueryType aqt : aqypes)
				log.info("\t\t" + aqt);
		} else
			log.info("No Available assertion query types.");

		IConsistencyFeatureType[] cftypes = r.getConsistencyFeatureTypes();
		if (cftypes != null) {
			log.info("Available consistency feature types:");
			for (IConsistencyFeatureType cft : cftypes)
				log.info("\t\t" + cft);
		} else
			log.info("No Available consistency feature types.");

		IFlawType[] ftypes = r.getFlawTypes();
		if (ftypes != null) {
			log.info("Available flaw types:");
			for (IFlawType cft : ftypes)
				log.info("\t\t" + cft);
		} else
			log.info("No Available flaw types.");
		
		// Component types are only asked for when the reasoner is a DomainManager, and a null
		// result logs nothing at all, unlike the sections above.
		if(r instanceof DomainManager) {
			IComponentType[] ctypes = ((DomainManager)r).getComponentTypes();
			if (ctypes != null)
			{
				log.info("Available component types:");

				for (IComponentType ct : ctypes)
					log.info("\t\t" + ct);
			}
		}
	}

	/**
	 * A non-enum class logs the invalid-list message from getReasonerTypes and then "No reasoner
	 * types." here; a null class logs only the latter.
	 */
	public static void printReasoners(Class<?> types) {
		IReasonerType[] list = getReasonerTypes(types);

		if (list != null) {
			log.info("Available resoner types:");
			for (IReasonerType cft : list)
				log.info("\t\t" + cft);
		} else
			log.info("No reasoner types.");
	}

	/**
	 * getEnumConstants returns an array of the enum's own type, for example Foo[]. The cast to
	 * IReasonerType[] succeeds only if Foo implements IReasonerType; otherwise the
	 * ClassCastException is caught and null is returned.
	 */
	public static IReasonerType[] getReasonerTypes(final Class<?> types) {
		if (types == null)
			return null;
		if (types.isEnum()) {
			try {
				return (IReasonerType[]) types.getEnumConstants();
			} catch (final ClassCastException e1) {
				log.info("Exception. Not valid resoner types list.");
				return null;
			}
		} else
			log.info("Exception. Not valid resoner types list.");
		return null;
	}

	/**
	 * Same pattern as getReasonerTypes, cast to IComponentType[] and logging the same message text
	 * on failure.
	 */
	public static IComponentType[] getComponentTypes(final Class<?> types) {
		if (types == null)
			return null;
		if (types.isEnum()) {
			try {
				return (IComponentType[]) types.getEnumConstants();
			} catch (final ClassCastException e1) {
				log.info("Exception. Not valid resoner types list.");
				return null;
			}
		} else
			log.info("Exception. Not valid resoner types list.");
		return null;
	}
	
	/**
	 * Same pattern again, cast to ISolverType[].
	 */
	public static ISolverType[] getSolverTypes(final Class<?> types) {
		if (types == null)
			return null;
		if (types.isEnum()) {
			try {
				return (ISolverType[]) types.getEnumConstants();
			} catch (final ClassCastException e1) {
				log.info("Exception. Not valid resoner types list.");
				return null;
			}
		} else
			log.info("Exception. Not valid resoner types list.");
		return null;
	}

	/**
	 * This static factory method creates a <code>Reasoner</code> of the given
	 * type. In order that this method works properly, it is required that the
	 * <code>IReasonerType</code>has specialised the
	 * <code>getReasonerClass()</code> method and that the
	 * <code>Reasoner</code> class has defined the paratmeterless constructor.
	 *
	 * @param type
	 *            the type of the reasoner object that will be created.
	 * @return a <code>Reasoner</code> of the given types.
	 * @throws FrameworkRuntimeException
	 *             if no parameterless constructor could be obtained.
	 */
	public static Reasoner createReasoner(final IReasonerType type) {
		// getConstructor finds only a public parameterless constructor. Any failure, including a
		// null type or a null reasoner class, is printed and leaves c null.
		Constructor<?> c = null;
		try {
			c = type.getReasonerClass().getConstructor();
		} catch (final Exception e1) {
			e1.printStackTrace();
		}
		// A missing constructor becomes a FrameworkRuntimeException naming the type.
		if (c == null)
			throw new FrameworkRuntimeException(
					"[Reasoner] Run time factory method createReasoner(...) error. Unknown label "
							+ type + " Exiting!");

		Reasoner ret = null;
		try {
			// A failure here stops the JVM with status 1 instead of throwing. Such failures
			// include an abstract class, a constructor that throws, or a class that is not a
			// Reasoner, since the cast's ClassCastException is caught too. So the method either
			// returns a new instance or never returns.
			ret = (Reasoner) c.newInstance();
		} catch (final Exception e) {
			log.error("[Reasoner] Run time factory method createReasnoer(...) error. Exiting!");
			e.printStackTrace();
			System.exit(1);
		}
		return ret;
	}
}
