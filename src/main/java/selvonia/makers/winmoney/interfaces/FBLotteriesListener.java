/*
 * Declares two callbacks, each delivering an ArrayList of LottoInfo, with identical signatures
 * that differ only in name.
 */
package selvonia.makers.winmoney.interfaces;

import java.util.ArrayList;

import selvonia.makers.winmoney.models.LottoInfo;

public interface FBLotteriesListener {
    void onAllLottoInfoCallback(ArrayList<LottoInfo> lottoInfos);
    void onAllLottoInfoCallbackFromSP(ArrayList<LottoInfo> lottoInfos);


}
