// Stand-in for the decision-making platform that loads the plug-in (see ../shared/HOST.md).
package miriro.valuation;

import miriro.valuation.domain.numeric.NumericDomain;

/**
 * A number in a numeric domain.
 */
public class Numeric extends Valuation {

	private double _measure;

	public Numeric(NumericDomain domain, double measure) {
		_domain = domain;
		_measure = measure;
	}

	public double getMeasure() {
		return _measure;
	}
}
