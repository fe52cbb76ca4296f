/*
 * Declares two callbacks: a watch-video click and a boolean passed to dontShowMeAgainSave.
 */
package selvonia.makers.winmoney.interfaces;

public interface DialogCallbackReward {

    void onWatchVideoClick();
    void dontShowMeAgainSave(boolean isSave);
}
