package selvonia.makers.winmoney.interfaces;

import java.util.ArrayList;
import java.util.List;

import selvonia.makers.winmoney.models.LottoInfo;

/**
 * Results delivered to the main screen. The ticket count arrives as a String in updateNumOfTickets
 * but as an int in updateNewTicket.
 */
public interface FBMainListener {
    void onLottosReadyDisplay(ArrayList<LottoInfo> lottoList);

    void onMyNumbersCallback(List<Long> numbersList);
    void updateNewPrize(String prize);
    void restartActivity();
    void setNewNumList(List<Long> numList);
    void errorCheckIfUpdatedLotto();
    void lastVersionCallbacl(String version);
    void clearListUI();
    void showTxtPrize(int winNumI, int prize);
    void showMultiCallBack(String multi);
    void updateNumOfTickets(long lottoId, String count);
    void updateNewTicket(long lottoId,int ticket);
    void initEverything();
    void loadCouponCallback(boolean validCoupon);
    void displayWinnerDailog();
    void initPrizeAnim(int prize);


}
