// Stand-in for the decision-making platform that loads the plug-in (see ../shared/HOST.md).
package miriro.valuation.domain;

import java.util.LinkedList;
import java.util.List;

import miriro.valuation.domain.fuzzyset.FuzzySet;
import miriro.valuation.domain.fuzzyset.HesitantFuzzySet;
import miriro.valuation.domain.fuzzyset.Label;
import miriro.valuation.domain.fuzzyset.TrapezoidalMembershipFunction;

/**
 * Builds linguistic domains of evenly spread triangular labels on [0, 1].
 */
public class DomainFactory {

	public FuzzySet buildFuzzySetDomain(String[] names) {
		return new FuzzySet(labels(names));
	}

	public HesitantFuzzySet buildHesitantFuzzySetDomain(String[] names) {
		return new HesitantFuzzySet(labels(names));
	}

	// Label k of g + 1 is the triangle (k - 1, k, k, k + 1) / g, cut to [0, 1]
	private static List<Label> labels(String[] names) {
		List<Label> labels = new LinkedList<Label>();
		double g = names.length - 1;

		for (int k = 0; k < names.length; k++) {
			labels.add(new Label(names[k], new TrapezoidalMembershipFunction(new double[]{ Math.max(0, (k - 1) / g), k / g, k / g, Math.min(1, (k + 1) / g) })));
		}

		return labels;
	}
}
