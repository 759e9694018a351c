// Stand-in for the decision-making platform that loads the plug-in (see ../shared/HOST.md).
package miriro.valuation.domain.fuzzyset;

import java.util.List;

/**
 * A fuzzy set whose valuations are hesitant expressions.
 */
public class HesitantFuzzySet extends FuzzySet {

	public HesitantFuzzySet(List<Label> labels) {
		super(labels);
	}
}
