/*
 * PIN lock modes, each holding the int sent as the "type" extra.
 */
package com.vj.cats.ui.pin;

public enum PinLock {
    CREATE_PIN(0),
    CHANGE_PIN(2),
    ENTER_PIN(4),
    DISABLE_PIN(1);

    public int value;

    private PinLock(int v) {
        value = v;
    }

}
