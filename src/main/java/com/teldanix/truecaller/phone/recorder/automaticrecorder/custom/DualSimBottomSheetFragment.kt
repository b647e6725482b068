package com.teldanix.truecaller.phone.recorder.automaticrecorder.custom

/**
 * File-private key string, visible only to code in this file.
 */
private const val PARAM = "param1"
