// Stand-in for the decision-making platform that loads the plug-in (see ../shared/HOST.md).
package miriro.dmp.framework.method.steps;

import java.util.Arrays;
import java.util.Map;

import miriro.dmp.Problem;
import miriro.dmp.adjustments.AggregationProcess;
import miriro.dmp.framework.elements.ProblemElement;

/**
 * The platform's aggregation, kept to the alternatives asked for.
 */
public class UnifiedFilterStep {

	private UnifiedAggregationStep _aggregationStep;

	public UnifiedFilterStep(Problem problem, AggregationProcess aggregationProcess) {
		_aggregationStep = new UnifiedAggregationStep(problem, aggregationProcess);
	}

	public Map<ProblemElement, Double> filterAlternatives(Object[] ids) {
		Map<ProblemElement, Double> result = _aggregationStep.aggregateAlternatives();
		result.keySet().removeIf(alternative -> !Arrays.asList(ids).contains(alternative.getId()));

		return result;
	}
}
