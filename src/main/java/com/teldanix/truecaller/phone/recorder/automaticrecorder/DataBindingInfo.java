package com.teldanix.truecaller.phone.recorder.automaticrecorder;

/**
 * Declares no members.
 */
public class DataBindingInfo {

}
