package com.teldanix.truecaller.phone.recorder.automaticrecorder;

import androidx.core.content.FileProvider;

/**
 * Adds no behaviour; every call goes to FileProvider unchanged.
 */
public class GenericFileProvider extends FileProvider {
}
