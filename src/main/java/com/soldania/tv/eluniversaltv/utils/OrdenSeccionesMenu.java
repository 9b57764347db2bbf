/*
 * Orders sections ascending by getOrder(): lower values sort first, and equal values compare as 0.
 */
package com.soldania.tv.eluniversaltv.utils;

import com.soldania.tv.eluniversaltv.model.Section;

import java.util.Comparator;

public class OrdenSeccionesMenu implements Comparator<Section>{
    @Override
    public int compare(Section lhs, Section rhs) {
        return lhs.getOrder()==rhs.getOrder() ? 0 : lhs.getOrder()<rhs.getOrder() ? -1 : 1;
    }
}
