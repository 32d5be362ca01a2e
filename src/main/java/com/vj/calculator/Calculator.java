/*
 * Runs a formula calculator screen that returns a checked number to the activity that started it.
 * Every edit of formulaView, from pad buttons or the keyboard, resets the state to INPUT and asks
 * Calculator2 to evaluate the formula, and onResult shows the live result. Equals or Enter moves
 * to EVALUATE. onResult then reveals an error, animates the result into the formula's place, or,
 * when no result text comes back, passes the formula text to returnResult, which parses it and
 * finishes with it in the RESULT extra. State, expression and replaceInput are kept in the
 * instance bundle or read from the starting intent's extras.
 */
package com.vj.calculator;

import com.vj.moneya.R;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroupOverlay;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Locale;

import unnamed.Calculator2;
import unnamed.CalcSymbolMap;
import unnamed.CalculatorColorAnimator;
import unnamed.CalculatorDismissListener;
import unnamed.CalculatorInputBuilder;
import unnamed.ColorResources;
import unnamed.ErrorAnimationEnd;
import unnamed.ResourceIds;
import unnamed.ResultAnimationListener;

public class Calculator extends Activity implements
  CalculatorEditText.OnTextSizeChangeListener, Calculator2.EvalCallback,
  View.OnLongClickListener {

  /**
   * The bundle keys below are prefixed with the class name. onCreate also reads them from the
   * launching intent's extras.
   */
  public static final String className = Calculator.class.getName();
  public static final String KEY_STATE = className + "_currentState";
  public static final String KEY_EXPRESSION = className + "_currentExpression";
  /**
   * Drives button visibility, text colors, the editable factory and the branch taken in onResult.
   * It changes only through setState.
   */
  public CalculatorState state;
  public CalcSymbolMap formatter;

  public Calculator2 evaluator;

  public View displayView;
  public CalculatorEditText formulaView;
  public CalculatorEditText resultView;
  public View deleteButton;
  public View clearButton;
  public View equalsButton;
  public ViewPager padPager;

  /**
   * The animation in progress. It is ended early by user interaction, or when state is saved so
   * that its end listeners run first.
   */
  public Animator runningAnimator;

  /**
   * False until the first pad button press, so the first digit typed replaces any preset
   * expression instead of being appended to it.
   */
  public boolean replaceInput = false;

  public void onButtonClick(View view) {

    int id = view.getId();
    if (id == ResourceIds.del) {
      Editable formula = formulaView.getEditableText();
      int length = formula.length();
      if (length > 0) {
        formula.delete(length - 1, length);
      }
    } else if (id == ResourceIds.eq) {
      evaluate();
    } else if (id == ResourceIds.clr) {
      clearFormula();
    } else if (id == ResourceIds.fun_cos
      || id == ResourceIds.fun_ln
      || id == ResourceIds.fun_log
      || id == ResourceIds.fun_sin
      || id == ResourceIds.fun_tan) {
      // Function buttons insert their label followed by an opening parenthesis, for example sin(.
      final String fun = ((Button) view).getText() + "(";
      formulaView.append(fun);
    } else {
      String button = ((Button) view).getText().toString();
      // Example: opened with 120 in the formula, pressing 5 gives 5, while pressing + gives 120+.
      // After any button press, digits are appended.
      if (!replaceInput && button.matches("^\\d$")) {
        formulaView.setText(button);
      } else {
        formulaView.append(button);
      }
    }

    replaceInput = true;
  }

  public final void evaluate() {
    // Only a formula in the INPUT state is evaluated. In any other state a dialog is shown
    // instead.
    if (this.state == CalculatorState.INPUT) {

      // EVALUATE is set before evaluating so that onResult treats the callback as user-initiated
      // and animates it.
      setState(CalculatorState.EVALUATE);
      evaluator.evaluate(formulaView.getText(), Calculator.this);
    } else {

      new AlertDialog.Builder(this).setTitle("Error").setMessage(
        "Invalid value entered.!")
                                   .setCancelable(true)
                                   .setPositiveButton("OK",
                                                      new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(
                                                          DialogInterface dialog,
                                                          int which) {
                                                          dialog.dismiss();
                                                        }
                                                      })
                                   .create()
                                   .show();
    }
  }

  @Override
  public boolean onLongClick(View view) {
    // A long press on delete clears the whole formula.
    if (view.getId() == ResourceIds.del) {
      clearFormula();
      return true;
    }

    return false;
  }

  @Override
  public void onBackPressed() {
    // On the first pad page, let the system handle the Back button.
    if (padPager == null || padPager.getCurrentItem() == 0) {
      super.onBackPressed();
    } else {
      // Otherwise, select the previous page.
      padPager.setCurrentItem(padPager.getCurrentItem() - 1);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_calculator);
    displayView = findViewById(ResourceIds.display);
    formulaView = (CalculatorEditText) findViewById(ResourceIds.formula);
    resultView = (CalculatorEditText) findViewById(ResourceIds.result);
    padPager = (ViewPager) findViewById(ResourceIds.pad_pager);
    deleteButton = findViewById(ResourceIds.del);
    clearButton = findViewById(ResourceIds.clr);
    // The equals button may sit on the numeric pad or the operator pad depending on the layout.
    // The visible one becomes the origin of the error reveal.
    equalsButton =
      findViewById(ResourceIds.pad_numeric).findViewById(ResourceIds.eq);
    if (equalsButton == null || equalsButton.getVisibility() != View.VISIBLE) {
      equalsButton =
        findViewById(ResourceIds.pad_operator).findViewById(ResourceIds.eq);
    }

    formatter = new CalcSymbolMap(this);
    evaluator = new Calculator2(formatter);

    if (savedInstanceState == null) {
      // Without saved state the intent extras are used, so a caller can preset the expression,
      // state and replace flag. With neither, the defaults give INPUT and an empty formula.
      savedInstanceState = getIntent().getExtras() == null
        ? Bundle.EMPTY : getIntent().getExtras();
    }

    setState(CalculatorState.values()[savedInstanceState.getInt(KEY_STATE,
                                                                CalculatorState.INPUT.ordinal())]);
    // Expressions are stored delocalized and localized for display.
    formulaView.setText(formatter
                          .localize(savedInstanceState.getString(KEY_EXPRESSION,
                                                                 "")));
    replaceInput = savedInstanceState.getBoolean("FDSFSDF", false);
    // Evaluates the restored text once to fill the result view. The watcher is attached only
    // afterwards, so it did not fire for this setText.
    evaluator.evaluate(formulaView.getText(), this);

    formulaView.setEditableFactory(editableFactory);
    formulaView.addTextChangedListener(formulaWatcher);
    formulaView.setOnKeyListener(enterKeyListener);
    formulaView.setOnTextSizeChangeListener(this);

    deleteButton.setOnLongClickListener(this);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Ending the animator first lets its listeners settle the text and state that are saved next.
    if (runningAnimator != null) {
      runningAnimator.end();
    }
    super.onSaveInstanceState(outState);
    outState.putInt(KEY_STATE, state.ordinal());
    outState.putString(KEY_EXPRESSION,
                       formatter.delocalize(formulaView.getText().toString()));
    outState.putBoolean("FDSFSDF", replaceInput);
  }

  @Override
  public void onUserInteraction() {
    super.onUserInteraction();

    // If there is a current animator, this interaction was to cancel it.
    if (runningAnimator != null) {
      runningAnimator.end();
    }
  }

  public final void setState(CalculatorState state) {
    // Repeated calls with the same state do nothing, so colors and button visibility change only
    // on transitions.
    if (this.state != state) {
      this.state = state;

      // After a result or an error, the delete button is swapped for clear. During input the
      // reverse holds.
      if (state == CalculatorState.RESULT || state == CalculatorState.ERROR) {
        deleteButton.setVisibility(View.GONE);
        clearButton.setVisibility(View.VISIBLE);
      } else {
        deleteButton.setVisibility(View.VISIBLE);
        clearButton.setVisibility(View.GONE);
      }

      if (state == CalculatorState.ERROR) {
        final int errorColor = getResources().getColor(ColorResources.calculator_error_color);
        formulaView.setTextColor(errorColor);
        resultView.setTextColor(errorColor);
        if (isLollipopOrLater()) {
          getWindow().setStatusBarColor(errorColor);
        }
      } else {
        formulaView.setTextColor(
          getResources().getColor(ColorResources.display_formula_text_color));
        resultView.setTextColor(
          getResources().getColor(ColorResources.display_result_text_color));

        final int calculator_accent_color =
          getResources().getColor(ColorResources.calculator_accent_color);
        if (isLollipopOrLater()) {
          getWindow().setStatusBarColor(calculator_accent_color);
        }
      }
    }
  }

  /*
   * Interface CalculatorEditText.OnTextSizeChangeListener
   */

  @Override
  public void onTextSizeChange(TextView textView, float oldSize) {
    if (this.state != CalculatorState.INPUT) {
      // Only animate text changes that occur from user input.
      return;
    }

    // Calculate the values needed to perform the scale and translation animations,
    // maintaining the same apparent baseline for the displayed text.
    final float textScale = oldSize / textView.getTextSize();
    // Example: an old size of 48 and a new size of 32 give a textScale of 1.5, so the text starts
    // at 1.5 times its new size and shrinks back to 1. With a width of 200 and a right padding of
    // 20, translationX is -0.5 * 80 = -40, which offsets the scaling around the center so the
    // right content edge stays put.
    final float translationX =
      (1.0f - textScale) * (textView.getWidth() / 2.0f - textView
        .getPaddingRight());
    final float translationY =
      (1.0f - textScale) * (textView.getHeight() / 2.0f - textView
        .getPaddingBottom());

    AnimatorSet finalFormulaAnimatorSet = new AnimatorSet();
    finalFormulaAnimatorSet.playTogether(
      ObjectAnimator.ofFloat(textView, View.SCALE_X, textScale, 1.0f),
      ObjectAnimator.ofFloat(textView, View.SCALE_Y, textScale, 1.0f),
      ObjectAnimator.ofFloat(textView, View.TRANSLATION_X, translationX, 0.0f),
      ObjectAnimator.ofFloat(textView, View.TRANSLATION_Y, translationY, 0.0f));
    finalFormulaAnimatorSet.setDuration(
      getResources().getInteger(android.R.integer.config_mediumAnimTime));
    finalFormulaAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
    finalFormulaAnimatorSet.start();
  }

  /*
   * Interface Calculator2.EvalCallback
   */

  /**
   * Evaluation callback to report result.
   */
  @Override
  public void onResult(String expr, final String result, int errorResourceId) {
    // During live input the result is only previewed in resultView. Errors in this state are not
    // shown.
    if (this.state == CalculatorState.INPUT) {

      // The current expression has changed due to the evaluation.
      resultView.setText(result);

    } else if (errorResourceId != -1) {

      // After an equals press, an error is revealed with an animation where supported, and
      // ErrorAnimationEnd completes it. In other states the message is simply shown.
      if (this.state == CalculatorState.EVALUATE) {
        // Only animate for user-initiated evaluations.
        if (isLollipopOrLater()) {
          animateOverlayReveal(equalsButton,
                               ColorResources.calculator_error_color,
                               new ErrorAnimationEnd(this, errorResourceId));
        } else {
          setState(CalculatorState.ERROR);
          resultView.setText(errorResourceId);
        }

      } else {
        resultView.setText(errorResourceId);
      }

    } else if (!TextUtils.isEmpty(result)) {
      // Animate the result into the place of the formula.
      final float textScale =
        formulaView.getVariableTextSize(result) / resultView.getTextSize();
      // textScale is the size the result text would take in the formula view divided by its
      // current size. The translations below use 1 minus it to keep the scaled text's right and
      // bottom edges aligned.
      final float translationScale = 1.0f - textScale;
      final float resultTranslationX =
        (resultView.getWidth() / 2.0f - resultView.getPaddingRight())
          * translationScale;
      // Also moves the result down by the gap between the two views' bottoms and bottom paddings,
      // so it lands on the formula's line.
      final float resultTranslationY =
        (resultView.getHeight() / 2.0f - resultView.getPaddingBottom())
          * translationScale
          + (formulaView.getBottom() - resultView.getBottom())
          + (resultView.getPaddingBottom() - formulaView.getPaddingBottom());
      // Slides the formula up by its own bottom, out of the display.
      final float formulaTranslationY = -formulaView.getBottom();

      final int resultTextColor = resultView.getCurrentTextColor();
      final int formulaTextColor = formulaView.getCurrentTextColor();
      final ValueAnimator textColorAnimator =
        ValueAnimator.ofObject(new ArgbEvaluator(), resultTextColor,
                               formulaTextColor);
      textColorAnimator.addUpdateListener(new CalculatorColorAnimator(this));

      AnimatorSet animatorSet = new AnimatorSet();
      animatorSet.playTogether(
        textColorAnimator,
        ObjectAnimator.ofFloat(resultView, View.SCALE_X, textScale),
        ObjectAnimator.ofFloat(resultView, View.SCALE_Y, textScale),
        ObjectAnimator.ofFloat(resultView, View.TRANSLATION_X, resultTranslationX),
        ObjectAnimator.ofFloat(resultView, View.TRANSLATION_Y, resultTranslationY),
        ObjectAnimator.ofFloat(formulaView, View.TRANSLATION_Y, formulaTranslationY));
      animatorSet.setDuration(
        getResources().getInteger(android.R.integer.config_longAnimTime));
      animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
      animatorSet.addListener(
        new ResultAnimationListener(this, result, resultTextColor));

      // Stored so a touch or a state save can end it. ResultAnimationListener receives the end.
      runningAnimator = animatorSet;
      animatorSet.start();

    } else {
      // With no error and no result text, a user-initiated evaluation returns the formula text
      // itself as the answer.
      if (this.state == CalculatorState.EVALUATE) {
        this.setState(CalculatorState.INPUT);
        String resultt = formulaView.getText().toString();
        if (resultt.length() > 0) {
          returnResult(resultt);
        }
      }
    }

    formulaView.requestFocus();
  }

  @TargetApi(21)
  public final void animateOverlayReveal(View animationOriginView,
                                         int circularRevealColor,
                                         Animator.AnimatorListener listener) {
    // Draws over the whole window through the decor view's overlay, so the colored view can cover
    // the display without being part of the layout.
    final ViewGroupOverlay windowOverlay =
      (ViewGroupOverlay) getWindow().getDecorView().getOverlay();

    Rect windowRect = new Rect();
    // The reveal view takes the display's left, right and bottom in window coordinates. Its top
    // stays 0.
    displayView.getGlobalVisibleRect(windowRect);
    final View circularRevealView = new View(this);
    circularRevealView.setBottom(windowRect.bottom);
    circularRevealView.setLeft(windowRect.left);
    circularRevealView.setRight(windowRect.right);
    circularRevealView.setBackgroundColor(
      getResources().getColor(circularRevealColor));
    windowOverlay.add(circularRevealView);

    final int[] clearLocation = new int[2];
    animationOriginView.getLocationInWindow(clearLocation);
    // This is the center of the origin button in window coordinates.
    clearLocation[0] += animationOriginView.getWidth() / 2;
    clearLocation[1] += animationOriginView.getHeight() / 2;

    final int revealCenterX = clearLocation[0] - circularRevealView.getLeft();
    final int revealCenterY = clearLocation[1] - circularRevealView.getTop();

    double x1_2 = Math.pow(circularRevealView.getLeft() - revealCenterX, 2);
    double x2_2 = Math.pow(circularRevealView.getRight() - revealCenterX, 2);
    double y_2 = Math.pow(circularRevealView.getTop() - revealCenterY, 2);
    // The radius reaches the farther of the two top corners. Example: a view spanning 0 to 1080
    // with a center at x 900 and y 1500 gives sqrt(900²+1500²) ≈ 1749 against sqrt(180²+1500²) ≈
    // 1511, so the radius is 1749.
    float revealRadius =
      (float) Math.max(Math.sqrt(x1_2 + y_2), Math.sqrt(x2_2 + y_2));

    Animator revealAnimator = ViewAnimationUtils.createCircularReveal(
      circularRevealView, revealCenterX, revealCenterY, 0.0f, revealRadius);
    revealAnimator.setDuration(
      getResources().getInteger(android.R.integer.config_longAnimTime));

    Animator alphaAnimator =
      ObjectAnimator.ofFloat(circularRevealView, View.ALPHA, 0.0f);
    alphaAnimator
      .setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
    // The caller's listener follows the fade, which starts only after the reveal has covered the
    // display. clearFormula clears the text at that moment.
    alphaAnimator.addListener(listener);

    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.play(revealAnimator).before(alphaAnimator);
    animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
    // When the whole set ends, the overlay view is removed and runningAnimator is cleared.
    animatorSet.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        windowOverlay.remove(circularRevealView);
        runningAnimator = null;
      }
    });

    runningAnimator = animatorSet;
    animatorSet.start();
  }

  public final boolean isLollipopOrLater() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
  }

  public final void returnResult(String result) {

    double amount = 0;
    boolean success = true;

    // The non-negative check is on unless the caller's intent sets this boolean extra to false.
    boolean validateNonNegative =
      getIntent().getBooleanExtra("SDFDSFSDF", true);
    try {
      // The format is built once per activity. It is an en-US currency format whose pattern is
      // replaced by numberPattern, so plain text such as 12.5 parses to 12.5.
      if (currencyFormat == null) {
        currencyFormat =
          (DecimalFormat) DecimalFormat.getCurrencyInstance(locale);
        currencyFormat.applyLocalizedPattern(numberPattern);
      }
      // Unparsable text throws ParseException, and the activity stays open without a result.
      amount = currencyFormat.parse(result).doubleValue();

      if (validateNonNegative) {
        // A negative amount shows a dialog, and the screen stays open for correction.
        if (amount < 0) {
          success = false;
          new AlertDialog.Builder(this).setTitle("Invalid Value")
                                       .setMessage(
                                         "Enter value greater than or equal to '0'")
                                       .setCancelable(true)
                                       .setPositiveButton("OK",
                                                          new CalculatorDismissListener(
                                                            this))
                                       .create()
                                       .show();
        }
      }
    } catch (ParseException e) {
      success = false;
    }

    if (success) {
      Intent data = new Intent();
      // The text itself is returned under RESULT, not the parsed amount.
      data.putExtra("RESULT", result);
      setResult(RESULT_OK, data);
      finish();
    }
  }

  public final TextWatcher formulaWatcher = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
      // Any edit returns to INPUT, so the result becomes a live preview again, and then the
      // formula is re-evaluated.
      setState(CalculatorState.INPUT);
      evaluator.evaluate(s, Calculator.this);
    }
  };

  public final View.OnKeyListener enterKeyListener = new View.OnKeyListener() {
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
      if ((keyCode == KeyEvent.KEYCODE_ENTER) ||
        (keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)) {
        // Enter is consumed on both key down and key up, but only key up evaluates, so one press
        // evaluates once.
        if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
          evaluate();
        }
        return true;
      }
      return false;
    }
  };

  public final Editable.Factory editableFactory = new Editable.Factory() {
    @Override
    public Editable newEditable(CharSequence source) {
      // The builder is told whether the formula is being edited, which is true in the INPUT and
      // ERROR states.
      final boolean isEdited = state == CalculatorState.INPUT
        || state == CalculatorState.ERROR;
      return new CalculatorInputBuilder(source, formatter, isEdited);
    }
  };

  /**
   * locale and numberPattern configure the currencyFormat that returnResult builds on first use.
   */
  public Locale locale = new Locale("en", "US");
  public DecimalFormat currencyFormat = null;
  public String numberPattern;

  {
    numberPattern = "###0.####";
  }


  /**
   * EVALUATE lasts from an equals press until its onResult callback. RESULT and ERROR swap the
   * delete button for clear.
   */
  public static enum CalculatorState {
    INPUT, EVALUATE, RESULT, ERROR
  }

  public final void clearFormula() {
    // An empty formula needs no clearing or animation.
    if (TextUtils.isEmpty(formulaView.getText())) {
      return;
    }

    if (isLollipopOrLater()) {
      // The reveal starts from whichever of clear or delete is showing, and the text is cleared
      // when the fade begins. Before Lollipop the text is cleared at once.
      animateOverlayReveal(clearButton.getVisibility() == View.VISIBLE
                             ? clearButton : deleteButton,
                           ColorResources.calculator_accent_color,
                           new AnimatorListenerAdapter() {
                             @Override
                             public void onAnimationStart(Animator animation) {
                               formulaView.getEditableText().clear();
                             }
                           }
                          );
    } else {
      formulaView.getEditableText().clear();
    }
  }
}
