/*
 * Tests conditions written as strings, parsed by ConditionStringParser and evaluated against a
 * Context of named Attributes: the round trip through ConditionStringWriter and through the XML
 * tree of ConditionWriter and ConditionParser, operator precedence, escaped quotes, and
 * comparisons that follow the type of the context value, numeric for numbers, textual for strings,
 * by time for dates.
 */
package com.torretix.products.gateway.core.util.condition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torretix.products.gateway.core.util.Attribute;
import com.torretix.products.gateway.core.util.DateTime;
import com.torretix.products.gateway.core.util.Value;

import org.jdom2.Element;
import org.junit.Test;

public class ConditionTest {

    /**
     * True only when Type is Part and Qty is not below 5: (Part, 7) true, (Part, 3) false, (Std,
     * 7) false.
     */
    private static final String RULE = "{Type} = 'Part' AND NOT {Qty} < '5'";

    private static Context context(String type, int qty) {
        Context context = new Context();
        context.addAttribute(new Attribute("Type", new Value(type)));
        // Qty is stored as an int Value, so comparisons with a quoted number are numeric.
        context.addAttribute(new Attribute("Qty", new Value(qty)));
        return context;
    }

    private static boolean eval(String condition, Context context) throws Exception {
        return new ConditionStringParser().parseCondition(condition).evaluate(context);
    }

    @Test
    public void parsesAndEvaluatesConditionString() throws Exception {
        Condition condition = new ConditionStringParser().parseCondition(RULE);
        assertTrue(condition.evaluate(context("Part", 7)));
        assertFalse(condition.evaluate(context("Part", 3)));
        assertFalse(condition.evaluate(context("Std", 7)));
    }

    @Test
    public void writtenConditionReadsBackAsStringAndAsXml() throws Exception {
        Condition condition = new ConditionStringParser().parseCondition(RULE);
        // The condition is written to a string and that string parsed again.
        Condition fromString = new ConditionStringParser().parseCondition(
                new ConditionStringWriter().createConditionString(condition));
        // The tree is wrapped in a MappingRule element because ConditionParser is handed the
        // enclosing element, not the tree.
        Element rule = new Element("MappingRule");
        rule.addContent(new ConditionWriter().createConditionStructureTree(condition));
        Condition fromXml = new ConditionParser().parseCondition(rule);
        // These contexts cover both outcomes of RULE, so matching results show the copies agree on
        // true and on false.
        Context[] contexts = { context("Part", 7), context("Part", 3), context("Std", 7) };
        for (int i = 0; i < contexts.length; i++) {
            assertEquals(condition.evaluate(contexts[i]), fromString.evaluate(contexts[i]));
            assertEquals(condition.evaluate(contexts[i]), fromXml.evaluate(contexts[i]));
        }
    }

    @Test
    public void precedenceParenthesesAndEscapes() throws Exception {
        Context c = context("Std", 3);
        // NOT before AND before OR
        assertTrue(eval("{Type} = 'Std' OR {Type} = 'Part' AND {Qty} > '5'", c));
        // The parentheses make the OR true first, and true AND 3 > 5 is false.
        assertFalse(eval("({Type} = 'Std' OR {Type} = 'Part') AND {Qty} > '5'", c));
        // Read as (NOT Type = Part) AND Qty <= 3, both true.
        assertTrue(eval("NOT {Type} = 'Part' AND {Qty} <= '3'", c));
        c.addAttribute(new Attribute("Name", new Value("it's")));
        // The Java literal gives \' in the condition string, an escaped quote, so the value
        // compared is it's.
        assertTrue(eval("{Name} = 'it\\'s'", c));
        assertTrue(eval("{Name} != 'its'", c));
    }

    @Test
    public void comparisonFollowsTheContextValueType() throws Exception {
        Context c = context("Part", 10);
        c.addAttribute(new Attribute("Code", new Value("10")));
        assertTrue(eval("{Qty} > '9'", c));
        // Code holds the string "10", compared as text with "9", and "10" sorts before "9" because
        // '1' comes before '9'.
        assertFalse(eval("{Code} > '9'", c));
        // A comparison on an attribute missing from the context is false, so its NOT is true.
        assertFalse(eval("{Missing} = 'x'", c));
        assertTrue(eval("NOT {Missing} = 'x'", c));
        // Month 0 is written as 01, so this is 15/01/2024 at 10:00:00 in the form
        // day/month/year::hour-minute-second.
        DateTime start = new DateTime((short) 2024, (short) 0, (short) 15, (short) 10, (short) 0, (short) 0);
        c.addAttribute(new Attribute("Start", new Value(start)));
        assertTrue(eval("{Start} = '15/01/2024::10-00-00'", c));
        assertTrue(eval("{Start} >= '15/01/2024::10-00-00'", c));
        // One second later compares as greater.
        assertTrue(eval("{Start} < '15/01/2024::10-00-01'", c));
    }
}
