package com.cyreto.yige.ui.base;

/**
 * The older name of the screens' base; it is the same class.
 */
public abstract class BaseActivity extends com.cyreto.yige.activity.base.BaseActivity {
}
