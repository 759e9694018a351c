// Stand-in for the decision-making platform that loads the plug-in (see ../shared/HOST.md).
package miriro.valuation.domain.numeric;

import miriro.valuation.domain.IDomain;

/**
 * A numeric range [min, max] whose valuations are intervals.
 */
public class IntervalNumericDomain implements IDomain {

	private double _min;

	private double _max;

	public IntervalNumericDomain(double min, double max) {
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
