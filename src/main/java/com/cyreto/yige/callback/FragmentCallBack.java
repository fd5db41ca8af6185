/*
 * Callback through which an implementer hands back a string of data on request.
 */
package com.cyreto.yige.callback;

public interface FragmentCallBack {

    public String sendData();
}
