/*
 * Contract for an indicator that tracks a ViewFlow's view switches and scroll offsets.
 */
package com.cyreto.yige.view.fastscroll;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {
    public void setViewFlow(ViewFlow view);
    public void onScrolled(int h, int v, int oldh, int oldv);
    
}
