// Stand-in for org.javia.arity.SyntaxException (the arity expression library, not served by a
// Maven registry): thrown by Symbols.eval for an expression that does not parse.
package org.javia.arity;

public class SyntaxException extends Exception {

    public SyntaxException(String message) {
        super(message);
    }
}
