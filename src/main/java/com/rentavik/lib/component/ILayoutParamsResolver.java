/*
 * Supplies the layout params an adaptor gives its ad view; RentavikView returns MATCH_PARENT in
 * both directions.
 */
package com.rentavik.lib.component;

import android.view.ViewGroup;

/** Gives the layout params of an ad's view. */
public interface ILayoutParamsResolver {
    ViewGroup.LayoutParams resolveParameters();
}
