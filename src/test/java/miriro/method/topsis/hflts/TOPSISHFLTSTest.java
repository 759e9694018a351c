/*
 * Runs the method as the platform does, test then named steps, on a small problem per test and
 * checks its numbers against values worked by hand. Field initializers and the constructor build a
 * base of e1, a1, importancia, C1 with its son C1.1, and *C1, with importancia tied to the
 * Importancia domain. Each test adds elements and assessments through element, numeric and set,
 * then reads results through select and decision. unify isolates one assessment so its trapezoid
 * in the decision matrix can be checked corner by corner. The expected values pin down label
 * semantics, crisp rescaling, hesitant envelopes and centroid-based criterion weights.
 */
package miriro.method.topsis.hflts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

import miriro.dmp.Problem;
import miriro.dmp.adjustments.AggregationProcess;
import miriro.dmp.framework.elements.ProblemElement;
import miriro.dmp.framework.elements.ProblemElementType;
import miriro.dmp.framework.method.Method;
import miriro.valuation.Hesitant;
import miriro.valuation.Interval;
import miriro.valuation.Linguistic;
import miriro.valuation.NotApplicable;
import miriro.valuation.Numeric;
import miriro.valuation.UnaryRelation;
import miriro.valuation.Valuation;
import miriro.valuation.domain.fuzzyset.FuzzySet;
import miriro.valuation.domain.fuzzyset.HesitantFuzzySet;
import miriro.valuation.domain.fuzzyset.TrapezoidalMembershipFunction;
import miriro.valuation.domain.numeric.IntervalNumericDomain;
import miriro.valuation.domain.numeric.NumericDomain;

/**
 * The method's jobs, run as the platform runs them, and the rules they rest on.
 */
@SuppressWarnings("unchecked")
public class TOPSISHFLTSTest {

	/**
	 * The expected values are exact fractions, so the tolerance only absorbs rounding.
	 */
	private static final double DELTA = 1e-9;

	/**
	 * Seven labels put s_k's peak at k/6: s2 is (1/6, 2/6, 2/6, 3/6) and s1 is (0, 1/6, 2/6).
	 */
	private static final String[] LABELS = { "s0", "s1", "s2", "s3", "s4", "s5", "s6" };

	/**
	 * JUnit 4 creates a new instance for each test, so _problem and the elements below start fresh
	 * every time.
	 */
	private final Method _method = Activator.getActivator().getMethod();

	private final Problem _problem = new Problem();

	// Labels k / 6, as the stand-in's domain factory builds them
	private final HesitantFuzzySet _h = miriro.valuation.domain.Activator.getActivator().getDomainFactory().buildHesitantFuzzySetDomain(LABELS);

	private final NumericDomain _n = new NumericDomain(0, 10);

	/**
	 * Field initializers run in declaration order, so _problem must stay declared before these
	 * element fields, and _c1 before _c11, whose father it is.
	 */
	private final ProblemElement _e1 = element(ProblemElementType.Expert, "e1", null);

	private final ProblemElement _a1 = element(ProblemElementType.Alternative, "a1", null);

	private final ProblemElement _importancia = element(ProblemElementType.Alternative, "importancia", null);

	private final ProblemElement _c1 = element(ProblemElementType.Criterion, "C1", null);

	private final ProblemElement _c11 = element(ProblemElementType.Criterion, "C1.1", _c1);

	private final ProblemElement _leaf1 = element(ProblemElementType.Criterion, "*C1", null);

	/**
	 * Every assessment of importancia takes the Importancia domain, whatever the expert or
	 * criterion.
	 */
	public TOPSISHFLTSTest() {
		_problem.getFramework().getFrameworkDomains().add("Importancia", _h);
		_problem.getAdjustments().getElementsDomains().setDomain(null, _importancia, null, "Importancia", false);
	}

	@Test
	public void testAcceptsAProblemAndRefusesNull() {
		assertEquals(0, _method.test(_problem));
		assertEquals(2, _method.test(null));
	}

	@Test
	public void selectionScoresByClosenessCoefficient() {
		// *C1 and *C2 get s4 and s2, whose centroids 4/6 and 2/6 normalize to 2/3 and 1/3.
		ProblemElement a2 = twoCriteria();

		Map<String, Object> maps = select();
		// The selection map holds the closeness coefficients by alternative under this key.
		Map<ProblemElement, Double> cc = (Map<ProblemElement, Double>)maps.get("Closeness coefficient distance");

		// Weights 2/3 and 1/3; a1 is (0.8, 0.2), a2 (0.2, 0.8), each the mean of two experts
		assertEquals((0.8 * 2 / 3 + 0.2 / 3) / 2, cc.get(_a1), DELTA);
		assertEquals((0.2 * 2 / 3 + 0.8 / 3) / 2, cc.get(a2), DELTA);
		// a1 comes to (0.5333 + 0.0667) / 2 = 0.3 and a2 to (0.1333 + 0.2667) / 2 = 0.2, so a1
		// ranks ahead.
		assertTrue(cc.get(_a1) > cc.get(a2));
	}

	@Test
	public void sensitivityPutsEachCriterionAtZeroAndOne() {
		ProblemElement a2 = twoCriteria();
		// Selection runs first; the sensitivity step follows it.
		select();

		Map<String, Object> maps = (Map<String, Object>)((Object[])_method.step("Sensitivity analysis", null))[1];
		// Each map is keyed first by the criterion whose weight is moved, then by criterion or
		// alternative.
		Map<ProblemElement, Map<ProblemElement, Double>> lowerWeights = (Map<ProblemElement, Map<ProblemElement, Double>>)maps.get("Criteria lower other weights");
		Map<ProblemElement, Map<ProblemElement, Double>> lower = (Map<ProblemElement, Map<ProblemElement, Double>>)maps.get("Criteria lower TOPSIS");
		Map<ProblemElement, Map<ProblemElement, Double>> upper = (Map<ProblemElement, Map<ProblemElement, Double>>)maps.get("Criteria upper TOPSIS");
		// twoCriteria returns only a2, so *C2 is found by its id.
		ProblemElement leaf2 = criterion("*C2");

		// *C1 at 0: *C2 takes 1/3 / (1 - 2/3) = 1; *C1 at 1: *C2 takes 0
		assertEquals(0.0, lowerWeights.get(_leaf1).get(_leaf1), DELTA);
		assertEquals(1.0, lowerWeights.get(_leaf1).get(leaf2), DELTA);
		// With *C1 at 0 only *C2 counts, so a1 scores its *C2 value over 2, 0.2 / 2; with *C1 at 1
		// only *C1 counts, giving 0.8 / 2.
		assertEquals(0.2 / 2, lower.get(_leaf1).get(_a1), DELTA);
		assertEquals(0.8 / 2, lower.get(_leaf1).get(a2), DELTA);
		assertEquals(0.8 / 2, upper.get(_leaf1).get(_a1), DELTA);
		assertEquals(0.2 / 2, upper.get(_leaf1).get(a2), DELTA);
	}

	@Test
	public void aggregationWeighsExpertsAndFilterKeepsTheIdsAsked() {
		ProblemElement a2 = twoCriteria();
		// step takes no problem; test hands this one to the method first, unasserted because
		// select is not used here.
		_method.test(_problem);

		AggregationProcess process = new AggregationProcess();
		// Only e1 is weighted; e2 and every criterion keep the default 1.0, so each criterion adds
		// 3 + 1 and the two criteria make the divisor 8.
		process.setWeight(_e1, 3.0);
		Map<ProblemElement, Double> aggregation = (Map<ProblemElement, Double>)_method.step("Aggregation process", process);

		// e1 counts three times e2: a1 is (9 * 3 + 7 + 1 * 3 + 3) / 8 / 10
		assertEquals(0.5, aggregation.get(_a1), DELTA);
		// a2 works out to (9 + 1 + 21 + 9) / 80 = 0.5, the same as a1.
		assertEquals((3 * 3 + 1 + 7 * 3 + 9) / 80.0, aggregation.get(a2), DELTA);

		// Ids go in as strings, and only those entries of the last aggregation result should come
		// back.
		Map<ProblemElement, Double> filtered = (Map<ProblemElement, Double>)_method.step("Filter", new Object[]{ "a2" });
		assertEquals(1, filtered.size());
		assertEquals(aggregation.get(a2), filtered.get(a2));
	}

	@Test
	public void crispAssessmentsAreRescaledToTheUnitInterval() {
		// Numeric 7 on [2, 12] is (7 - 2) / 10 = 0.5, a crisp point. The interval 4 to 9 gives (4
		// - 2) / 10 = 0.2 and (9 - 2) / 10 = 0.7 as its flat sides.
		assertTrapezoid(new double[]{ 0.5, 0.5, 0.5, 0.5 }, unify(new Numeric(new NumericDomain(2, 12), 7), "Numeric"));
		assertTrapezoid(new double[]{ 0.2, 0.2, 0.7, 0.7 }, unify(new Interval(new IntervalNumericDomain(2, 12), 4, 9), "Interval"));
	}

	@Test
	public void singleLabelsKeepTheirSemantic() {
		// A plain linguistic domain over the same labels, so s2 keeps the same triangle as in the
		// hesitant domain.
		FuzzySet l = miriro.valuation.domain.Activator.getActivator().getDomainFactory().buildFuzzySetDomain(LABELS);

		assertTrapezoid(new double[]{ 1 / 6.0, 2 / 6.0, 2 / 6.0, 3 / 6.0 }, unify(new Linguistic(l, l.getLabel(2)), "Linguistic"));
		assertTrapezoid(new double[]{ 4 / 6.0, 5 / 6.0, 5 / 6.0, 1.0 }, unify(new Hesitant(_h, _h.getLabel(5)), "Importancia"));
	}

	/**
	 * For [1, 5] the weights a, a(1 - a), (1 - a)^2 are 1/3, 2/9, 4/9, so 3/3 + 2 · 2/9 + 1 · 4/9
	 * = 17/9, and 17/9 / 6 = 17/54; the feet are s1's left 0 and s5's right 1. For [0, 3], 1/2 / 6
	 * = 1/12, whose mirror about s1's 2/12 is 3/12; the feet are 0 and s3's right 4/6.
	 */
	@Test
	public void betweenSpansTheEnvelope() {
		// Adjacent: cores of s2 and s3
		assertTrapezoid(new double[]{ 1 / 6.0, 2 / 6.0, 3 / 6.0, 4 / 6.0 }, unify(new Hesitant(_h, _h.getLabel(2), _h.getLabel(3)), "Importancia"));
		// [1, 5]: OWA of s3, s2, s1 with a = 1/3 gives 17/9, mirrored about s3
		assertTrapezoid(new double[]{ 0.0, 17 / 54.0, 1 - 17 / 54.0, 1.0 }, unify(new Hesitant(_h, _h.getLabel(1), _h.getLabel(5)), "Importancia"));
		// [0, 3]: OWA of s1, s0 with a = 1/2 gives 1/2, mirrored about s1
		assertTrapezoid(new double[]{ 0.0, 1 / 12.0, 1 / 4.0, 4 / 6.0 }, unify(new Hesitant(_h, _h.getLabel(0), _h.getLabel(3)), "Importancia"));
	}

	/**
	 * At most s2 is 2 · 2/3 + 1 · 2/9 = 14/9 and runs from 0 to s2's right foot 3/6. At least s4
	 * is 6 · 4/9 + 5 · 2/9 + 4 · 1/3 = 46/9 and runs from s4's left foot 3/6 up to 1.
	 */
	@Test
	public void unaryRelationsReachAnEndOfTheScale() {
		// At most s2: OWA of s2, s1, s0 with weights 2/3, 2/9, 1/9 gives 14/9
		assertTrapezoid(new double[]{ 0.0, 0.0, 14 / 54.0, 3 / 6.0 }, unify(new Hesitant(_h, UnaryRelation.AtMost, _h.getLabel(2)), "Importancia"));
		// At least s4: OWA of s6, s5, s4 with weights 4/9, 2/9, 1/3 gives 46/9
		assertTrapezoid(new double[]{ 3 / 6.0, 46 / 54.0, 1.0, 1.0 }, unify(new Hesitant(_h, UnaryRelation.AtLeast, _h.getLabel(4)), "Importancia"));
	}

	@Test
	public void importanceGivesWeightsNormalizedAmongSiblings() {
		// C2 gets only one son, C2.1, so C2.1's weight among siblings is 1 whatever importance it
		// is given.
		ProblemElement e2 = element(ProblemElementType.Expert, "e2", null);
		ProblemElement c12 = element(ProblemElementType.Criterion, "C1.2", _c1);
		ProblemElement c2 = element(ProblemElementType.Criterion, "C2", null);
		ProblemElement c21 = element(ProblemElementType.Criterion, "C2.1", c2);
		ProblemElement leaf2 = element(ProblemElementType.Criterion, "*C2", null);
		// a1 scores 10, 0 and 5 on [0, 10], that is 1, 0 and 0.5 once rescaled.
		numeric(_c11, c12, c21);

		for (ProblemElement expert : new ProblemElement[]{ _e1, e2 }) {
			set(expert, _a1, _c11, new Numeric(_n, 10));
			set(expert, _a1, c12, new Numeric(_n, 0));
			set(expert, _a1, c21, new Numeric(_n, 5));
			set(expert, _importancia, c21, new Hesitant(_h, _h.getLabel(2)));
		}
		// (0, 17/54, 37/54, 1) and s3: both centroids 1/2
		set(_e1, _importancia, _c11, new Hesitant(_h, _h.getLabel(1), _h.getLabel(5)));
		set(e2, _importancia, _c11, new Hesitant(_h, _h.getLabel(3)));
		// s1 and (0, 0, 1/6, 2/6): centroids 9/54 and 7/54
		set(_e1, _importancia, c12, new Hesitant(_h, _h.getLabel(1)));
		set(e2, _importancia, c12, new Hesitant(_h, _h.getLabel(0), _h.getLabel(1)));
		set(_e1, _importancia, _leaf1, new Hesitant(_h, _h.getLabel(4)));
		set(e2, _importancia, _leaf1, new Hesitant(_h, _h.getLabel(2)));
		// (0, 0, 7/27, 1/2); e2 gives *C2 no weight, so e1's stands alone
		set(_e1, _importancia, leaf2, new Hesitant(_h, UnaryRelation.AtMost, _h.getLabel(2)));
		set(e2, _importancia, leaf2, new NotApplicable(_h));

		Map<String, Object> maps = select();
		// The top-level weights, keyed by *C1 and *C2.
		Map<ProblemElement, Double> weights = (Map<ProblemElement, Double>)maps.get("Criteria weight");

		// Sons: 27/54 and 8/54 become 27/35 and 8/35, so *C1 is 27/35 * 1 + 8/35 * 0
		assertEquals(27 / 35.0, decision(maps, _leaf1)[1], DELTA);
		// Top level: centroids 1/2 and c2 sum to 1
		double c = 7 / 27.0, d = 0.5;
		// The centroid of the trapezoid (0, 0, c, d); with c = 7/27 and d = 1/2 it is about 0.196,
		// so *C1 gets about 0.5 / 0.696 = 0.718 and *C2 about 0.282.
		double c2Centroid = (c * c + c * d + d * d) / (3 * (c + d));
		assertEquals(0.5 / (0.5 + c2Centroid), weights.get(_leaf1), DELTA);
		assertEquals(c2Centroid / (0.5 + c2Centroid), weights.get(leaf2), DELTA);
	}

	// a1 and a2 on C1.1 and C2.1 by e1 and e2; *C1 weighs twice *C2
	private ProblemElement twoCriteria() {
		ProblemElement e2 = element(ProblemElementType.Expert, "e2", null);
		ProblemElement a2 = element(ProblemElementType.Alternative, "a2", null);
		ProblemElement c2 = element(ProblemElementType.Criterion, "C2", null);
		ProblemElement c21 = element(ProblemElementType.Criterion, "C2.1", c2);
		ProblemElement leaf2 = element(ProblemElementType.Criterion, "*C2", null);
		// Ties C1.1 and C2.1 to n for every expert and alternative.
		numeric(_c11, c21);

		set(_e1, _a1, _c11, new Numeric(_n, 9));
		set(e2, _a1, _c11, new Numeric(_n, 7));
		set(_e1, _a1, c21, new Numeric(_n, 1));
		set(e2, _a1, c21, new Numeric(_n, 3));
		set(_e1, a2, _c11, new Numeric(_n, 3));
		set(e2, a2, _c11, new Numeric(_n, 1));
		set(_e1, a2, c21, new Numeric(_n, 7));
		set(e2, a2, c21, new Numeric(_n, 9));
		// C1.1 and C2.1 are each their parent's only son, so their s3 importance normalizes to 1;
		// only *C1 and *C2 set the split.
		for (ProblemElement expert : new ProblemElement[]{ _e1, e2 }) {
			set(expert, _importancia, _c11, new Hesitant(_h, _h.getLabel(3)));
			set(expert, _importancia, c21, new Hesitant(_h, _h.getLabel(3)));
			set(expert, _importancia, _leaf1, new Hesitant(_h, _h.getLabel(4)));
			set(expert, _importancia, leaf2, new Hesitant(_h, _h.getLabel(2)));
		}

		// Only a2 is returned; the other new elements are reached by id.
		return a2;
	}

	// The trapezoid that a1's single assessment on C1.1, the only son of C1, becomes
	private double[] unify(Valuation valuation, String domainName) {
		// Registers the valuation's own domain so that the assessment on C1.1 uses the domain its
		// criterion is set to.
		_problem.getFramework().getFrameworkDomains().add(domainName, valuation.getDomain());
		_problem.getAdjustments().getElementsDomains().setDomain(null, null, _c11, domainName, false);
		set(_e1, _a1, _c11, valuation);
		set(_e1, _importancia, _c11, new Hesitant(_h, _h.getLabel(3)));
		set(_e1, _importancia, _leaf1, new Hesitant(_h, _h.getLabel(3)));

		// With C1.1 as C1's only son and e1 as the only expert, the *C1 entry should be this one
		// assessment's trapezoid.
		return decision(select(), _leaf1);
	}

	private Map<String, Object> select() {
		// Each selection first asserts that test accepts the problem, which also hands the problem
		// to the method.
		assertEquals(0, _method.test(_problem));

		// The second element of the selection array: the map of named results.
		return (Map<String, Object>)((Object[])_method.step("Selection process", null))[1];
	}

	// a1's entry of the decision matrix: { a, b, c, d }
	private double[] decision(Map<String, Object> maps, ProblemElement leaf) {
		// The decision matrix is keyed by alternative, then by top-level criterion.
		TrapezoidalMembershipFunction tmf = ((Map<ProblemElement, Map<ProblemElement, TrapezoidalMembershipFunction>>)maps.get("Decision matrix")).get(_a1).get(leaf);

		// Coverage gives the feet a and d, and center gives the core b and c.
		return new double[]{ tmf.getCoverage().getMin(), tmf.getCenter().getMin(), tmf.getCenter().getMax(), tmf.getCoverage().getMax() };
	}

	private static void assertTrapezoid(double[] expected, double[] actual) {
		assertArrayEquals(expected, actual, DELTA);
	}

	private ProblemElement element(ProblemElementType type, String id, ProblemElement father) {
		ProblemElement element = new ProblemElement(id, father);
		_problem.getFramework().getFrameworkElements().getElementManager(type).add(element);

		return element;
	}

	private ProblemElement criterion(String id) {
		return _problem.getFramework().getFrameworkElements().getElementManager(ProblemElementType.Criterion).get(id);
	}

	private void numeric(ProblemElement... criteria) {
		_problem.getFramework().getFrameworkDomains().add("Numeric", _n);
		for (ProblemElement criterion : criteria) {
			// Every expert and alternative assessing each given criterion uses n.
			_problem.getAdjustments().getElementsDomains().setDomain(null, null, criterion, "Numeric", false);
		}
	}

	private void set(ProblemElement expert, ProblemElement alternative, ProblemElement criterion, Valuation valuation) {
		_problem.getEvaluations().setEvaluation(expert, alternative, criterion, valuation);
	}
}
