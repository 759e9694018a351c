// Stand-in for the decision-making platform that loads the plug-in (see ../shared/HOST.md).
package miriro.valuation;

import miriro.valuation.domain.fuzzyset.FuzzySet;
import miriro.valuation.domain.fuzzyset.Label;

/**
 * A single label of a fuzzy set.
 */
public class Linguistic extends Valuation {

	private Label _label;

	public Linguistic(FuzzySet domain, Label label) {
		_domain = domain;
		_label = label;
	}

	public Label getLabel() {
		return _label;
	}
}
