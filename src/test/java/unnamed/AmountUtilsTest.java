/*
 * Checks that AmountUtils formats and parses amounts with the separators of the language set
 * through setLanguage, that it refuses text with trailing letters, and that it flips signs, rounds
 * to two decimals and pads small integers.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AmountUtilsTest {
  /**
   * setLanguage changes static state that outlives a test, so English is restored after each one,
   * even when an assertion failed.
   */
  @After
  public void english() {
    AmountUtils.setLanguage("en");
  }

  @Test
  public void amountsFollowTheAppLanguage() {
    AmountUtils.setLanguage("en");
    assertEquals("1,234.50", AmountUtils.format(1234.5, "###,##0.00"));
    assertEquals(-12.5, AmountUtils.parseAmount("-12.50", "###0.00##"), 0);
    AmountUtils.setLanguage("de");
    // With "de" the grouping and decimal separators swap: 1234.5 is written 1.234,50, and "1234,5"
    // parses to 1234.5.
    assertEquals("1.234,50", AmountUtils.format(1234.5, "###,##0.00"));
    assertEquals(1234.5, AmountUtils.parseAmount("1234,5", "###0.00##"), 0);
  }

  @Test(expected = NumberFormatException.class)
  public void textThatIsNotAnAmountIsRefused() {
    // The trailing letters make the whole parse fail; it does not stop early and return 12.
    AmountUtils.parseAmount("12abc", "###0.00##");
  }

  @Test
  public void signsAndRounding() {
    assertEquals(-20.0, AmountUtils.toNegative(20), 0);
    assertEquals(20.0, AmountUtils.toPositive(-20), 0);
    // The double nearest 2.675 is just below it, so getting 2.68 means the rounding works on the
    // decimal value, with the half going up.
    assertEquals(2.68, AmountUtils.roundAmount(2.675), 0);
    // An integer is padded to at least two digits.
    assertEquals("07", AmountUtils.format(7));
  }
}
