/*
 * Fixed display aspect ratios, each with a label and whole-number width and height parts. For
 * example, A16X9 gives getX 16 and getY 9.
 */
package pl.prinodex.flexigui.utils;

public enum AspectRatio {
    A18X9("18x9",18,9),
    A16X9("16x9",16,9),
    A4X3("4x3",4,3);

    public String mName;
    public int mAspectX;
    public int mAspectY;

    AspectRatio(String name, int arX, int arY) {
        mName = name;
        mAspectX = arX;
        mAspectY = arY;
    }

    public String getName() {
        return mName;
    }

    public int getX() {
        return mAspectX;
    }

    public int getY() {
        return mAspectY;
    }
}
