/*
 * Subtype of View.OnClickListener that adds no methods, used as a distinct type for mosaic item
 * clicks.
 */
package com.soldania.tv.eluniversaltv.listeners;

import android.view.View;

public interface OnItemMosaicClickListener extends View.OnClickListener{
}
