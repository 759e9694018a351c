// Stand-in for the decision-making platform that loads the plug-in (see ../shared/HOST.md).
package miriro.valuation.domain;

/**
 * A domain of valuations.
 */
public interface IDomain {
}
