/*
 * Turns the assessments of a decision problem into trapezoidal fuzzy numbers and scores every
 * alternative with a fuzzy TOPSIS, logging each stage as semicolon-separated text. A caller first
 * hands in the problem through test and then drives the work through step. The selection step runs
 * result, which unifies hesitant, linguistic, numeric and interval assessments, derives criterion
 * weights from the importancia assessments, aggregates son criteria into parents per expert,
 * averages over experts and computes each alternative's closeness coefficient. result leaves the
 * log and the TOPSIS maps in static fields. The sensitivity step reads those fields and reruns
 * topsis with each criterion's weight forced to zero and to one. The two remaining step names pass
 * the problem to the unified aggregation and filter steps, which share the AggregationProcess
 * stored by the first of them.
 */
package miriro.method.topsis.hflts;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import miriro.aggregationoperator.WeightedAggregationOperator;
import miriro.dmp.Evaluations;
import miriro.dmp.Problem;
import miriro.dmp.ProblemResult;
import miriro.dmp.adjustments.AggregationProcess;
import miriro.dmp.framework.Framework;
import miriro.dmp.framework.elements.ElementManager;
import miriro.dmp.framework.elements.FrameworkElements;
import miriro.dmp.framework.elements.ProblemElement;
import miriro.dmp.framework.elements.ProblemElementType;
import miriro.dmp.framework.method.Method;
import miriro.dmp.framework.method.steps.UnifiedAggregationStep;
import miriro.dmp.framework.method.steps.UnifiedFilterStep;
import miriro.valuation.Hesitant;
import miriro.valuation.Interval;
import miriro.valuation.Linguistic;
import miriro.valuation.NotApplicable;
import miriro.valuation.Numeric;
import miriro.valuation.TwoTuple;
import miriro.valuation.Valuation;
import miriro.valuation.domain.DomainFactory;
import miriro.valuation.domain.IDomain;
import miriro.valuation.domain.fuzzyset.FuzzySet;
import miriro.valuation.domain.fuzzyset.HesitantFuzzySet;
import miriro.valuation.domain.fuzzyset.IMembershipFunction;
import miriro.valuation.domain.fuzzyset.Label;
import miriro.valuation.domain.fuzzyset.TrapezoidalMembershipFunction;
import miriro.valuation.domain.numeric.IntervalNumericDomain;
import miriro.valuation.domain.numeric.NumericDomain;

/**
 * Keeps the problem and the aggregation settings per instance, but the log and the result maps are
 * static, so they are shared by every instance and a run on any instance replaces what an earlier
 * run left.
 */
public class TOPSISHFLTS extends Method {

	/**
	 * Rebuilt from scratch at the end of each result call: unified assessments, then importance
	 * and weights, then aggregations, then the TOPSIS tables, separated by blank lines.
	 */
	protected static StringBuilder _resultLog;
	
	/**
	 * Declared as Object, but result assigns it a Map<String, Object>, so readers cast it back;
	 * sensitivityAnalysis needs its Decision matrix and Criteria weight entries and finds null
	 * until a selection step has run.
	 */
	protected static Object _topsisMaps;

	/**
	 * Filled by sensitivityAnalysis with four maps, each keyed first by the criterion whose weight
	 * is varied.
	 */
	protected static Map<String, Object> _sensitivityAnalysisMap;
	
	/**
	 * Set only by test; every step name reads it, so test has to come before step.
	 */
	protected Problem _problem;
	
	/**
	 * Holds the unified copy of the problem that result builds during the selection step.
	 */
	protected Problem _unificatedAssessments;
	
	/**
	 * Stored by the Aggregation process step and read again by the Filter step; it stays null
	 * until the aggregation step has run on this instance.
	 */
	protected AggregationProcess _aggregationProcess;
	
	public TOPSISHFLTS() {
		super();
		
		// Initialize
		_problem = null;
		
		// Only the selection step is listed here, although step also answers to Sensitivity
		// analysis, Aggregation process and Filter.
		_process = new String[]{ "Selection process" };		
	}
	
	/**
	 * Returns null for any problem; the work and its results go through test and step instead.
	 */
	public ProblemResult evaluateProblem(Problem problem){ return null; }
	
	///////////////////////////////////////////////////////////////////////////////////////
	/////////////////////// ALTERNATIVES RELATED OPERATIONS ///////////////////////////////	
	///////////////////////////////////////////////////////////////////////////////////////
	
	// Weighted sum of the trapezoidal semantics of the given linguistic valuations
	private static TrapezoidalMembershipFunction aggregate(List<Valuation> valuations, List<Double> weights){
		// Adds up each of the four trapezoid points scaled by the weight at the same index, so the
		// weights must line up with the valuations, and every valuation must be Linguistic with a
		// trapezoidal semantic or the casts fail. The weights are not normalised here; the only
		// caller passes son weights already rescaled to sum to one per parent. Labels (0, 0, 0.25,
		// 0.5) and (0.25, 0.5, 0.5, 0.75) with weights 0.4 and 0.6 give (0.15, 0.3, 0.4, 0.65). An
		// empty list gives (0, 0, 0, 0).
		TrapezoidalMembershipFunction result = null;
		TrapezoidalMembershipFunction tmf;
		
		Linguistic l;
		
		double minCoverLimit = 0.0;
		double minLimit = 0.0;
		double maxLimit = 0.0;
		double maxCoverLimit = 0.0;
		double weight = 0.0;
		
		int size = valuations.size();
		for (int i = 0; i < size; i++){
			l = (Linguistic)valuations.get(i);
			
			tmf = (TrapezoidalMembershipFunction)l.getLabel().getSemantic();
				
			weight = weights.get(i).doubleValue();
			
			minCoverLimit += tmf.getCoverage().getMin() * weight;
			minLimit += tmf.getCenter().getMin() * weight;
			maxLimit += tmf.getCenter().getMax() * weight;
			maxCoverLimit += tmf.getCoverage().getMax() * weight;
		}
		
		result = new TrapezoidalMembershipFunction(new double[]{ minCoverLimit,
																 minLimit, 
																 maxLimit,
																 maxCoverLimit });
		
		return result;
	}
	
	// Arithmetic mean of the given trapezoidal functions
	private static TrapezoidalMembershipFunction aggregate(List<TrapezoidalMembershipFunction> tmfs){
		// Gives every function the weight 1/size and sums the scaled points, which is the
		// point-wise mean: (0.2, 0.4, 0.6, 0.8) and (0.4, 0.6, 0.8, 1.0) give (0.3, 0.5, 0.7,
		// 0.9). With an empty list 1/size is infinity in double arithmetic, the loop body never
		// runs and (0, 0, 0, 0) comes back.
		TrapezoidalMembershipFunction result = null;
		
		TrapezoidalMembershipFunction tmf;		
		
		double minCoverLimit = 0.0;
		double minLimit = 0.0;
		double maxLimit = 0.0;
		double maxCoverLimit = 0.0;
		double weight = 0.0;
		
		int size = tmfs.size();
		weight = 1.0 / size;
		for (int i = 0; i < size; i++){
			tmf = tmfs.get(i);
			
			minCoverLimit += tmf.getCoverage().getMin() * weight;
			minLimit += tmf.getCenter().getMin() * weight;
			maxLimit += tmf.getCenter().getMax() * weight;
			maxCoverLimit += tmf.getCoverage().getMax() * weight;
		}
		
		result = new TrapezoidalMembershipFunction(new double[]{ minCoverLimit,
																 minLimit, 
																 maxLimit,
																 maxCoverLimit });
		
		return result;
	}
	
	// Scales every point of the trapezoidal function by the weight
	private static TrapezoidalMembershipFunction product(TrapezoidalMembershipFunction tmf, Double weight){
		// Multiplies all four points by the same weight. The Double is unboxed, so a null weight
		// throws NullPointerException. With weight 0.25, (0.4, 0.6, 0.8, 1.0) becomes (0.1, 0.15,
		// 0.2, 0.25).
		TrapezoidalMembershipFunction result = null;
		
		double minCoverLimit = tmf.getCoverage().getMin() * weight;
		double minLimit = tmf.getCenter().getMin() * weight;
		double maxLimit = tmf.getCenter().getMax() * weight;
		double maxCoverLimit = tmf.getCoverage().getMax() * weight;
		
		result = new TrapezoidalMembershipFunction(new double[]{ minCoverLimit,
																 minLimit, 
																 maxLimit,
																 maxCoverLimit });
		
		return result;
	}

	// Mean absolute difference between the four points of both functions
	private static double difference(TrapezoidalMembershipFunction tmf1, TrapezoidalMembershipFunction tmf2){
		// Used as the distance to both TOPSIS ideals. Against (1, 1, 1, 1) the function (0.2, 0.3,
		// 0.4, 0.5) gives (0.8 + 0.7 + 0.6 + 0.5) / 4 = 0.65, and against (0, 0, 0, 0) it gives
		// 0.35. When every point lies in [0, 1], the two distances to these ideals always add up
		// to exactly 1.
		double result = 0.0;
		
		result = Math.abs(tmf1.getCoverage().getMin() - tmf2.getCoverage().getMin()) +
				 Math.abs(tmf1.getCenter().getMin() - tmf2.getCenter().getMin()) +
				 Math.abs(tmf1.getCenter().getMax() - tmf2.getCenter().getMax()) +
				 Math.abs(tmf1.getCoverage().getMax() - tmf2.getCoverage().getMax());
		
		result /= 4.0;
		
		return result;
	}
	
	/**
	 * Builds and returns a new Problem holding the unified evaluations, and as side effects fills
	 * _topsisMaps and _resultLog. The input needs a domain named Importancia that is a
	 * HesitantFuzzySet, an aggregation operator registered as owa, and element ids matching its
	 * evaluation tuples. Every evaluation becomes a one-label FuzzySet whose label carries a
	 * trapezoid. These trapezoids feed the criterion weights, the son-to-parent aggregation per
	 * expert, the mean over experts and finally the TOPSIS scores.
	 */
	private static Problem result(Problem problem){
		miriro.valuation.domain.Activator activator;

		FrameworkElements frameworkElements, auxFrameworkElements;
		ElementManager expertManager, auxExpertManager;
		ElementManager alternativeManager, auxAlternativeManager;
		ElementManager criterionManager, auxCriterionManager;
		IDomain hflDomain;
		FuzzySet flDomain;
		
		StringBuilder result, recording1, recording2, recording3, recording4;
		
		// Aggregation operator
		WeightedAggregationOperator.NumeredQuantificationType type;
		// Filled by QWeighted for each non-primary hesitant valuation.
		double[] weights;
		// A Boolean rather than a boolean so that it can hold null for a between-terms valuation.
		Boolean upper;
		
		// Process to support the unification of the assessments
		Problem unifiedAssessments = new Problem();
		Framework framework = unifiedAssessments.getFramework();
		frameworkElements = framework.getFrameworkElements();

		// Get framework elements
		expertManager = frameworkElements.getElementManager(ProblemElementType.Expert);
		alternativeManager = frameworkElements.getElementManager(ProblemElementType.Alternative);
		criterionManager = frameworkElements.getElementManager(ProblemElementType.Criterion);

		// Get problem elements
		auxFrameworkElements = problem.getFramework().getFrameworkElements();
		auxExpertManager = auxFrameworkElements.getElementManager(ProblemElementType.Expert);
		auxAlternativeManager = auxFrameworkElements.getElementManager(ProblemElementType.Alternative);
		auxCriterionManager = auxFrameworkElements.getElementManager(ProblemElementType.Criterion);

		// Id propagation
		expertManager.setAll(auxExpertManager.getAll());
		// Copying all three element lists lets the loop below resolve the input's ids through the
		// managers of the new problem.
		alternativeManager.setAll(auxAlternativeManager.getAll());
		criterionManager.setAll(auxCriterionManager.getAll());
		
		// OWA operator
		WeightedAggregationOperator owa = 
				(WeightedAggregationOperator) problem.getAdjustments().getAggregationOperatorsManager().getAggregationOperator("owa");
		
		// Importance domain
		hflDomain = problem.getFramework().getFrameworkDomains().get("Importancia");
		// The unified framework registers the same importance domain under the same name,
		// Importancia.
		framework.getFrameworkDomains().add("Importancia", hflDomain);
		
		// Result domain
		activator = miriro.valuation.domain.Activator.getActivator();
		DomainFactory domainFactory = activator.getDomainFactory();
	
		// One label per label of the importance domain
		String[] labelsName = new String[((HesitantFuzzySet)hflDomain).cardinality()];
		// The result domain gets one label per importance label, named s0, s1 and so on; a
		// five-label importance domain gives s0 to s4, and hesitant envelopes are later replayed
		// on these labels by index.
		for (int i = 0; i < labelsName.length; i++){
			labelsName[i] = "s" + i;
		}
		
		// Fuzzy set domain
		flDomain = domainFactory.buildFuzzySetDomain(labelsName);
		// Registered as result domain, the name that the next call passes to setDomain.
		framework.getFrameworkDomains().add("result domain", flDomain);
		
		// Use the result domain for the unified problem
		unifiedAssessments.getAdjustments().getElementsDomains().setDomain(null, null, null, "result domain", false);
		
		// Get evaluations object
		Evaluations evaluations = unifiedAssessments.getEvaluations();
		
		// Quantification
		type = WeightedAggregationOperator.NumeredQuantificationType.FilevYager;
		// upper carries over between evaluations: it is true for LowerThan and AtMost, false for
		// any other unary relation and null for a between-terms valuation, and QWeighted receives
		// it together with the FilevYager type.
		upper = null;
		
		// alpha is the index of the top label, 4 for five labels; dividing by it maps 0 to alpha
		// onto 0 to 1, so 1.5 becomes 0.375.
		int alpha = flDomain.cardinality() - 1;

		// String builder
		result = new StringBuilder(" = Unificate assessments = \n");
		// The result builder holds unified assessments, recording1 holds importance assessments
		// and weights, recording2 holds the aggregations and recording3 holds the TOPSIS tables.
		recording1 = new StringBuilder(" = Importance = \n");
		recording2 = new StringBuilder(" = Aggregation = \n");
		recording3 = new StringBuilder(" = TOPSIS = \n");
		
		// Take all the evaluations
		for (Object[] elem : problem.getEvaluations().getAll()){
			// Each tuple holds expert id, alternative id, criterion id and valuation, in that
			// order; the ids are resolved through the unified problem's managers.
			ProblemElement expert = expertManager.get((String)elem[0]);
			ProblemElement alternative = alternativeManager.get((String)elem[1]);
			ProblemElement criterion = criterionManager.get((String)elem[2]);		
			
			StringBuilder recording = new StringBuilder();
			
			String expertId = expert.getId();
			// Text from the first [ onward is dropped from alternative and criterion ids for the
			// log only; the elements keep their full ids.
			String alternativeId = alternative.getId().split("\\[")[0];
			String criterionId = criterion.getId().split("\\[")[0];
				
			// Worked example: A2.1:C splits into A2.1 and C, keeps A2. and yields A2.C. An id such
			// as X:C, with no dot, keeps an empty prefix and yields just C.
			if (criterionId.contains(":")){
				// A2.1:C
				String[] split = criterionId.split(":");
	
				// A2.1
				String att = split[0].substring(0, split[0].indexOf(".") + 1); // A2.
				// C
				String c = split[1];
				// A2.C
				criterionId = att + c;
			}

			// Remove the leading *
			if (criterionId.startsWith("*")){
				criterionId = criterionId.substring(1);
			}
			
			Valuation valuation = (Valuation)elem[3];
		
			// Assessments of the alternative named importancia, in any letter case, are logged in
			// the importance section and later turned into criterion weights instead of being
			// scored.
			if (alternative.getId().toLowerCase().equals("importancia")){
				recording.append(expertId);
				recording.append(";");
				recording.append(criterionId);
				recording.append(";");
				problem.getAdjustments().getElementsDomains().generateDomain(expert, alternative, criterion);
				
				TrapezoidalMembershipFunction newSemantic = null;
				FuzzySet newFs = null;
				
				// Only Hesitant valuations yield a trapezoid here; any other valuation is stored
				// as NotApplicable on the result domain and is left out of the log.
				if (valuation instanceof Hesitant){
					double minCoverLimit;
					double minLimit;
					double maxLimit;
					double maxCoverLimit;	
					
					// If it is not primary, I have to aggregate the labels that are inside its envelope
					if (!((Hesitant)valuation).isPrimary()){
						// The semantic I have to take into account will be the one of its envelope labels
						int[] envelopeIndex = ((Hesitant)valuation).getEnvelopeIndex();
						
						// If it has a unary relation, it will be also taken into account for generating the weights
						if (((Hesitant)valuation).isUnary()) {
							// Both LowerThan and AtMost set upper to true, and any other relation
							// sets it to false; the flag decides which end of the trapezoid is
							// pinned to the domain edge further down.
							switch (((Hesitant)valuation).getUnaryRelation()){
								case LowerThan:
									upper = true;
									break;
								case AtMost:
									upper = true;
									break;

								default:
									upper = false;
									break;
							}									
						} else {
							upper = null;
						}
						
						List<Double> weightsList = new LinkedList<Double>();
						// QWeighted receives the quantifier type, alpha, the envelope indexes and
						// upper; the OWA operator is then given -1 followed by those weights, in
						// their order.
						weights = WeightedAggregationOperator.QWeighted(type, alpha, envelopeIndex, upper);
						
						weightsList.add(new Double(-1));
						for (Double aux : weights){
							weightsList.add(aux);
						}
						
						// A null upper means a between-terms valuation: the coverage runs from the
						// lower envelope label's left foot to the upper envelope label's right
						// foot.
						if (upper == null){
							recording.append("Between ");
							recording.append(((Hesitant)valuation).getLowerTerm().getName());
							recording.append(" and ");
							recording.append(((Hesitant)valuation).getUpperTerm().getName());
							recording.append(";");
							
							List<Valuation> valuations;
							TwoTuple e;
							
							minCoverLimit = ((HesitantFuzzySet)valuation.getDomain()).getLabel(envelopeIndex[0]).getSemantic().getCoverage().getMin(); 
							maxCoverLimit = ((HesitantFuzzySet)valuation.getDomain()).getLabel(envelopeIndex[1]).getSemantic().getCoverage().getMax();
							 
							// For adjacent labels, such as envelope 2 to 3, the core runs from the
							// lower label's center start to the upper label's center end, and no
							// OWA step is needed.
							if (envelopeIndex[0] + 1 == envelopeIndex[1]){
								minLimit = ((HesitantFuzzySet)valuation.getDomain()).getLabel(envelopeIndex[0]).getSemantic().getCenter().getMin();
								maxLimit = ((HesitantFuzzySet)valuation.getDomain()).getLabel(envelopeIndex[1]).getSemantic().getCenter().getMax();
							} else {
								// For wider envelopes, to is the floor of the midpoint index:
								// envelope 1 to 4 gives middle 5 and to 2, and envelope 1 to 3
								// also gives to 2. Only the labels from the lower end up to to
								// enter the OWA aggregation.
								int middle = envelopeIndex[1] + envelopeIndex[0];
								int to;
								
								if (middle % 2 == 0){
									to = (middle / 2);
								} else {
									to = ((middle - 1) / 2);
								}
								
								valuations = new LinkedList<Valuation>();
								for (int i = envelopeIndex[0]; i <= to; i++){
									// The labels come from the result domain, which has as many
									// labels as the importance domain, so each envelope index
									// names the label in the same position.
									e = new TwoTuple(flDomain, flDomain.getLabel(i));
									valuations.add(e);
								}
								
								// The aggregated TwoTuple sets the left end of the core through
								// inverseDelta divided by alpha.
								e = (TwoTuple)owa.aggregate(valuations, weightsList);
								
								// With alpha 4 and an inverseDelta of 1.6, minLimit is 0.4.
								minLimit = e.inverseDelta() / alpha;
								// maxLimit mirrors minLimit about the lower center of label to, so
								// the core is symmetric around that label. With that center at 0.5
								// and minLimit 0.4, maxLimit is 0.6.
								maxLimit = (2 * flDomain.getLabel(to).getSemantic().getCenter().getMin()) - minLimit;
							}
						} else {
							// Unary valuations aggregate every label of the envelope, not just the
							// lower half.
							recording.append(((Hesitant)valuation).getUnaryRelation().toString());
							recording.append(" ");
							recording.append(((Hesitant)valuation).getTerm().getName());
							recording.append(";");
							
							List<Valuation> valuations;
							TwoTuple e;
							
							valuations = new LinkedList<Valuation>();
							for (int i = envelopeIndex[0]; i <= envelopeIndex[1]; i++){
								e = new TwoTuple(flDomain, flDomain.getLabel(i));
								valuations.add(e);
							}	
							
							e = (TwoTuple)owa.aggregate(valuations, weightsList);
							
							// LowerThan and AtMost give a trapezoid that starts at 0, keeps its
							// top flat up to the aggregated value and ends at the upper envelope
							// label's right foot. Other relations mirror this: they run from the
							// lower label's left foot through the aggregated value up to 1.
							if (upper){
								minCoverLimit = 0.0;
								minLimit = 0.0;
								maxLimit = e.inverseDelta() / alpha;
								maxCoverLimit = ((HesitantFuzzySet)valuation.getDomain()).getLabel(envelopeIndex[1]).getSemantic().getCoverage().getMax();
							} else {
								minCoverLimit = ((HesitantFuzzySet)valuation.getDomain()).getLabel(envelopeIndex[0]).getSemantic().getCoverage().getMin();
								minLimit = e.inverseDelta() / alpha;
								maxLimit = 1.0;
								maxCoverLimit = 1.0;
							}
						}
						
					} else {
						// A primary valuation copies the four points of its single label.
						recording.append(((Hesitant)valuation).getLabel().getName());
						recording.append(";");
						
						IMembershipFunction semantic = ((Hesitant)valuation).getLabel().getSemantic();
							
						minCoverLimit = semantic.getCoverage().getMin();
						minLimit = semantic.getCenter().getMin();
						maxLimit = semantic.getCenter().getMax();
						maxCoverLimit = semantic.getCoverage().getMax();
					}
					
					// The points go in the order left foot, core start, core end, right foot, the
					// same order used by every trapezoid in this class.
					newSemantic = new TrapezoidalMembershipFunction(new double[]{ minCoverLimit,
																				  minLimit, 
																				  maxLimit,
																				  maxCoverLimit });	
				
				} else {
					// NotApplicable
					evaluations.setEvaluation(expert, alternative, criterion, new NotApplicable(flDomain));
					
					// Setting the builder to null keeps this assessment out of the importance log.
					recording = null;
				}
				
				// Each unified value becomes a one-label FuzzySet whose label carries the new
				// trapezoid, so later stages read the trapezoid back through
				// getLabel().getSemantic().
				if (newSemantic != null){
					recording.append(newSemantic);
					
					// Generate a new label
					Label newLabel = new Label("Importancia", newSemantic);
					List<Label> labels = new LinkedList<Label>();
					labels.add(newLabel);
					
					newFs = new FuzzySet(labels);
					
					Linguistic newValuation = new Linguistic(newFs, newLabel);
					evaluations.setEvaluation(expert, alternative, criterion, newValuation);
				}	
				
				if (recording != null){
					recording.append("\n");
					recording1.append(recording);
				}
			} else {
				// Ordinary alternatives are logged in the unified assessments section as
				// expert;alternative;criterion;value;trapezoid.
				recording.append(expertId);
				recording.append(";");
				recording.append(alternativeId);
				recording.append(";");
				recording.append(criterionId);
				recording.append(";");
				
				// The domain for this expert, alternative and criterion is taken from the second
				// slot of the array that generateDomain returns; the branches below switch on the
				// type of this domain, not on the type of the valuation.
				Object[] generatedDomain = problem.getAdjustments().getElementsDomains().generateDomain(expert, alternative, criterion);
				IDomain domain = (IDomain)generatedDomain[1];
				
				TrapezoidalMembershipFunction newSemantic = null;
				FuzzySet newFs = null;

				// A NotApplicable valuation gets no unified evaluation, but its ids are still
				// written to the log.
				if ( !(valuation instanceof NotApplicable)){
					// HesitantFuzzySet is tested before FuzzySet, so a domain that is both takes
					// the hesitant path. That path applies the same trapezoid rules as the
					// importance branch and casts the valuation to Hesitant.
					if (domain instanceof HesitantFuzzySet){

						double minCoverLimit;
						double minLimit;
						double maxLimit;
						double maxCoverLimit;	
						
						// If it is not primary, I have to aggregate the labels that are inside its envelope
						if (!((Hesitant)valuation).isPrimary()){
							// The semantic I have to take into account will be the one of its envelope labels
							int[] envelopeIndex = ((Hesitant)valuation).getEnvelopeIndex();
							
							// If it has a unary relation, it will be also taken into account for generating the weights
							if (((Hesitant)valuation).isUnary()) {
								// Same flag rule as for importance: LowerThan and AtMost pin the
								// trapezoid to 0, other unary relations pin it to 1, and a between
								// valuation uses both envelope ends.
								switch (((Hesitant)valuation).getUnaryRelation()){
									case LowerThan:
										upper = true;
										break;
									case AtMost:
										upper = true;
										break;

									default:
										upper = false;
										break;
								}									
							} else {
								upper = null;
							}
							
							List<Double> weightsList = new LinkedList<Double>();
							// The weights depend only on the type, alpha, the envelope and upper,
							// so equal envelopes with equal relations get equal weights.
							weights = WeightedAggregationOperator.QWeighted(type, alpha, envelopeIndex, upper);
							
							weightsList.add(new Double(-1));
							for (Double aux : weights){
								weightsList.add(aux);
							}
							
							if (upper == null){
								recording.append("Between ");
								recording.append(((Hesitant)valuation).getLowerTerm().getName());
								recording.append(" and ");
								recording.append(((Hesitant)valuation).getUpperTerm().getName());
								recording.append(";");
								
								List<Valuation> valuations;
								TwoTuple e;
								
								minCoverLimit = ((HesitantFuzzySet)valuation.getDomain()).getLabel(envelopeIndex[0]).getSemantic().getCoverage().getMin(); 
								maxCoverLimit = ((HesitantFuzzySet)valuation.getDomain()).getLabel(envelopeIndex[1]).getSemantic().getCoverage().getMax();
								 
								// Adjacent envelope labels take their core straight from the two
								// labels' centers.
								if (envelopeIndex[0] + 1 == envelopeIndex[1]){
									minLimit = ((HesitantFuzzySet)valuation.getDomain()).getLabel(envelopeIndex[0]).getSemantic().getCenter().getMin();
									maxLimit = ((HesitantFuzzySet)valuation.getDomain()).getLabel(envelopeIndex[1]).getSemantic().getCenter().getMax();
								} else {
									// The floor of the midpoint index limits the OWA aggregation
									// to the lower half of the envelope, and maxLimit mirrors
									// minLimit about the center start of label to.
									int middle = envelopeIndex[1] + envelopeIndex[0];
									int to;
									
									if (middle % 2 == 0){
										to = (middle / 2);
									} else {
										to = ((middle - 1) / 2);
									}
									
									valuations = new LinkedList<Valuation>();
									for (int i = envelopeIndex[0]; i <= to; i++){
										e = new TwoTuple(flDomain, flDomain.getLabel(i));
										valuations.add(e);
									}
									
									e = (TwoTuple)owa.aggregate(valuations, weightsList);
									
									minLimit = e.inverseDelta() / alpha;
									maxLimit = (2 * flDomain.getLabel(to).getSemantic().getCenter().getMin()) - minLimit;
								}
							} else {
								recording.append(((Hesitant)valuation).getUnaryRelation().toString());
								recording.append(" ");
								recording.append(((Hesitant)valuation).getTerm().getName());
								recording.append(";");
								
								List<Valuation> valuations;
								TwoTuple e;
								
								valuations = new LinkedList<Valuation>();
								for (int i = envelopeIndex[0]; i <= envelopeIndex[1]; i++){
									e = new TwoTuple(flDomain, flDomain.getLabel(i));
									valuations.add(e);
								}	
								
								e = (TwoTuple)owa.aggregate(valuations, weightsList);
								
								// Upper-bounded relations start at 0, and the others end at 1.
								if (upper){
									minCoverLimit = 0.0;
									minLimit = 0.0;
									maxLimit = e.inverseDelta() / alpha;
									maxCoverLimit = ((HesitantFuzzySet)valuation.getDomain()).getLabel(envelopeIndex[1]).getSemantic().getCoverage().getMax();
								} else {
									minCoverLimit = ((HesitantFuzzySet)valuation.getDomain()).getLabel(envelopeIndex[0]).getSemantic().getCoverage().getMin();
									minLimit = e.inverseDelta() / alpha;
									maxLimit = 1.0;
									maxCoverLimit = 1.0;
								}
							}
							
						} else {
							recording.append(((Hesitant)valuation).getLabel().getName());
							recording.append(";");
							
							// A primary valuation keeps its label's own four points.
							IMembershipFunction semantic = ((Hesitant)valuation).getLabel().getSemantic();
								
							minCoverLimit = semantic.getCoverage().getMin();
							minLimit = semantic.getCenter().getMin();
							maxLimit = semantic.getCenter().getMax();
							maxCoverLimit = semantic.getCoverage().getMax();
						}
						
						newSemantic = new TrapezoidalMembershipFunction(new double[]{ minCoverLimit,
																					  minLimit, 
																					  maxLimit,
																					  maxCoverLimit });					
					} else if (domain instanceof FuzzySet){

						// A Linguistic valuation on a plain fuzzy set keeps its label's four
						// points unchanged.
						recording.append(((Linguistic)valuation).getLabel().getName());
						recording.append(";");
					
						IMembershipFunction semantic = ((Linguistic)valuation).getLabel().getSemantic();
						
						double minCoverLimit = semantic.getCoverage().getMin();
						double minLimit = semantic.getCenter().getMin();
						double maxLimit = semantic.getCenter().getMax();
						double maxCoverLimit = semantic.getCoverage().getMax();	
						
						newSemantic = new TrapezoidalMembershipFunction(new double[]{ minCoverLimit,
																					  minLimit, 
																					  maxLimit,
																					  maxCoverLimit });
					} else if (domain instanceof NumericDomain){
						// Numeric values are rescaled to the domain's range and become a crisp
						// trapezoid: 7 on [0, 10] gives (0.7, 0.7, 0.7, 0.7).
						double value = ((Numeric)valuation).getMeasure();
						recording.append(value + ";");
						double max = ((NumericDomain)domain).getMax();
						double min = ((NumericDomain)domain).getMin();
						
						value = (value - min) / (max - min);
						newSemantic = new TrapezoidalMembershipFunction(new double[]{ value, value, value, value });
					} else if (domain instanceof IntervalNumericDomain){
						// Intervals are rescaled the same way and become a rectangle: [2, 6] on
						// [0, 10] gives (0.2, 0.2, 0.6, 0.6).
						double minLimit = ((Interval)valuation).getMin();
						double maxLimit = ((Interval)valuation).getMax();
						
						recording.append("[" + minLimit + "," + maxLimit + "];");
						
						double max = ((IntervalNumericDomain)domain).getMax();
						double min = ((IntervalNumericDomain)domain).getMin();
						
						minLimit = (minLimit - min) / (max - min);
						maxLimit = (maxLimit - min) / (max - min);
						
						newSemantic = new TrapezoidalMembershipFunction(new double[]{ minLimit, minLimit, maxLimit, maxLimit });
					}
				}

				// Domains of any other type leave newSemantic null, so only the ids reach the log
				// and the unified problem gets no evaluation for them.
				if (newSemantic != null){
					recording.append(newSemantic);
					
					// Generate a new label
					Label newLabel = new Label("Importancia", newSemantic);
					List<Label> labels = new LinkedList<Label>();
					labels.add(newLabel);
					
					newFs = new FuzzySet(labels);
					
					Linguistic newValuation = new Linguistic(newFs, newLabel);
					evaluations.setEvaluation(expert, alternative, criterion, newValuation);
				}	
				
				if (recording != null){
					recording.append("\n");
					result.append(recording);
				}
			}
		}
		
		///////////////////////////////////////////////////////////////////////////////////
		///////////////////////// CALCULATE CRITERIA WEIGHTS //////////////////////////////
		///////////////////////////////////////////////////////////////////////////////////
		
		Map<ProblemElement, List<Linguistic>> criteriaValuations = new HashMap<ProblemElement, List<Linguistic>>();
		// Gathers, per criterion, the importancia valuations of every expert from the unified
		// problem; only Linguistic valuations are gathered.
		List<Linguistic> lValuations = null;
		
		ProblemElement expert;
		ProblemElement alternative;
		ProblemElement criterion;
		Valuation valuation;

		for (Object[] elem : unifiedAssessments.getEvaluations().getAll()){
			alternative = alternativeManager.get((String)elem[1]);
			
			if (alternative.getId().toLowerCase().equals("importancia")){
				expert = expertManager.get((String)elem[0]);
				criterion = criterionManager.get((String)elem[2]);
				valuation = (Valuation)elem[3];
				
				if (valuation instanceof Linguistic){
					lValuations = criteriaValuations.get(criterion);
					
					if (lValuations == null){
						lValuations = new LinkedList<Linguistic>();
						criteriaValuations.put(criterion, lValuations);
					}
					
					lValuations.add((Linguistic)valuation);
				}
			}
		}
		
		// Map that will store the weight (centroid) of each criterion
		Map<ProblemElement, Double> criteriaWeight = new HashMap<ProblemElement, Double>();
		// Criteria, for sorting
		List<ProblemElement> criteria = new LinkedList<ProblemElement>();
		double centroid;
		double criteriaCentroid;
		
		// Each criterion's weight comes from folding the centroids of its valuations in list
		// order: the first centroid is taken as it is, and each later one is averaged with the
		// running value. Centroids 0.2, 0.4 and 0.8 give 0.3 and then 0.55, so later entries count
		// for more than earlier ones.
		for (ProblemElement cr : criteriaValuations.keySet()){
			criteria.add(cr);
			lValuations = criteriaValuations.get(cr);
			// A value of -1.0 marks that no centroid has been folded in yet.
			criteriaCentroid = - 1.0;
			
			for (Linguistic l : lValuations){
				centroid = ((TrapezoidalMembershipFunction)l.getLabel().getSemantic()).centroid();
				
				if (criteriaCentroid == -1.0){
					criteriaCentroid = centroid;
				} else {
					criteriaCentroid += centroid;
					criteriaCentroid /= 2.0;
				}
			}
			
			criteriaWeight.put(cr, criteriaCentroid);
		}
		
		// Take all the importance
		recording1.append(" = Criteria weights (before normalize) = \n");
		// Sorting needs ProblemElement to be Comparable and fixes the order of the printed
		// weights. The list holds only the criteria that have at least one Linguistic importance
		// valuation.
		Collections.sort(criteria);
		for (ProblemElement cr : criteria){
			StringBuilder recording = new StringBuilder();
			
			String criterionId = cr.getId().split("\\[")[0];
			
			if (criterionId.contains(":")){
				// A2.1:C
				String[] split = criterionId.split(":");
	
				// A2.1
				String att = split[0].substring(0, split[0].indexOf(".") + 1); // A2.
				// C
				String c = split[1];
				// A2.C
				criterionId = att + c;
			}

			// Remove the leading *
			if (criterionId.startsWith("*")){
				criterionId = criterionId.substring(1);
			}
			
			recording.append(criterionId);
			recording.append(";");
			recording.append(criteriaWeight.get(cr));
			recording.append("\n");
			
			recording1.append(recording);
		}
		
		// Normalize
		Double parentsWeights = 0.0;
		// Normalisation works on the criteria returned as sons of a null father. Their existing
		// weights are summed for a later rescale, while the sons of each one are rescaled to sum
		// to 1 among themselves: sons weighted 0.3 and 0.9 become 0.25 and 0.75. Every son needs a
		// weight here, because each son's weight is unboxed.
		Double sonsWeights = 0.0;
		ProblemElement father = null;
			
		for (ProblemElement cr : unifiedAssessments.getFramework().getFrameworkElements().getElementManager(ProblemElementType.Criterion).getElementSons(father)){
			if (criteriaWeight.get(cr) != null){
				parentsWeights += criteriaWeight.get(cr);
			}
			
			sonsWeights = 0.0;
			
			for (ProblemElement son : unifiedAssessments.getFramework().getFrameworkElements().getElementManager(ProblemElementType.Criterion).getElementSons(cr)){
				sonsWeights += criteriaWeight.get(son);
			}
			
			for (ProblemElement son : unifiedAssessments.getFramework().getFrameworkElements().getElementManager(ProblemElementType.Criterion).getElementSons(cr)){
				criteriaWeight.put(son, criteriaWeight.get(son)/sonsWeights);
			}
		}
		
		// This pass runs only after the total is complete: 0.6 and 0.2 become 0.75 and 0.25, and
		// criteria without a weight are left as they are.
		for (ProblemElement cr : unifiedAssessments.getFramework().getFrameworkElements().getElementManager(ProblemElementType.Criterion).getElementSons(father)){
			if (criteriaWeight.get(cr) != null){
				criteriaWeight.put(cr, criteriaWeight.get(cr)/parentsWeights);
			}
		}
		
		// Print the result
		recording1.append(" = Criteria weights (after normalize) = \n");
		Collections.sort(criteria);
		// Prints the normalised weights in the same order as the raw ones.
		for (ProblemElement cr : criteria){
			StringBuilder recording = new StringBuilder();

			String criterionId = cr.getId().split("\\[")[0];
			
			if (criterionId.contains(":")){
				// A2.1:C
				String[] split = criterionId.split(":");
	
				// A2.1
				String att = split[0].substring(0, split[0].indexOf(".") + 1); // A2.
				// C
				String c = split[1];
				// A2.C
				criterionId = att + c;
			}

			// Remove the leading *
			if (criterionId.startsWith("*")){
				criterionId = criterionId.substring(1);
			}
			
			recording.append(criterionId);
			recording.append(";");
			recording.append(criteriaWeight.get(cr));
			recording.append("\n");
			
			recording1.append(recording);
		}
		
		///////////////////////////////////////////////////////////////////////////////////
		////////////////////////// CALCULATE CRITERIA TREE ////////////////////////////////
		///////////////////////////////////////////////////////////////////////////////////
		
		Map<ProblemElement, ProblemElement> parentCriteria = new HashMap<ProblemElement, ProblemElement>();
		// Splits the top-level criteria into those with sons, the parents, and those without, the
		// leaves. Each leaf is then linked to the parent whose id equals the leaf id without its
		// first character, so a leaf *A2 is linked to the parent A2.
		Set<ProblemElement> parentSet, leafSet;
		
		ProblemElement[] sons, array;
		
		parentSet = new HashSet<ProblemElement>();
		leafSet = new HashSet<ProblemElement>();
		
		for (ProblemElement cr : unifiedAssessments.getFramework().getFrameworkElements().getElementManager(ProblemElementType.Criterion).getElementSons(father)){
			sons = unifiedAssessments.getFramework().getFrameworkElements().getElementManager(ProblemElementType.Criterion).getElementSons(cr);
			
			if (sons.length != 0){
				parentSet.add(cr);
			} else {
				leafSet.add(cr);
			}
		}
		
		// Get all the parents of each criterion
		for (ProblemElement parent : parentSet){
			for (ProblemElement leaf : leafSet){
				// substring(1) removes the first character whatever it is; a leaf with no matching
				// parent gets no entry in parentCriteria, and the later stages look leaves up
				// there.
				if (parent.getId().equals(leaf.getId().substring(1))){
					parentCriteria.put(leaf, parent);
				}
			}
		}
		
		///////////////////////////////////////////////////////////////////////////////////
		////////////////////////// CALCULATE EXPERT AGGREGATION ///////////////////////////
		///////////////////////////////////////////////////////////////////////////////////
	
		recording2.append(" = Criteria aggregation = \n");
		
		// Layout: expert, then alternative, then parent criterion, mapping to the weighted sum of
		// that expert's son valuations under the normalised son weights.
		Map<ProblemElement, Map<ProblemElement, Map<ProblemElement, TrapezoidalMembershipFunction>>> expertAggregationsValuations = new HashMap<ProblemElement, Map<ProblemElement, Map<ProblemElement, TrapezoidalMembershipFunction>>>();		
		Map<ProblemElement, Map<ProblemElement, TrapezoidalMembershipFunction>> alternativeAggregationsValuations;
		Map<ProblemElement, TrapezoidalMembershipFunction> auxAggregationsValuations;
		
		List<Valuation> valuationsToAggregate;
		List<Double> weightsToAggregate;
		TrapezoidalMembershipFunction valuationAggregated;
		
		for (ProblemElement elem : unifiedAssessments.getFramework().getFrameworkElements().getElementManager(ProblemElementType.Expert).getElementSons(father)){
			expert = elem;
			
			alternativeAggregationsValuations = new HashMap<ProblemElement, Map<ProblemElement, TrapezoidalMembershipFunction>>();
			expertAggregationsValuations.put(expert, alternativeAggregationsValuations);
			
			for (ProblemElement elem2 : unifiedAssessments.getFramework().getFrameworkElements().getElementManager(ProblemElementType.Alternative).getElementSons(father)){
				alternative = elem2;
				
				// The importancia alternative only supplies weights and is skipped in every
				// scoring stage.
				if (alternative.getId().toLowerCase().equals("importancia")){
					continue;
				}
				
				auxAggregationsValuations = new HashMap<ProblemElement, TrapezoidalMembershipFunction>();
				alternativeAggregationsValuations.put(alternative, auxAggregationsValuations);
				
				for (ProblemElement elem3 : unifiedAssessments.getFramework().getFrameworkElements().getElementManager(ProblemElementType.Criterion).getElementSons(father)){
					criterion = elem3;
					array = unifiedAssessments.getFramework().getFrameworkElements().getElementManager(ProblemElementType.Criterion).getElementSons(criterion);
					
					// Only criteria with sons are aggregated; each son's unified evaluation must
					// be a Linguistic with a trapezoidal semantic for aggregate to cast it.
					if (array.length > 0){
						valuationsToAggregate = new LinkedList<Valuation>();
						weightsToAggregate = new LinkedList<Double>();
						
						for (ProblemElement son : array){
							weightsToAggregate.add(criteriaWeight.get(son));
							valuationsToAggregate.add(unifiedAssessments.getEvaluations().getEvaluation(expert, alternative, son));
						}		
											
						valuationAggregated = aggregate(valuationsToAggregate, weightsToAggregate);
						
						auxAggregationsValuations.put(criterion, valuationAggregated);
						
						// To recording
						StringBuilder recording = new StringBuilder();
						
						recording.append(expert.getId());
						recording.append(";");
						recording.append(alternative.getId().split("\\[")[0]);
						recording.append(";");
						
						String criterionId = criterion.getId().split("\\[")[0];
						// The log shows the parent id without its first character.
						criterionId = criterionId.substring(1);
							
						recording.append(criterionId);
						recording.append(";");
						recording.append(valuationAggregated);
						recording.append("\n");
						
						recording2.append(recording);
					}
				}
			}
		}
		
		recording2.append(" = Experts aggregation = \n");
		
		// Layout: alternative, then parent criterion, mapping to the mean of all experts'
		// aggregated trapezoids for that parent.
		Map<ProblemElement, Map<ProblemElement, TrapezoidalMembershipFunction>> unifiedaggregationValuations = new HashMap<ProblemElement, Map<ProblemElement, TrapezoidalMembershipFunction>>();		
		
		for (ProblemElement elem2 : unifiedAssessments.getFramework().getFrameworkElements().getElementManager(ProblemElementType.Alternative).getElementSons(father)){
			alternative = elem2;
			
			if (alternative.getId().toLowerCase().equals("importancia")){
				continue;
			}
			
			for (ProblemElement elem3 : unifiedAssessments.getFramework().getFrameworkElements().getElementManager(ProblemElementType.Criterion).getElementSons(father)){
				criterion = elem3;
				array = unifiedAssessments.getFramework().getFrameworkElements().getElementManager(ProblemElementType.Criterion).getElementSons(criterion);
				
				// The work is driven by leaves: each son-less top-level criterion looks up its
				// parent and averages that parent's per-expert results. Leaf *A2 therefore yields
				// the mean over experts of the aggregation of A2, stored under A2.
				if (array.length == 0){					
					auxAggregationsValuations = unifiedaggregationValuations.get(alternative);
					if (auxAggregationsValuations == null){
						auxAggregationsValuations = new HashMap<ProblemElement, TrapezoidalMembershipFunction>();
						unifiedaggregationValuations.put(alternative, auxAggregationsValuations);
					}
					
					List<TrapezoidalMembershipFunction> tmfsToAggregate = new LinkedList<TrapezoidalMembershipFunction>();
					
					for (ProblemElement elem : unifiedAssessments.getFramework().getFrameworkElements().getElementManager(ProblemElementType.Expert).getElementSons(father)){
						expert = elem;
						// Every expert needs an aggregation for this alternative and parent from
						// the previous stage.
						tmfsToAggregate.add(expertAggregationsValuations.get(expert).get(alternative).get(parentCriteria.get(criterion)));
					}
					
					valuationAggregated = aggregate(tmfsToAggregate);
					
					auxAggregationsValuations.put(parentCriteria.get(criterion), valuationAggregated);
						
					// To recording
					StringBuilder recording = new StringBuilder();
					
					recording.append(alternative.getId().split("\\[")[0]);
					recording.append(";");
					String criterionId = parentCriteria.get(criterion).getId().split("\\[")[0];							
					recording.append(criterionId);
					recording.append(";");
					recording.append(valuationAggregated);
					recording.append("\n");
					
					recording2.append(recording);
				}
			}
		}

		///////////////////////////////////////////////////////////////////////////////////
		////////////////////////// CALCULATE TOPSIS SCORES ////////////////////////////////
		///////////////////////////////////////////////////////////////////////////////////
		
		recording3.append(" = Decision matrix = \n");
		recording4 = new StringBuilder(" = Weighted decision matrix = \n");
		StringBuilder recording5 = new StringBuilder(" = Positive ideal distance = \n");
		StringBuilder recording6 = new StringBuilder(" = Negative ideal distance = \n");
		StringBuilder recording7 = new StringBuilder(" = Closeness coefficient distance = \n");
		
		// Both ideals are fixed, so an alternative's score depends only on its own values and not
		// on the other alternatives.
		TrapezoidalMembershipFunction positiveIdealSolution = new TrapezoidalMembershipFunction(new double[]{ 1.0, 1.0, 1.0, 1.0 });
		TrapezoidalMembershipFunction negativeIdealSolution = new TrapezoidalMembershipFunction(new double[]{ 0.0, 0.0, 0.0, 0.0 });
		
		Map<ProblemElement, Map<ProblemElement, TrapezoidalMembershipFunction>> decisionMatrix = new HashMap<ProblemElement, Map<ProblemElement, TrapezoidalMembershipFunction>>();
		Map<ProblemElement, Map<ProblemElement, TrapezoidalMembershipFunction>> weightedDecisionMatrix = new HashMap<ProblemElement, Map<ProblemElement, TrapezoidalMembershipFunction>>();
		Map<ProblemElement, Map<ProblemElement, Double>> positiveIdealDistance = new HashMap<ProblemElement, Map<ProblemElement, Double>>();
		Map<ProblemElement, Map<ProblemElement, Double>> negativeIdealDistance = new HashMap<ProblemElement, Map<ProblemElement, Double>>();
		Map<ProblemElement, Double> criteriaWeights = new HashMap<ProblemElement, Double>();
		Map<ProblemElement, Double> closenessCoefficientDistance = new HashMap<ProblemElement, Double>();

		// A fresh map replaces the previous one on each run. Four entries are keyed by alternative
		// and then by leaf criterion, Criteria weight by leaf criterion alone, and Closeness
		// coefficient distance by alternative alone.
		_topsisMaps = new HashMap<String,Object>();
		((Map<String,Object>)_topsisMaps).put("Decision matrix", decisionMatrix);
		((Map<String,Object>)_topsisMaps).put("Weighted decision matrix", weightedDecisionMatrix);
		((Map<String,Object>)_topsisMaps).put("Positive ideal distance", positiveIdealDistance);
		((Map<String,Object>)_topsisMaps).put("Negative ideal distance", negativeIdealDistance);
		((Map<String,Object>)_topsisMaps).put("Criteria weight", criteriaWeights);
		((Map<String,Object>)_topsisMaps).put("Closeness coefficient distance", closenessCoefficientDistance);
		
		Map<ProblemElement, TrapezoidalMembershipFunction> decisionMatrixValuations;
		Map<ProblemElement, TrapezoidalMembershipFunction> weightedDecisionMatrixValuations;
		Map<ProblemElement, Double> positiveIdealDistanceValuations;
		Map<ProblemElement, Double> negativeIdealDistanceValuations;
		
		// For each alternative
		for (ProblemElement elem2 : unifiedAssessments.getFramework().getFrameworkElements().getElementManager(ProblemElementType.Alternative).getElementSons(father)){
			alternative = elem2;
			
			if (alternative.getId().toLowerCase().equals("importancia")){
				continue;
			}
				
			double positiveIdealSum = 0.0;
			double negativeIdealSum = 0.0;
			// counter counts the leaf columns written so far and only decides where the ;
			// separators go.
			int counter = 0;
			
			// Every log row starts with the alternative id cut at the first [ and followed by ;.
			StringBuilder recording = new StringBuilder(alternative.getId().split("\\[")[0] + ";");
			StringBuilder recording3Aux = new StringBuilder(recording);
			StringBuilder recording4Aux = new StringBuilder(recording);
			StringBuilder recording5Aux = new StringBuilder(recording);
			StringBuilder recording6Aux = new StringBuilder(recording);
			StringBuilder recording7Aux = new StringBuilder(recording);
			
			decisionMatrixValuations = new HashMap<ProblemElement, TrapezoidalMembershipFunction>();
			weightedDecisionMatrixValuations = new HashMap<ProblemElement, TrapezoidalMembershipFunction>();
			positiveIdealDistanceValuations = new HashMap<ProblemElement, Double>();
			negativeIdealDistanceValuations = new HashMap<ProblemElement, Double>();
			
			decisionMatrix.put(alternative, decisionMatrixValuations);
			weightedDecisionMatrix.put(alternative, weightedDecisionMatrixValuations);
			positiveIdealDistance.put(alternative, positiveIdealDistanceValuations);
			negativeIdealDistance.put(alternative, negativeIdealDistanceValuations);
			
			TrapezoidalMembershipFunction tmfValuation;
			Double distance;
			
			for (ProblemElement elem : unifiedAssessments.getFramework().getFrameworkElements().getElementManager(ProblemElementType.Criterion).getElementSons(father)){
				criterion = elem;
				
				array = unifiedAssessments.getFramework().getFrameworkElements().getElementManager(ProblemElementType.Criterion).getElementSons(criterion);
				
				// The columns are the son-less top-level criteria; each takes its value from the
				// experts' mean for the linked parent and its weight from the leaf's own
				// normalised weight.
				if (array.length == 0){
					counter++;
					
					// Format: a separator before every column but the first
					if (counter > 1){
						recording3Aux.append(";");
						recording4Aux.append(";");
						recording5Aux.append(";");
						recording6Aux.append(";");
					}
					
					// Get the valuation of this alternative related to this criterion
					tmfValuation = unifiedaggregationValuations.get(alternative).get(parentCriteria.get(criterion));
					
					recording3Aux.append(tmfValuation);
					decisionMatrixValuations.put(criterion, tmfValuation);
					
					// With a leaf weight of 0.25, the mean (0.4, 0.6, 0.8, 1.0) becomes (0.1,
					// 0.15, 0.2, 0.25), whose distances are 0.825 to the positive ideal and 0.175
					// to the negative one.
					tmfValuation = product(tmfValuation, criteriaWeight.get(criterion));
					recording4Aux.append(tmfValuation);
					weightedDecisionMatrixValuations.put(criterion, tmfValuation);
					
					// The leaf weights are copied into the Criteria weight map here, and that map
					// is what sensitivityAnalysis varies later.
					criteriaWeights.put(criterion, criteriaWeight.get(criterion));
					
					// Difference between positive ideal solution and valuation
					distance = difference(tmfValuation, positiveIdealSolution);
					positiveIdealSum += distance;
					recording5Aux.append(distance);
					positiveIdealDistanceValuations.put(criterion, distance);
					
					// Difference between negative ideal solution and valuation
					distance = difference(tmfValuation, negativeIdealSolution);
					negativeIdealSum += distance;
					recording6Aux.append(distance);
					negativeIdealDistanceValuations.put(criterion, distance);
				}
			}
			
			// Closeness coefficient distance
			distance = negativeIdealSum / (negativeIdealSum + positiveIdealSum);
			// Closeness is the negative distance sum over the total of both sums; in the
			// single-column example it is 0.175 / (0.175 + 0.825) = 0.175, and higher values lie
			// nearer the ideal at 1. With no leaf criteria both sums are 0 and the division yields
			// NaN.
			closenessCoefficientDistance.put(alternative, distance);
			recording7Aux.append(distance);
			
			recording3.append(recording3Aux + "\n");
			recording4.append(recording4Aux + "\n");
			recording5.append(recording5Aux + "\n");
			recording6.append(recording6Aux + "\n");
			recording7.append(recording7Aux + "\n");
		}

		// Generate the whole result
		recording3.append(recording4);
		// The TOPSIS section ends with the weighted matrix, both distance tables and the
		// coefficients, in that order.
		recording3.append(recording5);
		recording3.append(recording6);
		recording3.append(recording7);
		
		// The full log joins the four sections with blank lines; a caller of step receives this
		// builder itself.
		_resultLog = new StringBuilder();
		_resultLog.append(result);
		_resultLog.append("\n");
		_resultLog.append(recording1);
		_resultLog.append("\n");
		_resultLog.append(recording2);
		_resultLog.append("\n");
		_resultLog.append(recording3);
		
		return unifiedAssessments;
	}
	
	// Closeness coefficient of each alternative for the given criteria weights
	private static Map<ProblemElement, Double> topsis(List<ProblemElement> alternatives, 
													  List<ProblemElement> criteria,
													  Map<ProblemElement, Map<ProblemElement, TrapezoidalMembershipFunction>> valuations,
													  Map<ProblemElement, Double> weights){
		// Recomputes each alternative's closeness coefficient with the same ideals and distance as
		// result, but for any given weights and without logging. Every alternative needs a value
		// for every listed criterion, and every criterion needs a weight. Values are read keyed
		// directly by criterion, which is the layout of the Decision matrix map.
		Map<ProblemElement, Double> result = new HashMap<ProblemElement, Double>();
		
		TrapezoidalMembershipFunction positiveIdealSolution = new TrapezoidalMembershipFunction(new double[]{ 1.0, 1.0, 1.0, 1.0 });
		TrapezoidalMembershipFunction negativeIdealSolution = new TrapezoidalMembershipFunction(new double[]{ 0.0, 0.0, 0.0, 0.0 });
		
		double positiveIdealSum;
		double negativeIdealSum;
		
		TrapezoidalMembershipFunction valuation;
		
		Double distance;
		
		// For each alternative
		for (ProblemElement alternative : alternatives){	
			positiveIdealSum = 0.0;
			negativeIdealSum = 0.0;
			
			for (ProblemElement criterion : criteria){
				// Get the valuation of this alternative related to this criterion
				valuation = valuations.get(alternative).get(criterion);
				
				// Weights are applied to the unweighted decision-matrix values, so a weight of 0
				// turns a value into (0, 0, 0, 0), which is at distance 1 from the positive ideal
				// and 0 from the negative one.
				valuation = product(valuation, weights.get(criterion));
				
				// Difference between positive ideal solution and valuation
				distance = difference(valuation, positiveIdealSolution);
				positiveIdealSum += distance;

				// Difference between negative ideal solution and valuation
				distance = difference(valuation, negativeIdealSolution);
				negativeIdealSum += distance;
			}
			
			// Closeness coefficient distance
			distance = negativeIdealSum / (negativeIdealSum + positiveIdealSum);
			// Results are keyed by alternative, so each call gives one coefficient per
			// alternative.
			result.put(alternative, distance);
		}

		return result;
	}

	/**
	 * Reads the Decision matrix and Criteria weight maps left by the last selection step, so that
	 * step must run first. For each criterion it builds two weight sets and scores both with
	 * topsis: one with that criterion at 0 and the others rescaled, one with it at 1 and the
	 * others at 0. Four maps, each keyed by the varied criterion, go into _sensitivityAnalysisMap.
	 */
	private static void sensitivityAnalysis(){
		_sensitivityAnalysisMap = new HashMap<String,Object>();
		
		// Variables
		Map<ProblemElement, Map<ProblemElement, TrapezoidalMembershipFunction>> decisionMatrix = (Map<ProblemElement, Map<ProblemElement, TrapezoidalMembershipFunction>>)((Map<String,Object>)_topsisMaps).get("Decision matrix");
		Map<ProblemElement, Double> criteria = (Map<ProblemElement, Double>)((Map<String,Object>)_topsisMaps).get("Criteria weight");
		// Criteria and alternatives are sorted copies of the map keys, so topsis always gets them
		// in the same order.
		List<ProblemElement> criteriaElements = new LinkedList<ProblemElement>(criteria.keySet());
		Collections.sort(criteriaElements);
		List<ProblemElement> alternatives = new LinkedList<ProblemElement>(decisionMatrix.keySet());
		Collections.sort(alternatives);
		
		double sum;
		
		// Results
		Map<ProblemElement, Map<ProblemElement, Double>> criteriaLowerOthersWeights= new HashMap<ProblemElement, Map<ProblemElement, Double>>();
		Map<ProblemElement, Map<ProblemElement, Double>> criteriaUpperOthersWeights = new HashMap<ProblemElement, Map<ProblemElement, Double>>();
		Map<ProblemElement, Map<ProblemElement, Double>> criteriaLowerTOPSIS = new HashMap<ProblemElement, Map<ProblemElement, Double>>();
		Map<ProblemElement, Map<ProblemElement, Double>> criteriaUpperTOPSIS = new HashMap<ProblemElement, Map<ProblemElement, Double>>();
		
		for (ProblemElement criterion : criteriaElements){
			// sum is the weight left to the other criteria when all weights add up to 1. Weights
			// 0.5, 0.3 and 0.2 give sum 0.5 when the first is varied, and the other two become 0.6
			// and 0.4.
			sum = 1.0 - criteria.get(criterion);
			
			// First part of each sensitivity analysis, with the weights
			Map<ProblemElement, Double> criterionLowerOthersWeights = new HashMap<ProblemElement, Double>();
			Map<ProblemElement, Double> criterionUpperOthersWeights = new HashMap<ProblemElement, Double>();
			
			criteriaLowerOthersWeights.put(criterion, criterionLowerOthersWeights);
			criteriaUpperOthersWeights.put(criterion, criterionUpperOthersWeights);
			
			for (ProblemElement crit : criteriaElements){
				// The comparison is by reference, and both crit and criterion come from the same
				// criteriaElements list.
				if (crit != criterion){
					criterionLowerOthersWeights.put(crit, criteria.get(crit) / sum);
					criterionUpperOthersWeights.put(crit, 0.0);
				} else {
					criterionLowerOthersWeights.put(criterion, 0.0);
					criterionUpperOthersWeights.put(criterion, 1.0);
				}
			}
			
			// Second part of each sensitivity analysis, with the results of TOPSIS
			criteriaLowerTOPSIS.put(criterion, topsis(alternatives, criteriaElements, decisionMatrix, criterionLowerOthersWeights));
			// Each run yields one closeness coefficient per alternative for this criterion's
			// scenario.
			criteriaUpperTOPSIS.put(criterion, topsis(alternatives, criteriaElements, decisionMatrix, criterionUpperOthersWeights));
		}
		
		_sensitivityAnalysisMap.put("Criteria lower other weights", criteriaLowerOthersWeights);
		_sensitivityAnalysisMap.put("Criteria upper other weights", criteriaUpperOthersWeights);
		_sensitivityAnalysisMap.put("Criteria lower TOPSIS", criteriaLowerTOPSIS);
		_sensitivityAnalysisMap.put("Criteria upper TOPSIS", criteriaUpperTOPSIS);
	}
	
	/**
	 * @see miriro.dmp.framework.method.Method#step(java.lang.String, java.lang.Object)
	 */
	@SuppressWarnings("unchecked")
	public Object step(String step, Object params) {
		// Dispatches on the step name and returns null for an unknown name. Selection process
		// returns the log builder and the TOPSIS maps. Sensitivity analysis returns the TOPSIS
		// maps and the sensitivity maps, and it needs an earlier selection run because both sets
		// of maps live in static fields.
		Object result = null;

		if ("Selection process".equals(step)){
			// Unificate assessments
			_unificatedAssessments = result(_problem);
					
			result = new Object[]{ _resultLog, _topsisMaps };
		} else if ("Sensitivity analysis".equals(step)){
			sensitivityAnalysis();	
			
			result = new Object[]{ _topsisMaps, _sensitivityAnalysisMap };
		} else if ("Aggregation process".equals(step)){
			// params must be an AggregationProcess; it is kept on this instance for the Filter
			// step.
			_aggregationProcess = (AggregationProcess)params;

			UnifiedAggregationStep uas = new UnifiedAggregationStep(_problem, _aggregationProcess);
			result = uas.aggregateAlternatives();
		} else if ("Filter".equals(step)){
			// Uses the AggregationProcess stored by the last Aggregation process step on this
			// instance, or null if none ran; params must be an Object array.
			UnifiedFilterStep ufs = new UnifiedFilterStep (_problem, _aggregationProcess);
			result = ufs.filterAlternatives((Object[])params);
		}

		return result;
	}
	
	/**
	 * @see miriro.dmp.framework.method.Method#test(miriro.dmp.Problem)
	 */
	public int test(Problem problem) {
		// Keeps the problem for later steps even when it is null, and returns 0 when it is
		// non-null and 2 otherwise.
		_problem = problem;
		
		if (_problem != null) {
			return 0;
		}
		
		return 2;
	}

}
