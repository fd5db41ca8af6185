/*
 * Resource tables for two styleable attribute groups. Each int array lists attribute ids, and each
 * named constant is the position of one entry in its array. An index can then be used to read a
 * typed-array lookup built from that array.
 */
package com.cyreto.yige.view.fastscroll;

public final class styleable {
    /**
     * The nine entries match the indices 0 through 8 below, so reordering the array means
     * renumbering those constants too.
     */
    public static final int[] CircleFlowIndicator = {
            2130771969, 2130771970, 2130771971,
            2130771972, 2130771973, 2130771974,
            2130771975, 2130771976, 2130771977
    };
    public static final int CircleFlowIndicator_activeColor = 0;
    public static final int CircleFlowIndicator_inactiveColor = 1;
    public static final int CircleFlowIndicator_radius = 2;
    public static final int CircleFlowIndicator_centered = 3;
    public static final int CircleFlowIndicator_fadeOut = 4;
    public static final int CircleFlowIndicator_inactiveType = 5;
    public static final int CircleFlowIndicator_activeType = 6;
    public static final int CircleFlowIndicator_circleSeparation = 7;
    public static final int CircleFlowIndicator_activeRadius = 8;
    /**
     * A single entry, so ViewFlow_sidebuffer must stay 0.
     */
    public static final int[] ViewFlow = {
            2130771968
    };
    public static final int ViewFlow_sidebuffer = 0;
}
