// Stand-in for org.javia.arity.Symbols (the arity expression library, not served by a Maven
// registry): only eval(String), which the calculator calls. Evaluates what the calculator keys
// can type: numbers, + - * / ^, unary minus, parentheses, n!, the constants pi (also "π") and e,
// square root ("√" or sqrt) and the functions sin cos tan (radians), ln, log (base 10).
// Juxtaposition multiplies: "2(3)", "2π", "3sin(0)".
package org.javia.arity;

public class Symbols {

    private String s;
    private int pos;

    public double eval(String expression) throws SyntaxException {
        s = expression.replace(" ", "").replace('\u2212', '-').replace('\u00d7', '*').replace('\u00f7', '/');
        pos = 0;
        if (s.isEmpty()) {
            throw new SyntaxException("empty expression");
        }
        double value = sum();
        if (pos < s.length()) {
            throw new SyntaxException("unexpected '" + s.charAt(pos) + "' at " + pos);
        }
        return value;
    }

    private double sum() throws SyntaxException {
        double value = product();
        while (pos < s.length()) {
            char c = s.charAt(pos);
            if (c == '+') {
                pos++;
                value += product();
            } else if (c == '-') {
                pos++;
                value -= product();
            } else {
                break;
            }
        }
        return value;
    }

    private double product() throws SyntaxException {
        double value = unary();
        while (pos < s.length()) {
            char c = s.charAt(pos);
            if (c == '*') {
                pos++;
                value *= unary();
            } else if (c == '/') {
                pos++;
                value /= unary();
            } else if (c == '(' || c == '\u03c0' || c == '\u221a' || Character.isLetter(c)) {
                value *= unary();
            } else {
                break;
            }
        }
        return value;
    }

    private double unary() throws SyntaxException {
        if (pos < s.length() && s.charAt(pos) == '-') {
            pos++;
            return -unary();
        }
        if (pos < s.length() && s.charAt(pos) == '+') {
            pos++;
            return unary();
        }
        return power();
    }

    private double power() throws SyntaxException {
        double base = postfix();
        if (pos < s.length() && s.charAt(pos) == '^') {
            pos++;
            return Math.pow(base, unary());
        }
        return base;
    }

    private double postfix() throws SyntaxException {
        double value = primary();
        while (pos < s.length() && s.charAt(pos) == '!') {
            pos++;
            value = factorial(value);
        }
        return value;
    }

    private double primary() throws SyntaxException {
        if (pos >= s.length()) {
            throw new SyntaxException("missing operand");
        }
        char c = s.charAt(pos);
        if (c == '(') {
            pos++;
            double value = sum();
            if (pos < s.length() && s.charAt(pos) == ')') {
                pos++;
            } else if (pos < s.length()) {
                throw new SyntaxException("missing ')'");
            }
            return value;
        }
        if (Character.isDigit(c) || c == '.') {
            int start = pos;
            while (pos < s.length() && (Character.isDigit(s.charAt(pos)) || s.charAt(pos) == '.')) {
                pos++;
            }
            if (pos < s.length() && (s.charAt(pos) == 'E' || s.charAt(pos) == 'e')
                    && pos + 1 < s.length() && (Character.isDigit(s.charAt(pos + 1)) || s.charAt(pos + 1) == '-')) {
                pos += 2;
                while (pos < s.length() && Character.isDigit(s.charAt(pos))) {
                    pos++;
                }
            }
            try {
                return Double.parseDouble(s.substring(start, pos));
            } catch (NumberFormatException e) {
                throw new SyntaxException("bad number " + s.substring(start, pos));
            }
        }
        if (c == '\u03c0') {
            pos++;
            return Math.PI;
        }
        if (c == '\u221a') {
            pos++;
            return Math.sqrt(unary());
        }
        if (Character.isLetter(c)) {
            int start = pos;
            while (pos < s.length() && Character.isLetter(s.charAt(pos))) {
                pos++;
            }
            String name = s.substring(start, pos);
            switch (name) {
                case "pi":
                    return Math.PI;
                case "e":
                    return Math.E;
                case "Infinity":
                    return Double.POSITIVE_INFINITY;
                case "sin":
                    return Math.sin(unary());
                case "cos":
                    return Math.cos(unary());
                case "tan":
                    return Math.tan(unary());
                case "ln":
                    return Math.log(unary());
                case "log":
                    return Math.log10(unary());
                case "sqrt":
                    return Math.sqrt(unary());
                default:
                    // Any other name throws here, while arity also defines further functions such
                    // as exp, abs, asin, acos and atan.
                    throw new SyntaxException("unknown name " + name);
            }
        }
        throw new SyntaxException("unexpected '" + c + "' at " + pos);
    }

    private static double factorial(double n) {
        if (n < 0 || n != Math.floor(n)) {
            return Double.NaN;
        }
        double r = 1;
        for (int i = 2; i <= n && !Double.isInfinite(r); i++) {
            r *= i;
        }
        return r;
    }
}
