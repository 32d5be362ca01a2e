/*
 * Copies each animated value of a ValueAnimator into the text color of the calculator's result
 * view; the animator must yield Integer color values, such as from an ARGB evaluator, or the cast
 * fails.
 */
package unnamed;

import android.animation.ValueAnimator;

import com.vj.calculator.Calculator;

public class CalculatorColorAnimator implements ValueAnimator.AnimatorUpdateListener {
  public final Calculator calculator;

  public CalculatorColorAnimator(Calculator c) {
    calculator = c;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator valueAnimator) {
    calculator.resultView.setTextColor((Integer) valueAnimator.getAnimatedValue());
  }
}
