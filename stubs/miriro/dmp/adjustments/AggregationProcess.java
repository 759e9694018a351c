// Stand-in for the decision-making platform that loads the plug-in (see ../shared/HOST.md).
package miriro.dmp.adjustments;

import java.util.HashMap;
import java.util.Map;

import miriro.dmp.framework.elements.ProblemElement;

/**
 * The weights that the platform's aggregation gives to experts and criteria.
 */
public class AggregationProcess {

	private Map<ProblemElement, Double> _weights = new HashMap<ProblemElement, Double>();

	public void setWeight(ProblemElement element, double weight) {
		_weights.put(element, weight);
	}

	// 1.0 when unset
	public double getWeight(ProblemElement element) {
		return _weights.getOrDefault(element, 1.0);
	}
}
