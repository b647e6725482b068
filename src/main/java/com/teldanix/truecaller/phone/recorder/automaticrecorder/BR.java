/*
 * Declares a single binding id, _all, with the value 0.
 */
package com.teldanix.truecaller.phone.recorder.automaticrecorder;

public class BR {
    public static final int _all = 0;
}
