// Stand-in for the decision-making platform that loads the plug-in (see ../shared/HOST.md).
package miriro.aggregationoperator;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import miriro.valuation.TwoTuple;
import miriro.valuation.Valuation;
import miriro.valuation.domain.fuzzyset.FuzzySet;

/**
 * OWA operator on 2-tuples, with Filev-Yager quantified weights.
 */
public class WeightedAggregationOperator {

	public enum NumeredQuantificationType { FilevYager }

	/**
	 * One weight per aggregated label of the envelope: upper null aggregates its lower half, else
	 * all of it.
	 */
	public static double[] QWeighted(NumeredQuantificationType type, int g, int[] envelope, Boolean upper) {
		int i = envelope[0];
		int j = envelope[1];
		int n = (upper == null) ? ((i + j) / 2) - i + 1 : j - i + 1;
		double a = (double)(g - (j - i)) / g;
		double[] weights = new double[n];

		if (n == 1) {
			weights[0] = 1.0;
			return weights;
		}

		for (int k = 1; k <= n; k++) {
			if (upper == null || upper) {
				weights[k - 1] = (k == n) ? Math.pow(1 - a, n - 1) : a * Math.pow(1 - a, k - 1);
			} else {
				weights[k - 1] = (k == 1) ? Math.pow(a, n - 1) : (1 - a) * Math.pow(a, n - k);
			}
		}

		return weights;
	}

	// The first weight is the caller's marker; the others go to the values from largest to smallest
	public Valuation aggregate(List<Valuation> valuations, List<Double> weights) {
		List<Double> values = new LinkedList<Double>();
		for (Valuation v : valuations) {
			values.add(((TwoTuple)v).inverseDelta());
		}
		Collections.sort(values, Collections.reverseOrder());

		double sum = 0.0;
		for (int k = 0; k < values.size(); k++) {
			sum += values.get(k) * weights.get(k + 1);
		}

		FuzzySet domain = (FuzzySet)valuations.get(0).getDomain();
		int label = (int)Math.round(sum);

		return new TwoTuple(domain, domain.getLabel(label), sum - label);
	}
}
