package pl.prinodex.fmcmodule.layouts.nextmaterial.manager;

/**
     Stub implementation of NextMaterialManager interface.
     Provides empty implementation of the interface.
*/

public class NullNextMaterialManager implements NextMaterialManager {
    @Override
    public void stopCountdown() {}

    @Override
    public void startCountdown() {}

    @Override
    public boolean isNextMaterialVisible() {
        // Reports the overlay as never visible, so callers treat next material as absent.
        return false;
    }
}
