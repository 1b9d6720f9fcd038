/*
 * Orders Map.Entry objects by their Long keys, largest first; keys 5 and 9 sort as 9, 5 because
 * the right key is compared to the left.
 */
package com.melberia.utils;

import java.util.Comparator;
import java.util.Map;

final class LongKeyDescComparator implements Comparator {

    @Override
    public final int compare(Object leftObj, Object rightObj) {
        Map.Entry leftEntry = (Map.Entry) leftObj;
        Map.Entry rightEntry = (Map.Entry) rightObj;
        Long rightLong = (Long) rightEntry.getKey();
        Long leftLong = (Long) leftEntry.getKey();
        return rightLong.compareTo(leftLong);
    }
}
