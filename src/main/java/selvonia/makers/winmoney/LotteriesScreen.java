/*
 * Shows the lottery history. onCreate binds the list view, then asks a FireBaseHandler to load the
 * history, passing this activity as both context and listener. The results come back through
 * either of the two FBLotteriesListener callbacks. Each callback replaces the list's adapter, so
 * whichever arrives last is what stays on screen.
 */
package selvonia.makers.winmoney;

import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import selvonia.makers.winmoney.interfaces.FBLotteriesListener;
import selvonia.makers.winmoney.models.AdapterRecyclerLotteries;
import selvonia.makers.winmoney.models.LottoInfo;

/**
 * Lists every lottery, newest first, with its date, prize, winner and winning number.
 */
public class LotteriesScreen extends AppCompatActivity implements FBLotteriesListener {

    private ListView lotteriesList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lotteries_screen);
        // Bound before loadLottoHistory so the view already exists when a callback fires.
        lotteriesList = findViewById(R.id.lotteries_list);
        FireBaseHandler fireBaseHandler = new FireBaseHandler(this, this);
        fireBaseHandler.loadLottoHistory();
    }

    @Override
    public void onAllLottoInfoCallback(ArrayList<LottoInfo> lottoInfos) {
        lotteriesList.setAdapter(new AdapterRecyclerLotteries(this, lottoInfos));
    }

    @Override
    public void onAllLottoInfoCallbackFromSP(ArrayList<LottoInfo> lottoInfos) {
        lotteriesList.setAdapter(new AdapterRecyclerLotteries(this, lottoInfos));
    }
}
