// Stand-in for the decision-making platform that loads the plug-in (see ../shared/HOST.md).
package miriro.valuation;

import miriro.valuation.domain.numeric.IntervalNumericDomain;

/**
 * An interval [min, max] in an interval domain.
 */
public class Interval extends Valuation {

	private double _min;

	private double _max;

	public Interval(IntervalNumericDomain domain, double min, double max) {
		_domain = domain;
		_min = min;
		_max = max;
	}

	public double getMin() {
		return _min;
	}

	public double getMax() {
		return _max;
	}
}
