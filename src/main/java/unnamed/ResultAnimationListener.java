/*
 * Finishes a calculator result animation. On start it puts the result text in the result view. On
 * end it resets that view's color, scale and translation, copies the text to the formula view,
 * switches to the RESULT state and clears runningAnimator before handing the text to returnResult.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.vj.calculator.Calculator;

public class ResultAnimationListener extends AnimatorListenerAdapter {
    public final Calculator calculator;
    public final String resultText;
    public final int resultColor;

    public ResultAnimationListener(Calculator calculator, String resultText, int resultColor) {
        this.calculator = calculator;
        this.resultText = resultText;
        this.resultColor = resultColor;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        calculator.resultView.setText(resultText);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        calculator.resultView.setTextColor(resultColor);
        calculator.resultView.setScaleX(1.0f);
        calculator.resultView.setScaleY(1.0f);
        calculator.resultView.setTranslationX(0.0f);
        calculator.resultView.setTranslationY(0.0f);
        calculator.formulaView.setTranslationY(0.0f);
        calculator.formulaView.setText(resultText);
        calculator.setState(Calculator.CalculatorState.RESULT);
        // Cleared before returnResult, so the calculator no longer sees this animation as running
        // when the result is delivered.
        calculator.runningAnimator = null;

        calculator.returnResult(resultText);
    }
}
