package selvonia.makers.winmoney.interfaces;

import java.util.ArrayList;
import java.util.List;

import selvonia.makers.winmoney.models.LottoInfo;

/**
 * Results delivered to the main screen. The prize arrives as a String in updateNumOfTickets, and the
 * number of tickets just added as an int in updateNewTicket.
 */
public interface FBMainListener {
    void onLottosReadyDisplay(ArrayList<LottoInfo> lottoList);

    void onMyNumbersCallback(List<Long> numbersList);
    void updateNewPrize(String prize);
    void restartActivity();
    void setNewNumList(List<Long> numList);
    void errorCheckIfUpdatedLotto();
    void lastVersionCallback(String version);
    void clearListUI();
    void showTxtPrize(int prizeId, int tickets);
    void showMultiCallBack(String multi);
    void updateNumOfTickets(long numOfTickets, String prize);
    void updateNewTicket(long totalTickets,int ticketsAdded);
    void initEverything();
    void loadCouponCallback(boolean validCoupon);
    void displayWinnerDialog();
    void initPrizeAnim(int prize);


}
