// Stand-in for the decision-making platform that loads the plug-in (see ../shared/HOST.md).
package miriro.valuation.domain.fuzzyset;

import miriro.valuation.domain.numeric.NumericDomain;

/**
 * The semantic of a label: its coverage and its center.
 */
public interface IMembershipFunction {

	NumericDomain getCoverage();

	NumericDomain getCenter();
}
