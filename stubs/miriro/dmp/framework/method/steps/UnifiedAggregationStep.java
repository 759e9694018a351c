// Stand-in for the decision-making platform that loads the plug-in (see ../shared/HOST.md).
package miriro.dmp.framework.method.steps;

import java.util.LinkedHashMap;
import java.util.Map;

import miriro.dmp.Problem;
import miriro.dmp.adjustments.AggregationProcess;
import miriro.dmp.framework.elements.FrameworkElements;
import miriro.dmp.framework.elements.ProblemElement;
import miriro.dmp.framework.elements.ProblemElementType;
import miriro.valuation.Hesitant;
import miriro.valuation.Interval;
import miriro.valuation.Linguistic;
import miriro.valuation.NotApplicable;
import miriro.valuation.Numeric;
import miriro.valuation.Valuation;
import miriro.valuation.domain.fuzzyset.FuzzySet;
import miriro.valuation.domain.numeric.IntervalNumericDomain;
import miriro.valuation.domain.numeric.NumericDomain;

/**
 * The platform's aggregation: each alternative's weighted mean of its assessments, placed on [0, 1].
 */
public class UnifiedAggregationStep {

	private Problem _problem;

	private AggregationProcess _aggregationProcess;

	public UnifiedAggregationStep(Problem problem, AggregationProcess aggregationProcess) {
		_problem = problem;
		_aggregationProcess = aggregationProcess;
	}

	// Each weight is the expert's times the criterion's
	public Map<ProblemElement, Double> aggregateAlternatives() {
		FrameworkElements elements = _problem.getFramework().getFrameworkElements();
		Map<ProblemElement, Double> sums = new LinkedHashMap<ProblemElement, Double>();
		Map<ProblemElement, Double> weights = new LinkedHashMap<ProblemElement, Double>();

		for (Object[] elem : _problem.getEvaluations().getAll()) {
			ProblemElement alternative = elements.getElementManager(ProblemElementType.Alternative).get((String)elem[1]);
			Valuation valuation = (Valuation)elem[3];

			if (alternative.getFather() != null || valuation instanceof NotApplicable) {
				continue;
			}

			double weight = _aggregationProcess.getWeight(elements.getElementManager(ProblemElementType.Expert).get((String)elem[0])) *
					_aggregationProcess.getWeight(elements.getElementManager(ProblemElementType.Criterion).get((String)elem[2]));

			sums.merge(alternative, weight * position(valuation), Double::sum);
			weights.merge(alternative, weight, Double::sum);
		}

		Map<ProblemElement, Double> result = new LinkedHashMap<ProblemElement, Double>();
		for (ProblemElement alternative : elements.getElementManager(ProblemElementType.Alternative).getElementSons(null)) {
			if (sums.containsKey(alternative)) {
				result.put(alternative, sums.get(alternative) / weights.get(alternative));
			}
		}

		return result;
	}

	// Where a valuation stands on [0, 1]
	private static double position(Valuation valuation) {
		if (valuation instanceof Linguistic) {
			return center(((Linguistic)valuation).getLabel().getSemantic().getCenter());
		}

		if (valuation instanceof Hesitant) {
			Hesitant hesitant = (Hesitant)valuation;
			if (hesitant.isPrimary()) {
				return center(hesitant.getLabel().getSemantic().getCenter());
			}

			int[] envelope = hesitant.getEnvelopeIndex();
			FuzzySet domain = (FuzzySet)valuation.getDomain();
			return (domain.getLabel(envelope[0]).getSemantic().getCenter().getMin() + domain.getLabel(envelope[1]).getSemantic().getCenter().getMax()) / 2;
		}

		if (valuation instanceof Numeric) {
			NumericDomain domain = (NumericDomain)valuation.getDomain();
			return (((Numeric)valuation).getMeasure() - domain.getMin()) / (domain.getMax() - domain.getMin());
		}

		IntervalNumericDomain domain = (IntervalNumericDomain)valuation.getDomain();
		double middle = (((Interval)valuation).getMin() + ((Interval)valuation).getMax()) / 2;
		return (middle - domain.getMin()) / (domain.getMax() - domain.getMin());
	}

	private static double center(NumericDomain center) {
		return (center.getMin() + center.getMax()) / 2;
	}
}
