/*
 * Orders floors within a building for sorting: compare first subtracts level indexes, and if that
 * throws it compares short names instead. The index step uses the parent levels' indexes when both
 * floors have a parent, otherwise each floor's own index.
 */
package com.calnevik.mapview.data;

import com.calnevik.endpoint.indooraendpoint.model.Floor;

import java.util.Comparator;

/**
 * Comparer which determines the order of floors inside a building.
 * Floors are ordered by floor number if specified, otherwise
 * it falls back to sorting by the name.
 */
public class LevelOrderComparator implements Comparator<Floor> {
    private int compareByFloorNumber(Floor level1, Floor level2) {
        int levelNumber1;
        int levelNumber2;
        // Parent indexes are used only when both floors have one; if just one floor has a parent,
        // the two floors' own indexes are compared.
        if (level1.getParentLevel() != null && level2.getParentLevel() != null) {
            levelNumber1 = level1.getParentLevel().getLevelIndex();
            levelNumber2 = level2.getParentLevel().getLevelIndex();

        } else {
            levelNumber1 = level1.getLevelIndex();
            levelNumber2 = level2.getLevelIndex();
        }

        return levelNumber1 - levelNumber2;
    }

    private int compareByName(Floor level1, Floor level2) {
        String name1 = level1.getShortName();
        String name2 = level2.getShortName();

        int number1 = -1;
        int number2 = -1;
        Boolean isLevel1Digit = false;
        Boolean isLevel2Digit = false;
        try {
            number1 = Integer.valueOf(name1);
            isLevel1Digit = true;
        }   catch (Exception e)
        {
        }

        try {
            number2 = Integer.valueOf(name2);
            isLevel2Digit = true;
        }   catch (Exception e)
        {
        }

        // Numeric names compare by value, so "10" sorts after "2". A numeric name sorts after any
        // non-numeric one, and two non-numeric names compare as strings.
        if (isLevel1Digit && isLevel2Digit) {
            return number1 - number2;
        } else if (isLevel1Digit) {
            return 1;
        } else if (isLevel2Digit) {
            return -1;
        } else {
            return name1.compareTo(name2);
        }
    }

    @Override
    public int compare(Floor level1, Floor level2) {
        int result;
        // Any exception from the index comparison sends this pair to the name ordering.
        try {
            result = compareByFloorNumber(level1, level2);
        } catch (Exception e){
            result = compareByName(level1, level2);
        }
        return result;
    }
}
