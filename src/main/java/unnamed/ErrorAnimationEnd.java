/*
 * Animator listener that, as soon as the animation starts, puts the calculator into its error
 * state and shows the given message in its result view.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.vj.calculator.Calculator;

public class ErrorAnimationEnd extends AnimatorListenerAdapter {
	/**
	 * String resource id passed to setText.
	 */
	public final int messageRes;
	public final Calculator calculator;

	public ErrorAnimationEnd(final Calculator calculator, int messageRes) {
		this.calculator = calculator;
		this.messageRes = messageRes;
	}

	@Override
	public void onAnimationStart(Animator animation) {
		calculator.setState(Calculator.CalculatorState.ERROR);
		calculator.resultView.setText(messageRes);
	}
}
