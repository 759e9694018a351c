// Stand-in for the decision-making platform that loads the plug-in (see ../shared/HOST.md).
package miriro.dmp.adjustments;

import miriro.dmp.framework.FrameworkDomains;

/**
 * The domain settings and the aggregation operators of a problem.
 */
public class Adjustments {

	private ElementsDomains _elementsDomains;

	private AggregationOperatorsManager _aggregationOperatorsManager = new AggregationOperatorsManager();

	public Adjustments(FrameworkDomains frameworkDomains) {
		_elementsDomains = new ElementsDomains(frameworkDomains);
	}

	public ElementsDomains getElementsDomains() {
		return _elementsDomains;
	}

	public AggregationOperatorsManager getAggregationOperatorsManager() {
		return _aggregationOperatorsManager;
	}
}
