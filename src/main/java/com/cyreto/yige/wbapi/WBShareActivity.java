/*
 * Weibo share callback activity whose behaviour comes entirely from the Umeng base class.
 */
package com.cyreto.yige.wbapi;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {}
