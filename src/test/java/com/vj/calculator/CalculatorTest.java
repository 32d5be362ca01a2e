/*
 * Drives the calculator two ways. The first goes through its activity: key views are clicked, then
 * equals, and the computed text comes back as the RESULT extra of an OK result. The second calls
 * the evaluator directly, and its callback receives either a result string or an error resource
 * id, with -1 meaning no error.
 */
package com.vj.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.vj.moneya.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import unnamed.CalcSymbolMap;
import unnamed.Calculator2;
import unnamed.StringIds;

/** The calculator keys, precedence and parentheses, the result handed back; its errors. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {

    @Test
    public void expressionWithPrecedenceAndParenthesesIsReturned() {
        Context context = RuntimeEnvironment.getApplication();
        Calculator calculator = Robolectric.buildActivity(Calculator.class, new Intent(context, Calculator.class)).setup().get();
        // The keys spell 2+3*(4-1). With multiplication bound tighter than addition and the
        // parentheses evaluated first, that is 2+3*3 = 11, so a left-to-right reading (5*3 = 15)
        // would fail the check below.
        int[] keys = {R.id.digit_2, R.id.op_add, R.id.digit_3, R.id.op_mul, R.id.lparen, R.id.digit_4, R.id.op_sub,
                R.id.digit_1, R.id.rparen};
        for (int key : keys) {
            calculator.findViewById(key).performClick();
        }
        calculator.findViewById(R.id.eq).performClick();
        // Idling the main looper for two seconds of virtual time runs whatever the equals press
        // queued, before the activity's result is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        ShadowActivity shadow = shadowOf(calculator);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("11", shadow.getResultIntent().getStringExtra("RESULT"));
    }

    @Test
    public void evaluatorReportsSyntaxAndNanErrors() {
        Calculator2 evaluator = new Calculator2(new CalcSymbolMap(RuntimeEnvironment.getApplication()));
        // A two-slot array lets the anonymous callback hand back the result and the error id,
        // since it cannot assign local variables.
        final Object[] got = new Object[2];
        Calculator2.EvalCallback callback = new Calculator2.EvalCallback() {
            @Override
            public void onResult(String expression, String result, int errorResId) {
                got[0] = result;
                got[1] = errorResId;
            }
        };
        evaluator.evaluate("5+(", callback);
        // An unclosed parenthesis yields no result and the syntax error id.
        assertNull(got[0]);
        assertEquals(StringIds.error_syntax, got[1]);

        // 0/0 reports the NaN error id. Only the id is checked here.
        evaluator.evaluate("0/0", callback);
        assertEquals(StringIds.error_nan, got[1]);

        // 2^3-10/4 traces to 8-2.5 = 5.5, because the power and the division come before the
        // subtraction. A success reports -1 as its error id.
        evaluator.evaluate("2^3-10/4", callback);
        assertEquals("5.5", got[0]);
        assertEquals(-1, got[1]);
    }
}
