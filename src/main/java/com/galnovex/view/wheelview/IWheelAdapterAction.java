/*
 * Marks the WheelViewAdapter types accepted by CKWheelView.setViewAdapter; it adds no methods.
 */
package com.galnovex.view.wheelview;

import kankan.wheel.widget.adapters.WheelViewAdapter;

public interface IWheelAdapterAction extends WheelViewAdapter
{
}
