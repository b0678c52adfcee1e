package com.galnovex.view.wheelview;

import kankan.wheel.widget.adapters.WheelViewAdapter;

public abstract interface IWheelAdapterAction extends WheelViewAdapter
{
}
