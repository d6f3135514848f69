/*
 * Builds a scheduling problem over a single reusable resource in one of three ways: from a given
 * Resource, from a DDL file, or by parsing a numeric text file into a fresh domain. The file path
 * joins a new STP temporal module and a CSP parameter manager into a default domain. loadFile then
 * creates the resource component, one capacity-bearing timeline per resource, and one activity per
 * job with a fixed duration and its usages. It also builds release and start-to-start relations
 * from a lag matrix, and inserts everything into the domain at the end.
 */
package esa.esoc.hso.osa.apsi.application.simplescheduler;

import esa.esoc.hso.osa.apsi.components.resource.Resource;
import esa.esoc.hso.osa.apsi.components.resource.reusable.Activity;
import esa.esoc.hso.osa.apsi.components.resource.reusable.ReusableResource;
import esa.esoc.hso.osa.apsi.ddlparser.DDLCompiler;
import esa.esoc.hso.osa.apsi.trf.builder.ReasonerTypes;
import esa.esoc.hso.osa.apsi.trf.framework.data.csp.CSPParameterManager;
import esa.esoc.hso.osa.apsi.trf.framework.domain.defaultdomain.Domain;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.IntervalInterval;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.STPTemporalModule;
import esa.esoc.hso.osa.apsi.trf.framework.time.stp.TemporalDistanceConstraint;
import esa.esoc.hso.osa.apsi.trf.kernel.application.ApplicationProblem;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Component;
import esa.esoc.hso.osa.apsi.trf.kernel.component.Timeline;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Assertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Element;
import esa.esoc.hso.osa.apsi.trf.kernel.core.MetaAssertion;
import esa.esoc.hso.osa.apsi.trf.kernel.core.Problem;
import esa.esoc.hso.osa.apsi.trf.kernel.data.DataManager;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainManager;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.DomainTimeline;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.IBoundedTemporalRelation;
import esa.esoc.hso.osa.apsi.trf.kernel.domain.TemporalRelation;
import esa.esoc.hso.osa.apsi.trf.kernel.time.TemporalModule;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;
import java.util.regex.Pattern;

public class SchedulerProblem extends ApplicationProblem {

	DomainManager domain = null;

	Resource[] resource = null;

	DomainTimeline resource_profiles = null;

	/**
	 * Leaves every field null, so toString, which dereferences both the resource array and the
	 * domain, fails until they are set.
	 */
	public SchedulerProblem() {


	}

	public SchedulerProblem(String file_name) {


		log.info("Inizializing temporal module...");
		TemporalModule tm = new STPTemporalModule(0L, 1000L, 300);
		tm.setReasonerType(ReasonerTypes.STP_TEMPORAL_MODULE);

		log.info("Inizializing parameter manager...");

		DataManager dm = new CSPParameterManager();
		dm.setName("Data Manager");
		dm.setReasonerType(ReasonerTypes.CSP_PARAMETER_MANAGER);



		log.info("Creating the domain...");

		domain = new Domain(tm, dm);
		domain.setName("Domain Test");
		domain.setReasonerType(ReasonerTypes.DEFAULT_DOMAIN_MANAGER);



		Resource rcpsp = loadFile(file_name, domain);
		this.resource = new Resource[1];
		this.resource[0] = rcpsp;

	}

	public SchedulerProblem(Resource resource) {

		this.domain = resource.getDomainManager();
		this.resource = new Resource[1];
		this.resource[0] = resource;
	}

	/**
	 * Replaces the domain with the one compiled from the DDL file and posts the imported problem
	 * to it. Any failure while compiling or importing is printed and rethrown as
	 * IllegalStateException before anything is posted.
	 */
	public void importDDL(String file_name) {

		Problem problem = null;



		try {
			DDLCompiler compiler = new DDLCompiler(file_name);
			domain = compiler.compileDomain();
			problem = compiler.importProblem();
		}
		catch (IOException ex) {
			System.out.println("IOException: " + ex);
			ex.printStackTrace();
			throw new IllegalStateException(ex);
		}
		catch (Exception e) {
			System.out.println("Exception: " + e);
			e.printStackTrace();
			throw new IllegalStateException(e);
		}

		// Picks a reusable resource whose first element is not symbolic. If several match, the
		// last one iterated wins; if none match, the resource array keeps its previous value.
		for(Component c : this.domain.getComponents()) {
			if( (c instanceof ReusableResource) &&
					(!c.getElements().get(0).isSymbolic())) {
				resource = new Resource[1];
				resource[0] = (Resource) c;
			}
		}

		this.domain.postProblem(problem);

	}

	@Override
	public String toString() {

		String ret = new String("Scheduler Problem.\n\nResources: " + this.resource.length + "\n");
		for(Resource r : this.resource) {
			ret += "\tId: "+ r.getId() + " - " + r.getName() + "\n";
			ret += "\tProfiles: " + "\n";
			for(Element e : r.getElements()) {
				ret += "\t\t" + e.toShortString() + "\n";
			}
			ret += "\tActivities: " + "\n";
			for(Assertion a : r.getAssertions()) {
				ret += "\t\t" + a.toShortString() + "\n";
			}
		}
		ret += "\tRelations: " + "\n";
		for(MetaAssertion ma : this.domain.getMetaAssertions()) {
			ret += "\t\t" + ma.toString() + "\n";
		}
		return ret;
	}

	private Resource loadFile(String filename, DomainManager domain) {

		int numAct = 0;
		int numRes = 0;
		STPTemporalModule tm = (STPTemporalModule) domain.getTemporalModule();
		ReusableResource rmr = null;

		// Lag matrix indexed by row and destination node. A null entry means there is no edge,
		// which the later null checks rely on, so boxed Long is needed here.
		Long constraints[][] = null;
		long[] durations = null;
		int[][] activitiesToAddUsages = null;
		Activity[] mactivities;
		Vector <TemporalRelation> constraintsToAdd= new Vector<TemporalRelation>();

		Timeline[] tls = null;

		log.info("Reading input file: " + filename +"...");

		try (BufferedReader in = new BufferedReader(new FileReader(filename))) {
			String str;

			int line=0;

			while ((str = in.readLine()) != null) {
				line++;
				Pattern p = Pattern.compile("[\t\\s]+");
				String[] tokens = p.split(str);


				// The header must come first, since it sizes every array and creates the component
				// that later lines write into.
				if(line == 1) {
					numAct = new Integer(tokens[0]);
					numRes = new Integer(tokens[1]);

					constraints = new Long[numAct+2][numAct+2];
					durations = new long[numAct];
					activitiesToAddUsages = new int[numAct][numRes];

					rmr = (ReusableResource) domain.createComponent(filename, "REUSABLE_RESOURCE");
					rmr.setReasonerType(ReasonerTypes.REUSABLE_RESOURCE);

				}

				else if((line>=2) && (line<=numAct+2)) {

					// Token 2 is the successor count n; tokens 3 to n+2 name the successors, and
					// the next n tokens hold their lags with the first and last character
					// stripped. For tokens a b 2 4 5 [3] [-1], the row gets lag 3 to node 4 and
					// lag -1 to node 5.
					int numDest = new Integer(tokens[2]);

					for(int j = 3; j < 3 + numDest; j++) {

						int dest = new Integer(tokens[j]);

						String valueS = tokens[j+numDest].substring(1);
						valueS = valueS.substring(0, valueS.length()-1);
						long value = new Long(valueS);
						constraints[line-2][dest] = value;
					}

				}

				else if((line>=numAct+5) && (line<=2*numAct+4)) {

					// Stored at index line-(numAct+5), so line numAct+5 fills activity 0, with one
					// usage per resource after the duration.
					long dur         = new Long(tokens[2]);

					durations[line-(5+numAct)] = dur;
					for(int j = 3; j < 3 + numRes; j++) {
						long usage = new Long(tokens[j]);
						activitiesToAddUsages[line- (5+numAct)][j-3] = (int) usage;
					}

				}

				else if(line == 2*numAct+6) {

					// Each resource gets its own FIX_EST timeline, whose capacity is the matching
					// token on this line.
					tls = new Timeline[numRes];


					for(int j = 0; j < numRes; j++) {
						tls[j] = (Timeline) rmr.createElement("FIX_EST");
						tls[j].setLabel("Timeline #"+ j +" - EST");
						
						int cap =new Integer(tokens[j]);
						rmr.setCapacity(cap, tls[j]);
					}
				}


			}

			domain.addComponent(rmr);
			in.close();

			log.info("done\n");

		} catch (IOException e) {
			log.info("Cannot open " + filename+"!");
			e.printStackTrace();
			throw new IllegalStateException("Cannot open " + filename, e);
		}

		log.debug("Creating activities... ");

		mactivities = new Activity[numAct];
		for (int i = 0; i < numAct; i++) {

			// Every activity spans all resource timelines and carries one usage per resource.
			mactivities[i] = (Activity) rmr.createAssertion("ACTIVITY");

			mactivities[i].setScope(tls);

			mactivities[i].setActivityMultiValue(activitiesToAddUsages[i]);
			mactivities[i].setLabel("Act "+ i);

			// Equal lower and upper bounds fix the activity's duration at the value read from the
			// file.
			TemporalRelation tc = (TemporalRelation) domain.createMetaAssertion("DURATION");
			((IBoundedTemporalRelation) tc).setFrom(mactivities[i]);
			((IBoundedTemporalRelation) tc).setLowerBound(durations[i]);
			((IBoundedTemporalRelation) tc).setUpperBound(durations[i]);
			constraintsToAdd.add(tc);

		}
		log.debug("done\n");
		
		
		
		log.debug("Synthesizing constraints... ");

		
		Activity mai = null;
		Activity maj = null;
		// Row 0 is the source: a positive lag to node j becomes a RELEASE on activity j-1 with the
		// lag as lower bound and an open upper bound, so lag 7 to node 2 gives activity 1 a window
		// from 7 to Long.MAX_VALUE-1.
		int i=0;

		for(int j=1; j<numAct+1; j++) {

			if (constraints[i][j] != null && constraints[i][j] > 0) {

				maj = mactivities[j-1];

				TemporalRelation tc = (TemporalRelation) domain.createMetaAssertion("RELEASE");
				((IBoundedTemporalRelation) tc).setFrom(maj);
				((IBoundedTemporalRelation) tc).setLowerBound(constraints[i][j]);
				((IBoundedTemporalRelation) tc).setUpperBound(Long.MAX_VALUE-1);
				constraintsToAdd.add(tc);
			}
		}


		// Column 0 holds edges from an activity back to the source: a lag of zero or less caps
		// that activity's release at the negated lag, so lag -10 yields an upper bound of 10.
		int j=0;
		for(i=1; i<numAct+1; i++) {

			if (constraints[i][j] != null  && constraints[i][j] <= 0) {

				mai = mactivities[i-1];

				TemporalRelation tc = (TemporalRelation) domain.createMetaAssertion("RELEASE");
				((IBoundedTemporalRelation) tc).setFrom(mai);
				((IBoundedTemporalRelation) tc).setLowerBound(-Long.MAX_VALUE);
				((IBoundedTemporalRelation) tc).setUpperBound(-constraints[i][j]);
				constraintsToAdd.add(tc);
			}
		}


		// A non-negative lag L between distinct activity nodes i and j gives a start-to-start
		// distance of at least L from activity i-1 to activity j-1. A negative lag is reversed
		// into a distance of at most -L from j-1 to i-1. For example, constraints[2][1] = -4 lets
		// activity 1 start at most 4 after activity 0.
		for(i = 1; i < numAct+1; i++) {
			for(j=1; j<numAct+1; j++) {

				if (i != j && constraints[i][j]!= null ) {
					mai = mactivities[i-1];
					maj = mactivities[j-1];

					if (constraints[i][j]>= 0) {
						TemporalDistanceConstraint tc = (TemporalDistanceConstraint) tm.createAssertion("EXTENDED_CONSTRAINT");
						tc.setDistanceType(IntervalInterval.StartStart);
						tc.setFrom(mai.getTemporalElement());
						tc.setTo(maj.getTemporalElement());
						tc.setLowerBound(constraints[i][j]);
						tc.setUpperBound(Long.MAX_VALUE-1);
						TemporalRelation tc1 = (TemporalRelation) domain.createMetaAssertion("TEMPORAL");
						tc1.setAssertion(tc);
						constraintsToAdd.add(tc1);

					}
					else {  
						TemporalDistanceConstraint tc = (TemporalDistanceConstraint) tm.createAssertion("EXTENDED_CONSTRAINT");
						tc.setDistanceType(IntervalInterval.StartStart);
						tc.setFrom(maj.getTemporalElement());
						tc.setTo(mai.getTemporalElement());

						tc.setUpperBound(-constraints[i][j]);
						tc.setLowerBound(-Long.MAX_VALUE);
						TemporalRelation tc1 = (TemporalRelation) domain.createMetaAssertion("TEMPORAL");
						tc1.setAssertion(tc);
						constraintsToAdd.add(tc1);
					}
				}
			}
		}

		log.debug("done\n");
		TemporalRelation [] constraintsToAddArray;

		// Keeps insertion order: durations first, then releases, then distance constraints.
		constraintsToAddArray = new TemporalRelation[constraintsToAdd.size()];
		for( int u=0; u < constraintsToAdd.size(); u++) {
			constraintsToAddArray[u] = constraintsToAdd.elementAt(u);
		}

		domain.setName("ProGen loaded domain (static)");
		log.debug("Inserting activities initial constraints...");
		domain.add(mactivities);
		domain.add(constraintsToAddArray);
		log.debug(" done\n");
		return rmr;

	}




}
