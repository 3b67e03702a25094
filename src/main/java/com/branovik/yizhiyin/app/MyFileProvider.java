package com.branovik.yizhiyin.app;

import androidx.core.content.FileProvider;

/**
 * Adds nothing to FileProvider; all behaviour comes from the androidx base class.
 */
public class MyFileProvider extends FileProvider {

}
