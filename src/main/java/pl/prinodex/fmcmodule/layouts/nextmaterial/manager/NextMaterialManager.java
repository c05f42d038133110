/*
 * Lets callers pause, resume and query the next-material countdown.
 */
package pl.prinodex.fmcmodule.layouts.nextmaterial.manager;

public interface NextMaterialManager {
    void stopCountdown();
    void startCountdown();
    boolean isNextMaterialVisible();
}
