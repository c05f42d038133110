package pl.prinodex.fmcmodule;

import pl.prinodex.fmcmodule.layouts.nextmaterial.manager.NextMaterialManager;

/**
 * Supplies a NextMaterialManager; FmcModule implements it and never returns null.
 */
public interface NextMaterialManagerProvider {

    NextMaterialManager getNextMaterialManager();
}
