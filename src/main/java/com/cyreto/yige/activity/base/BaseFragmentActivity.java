package com.cyreto.yige.activity.base;

/**
 * Base of the screens that page fragments; they take no socket data.
 */
public abstract class BaseFragmentActivity extends BaseActivity {

    @Override
    public void socketReceiveData(String data) {
    }

    @Override
    public void socketStatus(int status) {
    }
}
