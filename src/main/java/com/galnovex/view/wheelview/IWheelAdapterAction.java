package com.galnovex.view.wheelview;

import kankan.wheel.widget.a.c;

public abstract interface IWheelAdapterAction extends c
{
}
