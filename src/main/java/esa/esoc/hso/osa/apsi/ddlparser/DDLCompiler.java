/*
 * Turns ddl3 text into planner objects in two stages. The constructor parses the given file, and
 * recursively the files it INCLUDEs, with ANTLR, keeping at most one DOMAIN tree and one PROBLEM
 * tree. compileDomain walks the DOMAIN tree into a DomainManager holding the temporal module,
 * parameter manager, parameter types, components with their timelines, the default domain timeline
 * and the synchronization theory. importProblem compiles the domain if needed, then walks the
 * PROBLEM tree into assertions and relations. Parsed trees, declared types, results and the file
 * used in messages live in fields, so both methods run once and cache their result. Errors found
 * in the text surface as DDLCompileException with a path:line: prefix.
 */
package esa.esoc.hso.osa.apsi.ddlparser;

import esa.esoc.hso.osa.apsi.components.ComponentTypes;
import esa.esoc.hso.osa.apsi.components.resource.ResourceLevel;
import esa.esoc.hso.osa.apsi.components.resource.consumable.Allocation;
import esa.esoc.hso.osa.apsi.components.resource.reservoir.ReservoirResource;
import esa.esoc.hso.osa.apsi.components.resource.reservoir.ResourceLevelRequest;
import esa.esoc.hso.osa.apsi.components.resource.reusable.ReusableResource;
import esa.esoc.hso.osa.apsi.components.statevariable.StateVariable;
import esa.esoc.hso.osa.apsi.components.statevariable.ValueChoice;
import esa.esoc.hso.osa.apsi.trf.builder.ReasonerTypes;
import esa.esoc.hso.osa.apsi.trf.framework.data.csp.CSPParameterManager;
import esa.esoc.hso.osa.apsi.trf.framework.data.csp.EnumerationParameterType;
import esa.esoc.hso.osa.apsi.trf.framework.data.csp.LinearConstraintType;
import esa.esoc.hso.osa.apsi.trf.framework.data.csp.LinearParameterConstraint;
import esa.esoc.hso.osa.apsi.trf.framework.data.csp.NumericParameterType;
import esa.esoc.hso.osa.apsi.trf.framework.domain.defaultdomain.DDLSynchronization;
import esa.esoc.hso.osa.apsi.trf.framework.domain.defaultdomain.DecisionParameterConstraint;
import esa.esoc.hso.osa.apsi.trf.framework.domain.defaultdomain.Domain;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.IDistanceConstraintType;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.IntervalInterval;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.IntervalPoint;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.PointInterval;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.STPTemporalModule;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalDistanceConstraint;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Component;
import esa.esoc.hso.osa.apsi.trf.kernel.component.ComponentDecision;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Problem;
import esa.esoc.hso.osa.apsi.trf.kernel.data.Data;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataConstraint;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataManager;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataType;
import esa.esoc.hso.osa.apsi.trf.kernel.data.IIntegerVariable;
import esa.esoc.hso.osa.apsi.trf.kernel.data.Predicate;
import esa.esoc.hso.osa.apsi.trf.kernel.data.PredicateSignature;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DecisionDomainTheory;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainManager;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainTimeline;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.IBoundedTemporalRelation;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.Relation;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.TemporalRelation;
import esa.esoc.hso.osa.apsi.trf.kernel.time.IStaticTimeInstant;
import esa.esoc.hso.osa.apsi.trf.kernel.time.IStaticTimeInterval;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TimeInterval;
import esa.esoc.hso.osa.apsi.trf.kernel.time.formats.TRFDate;
import esa.esoc.hso.osa.apsi.trf.kernel.time.formats.TRFTime;
import esa.esoc.hso.osa.apsi.trf.kernel.time.formats.TimeScale;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.antlr.v4.runtime.ANTLRInputStream;
import org.antlr.v4.runtime.BaseErrorListener;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.RecognitionException;
import org.antlr.v4.runtime.Recognizer;
import org.antlr.v4.runtime.tree.TerminalNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Compiler of the ddl3 domain description language.
 * <p/>
 * The constructor reads and parses a file (and the files it INCLUDEs, relative to its
 * own directory); syntax errors are reported at once with their file, line and column.
 * {@link #compileDomain()} builds the {@link DomainManager} from the DOMAIN: the STP
 * temporal module, the CSP parameter manager, the parameter types, one component per
 * COMPONENT (state variables with their values, durations and transitions, resources
 * with their capacities), the timelines, the default domain timeline and the domain
 * theory with its synchronizations. {@link #importProblem()} builds the {@link Problem}
 * of the PROBLEM: its decisions (facts and goals) as assertions and the temporal and
 * parameter relations among them as meta-assertions.
 * <p/>
 * Tags written between angle brackets are kept as String arrays: on decisions and
 * timelines under the key <code>DDLCompiler.class</code> (e.g. FACT, GOAL, !, ?,
 * COMPLETE), on synchronizations as their solver specific knowledge (OPTIONAL_ON_ADD,
 * MANDATORY_ON_UNIFY) and on state variable values as their value knowledge.
 */
public class DDLCompiler {

	/**
	 * The logger is used only for the summary lines written after a successful compilation or
	 * import.
	 */
	private Logger log = LoggerFactory.getLogger(this.getClass());

	/** The value written for +INF. */
	private static final long PLUS_INF = Long.MAX_VALUE - 1;

	/** The value written for -INF. */
	private static final long MINUS_INF = -Long.MAX_VALUE;

	/** The file given to the compiler. */
	private final File file;

	/** The DOMAIN read from the file or its inclusions, with the file holding it. */
	private ddl3Parser.DomainContext domainContext = null;
	/**
	 * domainFile is set together with domainContext while reading, and is the file named in domain
	 * messages and given to the domain as its DDL file name.
	 */
	private File domainFile = null;

	/** The PROBLEM read from the file or its inclusions, with the file holding it. */
	private ddl3Parser.ProblemContext problemContext = null;
	private File problemFile = null;

	/** The files read so far (against inclusion cycles). */
	private final List<String> readFiles = new ArrayList<String>();

	/** The compiled domain. */
	private DomainManager domain = null;

	/** The imported problem. */
	private Problem problem = null;

	/** The file whose constructs are being compiled, for the messages. */
	private File current = null;

	/** The declared parameter types, by name. */
	private final Map<String, DataType> parameterTypes = new HashMap<String, DataType>();

	/** The declared component types, by name. */
	private final Map<String, ParserRuleContext> componentTypes = new HashMap<String, ParserRuleContext>();

	/**
	 * Reads and parses a ddl3 file and the files it includes.
	 *
	 * @param filename the file holding a DOMAIN and/or a PROBLEM (the other one may be INCLUDEd)
	 * @throws IOException if a file cannot be read
	 * @throws DDLCompileException on syntax errors, naming their lines
	 */
	public DDLCompiler(String filename) throws IOException, DDLCompileException {
		// All parsing happens here. Nothing is built until compileDomain or importProblem is
		// called.
		this.file = new File(filename);
		read(this.file);
	}

	/**
	 * Builds the domain declared by the DOMAIN of the file (once; later calls return it again).
	 *
	 * @return the domain manager
	 * @throws DDLCompileException if there is no DOMAIN or a declaration does not fit the model
	 */
	public DomainManager compileDomain() throws DDLCompileException {
		// A second call returns the same DomainManager instead of building another.
		if (domain != null)
			return domain;
		if (domainContext == null)
			throw new DDLCompileException(file.getPath() + ": no DOMAIN declared in the file or in its inclusions", 0);
		// current points messages at the file that holds the DOMAIN, which may be an included file
		// rather than the one given to the constructor.
		current = domainFile;
		buildDomain(domainContext);
		log.info("Domain " + domain.getName() + " compiled from " + domainFile.getPath() + ": " + domain.getComponents().length + " components");
		return domain;
	}

	/**
	 * Builds the problem declared by the PROBLEM of the file (compiling the domain first if needed).
	 *
	 * @return the problem: the decisions as assertions, the relations as meta-assertions
	 * @throws DDLCompileException if there is no PROBLEM or a statement does not fit the domain
	 */
	public Problem importProblem() throws DDLCompileException {
		if (problem != null)
			return problem;
		// The domain comes first because problem decisions are resolved against its components and
		// timelines. The call returns at once if the domain is already built.
		compileDomain();
		if (problemContext == null)
			throw new DDLCompileException(file.getPath() + ": no PROBLEM declared in the file or in its inclusions", 0);
		current = problemFile;
		buildProblem(problemContext);
		// The counts come from the problem's public assertion and meta-assertion lists filled by
		// buildProblem.
		log.info("Problem imported from " + problemFile.getPath() + ": " + problem.assertions.size() + " decisions, " + problem.meta_assertions.size() + " relations");
		return problem;
	}

	/* ------------------------------------------------------------------ */
	/* Parsing                                                            */
	/* ------------------------------------------------------------------ */

	/**
	 * Parses a file, then the files it includes; keeps its DOMAIN and PROBLEM.
	 */
	private void read(File f) throws IOException, DDLCompileException {
		// A canonical path names a file the same way however it was reached, so a file included
		// twice, or through a cycle, is read once and silently skipped afterwards.
		String key = f.getCanonicalPath();
		if (readFiles.contains(key))
			return;
		readFiles.add(key);

		ddl3Parser.DdlContext tree;
		// errors and firstLine are final locals captured by the anonymous listener. firstLine is a
		// one-element array so the listener can write to it.
		final List<String> errors = new ArrayList<String>();
		final int[] firstLine = new int[] { 0 };
		final String name = f.getPath();
		// A single listener replaces the default ones on both lexer and parser. Every lexical and
		// syntax message is collected with file, line and column, and firstLine keeps the line of
		// the first one.
		BaseErrorListener listener = new BaseErrorListener() {
			@Override
			public void syntaxError(Recognizer<?, ?> recognizer, Object offendingSymbol, int line, int charPositionInLine,
					String msg, RecognitionException e) {
				if (errors.isEmpty())
					firstLine[0] = line;
				errors.add(name + ":" + line + ":" + charPositionInLine + ": " + msg);
			}
		};
		// Files are decoded as UTF-8 whatever the platform default, and try-with-resources closes
		// the reader once the tree is built.
		try (Reader reader = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)) {
			ANTLRInputStream input = new ANTLRInputStream(reader);
			input.name = name;
			ddl3Lexer lexer = new ddl3Lexer(input);
			lexer.removeErrorListeners();
			lexer.addErrorListener(listener);
			ddl3Parser parser = new ddl3Parser(new CommonTokenStream(lexer));
			parser.removeErrorListeners();
			parser.addErrorListener(listener);
			// ANTLR's default error strategy recovers and continues, so the whole file is parsed
			// and all its errors are collected before the check below.
			tree = parser.ddl();
		}
		if (!errors.isEmpty()) {
			// Two errors in a.ddl give "Syntax errors in a.ddl:" followed by one tab-indented line
			// per error. The exception carries the line of the first error.
			String msg = "Syntax error" + (errors.size() > 1 ? "s" : "") + " in " + name + ":";
			for (String e : errors)
				msg += "\n\t" + e;
			throw new DDLCompileException(msg, firstLine[0]);
		}

		// The file's own DOMAIN and PROBLEM are recorded before its inclusions are read. A second
		// DOMAIN or PROBLEM anywhere in the inclusion tree is an error naming the file of the
		// first.
		if (tree.domain() != null) {
			if (domainContext != null)
				throw error(f, tree.domain(), "a second DOMAIN (the first one is in " + domainFile.getPath() + ")");
			domainContext = tree.domain();
			domainFile = f;
		}
		if (tree.problem() != null) {
			if (problemContext != null)
				throw error(f, tree.problem(), "a second PROBLEM (the first one is in " + problemFile.getPath() + ")");
			problemContext = tree.problem();
			problemFile = f;
		}
		for (ddl3Parser.Compiler_directiveContext cd : tree.compiler_directive()) {
			// Inclusions are read depth-first. A relative path is resolved against the including
			// file's directory, not the working directory: INCLUDE "sub/x.ddl" in /d/main.ddl
			// reads /d/sub/x.ddl. Existence is checked here so the message names the including
			// file and line.
			String path = unquote(cd.inclusion().inclusion_path().STRING().getText());
			File included = new File(path);
			if (!included.isAbsolute() && f.getAbsoluteFile().getParentFile() != null)
				included = new File(f.getAbsoluteFile().getParentFile(), path);
			if (!included.exists())
				throw error(f, cd, "included file " + path + " not found");
			read(included);
		}
	}

	/* ------------------------------------------------------------------ */
	/* Domain                                                             */
	/* ------------------------------------------------------------------ */

	private void buildDomain(ddl3Parser.DomainContext ctx) throws DDLCompileException {
		// The order of steps matters. Parameter types come before components because values and
		// constants refer to them. Component types are indexed before components because each
		// component looks its type up by name. All timelines exist before the domain timeline, and
		// the theory exists before synchronizations, which take their symbolic timelines from it.
		STPTemporalModule tm = createTemporalModule(ctx.temporal_module());
		tm.setReasonerType(ReasonerTypes.STP_TEMPORAL_MODULE);
		CSPParameterManager dm = new CSPParameterManager();
		dm.setReasonerType(ReasonerTypes.CSP_PARAMETER_MANAGER);
		domain = new Domain(tm, dm);
		domain.setName(ctx.ID().getText());
		domain.setReasonerType(ReasonerTypes.DEFAULT_DOMAIN_MANAGER);
		domain.setDDLFileName(domainFile.getPath());

		for (ddl3Parser.Parameter_typeContext pt : ctx.parameter_type())
			declareParameterType(pt);
		for (ddl3Parser.Component_typeContext ct : ctx.component_type()) {
			// The first child of a component type rule is the specific kind of type. Its first ID
			// token is the type name, and the context is kept to decide later which component to
			// build and how to read its capacity.
			ParserRuleContext type = (ParserRuleContext) ct.getChild(0);
			String name = ((TerminalNode) type.getToken(ddl3Parser.ID, 0)).getText();
			if (componentTypes.containsKey(name))
				throw error(ct, "component type " + name + " declared twice");
			componentTypes.put(name, type);
		}

		List<Timeline> timelines = new ArrayList<Timeline>();
		for (ddl3Parser.ComponentContext cc : ctx.component())
			timelines.addAll(createComponent(cc));

		// The default domain timeline is a FLEXIBLE element that groups the timelines of all
		// components, labelled with the domain name.
		DomainTimeline dtl = (DomainTimeline) domain.createElement("FLEXIBLE");
		dtl.setLabel(domain.getName());
		dtl.setTimelines(timelines.toArray(new Timeline[timelines.size()]));
		domain.setDefaultDomainTimeline(dtl);

		DecisionDomainTheory theory = new DecisionDomainTheory(domain, dtl);
		// One synchronization block may yield several synchronizations (see
		// createSynchronizations), and each is added to the theory separately.
		for (ddl3Parser.Timeline_synchronizationContext ts : ctx.timeline_synchronization())
			for (DDLSynchronization s : createSynchronizations(ts, theory))
				theory.addSynchronization(s);
		// The theory is installed on the domain only after all its synchronizations have been
		// added.
		domain.setDomainTheory(theory);
	}

	/**
	 * TEMPORAL_MODULE name = [origin, horizon], points: plain numbers, scaled times (seconds)
	 * or dates.
	 */
	private STPTemporalModule createTemporalModule(ddl3Parser.Temporal_moduleContext ctx) throws DDLCompileException {
		// Three forms are accepted. Plain numbers are used as written, scaled times are converted
		// to seconds, and dates become epoch milliseconds. In every form the origin must be
		// strictly before the horizon, so [5,5] is rejected.
		int points = toInt(ctx.positive_number());
		if (ctx.u_range() != null) {
			long o = toLong(ctx.u_range().number(0));
			long h = toLong(ctx.u_range().number(1));
			if (o >= h)
				throw error(ctx, "the origin of the temporal module must precede its horizon");
			return new STPTemporalModule(o, h, points);
		}
		if (ctx.t_range() != null) {
			long o = toSeconds(ctx.t_range().t_time(0));
			long h = toSeconds(ctx.t_range().t_time(1));
			if (o >= h)
				throw error(ctx, "the origin of the temporal module must precede its horizon");
			return new STPTemporalModule(new TRFTime(o, TimeScale.SEC), new TRFTime(h, TimeScale.SEC), TimeScale.SEC, points);
		}
		ddl3Parser.Date_rangeContext dr = ctx.date_range();
		TimeZone zone = TimeZone.getTimeZone("UTC");
		if (dr.zone() != null)
			zone = TimeZone.getTimeZone(dr.zone().getChild(1).getText().replace("\"", ""));
		// The time stamps are converted by toEpochMillis, which reads text without an offset as
		// UTC. The zone is only passed to the TRFDate values and the module.
		long o = toEpochMillis(dr.time_stamp(0));
		long h = toEpochMillis(dr.time_stamp(1));
		if (o >= h)
			throw error(ctx, "the origin of the temporal module must precede its horizon");
		return new STPTemporalModule(new TRFDate(o, zone), new TRFDate(h, zone), zone, points);
	}

	private void declareParameterType(ddl3Parser.Parameter_typeContext ctx) throws DDLCompileException {
		DataManager dm = domain.getDataManager();
		if (ctx.numeric_parameter_type() != null) {
			ddl3Parser.Numeric_parameter_typeContext n = ctx.numeric_parameter_type();
			String name = n.ID().getText();
			checkNewParameterType(n, name);
			// children: PAR_TYPE NumericParameterType name = [ lb , ub ] ;
			int lb = n.getChild(5) instanceof ddl3Parser.NumberContext ? toInt((ddl3Parser.NumberContext) n.getChild(5)) : Integer.MIN_VALUE;
			int ub = n.getChild(7) instanceof ddl3Parser.NumberContext ? toInt((ddl3Parser.NumberContext) n.getChild(7)) : Integer.MAX_VALUE;
			if (lb > ub)
				throw error(n, "empty range of parameter type " + name);
			parameterTypes.put(name, new NumericParameterType(dm, name, lb, ub));
		} else if (ctx.enumeration_parameter_type() != null) {
			ddl3Parser.Enumeration_parameter_typeContext e = ctx.enumeration_parameter_type();
			String name = e.ID(0).getText();
			checkNewParameterType(e, name);
			// The first ID is the type name and the rest are its values in written order: IDs t,
			// a, b give type t with values {a, b}.
			String[] values = new String[e.ID().size() - 1];
			for (int i = 1; i < e.ID().size(); i++)
				values[i - 1] = e.ID(i).getText();
			parameterTypes.put(name, new EnumerationParameterType(dm, name, values));
		} else {
			// Only numeric and enumeration parameter types can be declared. Any other kind stops
			// compilation.
			throw error(ctx, "object and function parameter types are not supported by this compiler");
		}
	}

	private void checkNewParameterType(ParserRuleContext ctx, String name) throws DDLCompileException {
		if (parameterTypes.containsKey(name))
			throw error(ctx, "parameter type " + name + " declared twice");
	}

	/**
	 * Creates the component, registers it in the domain and creates its timelines.
	 *
	 * @return the timelines of the component
	 */
	private List<Timeline> createComponent(ddl3Parser.ComponentContext ctx) throws DDLCompileException {
		// ID(0) is the component name and ID(1) its type name. Component names must be unique in
		// the domain and the type must be declared.
		String name = ctx.ID(0).getText();
		String typeName = ctx.ID(1).getText();
		if (domain.getComponent(name) != null)
			throw error(ctx, "component " + name + " declared twice");
		ParserRuleContext type = componentTypes.get(typeName);
		if (type == null)
			throw error(ctx, "unknown component type " + typeName);

		Component c;
		// Resources are created from a type string and added to the domain at once. State
		// variables go through createStateVariable, which adds the component only after its values
		// and transitions are set.
		if (type instanceof ddl3Parser.Renewable_resource_component_typeContext) {
			c = domain.createComponent(name, "REUSABLE_RESOURCE");
			c.setReasonerType(ReasonerTypes.REUSABLE_RESOURCE);
			domain.addComponent(c);
		} else if (type instanceof ddl3Parser.Consumable_resource_component_typeContext) {
			c = domain.createComponent(name, "CONSUMABLE_RESOURCE");
			c.setReasonerType(ReasonerTypes.CONSUMABLE_RESOURCE);
			domain.addComponent(c);
		} else if (type instanceof ddl3Parser.Reservoir_resource_component_typeContext) {
			c = domain.createComponent(name, "RESERVOIR_RESOURCE");
			c.setReasonerType(ReasonerTypes.RESERVOIR_RESOURCE);
			domain.addComponent(c);
		} else {
			c = createStateVariable(name, type);
		}

		List<Timeline> ret = new ArrayList<Timeline>();
		for (ddl3Parser.TimelineContext tc : ctx.timeline_decomposition().timeline()) {
			String label = tc.ID().getText();
			// Timeline labels must be unique within the component. The check is a linear search
			// over the timelines made so far.
			for (Timeline t : ret)
				if (t.getLabel().equals(label))
					throw error(tc, "timeline " + name + "." + label + " declared twice");
			// The kind is the definition's text. BOUNDED is created as a FLEXIBLE element, and any
			// other kind is passed by name.
			String kind = tc.domain_timeline_definition().getText();
			if (kind.equals("BOUNDED"))
				kind = "FLEXIBLE";
			Timeline tl = (Timeline) c.createElement(kind);
			tl.setLabel(label);
			if (tc.TAGS() != null)
				tl.setSolverSpecificKnowledge(DDLCompiler.class, tags(tc.TAGS()));
			// The capacity is set per timeline, after its label and tags.
			setCapacity(c, type, tl);
			ret.add(tl);
		}
		return ret;
	}

	private void setCapacity(Component c, ParserRuleContext type, Timeline tl) throws DDLCompileException {
		// Each resource kind takes its range differently. A renewable resource gets one positive
		// capacity. A consumable resource's min and max must be whole numbers with min no greater
		// than max.
		if (type instanceof ddl3Parser.Renewable_resource_component_typeContext) {
			((ReusableResource) c).setCapacity(toInt(((ddl3Parser.Renewable_resource_component_typeContext) type).positive_number()), tl);
		} else if (type instanceof ddl3Parser.Consumable_resource_component_typeContext) {
			ddl3Parser.Consumable_resource_component_typeContext t = (ddl3Parser.Consumable_resource_component_typeContext) type;
			int min = (int) toIntegral(t.constant_float_specification(0).float_number());
			int max = (int) toIntegral(t.constant_float_specification(1).float_number());
			if (min > max)
				throw error(t, "the minimal capacity of " + t.ID().getText() + " exceeds its maximal one");
			// the capacity of a consumable timeline is kept under the component class, as the resource builder reads it
			tl.setSolverSpecificKnowledge(c.getClass(), new Integer[] { Integer.valueOf(min), Integer.valueOf(max) });
		} else if (type instanceof ddl3Parser.Reservoir_resource_component_typeContext) {
			ddl3Parser.F_rangeContext r = ((ddl3Parser.Reservoir_resource_component_typeContext) type).f_range();
			// A reservoir bound left open becomes -Double.MAX_VALUE or Double.MAX_VALUE, so that
			// side is effectively unbounded.
			double min = r.f_lb_range().float_number() != null ? toDouble(r.f_lb_range().float_number()) : -Double.MAX_VALUE;
			double max = r.f_ub_range().float_number() != null ? toDouble(r.f_ub_range().float_number()) : Double.MAX_VALUE;
			if (min > max)
				throw error(r, "empty capacity range");
			((ReservoirResource) c).setCapacity(min, max, tl);
		}
	}

	/* State variables */

	/** A VALUE declaration of a state variable type, whatever the kind of state variable. */
	private static class ValueDeclaration {
		/**
		 * ctx is the declaration's context, used for error lines. args are the value's written
		 * parameters, empty when it lists none. The flags come from the DEFAULT, uncontrollable
		 * and not-on-completion modifiers.
		 */
		ParserRuleContext ctx;
		String symbol;
		List<ddl3Parser.Par_valueContext> args = new ArrayList<ddl3Parser.Par_valueContext>();
		ddl3Parser.RangeContext range;
		boolean isDefault, uncontrollable, notOnCompletion;
		TerminalNode tags;
		/** successor values, with the arguments written for them */
		List<ParserRuleContext> successors = new ArrayList<ParserRuleContext>();
		List<ddl3Parser.Parameter_constraintContext> constraints = new ArrayList<ddl3Parser.Parameter_constraintContext>();
	}

	/**
	 * Works in three phases. The type-specific grammar rules are read into a header (value symbol
	 * to parameter type names) and a common list of ValueDeclarations. Then the state variable and
	 * all header values are created. Then the transitions are added, which comes last because
	 * successors must already exist as predicates.
	 */
	private StateVariable createStateVariable(String name, ParserRuleContext type) throws DDLCompileException {
		String kind;
		ReasonerTypes rtype;
		// value symbol -> parameter type names, in the order of the type header
		Map<String, List<String>> header = new LinkedHashMap<String, List<String>>();
		List<ValueDeclaration> values = new ArrayList<ValueDeclaration>();

		if (type instanceof ddl3Parser.Simple_ground_state_variable_component_typeContext) {
			kind = "GROUND_STATE_VARIABLE";
			rtype = ReasonerTypes.GROUND_STATE_VARIABLE;
			ddl3Parser.Simple_ground_state_variable_component_typeContext t = (ddl3Parser.Simple_ground_state_variable_component_typeContext) type;
			// Ground state variable values take no parameters, so each header entry gets an empty
			// type list, and successors are bare decisions.
			for (ddl3Parser.Simple_ground_state_variable_component_decision_typeContext d : t.simple_ground_state_variable_component_decision_type())
				addHeader(header, d, d.ID().getText(), new ArrayList<ddl3Parser.Singleton_state_variable_component_decision_parameter_typeContext>());
			for (ddl3Parser.Simple_ground_state_variable_transition_constraintContext v : t.simple_ground_state_variable_transition_constraint()) {
				ValueDeclaration vd = new ValueDeclaration();
				vd.ctx = v;
				vd.symbol = v.simple_ground_state_variable_component_decision().ID().getText();
				vd.range = v.range();
				vd.isDefault = !v.default_value().isEmpty();
				vd.uncontrollable = !v.uncontrollable().isEmpty();
				vd.notOnCompletion = !v.not_on_completion().isEmpty();
				vd.tags = v.TAGS();
				for (ddl3Parser.Simple_ground_state_variable_transition_elementContext e : v.simple_ground_state_variable_transition_element())
					vd.successors.add(e.simple_ground_state_variable_component_decision());
				values.add(vd);
			}
		} else {
			List<ddl3Parser.Singleton_state_variable_transition_constraintContext> decls;
			if (type instanceof ddl3Parser.Impulsive_state_variable_component_typeContext) {
				kind = "IMPULSIVE_STATE_VARIABLE";
				rtype = ReasonerTypes.IMPULSIVE_STATE_VARIABLE;
				ddl3Parser.Impulsive_state_variable_component_typeContext t = (ddl3Parser.Impulsive_state_variable_component_typeContext) type;
				for (ddl3Parser.Impulsive_state_variable_component_decision_typeContext d : t.impulsive_state_variable_component_decision_type())
					addHeader(header, d, d.ID().getText(), d.singleton_state_variable_component_decision_parameter_type());
				decls = t.singleton_state_variable_transition_constraint();
			} else if (type instanceof ddl3Parser.Object_state_variable_component_typeContext) {
				kind = "OBJECT_STATE_VARIABLE";
				rtype = ReasonerTypes.OBJECT_STATE_VARIABLE;
				ddl3Parser.Object_state_variable_component_typeContext t = (ddl3Parser.Object_state_variable_component_typeContext) type;
				if (t.class_path() != null)
					throw error(t.class_path(), "user classes of object state variables are not supported by this compiler");
				for (ddl3Parser.Singleton_state_variable_component_decision_typeContext d : t.singleton_state_variable_component_decision_type())
					addHeader(header, d, d.ID().getText(), d.singleton_state_variable_component_decision_parameter_type());
				decls = t.singleton_state_variable_transition_constraint();
			} else {
				kind = "STATE_VARIABLE";
				rtype = ReasonerTypes.STATE_VARIABLE;
				ddl3Parser.Singleton_state_variable_component_typeContext t = (ddl3Parser.Singleton_state_variable_component_typeContext) type;
				for (ddl3Parser.Singleton_state_variable_component_decision_typeContext d : t.singleton_state_variable_component_decision_type())
					addHeader(header, d, d.ID().getText(), d.singleton_state_variable_component_decision_parameter_type());
				decls = t.singleton_state_variable_transition_constraint();
			}
			for (ddl3Parser.Singleton_state_variable_transition_constraintContext v : decls) {
				ValueDeclaration vd = new ValueDeclaration();
				vd.ctx = v;
				ddl3Parser.PredicateContext p = v.singleton_state_variable_component_decision().predicate();
				vd.symbol = p.ID().getText();
				vd.args.addAll(p.par_value());
				vd.range = v.range();
				vd.isDefault = !v.default_value().isEmpty();
				vd.uncontrollable = !v.uncontrollable().isEmpty();
				vd.notOnCompletion = !v.not_on_completion().isEmpty();
				vd.tags = v.TAGS();
				// A transition element is either a successor value or a parameter constraint. The
				// constraints are kept and later sorted out per successor by
				// transitionConstraints.
				for (ddl3Parser.Singleton_state_variable_transition_elementContext e : v.singleton_state_variable_transition_element()) {
					if (e.singleton_state_variable_component_decision() != null) {
						if (e.sync_guard() != null)
							throw error(e.sync_guard(), "guards on transitions are not supported by this compiler");
						vd.successors.add(e.singleton_state_variable_component_decision().predicate());
					} else {
						vd.constraints.add(e.parameter_constraint());
					}
				}
				values.add(vd);
			}
		}

		// The component is created from its kind string and added to the domain only at the end.
		StateVariable sv = (StateVariable) domain.createComponent(name, kind);
		sv.setReasonerType(rtype);

		// one declaration per value at most
		Map<String, ValueDeclaration> declared = new HashMap<String, ValueDeclaration>();
		// Each declaration must name a value listed in the header, and at most once. Header values
		// with no declaration are still created below, with default settings.
		for (ValueDeclaration vd : values) {
			if (!header.containsKey(vd.symbol))
				throw error(vd.ctx, "value " + vd.symbol + " is not listed in its component type");
			if (declared.containsKey(vd.symbol))
				throw error(vd.ctx, "value " + vd.symbol + " declared twice");
			declared.put(vd.symbol, vd);
		}

		// the values, with their parameters and durations
		Map<String, Predicate> predicates = new HashMap<String, Predicate>();
		for (Map.Entry<String, List<String>> h : header.entrySet()) {
			String symbol = h.getKey();
			List<String> types = h.getValue();
			ValueDeclaration vd = declared.get(symbol);
			// A declaration may leave out the arguments. If it writes them, their count must match
			// the header: a header v(A,B) declared as v(?x) is rejected.
			if (vd != null && !vd.args.isEmpty() && vd.args.size() != types.size())
				throw error(vd.ctx, "value " + symbol + " has " + types.size() + " parameters in its component type");
			Data[] parameters = null;
			if (!types.isEmpty()) {
				parameters = new Data[types.size()];
				for (int i = 0; i < types.size(); i++) {
					// The default name is ? plus the lower-cased symbol, an underscore and the
					// index: value Pointing with two parameters gives ?pointing_0 and ?pointing_1.
					// A written argument must be a variable, and its text replaces the default
					// name.
					String parName = "?" + symbol.toLowerCase() + "_" + i;
					if (vd != null && !vd.args.isEmpty()) {
						if (vd.args.get(i).parameter() == null)
							throw error(vd.args.get(i), "the parameters of a value declaration must be variables (?name)");
						parName = vd.args.get(i).getText();
					}
					// Errors point at the declaration, or at the type when the value has none.
					parameters[i] = createSymbolicParameter(types.get(i), parName, vd != null ? vd.ctx : type);
				}
			}
			// -1 for both bounds marks a value with no written duration. A written duration must
			// satisfy 0 <= lb <= ub, so [5,3] is rejected.
			long lb = -1, ub = -1;
			if (vd != null && vd.range != null) {
				lb = toTime(vd.range.time_distance(0));
				ub = toTime(vd.range.time_distance(1));
				if (lb < 0 || lb > ub)
					throw error(vd.range, "invalid duration bounds of value " + symbol);
			}
			// addValue returns null for a symbol the state variable already has.
			Predicate p = sv.addValue(symbol, parameters, lb, ub);
			if (p == null)
				throw error(type, "value " + symbol + " listed twice");
			predicates.put(symbol, p);

			PredicateSignature sig = p.getSignature();
			// Undeclared values are controllable and can be generated on completion. The
			// uncontrollable and not-on-completion modifiers switch these off.
			sv.setControllable(sig, vd == null || !vd.uncontrollable);
			sv.setGenerableOnCompletion(sig, vd == null || !vd.notOnCompletion);
			if (vd != null && vd.isDefault)
				sv.setDefaultValue(sig);
			if (vd != null && vd.tags != null)
				sv.setValueSK(sig, tags(vd.tags));
		}

		// the transitions
		for (ValueDeclaration vd : values) {
			Predicate from = predicates.get(vd.symbol);
			for (ParserRuleContext succ : vd.successors) {
				// The successor name is the first ID token of the successor context, which works
				// for both ground decisions and predicates.
				String to = ((TerminalNode) succ.getToken(ddl3Parser.ID, 0)).getText();
				Predicate pTo = predicates.get(to);
				if (pTo == null)
					throw error(succ, "unknown successor value " + to + " of " + vd.symbol);
				List<DataConstraint> constraints = transitionConstraints(sv, vd, from, succ, pTo);
				sv.setTransitionConstraint(vd.symbol, to, constraints.toArray(new DataConstraint[constraints.size()]));
			}
		}

		// The component is added to the domain only once its values and transitions are complete.
		domain.addComponent(sv);
		return sv;
	}

	private void addHeader(Map<String, List<String>> header, ParserRuleContext ctx, String symbol,
			List<ddl3Parser.Singleton_state_variable_component_decision_parameter_typeContext> pars) throws DDLCompileException {
		// A symbol listed twice is rejected. Each parameter type must already be declared, which
		// holds because buildDomain declares parameter types before any component.
		if (header.containsKey(symbol))
			throw error(ctx, "value " + symbol + " listed twice");
		List<String> types = new ArrayList<String>();
		for (ddl3Parser.Singleton_state_variable_component_decision_parameter_typeContext p : pars) {
			if (!parameterTypes.containsKey(p.ID().getText()))
				throw error(p, "unknown parameter type " + p.ID().getText());
			types.add(p.ID().getText());
		}
		header.put(symbol, types);
	}

	private Data createSymbolicParameter(String typeName, String parName, ParserRuleContext ctx) throws DDLCompileException {
		DataType t = parameterTypes.get(typeName);
		Data d;
		// Numeric types get a symbolic integer variable. Any other type gets a symbolic
		// enumeration variable. No bounds are set here beyond the data type.
		if (t instanceof NumericParameterType)
			d = (Data) domain.getDataManager().createElement("SYMBOLIC_INTEGER_VARIABLE");
		else
			d = (Data) domain.getDataManager().createElement("SYMBOLIC_ENUMERATION_VARIABLE");
		d.setDataType(t);
		d.setName(parName);
		return d;
	}

	/**
	 * The constraints between the parameters of a value and of one successor: a successor
	 * argument that names a parameter of the value is equal to it, a constant argument fixes
	 * the successor parameter, and the constraints of the MEETS block that name parameters of
	 * this successor are kept.
	 */
	private List<DataConstraint> transitionConstraints(StateVariable sv, ValueDeclaration vd, Predicate from, ParserRuleContext succ,
			Predicate to) throws DDLCompileException {
		// names maps the source value's parameter names to its variables. A successor argument
		// naming one of them is made equal to the successor's variable, unless they are the same
		// object. An unknown name becomes local to this successor, and a constant fixes the
		// successor's variable. For example, from On(?p) to Off(?p, 3), where Off takes two
		// parameters, gives On's ?p = Off's first variable and Off's second = 3.
		List<DataConstraint> ret = new ArrayList<DataConstraint>();
		Map<String, Data> names = new HashMap<String, Data>();
		if (from.getVariables() != null)
			for (Data d : from.getVariables())
				names.put(d.getName(), d);
		Map<String, Data> local = new HashMap<String, Data>();
		List<ddl3Parser.Par_valueContext> args = succ instanceof ddl3Parser.PredicateContext ? ((ddl3Parser.PredicateContext) succ).par_value()
				: new ArrayList<ddl3Parser.Par_valueContext>();
		// n is the successor's parameter count. An empty argument list is accepted and adds no
		// equality.
		int n = to.getVariables() == null ? 0 : to.getVariables().length;
		if (!args.isEmpty() && args.size() != n)
			throw error(succ, "value " + to.getSignature().getSymbol() + " takes " + n + " parameters");
		for (int i = 0; i < args.size(); i++) {
			Data target = to.getVariables()[i];
			ddl3Parser.Par_valueContext a = args.get(i);
			if (a.parameter() != null) {
				String pn = a.parameter().getText();
				if (names.containsKey(pn)) {
					if (names.get(pn) != target)
						ret.add(dataConstraint("=", names.get(pn), names.get(pn), target, a));
				} else {
					local.put(pn, target);
				}
			} else {
				ret.add(dataConstraint("=", target, target, constant(target.getDataType(), a.const_value()), a));
			}
		}
		// A constraint of the block is kept for a successor only if it names at least one local
		// name of that successor. It is built over both maps, with local names taking precedence.
		// A constraint naming only the source value's parameters is kept for no successor.
		for (ddl3Parser.Parameter_constraintContext pc : vd.constraints) {
			boolean mentions = false;
			for (TerminalNode t : paramNodes(pc))
				if (local.containsKey(t.getText()))
					mentions = true;
			if (!mentions)
				continue;
			Map<String, Data> all = new HashMap<String, Data>(names);
			all.putAll(local);
			ret.add(buildConstraint(pc, all, null));
		}
		return ret;
	}

	/* Synchronizations */

	private List<DDLSynchronization> createSynchronizations(ddl3Parser.Timeline_synchronizationContext ctx, DecisionDomainTheory theory)
			throws DDLCompileException {
		String compName;
		List<ddl3Parser.Single_timelineContext> tls;
		boolean or = false;
		// The four synchronization forms differ only in where the component name and the timeline
		// list sit. OR and OREX both set the or flag.
		if (ctx.single_timeline_sync() != null) {
			compName = ctx.single_timeline_sync().ID().getText();
			tls = new ArrayList<ddl3Parser.Single_timelineContext>();
			tls.add(ctx.single_timeline_sync().single_timeline());
		} else if (ctx.multiple_and_timeline_sync() != null) {
			compName = ctx.multiple_and_timeline_sync().ID().getText();
			tls = ctx.multiple_and_timeline_sync().multiple_and_timelines().single_timeline();
		} else if (ctx.multiple_or_timeline_sync() != null) {
			compName = ctx.multiple_or_timeline_sync().ID().getText();
			tls = ctx.multiple_or_timeline_sync().single_timeline();
			or = true;
		} else {
			compName = ctx.multiple_orex_timeline_sync().ID().getText();
			tls = ctx.multiple_orex_timeline_sync().multiple_orex_timelines().single_timeline();
			or = true;
		}
		Component c = domain.getComponent(compName);
		if (c == null)
			throw error(ctx, "unknown component " + compName);
		// Synchronization scopes use the theory's symbolic timelines, not the concrete timelines
		// of the component.
		Timeline[] scope = new Timeline[tls.size()];
		for (int i = 0; i < tls.size(); i++)
			scope[i] = symbolicTimeline(theory, c, tls.get(i));

		List<DDLSynchronization> ret = new ArrayList<DDLSynchronization>();
		for (ddl3Parser.SynchronizationContext sc : ctx.synchronization()) {
			// Single and AND forms give one synchronization per block over the whole scope. OR
			// forms give one per alternative timeline. For example, an OR over T1 and T2 with
			// three blocks gives six synchronizations.
			if (or) {
				// one synchronization for each of the alternative timelines
				for (Timeline t : scope)
					ret.add(createSynchronization(sc, ctx.TAGS(), c, new Timeline[] { t }, theory, true));
			} else {
				ret.add(createSynchronization(sc, ctx.TAGS(), c, scope, theory, false));
			}
		}
		return ret;
	}

	private DDLSynchronization createSynchronization(ddl3Parser.SynchronizationContext ctx, TerminalNode headTags, Component c, Timeline[] scope,
			DecisionDomainTheory theory, boolean or) throws DDLCompileException {
		DDLSynchronization s = (DDLSynchronization) domain.createConsistencyFeature("SYNCHRONIZATION");
		s.setOrSynchronization(or);
		// pars and rels are shared by the reference and all requirements. The reference is built
		// first, so its parameters are the first occurrences, and later uses of a name become
		// DATA_EQUALS relations to them.
		Map<String, Data> pars = new HashMap<String, Data>();
		List<Relation> rels = new ArrayList<Relation>();

		ComponentDecision ref = createDecision(c, scope, ctx.component_decision(), "SYMBOLIC_", pars, rels);
		s.setReference(ref);

		// Decision ids are local to this block. Temporal relations that omit their source refer to
		// the reference decision.
		Map<String, ComponentDecision> decisions = new HashMap<String, ComponentDecision>();
		for (ddl3Parser.Instantiated_component_decisionContext d : ctx.instantiated_component_decision()) {
			String id = d.ID().getText();
			if (decisions.containsKey(id))
				throw error(d, "decision " + id + " declared twice");
			Component dc = component(d.decision_timeline());
			// Each requirement takes its scope from its own component's symbolic timelines, looked
			// up by label.
			Timeline[] dscope = new Timeline[timelineNames(d.decision_timeline()).size()];
			for (int i = 0; i < dscope.length; i++)
				dscope[i] = symbolicTimeline(theory, dc, timelineNames(d.decision_timeline()).get(i));
			ComponentDecision cd = createDecision(dc, dscope, d.component_decision(), "SYMBOLIC_", pars, rels);
			if (d.TAGS() != null)
				cd.setSolverSpecificKnowledge(DDLCompiler.class, tags(d.TAGS()));
			decisions.put(id, cd);
			s.addRequirement(cd);
		}
		// Relations end up in the order: binding equalities, then temporal relations, then
		// parameter constraints, and all are added as constraints of the synchronization.
		for (ddl3Parser.Temporal_relationContext tr : ctx.temporal_relation())
			rels.add(createTemporalRelation(tr, decisions, ref));
		for (ddl3Parser.Parameter_constraintContext pc : ctx.parameter_constraint())
			rels.add(parameterRelation(pc, pars));
		for (Relation r : rels)
			s.addConstraint(r);

		// Only parameter-constraint guards are accepted. Each is built as a standalone data
		// constraint from the data manager, since no relation wraps it.
		if (ctx.sync_guard() != null) {
			List<DataConstraint> guards = new ArrayList<DataConstraint>();
			for (ddl3Parser.GuardContext g : ctx.sync_guard().guard()) {
				if (g.parameter_constraint() == null)
					throw error(g, "temporal guards are not supported by this compiler");
				guards.add(buildConstraint(g.parameter_constraint(), pars, null));
			}
			s.setDataGuards(guards.toArray(new DataConstraint[guards.size()]));
		}

		// Tags of the block header come first, followed by the tags of this block, and the merged
		// array becomes the synchronization's solver specific knowledge.
		List<String> t = new ArrayList<String>();
		if (headTags != null)
			for (String x : tags(headTags))
				t.add(x);
		if (ctx.TAGS() != null)
			for (String x : tags(ctx.TAGS()))
				t.add(x);
		if (!t.isEmpty())
			s.setSolverSpecificKnowledge(t.toArray(new String[t.size()]));
		return s;
	}

	private Timeline symbolicTimeline(DecisionDomainTheory theory, Component c, ddl3Parser.Single_timelineContext tl) throws DDLCompileException {
		// The lookup is by component name and timeline label. A null result is an unknown
		// timeline.
		Timeline t = theory.getSymbolicTimeline(c.getName(), tl.ID().getText());
		if (t == null)
			throw error(tl, "unknown timeline " + c.getName() + "." + tl.ID().getText());
		return t;
	}

	/* ------------------------------------------------------------------ */
	/* Problem                                                            */
	/* ------------------------------------------------------------------ */

	private void buildProblem(ddl3Parser.ProblemContext ctx) throws DDLCompileException {
		// ID(1) must name the compiled domain. ID(0) becomes both the problem's identifier and its
		// label.
		String domainName = ctx.ID(1).getText();
		if (!domainName.equals(domain.getName()))
			throw error(ctx, "the problem refers to domain " + domainName + ", the domain is " + domain.getName());
		Problem p = new Problem(domain);
		p.setIdentifier(ctx.ID(0).getText());
		p.label = ctx.ID(0).getText();

		// INIT_VALUE applies only to reservoir resources, and it is set on the component directly
		// rather than as an assertion.
		for (ddl3Parser.Timeline_init_valueContext iv : ctx.timeline_init_value()) {
			Component c = domain.getComponent(iv.ID(0).getText());
			if (!(c instanceof ReservoirResource))
				throw error(iv, "INIT_VALUE needs a reservoir resource, " + iv.ID(0).getText() + " is not one");
			Timeline tl = c.getTimeline(iv.ID(1).getText());
			if (tl == null)
				throw error(iv, "unknown timeline " + iv.getChild(1).getText() + "." + iv.ID(1).getText());
			((ReservoirResource) c).setInitValue(toDouble(iv.float_number()), tl);
		}

		// As in synchronizations, pars, rels and decision ids are shared by all decisions of the
		// problem, so a parameter reused across decisions is tied to its first occurrence.
		Map<String, Data> pars = new HashMap<String, Data>();
		List<Relation> rels = new ArrayList<Relation>();
		Map<String, ComponentDecision> decisions = new HashMap<String, ComponentDecision>();
		for (ddl3Parser.Problem_instantiated_component_decisionContext d : ctx.problem_instantiated_component_decision()) {
			String id = d.ID().getText();
			if (decisions.containsKey(id))
				throw error(d, "decision " + id + " declared twice");
			// Static and non-static decisions carry the same three parts, the timeline, the
			// decision and the AT part, at different places in the rule.
			boolean isStatic = d.static_decision() != null;
			ddl3Parser.Decision_timelineContext dtl = isStatic ? d.static_decision().decision_timeline() : d.decision_timeline();
			ddl3Parser.Component_decisionContext cdc = isStatic ? d.static_decision().component_decision() : d.component_decision();
			ddl3Parser.Static_time_definitionContext at = isStatic ? d.static_decision().static_time_definition() : d.static_time_definition();

			Component c = component(dtl);
			List<ddl3Parser.Single_timelineContext> names = timelineNames(dtl);
			Timeline[] scope = new Timeline[names.size()];
			// Problem decisions live on concrete timelines. A symbolic timeline is reported as
			// unknown.
			for (int i = 0; i < scope.length; i++) {
				scope[i] = c.getTimeline(names.get(i).ID().getText());
				if (scope[i] == null || scope[i].isSymbolic())
					throw error(names.get(i), "unknown timeline " + c.getName() + "." + names.get(i).ID().getText());
			}
			// The prefix selects the decision type: STATIC_ plus the base name for static
			// decisions, the bare name otherwise.
			ComponentDecision cd = createDecision(c, scope, cdc, isStatic ? "STATIC_" : "", pars, rels);
			if (d.TAGS() != null)
				cd.setSolverSpecificKnowledge(DDLCompiler.class, tags(d.TAGS()));
			// AT fixes the occurrence of a static decision. For other decisions it becomes
			// RELEASE, DEADLINE and DURATION relations.
			if (at != null) {
				if (isStatic)
					setOccurrence(cd, at);
				else
					rels.addAll(timeBounds(cd, at));
			}
			decisions.put(id, cd);
			// Assertions keep file order. Meta-assertions collect binding equalities and time
			// bounds decision by decision, then temporal relations, then parameter constraints.
			p.assertions.add(cd);
		}
		for (ddl3Parser.Temporal_relationContext tr : ctx.temporal_relation())
			rels.add(createTemporalRelation(tr, decisions, null));
		for (ddl3Parser.Parameter_constraintContext pc : ctx.parameter_constraint())
			rels.add(parameterRelation(pc, pars));
		p.meta_assertions.addAll(rels);
		problem = p;
	}

	/**
	 * STATIC decisions: AT [start, end] for intervals, AT [time] for instants.
	 */
	private void setOccurrence(ComponentDecision cd, ddl3Parser.Static_time_definitionContext at) throws DDLCompileException {
		// A static interval needs exactly one range [start,end] with start no later than end. A
		// static instant needs a single time. Any other temporal element is rejected.
		Object te = cd.getTemporalElement();
		if (te instanceof IStaticTimeInterval) {
			if (at.range().size() != 1)
				throw error(at, "a static decision on an interval takes AT [start, end]");
			long s = toTime(at.range(0).time_distance(0));
			long e = toTime(at.range(0).time_distance(1));
			if (s > e)
				throw error(at, "the start of a static decision follows its end");
			((IStaticTimeInterval) te).setFromOccurrence(s);
			((IStaticTimeInterval) te).setToOccurrence(e);
		} else if (te instanceof IStaticTimeInstant) {
			if (at.time_distance() == null)
				throw error(at, "a static decision on an instant takes AT [time]");
			((IStaticTimeInstant) te).setOccurrence(toTime(at.time_distance()));
		} else {
			throw error(at, "the decision has no static temporal element");
		}
	}

	/**
	 * Non-static decisions: AT [start bounds] [end bounds] [duration bounds], each optional
	 * from the right, become RELEASE, DEADLINE and DURATION relations.
	 */
	private List<Relation> timeBounds(ComponentDecision cd, ddl3Parser.Static_time_definitionContext at) throws DDLCompileException {
		// Up to three ranges are read in order: start, end, duration. The fourth and any later
		// range would also become DURATION. A decision on an instant accepts only the first range.
		List<Relation> ret = new ArrayList<Relation>();
		STPTemporalModule tm = (STPTemporalModule) domain.getTemporalModule();
		if (at.time_distance() != null)
			throw error(at, "AT [time] fixes only STATIC decisions");
		if (!(cd.getTemporalElement() instanceof TimeInterval) && at.range().size() > 1)
			throw error(at, "a decision on an instant takes only its time bounds");
		for (int i = 0; i < at.range().size(); i++) {
			ddl3Parser.RangeContext r = at.range(i);
			long lb = toTime(r.time_distance(0));
			long ub = toTime(r.time_distance(1));
			if (lb > ub)
				throw error(r, "empty time bounds");
			TemporalRelation rel;
			if (i < 2) {
				// start (RELEASE) and end (DEADLINE) bounds are absolute times within the horizon
				rel = (TemporalRelation) domain.createMetaAssertion(i == 0 ? "RELEASE" : "DEADLINE");
				// Start and end bounds are clipped to the module's [O,H]: with a horizon [0,100],
				// a start of [-INF,+INF] becomes RELEASE [0,100]. Duration bounds are not clipped.
				lb = Math.max(lb, tm.getO());
				ub = Math.min(ub, tm.getH());
			} else {
				rel = (TemporalRelation) domain.createMetaAssertion("DURATION");
			}
			((IBoundedTemporalRelation) rel).setFrom(cd);
			((IBoundedTemporalRelation) rel).setLowerBound(lb);
			((IBoundedTemporalRelation) rel).setUpperBound(ub);
			ret.add(rel);
		}
		return ret;
	}

	/* ------------------------------------------------------------------ */
	/* Decisions and relations                                            */
	/* ------------------------------------------------------------------ */

	private Component component(ddl3Parser.Decision_timelineContext dtl) throws DDLCompileException {
		Component c = domain.getComponent(dtl.ID().getText());
		if (c == null)
			throw error(dtl, "unknown component " + dtl.ID().getText());
		return c;
	}

	private List<ddl3Parser.Single_timelineContext> timelineNames(ddl3Parser.Decision_timelineContext dtl) {
		// A decision timeline is written in one of three forms: one timeline, an AND list or an
		// OREX list. Each is returned as a list of timeline contexts.
		if (dtl.single_timeline() != null) {
			List<ddl3Parser.Single_timelineContext> l = new ArrayList<ddl3Parser.Single_timelineContext>();
			l.add(dtl.single_timeline());
			return l;
		}
		if (dtl.multiple_and_timelines() != null)
			return dtl.multiple_and_timelines().single_timeline();
		return dtl.multiple_orex_timelines().single_timeline();
	}

	/**
	 * Creates a decision of a component on the given timelines.
	 *
	 * @param prefix "" for a decision, "STATIC_" for a static one, "SYMBOLIC_" for one of a synchronization
	 * @param pars the parameters named so far: a parameter named twice is made equal to its first occurrence
	 * @param rels where the relations so made are added
	 */
	private ComponentDecision createDecision(Component c, Timeline[] scope, ddl3Parser.Component_decisionContext ctx, String prefix,
			Map<String, Data> pars, List<Relation> rels) throws DDLCompileException {
		// The branch depends on the component kind, and a decision of the wrong shape for its
		// component is an error. State variables get VALUE_CHOICE, reusable resources ACTIVITY,
		// reservoirs level requests or activities, and consumable resources PRODUCTION or
		// CONSUMPTION. The prefix picks the plain, STATIC_ or SYMBOLIC_ variant.
		if (c instanceof StateVariable) {
			if (ctx.singleton_state_variable_component_decision() == null)
				throw error(ctx, c.getName() + " is a state variable: its decisions are values");
			StateVariable sv = (StateVariable) c;
			ddl3Parser.PredicateContext p = ctx.singleton_state_variable_component_decision().predicate();
			String symbol = p.ID().getText();
			PredicateSignature sig = null;
			// The value is found by linear search over the allowed signatures. The argument count
			// must equal the signature's.
			for (PredicateSignature v : sv.getAllowedValues())
				if (v.getSymbol().equals(symbol))
					sig = v;
			if (sig == null)
				throw error(p, "unknown value " + symbol + " of " + c.getName());
			DataType[] types = sig.getTypes();
			int n = types == null ? 0 : types.length;
			if (p.par_value().size() != n)
				throw error(p, "value " + symbol + " takes " + n + " parameters");
			ValueChoice vc = (ValueChoice) c.createAssertion(prefix + "VALUE_CHOICE");
			vc.setScope(scope);
			Object[] constants = new Object[n];
			boolean anyConstant = false;
			for (int i = 0; i < n; i++) {
				if (p.par_value(i).const_value() != null) {
					constants[i] = constant(types[i], p.par_value(i).const_value());
					anyConstant = true;
				}
			}
			// With any constant, the value is set from an array whose variable positions stay
			// null. Then each variable argument is bound to the predicate's variable at its
			// position. For example, v(3, ?x) gives constants {3, null}, and ?x is bound to
			// variable 1.
			Predicate pred = anyConstant ? vc.setValue(symbol, constants) : vc.setValue(symbol);
			for (int i = 0; i < n; i++)
				if (p.par_value(i).parameter() != null)
					bind(p.par_value(i).parameter(), pred.getVariables()[i], pars, rels);
			return vc;
		}
		if (c instanceof ReusableResource) {
			if (ctx.renewable_resource_component_decision() == null)
				throw error(ctx, c.getName() + " is a renewable resource: its decisions are REQUIREMENT(amount)");
			// A requirement takes exactly one amount per timeline of its scope.
			List<ddl3Parser.Par_valueContext> args = ctx.renewable_resource_component_decision().par_value();
			if (args.size() != scope.length)
				throw error(ctx, "a requirement takes one amount for each of its " + scope.length + " timelines");
			esa.esoc.hso.osa.apsi.components.resource.reusable.Activity a = (esa.esoc.hso.osa.apsi.components.resource.reusable.Activity) c
					.createAssertion(prefix + "ACTIVITY");
			a.setScope(scope);
			boolean allConstant = true;
			for (ddl3Parser.Par_valueContext v : args)
				if (v.parameter() != null)
					allConstant = false;
			// All-constant amounts become ground values, single or multi. Otherwise every position
			// gets a variable. Variable positions are bound to their names, and constant positions
			// are fixed by DATA_EQUALS relations. For example, REQUIREMENT(?a, 2) on two timelines
			// gives two variables, the first bound to ?a and the second equal to 2.
			if (allConstant) {
				int[] amounts = new int[args.size()];
				for (int i = 0; i < amounts.length; i++)
					amounts[i] = amount(args.get(i).const_value());
				if (amounts.length == 1)
					a.setActivityValue(amounts[0]);
				else
					a.setActivityMultiValue(amounts);
			} else {
				Element[] vars = new Element[args.size()];
				for (int i = 0; i < vars.length; i++) {
					Data v = amountVariable(c, prefix, args.get(i), scope[i]);
					vars[i] = v;
				}
				if (vars.length == 1)
					a.setActivityValue((IIntegerVariable) vars[0]);
				else
					a.setActivityMultiValue(vars);
				for (int i = 0; i < vars.length; i++) {
					if (args.get(i).parameter() != null) {
						bind(args.get(i).parameter(), (Data) vars[i], pars, rels);
					} else {
						// a constant amount beside parametric ones: its variable is fixed by a relation
						DecisionParameterConstraint rel = (DecisionParameterConstraint) domain.createMetaAssertion("DATA_EQUALS");
						rel.setTerms((Data) vars[i], Integer.valueOf(amount(args.get(i).const_value())));
						rels.add(rel);
					}
				}
			}
			return a;
		}
		if (c instanceof ReservoirResource) {
			if (ctx.reservoir_resource_component_decision() == null)
				throw error(ctx, c.getName() + " is a reservoir resource: its decisions are ACTIVITY, SET_SLOPE, MASK or LEVEL");
			ddl3Parser.Reservoir_resource_component_decisionContext r = ctx.reservoir_resource_component_decision();
			String kind = r.reservoir_resource_component_decision_type().getText();
			// Reservoir amounts must be written numbers. LEVEL takes a minimum and a maximum, the
			// other kinds one amount. SET_SLOPE is created as SLOPE_SET, and MASK is an activity
			// with its mask flag set.
			for (ddl3Parser.Float_par_valueContext v : r.float_par_value())
				if (v.parameter() != null)
					throw error(v, "the amounts of reservoir decisions must be numbers");
			if (kind.equals("LEVEL")) {
				if (r.float_par_value().size() != 2)
					throw error(r, "LEVEL takes a minimal and a maximal level");
				ResourceLevelRequest l = (ResourceLevelRequest) c.createAssertion(prefix + "RESOURCE_LEVEL_REQUEST");
				l.setScope(scope);
				l.setSlopeValue(toDouble(r.float_par_value(0).float_number()), toDouble(r.float_par_value(1).float_number()));
				return l;
			}
			if (r.float_par_value().size() != 1)
				throw error(r, kind + " takes one amount");
			String type = kind.equals("SET_SLOPE") ? "SLOPE_SET" : kind;
			esa.esoc.hso.osa.apsi.components.resource.reservoir.Activity a = (esa.esoc.hso.osa.apsi.components.resource.reservoir.Activity) c
					.createAssertion(prefix + type);
			a.setScope(scope);
			a.setSlopeValue(toDouble(r.float_par_value(0).float_number()));
			if (kind.equals("MASK"))
				a.set_mask(true);
			return a;
		}
		// The consumable kind is recognised by the component's type string. The decision type is
		// the prefix plus the keyword, for example STATIC_ plus CONSUMPTION. A constant amount
		// must be a non-negative whole number. A parameter gets a fresh variable bound to its
		// name.
		if (ComponentTypes.CONSUMABLE_RESOURCE.equals(c.getType())) {
			if (ctx.consumable_resource_component_decision() == null)
				throw error(ctx, c.getName() + " is a consumable resource: its decisions are PRODUCTION or CONSUMPTION");
			ddl3Parser.Consumable_resource_component_decisionContext r = ctx.consumable_resource_component_decision();
			Allocation a = (Allocation) c.createAssertion(prefix + r.consumable_resource_component_decision_type().getText());
			a.setScope(scope);
			if (r.par_value().parameter() == null) {
				a.setEventValue(amount(r.par_value().const_value()));
			} else {
				Data v = amountVariable(c, prefix, r.par_value(), scope[0]);
				a.setEventValue((IIntegerVariable) v);
				bind(r.par_value().parameter(), v, pars, rels);
			}
			return a;
		}
		throw error(ctx, "decisions on " + c.getName() + " are not supported by this compiler");
	}

	/** A fresh integer variable for a parametric resource amount. */
	private Data amountVariable(Component c, String prefix, ddl3Parser.Par_valueContext v, Timeline tl) throws DDLCompileException {
		// Synchronization decisions get symbolic variables and the others plain ones. A variable
		// is named after its parameter, or ?q_ plus the timeline label for a constant position.
		// Bounds [0, Integer.MAX_VALUE - 1] keep amounts non-negative. No data type is set on
		// these variables.
		Data d = (Data) c.getParameterManager().createElement(prefix.equals("SYMBOLIC_") ? "SYMBOLIC_INTEGER_VARIABLE" : "INTEGER_VARIABLE");
		d.setName(v.parameter() != null ? v.parameter().getText() : "?q_" + tl.getLabel());
		((IIntegerVariable) d).setBounds(0, Integer.MAX_VALUE - 1, false);
		return d;
	}

	private void bind(ddl3Parser.ParameterContext name, Data d, Map<String, Data> pars, List<Relation> rels) throws DDLCompileException {
		// The first occurrence of a name registers its variable. Each later one adds a DATA_EQUALS
		// between the first and the new variable. For example, ?x in A(?x) and B(?x) gives one
		// equality. Types are compared only when both are set.
		Data first = pars.get(name.getText());
		if (first == null) {
			pars.put(name.getText(), d);
			return;
		}
		if (first.getDataType() != null && d.getDataType() != null && !sameKind(first.getDataType(), d.getDataType()))
			throw error(name, "parameter " + name.getText() + " is used with different types");
		DecisionParameterConstraint rel = (DecisionParameterConstraint) domain.createMetaAssertion("DATA_EQUALS");
		rel.setTerms(first, d);
		rels.add(rel);
	}

	private boolean sameKind(DataType a, DataType b) {
		// Any two numeric types count as the same kind whatever their ranges. Other types must be
		// equal.
		if (a instanceof NumericParameterType)
			return b instanceof NumericParameterType;
		return a.equals(b);
	}

	/**
	 * [from] TYPE bounds* [to]: the from left out is the reference of the synchronization.
	 */
	private Relation createTemporalRelation(ddl3Parser.Temporal_relationContext ctx, Map<String, ComponentDecision> decisions,
			ComponentDecision reference) throws DDLCompileException {
		// The source defaults to the reference decision. In a problem there is none, so the source
		// must be written.
		ComponentDecision from = reference;
		if (ctx.temporal_relation_from() != null)
			from = decision(ctx.temporal_relation_from().ID(), decisions);
		if (from == null)
			throw error(ctx, "the relation has no source decision");
		ComponentDecision to = null;
		if (ctx.temporal_relation_to() != null)
			to = decision(ctx.temporal_relation_to().ID(), decisions);

		// AT becomes INSTANT_AT, and other keywords are used directly as meta-assertion type
		// names. Extended keywords give an EXTENDED_CONSTRAINT whose distance type is set from the
		// keyword.
		ParserRuleContext type = ctx.temporal_relation_type() != null ? ctx.temporal_relation_type() : ctx.extended_temporal_relation_type();
		String keyword = type.getChild(0).getText();
		List<ddl3Parser.RangeContext> ranges = type.getRuleContexts(ddl3Parser.RangeContext.class);

		TemporalRelation rel;
		if (ctx.temporal_relation_type() != null) {
			rel = (TemporalRelation) domain.createMetaAssertion(keyword.equals("AT") ? "INSTANT_AT" : keyword);
		} else {
			rel = (TemporalRelation) domain.createMetaAssertion("EXTENDED_CONSTRAINT");
		}
		IBoundedTemporalRelation b = (IBoundedTemporalRelation) rel;
		b.setFrom(from);
		if (to != null)
			b.setTo(to);
		if (ctx.extended_temporal_relation_type() != null)
			((TemporalDistanceConstraint) rel.getAssertion()).setDistanceType(distanceType(keyword));
		// One range sets a lower and an upper bound. Several ranges are passed together through
		// setBounds. With none, no bounds are set.
		if (ranges.size() == 1) {
			long[] r = bounds(ranges.get(0));
			b.setLowerBound(r[0]);
			b.setUpperBound(r[1]);
		} else if (ranges.size() > 1) {
			long[][] all = new long[ranges.size()][];
			for (int i = 0; i < all.length; i++)
				all[i] = bounds(ranges.get(i));
			b.setBounds(all);
		}
		return rel;
	}

	private IDistanceConstraintType distanceType(String keyword) {
		// Any keyword not listed falls to AFTER_START.
		switch (keyword) {
		case "START_START": return IntervalInterval.StartStart;
		case "START_END": return IntervalInterval.StartEnd;
		case "END_END": return IntervalInterval.EndEnd;
		case "STARTS_DURING": return IntervalInterval.StartsDuring;
		case "ENDS_DURING": return IntervalInterval.EndsDuring;
		case "CONTAIN_START": return IntervalInterval.ContainsStart;
		case "CONTAIN_END": return IntervalInterval.ContainsEnd;
		case "STARTS_AT": return IntervalPoint.StartsAt;
		case "ENDS_AT": return IntervalPoint.EndsAt;
		case "STARTS_BEFORE": return IntervalPoint.StartsBefore;
		case "ENDS_AFTER": return IntervalPoint.EndsAfter;
		case "AT_START": return PointInterval.AtStart;
		case "AT_END": return PointInterval.AtEnd;
		case "BEFORE_START": return PointInterval.BeforeStart;
		case "AFTER_END": return PointInterval.AfterEnd;
		case "BEFORE_END": return PointInterval.BeforeEnd;
		default: return PointInterval.AfterStart;
		}
	}

	private long[] bounds(ddl3Parser.RangeContext r) throws DDLCompileException {
		// Infinite bounds are resolved by toTime, and the lower bound must not exceed the upper
		// one.
		long lb = toTime(r.time_distance(0));
		long ub = toTime(r.time_distance(1));
		if (lb > ub)
			throw error(r, "empty bounds");
		return new long[] { lb, ub };
	}

	private ComponentDecision decision(TerminalNode id, Map<String, ComponentDecision> decisions) throws DDLCompileException {
		ComponentDecision d = decisions.get(id.getText());
		// A terminal node has no start token of a rule, so the line is taken from its own symbol.
		if (d == null)
			throw new DDLCompileException(where(id.getSymbol().getLine()) + "unknown decision " + id.getText(), id.getSymbol().getLine());
		return d;
	}

	/* Parameter constraints */

	/** A relation among decisions made of a parameter constraint. */
	private Relation parameterRelation(ddl3Parser.Parameter_constraintContext ctx, Map<String, Data> pars) throws DDLCompileException {
		// The meta-assertion type is chosen from the constraint's shape. Its own parameter
		// constraint is then filled and set as its assertion.
		String type = dataConstraintType(ctx);
		DecisionParameterConstraint rel = (DecisionParameterConstraint) domain.createMetaAssertion(type);
		buildConstraint(ctx, pars, rel.getParameterConstraint());
		rel.setAssertion(rel.getParameterConstraint());
		return rel;
	}

	/** The data constraint type that a parameter constraint is made of. */
	private String dataConstraintType(ddl3Parser.Parameter_constraintContext ctx) {
		// Comparisons with a constant and between two parameters map by their symbol, and an
		// assignment becomes DATA_EQUALS. A linear constraint whose right side is a single term
		// becomes the binary type of its symbol, otherwise LINEAR_CONSTRAINT. buildConstraint
		// makes the same choice through binaryTerm, and the constraint it fills must be of the
		// matching kind.
		if (ctx.constant_parameter_constraint() != null)
			return symbolType(ctx.constant_parameter_constraint().constraint_symbol().getText());
		if (ctx.logic_parameter_constraint() != null)
			return symbolType(ctx.logic_parameter_constraint().getChild(1).getText());
		if (ctx.value_assignment() != null)
			return "DATA_EQUALS";
		ddl3Parser.Linear_parameter_constraintContext l = ctx.linear_parameter_constraint();
		if (binaryTerm(l.numeric_comparison_rvalue()) != null)
			return symbolType(l.constraint_symbol().getText());
		return "LINEAR_CONSTRAINT";
	}

	private String symbolType(String symbol) {
		switch (symbol) {
		case "!=": return "NOT_EQUALS";
		case "<": return "LESS";
		case "<=": return "LESS_EQUALS";
		case ">": return "GREATER";
		case ">=": return "GREATER_EQUALS";
		default: return "DATA_EQUALS";
		}
	}

	private LinearConstraintType linearType(String symbol) {
		switch (symbol) {
		case "!=": return LinearConstraintType.NotEquals;
		case "<": return LinearConstraintType.Less;
		case "<=": return LinearConstraintType.LessEq;
		case ">": return LinearConstraintType.Greater;
		case ">=": return LinearConstraintType.GreaterEq;
		default: return LinearConstraintType.Equals;
		}
	}

	/**
	 * The single term of a right value that is one parameter (coefficient 1) or one number, else null.
	 */
	private ddl3Parser.Numeric_comparison_valueContext binaryTerm(ddl3Parser.Numeric_comparison_rvalueContext r) {
		// A single term qualifies when it is one number, or one parameter with no written
		// coefficient and no minus sign. For example, ?a = ?b gives ?b, and ?a = -3 gives 3 with
		// its sign read by the caller. A coefficient, a minus sign on a parameter or any further
		// term gives null.
		if (!r.other_numeric_comparison_rvalues().isEmpty())
			return null;
		ddl3Parser.First_numeric_comparison_rvalueContext f = r.first_numeric_comparison_rvalue();
		ddl3Parser.Numeric_comparison_valueContext v = f.numeric_comparison_value();
		if (v.parameter() != null && (v.positive_number() != null || (f.sign() != null && f.sign().getText().equals("-"))))
			return null;
		return v;
	}

	/**
	 * Fills a data constraint from a parameter constraint. The constraint given is filled (the one of a
	 * relation); when it is null a new one of the data manager is made.
	 */
	private DataConstraint buildConstraint(ddl3Parser.Parameter_constraintContext ctx, Map<String, Data> pars, DataConstraint dc)
			throws DDLCompileException {
		if (ctx.constant_parameter_constraint() != null) {
			ddl3Parser.Constant_parameter_constraintContext c = ctx.constant_parameter_constraint();
			Data d = parameter(c.parameter(), pars);
			return dataConstraint(c.constraint_symbol().getText(), d, d, constant(d.getDataType(), c.const_value()), ctx, dc);
		}
		if (ctx.logic_parameter_constraint() != null) {
			ddl3Parser.Logic_parameter_constraintContext c = ctx.logic_parameter_constraint();
			Data d1 = parameter(c.parameter(0), pars);
			Data d2 = parameter(c.parameter(1), pars);
			return dataConstraint(c.getChild(1).getText(), d1, d1, d2, ctx, dc);
		}
		if (ctx.value_assignment() != null) {
			ddl3Parser.Value_assignmentContext a = ctx.value_assignment();
			Data d = parameter(a.parameter(), pars);
			if (a.parameter_value().predicate() != null)
				throw error(a, "assignments of functions are not supported by this compiler");
			ddl3Parser.Par_valueContext v = a.parameter_value().par_value();
			Object second = v.parameter() != null ? parameter(v.parameter(), pars) : constant(d.getDataType(), v.const_value());
			return dataConstraint("=", d, d, second, ctx, dc);
		}
		ddl3Parser.Linear_parameter_constraintContext l = ctx.linear_parameter_constraint();
		String symbol = l.constraint_symbol().getText();
		Data left = parameter(l.numeric_comparison_lvalue().parameter(), pars);
		ddl3Parser.Numeric_comparison_valueContext single = binaryTerm(l.numeric_comparison_rvalue());
		if (single != null) {
			Object second;
			if (single.parameter() != null) {
				second = parameter(single.parameter(), pars);
			} else {
				int v = toInt(single.positive_number());
				ddl3Parser.SignContext s = l.numeric_comparison_rvalue().first_numeric_comparison_rvalue().sign();
				// The sign sits in the enclosing first-term rule, not in the value, so it is read
				// from there.
				second = Integer.valueOf(s != null && s.getText().equals("-") ? -v : v);
			}
			return dataConstraint(symbol, left, left, second, ctx, dc);
		}

		// left - (sum of the right terms) SYMBOL 0
		LinkedHashMap<Data, Integer> coefficients = new LinkedHashMap<Data, Integer>();
		// The constraint is left minus the right terms compared with 0. Repeated parameters add
		// up, and numbers go into the constant with their sign flipped. For example, ?a <= ?b + 2
		// ?c - 5 gives a:1, b:-1, c:-2 and constant +5, that is a - b - 2c + 5 <= 0. The constant
		// is stored after the variable coefficients.
		coefficients.put(left, Integer.valueOf(1));
		int constant = 0;
		List<ParserRuleContext> terms = new ArrayList<ParserRuleContext>();
		terms.add(l.numeric_comparison_rvalue().first_numeric_comparison_rvalue());
		terms.addAll(l.numeric_comparison_rvalue().other_numeric_comparison_rvalues());
		for (ParserRuleContext t : terms) {
			ddl3Parser.SignContext s = t.getRuleContext(ddl3Parser.SignContext.class, 0);
			ddl3Parser.Numeric_comparison_valueContext v = t.getRuleContext(ddl3Parser.Numeric_comparison_valueContext.class, 0);
			int sign = s != null && s.getText().equals("-") ? -1 : 1;
			int k = v.positive_number() != null ? toInt(v.positive_number()) : 1;
			if (v.parameter() != null) {
				Data d = parameter(v.parameter(), pars);
				// Untyped variables, such as the amount variables made by amountVariable, pass
				// this check. Only a typed non-numeric parameter is rejected.
				if (!(d.getDataType() instanceof NumericParameterType) && d.getDataType() != null)
					throw error(v, "parameter " + v.parameter().getText() + " is not numeric");
				Integer old = coefficients.get(d);
				coefficients.put(d, Integer.valueOf((old == null ? 0 : old.intValue()) - sign * k));
			} else {
				constant -= sign * k;
			}
		}
		Data[] vars = coefficients.keySet().toArray(new Data[coefficients.size()]);
		int[] coeffs = new int[vars.length + 1];
		for (int i = 0; i < vars.length; i++)
			coeffs[i] = coefficients.get(vars[i]).intValue();
		coeffs[vars.length] = constant;
		LinearParameterConstraint lc = (LinearParameterConstraint) (dc != null ? dc : domain.getDataManager().createAssertion("LINEAR_CONSTRAINT"));
		lc.setConstraint(linearType(symbol), vars, coeffs);
		return lc;
	}

	private DataConstraint dataConstraint(String symbol, Data scopeOwner, Data first, Object second, ParserRuleContext ctx)
			throws DDLCompileException {
		return dataConstraint(symbol, scopeOwner, first, second, ctx, null);
	}

	private DataConstraint dataConstraint(String symbol, Data scopeOwner, Data first, Object second, ParserRuleContext ctx, DataConstraint dc)
			throws DDLCompileException {
		// Enumerated parameters allow only = and !=, and this is checked before any constraint is
		// created. When a constraint is given, only its terms are set and its type stays as the
		// caller made it.
		if (!(symbol.equals("=") || symbol.equals("!=")) && first.getDataType() instanceof EnumerationParameterType)
			throw error(ctx, "enumerated parameter " + first.getName() + " can only be compared with = and !=");
		DataConstraint c = dc != null ? dc : (DataConstraint) domain.getDataManager().createAssertion(symbolType(symbol));
		c.setTerms(first, second);
		return c;
	}

	private Data parameter(ddl3Parser.ParameterContext p, Map<String, Data> pars) throws DDLCompileException {
		// A constraint cannot introduce a parameter: the name must already have been bound by a
		// decision of the same problem or synchronization.
		Data d = pars.get(p.getText());
		if (d == null)
			throw error(p, "unknown parameter " + p.getText());
		return d;
	}

	private List<TerminalNode> paramNodes(ParserRuleContext ctx) {
		List<TerminalNode> ret = new ArrayList<TerminalNode>();
		// Walks the subtree depth-first and collects every PARAM_ID token in written order.
		for (int i = 0; i < ctx.getChildCount(); i++) {
			if (ctx.getChild(i) instanceof TerminalNode) {
				TerminalNode t = (TerminalNode) ctx.getChild(i);
				if (t.getSymbol().getType() == ddl3Parser.PARAM_ID)
					ret.add(t);
			} else if (ctx.getChild(i) instanceof ParserRuleContext) {
				ret.addAll(paramNodes((ParserRuleContext) ctx.getChild(i)));
			}
		}
		return ret;
	}

	/* ------------------------------------------------------------------ */
	/* Values                                                             */
	/* ------------------------------------------------------------------ */

	/** A constant for a parameter of the given type: an Integer for numbers, a String for enumerations. */
	private Object constant(DataType type, ddl3Parser.Const_valueContext v) throws DDLCompileException {
		// Enumerations accept a bare ID or a quoted string, which must be one of the type's
		// values. Numbers must be whole and, for numeric types, inside the type's range: with
		// range [0,10], 3.0 gives Integer 3 and 12 is rejected.
		if (type instanceof EnumerationParameterType) {
			String s = v.ID() != null ? v.ID().getText() : v.STRING() != null ? unquote(v.STRING().getText()) : null;
			if (s == null || !((EnumerationParameterType) type).getValues().contains(s))
				throw error(v, v.getText() + " is not a value of " + type.getName());
			return s;
		}
		if (v.float_number() == null)
			throw error(v, v.getText() + " is not a number");
		long n = toIntegral(v.float_number());
		if (type instanceof NumericParameterType) {
			NumericParameterType t = (NumericParameterType) type;
			if (n < t.getIntLb() || n > t.getIntUb())
				throw error(v, n + " is out of the range of " + type.getName());
		}
		return Integer.valueOf((int) n);
	}

	private int amount(ddl3Parser.Const_valueContext v) throws DDLCompileException {
		if (v.float_number() == null)
			throw error(v, "an amount must be a number");
		// An amount must be a whole, non-negative number. toIntegral already limits its magnitude
		// to Integer.MAX_VALUE, so the int cast keeps the value.
		long n = toIntegral(v.float_number());
		if (n < 0)
			throw error(v, "an amount cannot be negative");
		return (int) n;
	}

	private String[] tags(TerminalNode t) {
		String s = t.getText().trim();
		// The first and last characters, the angle brackets, are dropped, then the text is split
		// on commas and each part trimmed: <FACT, !> gives {FACT, !}.
		s = s.substring(1, s.length() - 1);
		String[] parts = s.split(",");
		for (int i = 0; i < parts.length; i++)
			parts[i] = parts[i].trim();
		return parts;
	}

	private long toTime(ddl3Parser.Time_distanceContext t) throws DDLCompileException {
		// A number is used as written, a scaled time becomes seconds, and a date is rejected
		// outside the module. Anything else is an infinity whose sign comes from a leading minus.
		if (t.number() != null)
			return toLong(t.number());
		if (t.t_time() != null)
			return toSeconds(t.t_time());
		if (t.time_stamp() != null)
			throw error(t, "dates are only allowed in the TEMPORAL_MODULE");
		return t.getText().startsWith("-") ? MINUS_INF : PLUS_INF;
	}

	/** 2h 30m 10s as seconds (ms rounded down). */
	private long toSeconds(ddl3Parser.T_timeContext t) {
		// Literals are summed. Each ms literal is divided by 1000 and truncated on its own, so 1h
		// 30m 1500ms gives 3600 + 1800 + 1 = 5401. The ms suffix is tested first so it is not read
		// as minutes. Any other suffix counts as seconds.
		long s = 0;
		for (TerminalNode d : t.DURATION_LITERAL()) {
			String x = d.getText();
			if (x.endsWith("ms"))
				s += Long.parseLong(x.substring(0, x.length() - 2)) / 1000;
			else {
				long v = Long.parseLong(x.substring(0, x.length() - 1));
				switch (x.charAt(x.length() - 1)) {
				case 'd': s += v * 86400; break;
				case 'h': s += v * 3600; break;
				case 'm': s += v * 60; break;
				default: s += v;
				}
			}
		}
		return s;
	}

	private long toEpochMillis(ddl3Parser.Time_stampContext t) throws DDLCompileException {
		// A trailing Z is dropped and a 10-character date-only text gets midnight appended. The
		// result is read as a local date-time in UTC. If that fails, the original text is tried as
		// an OffsetDateTime, and only then is the date reported invalid.
		String s = t.getText();
		if (s.endsWith("Z"))
			s = s.substring(0, s.length() - 1);
		if (s.length() == 10)
			s += "T00:00";
		try {
			return LocalDateTime.parse(s).toInstant(ZoneOffset.UTC).toEpochMilli();
		} catch (Exception e) {
			try {
				return OffsetDateTime.parse(t.getText()).toInstant().toEpochMilli();
			} catch (Exception e2) {
				throw error(t, "invalid date " + t.getText());
			}
		}
	}

	private long toLong(ddl3Parser.NumberContext n) throws DDLCompileException {
		try {
			// A NumberFormatException is taken to mean the text does not fit a long.
			return Long.parseLong(n.getText());
		} catch (NumberFormatException e) {
			throw error(n, "number out of range: " + n.getText());
		}
	}

	private int toInt(ddl3Parser.NumberContext n) throws DDLCompileException {
		// The value is parsed as a long first so an int overflow is reported as out of range
		// rather than wrapping.
		long v = toLong(n);
		if (v < Integer.MIN_VALUE || v > Integer.MAX_VALUE)
			throw error(n, "number out of range: " + n.getText());
		return (int) v;
	}

	private int toInt(ddl3Parser.Positive_numberContext n) throws DDLCompileException {
		// A positive number is parsed straight to int, and any parse failure is reported as out of
		// range.
		try {
			return Integer.parseInt(n.getText());
		} catch (NumberFormatException e) {
			throw error(n, "number out of range: " + n.getText());
		}
	}

	private double toDouble(ddl3Parser.Float_numberContext f) {
		return Double.parseDouble(f.getText());
	}

	/** A number written as integer or float (e.g. 3.000) that must be a whole number. */
	private long toIntegral(ddl3Parser.Float_numberContext f) throws DDLCompileException {
		// The value must equal its own rounding and have a magnitude of at most Integer.MAX_VALUE:
		// 3.000 gives 3 and 2.5 is rejected.
		double d = toDouble(f);
		if (d != Math.rint(d) || Math.abs(d) > Integer.MAX_VALUE)
			throw error(f, f.getText() + " is not a whole number");
		return (long) d;
	}

	private static String unquote(String s) {
		// Only text both starting and ending with a quote is changed. Escaped quotes are restored
		// first, then escaped backslashes.
		if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\""))
			return s.substring(1, s.length() - 1).replace("\\\"", "\"").replace("\\\\", "\\");
		return s;
	}

	/* ------------------------------------------------------------------ */
	/* Errors                                                             */
	/* ------------------------------------------------------------------ */

	private String where(int line) {
		// Messages name the file whose constructs are being compiled, or the file given to the
		// constructor while current is unset.
		return (current != null ? current.getPath() : file.getPath()) + ":" + line + ": ";
	}

	private DDLCompileException error(ParserRuleContext ctx, String msg) {
		// The exception is returned, not thrown, so callers write throw error(...) and the
		// compiler sees the throw. The line is that of the context's first token.
		int line = ctx.getStart().getLine();
		return new DDLCompileException(where(line) + msg, line);
	}

	private DDLCompileException error(File f, ParserRuleContext ctx, String msg) {
		// This form names its file explicitly. It is used while reading, before current is set.
		int line = ctx.getStart().getLine();
		return new DDLCompileException(f.getPath() + ":" + line + ": " + msg, line);
	}
}
