package pl.prinodex.fmcmodule;

import pl.prinodex.love_island.R;

/**
 * Gathers view ids for the next-material layouts as int constants. Most come from R.id, while
 * next_material_bottom, next_material_counter_layout and next_material_text are integer literals.
 * NextMaterialLayout uses next_material_main_container to find the container it hands to
 * NextMaterialContainer.
 */
public final class ViewIds {

    public static final int fmc_materials_container = R.id.fmc_materials_container;

    public static final int next_material_background = R.id.next_material_background;

    public static final int next_material_bottom = 2131296861;

    public static final int next_material_category = R.id.next_material_category;

    public static final int next_material_close = R.id.next_material_close;

    public static final int next_material_counter = R.id.next_material_counter;

    public static final int next_material_counter_layout = 2131296865;

    public static final int next_material_main_container = R.id.next_material_main_container;

    public static final int next_material_text = 2131296867;

    public static final int next_material_title = R.id.next_material_title;

    public static final int skip_textview = R.id.skip_textview;

}
