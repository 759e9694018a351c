// Stand-in for the decision-making platform that loads the plug-in (see ../shared/HOST.md).
package miriro.valuation;

import miriro.valuation.domain.IDomain;

/**
 * An assessment that does not apply.
 */
public class NotApplicable extends Valuation {

	public NotApplicable(IDomain domain) {
		_domain = domain;
	}
}
