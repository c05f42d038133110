package pl.prinodex.fmcmodule.layouts;

/**
 * Supplies a size as an int array of width then height, read lazily.
 */
public interface LayoutSizeProvider {

    int[] getSize();
}
