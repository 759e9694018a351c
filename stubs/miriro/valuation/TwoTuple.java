// Stand-in for the decision-making platform that loads the plug-in (see ../shared/HOST.md).
package miriro.valuation;

import miriro.valuation.domain.fuzzyset.FuzzySet;
import miriro.valuation.domain.fuzzyset.Label;

/**
 * A label of a fuzzy set with a symbolic translation alpha.
 */
public class TwoTuple extends Valuation {

	private Label _label;

	private double _alpha;

	public TwoTuple(FuzzySet domain, Label label) {
		this(domain, label, 0.0);
	}

	public TwoTuple(FuzzySet domain, Label label, double alpha) {
		_domain = domain;
		_label = label;
		_alpha = alpha;
	}

	// Position of the label in its domain, plus alpha
	public double inverseDelta() {
		int pos = 0;
		while (((FuzzySet)_domain).getLabel(pos) != _label) {
			pos++;
		}

		return pos + _alpha;
	}
}
