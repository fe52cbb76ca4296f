/*
 * Holds one lottery's data: end time, id, prize, winner, winning number, ticket count, token and
 * live flag. The fields are set either all at once by the full constructor or one by one through
 * the setters.
 */
package selvonia.makers.winmoney.models;

import java.util.Date;

public class LottoInfo {
    private Date endTimestamp;
    private long id;
    /**
     * Whole amount; AdapterRecyclerLotteries shows it followed by "$".
     */
    private long prize;
    /**
     * AdapterRecyclerLotteries shows "-" here as "?".
     */
    private String winner;
    /**
     * AdapterRecyclerLotteries shows 0 here as "?".
     */
    private long winNums;
    private long ticketsCounter;
    private String token;
    private boolean isLive =false;

    /**
     * Leaves every field at its default: null for the Date and Strings, 0 for the longs and false
     * for isLive.
     */
    public LottoInfo() {
    }

    public LottoInfo(Date endTimestamp, long id, long prize, String winner, long winNums, long ticketsCounter, String token, boolean isLive) {
        this.endTimestamp = endTimestamp;
        this.id = id;
        this.prize = prize;
        this.winner = winner;
        this.winNums = winNums;
        this.ticketsCounter = ticketsCounter;
        this.token = token;
        this.isLive = isLive;
    }

    public Date getEndTimestamp() {
        return endTimestamp;
    }

    public void setEndTimestamp(Date endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getPrize() {
        return prize;
    }

    public void setPrize(long prize) {
        this.prize = prize;
    }

    public String getWinner() {
        return winner;
    }

    public void setWinner(String winner) {
        this.winner = winner;
    }

    public long getWinNums() {
        return winNums;
    }

    public void setWinNums(long winNums) {
        this.winNums = winNums;
    }

    public long getTicketsCounter() {
        return ticketsCounter;
    }

    public void setTicketsCounter(long ticketsCounter) {
        this.ticketsCounter = ticketsCounter;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isLive() {
        return isLive;
    }

    public void setLive(boolean live) {
        isLive = live;
    }
}
