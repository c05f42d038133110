package pl.prinodex.fmcmodule;

/**
 * Layout resource ids. fmc_layout and head_layout are inflated by the layouts in this module.
 */
public final class LayoutIds {
    public static final int fmc_layout = 2131492927;
    public static final int head_layout = 2131492955;
    public static final int next_material_layout = 2131493004;

    public LayoutIds() {

    }
}
