package com.cc.common.example;

import com.cc.common.ui.BaseActivity;

/**
 * The example app's main activity.
 */
public class MainActivity extends BaseActivity {
}
