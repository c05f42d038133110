package pl.prinodex.fmcmodule;

/**
 * View ids looked up inside the inflated layouts. They must equal the generated resource ids, or
 * findViewById returns null.
 */
public final class ViewIds {

    public static final int fmc_materials_container = 2131296637;

    public static final int next_material_background = 2131296860;

    public static final int next_material_bottom = 2131296861;

    public static final int next_material_category = 2131296862;

    public static final int next_material_close = 2131296863;

    public static final int next_material_counter = 2131296864;

    public static final int next_material_counter_layout = 2131296865;

    public static final int next_material_main_container = 2131296866;

    public static final int next_material_text = 2131296867;

    public static final int next_material_title = 2131296868;

    public static final int skip_textview = 2131297107;

}
