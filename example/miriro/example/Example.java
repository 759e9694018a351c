/*
 * Builds one decision problem by hand, then drives the method from the plug-in's Activator through
 * its named steps and prints each result. Four domains are registered by name. Experts,
 * alternatives and a two-level criteria tree are added through add, and each leaf criterion is
 * tied to a domain by that name. Every expert assesses every alternative on every leaf. The
 * element importancia is registered as an alternative but holds how much each criterion matters.
 * The problem reaches the method only through test, which runs before any step; selection precedes
 * sensitivity, and aggregation and filter come last.
 */
package miriro.example;

import miriro.dmp.Evaluations;
import miriro.dmp.Problem;
import miriro.dmp.adjustments.AggregationProcess;
import miriro.dmp.adjustments.ElementsDomains;
import miriro.dmp.framework.FrameworkDomains;
import miriro.dmp.framework.elements.ElementManager;
import miriro.dmp.framework.elements.FrameworkElements;
import miriro.dmp.framework.elements.ProblemElement;
import miriro.dmp.framework.elements.ProblemElementType;
import miriro.dmp.framework.method.Method;
import miriro.method.topsis.hflts.Activator;
import miriro.valuation.Hesitant;
import miriro.valuation.Interval;
import miriro.valuation.Linguistic;
import miriro.valuation.NotApplicable;
import miriro.valuation.Numeric;
import miriro.valuation.UnaryRelation;
import miriro.valuation.domain.DomainFactory;
import miriro.valuation.domain.fuzzyset.FuzzySet;
import miriro.valuation.domain.fuzzyset.HesitantFuzzySet;
import miriro.valuation.domain.numeric.IntervalNumericDomain;
import miriro.valuation.domain.numeric.NumericDomain;

/**
 * Does the platform's part: builds a problem, gets the method from its Activator and runs each step.
 */
public class Example {

	public static void main(String[] args) {
		// Seven labels, indexed 0 to 6 by the getLabel calls below; the hesitant domain h and the
		// plain linguistic domain l are built over the same names.
		String[] names = { "N", "VL", "L", "M", "H", "VH", "P" };
		DomainFactory factory = miriro.valuation.domain.Activator.getActivator().getDomainFactory();
		HesitantFuzzySet h = factory.buildHesitantFuzzySetDomain(names);
		FuzzySet l = factory.buildFuzzySetDomain(names);
		// Crisp assessments on n and i must lie within [0, 10]; the test's rescaling case expects
		// such a value x to enter as (x - min) / (max - min), so an 8 here becomes 0.8.
		NumericDomain n = new NumericDomain(0, 10);
		IntervalNumericDomain i = new IntervalNumericDomain(0, 10);

		Problem problem = new Problem();
		FrameworkDomains domains = problem.getFramework().getFrameworkDomains();
		// The names registered here are the ones the setDomain calls below refer to.
		domains.add("Importancia", h);
		domains.add("Linguistic", l);
		domains.add("Numeric", n);
		domains.add("Interval", i);

		// Elements
		FrameworkElements elements = problem.getFramework().getFrameworkElements();
		ProblemElement e1 = add(elements, ProblemElementType.Expert, "e1", null);
		ProblemElement e2 = add(elements, ProblemElementType.Expert, "e2", null);
		ProblemElement a1 = add(elements, ProblemElementType.Alternative, "a1", null);
		ProblemElement a2 = add(elements, ProblemElementType.Alternative, "a2", null);
		ProblemElement a3 = add(elements, ProblemElementType.Alternative, "a3", null);
		// An alternative only so that experts can assess criteria through it: its assessments say
		// how much a criterion matters, not how an option performs.
		ProblemElement importancia = add(elements, ProblemElementType.Alternative, "importancia", null);
		// C1 and C2 each get two sons. *C1 and *C2 sit at the top level with no father and receive
		// importance assessments only. The test expects their importance to set the top-level
		// weights, and a *C1 column in the decision matrix built from C1's sons.
		ProblemElement c1 = add(elements, ProblemElementType.Criterion, "C1", null);
		ProblemElement c11 = add(elements, ProblemElementType.Criterion, "C1.1", c1);
		ProblemElement c12 = add(elements, ProblemElementType.Criterion, "C1.2", c1);
		ProblemElement c2 = add(elements, ProblemElementType.Criterion, "C2", null);
		ProblemElement c21 = add(elements, ProblemElementType.Criterion, "C2.1", c2);
		ProblemElement c22 = add(elements, ProblemElementType.Criterion, "C2.2", c2);
		ProblemElement leaf1 = add(elements, ProblemElementType.Criterion, "*C1", null);
		ProblemElement leaf2 = add(elements, ProblemElementType.Criterion, "*C2", null);

		// Domains: the importance domain last, so that it wins for "importancia"
		ElementsDomains elementsDomains = problem.getAdjustments().getElementsDomains();
		// Expert and alternative are null, so every assessment on C1.1 uses h, on C1.2 l, on C2.1
		// n and on C2.2 i; each valuation below is built on that same domain object.
		elementsDomains.setDomain(null, null, c11, "Importancia", false);
		elementsDomains.setDomain(null, null, c12, "Linguistic", false);
		elementsDomains.setDomain(null, null, c21, "Numeric", false);
		elementsDomains.setDomain(null, null, c22, "Interval", false);
		elementsDomains.setDomain(null, importancia, null, "Importancia", false);

		// Assessments
		Evaluations ev = problem.getEvaluations();
		// Two experts, three alternatives and four leaves give these 24 assessments. A Hesitant
		// with one label is a single term and with two labels the range between them. With a
		// UnaryRelation it is a range open to one end of the scale, as the test's envelope cases
		// expect.
		ev.setEvaluation(e1, a1, c11, new Hesitant(h, h.getLabel(4)));
		ev.setEvaluation(e1, a2, c11, new Hesitant(h, h.getLabel(3), h.getLabel(4)));
		ev.setEvaluation(e1, a3, c11, new Hesitant(h, h.getLabel(1), h.getLabel(4)));
		ev.setEvaluation(e2, a1, c11, new Hesitant(h, UnaryRelation.AtLeast, h.getLabel(5)));
		ev.setEvaluation(e2, a2, c11, new Hesitant(h, UnaryRelation.AtMost, h.getLabel(2)));
		ev.setEvaluation(e2, a3, c11, new Hesitant(h, h.getLabel(0), h.getLabel(3)));
		ev.setEvaluation(e1, a1, c12, new Linguistic(l, l.getLabel(5)));
		ev.setEvaluation(e1, a2, c12, new Linguistic(l, l.getLabel(3)));
		ev.setEvaluation(e1, a3, c12, new Linguistic(l, l.getLabel(2)));
		ev.setEvaluation(e2, a1, c12, new Linguistic(l, l.getLabel(4)));
		ev.setEvaluation(e2, a2, c12, new Linguistic(l, l.getLabel(4)));
		ev.setEvaluation(e2, a3, c12, new Linguistic(l, l.getLabel(1)));
		ev.setEvaluation(e1, a1, c21, new Numeric(n, 8));
		ev.setEvaluation(e1, a2, c21, new Numeric(n, 6));
		ev.setEvaluation(e1, a3, c21, new Numeric(n, 3));
		ev.setEvaluation(e2, a1, c21, new Numeric(n, 7));
		ev.setEvaluation(e2, a2, c21, new Numeric(n, 9));
		ev.setEvaluation(e2, a3, c21, new Numeric(n, 4));
		// Interval takes its lower bound, then its upper bound, both inside i's [0, 10].
		ev.setEvaluation(e1, a1, c22, new Interval(i, 6, 9));
		ev.setEvaluation(e1, a2, c22, new Interval(i, 2, 6));
		ev.setEvaluation(e1, a3, c22, new Interval(i, 1, 3));
		ev.setEvaluation(e2, a1, c22, new Interval(i, 5, 8));
		ev.setEvaluation(e2, a2, c22, new Interval(i, 4, 7));
		ev.setEvaluation(e2, a3, c22, new Interval(i, 3, 5));

		// Importance of each criterion; e2 gives the parent C2 none
		ev.setEvaluation(e1, importancia, c11, new Hesitant(h, h.getLabel(5)));
		ev.setEvaluation(e1, importancia, c12, new Hesitant(h, h.getLabel(3), h.getLabel(4)));
		ev.setEvaluation(e1, importancia, c21, new Hesitant(h, UnaryRelation.AtLeast, h.getLabel(4)));
		ev.setEvaluation(e1, importancia, c22, new Hesitant(h, UnaryRelation.AtMost, h.getLabel(3)));
		ev.setEvaluation(e1, importancia, leaf1, new Hesitant(h, h.getLabel(4)));
		ev.setEvaluation(e1, importancia, leaf2, new Hesitant(h, h.getLabel(2), h.getLabel(5)));
		ev.setEvaluation(e2, importancia, c11, new Hesitant(h, h.getLabel(4)));
		ev.setEvaluation(e2, importancia, c12, new Hesitant(h, h.getLabel(3)));
		ev.setEvaluation(e2, importancia, c21, new Hesitant(h, h.getLabel(4), h.getLabel(5)));
		ev.setEvaluation(e2, importancia, c22, new Hesitant(h, h.getLabel(2)));
		ev.setEvaluation(e2, importancia, leaf1, new Hesitant(h, h.getLabel(5)));
		ev.setEvaluation(e2, importancia, leaf2, new Hesitant(h, h.getLabel(3)));
		// No other importance is set on C1 or C2, so this is the only entry for a parent
		// criterion.
		ev.setEvaluation(e2, importancia, c2, new NotApplicable(h));

		// The platform's part
		Method method = Activator.getActivator().getMethod();
		// Prints 0 for a problem the method accepts; the test expects 2 for null.
		System.out.println("test: " + method.test(problem));
		// The step returns an array; the test reads its second element as a map of named results
		// such as the decision matrix, while this line prints the first.
		System.out.println(((Object[])method.step("Selection process", null))[0]);
		// Runs after selection, as in the test; the map at index 1 holds each alternative's score
		// with one criterion's weight moved to 0 or to 1.
		System.out.println(" = Sensitivity analysis = \n" + ((Object[])method.step("Sensitivity analysis", null))[1]);

		AggregationProcess process = new AggregationProcess();
		// Criteria are left unset and count as 1.0. For a1 on C2.1, the scores 8 and 7 add 0.7 ·
		// 0.8 + 0.3 · 0.7 = 0.77 to the weighted sum and 1.0 to the total weight, the way the
		// test's aggregation case weighs experts.
		process.setWeight(e1, 0.7);
		process.setWeight(e2, 0.3);
		System.out.println(" = Aggregation process = \n" + method.step("Aggregation process", process));
		// Alternative ids go in as strings; the test expects only those entries of the preceding
		// aggregation result to come back, so this must follow it.
		System.out.println(" = Filter = \n" + method.step("Filter", new Object[]{ "a1", "a3" }));
	}

	/**
	 * Registers the element with the manager for its type and returns it for use as a key; father
	 * links build the criteria tree, and null means top level.
	 */
	private static ProblemElement add(FrameworkElements elements, ProblemElementType type, String id, ProblemElement father) {
		ProblemElement element = new ProblemElement(id, father);
		elements.getElementManager(type).add(element);

		return element;
	}
}
