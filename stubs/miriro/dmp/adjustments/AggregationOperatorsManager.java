// Stand-in for the decision-making platform that loads the plug-in (see ../shared/HOST.md).
package miriro.dmp.adjustments;

import miriro.aggregationoperator.WeightedAggregationOperator;

/**
 * The aggregation operators of a problem, by name: here only "owa".
 */
public class AggregationOperatorsManager {

	private WeightedAggregationOperator _owa = new WeightedAggregationOperator();

	public WeightedAggregationOperator getAggregationOperator(String name) {
		return "owa".equals(name) ? _owa : null;
	}
}
