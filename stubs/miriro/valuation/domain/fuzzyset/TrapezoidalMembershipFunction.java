// Stand-in for the decision-making platform that loads the plug-in (see ../shared/HOST.md).
package miriro.valuation.domain.fuzzyset;

import miriro.valuation.domain.numeric.NumericDomain;

/**
 * Trapezoid (a, b, c, d): coverage [a, d], center [b, c].
 */
public class TrapezoidalMembershipFunction implements IMembershipFunction {

	private double _a, _b, _c, _d;

	public TrapezoidalMembershipFunction(double[] limits) {
		_a = limits[0];
		_b = limits[1];
		_c = limits[2];
		_d = limits[3];
	}

	public NumericDomain getCoverage() {
		return new NumericDomain(_a, _d);
	}

	public NumericDomain getCenter() {
		return new NumericDomain(_b, _c);
	}

	public double centroid() {
		double divisor = 3 * (_c + _d - _a - _b);

		// A crisp point has no area
		if (divisor == 0) {
			return _a;
		}

		return (_c * _c + _c * _d + _d * _d - _a * _a - _a * _b - _b * _b) / divisor;
	}

	public String toString() {
		return "(" + _a + ", " + _b + ", " + _c + ", " + _d + ")";
	}
}
