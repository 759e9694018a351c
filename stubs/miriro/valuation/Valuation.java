// Stand-in for the decision-making platform that loads the plug-in (see ../shared/HOST.md).
package miriro.valuation;

import miriro.valuation.domain.IDomain;

/**
 * A value given in a domain.
 */
public abstract class Valuation {

	protected IDomain _domain;

	public IDomain getDomain() {
		return _domain;
	}
}
